package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.PagingDto;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.search.SearchTerritoryResultDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Base des actions sur un territoire : le territoire, ses organismes par page, ses utilisateurs et
 * ses SPEA.
 */
public abstract class AbstractTerritoryAction extends AbstractReferentialCardAction {

	private static final long serialVersionUID = 1L;

	/** Le territoire, lu par {@link #checkTerritory()} depuis l'id. */
	protected TerritoryDto territory;

	/** Le nouveau nom saisi. */
	protected String territoryName;

	/** Le nom est en cours de modification. */
	protected boolean modifName;

	/** Les organismes sont en cours de modification. */
	protected boolean modifOrganisms;

	/** Les ids des organismes à retirer du territoire. */
	protected List<String> organismsToRemove = new ArrayList<String>();

	/** La pagination des organismes. */
	protected PagingDto pagingOrganism = new PagingDto();

	/** Les organismes de la page en cours. */
	protected List<OrganismDto> organisms;

	/** Les SPEA du territoire pour l'exercice. */
	protected List<SearchTerritoryResultDto> speas;

	public AbstractTerritoryAction() {
		// aucun bouton pressé : le territoire est consulté
		submitValue = "";
	}

	/**
	 * Lit le territoire dont l'id est donné.
	 * @throws SispeaException si l'id manque ou n'est pas celui d'un territoire
	 */
	protected void checkTerritory() throws SispeaException {
		checkId();
		territory = territoryService.readTerritory(orgId);
		if (territory == null) {
			throw new SispeaException("fr.ralrario.sispea.jsp.fixRef.showTerritory.error.invalidTerritoryId");
		}
	}

	/**
	 * Charge les utilisateurs du territoire et des territoires qu'il contient.
	 */
	protected void loadTerritoryUsers(TerritoryDto pTerritory) throws SispeaException {
		pTerritory.setUsers(userService.readUsers(pTerritory, 0, -1, null));
	}

	/**
	 * Charge les SPEA contenus dans le territoire pour l'exercice.
	 */
	protected void loadTerritorySpeas(TerritoryDto pTerritory, ExerciseDto pExercise) throws SispeaException {
		speas = territoryService.searchIncludedTerritories(pTerritory, OrganismType.SPEA, pExercise, 0, -1, false);
	}

	/**
	 * Garde dans organisms la page demandée des organismes du territoire, triés.
	 */
	protected void manageOrganismPaging() {
		List<OrganismDto> lOrganisms = new ArrayList<OrganismDto>(territory.getSortedOrganisms());
		pagingOrganism.setResultCount(lOrganisms.size());
		// startIndex est un numéro de page (0 pour la première)
		int lPage = pagingOrganism.getStartIndex();
		if (lPage > 0 && lPage * pagingOrganism.getPageSize() >= lOrganisms.size()) {
			// page au-delà de la dernière : on affiche la dernière
			lPage = lOrganisms.isEmpty() || pagingOrganism.getPageSize() <= 0 ? 0
					: (lOrganisms.size() - 1) / pagingOrganism.getPageSize();
		}
		int lStartIdx = lPage * pagingOrganism.getPageSize();
		int lEndIdx = Math.min(lStartIdx + pagingOrganism.getPageSize(), lOrganisms.size());
		organisms = lOrganisms.subList(lStartIdx, lEndIdx);
		pagingOrganism.setPageOffset(lPage);
	}

	public TerritoryDto getTerritory() {
		return territory;
	}

	public void setTerritory(TerritoryDto pTerritory) {
		this.territory = pTerritory;
	}

	public String getTerritoryName() {
		return territoryName;
	}

	public void setTerritoryName(String pTerritoryName) {
		this.territoryName = pTerritoryName;
	}

	public boolean isModifName() {
		return modifName;
	}

	public boolean isModifOrganisms() {
		return modifOrganisms;
	}

	public List<String> getOrganismsToRemove() {
		return organismsToRemove;
	}

	public void setOrganismsToRemove(List<String> pOrganismsToRemove) {
		this.organismsToRemove = pOrganismsToRemove;
	}

	public PagingDto getPagingOrganism() {
		return pagingOrganism;
	}

	public List<OrganismDto> getOrganisms() {
		return organisms;
	}

	public List<SearchTerritoryResultDto> getSpeas() {
		return speas;
	}
}
