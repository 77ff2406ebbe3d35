package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.SPEALotService;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.referential.DDTDto;
import fr.ralrario.sispea.service.referential.DepartmentDto;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.service.user.UserDto;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractReferentialCardAction extends AbstractExerciseListAction {

	private static final long serialVersionUID = 1L;

	@Autowired
	protected transient ReferentialService referentialService;
	@Autowired
	protected transient SPEALotService speaLotService;

	protected String id;

	protected Integer orgId;

	/**
	 * Requires id to be set and to parse as a decimal int; the parsed value goes to orgId. "12"
	 * gives 12, while "", " 12" or "1.5" raise a SispeaException.
	 */
	protected void checkId() throws SispeaException {
		if(id == null){
			throw new SispeaException(getText("fr.ralrario.sispea.jsp.fixRef.referentialCardAction.error.noId"));
		}
		else{
			try{
				orgId = Integer.parseInt(id);
			}
			catch(NumberFormatException lEx){
				throw new SispeaException(getText("fr.ralrario.sispea.jsp.fixRef.referentialCardAction.error.wrongType"));
			}
		}
	}

	/**
	 * Reads for the current exercise field, which must be set first. A service failure is logged
	 * and turned into null, so callers must handle null.
	 */
	protected DDTDto readDdt(Integer pOrganismId,Integer pOrganismTypeId){
		DDTDto lRes;
		try{
			lRes = referentialService.readDdtFromOrganismId(pOrganismId, pOrganismTypeId, exercise.getId());
		}
		catch(SispeaException lEx){
			LOG.error("readDdt failed : "+lEx.getMessage(),lEx,new String[0]);
			lRes = null;
		}
		return lRes;
	}

	/**
	 * Same contract as readDdt: null when the service fails.
	 */
	protected DepartmentDto readDepartment(Integer pOrganismId,Integer pOrganismTypeId){
		DepartmentDto lRes;
		try{
			lRes = referentialService.readDepartmentFromOrganismId(pOrganismId, pOrganismTypeId, exercise.getId());
		}
		catch(SispeaException lEx){
			LOG.error("readDepartment failed : "+lEx.getMessage(),lEx,new String[0]);
			lRes = null;
		}
		return lRes;
	}

	/**
	 * On vérifie si l'utilisateur peut visualiser les données d'un SPEA suivant certains critères.
	 * @param spea : SPEA à visualiser
	 * @param exercise : Exercice en cours
	 * @return
	 * @throws SispeaException
	 */
	protected boolean hasViewAccess(SPEADto spea, ExerciseDto exercise) throws SispeaException {
		// On récupère le statut du SPEA
		SPEALotStatus speaLotStatus = speaLotService.readSpeaLotStatus(spea.getId(), exercise.getId());
		// Par défaut, l'utilisateur n'a pas le droit de visualiser le SPEA.
		boolean hasViewAccess = false;
		// Cas N°1 : On vérifie si le statut du lot SPEA est a "PUBLIE".
		if (SPEALotStatus.Published.equals(speaLotStatus)) {
			// A published lot is visible to everyone without any rights check.
			hasViewAccess = true;
		} else {
			// Cas N°2 : On vérifie si l'utilisateur a le droit de CONTROLER le SPEA non PUBLIE
			boolean hasCheckRight = this.checkUserRight(Right.Check, spea, exercise);
			if (hasCheckRight) {
				hasViewAccess = true;
			} else {
				// Cas N°3 : On vérifie si l'utilisateur a le droit de MODIFIER le SPEA non PUBLIE
				boolean hasEditRight = this.checkUserRight(Right.Edit, spea, exercise);
				if (hasEditRight) {
					hasViewAccess = true;
				}
				
				// Cas N°4 : On vérifie si l'utilisateur a le droit de PUBLIER le SPEA VERROUILLE.
				if (SPEALotStatus.Verified.equals(speaLotStatus)) {
					boolean hasPublishRight = this.checkUserRight(Right.Publish, spea, exercise);
					if (hasPublishRight) {
						hasViewAccess = true;
					}
				}
			}
		}
		return hasViewAccess;
	}
	
	/**
	 * Permet de récupérer l'identifiant du territoire associé, ici -1 (code erreur).
	 * @param pTerritory
	 * @return
	 */
	protected int getAssociatedTerritoryId(TerritoryDto pTerritory) {
		// Identifiant territoire par défaut
		int lRes=-1;
		if (pTerritory != null) {
			lRes=pTerritory.getId();
		} 
		return lRes;
	}
	
	/**
	 * Gets the fix ref action id.
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the fix ref action id.
	 * @param pId the fix ref action id.
	 */
	public void setId(String pId) {
		this.id = pId;
	}

	/**
	 * 
	 * @param pCurrentUser
	 * @param pTerritory
	 * @param pExercise
	 * @return
	 */
	protected boolean computeCanViewUsers(UserDto pCurrentUser,TerritoryDto pTerritory, ExerciseDto pExercise) {
		boolean lRes = false;
		// pTerritory must not be null once a user is given. The right is only checked for
		// territory types the user's type includes; a failed check counts as no access.
		if(pCurrentUser!= null && pCurrentUser.getType().getIncludedTerritoryTypes().contains(pTerritory.getType())){
			try{
				lRes = checkUserRight(Right.EditUser, pTerritory, pExercise);
			}
			catch(SispeaException lEx){
				lRes = false;
			}
		}
		return lRes;
	}
	
	
}
