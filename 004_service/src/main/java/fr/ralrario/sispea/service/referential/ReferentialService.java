package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.CollectSpea;
import fr.ralrario.sispea.mapping.CollectSpeaId;
import fr.ralrario.sispea.mapping.Collectivity;
import fr.ralrario.sispea.mapping.Competence;
import fr.ralrario.sispea.mapping.DataDetailValue;
import fr.ralrario.sispea.mapping.DcEquipment;
import fr.ralrario.sispea.mapping.DcValue;
import fr.ralrario.sispea.mapping.DdeaDdaf;
import fr.ralrario.sispea.mapping.Department;
import fr.ralrario.sispea.mapping.Equipment;
import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.IpEquipmentValue;
import fr.ralrario.sispea.mapping.IpValue;
import fr.ralrario.sispea.mapping.LotEquipment;
import fr.ralrario.sispea.mapping.LotSpea;
import fr.ralrario.sispea.mapping.MembSpea;
import fr.ralrario.sispea.mapping.MembSpeaId;
import fr.ralrario.sispea.mapping.Mission;
import fr.ralrario.sispea.mapping.Municipality;
import fr.ralrario.sispea.mapping.Organism;
import fr.ralrario.sispea.mapping.Rpqs;
import fr.ralrario.sispea.mapping.SearchTerritorys;
import fr.ralrario.sispea.mapping.SearchUsers;
import fr.ralrario.sispea.mapping.Selection;
import fr.ralrario.sispea.mapping.Spea;
import fr.ralrario.sispea.mapping.SpeaEquipment;
import fr.ralrario.sispea.mapping.SpeaEquipmentId;
import fr.ralrario.sispea.mapping.SpeaMission;
import fr.ralrario.sispea.mapping.SpeaMissionId;
import fr.ralrario.sispea.mapping.SpeaMode;
import fr.ralrario.sispea.mapping.SpeaModeId;
import fr.ralrario.sispea.mapping.Territory;
import fr.ralrario.sispea.mapping.VpEquipmentValue;
import fr.ralrario.sispea.mapping.VpValue;
import fr.ralrario.sispea.mapping.dao.CollectivityDao;
import fr.ralrario.sispea.mapping.dao.CompetenceDao;
import fr.ralrario.sispea.mapping.dao.DdeaDdafDao;
import fr.ralrario.sispea.mapping.dao.DepartmentDao;
import fr.ralrario.sispea.mapping.dao.EquipmentDao;
import fr.ralrario.sispea.mapping.dao.ExerciseDao;
import fr.ralrario.sispea.mapping.dao.LotEquipmentDao;
import fr.ralrario.sispea.mapping.dao.LotSpeaDao;
import fr.ralrario.sispea.mapping.dao.MembSpeaDao;
import fr.ralrario.sispea.mapping.dao.MissionDao;
import fr.ralrario.sispea.mapping.dao.MunicipalityDao;
import fr.ralrario.sispea.mapping.dao.OrganismDao;
import fr.ralrario.sispea.mapping.dao.RpqsDao;
import fr.ralrario.sispea.mapping.dao.SearchTerritorysDao;
import fr.ralrario.sispea.mapping.dao.SearchUsersDao;
import fr.ralrario.sispea.mapping.dao.SelectionDao;
import fr.ralrario.sispea.mapping.dao.SpeaDao;
import fr.ralrario.sispea.mapping.dao.TerritoryDao;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.builder.DataBuilder;
import fr.ralrario.sispea.service.builder.ReferentialBuilder;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.data.Verification;
import fr.ralrario.sispea.service.search.SearchTerritoryDto;
import fr.ralrario.sispea.service.search.SearchTerritoryResultDto;
import fr.ralrario.sispea.service.search.UsersFilterDto;
import fr.ralrario.sispea.service.user.UserDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * This service operates on referential
 * 
 * 
 */
public class ReferentialService {

	private static Logger logger = Logger.getLogger(ReferentialService.class);

	@Autowired
	protected CompetenceDao competenceDao;

	@Autowired
	protected MissionDao missionDao;

	@Autowired
	protected CollectivityDao collectivityDao;

	@Autowired
	protected MunicipalityDao municipalityDao;

	@Autowired
	protected DepartmentDao departmentDao;

	@Autowired
	protected TerritoryDao territoryDao;

	@Autowired
	protected OrganismDao organismDao;

	@Autowired
	protected SpeaDao speaDao;

	@Autowired
	protected EquipmentDao equipmentDao;

	@Autowired
	protected DdeaDdafDao ddeaDdafDao;

	@Autowired
	protected MembSpeaDao membSpeaDao;

	@Autowired
	protected SelectionDao selectionDao;

	@Autowired
	protected SearchTerritorysDao searchTerritorysDao;

	@Autowired
	protected SearchUsersDao	searchUsersDao;

	@Autowired
	protected RpqsDao rpqsDao;

	@Autowired
	protected LotSpeaDao speaLotDao;

	@Autowired
	protected LotEquipmentDao equipmentLotDao;

	@Autowired
	protected ExerciseDao exerciseDao;

	@Autowired
	protected TerritoryService territoryService;

	@Autowired
	protected ExerciseService exerciseService;

	@Autowired
	protected ReferentialBuilder builder;

	@Autowired
	protected DataBuilder dataBuilder;

	public List<MissionDto> readMissions() throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading missions");
		}
		// Missions the builder returns as null are dropped from the list.
		List<Mission> lMissionsDb = missionDao.findAll();
		List<MissionDto> lRes = new ArrayList<MissionDto>();
		for (Mission lMissionDb : lMissionsDb) {
			MissionDto lMission = builder.build(lMissionDb);
			if (lMission != null) {
				lRes.add(lMission);
			}
		}
		return lRes;
	}

	public List<CompetenceDto> readCompetences() throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading competences");
		}
		// Competences the builder returns as null are dropped from the list.
		List<Competence> lCompetencesDb = competenceDao.findAll();
		List<CompetenceDto> lRes = new ArrayList<CompetenceDto>();
		for (Competence lCompetenceDb : lCompetencesDb) {
			CompetenceDto lCompetence = builder.build(lCompetenceDb, true);
			if (lCompetence != null) {
				lRes.add(lCompetence);
			}
		}
		return lRes;
	}

	public CompetenceDto readCompetence(Integer pCompetenceId)
			throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading competence: " + pCompetenceId);
		}
		CompetenceDto lRes = null;
		// A negative id returns null without a database call. findById takes a byte, so the id is
		// narrowed to its low 8 bits. Only ids from 0 to 127 keep their value; for example, 130
		// becomes -126.
		if (pCompetenceId.intValue() >= 0) {
			Competence lCompetenceDb = competenceDao.findById(pCompetenceId
					.byteValue());
			if (lCompetenceDb != null) {
				lRes = builder.build(lCompetenceDb, true);
			}
		}
		return lRes;
	}

	/**
	 * Transforms an array of competence_id into a list of CompetenceDto
	 * 
	 * @param pCompetenceIds
	 *            : ids of competences
	 * @return the list of CompetenceDto with ids in pCompetenceIds
	 * @throws SispeaException
	 *             : when matching failed
	 */
	public List<CompetenceDto> readComptences(String[] pCompetenceIds)
			throws SispeaException {
		List<CompetenceDto> lCompetences = new ArrayList<CompetenceDto>();
		for (String lCompetenceId : pCompetenceIds) {
			CompetenceDto lCompetence;
			// A non-numeric string throws NumberFormatException, and an unknown or negative id
			// gives null. Both end here as null and raise wrongCompetenceId naming the offending
			// string. The first bad id stops the whole read. A null array throws before the loop
			// body runs.
			try {
				lCompetence = readCompetence(Integer.valueOf(lCompetenceId));
			} catch (Exception lEx) {
				lCompetence = null;
			}
			if (lCompetence == null) {
				throw new SispeaException(
						"fr.ralrario.sispea.exchange.download.file.wrongCompetenceId",
						lCompetenceId, "");
			}
			lCompetences.add(lCompetence);
		}
		// Reached as an error only for an empty array, since every element either adds a
		// competence or throws.
		if (lCompetences.size() == 0) {
			throw new SispeaException(
					"fr.ralrario.sispea.exchange.download.file.emptyCompetences");
		}
		return lCompetences;
	}

	public CollectivityDto readCollectivity(Integer pCollectivityId,
			ExerciseDto pExercise, boolean pLoadRpqs) throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading Collectivity: " + pCollectivityId);
		}

		CollectivityDto lRes = null;
		// A negative id returns null without a lookup. For any id >= 0, pExercise must be
		// non-null.
		if (pCollectivityId.intValue() >= 0) {
			Collectivity lCollectivityDao = collectivityDao
					.findById(pCollectivityId);
			lRes = builder.build(lCollectivityDao, pExercise.getId(), true,
					true);
		}
		return lRes;
	}

	public void updateCollectivity(Integer pCollectivityId, String pLink, String pComment)
	throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Updating collectivity " + pCollectivityId);
		}
		// Any failure, including a missing collectivity, is logged and rethrown as a
		// SispeaException whose message carries the id.
		try {
			Collectivity collectivity = collectivityDao.findById(pCollectivityId);
			collectivity.getOrganism().setLink(pLink);
			collectivity.getOrganism().setComment(pComment);
			organismDao.persist(collectivity.getOrganism());
		} catch (Exception e) {
			String msg = "Error updating the link and/or comment of the collectivity "
				+ pCollectivityId;
			logger.error(msg, e);
			throw new SispeaException(msg, e);
		}
	}

	/**
	 * Read RPQS from database
	 * 
	 * @param pRpqsId
	 * @return
	 */

	public RPQSDto readRpqs(Integer pRpqsId) throws SispeaException {
		Rpqs lDbRpqs = rpqsDao.findById(pRpqsId);
		RPQSDto lRes = builder.build(lDbRpqs, true);
		return lRes;
	}

	/**
	 * RPQS Deletion
	 * 
	 * @param pRpqsId
	 *            RPQS id
	 */
	public void deleteRpqs(Integer pRpqsId) {
		Rpqs lRpqs = rpqsDao.findById(pRpqsId);
		// Deleting an unknown id does nothing.
		if (lRpqs != null) {
			rpqsDao.delete(lRpqs);
		}
	}

	/**
	 * Read transfered speas for a collectivity
	 * 
	 * @param pCollectivity
	 * @param pExercise
	 * @param pIsMunicipality
	 * @param pFirstIndex
	 * @param pResultSize
	 * @return
	 * @throws SispeaException
	 */
	public List<SPEATransferedDto> readTransferedSpeas(
			CollectivityDto pCollectivity, ExerciseDto pExercise,
			Boolean pIsMunicipality, int pFirstIndex, int pResultSize)
	throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading trasnfered spea for Collectivity: " + pCollectivity.getId());
		}
		// pFirstIndex and pResultSize page the DAO query. countTransferedSpeas takes the same
		// collectivity, exercise and municipality flag for the matching total.
		List<MembSpea> lSpeaMembers = membSpeaDao.findByOrgId(
				pCollectivity.getId(), pExercise.getId(), pIsMunicipality,
				pFirstIndex, pResultSize);
		List<SPEATransferedDto> lRes = builder.build(lSpeaMembers,
				pExercise.getId());
		return lRes;
	}

	public int countTransferedSpeas(CollectivityDto pCollectivity,
			ExerciseDto pExercise, Boolean pIsMunicipality) {
		return membSpeaDao.countByOrgId(pCollectivity.getId(),
				pExercise.getId(), pIsMunicipality);
	}

	/**
	 * Add an RPQS to a collectivity
	 * 
	 * @param pCollectivity
	 * @param pRpqs
	 * @throws SispeaException
	 */
	public void addRpqsToCollectivity(CollectivityDto pCollectivity,
			RPQSDto pRpqs) throws SispeaException {
		Collectivity lDCollectivity = collectivityDao.findById(pCollectivity
				.getId());
		builder.map(pCollectivity, lDCollectivity, pRpqs, true);
		collectivityDao.persist(lDCollectivity);
	}

	/**
	 * Read a municipality
	 * 
	 * @param pMunicipalityId
	 * @param pExercise
	 * @return the municipality
	 * @throws SispeaException
	 */
	public MunicipalityDto readMunicipality(Integer pMunicipalityId,
			ExerciseDto pExercise) throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading municipality: " + pMunicipalityId);
		}
		MunicipalityDto lMMunicipality = null;
		if (pMunicipalityId.intValue() >= 0) {
			Municipality lDMunicipality = municipalityDao.findById(pMunicipalityId);
			// Unlike readCollectivity and readSPEA, a missing municipality is an error here rather
			// than a null result.
			if (lDMunicipality == null) {
				throw new SispeaException("Unable to find municipality with ID=" + pMunicipalityId);
			}
			lMMunicipality = builder.build(lDMunicipality, pExercise.getId(), Boolean.TRUE);

			// Recuperation des SPEA alimentees par la collectivite
			List<SPEATransferedDto> lMSpeas = new ArrayList<SPEATransferedDto>();
			// Lists the SPEAs this municipality belongs to.
			Collection<MembSpea> lDMembSpeas = lDMunicipality.getOrganism().getMembSpeas();
			for (MembSpea lMembSpea : lDMembSpeas) {
				// Only memberships of the requested exercise are kept. The id is compared as a
				// short, so it must fit in a short to match.
				if (lMembSpea.getExercise().getIdExercise() == pExercise.getId().shortValue()) {
					SPEADto lSpea = builder.build(lMembSpea.getSpea(), pExercise.getId(), Boolean.TRUE,
						Boolean.FALSE);
					// SPEAs the builder returns as null are left out of the list.
					if (lSpea != null) {
						SPEATransferedDto lTransfered = new SPEATransferedDto();
						lTransfered.setSpea(lSpea);
						lTransfered.setMembershipType(SpeaMembershipType.parseFromId(lMembSpea.getMemberType()));
						lTransfered.setSector(lMembSpea.getSector());
						lMSpeas.add(lTransfered);
					}
				}
			}
			lMMunicipality.setSpeas(lMSpeas);
		}
		return lMMunicipality;
	}

	/**
	 * Read spea data and return it as a SPEADto object
	 *
	 * @param pSPEAId spea id
	 * @param pFullLoad if true, the spea is fully loaded
	 * @return the spea info as an object
	 * @throws SispeaException
	 */
	public SPEADto readSPEA(Integer pSPEAId, Boolean pFullLoad)
			throws SispeaException {
		// Reads the SPEA for the current exercise.
		return readSPEA(pSPEAId, exerciseService.getCurrentExercise(),
				pFullLoad);
	}

	/**
	 * Read spea data and return it as a SPEADto object
	 *
	 * @param pSPEAId spea id
	 * @param pExercise the exercise for which to get the spea
	 * @param pFullLoad if true, the spea is fully loaded
	 * @return the spea info as an object
	 * @throws SispeaException
	 */
	public SPEADto readSPEA(Integer pSPEAId, ExerciseDto pExercise,
			Boolean pFullLoad) throws SispeaException {

		// The elapsed time is used only for the debug log.
		long start = System.currentTimeMillis();
		if (logger.isDebugEnabled()) {
			logger.debug("Reading spea=" + pSPEAId);
		}
		SPEADto lRes = null;
		if (pSPEAId.intValue() >= 0) {
			// A negative id returns null without a lookup.
			Spea lSpeaDao = speaDao.findById(pSPEAId);
			lRes = builder.build(lSpeaDao, pExercise.getId(), true, pFullLoad);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Read spea=%s took %dms", pSPEAId, System.currentTimeMillis()-start));
		}

		return lRes;
	}

	/**
	 * Read an equipment
	 * 
	 * @param pEquipmentId
	 * @return the equipment
	 * @throws SispeaException
	 */
	public EquipmentDto readEquipment(Integer pEquipmentId)
			throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading equipment: " + pEquipmentId);
		}
		EquipmentDto lRes = null;
		// Null and zero both mean no equipment here, unlike the >= 0 checks elsewhere. A missing
		// equipment also gives null.
		if (pEquipmentId != null && pEquipmentId > 0) {
			Equipment dbEquipment = equipmentDao.findById(pEquipmentId);
			if (dbEquipment != null) {
				lRes = builder.build(dbEquipment);
			}
		}
		return lRes;
	}

	public void updateSpea(Integer pSpeaId, String pLink, String pComment)
	throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Updating SPEA " + pSpeaId);
		}
		// Any failure, including a missing SPEA, is logged and rethrown as a SispeaException whose
		// message carries the id.
		try {
			Spea spea = speaDao.findById(pSpeaId);
			spea.getOrganism().setLink(pLink);
			spea.getOrganism().setComment(pComment);
			organismDao.persist(spea.getOrganism());
		} catch (Exception e) {
			String msg = "Error updating the link and/or comment of the SPEA "
				+ pSpeaId;
			logger.error(msg, e);
			throw new SispeaException(msg, e);
		}
	}

	/**
	 * Read the DDT of a territory
	 * 
	 * @param pTerritoryId territory id
	 * @param pExercise
	 * @return returns associated ddt
	 * @throws SispeaException
	 */
	public DDTDto readDDTFromTerritoryId(Integer pTerritoryId, ExerciseDto pExercise)
	throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading ddt from territory " + pTerritoryId);
		}
		DDTDto lRes = null;
		// A null territory id returns null. pExercise is used only to build the DDT.
		if (pTerritoryId != null) {
			DdeaDdaf lDdeaDdaf = ddeaDdafDao.findByTerritoryId(pTerritoryId);
			lRes = builder.build(lDdeaDdaf, pExercise.getId(), false);
		}
		return lRes;
	}

	/**
	 * Read the DDT of a territory for the current exercise
	 *
	 * @param pDdtTerritoryId ddt territory id
	 * @return the associated DDT
	 * @throws SispeaException
	 */
	public DDTDto readDDTFromTerritoryId(Integer pDdtTerritoryId)
			throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading ddt " + pDdtTerritoryId);
		}
		DDTDto lRes = null;
		if (pDdtTerritoryId != null) {
			DdeaDdaf lDdeaDdaf = ddeaDdafDao
					.findByTerritoryId(pDdtTerritoryId);
			// Builds the DDT for the current exercise.
			lRes = builder.build(lDdeaDdaf, exerciseService
					.getCurrentExerciseId(), false);
		}
		return lRes;
	}

	/**
	 * 
	 * @param pSPEAId
	 * @param pExercise
	 * @return
	 * @throws SispeaException
	 */
	public DDTDto readAssociatedDDT(Integer pSPEAId, ExerciseDto pExercise)
			throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading ddt for spea n°" + pSPEAId);
		}
		DDTDto lRes = null;
		// A negative id returns null without a lookup.
		if (pSPEAId.intValue() >= 0) {
			DdeaDdaf lDdeaDdaf = ddeaDdafDao.findBySpeaId(pSPEAId, pExercise
					.getId());
			lRes = builder.build(lDdeaDdaf, pExercise.getId(), false);
		}
		return lRes;
	}

	/**
	 * 
	 * @param pSPEAId
	 * @param pExercise
	 * @return
	 * @throws SispeaException
	 */
	public List<SpeaServedDto> readSPEAMembership(Integer pSPEAId,
			ExerciseDto pExercise) throws SispeaException {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading ddt for spea n°" + pSPEAId);
		}
		// A negative id returns null, not an empty list. The DAO search is by SPEA only, and the
		// exercise is passed only to the builder.
		List<SpeaServedDto> lRes = null;
		if (pSPEAId.intValue() >= 0) {
			List<MembSpea> lMembsSpea = membSpeaDao.searchMembSpeas(pSPEAId);
			lRes = builder.buildSpeaMemberList(lMembsSpea,
					pExercise.getId(), true);
		}
		return lRes;
	}

	/**
	 * Read all orga_idorganism codes for the selected slice
	 * 
	 * @param pIdSlice
	 * @param pExerciseId
	 * @return the organism ids
	 * @throws SispeaException
	 */
	public List<Integer> readBySlice(int pIdSlice, int pExerciseId) throws SispeaException {
		return readBySlice(pIdSlice, pExerciseId, false);
	}
	
	/**
	 * Read all orga_idorganism codes for the selected slice
	 * 
	 * @param pIdSlice
	 * @param pExerciseId
	 * @param allData Fetch all organism menbers (default is only to fetch
	 *            already published ones)
	 * @return the organism ids
	 * @throws SispeaException
	 */
	public List<Integer> readBySlice(int pIdSlice, int pExerciseId,
			boolean allData) throws SispeaException {
		// By default, only published lots are selected, with a verification of presumption of
		// anomaly, without anomaly or anomaly. allData adds unverified lots and every earlier lot
		// status. All ids are narrowed to short for the DAO.
		List<Short> lVerificationIds = new ArrayList<Short>();
		lVerificationIds.add((short)Integer.valueOf(Verification.PresumptionOfAnomaly.getId()).intValue());
		lVerificationIds.add((short)Integer.valueOf(Verification.WithoutAnomaly.getId()).intValue());
		lVerificationIds.add((short)Integer.valueOf(Verification.Anomaly.getId()).intValue());
		if (allData) {
			lVerificationIds.add((short)Integer.valueOf(Verification.Unverified.getId()).intValue());
		}
		List<Short> lStatusIds = new ArrayList<Short>();
		lStatusIds.add(SPEALotStatus.Published.getId().shortValue());
		if (allData) {
			lStatusIds.add(SPEALotStatus.WaitingForInput.getId().shortValue());
			lStatusIds.add(SPEALotStatus.InputInProgress.getId().shortValue());
			lStatusIds.add(SPEALotStatus.WaitingForVerification.getId().shortValue());
			lStatusIds.add(SPEALotStatus.VerificationInProgress.getId().shortValue());
			lStatusIds.add(SPEALotStatus.Verified.getId().shortValue());
		}
		List<Integer> speaIds = organismDao.findBySlice(pIdSlice, pExerciseId, lStatusIds, lVerificationIds);
		return speaIds;
	}

	/**
	 * Search a municipality by its INSEE code
	 * 
	 * @param pInseeCode
	 * @return the found municiplity
	 * @throws SispeaException
	 */
	public MunicipalityDto findMunicipalityByInseeCode(String pInseeCode)
			throws SispeaException {
		Municipality lDAO = municipalityDao.findByInsee(pInseeCode);
		// The municipality is built for the current exercise.
		MunicipalityDto lModel = builder.build(lDAO, exerciseService
				.getCurrentExerciseId(), true);
		return lModel;
	}

	/**
	 * 
	 * @param pSirenCode
	 * @return
	 * @throws SispeaException
	 */
	public OrganismDto findOrganismBySirenCode(String pSirenCode)
			throws SispeaException {
		Organism lDao = organismDao.findBySiren(pSirenCode);
		OrganismDto lModel = builder.build(lDao);
		return lModel;
	}

	/**
	 * 
	 * @param pOrganismId
	 * @param pOrganismTypeId
	 * @param pExerciseId
	 * @return
	 * @throws SispeaException
	 */
	public DDTDto readDdtFromOrganismId(Integer pOrganismId,
			Integer pOrganismTypeId, Integer pExerciseId)
			throws SispeaException {
		DDTDto lRes = null;
		DdeaDdaf lDDT = ddeaDdafDao.findByOrganismId(pOrganismId,
				pOrganismTypeId);
		// No DDT for the organism gives null.
		if (lDDT != null) {
			lRes = builder.build(lDDT);
		}
		return lRes;
	}

	/**
	 * 
	 * @param pOrganismId
	 * @param pOrganismTypeId
	 * @param pExerciseId
	 * @return
	 * @throws SispeaException
	 */
	public DepartmentDto readDepartmentFromOrganismId(Integer pOrganismId,
			Integer pOrganismTypeId, Integer pExerciseId)
			throws SispeaException {
		DepartmentDto lRes = null;
		Department lDbDepartment = departmentDao.findByOrganismId(pOrganismId, pOrganismTypeId);
		// No department for the organism gives null.
		if (lDbDepartment != null) {
			lRes = builder.build(lDbDepartment, pExerciseId, false);
		}
		return lRes;
	}

	/**
	 * Update a territory from the given dto
	 * 
	 * @param pTerritory
	 */
	public void updateTerritory(TerritoryDto pTerritory) {
		// The territory must exist; the DTO's fields are mapped onto the stored entity and
		// persisted.
		Territory lDTerritory = territoryDao.findById(pTerritory.getId());
		builder.map(pTerritory, lDTerritory);
		territoryDao.persist(lDTerritory);
	}

	/**
	 * update territory name
	 * 
	 * @param pTerritory
	 */
	public void updateTerritoryName(TerritoryDto pTerritory) {
		// Only the name is mapped onto the stored territory.
		Territory lDTerritory = territoryDao.findById(pTerritory.getId());
		builder.mapName(pTerritory, lDTerritory);
		territoryDao.persist(lDTerritory);
	}

	/**
	 * build a territory-list from selections ans territory-list wich the
	 * userId, selections and territories are in the database table.
	 * 
	 * @param pUser
	 * @return
	 * @throws SispeaException
	 */
	public List<TerritoryDto> readUserSelections(UserDto pUser)
			throws SispeaException {
		List<TerritoryDto> lTerritories = new ArrayList<TerritoryDto>();
		// Selected territories come first, built with false. They are followed by territories
		// linked to the user, built with true.
		List<Selection> lSelectionList = selectionDao.findAllByUserId(pUser
				.getId());
		for (Selection lMappedSelection : lSelectionList) {
			lTerritories.add(builder.build(lMappedSelection.getTerritory(),
					false));
		}
		List<Territory> lTerritoryList = territoryDao.findByUserId(pUser
				.getId());
		for (Territory t : lTerritoryList) {
			lTerritories.add(builder.build(t, true));
		}
		return lTerritories;
	}

	/**
	 * Add given territory to the selection of given user
	 * 
	 * @param pUser
	 * @param pTerritory
	 * @throws SispeaException
	 */
	public void addToUserSelection(UserDto pUser, TerritoryDto pTerritory)
			throws SispeaException {
		Selection lSelection = builder.mapSelection(pUser, pTerritory);
		selectionDao.persist(lSelection);
	}

	/**
	 * Unselect a territory from a selection list of user
	 * 
	 * @param pTerritory
	 * @param pUser
	 * @throws SispeaException
	 */
	public void removeToUserSelection(UserDto pUser, TerritoryDto pTerritory)
			throws SispeaException {

		Selection lDbSelection = selectionDao.findByUserIdAndTerritoryId(pUser
				.getId(), pTerritory.getId());
		// A missing selection raises notFound rather than being ignored, unlike deleteRpqs.
		if (lDbSelection == null) {
			throw new SispeaException(
					"fr.ralrario.sispea.service.user.referential.notFound");
		}
		selectionDao.delete(lDbSelection);
	}

	/**
	 * build the territory filter to apply to the search in given user
	 * 
	 * @param pUser
	 *            : User
	 * @return
	 * @throws SispeaException
	 */
	public List<SearchTerritoryDto> readMySearchTerritorys(UserDto pUser)
			throws SispeaException {

		List<SearchTerritoryDto> lSearchTerritoryBeanList = new ArrayList<SearchTerritoryDto>();
		List<SearchTerritorys> lSearchTerritoryList = searchTerritorysDao.findByUserId(pUser
				.getId());
		for (SearchTerritorys lMappedSelection : lSearchTerritoryList) {
			lSearchTerritoryBeanList.add(builder.build(lMappedSelection));
		}
		return lSearchTerritoryBeanList;
	}

	/**
	 * Fill user's filters table
	 * 
	 * @param pUser
	 * @return
	 * @throws SispeaException
	 */
	public List<UsersFilterDto> readMySearchUsers(UserDto pUser)
			throws SispeaException {

		List<UsersFilterDto> lSearchUserBeanList = new ArrayList<UsersFilterDto>();
		List<SearchUsers> lSearchUserList = searchUsersDao
				.findByUserId(pUser.getId());
		for (SearchUsers lMappedSelection : lSearchUserList) {
			lSearchUserBeanList.add(builder.build(lMappedSelection));
		}
		return lSearchUserBeanList;
	}

	/**
	 * save a territory filter in database
	 * 
	 * @param pUser
	 *            User
	 * @param pSearch
	 *            Search
	 * @throws SispeaException
	 */
	public void addToUserSearchTerritory(UserDto pUser, SearchTerritoryDto pSearch)
			throws SispeaException {
		SearchTerritorys lSearchTerritory = builder.mapTerritorySearch(pUser, pSearch);
		searchTerritorysDao.persist(lSearchTerritory);
	}

	/**
	 * unsave a territory filter in database
	 * 
	 * @param pUser
	 *            User
	 * @param pSearchId
	 *            Search id
	 * @throws SispeaException
	 */
	public void removeToUserSearchTerritory(UserDto pUser,
			Integer pSearchId) throws SispeaException {
		SearchTerritorys lSearchTerritory = searchTerritorysDao
				.findByIds(pUser.getId(), pSearchId);
		// A filter is looked up by both user and id, so a user cannot remove another user's filter
		// by id alone. A miss raises notFound.
		if (lSearchTerritory == null) {
			throw new SispeaException(
					"fr.ralrario.sispea.service.user.referential.notFound");
		}
		searchTerritorysDao.delete(lSearchTerritory);
	}

	/**
	 * save a user filter in database
	 * 
	 * @param pUser
	 *            User
	 * @param pSearch
	 *            Search
	 * @throws SispeaException
	 */
	public void addToUserSearchUser(UserDto pUser,
			UsersFilterDto pSearch) throws SispeaException {

		SearchUsers lSearchUsers = builder.mapUserSearch(pUser, pSearch);
		searchUsersDao.persist(lSearchUsers);
	}

	/**
	 * unsave a user filter in database
	 * 
	 * @param pUser
	 *            User
	 * @param pSearchId
	 *            Search id
	 * @throws SispeaException
	 */
	public void removeToUserSearchUser(UserDto pUser, Integer pSearchId)
			throws SispeaException {
		SearchUsers lSearchUsers = searchUsersDao.findByIds(pUser.getId(),
				pSearchId);
		// A filter is looked up by both user and id. A miss raises notFound.
		if (lSearchUsers == null) {
			throw new SispeaException(
					"fr.ralrario.sispea.service.user.referential.notFound");
		}
		searchUsersDao.delete(lSearchUsers);
	}

	/**
	 * 
	 * @param pUser
	 * @param pNumEdit
	 * @return
	 * @throws SispeaException
	 */
	public UsersFilterDto readMySearchUsersById(
			UserDto pUser, int pNumEdit)
			throws SispeaException {

		// When no filter matches, a new empty DTO is returned, never null. If ids repeat, the last
		// match wins.
		UsersFilterDto lRes = new UsersFilterDto();

		// We fill the filter table of user
		List<UsersFilterDto> lUserSearchList = readMySearchUsers(pUser);
		for (UsersFilterDto usersFilterBean : lUserSearchList) {
			if (usersFilterBean.getId() == pNumEdit) {
				lRes = usersFilterBean;
			}
		}

		return lRes;
	}

	/**
	 * 
	 * @param pUser
	 * @param pNumEdit
	 * @return
	 * @throws SispeaException
	 */
	public SearchTerritoryDto readMySearchTerritoryById(UserDto pUser, int pNumEdit)
	throws SispeaException {

		// When no filter matches, a new empty DTO is returned, never null. If ids repeat, the last
		// match wins.
		SearchTerritoryDto lRes = new SearchTerritoryDto();

		// We fill the filter table of user
		List<SearchTerritoryDto> lUserSearchList = readMySearchTerritorys(pUser);
		for (SearchTerritoryDto searchTerritoryBean : lUserSearchList) {
			if (searchTerritoryBean.getId().intValue() == pNumEdit) {
				lRes = searchTerritoryBean;
			}
		}

		return lRes;
	}

	/**
	 * 
	 * @param territory
	 * @param pExercise
	 * @return
	 * @throws SispeaException
	 */
	public TerritoryDto readAssociatedDdtTerritoryFromTerritory(
			TerritoryDto territory, ExerciseDto pExercise) throws SispeaException {

		// A null pExercise means the current exercise.
		Integer currentExerciseId = exerciseService.getCurrentExerciseId();
		if (pExercise != null) {
			currentExerciseId = pExercise.getId();
		}
		// Only SPEA, Collectivity, DDT and Municipality territories are looked up. Any other type
		// gives null.
		if ((territory.getType() == TerritoryType.SPEA) ||
				(territory.getType() == TerritoryType.Collectivity) ||
				(territory.getType() == TerritoryType.DDT) ||
				(territory.getType() == TerritoryType.Municipality)) {
			TerritoryDto ddtTerritory;
			// A DDT territory is its own DDT and is returned without a search.
			if (territory.getType() == TerritoryType.DDT) {
				ddtTerritory = territory;
			} else {
				List<SearchTerritoryResultDto> lResults = territoryService
						.search(territory.getId(), territory.getType(), null,
						null, TerritoryType.DDT, null, currentExerciseId, null, null, false);
				Collection<TerritoryPairDto> pairs = SearchTerritoryResultDto
						.getPairs(lResults);
				// Exactly one DDT is expected. No pair gives null; two or more raise an error.
				if (pairs.size() != 1) {
					if (pairs.size() == 0) {
						return null;
					} else {
						throw new SispeaException("More than one DDT found.");
					}
				}
				TerritoryPairDto ddtTerritoryPair = pairs.iterator().next();
				ddtTerritory = ddtTerritoryPair.getChildTerritory();
			}
			return ddtTerritory;
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param pTerritory
	 * @param pExercise
	 *            the exercise for which to return the results( null means
	 *            current)
	 * @return the eventual relative DDT DDTDto (may be null)
	 * @throws SispeaException
	 */
	public DDTDto readAssociatedDdtFromTerritory(TerritoryDto pTerritory, ExerciseDto pExercise)
			throws SispeaException {
		// Only the territory lookup honours pExercise. The DDT itself comes from the
		// single-argument overload, which builds it for the current exercise.
		TerritoryDto ddtTerritory = readAssociatedDdtTerritoryFromTerritory(pTerritory, pExercise);
		if (ddtTerritory == null) {
			return null;
		}
		// get associated DDT
		return readDDTFromTerritoryId(ddtTerritory.getId());
	}

	/**
	 * build a new SPEA data for pExercice and pSpea
	 * @param pExerciseId the exercise ID
	 * @param pSpeaId the spea ID
	 * @throws SispeaException 
	 */
	public void buildNewSpea(short pExerciseId, int pSpeaId)
	throws SispeaException {
		// Checks run in order: exercise exists, SPEA exists, SPEA not obsolete. Each failure
		// raises its own message key.
		Exercise lExercise = exerciseDao.findById(pExerciseId);
		if ( lExercise == null ) {
			throw new SispeaException(
					"fr.ralrario.sispea.jsp.admin.newSpea.noExercise");
		} 

		Spea lSpea = speaDao.findById(pSpeaId);
		if ( lSpea == null ) {
			throw new SispeaException(
					"fr.ralrario.sispea.jsp.admin.newSpea.noTerritory");
		}

		// A SPEA whose obsolete year is at or before the exercise year is refused, so an obsolete
		// year equal to the exercise year is already rejected. A SPEA with no obsolete year passes
		// this check.
		if ( lSpea.getObsoleteYear() != null 
				&& lSpea.getObsoleteYear() <= lExercise.getYear()) {
			throw new SispeaException(
					"fr.ralrario.sispea.jsp.admin.newSpea.obsolete");
		}

		// The source is always the current exercise, not the exercise before pExercise. Each copy
		// step throws if pSpea already has rows for pExercise. If a later step throws, the
		// collections extended by earlier steps stay extended on the in-memory entity. copyData is
		// the only step that writes through the DAOs itself. Placed last, it runs only after every
		// other step's check has passed.
		Exercise lCurrentExercise = exerciseDao.findCurrentExercise();
		copyMission(lSpea, lExercise, lCurrentExercise);
		copyEquipment(lSpea, lExercise, lCurrentExercise);
		copyManagementMode(lSpea, lExercise, lCurrentExercise);
		copyMembSpea(lSpea, lExercise, lCurrentExercise);
		copyCollectSpea(lSpea, lExercise, lCurrentExercise);
		copyData(lSpea, lExercise, lCurrentExercise);


		// Reattaches pSpea with the collections extended by the copy steps.
		speaDao.attachDirty(lSpea);
	}

	/**
	 * copy missions from current exercise to pExercise
	 * 
	 * @param pSpea
	 * @param pExercise
	 * @param pCurrentExercise
	 */
	public void copyMission(Spea pSpea, Exercise pExercise,
			Exercise pCurrentExercise) throws SispeaException {
		// Two passes over the same collection. The first rejects the call if any mission already
		// exists for pExercise, so nothing is added in that case. The second copies the missions
		// of the current exercise. New rows are gathered in a separate list and added after the
		// loop, because the collection is being iterated. When pExercise is the current exercise
		// and has missions, the first pass throws.
		short lExerciseId = pExercise.getIdExercise();
		short lCurrentExerciseId = pCurrentExercise.getIdExercise();
		List<SpeaMission> lListNewSpeaMission = new ArrayList<SpeaMission>();

		for (SpeaMission lSpeaMission : pSpea.getSpeaMissions()) {
			if (lSpeaMission.getExercise().getIdExercise() == lExerciseId) {
				throw new SispeaException(
						"fr.ralrario.sispea.jsp.admin.newSpea.mission");
			}
		}

		for (SpeaMission lSpeaMission : pSpea.getSpeaMissions()) {
			if (lSpeaMission.getExercise().getIdExercise() == lCurrentExerciseId) {
				SpeaMissionId lNewSpeaMissionId = new SpeaMissionId(pSpea
						.getIdOrganism(), lSpeaMission.getMission()
						.getIdMission(), lExerciseId);
				SpeaMission lNewSpeaMission = new SpeaMission(
						lNewSpeaMissionId, pExercise, pSpea, lSpeaMission
								.getMission());
				lListNewSpeaMission.add(lNewSpeaMission);
			}
		}

		pSpea.getSpeaMissions().addAll(lListNewSpeaMission);
	}

	/**
	 * copy equipments from current exercise to pExercise
	 * 
	 * @param pSpea
	 * @param pExercise
	 * @param pCurrentExercise
	 */
	public void copyEquipment(Spea pSpea, Exercise pExercise,
			Exercise pCurrentExercise) throws SispeaException {
		// Same two-pass rule as copyMission: refuse if pExercise already has equipment, then copy
		// the current exercise's equipment links.
		short lExerciseId = pExercise.getIdExercise();
		short lCurrentExerciseId = pCurrentExercise.getIdExercise();
		List<SpeaEquipment> lListNewSpeaEquipment = new ArrayList<SpeaEquipment>();

		for (SpeaEquipment lSpeaEquipment : pSpea.getSpeaEquipments()) {
			if (lSpeaEquipment.getExercise().getIdExercise() == lExerciseId) {
				throw new SispeaException(
						"fr.ralrario.sispea.jsp.admin.newSpea.equipment");
			}
		}

		for (SpeaEquipment lSpeaEquipment : pSpea.getSpeaEquipments()) {
			if (lSpeaEquipment.getExercise().getIdExercise() == lCurrentExerciseId) {
				SpeaEquipmentId lNewSpeaEquipmentId = new SpeaEquipmentId(pSpea
						.getIdOrganism(), lSpeaEquipment.getEquipment()
						.getIdEquipment(), lExerciseId);
				SpeaEquipment lNewSpeaEquipment = new SpeaEquipment(
						lNewSpeaEquipmentId, lSpeaEquipment.getEquipment(), pExercise,
						pSpea);
				lListNewSpeaEquipment.add(lNewSpeaEquipment);
			}
		}
		pSpea.getSpeaEquipments().addAll(lListNewSpeaEquipment);
	}

	/**
	 * copy managementMode from current exercise to pExercise
	 * 
	 * @param pSpea
	 * @param pExercise
	 * @param pCurrentExercise
	 */
	public void copyManagementMode(Spea pSpea, Exercise pExercise,
			Exercise pCurrentExercise) throws SispeaException {

		// Same two-pass rule as copyMission, applied to management modes.
		short lExerciseId = pExercise.getIdExercise();
		short lCurrentExerciseId = pCurrentExercise.getIdExercise();
		List<SpeaMode> lListNewSpeaMode = new ArrayList<SpeaMode>();

		for (SpeaMode lSpeaMode : pSpea.getSpeaModes()) {
			if (lSpeaMode.getExercise().getIdExercise() == lExerciseId) {
				throw new SispeaException(
						"fr.ralrario.sispea.jsp.admin.newSpea.mode");
			}
		}

		for (SpeaMode lSpeaMode : pSpea.getSpeaModes()) {
			if (lSpeaMode.getExercise().getIdExercise() == lCurrentExerciseId) {
				SpeaModeId lNewSpeaModeId = new SpeaModeId(pSpea
						.getIdOrganism(), lSpeaMode.getManagementMode()
						.getIdManagementMode(), lExerciseId);
				SpeaMode lNewSpeaMode = new SpeaMode(lNewSpeaModeId,
						lSpeaMode.getManagementMode(), pExercise, pSpea);
				lListNewSpeaMode.add(lNewSpeaMode);
			}
		}

		pSpea.getSpeaModes().addAll(lListNewSpeaMode);
	}

	/**
	 * copy membSpea from current exercise to pExercise
	 * 
	 * @param pSpea
	 * @param pExercise
	 * @param pCurrentExercise
	 */
	public void copyMembSpea(Spea pSpea, Exercise pExercise,
			Exercise pCurrentExercise) throws SispeaException {

		// Same two-pass rule as copyMission, applied to memberships.
		short lExerciseId = pExercise.getIdExercise();
		short lCurrentExerciseId = pCurrentExercise.getIdExercise();
		List<MembSpea> lListNewMembSpea = new ArrayList<MembSpea>();

		// check if lExerciseId doesn't exist in pSpea's membSpea table
		for (MembSpea lMembSpea : pSpea.getMembSpeas()) {
			if (lMembSpea.getExercise().getIdExercise() == lExerciseId) {
				throw new SispeaException(
						"fr.ralrario.sispea.jsp.admin.newSpea.membSpea");
			}
		}

		// copy from lCurrentExercise
		for (MembSpea lMembSpea : pSpea.getMembSpeas()) {
			if (lMembSpea.getExercise().getIdExercise() == lCurrentExerciseId) {
				// Key order is SPEA organism, target exercise, member organism. Member type and
				// sector are carried over unchanged.
				MembSpeaId lNewMembSpeaId = new MembSpeaId(pSpea
						.getIdOrganism(), lExerciseId, lMembSpea
						.getOrganism().getIdOrganism());
				MembSpea lNewMembSpea = new MembSpea(lNewMembSpeaId, pExercise,
						pSpea, lMembSpea.getOrganism(), lMembSpea.getMemberType(),
						lMembSpea.getSector());
				lListNewMembSpea.add(lNewMembSpea);
			}
		}

		pSpea.getMembSpeas().addAll(lListNewMembSpea);
	}

	/**
	 * copy collectSpea from current exercise to pExercise
	 * 
	 * @param pSpea
	 * @param pExercise
	 * @param pCurrentExercise
	 */
	public void copyCollectSpea(Spea pSpea, Exercise pExercise,
			Exercise pCurrentExercise) throws SispeaException {

		// Same two-pass rule as copyMission, applied to collectivity links.
		short lExerciseId = pExercise.getIdExercise();
		short lCurrentExerciseId = pCurrentExercise.getIdExercise();
		List<CollectSpea> lListNewCollectSpea = new ArrayList<CollectSpea>();

		for (CollectSpea lCollectSpea : pSpea.getCollectSpeas()) {
			if (lCollectSpea.getExercise().getIdExercise() == lExerciseId) {
				throw new SispeaException(
						"fr.ralrario.sispea.jsp.admin.newSpea.collectSpea");
			}
		}

		for (CollectSpea lCollectSpea : pSpea.getCollectSpeas()) {
			if (lCollectSpea.getExercise().getIdExercise() == lCurrentExerciseId) {
				// Key order is collectivity organism, SPEA organism, target exercise.
				CollectSpeaId lNewCollectSpeaId = new CollectSpeaId(lCollectSpea
						.getCollectivity().getIdOrganism(), pSpea
						.getOrganism().getIdOrganism(), lExerciseId);
				CollectSpea lNewCollectSpea = new CollectSpea(lNewCollectSpeaId,
						lCollectSpea.getCollectivity(), pExercise, pSpea);
				lListNewCollectSpea.add(lNewCollectSpea);
			}
		}
		pSpea.getCollectSpeas().addAll(lListNewCollectSpea);
	}

	/**
	 * Copy data from latest datas to pExercise
	 * 
	 * @param pSpea
	 * @param pExercise
	 * @param pCurrentExercise
	 */
	public void copyData(Spea pSpea, Exercise pExercise, Exercise pCurrentExercise)

	throws SispeaException {

		// Copies every lot of the current exercise into a new lot for pExercise. Only the
		// definition of each source value (vp, dc, data detail, ip) is passed to the builder with
		// the new lot. Of the source values' own fields, only IP pertinence is carried over here.
		short lExerciseId = pExercise.getIdExercise();
		short lCurrentExerciseId = pCurrentExercise.getIdExercise();

		// 1. check if we don't copy twice the same exercise
		for (LotSpea lLotSpea : pSpea.getLotSpeas()) {
			// We add only if newExerciceId is not already taken
			if (lLotSpea.getExercise().getIdExercise() == lExerciseId) {
				// already done
				throw new SispeaException(
						"fr.ralrario.sispea.jsp.admin.newSpea.lotSpea");
			}
		}

		// 2. copy each LotSpea found for current exercise
		for (LotSpea lLotSpea : pSpea.getLotSpeas()) {

			if (lLotSpea.getExercise().getIdExercise() == lCurrentExerciseId) {

				LotSpea lNewLotSpea = dataBuilder.buildSpeaLot(lLotSpea
						.getIdGspLotSpea());
				// A copied lot starts fresh: no comment, no last update date, an unpublish count
				// of 0 and no unpublish date. Only the input mode is taken from the source lot.
				lNewLotSpea.setCommentLot(null);
				lNewLotSpea.setExercise(pExercise);
				lNewLotSpea.setLastUpdateDate(null);
				lNewLotSpea.setModeInput(lLotSpea.getModeInput());
				lNewLotSpea.setSpea(pSpea);
				lNewLotSpea.setUnpublishCount(Integer.valueOf(0)
						.shortValue());
				lNewLotSpea.setUnpublishDate(null);
				// The new lot is attached before the values and equipment lots below are built
				// against it.
				speaLotDao.attachDirty(lNewLotSpea);

				for (VpValue tPvValue : lLotSpea.getVpValues()) {
					dataBuilder.buildPvValue(tPvValue.getVp(), lNewLotSpea);
				}

				for (DcValue tCdValue : lLotSpea.getDcValues()) {
					dataBuilder.buildCdValue(tCdValue.getDc(), lNewLotSpea);
				}

				// one starting value per data detail, however many slices the source holds
				Set<Integer> lCopiedDetails = new HashSet<Integer>();
				for (DataDetailValue tDataDetailValue : lLotSpea.getDataDetailValues()) {
					if (lCopiedDetails.add(tDataDetailValue.getDataDetail().getIdDataDetail())) {
						dataBuilder.buildDataDetailValue(tDataDetailValue.getDataDetail(), lNewLotSpea);
					}
				}

				for (IpValue tPiValue : lLotSpea.getIpValues()) {
					IpValue piValue = dataBuilder.buildPiValue(tPiValue.getIp(), lNewLotSpea);
					// IP pertinence is the one value field copied from the source lot onto the
					// rebuilt value.
					piValue.setIpPertinent(tPiValue.getIpPertinent());
				}

				for (LotEquipment lLotEquipment : lLotSpea.getLotEquipments()) {
					// Like the SPEA lot, the equipment lot is built from the source lot's id. It
					// is then pointed at the copied lot and its equipment.
					LotEquipment lNewLotEquipment = dataBuilder.buildEquipmentLot(lLotSpea
							.getIdGspLotSpea());
					lNewLotEquipment.setEquipment(lLotEquipment.getEquipment());
					lNewLotEquipment.setLotSpea(lNewLotSpea);
					equipmentLotDao.persist(lNewLotEquipment);

					for (VpEquipmentValue lVpEquipmentValues : lLotEquipment.getVpEquipmentValues()) {
						dataBuilder.buildEquipmentPvValue(lVpEquipmentValues.getVp(),
								lNewLotEquipment);
					}

					for (DcEquipment lDcEquipmentValues : lLotEquipment.getDcEquipments()) {
						dataBuilder.buildEquipmentCdValue(lDcEquipmentValues.getDc(),
								lNewLotEquipment);
					}
					for (IpEquipmentValue lIpEquipmentValues : lLotEquipment.getIpEquipmentValues()) {
						dataBuilder.buildEquipmentPiValue(lIpEquipmentValues.getIp(), lNewLotEquipment);
					}
				}
				// Attached again and flushed once all its values and equipment lots exist. Each
				// copied lot is therefore written before the next source lot is handled.
				speaLotDao.attachDirty(lNewLotSpea);
				speaLotDao.flush();
			}
		}
	}

	/**
	 * Create a new exercise and copy the referential of the source exercise into it
	 *
	 * @param sourceExercise the exercise from which to copy the referential
	 * @throws SispeaException
	 */
	public void copyReferential(ExerciseDto sourceExercise) throws SispeaException {
		try {
			// The destination exercise is created before anything is copied. Both exercises are
			// then resolved by year for the DAO. On a SispeaException the current exercise is
			// reset to null before rethrowing. Other exceptions propagate without that reset.
			ExerciseDto destinationExercise = exerciseService.createExercise();

			organismDao.copyReferential(exerciseDao.findByYear(sourceExercise.getYear()), exerciseDao.findByYear(destinationExercise.getYear()));
		} catch (SispeaException e) {
			exerciseService.setCurrentExercise(null);
			throw e;
		}
	}
}
