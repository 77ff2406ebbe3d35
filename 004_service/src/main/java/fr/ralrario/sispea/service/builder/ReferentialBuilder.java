/*
 * Converts the water-service referential between persistence entities and the service DTOs, and
 * runs the import of DDTs, collectivities and SPEAs read from an exchange file. Read-side builders
 * turn an entity graph into DTOs, keeping only the per-exercise links whose exercise id matches
 * the requested one. build(Organism) picks the concrete DTO class from the organism type, and the
 * typed builders cast its result. On the write side, the DDT, collectivity and SPEA builders find
 * an entity by DDT GSP id plus GSP id or create it with a fresh Organism and Territory, then copy
 * DTO fields with the map methods. The SPEA import then rewrites that exercise's missions,
 * management mode and equipments, adds problems to a caller-supplied message collection, and
 * shares moved-equipment ids with later SPEAs of the same file.
 */
package fr.ralrario.sispea.service.builder;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Address;
import fr.ralrario.sispea.mapping.Agency;
import fr.ralrario.sispea.mapping.Basin;
import fr.ralrario.sispea.mapping.CollectSpea;
import fr.ralrario.sispea.mapping.CollectSpeaId;
import fr.ralrario.sispea.mapping.Collectivity;
import fr.ralrario.sispea.mapping.Competence;
import fr.ralrario.sispea.mapping.DashBoardAdminResult;
import fr.ralrario.sispea.mapping.DashBoardInfo;
import fr.ralrario.sispea.mapping.DashBoardInfoType;
import fr.ralrario.sispea.mapping.DdeaDdaf;
import fr.ralrario.sispea.mapping.DdtUpdates;
import fr.ralrario.sispea.mapping.Department;
import fr.ralrario.sispea.mapping.Equipment;
import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.IpEquipmentValue;
import fr.ralrario.sispea.mapping.LotEquipment;
import fr.ralrario.sispea.mapping.LotSpea;
import fr.ralrario.sispea.mapping.ManagementMode;
import fr.ralrario.sispea.mapping.MembCollect;
import fr.ralrario.sispea.mapping.MembSpea;
import fr.ralrario.sispea.mapping.Mission;
import fr.ralrario.sispea.mapping.Municipality;
import fr.ralrario.sispea.mapping.Organism;
import fr.ralrario.sispea.mapping.Person;
import fr.ralrario.sispea.mapping.Region;
import fr.ralrario.sispea.mapping.Rpqs;
import fr.ralrario.sispea.mapping.SearchTerritorys;
import fr.ralrario.sispea.mapping.SearchUsers;
import fr.ralrario.sispea.mapping.Selection;
import fr.ralrario.sispea.mapping.SispeaTerritoryQuery;
import fr.ralrario.sispea.mapping.Spea;
import fr.ralrario.sispea.mapping.SpeaEquipment;
import fr.ralrario.sispea.mapping.SpeaEquipmentId;
import fr.ralrario.sispea.mapping.SpeaMission;
import fr.ralrario.sispea.mapping.SpeaMissionId;
import fr.ralrario.sispea.mapping.SpeaMode;
import fr.ralrario.sispea.mapping.SpeaModeId;
import fr.ralrario.sispea.mapping.SubUnit;
import fr.ralrario.sispea.mapping.Territory;
import fr.ralrario.sispea.mapping.TypeCollectivity;
import fr.ralrario.sispea.mapping.TypeManagementMode;
import fr.ralrario.sispea.mapping.TypeOrganism;
import fr.ralrario.sispea.mapping.TypeTerritory;
import fr.ralrario.sispea.mapping.Typology;
import fr.ralrario.sispea.mapping.VpEquipmentValue;
import fr.ralrario.sispea.mapping.dao.CollectSpeaDao;
import fr.ralrario.sispea.mapping.dao.CollectivityDao;
import fr.ralrario.sispea.mapping.dao.CompetenceDao;
import fr.ralrario.sispea.mapping.dao.DdeaDdafDao;
import fr.ralrario.sispea.mapping.dao.EquipmentDao;
import fr.ralrario.sispea.mapping.dao.ExerciseDao;
import fr.ralrario.sispea.mapping.dao.LotEquipmentDao;
import fr.ralrario.sispea.mapping.dao.LotSpeaDao;
import fr.ralrario.sispea.mapping.dao.ManagementModeDao;
import fr.ralrario.sispea.mapping.dao.MembSpeaDao;
import fr.ralrario.sispea.mapping.dao.MissionDao;
import fr.ralrario.sispea.mapping.dao.MunicipalityDao;
import fr.ralrario.sispea.mapping.dao.OrganismDao;
import fr.ralrario.sispea.mapping.dao.PersonDao;
import fr.ralrario.sispea.mapping.dao.RpqsDao;
import fr.ralrario.sispea.mapping.dao.SearchTerritorysDao;
import fr.ralrario.sispea.mapping.dao.SearchUsersDao;
import fr.ralrario.sispea.mapping.dao.SelectionDao;
import fr.ralrario.sispea.mapping.dao.SpeaDao;
import fr.ralrario.sispea.mapping.dao.SpeaEquipmentDao;
import fr.ralrario.sispea.mapping.dao.SpeaMissionDao;
import fr.ralrario.sispea.mapping.dao.SpeaModeDao;
import fr.ralrario.sispea.mapping.dao.TerritoryDao;
import fr.ralrario.sispea.mapping.dao.TypeCollectivityDao;
import fr.ralrario.sispea.mapping.dao.TypeManagementModeDao;
import fr.ralrario.sispea.mapping.dao.TypeOrganismDao;
import fr.ralrario.sispea.mapping.dao.TypeTerritoryDao;
import fr.ralrario.sispea.mapping.referential.SearchTerritoryResult;
import fr.ralrario.sispea.mapping.referential.TerritoryPairDao;
import fr.ralrario.sispea.mapping.util.FileConverter;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.DashBoardAdminResultDto;
import fr.ralrario.sispea.service.data.DashBoardInfoDto;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseState;
import fr.ralrario.sispea.service.data.OriginInputType;
import fr.ralrario.sispea.service.data.OriginType;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.exchange.ExchangeMessageDto;
import fr.ralrario.sispea.service.exchange.message.EquipmentMessage;
import fr.ralrario.sispea.service.referential.AddressDto;
import fr.ralrario.sispea.service.referential.AgencyDto;
import fr.ralrario.sispea.service.referential.BasinDto;
import fr.ralrario.sispea.service.referential.CCSPLType;
import fr.ralrario.sispea.service.referential.CollectivityDto;
import fr.ralrario.sispea.service.referential.CollectivityMemberDto;
import fr.ralrario.sispea.service.referential.CollectivityMembershipDto;
import fr.ralrario.sispea.service.referential.CollectivityType;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.DDTDto;
import fr.ralrario.sispea.service.referential.DdtRefUpdateDto;
import fr.ralrario.sispea.service.referential.DepartmentDto;
import fr.ralrario.sispea.service.referential.EquipmentType;
import fr.ralrario.sispea.service.referential.ManagementModeDto;
import fr.ralrario.sispea.service.referential.MissionDto;
import fr.ralrario.sispea.service.referential.MissionType;
import fr.ralrario.sispea.service.referential.MunicipalityDto;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.RPQSDto;
import fr.ralrario.sispea.service.referential.RPQSType;
import fr.ralrario.sispea.service.referential.RegionDto;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.SPEATransferedDto;
import fr.ralrario.sispea.service.referential.SispeaTerritoryQueryDto;
import fr.ralrario.sispea.service.referential.SpeaMemberDto;
import fr.ralrario.sispea.service.referential.SpeaMembershipType;
import fr.ralrario.sispea.service.referential.SpeaServedDto;
import fr.ralrario.sispea.service.referential.SubUnitDto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryPairDto;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.referential.TypologyDto;
import fr.ralrario.sispea.service.search.SearchTerritoryDto;
import fr.ralrario.sispea.service.search.SearchTerritoryResultDto;
import fr.ralrario.sispea.service.search.UsersFilterDto;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class ReferentialBuilder {

	private static final Logger logger = Logger.getLogger(ReferentialBuilder.class);
	
	/**
	 * Spring autowiring fills each DAO and helper field below; the null initialisers hold only
	 * until injection, so every build and map call that reaches a DAO needs an instance obtained
	 * from the container.
	 */
	@Autowired
	protected CollectivityDao collectivityDao = null;
	
	@Autowired
	protected TypeCollectivityDao collectivityTypeDao = null;
	
	@Autowired
	protected CollectSpeaDao collectSpeaDao = null;
	
	@Autowired
	protected MunicipalityDao municipalityDao = null;
	
	@Autowired
	protected MembSpeaDao membSpeaDao = null;
	
	@Autowired
	protected CompetenceDao competenceDao = null;
	
	@Autowired
	protected DdeaDdafDao ddafDao = null;
	
	@Autowired
	protected EquipmentDao equipmentDao = null;
	
	@Autowired
	protected LotEquipmentDao equipmentLotDao = null;
	
	@Autowired
	protected SpeaEquipmentDao equipmentSpeaDao = null;
	
	@Autowired
	protected ExerciseDao exerciseDao = null;

	@Autowired
	protected ManagementModeDao managementModeDao = null;
	
	@Autowired
	protected TypeManagementModeDao managementModeTypeDao = null;
	
	@Autowired
	protected MissionDao missionDao = null;
	
	@Autowired
	protected OrganismDao organismDao = null;
	
	@Autowired
	protected TypeOrganismDao organismTypeDao = null;
	
	@Autowired
	protected RpqsDao rpqsDao = null;
	
	@Autowired
	protected SpeaDao speaDao = null;
	
	@Autowired
	protected SpeaMissionDao speaMissionDao = null;
	
	@Autowired
	protected SpeaModeDao speaModeDao = null;
	
	@Autowired
	protected LotSpeaDao speaLotDao = null;
	
	@Autowired
	protected TerritoryDao territoryDao = null;
	
	@Autowired
	protected TypeTerritoryDao territoryTypeDao = null;
	
	@Autowired
	protected SelectionDao selectionDao = null;
	
	@Autowired
	protected PersonDao personDao = null;
	
	@Autowired
	protected SearchTerritorysDao searchTerritorysDao = null;
	
	@Autowired
	protected SearchUsersDao searchUsersDao = null;
	
	/**
	 * Turns stored RPQS content into a file for download in build(Rpqs, boolean), and a file into
	 * stored content in map(RPQSDto, Collectivity).
	 */
	@Autowired
	protected FileConverter fileConverter = null;
	
	/**
	 * Builds competence DTOs for build(Competence, boolean) and turns a LotSpea into a SPEALotDto
	 * so the SPEA import can test whether a lot has any input data.
	 */
	@Autowired
	protected DataBuilder dataBuilder = null;
	
	/**
	 * The body is empty, so calling it changes no state of the builder.
	 */
	@SuppressWarnings("javadoc")
	public void reinit() {
		
	}
	
	/**
	 * Finds the DDT by its DDT GSP id and GSP id, or creates it together with a new organism and
	 * territory. An existing DDT whose name changed gets its territory renamed. Organism fields
	 * are then copied from the DTO. The DDT entity itself is returned without being persisted
	 * here.
	 */
	public DdeaDdaf build(DDTDto pMDdt) throws SispeaException {		
		// le DDT existe t'il déjà dans la base?
		DdeaDdaf tDdaf = ddafDao.findByGspId(pMDdt.getDdtGspId(), pMDdt.getGspId());
		if(tDdaf == null) {
			// pas encore en base, nous allons le créer
			if (logger.isDebugEnabled()) {
				logger.debug("Creating new DDAF");
			}
		
			// A new DDT has no organism yet; it is hung on the organism built below through
			// addDdeaDdaf, and map() at the end reads it back with getOrganism().
			tDdaf = new DdeaDdaf();
		
			// Création de l'organisme
			Organism tOrganism = buildOrganism(pMDdt.getDdtGspId(), pMDdt);
			// The territory created inside buildOrganism is named after the DTO name, so a new DDT
			// needs no rename step.
			tOrganism.addDdeaDdaf(tDdaf);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Loading existing DDAF: id=" + tDdaf.getIdOrganism());
			}
			
			// son nom à t'il changé?
			if(!tDdaf.getOrganism().getName().equals(pMDdt.getName())) {
				// C'est le cas, modification du territoire associé
				Territory tTerritory = territoryDao.findByOrgId(tDdaf.getIdOrganism(),organismTypeDao.findById(OrganismType.DDT.getDbId()), this.build(TerritoryType.DDT));
				// The name check just above runs before map() at the end overwrites the organism
				// name; calling map() earlier would hide the change and leave the territory under
				// its old name.
				tTerritory.setNameTerritory(pMDdt.getName());
				territoryDao.persist(tTerritory);
			}
		}

		map(pMDdt, tDdaf.getOrganism());
		
		return tDdaf;
	}

	/**
	 * Imports one SPEA of the file for one exercise. It resolves the owning collectivity, finds or
	 * creates the SPEA, checks or replaces its collectivity link for the exercise, and refuses a
	 * competence change. It then persists the SPEA and rewrites its missions, management mode and
	 * equipments, and removes lots with no input once the SPEA is obsolete. It finally registers
	 * the SPEA GSP id in the PI map when a new lot is needed. Any SispeaException leaves an extra
	 * "cannot.update.spea" message in pMessages before it is rethrown.
	 */
	public Spea build(Long pDdtGspId, SPEADto pMSpea, LotSpea pCorrespondingSpeaLot, Exercise pTExercise, boolean pIsCurrentExercise, Map<Long, Set<Long>> pSpeaPiMap, Collection<ExchangeMessageDto> pMessages, Collection<EquipmentDto> pNewEquipments, Collection<Integer> pMovedEquipmentsIds, Collection<SPEADto> pSpeaListFromFile, boolean pImportingEquipmentReferential) throws SispeaException {		
		// The whole body is inside this try so the catch at the end can add its context message to
		// any SispeaException, including those already reported by inner steps.
		try {
			// Recherche de la collectivité de la SPEA
			Collectivity tCollectivity = collectivityDao.findByGspId(pDdtGspId, pMSpea.getCollectivity().getGspId(), organismTypeDao.findById(OrganismType.Collectivity.getDbId()));
			if(tCollectivity == null) {				
				pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db", pDdtGspId, pMSpea.getCollectivity().getGspId()));
				throw new SispeaException("Error while inserting SPEA (ddtGspId=" + pDdtGspId + ", gspId=" + pMSpea.getGspId() + "): " +
						"Cannot find the collectivity (" + pMSpea.getCollectivity().getGspId() + ") of the SPEA in DB");
			}
						
			boolean newSpea = false;
			
			// The stored SPEA name is prefixed with its collectivity name, e.g. collectivity
			// "Commune A" and service "Eau" give "Commune A - Eau". This composed name is also the
			// one compared below to detect a territory rename.
			String speaName = tCollectivity.getOrganism().getName() + " - " + pMSpea.getName();
			
			// The lookup is scoped to the DDT and the SPEA organism type, so the same GSP id under
			// another DDT is a different SPEA.
			Spea tSpea = speaDao.findByGspId(pDdtGspId, pMSpea.getGspId(), organismTypeDao.findById(OrganismType.SPEA.getDbId()));
						
			// Decides, together with newSpea, whether the SPEA is added to the PI map at the end;
			// an existing SPEA needs a new lot only when the caller passed no lot for it.
			boolean newLot;
			
			// Le SPEA est-il déjà présent en base?
			if(tSpea == null) {
				
				if (logger.isDebugEnabled()) {
					logger.debug("Creating new SPEA");
				}
				newSpea = true;
				
				// nouvelle SPEA
				newLot = true;
				
				// A new SPEA gets a new organism whose territory is named with the composed name,
				// then is linked to it through addSpea.
				tSpea = new Spea();
				
				// Création de l'organisme
				Organism tOrganism = buildOrganism(pDdtGspId, pMSpea, speaName);
				tOrganism.addSpea(tSpea);
	
				// Lien avec la compétence
				Competence tCompetence = null;
				try {
					// The competence is fixed only at creation; for an existing SPEA a different
					// competence is refused further down.
					tCompetence = competenceDao.findByGspId(pMSpea.getCompetence().getGspId());
				} catch(SispeaException e) {					
					// The message names the missing competence before the exception goes on to the
					// outer catch, which adds its own message as well.
					pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.exchange.cannot.find.competence.in.db", pMSpea.getCompetence().getGspId()));
					throw e;
				}
				tSpea.setCompetence(tCompetence);
			} else {
				// le SPEA existe déjà - Mise à jour
				if (logger.isDebugEnabled()) {
					logger.debug("Loading existing SPEA: id=" + tSpea.getIdOrganism());
				}

				// est-il nécessaire de créer ou de remplacer les données associées au LOT ?
				newLot = (pCorrespondingSpeaLot==null);
				
				// son nom (territoire) à t'il changé?
				if(!tSpea.getOrganism().getName().equals(speaName)) {
					// C'est le cas, modification du territoire associé
					Territory tTerritory = territoryDao.findByOrgId(tSpea.getIdOrganism(), organismTypeDao.findById(OrganismType.SPEA.getDbId()), this.build(TerritoryType.SPEA));
					// The territory keeps the composed "collectivity - SPEA" name, so renaming
					// either the collectivity or the SPEA in the file renames the territory.
					tTerritory.setNameTerritory(speaName);
					territoryDao.persist(tTerritory);
				}	
				
				// la collectivité à t'elle changée ?
				CollectSpea tCollectSpea;
				try {
					// Any exception from this lookup is reported as the SPEA having several
					// reference collectivities for the exercise, whatever its real cause.
					tCollectSpea = collectSpeaDao.findBySpeaAndExercise(tSpea.getIdOrganism(), pTExercise.getIdExercise());
				} catch(Exception e) {
					pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.exchange.cannot.find.oneCollectSpea", pTExercise.getYear(), tSpea.getIdOrganism()));
					throw new SispeaException("SPEA " + tSpea.getIdOrganism() + " has more than one reference collectivity ...", e);
				}
				// No collectivity link for this exercise yet: the link to the collectivity found
				// above is created and persisted at once.
				if(tCollectSpea == null) {
					CollectSpeaId tCollectSpeaId = new CollectSpeaId(tCollectivity.getIdOrganism(), tSpea.getIdOrganism(), pTExercise.getIdExercise());
					tCollectSpea = new CollectSpea(tCollectSpeaId , tCollectivity, pTExercise, tSpea);
					
					collectSpeaDao.persist(tCollectSpea);
				} else if(tCollectSpea.getCollectivity().getIdOrganism() != tCollectivity.getIdOrganism()){
					// remplacement du CollectSpea par un nouveau pointant sur la nouvelle collectivité
					CollectSpeaId lNewId = new CollectSpeaId(tCollectivity.getIdOrganism(), tCollectSpea.getId().getIdOrganism(), tCollectSpea.getId().getIdExercise());
					CollectSpea lNewCollectSpea = new CollectSpea(lNewId, tCollectivity, tCollectSpea.getExercise(), tCollectSpea.getSpea());
						
					collectSpeaDao.delete(tCollectSpea);
					collectSpeaDao.persist(lNewCollectSpea);
				}
				
				// la compétence à t'elle changée ?
				if(!tSpea.getCompetence().getIdGspCompetence().equals(pMSpea.getCompetence().getGspId())) {
					// A competence change on an existing SPEA is refused; the message carries the
					// DDT GSP id, the SPEA GSP id and the competence GSP id already in the
					// database.
					pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.exchange.cannot.update.comptence", pDdtGspId, pMSpea.getGspId(), tSpea.getCompetence().getIdGspCompetence()));
					throw new SispeaException("Error while inserting SPEA (ddtGspId=" + pDdtGspId + ", gspId=" + pMSpea.getGspId() + "): " +
							"Cannot update the competence of the SPEA: gspId=" + tSpea.getCompetence().getIdGspCompetence() + " in db. " +
							"gspId=" + pMSpea.getCompetence().getGspId() + " found in uploaded file.");
				}								
			}

			// Mise à jour de l'organisme
			map(pMSpea, tSpea.getOrganism());
			
			// Mise à jour de l'entité Spea
			map(pMSpea, tSpea);				
				
			// ignore obsolete entries
			if (NumberUtils.numberToBoolean(tSpea.getObsolete())) {
				// An obsolete SPEA never asks for a PI association at the end, even when no lot
				// was passed in.
				newLot = false;
			}
						
			if(tSpea.getCodeSpea() == null) {
				// map() above copies the code from the DTO, which may be null; a placeholder is
				// set so the entity has a code when first persisted, and the line after persist
				// replaces it.
				tSpea.setCodeSpea("temp value");
			}			
			// Called between mapping and the first persist; its body is empty.
			updateTypology(tSpea);
						
			// The SPEA must be persisted before the update steps below, because they build
			// composite keys from its generated organism id.
			speaDao.persist(tSpea);			
			// le code SPEA est l'identifiant généré
			tSpea.setCodeSpea(String.valueOf(tSpea.getIdOrganism()));
			// Missions, then management mode, then equipments are rewritten for this exercise
			// only; links of other exercises are kept, except where the equipment step removes
			// them.
			updateMissions(tSpea, pTExercise, pMSpea);
			updateManagementMode(tSpea, pTExercise, pMSpea);
			// Equipments moved between SPEAs are recorded in pMovedEquipmentsIds and new links in
			// pNewEquipments; both collections are shared with the calls for the other SPEAs of
			// the same file.
			updateEquipments(tSpea, pTExercise, pIsCurrentExercise, pMSpea, newSpea, pNewEquipments, pMovedEquipmentsIds, pMessages, pSpeaListFromFile, pImportingEquipmentReferential);

			// on crée le CollectSpea que si c'est une nouvelle SPEA (il n'a pas encore d'id)
			if (newSpea) {
				// Only a new SPEA gets its collectivity link here; for an existing SPEA the link
				// was checked or replaced earlier. The link is attached to both sides through
				// addSpea and addCollectivity rather than persisted directly.
				CollectSpea collectSpea = new CollectSpea();
				collectSpea.setId(new CollectSpeaId(tCollectivity.getIdOrganism(), tSpea.getIdOrganism(), pTExercise.getIdExercise()));
				collectSpea.setExercise(pTExercise);
				collectSpea.addSpea(tSpea);
				collectSpea.addCollectivity(tCollectivity);
			}
					
			// gestion des données si la SPEA est obsolete.
			if (tSpea.getObsoleteYear() != null && tSpea.getObsoleteYear() <= pTExercise.getYear()) {
				// on supprime les lots sans données saisies à partir de l'année d'obsolescence
				Iterator<LotSpea> itLotSpea = tSpea.getLotSpeas().iterator();
				// Runs when the SPEA is obsolete in or before the imported exercise. Each lot of
				// the obsolescence year or later that has no input data is removed with every link
				// of its exercise. For example, with obsolete year 2019, empty lots of 2019 and
				// 2020 go and a 2018 lot stays.
				while (itLotSpea.hasNext()) {
					LotSpea speaLot = itLotSpea.next();
					// The lot is converted to a DTO only to ask isEmptyData(); lots holding any
					// input are kept.
					SPEALotDto modelSpeaLot = dataBuilder.build(speaLot);
					// If Empty data
					if (modelSpeaLot.isEmptyData() && (speaLot.getExercise().getYear() >= tSpea.getObsoleteYear())) {
						// Suppression des équipements qui vont bien dans la collection equipment du lot.
						Iterator<LotEquipment> itLotEq = speaLot.getLotEquipments().iterator();
						while (itLotEq.hasNext()) {
							// The equipment lot is removed from the SPEA lot, from the equipment's
							// own lot collection and from its equipment reference before being
							// deleted, so that no loaded collection still points at a deleted row.
							LotEquipment lotEquipment = itLotEq.next();
							
							// On supprime la référence de l'équipement dans le lot
							itLotEq.remove();
							
							// NB : On enlève le lien entre l'équipement a lotequipment
							Iterator<LotEquipment> iterator = lotEquipment.getEquipment().getLotEquipments().iterator();
							// Matches on the equipment-lot id, so only this lot is removed from
							// the equipment's collection.
							while (iterator.hasNext()) {
								LotEquipment lLot = iterator.next();
								if (lLot.getIdLotEquipment() == lotEquipment.getIdLotEquipment()) {
									iterator.remove();
								}
							}
							lotEquipment.setEquipment(null);
														
							equipmentLotDao.delete(lotEquipment);
						}

						// Supression des équipements au niveau SPEA pour l'exercice correspondant
						Iterator<SpeaEquipment> itSpeaEq = tSpea.getSpeaEquipments().iterator();
						while (itSpeaEq.hasNext()) {
							SpeaEquipment speaEquipment = itSpeaEq.next();
							// Only equipment links of the removed lot's year are deleted; links of
							// other years stay.
							if (speaEquipment.getExercise().getYear() == speaLot.getExercise().getYear()) {
								itSpeaEq.remove();
								equipmentSpeaDao.delete(speaEquipment);
							}
						}

						// Supression du lien avec Collectivity pour l'exercice correspondant
						Iterator<CollectSpea> itCollect = tSpea.getCollectSpeas().iterator();
						while (itCollect.hasNext()) {
							CollectSpea collectSpea = itCollect.next();
							// The collectivity link of that year goes as well, so the SPEA no
							// longer appears under its collectivity for that exercise.
							if (collectSpea.getExercise().getYear() == speaLot.getExercise().getYear()) {
								itCollect.remove();
								collectSpeaDao.delete(collectSpea);
							}
						}
						
						// Suppression du lien avec membSpea
						Iterator<MembSpea> itMemb = tSpea.getMembSpeas().iterator();
						while (itMemb.hasNext()) {
							MembSpea membSpea = itMemb.next();
							// Member links of the same year are deleted like the other per-year
							// links.
							if (membSpea.getExercise().getYear() == speaLot.getExercise().getYear()) {
								itMemb.remove();
								membSpeaDao.delete(membSpea);
							}
						}
						
						// Suppression finale du lot
						itLotSpea.remove();
						// The lot itself is removed last, after every row of its exercise that
						// refers to the SPEA is gone.
						speaLotDao.delete(speaLot);

					}
				}
								
				// on sauvegarde les modifications faites plus haut 
				speaDao.persist(tSpea);
				// The flush sends the deletions to the database before the method returns.
				speaDao.flush();
								
			}
			
			// Bind de la SPEA avec un PI au niveau du parent iterator
			if((newSpea || newLot) && !pSpeaPiMap.containsKey(pMSpea.getGspId())) {
				// The SPEA GSP id is mapped to an empty set of PI ids; an id already in the map
				// keeps its existing set.
				if (logger.isDebugEnabled()) {
					logger.debug("Adding spea gspId=" + pMSpea.getGspId() + " to spea pi associations");
				}
				
				pSpeaPiMap.put(pMSpea.getGspId(), new HashSet<Long>(0));
			}			

			return tSpea;
		} catch(SispeaException e) {
			// we take a chance to add some aditional info to the message while we are at this step !
			pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.exchange.cannot.update.spea", pDdtGspId, pMSpea.getGspId()));
			throw e;
		}
	}	
	
	/**
	 * Returns null for a null territory. Organisms are loaded only when requested and when the DTO
	 * does not report itself as super virtual, then sorted with the DTOs' natural ordering.
	 */
	public TerritoryDto build(Territory pTerritoryDao, Boolean pWithOrganisms) throws SispeaException {
		TerritoryDto lRes = null;
		
		if (pTerritoryDao != null) {
			lRes = new TerritoryDto();
			lRes.setId(pTerritoryDao.getIdTerritory());
			lRes.setType(this.build(pTerritoryDao.getTypeTerritory()));
			lRes.setName(pTerritoryDao.getNameTerritory());
			lRes.setCreator(pTerritoryDao.getCreator());
			
			if (pWithOrganisms && !lRes.isSuperVirtual()) {
				List<OrganismDto> lOrgs = new ArrayList<OrganismDto>();
				for(Organism lOrgDao : pTerritoryDao.getOrganisms()) {
					lOrgs.add(this.build(lOrgDao));
				}
				
				Collections.sort(lOrgs);
				
				lRes.setOrganisms(lOrgs);
			}
		}
		
		return lRes; 
	}
	
	public SearchTerritoryDto build(SearchTerritorys pSearchTerritorys) throws SispeaException {
		SearchTerritoryDto lRes = null;
		
		if (pSearchTerritorys != null) {
			lRes = new SearchTerritoryDto();
			// A saved search is stored in one row; the search type decides which DTO fields its
			// result keyword and result type go to.
			lRes.setId(pSearchTerritorys.getIdSearchTerritorys());
			
			// Simple search
			if (pSearchTerritorys.getTypeSearchTerritory() != 0) {
				// A non-zero search type is read as a simple search: only the simple result fields
				// are filled and the advanced ones are cleared. Zero fills the advanced fields,
				// together with the exercise id and lot status.
				lRes.setSimpleResultKeywords(pSearchTerritorys.getResultKeyword());
				lRes.setSimpleResultType(this.build(pSearchTerritorys.getResultTypeTerritory()));
				
				lRes.setResultKeywords(null);
				lRes.setResultType(null);
				
			} else {
				lRes.setSimpleResultKeywords(null);
				lRes.setSimpleResultType(null);

				lRes.setResultKeywords(pSearchTerritorys.getResultKeyword());
				lRes.setResultType(this.build(pSearchTerritorys.getResultTypeTerritory()));
				lRes.setExerciseId(pSearchTerritorys.getSearchExerciseId());
				if(pSearchTerritorys.getSearchLotStatus() == null){
					lRes.setLotStatus(null);
				}else{
					// The stored lot status is converted through its string form by
					// setLotStatusFromId.
					lRes.setLotStatusFromId(pSearchTerritorys.getSearchLotStatus().toString());
				}
				
				
			}
			
			// Search keywords, searched territory type, name and search type are shared by both
			// kinds of search.
			lRes.setSearchKeywords(pSearchTerritorys.getSearchKeyword());
			if(pSearchTerritorys.getSearchTypeTerritory() == null){
				lRes.setTerritoryType(null);
			}else{
				lRes.setTerritoryType(this.build(pSearchTerritorys.getSearchTypeTerritory()));
			}
			lRes.setName(pSearchTerritorys.getNameSearchTerritory());
			lRes.setSimpleSearch(pSearchTerritorys.getTypeSearchTerritory());
		}
		
		return lRes; 		
	}
	
	/**
	 * Copies a saved user search field by field; a null input gives null.
	 */
	public UsersFilterDto build(SearchUsers pSearchUsers) throws SispeaException {
		UsersFilterDto lRes = null;
		
		if (pSearchUsers != null) {
			lRes = new UsersFilterDto();
			
			lRes.setId(pSearchUsers.getIdSearchUsers());
			lRes.setName(pSearchUsers.getNameSearchPerson());
			lRes.setAdminLocalId(pSearchUsers.getAdminLocalSearchPerson());
			lRes.setConnectionTypeId(pSearchUsers.getConnexionType());
			lRes.setLogin(pSearchUsers.getLoginSearchPerson());
			lRes.setMandatableId(pSearchUsers.getMandatableSearchPerson());
			lRes.setTerritory(pSearchUsers.getTerritorySearchPerson());
			lRes.setTypeId(pSearchUsers.getTypeSearchPerson());
			lRes.setMail(pSearchUsers.getEMail());
		}
		
		return lRes; 
	}
	
	/**
	 * Uses the current exercise and no full load; the exercise id is narrowed to the int the other
	 * overload takes.
	 */
	public SPEADto build(Spea pSpeaDao, boolean pWithDependencies) throws SispeaException {
		Exercise pExercise = exerciseDao.findCurrentExercise();
		Integer lIdExercise =(int)(pExercise.getIdExercise());
		return build(pSpeaDao,lIdExercise, pWithDependencies, false);
	}
	
	/**
	 * Returns null for a null or deleted SPEA. The organism part comes from build(Organism), which
	 * yields a SPEADto only when the organism type is SPEA; the cast fails for any other type.
	 */
	public SPEADto build(Spea pSpeaDao, Integer pExerciceId, Boolean pWithDependencies, Boolean pFullLoad) throws SispeaException {		
		SPEADto lRes = null;
		
		if (pSpeaDao != null && !pSpeaDao.isDeleted()) {
			// Mapping for SPEA Data
			OrganismDto lOrganism = this.build(pSpeaDao.getOrganism());
			lRes = (SPEADto)lOrganism;
			lRes.setCode(pSpeaDao.getCodeSpea());
			lRes.setCodeUge(pSpeaDao.getCodeUge());
			lRes.setCompetence(this.build(pSpeaDao.getCompetence(), pFullLoad));
			lRes.setId(pSpeaDao.getIdOrganism());
			if(pSpeaDao.getObsolete()==null) {
				// obsolete value can be null (in db, for the moment)
				lRes.setObsolete(false);
			} else {
				lRes.setObsolete(NumberUtils.numberToBoolean(pSpeaDao.getObsolete()));
			}			

			if(pSpeaDao.getObsoleteYear()==null) {
				lRes.setObsoleteYear(null);
			} else {
				lRes.setObsoleteYear((int)pSpeaDao.getObsoleteYear());
			}			
						
			lRes.setPopulation(pSpeaDao.getPopulationSpea());
			lRes.setTypology(this.build(pSpeaDao.getTypology()));
			
			// Mapping for SPEA missions
			lRes.setMissions(this.buildMissionList(pSpeaDao.getSpeaMissions(), pExerciceId, pWithDependencies));
						
			// Mapping for SPEA ManagementMode
			lRes.setManagementMode(this.buildManagementMode(pSpeaDao.getSpeaModes(), pExerciceId, pFullLoad));
			
			if(pWithDependencies) {
				// Mapping for SPEA Collect
				lRes.setCollectivity(this.buildParentCollect(pSpeaDao.getCollectSpeas(), pExerciceId, pFullLoad, false));
			
				// Mapping for served SPEA
				lRes.setMembers(this.buildMemberList(pSpeaDao.getMembSpeas(), pExerciceId, pFullLoad));

				// Mapping for SPEA Equipments
				lRes.setEquipments(this.build(pSpeaDao.getSpeaEquipments(), pExerciceId, pFullLoad));
			}
			
		}
		
		return lRes;
	}
	
	public ExerciseDto build(Exercise pExercise) throws SispeaException {
		ExerciseDto lRes = null;
		
		if(pExercise != null) {
			lRes = new ExerciseDto();
			lRes.setId((int)pExercise.getIdExercise());
			// The stored state is used as an index into ExerciseState.values().
			lRes.setState(this.build(Integer.valueOf(pExercise.getStateExercise())));
			lRes.setYear(pExercise.getYear());
		}
		
		return lRes;
	}
	
	public ExerciseState build(Integer pState) throws SispeaException {
		// The state number is the position in the enum: 0 gives the first constant, 1 the second.
		// A value outside the range throws ArrayIndexOutOfBoundsException, and null fails on
		// unboxing.
		return ExerciseState.values()[pState];
	}
	
	/**
	 * Builds a collectivity DTO from the organism DTO. Its RPQS are filtered on the exercise and
	 * loaded with their file only when pLoadRpqs is set. Members, SPEAs and DDT are added only
	 * with dependencies.
	 */
	public CollectivityDto build(Collectivity pCollectivityFromDb, Integer pExerciceId, boolean pWithDependencies, boolean pLoadRpqs) throws SispeaException {
		CollectivityDto collectivity=null;
		if(pCollectivityFromDb!=null) {
			// mapping - organism data
			OrganismDto lOrganism = this.build(pCollectivityFromDb.getOrganism());
			 collectivity = (CollectivityDto)lOrganism;		
			 collectivity.setCcsplType(CCSPLType.getByDBId((int)pCollectivityFromDb.getCcspl()));
			 // The stored collectivity code is parsed as a number; the import sets it to the
			 // generated organism id, and a non-numeric code throws NumberFormatException.
			 collectivity.setCode(Integer.valueOf(pCollectivityFromDb.getCodeCollectivity()));
			 collectivity.setCollType(this.build(pCollectivityFromDb.getTypeCollectivity()));		
			
			// mapping - RPQS data
			 collectivity.setRpqsList(this.build(pCollectivityFromDb.getRpqss(),pLoadRpqs, pExerciceId));
			 
			if(pWithDependencies) {						
				// mapping - collectivity membership data
				CollectivityMembershipDto lCM = buildCollecMembers(pCollectivityFromDb.getMembCollects(),pExerciceId, true);
				Collections.sort(lCM.getMembers());
				lCM.setCollectivity(collectivity);
				collectivity.setCollectivityMembership(lCM);
				
				// mapping - SPEA data
				collectivity.setSpeas(this.buildSpeaList(pCollectivityFromDb.getCollectSpeas(), pExerciceId, true));	
				
				// mapping - DDT data
				collectivity.setDdt(this.build(pCollectivityFromDb.getDdeaDdaf(),pExerciceId, false));
			}
		}
		
		return collectivity;
	}
	
	/**
	 * Keeps only the RPQS of the given exercise, compared as short ids, and sorts them. A null set
	 * gives an empty list, while a null exercise id throws when the first RPQS with an exercise is
	 * checked.
	 */
	public List<RPQSDto> build(Set<Rpqs> pRpqss, boolean pLoadRpqs, Integer pExerciceId) throws SispeaException {
		List<RPQSDto> lRes = new ArrayList<RPQSDto>();
		
		if(pRpqss != null) {
			for(Rpqs lDbRpqs : pRpqss)
			if(lDbRpqs.getExercise()!=null && lDbRpqs.getExercise().getIdExercise()==pExerciceId.shortValue()) {
				RPQSDto rpqsDto = this.build(lDbRpqs, pLoadRpqs);
				lRes.add(rpqsDto);			
			}
		}
		Collections.sort(lRes);
		return lRes;
	}
	
	public RPQSDto build(Rpqs pRpqs, boolean pLoadRpqs) throws SispeaException {		
		RPQSDto lRes = null;
		if(pRpqs != null) {
			lRes = new RPQSDto();
			lRes.setId(pRpqs.getIdRpqs());
			lRes.setContentType(pRpqs.getMimeType());
			lRes.setExercise(this.build(pRpqs.getExercise()));
			lRes.setFilename(pRpqs.getFileName());
			lRes.setName(pRpqs.getRpqsName());
			lRes.setLink(pRpqs.getLinkRpqs());
			// A missing stored type is mapped to RPQSType.None.
			if(pRpqs.getRpqsType() == null) {
				lRes.setType(RPQSType.None);			
			} else {
				lRes.setType(RPQSType.getByDBCode(pRpqs.getRpqsType().intValue()));			
			}
			
			// Chargement 'a la demande' du fichier
			if (pLoadRpqs) {
				// The file is read only on demand; without pLoadRpqs, or when no content is
				// stored, the size is 0 and the file null.
				try {
					if(pRpqs.getFileRpqs() != null) {
						lRes.setFileSize(pRpqs.getFileRpqs().length());
						lRes.setFile(this.fileConverter.convertToFile(pRpqs.getFileName(), pRpqs.getFileRpqs()));	
					} else {
						lRes.setFileSize(0L);
						lRes.setFile(null);
					}					
				} catch (Exception e) {
					String msg = "Error getting RPQS file '" + pRpqs.getFileName();
					logger.error(msg, e);
					// Any failure while reading or converting the stored content is logged and
					// rethrown as SispeaException with the file name.
					throw new SispeaException(msg, e);
				}
			} else {
				lRes.setFileSize(0L);
				lRes.setFile(null);
			}				
		}
		return lRes;
	}
	
	/**
	 * Without dependencies the membership is returned empty. With them, only the members of the
	 * given exercise are built, each with dependencies.
	 */
	public CollectivityMembershipDto buildCollecMembers(Set<MembCollect> pMembCollects, Integer pExerciceId, Boolean pWithDependencies) throws SispeaException {
		CollectivityMembershipDto lMembership = new CollectivityMembershipDto();
		
		if (pWithDependencies) {
			for (MembCollect lDAO : pMembCollects) {
				if (lDAO.getExercise().getIdExercise()==pExerciceId.shortValue()) {
					lMembership.addMember(build(lDAO, pExerciceId, pWithDependencies));
				}
			}
		} 
		
		return lMembership;
	}
	
	/**
	 * A null or empty list gives an empty result; members whose build returns null are skipped.
	 */
	public List<SPEATransferedDto> build(List<MembSpea> pMembers, Integer pExerciseId) throws SispeaException {
		List<SPEATransferedDto> lRes = new ArrayList<SPEATransferedDto>();
		
		if (pMembers != null && pMembers.size() > 0) {
			for (MembSpea lMembSpea : pMembers) {
				SPEATransferedDto lSPEATransfered = this.build(lMembSpea, pExerciseId);
				if (lSPEATransfered != null) {
					lRes.add(lSPEATransfered);
				}
			}
		}
		
		return lRes;
	}
	
	public SPEATransferedDto build(MembSpea pMember, Integer pExerciseId) throws SispeaException {
		SPEATransferedDto lRes = null;
		
		if (pMember != null) {
			// The SPEA is built with dependencies and without full load; a deleted SPEA gives a
			// null SPEA inside the result.
			SPEADto lSpea = this.build(pMember.getSpea(), pExerciseId, true, false);
			SpeaMembershipType lType = SpeaMembershipType.parseFromId(pMember.getMemberType());
			lRes = new SPEATransferedDto(lSpea, lType, pMember.getSector());
		}
		
		return lRes;
	}
	
	/**
	 * Maps one collectivity member. Without dependencies only the sector is set. With dependencies
	 * the organism is reloaded as a collectivity or a municipality and stored both as organism and
	 * in the typed field; any other organism type throws.
	 */
	public CollectivityMemberDto build(MembCollect pDao, Integer pExerciceId, Boolean pWithDependencies) throws SispeaException {
		CollectivityMemberDto lColMem = new CollectivityMemberDto();
		
		Organism lOrg = pDao.getOrganism();
		Integer lTypeDao =(int)( lOrg.getTypeOrganism().getIdTypeOrganism());
		
		boolean lExpectedType = false;
		
		lColMem.setSector(pDao.getSector());
		
		if (pWithDependencies) {
			if (lTypeDao != null && lTypeDao.equals((int)OrganismType.Collectivity.getDbId())) {
				lExpectedType = true;
				Collectivity lColl = collectivityDao.findById(lOrg.getIdOrganism());
				// The member collectivity is built without dependencies, which stops the recursion
				// between collectivities and their members.
				lColMem.setOrganism(this.build (lColl, pExerciceId, false, false));
				lColMem.setCollectivity((CollectivityDto)lColMem.getOrganism());
			} 
		
			if (lTypeDao != null && lTypeDao.equals((int)OrganismType.Municipality.getDbId())) {
				lExpectedType = true;
				Municipality lMun = municipalityDao.findById(lOrg.getIdOrganism());
				// The member municipality is built with its department and sub-unit.
				lColMem.setOrganism(this.build (lMun, pExerciceId, true));
				lColMem.setMunicipality((MunicipalityDto)lColMem.getOrganism());
			}
			
			// Neither type branch matched, so the member's organism type is neither collectivity
			// nor municipality.
			if (!lExpectedType) {
				throw new SispeaException("Error while building a CollectivityMember (model) using MembCollect (DAO) : Inner organism should be a collectivity or a municipality !");
			}
		}
				
		return lColMem;
	}
	
	public MunicipalityDto build(Municipality pMunicipDao, Integer pExerciceId, Boolean pWithDependencies) throws SispeaException {
		MunicipalityDto lMunicip = null;
		
		if (pMunicipDao != null) {			
			// Like the other typed builders, it relies on build(Organism) creating the matching
			// DTO subclass from the organism type; the cast fails if the organism's type does not
			// match the entity.
			OrganismDto lOrganism = this.build(pMunicipDao.getOrganism());
			lMunicip = (MunicipalityDto)lOrganism;		
			lMunicip.setInseeCode(pMunicipDao.getCodeInsee());
			lMunicip.setPostalCode(pMunicipDao.getZipCode());
			lMunicip.setPopulation(pMunicipDao.getPopulation());
			
			if(pWithDependencies) {			
				// Department and sub-unit are built without their own dependencies, so no further
				// entities are loaded through them.
				lMunicip.setDepartment(this.build(pMunicipDao.getDepartment(), pExerciceId, false));
				lMunicip.setSubUnit(this.build(pMunicipDao.getSubUnit(), pExerciceId, false));
			}
		}
		
		return lMunicip;
	}
		
	public SubUnitDto build(SubUnit pSubUnit, Integer pExerciceId, boolean pWithDependencies) throws SispeaException {
		SubUnitDto lSubunit = null;
		
		if (pSubUnit != null) {
			// mapping deleguant
			OrganismDto lOrganism = this.build(pSubUnit.getOrganism());
			lSubunit = (SubUnitDto)lOrganism;		
			lSubunit.setCode(pSubUnit.getCodeSubUnit());
			
			if(pWithDependencies) {			
				// Each nested entity is built without dependencies, which limits the graph to one
				// level below the requested entity.
				lSubunit.setBasin(this.build(pSubUnit.getBasin(), pExerciceId, false));
			}
		}
		
		return lSubunit;
	}
	
	public BasinDto build(Basin pBasin, Integer pExerciceId, boolean pWithDependencies) throws SispeaException {
		BasinDto lBasin = null;
		if (pBasin != null) {
			// mapping deleguant
			OrganismDto lOrganism = this.build(pBasin.getOrganism());
			lBasin = (BasinDto)lOrganism;		
			lBasin.setCode(pBasin.getCodeBasin());
			
			if(pWithDependencies) {
				// With dependencies, the basin loads its agency and its sub-units, each without
				// dependencies.
				lBasin.setAgency(this.build (pBasin.getAgency(), pExerciceId, false));
				
				for (SubUnit lsub : pBasin.getSubUnits()) {
					lBasin.addSubUnit(this.build (lsub, pExerciceId, false));
				}
			}
		}
		
		return lBasin;
	}
	
	public AgencyDto build(Agency pAgency, Integer pExerciceId, boolean pWithDependencies) throws SispeaException {
		AgencyDto lAgency = null;
		
		if (pAgency != null) {
			// mapping deleguant
			OrganismDto lOrganism = this.build(pAgency.getOrganism());
			lAgency = (AgencyDto)lOrganism;		
			 
			if(pWithDependencies) {
				// An agency lists its basins only with dependencies, each built without its own
				// sub-units.
				for (Basin lbas : pAgency.getBasins()) {
					lAgency.addBasin(this.build(lbas, pExerciceId, false));
				}
			}
		}
		
		return lAgency;
	}
	
	public DDTDto build(DdeaDdaf pTDdeaDdaf) throws SispeaException {
		// Builds the DDT without an exercise and without departments or collectivities.
		return this.build(pTDdeaDdaf, null, false);
	}
	
	public DDTDto build(DdeaDdaf pTDdeaDdaf, Integer pExerciceId, boolean pWithDependencies) throws SispeaException {
		DDTDto mDdt = null;
		
		if (pTDdeaDdaf != null) {
			// mapping deleguant
			OrganismDto lOrganism = this.build(pTDdeaDdaf.getOrganism());
			mDdt = (DDTDto)lOrganism;			
			// Update dates are always mapped, even without dependencies.
			mDdt.setDdtUpdates(buildDdtUpdates(pTDdeaDdaf.getDdtUpdates()));
			if(pWithDependencies) {
			
				// mapping departements
				mDdt.setDepartments(buildDeptList(pTDdeaDdaf.getDepartments(), pExerciceId, true));
				// mapping collectivites
				mDdt.setCollectivities(this.buildCollectivities(pTDdeaDdaf.getCollectivities(), pExerciceId, false, false));				
			}			
		}
		
		return mDdt;
	}
	
	public Collection<DdtRefUpdateDto> buildDdtUpdates(Set<DdtUpdates> pDdtUpdates) throws SispeaException {
		Collection<DdtRefUpdateDto> lRes = new ArrayList<DdtRefUpdateDto>();

		// The set is iterated directly, so a null set throws NullPointerException instead of
		// giving an empty list.
		for(DdtUpdates lDbDdtUpdates : pDdtUpdates) {
			lRes.add(this.build(lDbDdtUpdates));
		}
		
		return lRes;
	}
	
	public DdtRefUpdateDto build(DdtUpdates pDdtUpdates) throws SispeaException {
		DdtRefUpdateDto lRes = null;
		
		if(pDdtUpdates != null) {
			lRes = new DdtRefUpdateDto();
			lRes.setDateUpdate(pDdtUpdates.getDateUpdate());
			// The exercise is built through build(Exercise), so a null exercise stays null.
			lRes.setExercise(this.build(pDdtUpdates.getExercise()));
		}
		
		return lRes;
	}
	
	public DepartmentDto build(Department pDeptDao, Integer pExerciceId, boolean pWithDependencies) throws SispeaException {
		DepartmentDto lDept = null;
		
		if (pDeptDao != null) {
			// mapping deleguant
			OrganismDto lOrganism = this.build(pDeptDao.getOrganism());
			lDept = (DepartmentDto)lOrganism;		
			lDept.setCode(pDeptDao.getCodeDepartment());
			
			if(pWithDependencies) {			
				// region
				lDept.setRegion(this.build(pDeptDao.getRegion(), pExerciceId, false));
				// ddt
				lDept.setDdt(this.build(pDeptDao.getDdeaDdaf(), pExerciceId, false));
				// mapping communes
				for (Municipality lMun : pDeptDao.getMunicipalities()) {
					lDept.addMunicipality(this.build (lMun, pExerciceId, false));
				}
			}
		}
		
		return lDept;
	}
	
	public RegionDto build(Region pRegion, Integer pExerciceId, boolean pWithDependencies) throws SispeaException {
		RegionDto lReg = null;
		
		if (pRegion != null) {
			// mapping deleguant
			OrganismDto lOrganism = this.build(pRegion.getOrganism());
			lReg = (RegionDto)lOrganism;
			lReg.setCode(pRegion.getCodeRegion());
			
			if(pWithDependencies) {
				// mapping departments
				for (Department lDep : pRegion.getDepartments()) {
					lReg.addDepartment(this.build (lDep, pExerciceId, false));
				}
			}
		}
		
		return lReg;
	}
	
	/**
	 * Copies an equipment entity to its DTO. A null obsolete flag becomes false, the function id
	 * is converted to EquipmentType, and the referential fields are always copied on this read
	 * side.
	 */
	public fr.ralrario.sispea.service.referential.EquipmentDto build(Equipment pDbEquipment) throws SispeaException {
		fr.ralrario.sispea.service.referential.EquipmentDto modelEquipment = null;
		
		if(pDbEquipment != null) {
			modelEquipment = new fr.ralrario.sispea.service.referential.EquipmentDto();
			modelEquipment.setDdtGspId(pDbEquipment.getIdGspDdafEquipment());
			modelEquipment.setSandreCode(pDbEquipment.getCodeSandre());
			modelEquipment.setSiseauCode(pDbEquipment.getCodeSiseau());
			modelEquipment.setId(pDbEquipment.getIdEquipment());
			modelEquipment.setFunctionId(this.build(pDbEquipment.getIdFunction()));
			modelEquipment.setGspId(pDbEquipment.getIdGspEquipment());
			modelEquipment.setId(pDbEquipment.getIdEquipment());
			modelEquipment.setName(pDbEquipment.getNameEquipment());
			// obsolete test, can be null before the treament
			if(pDbEquipment.getObsolete() == null) {
				modelEquipment.setObsolete(false);
			} else {
				modelEquipment.setObsolete(NumberUtils.numberToBoolean(pDbEquipment.getObsolete()));
			}
			// obsolete year
			modelEquipment.setObsoleteYear(pDbEquipment.getObsoleteEquipmentYear());
			// Equipment referential fields
			modelEquipment.setTechnology(pDbEquipment.getTechnology());
			modelEquipment.setCommissioningDate(pDbEquipment.getCommissioningDate());
			modelEquipment.setCapacity(pDbEquipment.getCapacity());
			modelEquipment.setMunicipalityINSEE(pDbEquipment.getMunicipalityINSEE());
			modelEquipment.setReceptionEnvironment(pDbEquipment.getReceptionEnvironment());
            modelEquipment.setReceptionEnvironmentType(pDbEquipment.getReceptionEnvironmentType());
		}
		
		return modelEquipment;
	}
	
	/**
	 * The type id, type name and the three flags all come from the management mode type, so the
	 * mode must have a type.
	 */
	public ManagementModeDto build(ManagementMode pMModeDao) throws SispeaException {
		ManagementModeDto lRes = null;
		
		if(pMModeDao != null) {
			lRes = new ManagementModeDto();
			lRes.setEndingDate(pMModeDao.getEndDate());
			lRes.setId(pMModeDao.getIdManagementMode());
			lRes.setTypeId((int)pMModeDao.getTypeManagementMode().getIdTypeManagementMode());
			lRes.setNameTypeManagementMode(pMModeDao.getTypeManagementMode().getNameTypeManagementMode());
			lRes.setRegie(NumberUtils.numberToBoolean(pMModeDao.getTypeManagementMode().getRegie(), true));
			lRes.setWithOperator(NumberUtils.numberToBoolean(pMModeDao.getTypeManagementMode().getWithOperator(), true));
			lRes.setWithDelegatee(NumberUtils.numberToBoolean(pMModeDao.getTypeManagementMode().getWithDelegatee(), true));
		}
		
		return lRes;
	}
	
	public MissionDto build(Mission pMissionDao) throws SispeaException {		
		MissionDto lRes = null;
		
		if(pMissionDao != null) {
			lRes = new MissionDto();
			lRes.setId((int)pMissionDao.getIdMission());
			lRes.setDescription(pMissionDao.getDescriptionMission());
			lRes.setName(pMissionDao.getNameMission());	
			
			// The mission type is looked up by the mission name, not by its id.
			lRes.setType(MissionType.getByDBCode(pMissionDao.getNameMission()));
		}
		
		return lRes;
	}
	
	public Collection<DepartmentDto> buildDeptList(Set<Department> lDeptsDao, Integer pExerciceId, Boolean pWithDependencies) throws SispeaException {		
		Collection<DepartmentDto> lDept = new ArrayList<DepartmentDto>();
		
		for (Department lDepDao : lDeptsDao) {
			lDept.add(this.build (lDepDao, pExerciceId, pWithDependencies));
		}
		
		return lDept;
	}
	
	/**
	 * Keeps only the missions linked for the given exercise; pWithDependencies is not used.
	 */
	public Collection<MissionDto> buildMissionList(Set<SpeaMission> lSpeaMissionsDao, Integer pExerciceId, Boolean pWithDependencies) throws SispeaException {		
		Collection<MissionDto> lRes = new ArrayList<MissionDto>();
		
		for (SpeaMission lSpeaMissionDao : lSpeaMissionsDao) {
			if (lSpeaMissionDao.getExercise().getIdExercise()==pExerciceId.shortValue()) {
				lRes.add(this.build(lSpeaMissionDao.getMission()));
			}
		}
		
		return lRes;
	}
	
	/**
	 * Builds each collectivity with the same exercise, dependency and RPQS options, in the set's
	 * iteration order.
	 */
	public Collection<CollectivityDto> buildCollectivities(Set<Collectivity> lCollsDao, Integer pExerciceId, Boolean pWithDependencies, boolean pLoadRpqs) throws SispeaException {
		Collection<CollectivityDto> lRes = new ArrayList<CollectivityDto>();
		
		for (Collectivity lCollDao : lCollsDao) {
			CollectivityDto collectivityDto = this.build(lCollDao, pExerciceId, pWithDependencies, pLoadRpqs);
			lRes.add(collectivityDto);
		}
		
		return lRes;
	}
	
	/**
	 * Maps the SPEAs linked to a collectivity for the exercise. A SPEA is kept only when it is not
	 * deleted and either has no obsolete year or an obsolete year after the exercise year:
	 * obsolete year 2021 is kept for exercise 2020 but dropped for exercise 2021.
	 */
	public List<SPEADto> buildSpeaList(Set<CollectSpea> pCollectSpeas, Integer pExerciceId, Boolean pWithDependencies) throws SispeaException {
		List<SPEADto> lRes = new ArrayList<SPEADto>();
		
		for (CollectSpea lCollectSpea : pCollectSpeas) {
			if (lCollectSpea.getExercise().getIdExercise() == pExerciceId.shortValue()) {
				SPEADto lSpea = this.build(lCollectSpea.getSpea(), pExerciceId, pWithDependencies, false);
				// SPEAs already obsolete for this exercise are excluded
				if((lSpea != null) &&
					( (lSpea.getObsoleteYear() == null) || (lSpea.getObsoleteYear()>lCollectSpea.getExercise().getYear())    )
					) {
					lRes.add(lSpea);
				}
			}
		}
		
		return lRes;
	}
	
	/**
	 * Builds the SPEA members of the given exercise with only their organism part, membership type
	 * and sector; pWithDependencies is not used.
	 */
	public List<SpeaMemberDto> buildMemberList(Set<MembSpea> pMembersDao, Integer pExerciceId, Boolean pWithDependencies) throws SispeaException {
		List<SpeaMemberDto> lRes = new ArrayList<SpeaMemberDto>();
		
		for (MembSpea lMemberDao : pMembersDao) {
			if (lMemberDao.getExercise().getIdExercise() == pExerciceId.shortValue()) {
				SpeaMembershipType lMembership = SpeaMembershipType.parseFromId(lMemberDao.getMemberType());
				SpeaMemberDto lMember = new SpeaMemberDto();
				lMember.setOrganism(this.build(lMemberDao.getOrganism()));
				lMember.setMembership(lMembership);
				lMember.setSector(lMemberDao.getSector());
				
				lRes.add(lMember);
			}
		}
		
		return lRes;
	}
	
	/**
	 * Keeps members whose composite key has the given exercise id; a null exercise id or a member
	 * without key is skipped instead of failing.
	 */
	public List<SpeaServedDto> buildSpeaMemberList(List<MembSpea> lMembsSpea, Integer pExerciseId, Boolean pWithDependencies) throws SispeaException {
		List<SpeaServedDto> lRes = new ArrayList<SpeaServedDto>();
		
		for (MembSpea lMembSpea : lMembsSpea) {
			if (pExerciseId != null && lMembSpea != null && lMembSpea.getId() != null && lMembSpea.getId().getIdExercise() == pExerciseId.shortValue()) {
				lRes.add(this.build(lMembSpea, pExerciseId, pWithDependencies));
			}
		}
		
		return lRes;
	}
	
	/**
	 * Maps one member served by a SPEA; the organism DTO type decides whether it is reloaded as a
	 * collectivity, with dependencies, or as a municipality, and any other type throws.
	 */
	public SpeaServedDto build(MembSpea lMembSpea, Integer pExerciseId, Boolean pWithDependencies) throws SispeaException {
		SpeaServedDto lRes = null;
		
		if (lMembSpea != null) {
			lRes = new SpeaServedDto();
			lRes.setOrganism(this.build(lMembSpea.getOrganism()));
			
			if(lRes.getOrganism().getType() == OrganismType.Collectivity) {
				Collectivity lCollectivity = collectivityDao.findById(lRes.getOrganism().getId());
				lRes.setCollectivity(this.build(lCollectivity, pExerciseId, true, false));
			} else if(lRes.getOrganism().getType() == OrganismType.Municipality) {
				Municipality lMunicipality = municipalityDao.findById(lRes.getOrganism().getId());
				lRes.setMunicipality(this.build(lMunicipality, pExerciseId, true));
			} else {
				throw new SispeaException(lRes.getOrganism().getType().getName() + " : unknown spea member type");
			}
			
			lRes.setMember(SpeaMembershipType.parseFromId(lMembSpea.getMemberType()));
			lRes.setSector(lMembSpea.getSector());
		}
		
		return lRes;
	}
	
	
	/**
	 * Builds the equipments linked for the given exercise; pWithDependencies is not used.
	 */
	public List<fr.ralrario.sispea.service.referential.EquipmentDto> build(Set<SpeaEquipment> pSpeaEquipmentsDao, Integer pExerciceId, Boolean pWithDependencies) throws SispeaException {
		List<fr.ralrario.sispea.service.referential.EquipmentDto> lRes = new ArrayList<fr.ralrario.sispea.service.referential.EquipmentDto>();
		
		for(SpeaEquipment lEquipmentDao : pSpeaEquipmentsDao) {
			if (lEquipmentDao.getExercise().getIdExercise() == pExerciceId.shortValue()) {
				lRes.add(this.build(lEquipmentDao.getEquipment()));
			}
		}
		
		return lRes;
	}
	
	/**
	 * Returns the single collectivity linked for the exercise, or null when there is none; two or
	 * more links for the same exercise throw.
	 */
	public CollectivityDto buildParentCollect(Set<CollectSpea> lCollectSpeas, Integer pExerciceId, Boolean pWithDependencies, boolean pLoadRpqs) throws SispeaException {
		Collection<CollectivityDto> lCollectivities = new ArrayList<CollectivityDto>();		
		
		for (CollectSpea lCollectSpea : lCollectSpeas) {
			if (lCollectSpea.getExercise().getIdExercise() == pExerciceId.shortValue()) {
				CollectivityDto collectivityDto = this.build(lCollectSpea.getCollectivity(), pExerciceId, pWithDependencies, pLoadRpqs);				
				lCollectivities.add(collectivityDto);
			}
		}
		
		CollectivityDto lRes;

		if (lCollectivities.size() == 1) {
			lRes = (CollectivityDto)lCollectivities.toArray()[0];		
		} else if (lCollectivities.size() == 0) {
			lRes = null;
		} else {
			throw new SispeaException("A SPEA depends on more than a single collectivity !");
		}
		
		return lRes;
	}
	
	/**
	 * Returns the single management mode of the exercise, or null when none is linked; two or more
	 * throw.
	 */
	public ManagementModeDto buildManagementMode(Set<SpeaMode> lSpeaModes, Integer pExerciceId, Boolean pWithDependencies) throws SispeaException {
		ManagementModeDto lRes = null;
		
		Collection<ManagementModeDto> lModes = new ArrayList<ManagementModeDto>();		
		
		for( SpeaMode lSpeaMode :lSpeaModes){
			if (lSpeaMode.getExercise().getIdExercise() == pExerciceId.shortValue()) {
				lModes.add(this.build(lSpeaMode.getManagementMode()));
			}
		}

		if (lModes.size() == 1) {
			lRes = (ManagementModeDto)lModes.toArray()[0];		
		} else if (lModes.size() > 1) {
			throw new SispeaException("A SPEA contains more than a single management !");
		}
		
		return lRes;
	}
	
	public CompetenceDto build(Competence pCompetenceDao, boolean pFullLoad) throws SispeaException {
		// Competence building is delegated to the data builder with the same full-load flag.
		return dataBuilder.buildCompetence(pCompetenceDao, pFullLoad);
	}
	
	public TypologyDto build(Typology pTypologyDao) throws SispeaException {
		TypologyDto lRes = null;
		
		if(pTypologyDao != null) {
			lRes = new TypologyDto();
			lRes.setId((int)pTypologyDao.getIdTypology());
			lRes.setName(pTypologyDao.getNameTypology());
			lRes.setUrl(pTypologyDao.getUrlTypology());
		}
		
		return lRes;
	}

	public TerritoryType build(TypeTerritory pTypeTerritory) throws SispeaException {
		TerritoryType lRes = null;
		
		if (pTypeTerritory != null) {
			// Converts the stored territory type id to the TerritoryType enum; null stays null.
			lRes = TerritoryType.parseFromId(pTypeTerritory.getIdTypeTerritory());
		}
		
		return lRes;
	}
	
	public TypeTerritory build(TerritoryType pTypeTerritory) throws SispeaException {
		TypeTerritory lRes = null;
		
		if (pTypeTerritory != null) {
			// The enum id is narrowed to a byte to form the key of the territory type table.
			lRes = territoryTypeDao.findById(Integer.valueOf(pTypeTerritory.getId()).byteValue());
		}
		
		return lRes;
	}
	
	public CollectivityType build(TypeCollectivity pType) throws SispeaException {
		return CollectivityType.parseFromDbId((int)pType.getIdTypeCollectivity());
	}
	
	public OrganismType build(TypeOrganism pTypeOrganism) throws SispeaException {
		return OrganismType.parseFromDbId((int)pTypeOrganism.getIdTypeOrganism());
	}
		
	public TypeOrganism build(OrganismType pOrganismType) throws SispeaException {
		return organismTypeDao.findById(pOrganismType.getDbId());
	}
	
	public EquipmentType build(short pTypeFunctionId) throws SispeaException {
		return EquipmentType.parseFromDbId((int)pTypeFunctionId);
	}
	
	public short build(EquipmentType pEquipmentType) throws SispeaException {
		return pEquipmentType.getDbId();
	}
	
	/**
	 * Chooses the DTO subclass from the organism type id, then copies the common organism fields;
	 * a type outside the nine handled ones throws SispeaException.
	 */
	public OrganismDto build(Organism pDbOrganism) throws SispeaException {
		Integer organismType =(int)(pDbOrganism.getTypeOrganism().getIdTypeOrganism());
		
		if(organismType==null) {
			throw new SispeaException("unknown organism type " + pDbOrganism.getTypeOrganism().getIdTypeOrganism());
		}
		
		OrganismDto modelOrganism;
		if (organismType.equals((int)OrganismType.Agency.getDbId())) {
			modelOrganism = new AgencyDto();
		} else if (organismType.equals((int)OrganismType.Basin.getDbId())) {
			modelOrganism = new BasinDto();
		} else if (organismType.equals((int)OrganismType.Collectivity.getDbId())) {
			modelOrganism = new CollectivityDto();
		} else if (organismType.equals((int)OrganismType.DDT.getDbId())){
			modelOrganism = new DDTDto(); 
		} else if (organismType.equals((int)OrganismType.Department.getDbId())) {
			modelOrganism = new DepartmentDto();
		} else if (organismType.equals((int)OrganismType.Municipality.getDbId())) {
			modelOrganism = new MunicipalityDto();
		} else if (organismType.equals((int)OrganismType.Region.getDbId())) {
			modelOrganism = new RegionDto();
		} else if (organismType.equals((int)OrganismType.SPEA.getDbId())) {
			modelOrganism = new SPEADto();
		} else if (organismType.equals((int)OrganismType.SubUnit.getDbId())) {
			modelOrganism = new SubUnitDto();
		} else {
			throw new SispeaException("unknown organism type " + pDbOrganism.getTypeOrganism().getIdTypeOrganism());
		}
			 
		// A null address gives a null address DTO.
		modelOrganism.setAddress(this.build(pDbOrganism.getAddress()));
		modelOrganism.setDdtGspId(pDbOrganism.getIdGspDdafOrganism());
		// A DDT DTO is never given the organism's GSP id; every other type gets it.
		if(!organismType.equals((int)OrganismType.DDT.getDbId())) {
			modelOrganism.setGspId(pDbOrganism.getIdGsp());
		}
		modelOrganism.setId(pDbOrganism.getIdOrganism());
		modelOrganism.setName(pDbOrganism.getName());
		modelOrganism.setSirenCode(pDbOrganism.getSiren());
		modelOrganism.setLink(pDbOrganism.getLink());
		modelOrganism.setComment(pDbOrganism.getComment());
		
		// The type enum is set last, from the same type entity used above to choose the class.
		modelOrganism.setType(this.build(pDbOrganism.getTypeOrganism()));
		
		return modelOrganism;
	}
		
	public AddressDto build(Address pAdressDao) throws SispeaException {
		AddressDto lRes = null;
		
		if (pAdressDao != null) {	
			lRes = new AddressDto();
			lRes.setCity(pAdressDao.getCityAddress());
			lRes.setFirstAddress(pAdressDao.getFirstaddress());
			lRes.setId(pAdressDao.getIdAddress());
			lRes.setSecondAddress(pAdressDao.getSecondaddress());
			lRes.setZipCode(pAdressDao.getZipCodeAddress());
			lRes.setPhone(pAdressDao.getPhone());
		}
		
		return lRes;
	}

	public Organism buildOrganism(Long pDdtGspId, OrganismDto pMOrganism) throws SispeaException {		
		// The organism's territory is named after the DTO name.
		return buildOrganism(pDdtGspId, pMOrganism, pMOrganism.getName());
	}
	
	/**
	 * Creates a new organism and its territory without persisting them. The organism type and the
	 * territory type are both looked up with the id of the DTO type, so each organism type id must
	 * also exist as a territory type id.
	 */
	public Organism buildOrganism(Long pDdtGspId, OrganismDto pMOrganism, String pName) throws SispeaException {
		// Nouvel organisme
		if (logger.isDebugEnabled()) {
			logger.debug("Creating new organism: ddtGspId=" + pDdtGspId + ", gspId=" + pMOrganism.getGspId());
		}
		
		Organism tOrganism = new Organism();
		tOrganism.setIdGspDdafOrganism(pDdtGspId);
		tOrganism.setIdGsp(pMOrganism.getGspId());
		tOrganism.setIdGspOrganism(pMOrganism.getOrganismGspId());
		TypeOrganism tOrgType = organismTypeDao.findById(pMOrganism.getType().getDbId());
		tOrganism.setTypeOrganism(tOrgType);
		
		// création du territoire associé à l'organisme
		Territory tTerritory = new Territory();
		tTerritory.setNameTerritory(pName);
		// The territory is attached through addTerritory before its type is set; both belong to
		// the same new organism.
		tOrganism.addTerritory(tTerritory);
		
		// Set the TypeTerritory 
		TypeTerritory territoryType = territoryTypeDao.findById(pMOrganism.getType().getDbId());
		tTerritory.setTypeTerritory(territoryType);
		
		return tOrganism;
	}
	
	/**
	 * Finds a collectivity by DDT GSP id and GSP id or creates it, renames its territory when its
	 * name changed, copies organism and collectivity fields without RPQS, and links it to the DDT
	 * of pDdtGspId. A DDT missing from the database throws for a new link.
	 */
	public Collectivity build(Long pDdtGspId, CollectivityDto pMCollectivity) throws SispeaException {		
		// Recherche ou création de la collectivité
		Collectivity tCollectivity = collectivityDao.findByGspId(pDdtGspId, pMCollectivity.getGspId(), organismTypeDao.findById(OrganismType.Collectivity.getDbId()));
		if (tCollectivity == null) {
			Organism tOrganism = buildOrganism(pDdtGspId, pMCollectivity);
			
			tCollectivity = new Collectivity();
			tOrganism.addCollectivity(tCollectivity);
		} else {
			// son nom (territoire) à t'il changé?
			if(!tCollectivity.getOrganism().getName().equals(pMCollectivity.getName())) {
				// C'est le cas, modification du territoire associé
				Territory tTerritory = territoryDao.findByOrgId(tCollectivity.getIdOrganism(), organismTypeDao.findById(OrganismType.Collectivity.getDbId()), this.build(TerritoryType.Collectivity));
				tTerritory.setNameTerritory(pMCollectivity.getName());
				territoryDao.persist(tTerritory);
			}	
		}
		
		// Update the Collectivity data
		map(pMCollectivity, tCollectivity.getOrganism());
		// pMapRpqs is false, so the RPQS argument is unused and no RPQS is stored during this
		// import.
		map(pMCollectivity, tCollectivity, null, false);
		
		// Relation with DDAF
		DdeaDdaf tDdaf = tCollectivity.getDdeaDdaf();
		if (tDdaf == null) {
			// The DDT is looked up with the DDT GSP id and the fixed organism GSP id
			// DDTDto.ORGANISM_GSP_ID, which is the pair a DDT is stored under.
			tDdaf = ddafDao.findByGspId(pDdtGspId, DDTDto.ORGANISM_GSP_ID);
			if (tDdaf == null) {
				throw new SispeaException("Error while inserting collectivity (ddtId=" + pDdtGspId + ", gspId=" + pMCollectivity.getGspId() + "): " +
						"No DDT found in db with code: " + pDdtGspId);
			}
			
			tDdaf.addCollectivity(tCollectivity);
		} else {
			// est-ce que la collectivité à été reassignée à un autre DDT ?
			if(!tDdaf.getOrganism().getIdGspDdafOrganism().equals(pDdtGspId)) {
				// The collectivity belongs to another DDT than the one of the file: it is removed
				// from the old DDT before being added to the new one.
				DdeaDdaf tOldDdaf = tDdaf;
				
				// on retire d'abord la collectivité de l'ancien ddt
				tOldDdaf.removeCollectivity(tCollectivity);
				// puis on l'ajoute au nouvau
				tDdaf = ddafDao.findByGspId(pDdtGspId, DDTDto.ORGANISM_GSP_ID);
				tDdaf.addCollectivity(tCollectivity);	
			}
		}
		
		// Persisting gives the collectivity its generated id, which the next line copies into the
		// collectivity code.
		collectivityDao.persist(tCollectivity);
		
		// The code is the generated organism id as text, e.g. 732 gives "732"; build(Collectivity,
		// ...) parses it back as an Integer.
		tCollectivity.setCodeCollectivity(String.valueOf(tCollectivity.getIdOrganism()));
			
		return tCollectivity;
	}

	/**
	 * Converts each pair with the same organism option, keeping the order of the input collection.
	 */
	public List<TerritoryPairDto> build(Collection<TerritoryPairDao> pTerritoryPairsDao, Boolean pWithOrganisms) throws SispeaException {
		List<TerritoryPairDto> lRes = new ArrayList<TerritoryPairDto>();
		
		for (TerritoryPairDao pTerritoryDao : pTerritoryPairsDao) {
			lRes.add(build(pTerritoryDao, pWithOrganisms));
		}
		
		return lRes;
	}
	
	public List<TerritoryPairDao> map(Collection<TerritoryPairDto> pTerritoryPairs) throws SispeaException {
		List<TerritoryPairDao> lRes = new ArrayList<TerritoryPairDao>();
		
		for (TerritoryPairDto pTerritoryPair : pTerritoryPairs) {
			lRes.add(map(pTerritoryPair));
		}
		
		return lRes;
	}
	
	/**
	 * Both ids are always copied; each side territory is converted only when loaded, with or
	 * without its organisms.
	 */
	public TerritoryPairDto build(TerritoryPairDao pTerritoryPairDao, Boolean pWithOrganisms) throws SispeaException {
		TerritoryPairDto lRes = new TerritoryPairDto();
		lRes.setParentTerritoryId(pTerritoryPairDao.getParentTerritoryId());
		lRes.setChildTerritoryId(pTerritoryPairDao.getChildTerritoryId());
		
		if (pTerritoryPairDao.getParentTerritory() != null) {
			lRes.setParentTerritory(build(pTerritoryPairDao.getParentTerritory(), pWithOrganisms));
		}
		
		if (pTerritoryPairDao.getChildTerritory() != null) {
			lRes.setChildTerritory(build(pTerritoryPairDao.getChildTerritory(), pWithOrganisms));
		}
		
		return lRes;
	}
	
	/**
	 * Only the two territory ids are copied back; the territory objects themselves are not set on
	 * the entity.
	 */
	public TerritoryPairDao map(TerritoryPairDto pTerritoryPair) throws SispeaException {
		TerritoryPairDao lRes = new TerritoryPairDao();
		lRes.setParentTerritoryId(pTerritoryPair.getParentTerritoryId());
		lRes.setChildTerritoryId(pTerritoryPair.getChildTerritoryId());
		
		return lRes;
	}

	/**
	 * A null result list gives null instead of an empty list; the reverse map below behaves the
	 * same way.
	 */
	public List<SearchTerritoryResultDto> build(List<SearchTerritoryResult> pResult, Boolean pWithOrganisms) throws SispeaException {
		List<SearchTerritoryResultDto> lRes = null;
	
		if (pResult != null) {
			lRes = new ArrayList<SearchTerritoryResultDto>();
			
			for(SearchTerritoryResult lSearchTerritoryResult : pResult) {
				lRes.add(build(lSearchTerritoryResult, pWithOrganisms));
			}
		}
		
		return lRes;
	}
	
	public List<SearchTerritoryResult> map(List<SearchTerritoryResultDto> pResult) throws SispeaException {
		List<SearchTerritoryResult> lRes = null;
	
		if (pResult != null) {
			lRes = new ArrayList<SearchTerritoryResult>();
			
			for(SearchTerritoryResultDto lSearchTerritoryResult : pResult) {
				lRes.add(map(lSearchTerritoryResult));
			}
		}
		
		return lRes;
	}

	/**
	 * Converts query, pairs and count; the pairs use the same organism option.
	 */
	public SearchTerritoryResultDto build(SearchTerritoryResult pResult, Boolean pWithOrganisms) throws SispeaException {
		SearchTerritoryResultDto lRes = null;
		
		if (pResult != null) {
			lRes = new SearchTerritoryResultDto();
			
			lRes.setQuery(build(pResult.getQuery()));
			lRes.setPairs(build(pResult.getPairs(), pWithOrganisms));
			lRes.setCount(pResult.getCount());
		}
		
		return lRes;
	}

	/**
	 * Copies the parameters and query text as they are, in either direction.
	 */
	public SispeaTerritoryQueryDto build(SispeaTerritoryQuery pQuery) {
		SispeaTerritoryQueryDto lRes = null;
		
		if (pQuery != null) {
			lRes = new SispeaTerritoryQueryDto();
			
			lRes.setParams(pQuery.getParams());
			lRes.setStrQuery(pQuery.getStrQuery());
		}
		
		return lRes;
	}
	
	public SispeaTerritoryQuery map(SispeaTerritoryQueryDto pQuery) {
		SispeaTerritoryQuery lRes = null;
	
		if (pQuery != null) {
			lRes = new SispeaTerritoryQuery();

			lRes.setParams(pQuery.getParams());
			lRes.setStrQuery(pQuery.getStrQuery());
		}
		
		return lRes;
	}

	public SearchTerritoryResult map(SearchTerritoryResultDto pResult) throws SispeaException {
		SearchTerritoryResult lRes = null;

		if (pResult != null) {
			lRes = new SearchTerritoryResult();
			
			lRes.setQuery(map(pResult.getQuery()));
			lRes.setPairs(map(pResult.getPairs()));
			lRes.setCount(pResult.getCount());
		}
		
		return lRes;
	}

	/**
	 * Overwrites every address field, including with null values from the DTO.
	 */
	public void map(AddressDto pMAddr, Address pTAddr)
	{
		pTAddr.setFirstaddress(pMAddr.getFirstAddress());
		pTAddr.setSecondaddress(pMAddr.getSecondAddress());
		pTAddr.setCityAddress(pMAddr.getCity());
		pTAddr.setZipCodeAddress(pMAddr.getZipCode());
		pTAddr.setPhone(pMAddr.getPhone());
	}
	
	/**
	 * Sets the collectivity type and its CCSPL code; an RPQS is created and persisted only when
	 * pMapRpqs is set.
	 */
	public void map(CollectivityDto pMCollectivity, Collectivity pTCollectivity, RPQSDto pRpqs, boolean pMapRpqs) throws SispeaException
	{
		TypeCollectivity colType = collectivityTypeDao.findById(pMCollectivity.getCollType().getDbId());
		pTCollectivity.setTypeCollectivity(colType);
		pTCollectivity.setCcspl(pMCollectivity.getCcsplType().getDbId().shortValue());
		
		if (pMapRpqs) {
			Rpqs lDbRpqs = map(pRpqs, pTCollectivity);
			this.rpqsDao.persist(lDbRpqs);
		}
	}
	
	/**
	 * Builds a new RPQS entity for the collectivity. Without a type the RPQS gets the None code
	 * and no file or MIME type; with a type, the DTO file is converted to stored content.
	 */
	public Rpqs map(RPQSDto pRpqs, Collectivity pDbCollectivity) throws SispeaException
	{
		Rpqs lRes = new Rpqs();
		lRes.setExercise(this.map(pRpqs.getExercise()));
		lRes.setCollectivity(pDbCollectivity);
		lRes.setRpqsName(pRpqs.getName());
		lRes.setLinkRpqs(pRpqs.getLink());
		lRes.setFileName(pRpqs.getFilename());
		
		if (pRpqs.getType() == null) {
			lRes.setRpqsType(RPQSType.None.getDbCode().shortValue());
			lRes.setFileRpqs(null);
			lRes.setMimeType(null);
		} else {
			lRes.setRpqsType(pRpqs.getType().getDbCode().shortValue());
			lRes.setFileRpqs(this.fileConverter.convertToBlob(pRpqs.getFile()));
			lRes.setMimeType(pRpqs.getContentType());
		}
		
		return lRes;
	}

	/**
	 * Builds a detached exercise entity with the DTO id, state and year; null gives null.
	 */
	public Exercise map(ExerciseDto pExercise) throws SispeaException {
		Exercise lRes = null;
		
		if (pExercise != null) {
			lRes = new Exercise();
			lRes.setIdExercise(pExercise.getId().shortValue());
			lRes.setStateExercise(Integer.valueOf(pExercise.getState().getId()).shortValue());
			lRes.setYear(pExercise.getYear());
		}
		
		return lRes;
	}

	/**
	 * Copies only the name, leaving the creator and organisms of the territory untouched.
	 */
	public void mapName(TerritoryDto pMTerritory, Territory pTTerritory)
	{
		pTTerritory.setNameTerritory(pMTerritory.getName());
	}
	
	/**
	 * Replaces the territory's organisms entirely: the set is cleared and each DTO organism is
	 * reloaded by id and added back.
	 */
	public void map(TerritoryDto pMTerritory, Territory pTTerritory)
	{
		pTTerritory.setNameTerritory(pMTerritory.getName());
		pTTerritory.setCreator(pMTerritory.getCreator());
		pTTerritory.clearAllOrganisms();
		
		for (OrganismDto lMOrg : pMTerritory.getOrganisms()) {
			Organism lTOrg = organismDao.findById(lMOrg.getId());
			pTTerritory.addOrganism(lTOrg);
		}
	}
	
	/**
	 * Copies name, SIREN, link and comment. The address is written only when the DTO has one; an
	 * organism without address first gets a new one.
	 */
	public void map(OrganismDto pMOrg, Organism pTOrg)
	{
		pTOrg.setName(pMOrg.getName());
		pTOrg.setSiren(pMOrg.getSirenCode());
		pTOrg.setLink(pMOrg.getLink());
		pTOrg.setComment(pMOrg.getComment());
		
		if (pMOrg.getAddress() != null) {
			if (pTOrg.getAddress() == null) {
				Address tAddr = new Address();
				// The new address is linked through addOrganism, and the next line reads it back
				// through getAddress().
				tAddr.addOrganism(pTOrg);
			}
			map(pMOrg.getAddress(), pTOrg.getAddress());
		}
	}
	
	/**
	 * Copies code, UGE code and the obsolete flag and year. A null obsolete year clears the stored
	 * year.
	 */
	public void map(SPEADto pMSpea, Spea pTSpea)
	{		
		pTSpea.setCodeSpea(pMSpea.getCode());
		pTSpea.setCodeUge(pMSpea.getCodeUge());
	
		pTSpea.setObsolete(NumberUtils.booleanToByte(pMSpea.isObsolete()));
		if(pMSpea.getObsoleteYear()==null) {
			pTSpea.setObsoleteYear(null);
		} else {
			pTSpea.setObsoleteYear(Integer.valueOf(pMSpea.getObsoleteYear()).shortValue());
		}		
	}
	
	/**
	 * Copies the file fields onto an equipment entity; a null function id keeps the stored
	 * function.
	 */
	public void map(fr.ralrario.sispea.service.referential.EquipmentDto pMEquipment, Equipment pTEquipment, Short pCurrentExerciseYear, boolean pImportingEquipmentReferential) throws SispeaException {
		pTEquipment.setIdGspDdafEquipment(pMEquipment.getDdtGspId());
		pTEquipment.setCodeSandre(pMEquipment.getSandreCode());
		pTEquipment.setCodeSiseau(pMEquipment.getSiseauCode());
		if(pMEquipment.getFunctionId() != null) {
			pTEquipment.setIdFunction(pMEquipment.getFunctionId().getDbId());
		}
		pTEquipment.setNameEquipment(pMEquipment.getName());
		
		pTEquipment.setObsolete(NumberUtils.booleanToByte(pMEquipment.getObsolete()));
		pTEquipment.setObsoleteEquipmentYear(pMEquipment.getObsoleteYear());
		
		// An obsolete year at or before the current exercise year forces the flag to 1, whatever
		// flag the DTO carries: obsolete year 2018 with exercise 2019 gives obsolete, while 2020
		// with exercise 2019 keeps the DTO flag.
		if((pTEquipment.getObsoleteEquipmentYear() != null) && (pCurrentExerciseYear != null) && (pTEquipment.getObsoleteEquipmentYear() <= pCurrentExerciseYear)) {
			pTEquipment.setObsolete(Integer.valueOf(1).byteValue());
		}
		
		// Technology, commissioning date, capacity, municipality and reception environment are
		// written only when the equipment referential is being imported.
		if(pImportingEquipmentReferential) {
			// Update equipment referential data
			pTEquipment.setTechnology(pMEquipment.getTechnology());
			pTEquipment.setCommissioningDate(pMEquipment.getCommissioningDate());
			pTEquipment.setCapacity(pMEquipment.getCapacity());
			pTEquipment.setMunicipalityINSEE(pMEquipment.getMunicipalityINSEE());
			pTEquipment.setReceptionEnvironment(pMEquipment.getReceptionEnvironment());
            pTEquipment.setReceptionEnvironmentType(pMEquipment.getReceptionEnvironmentType());
		}
	}

	protected void map(ManagementModeDto pMManagementMode, ManagementMode pTManagementMode) {
		pTManagementMode.setEndDate(pMManagementMode.getEndingDate());
		
		// The type is reloaded from its table by the DTO type id narrowed to a byte.
		TypeManagementMode typeManagementMode = managementModeTypeDao.findById(pMManagementMode.getTypeId().byteValue());
		pTManagementMode.setTypeManagementMode(typeManagementMode);
	}
	
	/**
	 * Reuses the selection of this user and territory if one exists, otherwise creates one; in
	 * both cases user and territory are reloaded and set again.
	 */
	public Selection mapSelection(UserDto pUser, TerritoryDto pTerritory)
	{
		Selection lRes = selectionDao.findByUserIdAndTerritoryId(pUser.getId(), pTerritory.getId());
		if (lRes == null) {
			lRes = new Selection();
		}
		
		Territory lDBTerritory = territoryDao.findById(pTerritory.getId());
		Person lPerson = personDao.findById(pUser.getId());
		
		lRes.setTerritory(lDBTerritory);
		lRes.setUser(lPerson);
		
		return lRes;
	}
	
	/**
	 * Returns the user's saved territory search that searchCompare matches, or a new one, filled
	 * from the DTO. The loop has no break, so when several match, the last one listed wins.
	 */
	public SearchTerritorys mapTerritorySearch(UserDto pUser, SearchTerritoryDto pSearch) throws SispeaException
	{
		SearchTerritorys lRes = null;
		
		List<SearchTerritorys> lSearches = searchTerritorysDao.findByUserId(pUser.getId());
		
		for (SearchTerritorys lSearchTerritorys : lSearches) {
			if(this.searchCompare(lSearchTerritorys, pSearch)) {
				lRes = lSearchTerritorys;
			}
		}
		
		if (lRes == null) {
			lRes = new SearchTerritorys();
		}
		
		Person lPerson = personDao.findById(pUser.getId());
		lRes.setUser(lPerson);
		lRes.setNameSearchTerritory(pSearch.getName());
		// A simple search stores the simple result fields; otherwise the result fields, exercise
		// id and lot status are stored.
		if(pSearch.getIsSimpleSearch()){
			lRes.setResultKeyword(pSearch.getSimpleResultKeywords());
			lRes.setResultTypeTerritory(build(pSearch.getSimpleResultType()));
			
		}else{
			lRes.setResultKeyword(pSearch.getResultKeywords());
			lRes.setResultTypeTerritory(build(pSearch.getResultType()));
			lRes.setSearchExerciseId(pSearch.getExerciseId());
			if(pSearch.getLotStatus() == null){
				lRes.setSearchLotStatus(null);
			}else{
				lRes.setSearchLotStatus(pSearch.getLotStatus().getId());
			}
		}
		lRes.setSearchKeyword(pSearch.getSearchKeywords());
		lRes.setSearchTypeTerritory(build(pSearch.getTerritoryType()));
		lRes.setTypeSearchTerritory(pSearch.getSimpleSearch());
		
		return lRes;
	}
	
	/**
	 * Same find-or-create pattern as mapTerritorySearch, applied to user searches; the last
	 * matching saved search wins.
	 */
	public SearchUsers mapUserSearch(UserDto pUser, UsersFilterDto pSearch) throws SispeaException
	{
		SearchUsers lRes = null;
		
		List<SearchUsers> lSearches = searchUsersDao.findByUserId(pUser.getId());
		
		for (SearchUsers lSearchUsers : lSearches) {
			if(this.searchUsersCompare(lSearchUsers, pSearch)) {
				lRes = lSearchUsers;
			}
		}
		
		if (lRes == null) {
			lRes = new SearchUsers();
		}
		
		Person lPerson = personDao.findById(pUser.getId());
		lRes.setUser(lPerson);
		lRes.setNameSearchPerson(pSearch.getName());
		lRes.setAdminLocalSearchPerson(pSearch.getAdminLocalId());
		lRes.setConnexionType(pSearch.getConnectionTypeId());
		lRes.setLoginSearchPerson(pSearch.getLogin());
		lRes.setMandatableSearchPerson(pSearch.getMandatableId());
		lRes.setTerritorySearchPerson(pSearch.getTerritory());
		lRes.setTypeSearchPerson(pSearch.getTypeId());
		lRes.setEMail(pSearch.getMail());
		return lRes;
	}	
	
	/**
	 * Two searches match when they have the same id, or when every criterion is equal. Empty
	 * keyword strings count as null, and keywords compare without regard to case.
	 */
	public boolean searchCompare(SearchTerritorys pSearchTerritorys, SearchTerritoryDto pSearch) throws SispeaException {
		
		boolean lIdEquals = false;
		boolean lResultKeyWordEquals = false;
		boolean lSearchKeyWordEquals = false;
		boolean lResultTypeEquals = false;
		boolean lSearchTypeEquals = false;
		boolean lExerciseIdEquals = false;
		boolean lLotStatusIdEquals = false;
		
		if(pSearch.getId() != null) {
			lIdEquals = (pSearch.getId().equals(pSearchTerritorys.getIdSearchTerritorys()));
		}

		String lModelResultKeyWord = pSearch.getResultKeywords();
		TerritoryType lModelResultType = pSearch.getResultType();
		
		// For a simple search the simple result fields are the ones compared.
		if (pSearch.getIsSimpleSearch()) {
			lModelResultKeyWord = pSearch.getSimpleResultKeywords();
			lModelResultType = pSearch.getSimpleResultType();
		}
			
		boolean lTypeEquals = (pSearchTerritorys.getTypeSearchTerritory() == pSearch.getSimpleSearch());

		if (lModelResultKeyWord != null && lModelResultKeyWord.length() == 0) {
			lModelResultKeyWord = null;
		}					

		if (pSearchTerritorys.getResultKeyword() == null && lModelResultKeyWord == null) {
			lResultKeyWordEquals = true;
		} else if (pSearchTerritorys.getResultKeyword() != null && pSearchTerritorys.getResultKeyword().equalsIgnoreCase(lModelResultKeyWord)) {
			lResultKeyWordEquals = true;
		}

		String lModelSearchKeyWord = pSearch.getSearchKeywords();
		if (lModelSearchKeyWord != null && lModelSearchKeyWord.length() == 0) {
			lModelSearchKeyWord = null;
		}

		if (pSearchTerritorys.getSearchKeyword() == null && lModelSearchKeyWord == null) {
			lSearchKeyWordEquals = true;
		} else if (pSearchTerritorys.getSearchKeyword() != null && pSearchTerritorys.getSearchKeyword().equalsIgnoreCase(lModelSearchKeyWord)) {
			lSearchKeyWordEquals = true;
		}			
				
		// The stored result type is converted to the enum before comparison; the enum values are
		// compared by identity.
		if (this.build(pSearchTerritorys.getResultTypeTerritory()) == lModelResultType) {
			lResultTypeEquals = true;
		}
		
		if (pSearchTerritorys.getSearchTypeTerritory() == null && pSearch.getTerritoryType() == null) {
			lSearchTypeEquals = true;
		} else if (pSearchTerritorys.getSearchTypeTerritory() != null && this.build(pSearchTerritorys.getSearchTypeTerritory()) == pSearch.getTerritoryType()) {
			lSearchTypeEquals = true;
		}
		
		// Two null exercise ids count as equal; a stored id compares with equals against the DTO
		// id.
		if (pSearchTerritorys.getSearchExerciseId() == null && pSearch.getExerciseId() == null) {
			lExerciseIdEquals = true;
		} else if (pSearchTerritorys.getSearchExerciseId() != null && pSearchTerritorys.getSearchExerciseId().equals(pSearch.getExerciseId()) ) {
			lExerciseIdEquals = true;
		}
		
		if (pSearchTerritorys.getSearchLotStatus() == null && pSearch.getLotStatusId() == null) {
			lLotStatusIdEquals = true;
		} else if (pSearchTerritorys.getSearchLotStatus() != null && pSearchTerritorys.getSearchLotStatus().equals(pSearch.getLotStatusId()) ) {
			lLotStatusIdEquals = true;
		}
		
		return ( lIdEquals || (lTypeEquals && lResultKeyWordEquals && lSearchKeyWordEquals && lResultTypeEquals && lSearchTypeEquals && lExerciseIdEquals && lLotStatusIdEquals));		
	}

	/**
	 * Compares a saved user search with a filter field by field. Text fields compare without
	 * regard to case, and a null stored field matches only a null filter field.
	 */
	public boolean searchUsersCompare(SearchUsers pSearchUsers, UsersFilterDto pSearch) throws SispeaException {
		
		boolean lNameEquals = false;
		boolean lLoginEquals = false;
		boolean lTerritoryEquals = false;
		boolean lConnexionEquals = false;
		boolean lTypeSearchPersonEquals = false;
		boolean lMandatableEquals = false;
		boolean lAdminLocalEquals = false;
		
		String lName = pSearch.getName();
		if(pSearchUsers.getNameSearchPerson() != null) {
			lNameEquals = pSearchUsers.getNameSearchPerson().equalsIgnoreCase(lName);
		} else if(pSearchUsers.getNameSearchPerson() == null && lName == null) {
			lNameEquals = true;
		}
		int lId = pSearch.getId();
		boolean lIdEquals = (pSearchUsers.getIdSearchUsers() == lId);
		String lLoginSearchPerson = pSearch.getLogin();
		if(pSearchUsers.getLoginSearchPerson() != null) {
			lLoginEquals = pSearchUsers.getLoginSearchPerson().equalsIgnoreCase(lLoginSearchPerson);
		} else if(pSearchUsers.getLoginSearchPerson() == null && lLoginSearchPerson == null){
			lLoginEquals = true;
		}
		String lTerritorySearchPerson = pSearch.getTerritory();
		if(pSearchUsers.getTerritorySearchPerson() != null) {
			lTerritoryEquals = pSearchUsers.getTerritorySearchPerson().equalsIgnoreCase(lTerritorySearchPerson);
		} else if(pSearchUsers.getTerritorySearchPerson() == null && lTerritorySearchPerson == null) {
			lTerritoryEquals = true;
		}
		Integer lConnexion = pSearch.getConnectionTypeId();
		if(pSearchUsers.getConnexionType() != null) {
			lConnexionEquals = (pSearchUsers.getConnexionType().intValue() == lConnexion.intValue());
		} else if(pSearchUsers.getConnexionType() == null && lConnexion == null) {
			lConnexionEquals = true;
		}
		Integer lTypeSearchPerson = pSearch.getTypeId();
		if(pSearchUsers.getTypeSearchPerson() != null) {
			lTypeSearchPersonEquals = pSearchUsers.getTypeSearchPerson().equals(lTypeSearchPerson);
		} else if(pSearchUsers.getTypeSearchPerson() == null && lTypeSearchPerson == null) {
			lTypeSearchPersonEquals = true;
		}
			
		Integer lMandatableSearchPerson = pSearch.getMandatableId();
		if(pSearchUsers.getMandatableSearchPerson() != null) {
			lMandatableEquals = (pSearchUsers.getMandatableSearchPerson().intValue() == lMandatableSearchPerson.intValue());
		} else if(pSearchUsers.getMandatableSearchPerson() == null && lMandatableSearchPerson == null) {
			lMandatableEquals = true;
		}
		Integer lAdminLocalSearchPerson = pSearch.getAdminLocalId();
		if(pSearchUsers.getAdminLocalSearchPerson() != null) {
			lAdminLocalEquals = (pSearchUsers.getAdminLocalSearchPerson().intValue() == lAdminLocalSearchPerson.intValue());
		} else if(pSearchUsers.getAdminLocalSearchPerson() == null && lAdminLocalSearchPerson == null) {
			lAdminLocalEquals = true;
		}
		
		return ( lIdEquals || (lLoginEquals && lTerritoryEquals && lConnexionEquals && lTypeSearchPersonEquals && lMandatableEquals && lAdminLocalEquals && lIdEquals && lNameEquals) );		
	}

	/**
	 * Makes the SPEA's missions for the exercise equal to the DTO's missions. For example, stored
	 * missions {1, 2} and file missions {2, 3} remove 1, keep 2 and add 3. Links of other
	 * exercises are not touched.
	 */
	protected void updateMissions(Spea pTSpea, Exercise pTExercise, SPEADto pMSpea) {
		Set<Long> modelMissionIds = new HashSet<Long>();
		for(MissionDto mission : pMSpea.getMissions().values()) {
			// The GSP id of each DTO mission is matched against the mission's database id.
			modelMissionIds.add(mission.getGspId());
		}
		
		// On parcourt les missions de la SPEA
		Iterator<SpeaMission> missionIter = pTSpea.getSpeaMissions().iterator();
		while (missionIter.hasNext()) {
			SpeaMission tSpeaMission = missionIter.next();
			if (tSpeaMission.getExercise().getYear() == pTExercise.getYear()) {
				// mission associée à l'exercice en cours
				Long dbMissionId = Integer.valueOf(tSpeaMission.getMission().getIdMission()).longValue();
				// Removing the id both detects that the mission is still wanted and leaves in the
				// set only the missions to add.
				boolean removed = modelMissionIds.remove(dbMissionId);
				if (!removed) {
					// mission plus associée, on la retire								
					missionIter.remove();
					speaMissionDao.delete(tSpeaMission);
				}
			}
		}
		// Removals are saved and flushed before the new links are created.
		speaDao.attachDirty(pTSpea);	
		speaDao.flush();
		// On ajoute les missions restantes
		for(Long mMissionId : modelMissionIds) {
			// The mission id is narrowed to a byte to look up the mission entity.
			Mission tMission = missionDao.findById(mMissionId.byteValue());
			SpeaMission tSpeaMission = new SpeaMission();
			tSpeaMission.setId(new SpeaMissionId(pTSpea.getIdOrganism(), tMission.getIdMission(), pTExercise.getIdExercise()));
			tSpeaMission.setExercise(pTExercise);
			tSpeaMission.setMission(tMission);
			// The new link is attached through addSpea and saved by the attachDirty call that
			// follows.
			tSpeaMission.addSpea(pTSpea);
		}
		
		speaDao.attachDirty(pTSpea);
	}

	/**
	 * Makes the SPEA's equipment links for the exercise match the file. Each file equipment is
	 * created, unlinked as obsolete, or checked and moved from another SPEA when allowed. Each is
	 * then mapped, persisted and linked. Stored equipments absent from the file are then treated
	 * as moved away, kept for another SPEA, or unlinked and possibly deleted. Messages report each
	 * move, refusal and deletion, and an obsolete SPEA is skipped entirely.
	 */
	protected void updateEquipments(Spea pTSpea, Exercise pTExercise, boolean pIsCurrentExercise, SPEADto pMSpea, boolean pNewSpea, Collection<EquipmentDto> pNewEquipments, Collection<Integer> pMovedEquipmentsIds, Collection<ExchangeMessageDto> pMessages, Collection<SPEADto> pSpeaListFromFile, boolean pImportingEquipmentReferential) throws SispeaException {
		
		// On récupère les DBids des Equipements existants et associés pour l'exercice en cours
		List<Integer> lSpeaEquipmentsDbIds = new ArrayList<Integer>();
		// Collects the equipment ids linked for this exercise; each equipment met in the file is
		// taken out, so the ids left at the end are those the file no longer lists.
		for(SpeaEquipment tSpeaEquipment : pTSpea.getSpeaEquipments()) {
			if (tSpeaEquipment.getExercise().getYear() == pTExercise.getYear()) {
				lSpeaEquipmentsDbIds.add(tSpeaEquipment.getEquipment().getIdEquipment());
			}
		}

		// On mets à jour la SPEA pour être sur d'avoir des données en base à jour
		speaDao.attachDirty(pTSpea);
		// Changes made earlier in the SPEA import are flushed before the equipment links are read
		// and changed.
		speaDao.flush();
		
		Integer dbCollectSpeaId = null;
		String  dbCollectSpeaName = null;
		
		// collectivity information
		for(CollectSpea lCollectSpea : pTSpea.getCollectSpeas()) {
			dbCollectSpeaId = lCollectSpea.getCollectivity().getOrganism().getIdOrganism();
			dbCollectSpeaName = lCollectSpea.getCollectivity().getOrganism().getName();			
		}
		
		// if the Spea is marked as obsolete, its equipments are not updated anymore
		if(!NumberUtils.numberToBoolean(pTSpea.getObsolete())) {
			// On parcourt les équipements de la SPEA du DDT (liste de fichier en entrée)
			boolean continueProcess;
			// Each flag is reset per equipment. continueProcess decides whether a link to this
			// SPEA is created, and lSpeaFoundForThisExercise records that a link for the exercise
			// already existed or that the equipment was handled as obsolete.
			for(fr.ralrario.sispea.service.referential.EquipmentDto mEquipment : pMSpea.getEquipments()) {
				continueProcess = false;
				boolean lSpeaFoundForThisExercise = false;
				boolean newEquipment = false;
				// Si l'équipement n'existe pas dans la base, on le crée et l'associe.
				Equipment tEquipment = equipmentDao.findByGspId(mEquipment.getDdtGspId(), mEquipment.getGspId());
				if (tEquipment == null) {
					// ne pas insérer un équipement déjà identifié comme obsolète dans l'année en cours
					if ((mEquipment.getObsoleteYear() != null) && (mEquipment.getObsoleteYear()<=pTExercise.getYear())) {
						// An unknown equipment already obsolete for the exercise is not created;
						// tEquipment stays null, so nothing below runs for it.
						logger.debug("The equipment (gspID=" +mEquipment.getGspId() + ") is marked as obsolete and won't be created");
					} else {				
						// création de l'équipement
						newEquipment = true;
						tEquipment = new Equipment();
						tEquipment.setIdGspDdafEquipment(mEquipment.getDdtGspId());
						tEquipment.setIdGspEquipment(mEquipment.getGspId());
						
						continueProcess = true;
					}
				} else if ((mEquipment.getObsoleteYear() != null) && (mEquipment.getObsoleteYear()<=pTExercise.getYear())) {
					logger.debug("The equipment (" + tEquipment.getIdEquipment() + ") is marked as obsolete. Delete its lots and spea links");
					
					pMessages.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), Integer.valueOf(tEquipment.getIdEquipment()).toString(), tEquipment.getNameEquipment(),"", MessageType.INFO, "fr.ralrario.sispea.exchange.obsolete.equiment", tEquipment.getNameEquipment(), mEquipment.getObsoleteYear().toString()));						
					
					// L'équipement est obsolète : on retire ses liens et ses lots sans données saisies
					// pour l'exercice d'obsolescence et les suivants
					continueProcess = false;
					// Marked as found so the check after persist does not create a new link for an
					// obsolete equipment.
					lSpeaFoundForThisExercise = true;
					List<Exercise> lExercises = exerciseDao.findAll();
					
					// exercices pour lesquels les liens de l'équipement seront supprimés
					List<Exercise> lExercisesToRemove = new ArrayList<Exercise>();
					
					for(Exercise lExercise : lExercises) {
						if (lExercise.getYear() >= mEquipment.getObsoleteYear()) {							
							if(dataFoundOnEquipment(tEquipment, lExercise)) {
								logger.debug("The equipment (" + tEquipment.getIdEquipment() + ") is marked as obsolete but has data for exercise " + lExercise.getYear() + ". Can't unlink for this exercise.");
								pMessages.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), Integer.valueOf(tEquipment.getIdEquipment()).toString(), tEquipment.getNameEquipment(),"", MessageType.WARN, "fr.ralrario.sispea.exchange.obsolete.equiment.hasdata", tEquipment.getNameEquipment(), mEquipment.getObsoleteYear().toString(), lExercise.getYear()));
							} else {
								// il n'y a pas de données sur cet exercice, on peut retirer l'équipement
								lExercisesToRemove.add(lExercise);
							}
						}
					}						
					
					// The removal covers this SPEA, the lots, and any other SPEA linked in those
					// exercises.
					removeEquipmentLinksAndLot(pTSpea, tEquipment, lExercisesToRemove);
											
					// On retire aussi l'équipement de ceux à désassocier à la fin du traitement
					Iterator<Integer> iterator = lSpeaEquipmentsDbIds.iterator();
					// The equipment came from the file, so it must not be handled again in the
					// final unlink pass.
					while(iterator.hasNext()) {
						Integer lDBEquId = iterator.next();
						if(lDBEquId.equals(tEquipment.getIdEquipment())) {
							iterator.remove();
						}							
					}
					
				} else {
					// A known, non-obsolete equipment that was obsolete before gets a warning,
					// since mapping it from the file will reset its flag.
					checkThatEquipmentWasNotObsolete(tEquipment, pTExercise.getYear(), pMessages);				
					
					// Vérification que l'équipement est bien associé à la SPEA pour l'exercice.
					Iterator<SpeaEquipment> iterator = tEquipment.getSpeaEquipments().iterator();					
					// Looks at the equipment's links for this exercise year; a link to another
					// SPEA triggers the move rules below.
					while(iterator.hasNext()) {
						SpeaEquipment lSpeaEquipment = iterator.next();
						
						if(lSpeaEquipment.getExercise().getYear() == pTExercise.getYear()) {
							Integer lSpeaId = lSpeaEquipment.getId().getIdOrganism(); 
							
							lSpeaFoundForThisExercise = true;
							
							// l'équipement est associé à une autre SPEA : on tente de le déplacer
							if (lSpeaId != null && !lSpeaId.equals(pTSpea.getIdOrganism())) {
								// With input data, the move is allowed only when the SPEA
								// currently holding the link has a lot for this exercise waiting
								// for input or in input.
								if (dataFoundOnEquipment(tEquipment, pTExercise)) {
									// l'équipement a des données : déplacement seulement si la SPEA est ouverte à la saisie
									if (checkIfEquipmentSpeaIsReadyForInput(lSpeaEquipment.getSpea(),pTExercise) ) {
										// Retrait des SpeaEquipment de l'équipement pour l'exercice dans l'ancienne SPEA
										Iterator<SpeaEquipment> iterator2 = lSpeaEquipment.getSpea().getSpeaEquipments().iterator();
										// The equipment's links for this year are removed from the
										// SPEA it leaves and from the SPEA being imported, so a
										// single new link can be created below.
										while(iterator2.hasNext()) {												
											SpeaEquipment lOldSpeaEquipment = iterator2.next();
											if(lOldSpeaEquipment.getExercise().getYear() == pTExercise.getYear()) {
												if(lOldSpeaEquipment.getId().getIdEquipment() == tEquipment.getIdEquipment()) {
													iterator2.remove();														
												}
											}												
										}																								
										
										// Retrait des SpeaEquipment de l'équipement pour l'exercice dans la SPEA en cours de traitement
										iterator2 = pTSpea.getSpeaEquipments().iterator();
										while(iterator2.hasNext()) {
											SpeaEquipment lOldSpeaEquipment = iterator2.next();
											if(lOldSpeaEquipment.getExercise().getYear() == pTExercise.getYear()) {
												if(lOldSpeaEquipment.getId().getIdEquipment() == tEquipment.getIdEquipment()) {
													iterator2.remove();														
												}
											}												
										}
										
										// Drops the link from the equipment side as well, through
										// the outer iterator so the loop can go on.
										iterator.remove();
										
										// rends la main à la mise à jour du lot
										pMovedEquipmentsIds.add(tEquipment.getIdEquipment());
																						
										logger.info("Equipment " + tEquipment.getIdEquipment() + " moved.");
										pMessages.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), Integer.valueOf(tEquipment.getIdEquipment()).toString(), tEquipment.getNameEquipment(),"", MessageType.INFO, "fr.ralrario.sispea.exchange.moved.equiments.to", tEquipment.getNameEquipment()));
										continueProcess = true;
										
									} else {
										// on annule le déplacement et on garde l'association actuelle
										continueProcess = false;
										// The move is refused and the existing link kept; since
										// found is already true, no new link is created below.
										logger.info("Equipment " + tEquipment.getIdEquipment() + " can't be moved : data existing");
										pMessages.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), Integer.valueOf(tEquipment.getIdEquipment()).toString(), tEquipment.getNameEquipment(),"", MessageType.WARN, "fr.ralrario.sispea.exchange.moved.not.equiments.existingValidatedData", tEquipment.getNameEquipment()));

									}
									
								} else if(checkIfEquipmentSpeaIsPublished(lSpeaEquipment.getSpea(),pTExercise)) {
									// La spea cible est déjà publiée, on annule le déplacement
									continueProcess = false;
									// Without data, a move is refused when the holding SPEA's lot
									// for this exercise is published.
									pMessages.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), Integer.valueOf(tEquipment.getIdEquipment()).toString(), tEquipment.getNameEquipment(),"", MessageType.WARN, "fr.ralrario.sispea.exchange.moved.not.equiments.destinationPublished", tEquipment.getNameEquipment(), lSpeaEquipment.getSpea().getIdOrganism(), lSpeaEquipment.getSpea().getOrganism().getName()));
									
								} else {
									// on a le droit de déplacer l'équipement
									
									// Retrait des SpeaEquipment de l'équipement pour l'exercice dans l'ancienne SPEA
									Iterator<SpeaEquipment> iterator2 = lSpeaEquipment.getSpea().getSpeaEquipments().iterator();
									while(iterator2.hasNext()) {												
										SpeaEquipment lOldSpeaEquipment = iterator2.next();
										if(lOldSpeaEquipment.getExercise().getYear() == pTExercise.getYear()) {
											if(lOldSpeaEquipment.getId().getIdEquipment() == tEquipment.getIdEquipment()) {
												iterator2.remove();														
											}
										}												
									}																								
									
									// Retrait des SpeaEquipment de l'équipement pour l'exercice dans la SPEA en cours de traitement
									iterator2 = pTSpea.getSpeaEquipments().iterator();
									while(iterator2.hasNext()) {
										SpeaEquipment lOldSpeaEquipment = iterator2.next();
										if(lOldSpeaEquipment.getExercise().getYear() == pTExercise.getYear()) {
											if(lOldSpeaEquipment.getId().getIdEquipment() == tEquipment.getIdEquipment()) {
												iterator2.remove();														
											}
										}												
									}

									iterator.remove();
									
									// rends la main à la mise à jour du lot
									pMovedEquipmentsIds.add(tEquipment.getIdEquipment());
																					
									logger.info("Equipment " + tEquipment.getIdEquipment() + " moved.");
									pMessages.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), Integer.valueOf(tEquipment.getIdEquipment()).toString(), tEquipment.getNameEquipment(),"", MessageType.INFO, "fr.ralrario.sispea.exchange.moved.equiments.to", tEquipment.getNameEquipment()));
									continueProcess = true;
								}
							}
						}
					}
					
					// l'équipement est traité : on le retire de ceux à désassocier
					Iterator<Integer> iterator1 = lSpeaEquipmentsDbIds.iterator();
					while(iterator1.hasNext()) {
						Integer lDBEquId = iterator1.next();
						if(lDBEquId.equals(tEquipment.getIdEquipment())) {
							iterator1.remove();
						}
							
					}
				}
				
				if(tEquipment != null) {
					try {
						// The file values are copied with the exercise year, so an obsolete year
						// at or before it marks the equipment obsolete.
						map(mEquipment, tEquipment, pTExercise.getYear(), pImportingEquipmentReferential);
					} catch (IllegalYearException e) {
						// An obsolete year that is not a valid exercise is reported and rethrown,
						// which ends the import of this SPEA.
						logger.info("Equipment " + tEquipment.getIdEquipment() + " can't be marked as obsolete : obsolete year is not a valid exercise.");
						pMessages.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), Integer.valueOf(tEquipment.getIdEquipment()).toString(), tEquipment.getNameEquipment(),"", MessageType.ERROR, "fr.ralrario.sispea.exchange.illegal.obsolete.year", tEquipment.getNameEquipment()));
						throw e;
					}
					equipmentDao.persist(tEquipment);
					// Flushed so the equipment has its generated id before a link key is built
					// from it.
					equipmentDao.flush();
					
					// An equipment with no link for this exercise, new or existing, always gets
					// one.
					if (!lSpeaFoundForThisExercise) {
						continueProcess = true;
					}
				}
				
				if (continueProcess) {
					// The new link is attached to both equipment and SPEA; its key is SPEA id,
					// equipment id and exercise id.
					SpeaEquipment tSpeaEquipment = new SpeaEquipment();
					tSpeaEquipment.setId(new SpeaEquipmentId(pTSpea.getIdOrganism(), tEquipment.getIdEquipment(), pTExercise.getIdExercise()));			
					tSpeaEquipment.addEquipment(tEquipment);
					tSpeaEquipment.setExercise(pTExercise);
					tSpeaEquipment.addSpea(pTSpea);
					// A link is reported as new when a new equipment joins an existing SPEA, or
					// when an equipment had no link for this exercise before.
					if (!pNewSpea && newEquipment) {
						pNewEquipments.add(new EquipmentDto(tSpeaEquipment.getId()));
					} else if (!lSpeaFoundForThisExercise) {
						pNewEquipments.add(new EquipmentDto(tSpeaEquipment.getId()));
					}
					
					// For an existing equipment on an existing SPEA, this exercise's equipment
					// lots still held by another SPEA's lot are moved to this SPEA's lot of the
					// exercise.
					if(!newEquipment && !pNewSpea) {
						// Rattachement des lots équipement de l'exercice au lot de la SPEA en cours
						for(LotEquipment lLotEquipment : tEquipment.getLotEquipments()) {
							// we can't update our own lot
							if((lLotEquipment.getLotSpea().getExercise().getIdExercise() == pTExercise.getIdExercise()) && lLotEquipment.getLotSpea().getSpea().getIdOrganism() != pTSpea.getIdOrganism()) {
								for(LotSpea lLotSpea : pTSpea.getLotSpeas()) {
									if(lLotSpea.getExercise().getIdExercise() == pTExercise.getIdExercise()) {									
										// we are in the exercice's lot, so we can update it
										lLotEquipment.setLotSpea(lLotSpea);
										equipmentLotDao.flush();
										logger.debug("Rebinding data for equipment " + tEquipment.getIdEquipment() + " with data of spea " + pTSpea.getIdOrganism() + " for " + pTExercise.getYear());
									}
								}
							}
						}
					}
				}			
			} // fin de boucle tous les équipements de la SPEA			
		
			// Any remaining equipment ids are deassociated to the SPEA
			for (Integer lRemovedEquipmentId : lSpeaEquipmentsDbIds) {
				Equipment tEquipment = equipmentDao.findById(lRemovedEquipmentId);

				// On regarde si l'équipement a été déplacé ?			
				boolean lMoved = checkIfEquipmentMoved(tEquipment, pTSpea, pMovedEquipmentsIds, pSpeaListFromFile);
				
				// L'équipement est-il rattaché à une autre SPEA du fichier ?
				boolean lIsToMove = false;
				// Returns the GSP id of another SPEA of the file that lists this equipment, or
				// null when the equipment was already moved or no other SPEA lists it.
				Long speaDestinationGspId = checkIfEquipmentIsToBeMoved(tEquipment, pTSpea, pMovedEquipmentsIds, pSpeaListFromFile);
				
				if((speaDestinationGspId != null)) {
					// The destination is looked up under the same DDT as the processed SPEA.
					Spea lDestSpea = speaDao.findByGspId(pTSpea.getOrganism().getIdGspDdafOrganism(), speaDestinationGspId);
					if ((lDestSpea != null)) {
						lIsToMove = true;
						
						// This block only adds warnings; the link itself is left for the
						// destination SPEA's import, since lIsToMove is already set.
						LotSpea lDestDbLot = speaLotDao.findFromIds(Integer.valueOf(pTExercise.getIdExercise()), lDestSpea.getIdOrganism());
						if((lDestDbLot != null)) {
							// La spea cible existe, avec un lotspea pour l'exercice.
							
							if (dataFoundOnEquipment(tEquipment, pTExercise)) {
								// la spea cible n'est pas ouverte à la saisie : l'équipement ne peut être déplacé
								if (!checkIfEquipmentSpeaIsReadyForInput(lDestDbLot.getSpea(),pTExercise)) {
									pMessages.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), Integer.valueOf(tEquipment.getIdEquipment()).toString(), tEquipment.getNameEquipment(),"", MessageType.WARN, "fr.ralrario.sispea.exchange.moved.not.equiments.existingValidatedData", tEquipment.getNameEquipment(), lDestSpea.getIdOrganism(), lDestSpea.getOrganism().getName()));
								}
								
							} else if (lDestDbLot.getStatusLot()==SPEALotStatus.Published.getId().shortValue()) {
								// la spea cible est déjà publiée
								pMessages.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), Integer.valueOf(tEquipment.getIdEquipment()).toString(), tEquipment.getNameEquipment(),"", MessageType.WARN, "fr.ralrario.sispea.exchange.moved.not.equiments.destinationPublished", tEquipment.getNameEquipment(), lDestSpea.getIdOrganism(), lDestSpea.getOrganism().getName()));
							}
						}
					}
				}								
				
				// A moved equipment without data in this exercise loses only its link to this SPEA
				// for the exercise; the new SPEA keeps its own link.
				if ((lMoved) && !dataFoundOnEquipment(tEquipment, pTExercise)) {
					// l'équipement a été déplacé : on supprime les liens de la SPEA pour l'exercice
					Iterator<SpeaEquipment> iterator = pTSpea.getSpeaEquipments().iterator();
					while(iterator.hasNext()) {
						SpeaEquipment tSpeaEquipment = iterator.next();
						if(tSpeaEquipment.getExercise().getYear() == pTExercise.getYear() && tSpeaEquipment.getEquipment().getIdEquipment() == tEquipment.getIdEquipment()) {
							iterator.remove();
						}
					}
					
					logger.info("Equipment " + tEquipment.getIdEquipment() + " moved.");
					pMessages.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), Integer.valueOf(tEquipment.getIdEquipment()).toString(), tEquipment.getNameEquipment(),"", MessageType.INFO, "fr.ralrario.sispea.exchange.moved.equiments.from", tEquipment.getNameEquipment()));
				} else if (lIsToMove) {
					// pas d'action à faire
					
				} else {
					// On retire l'association de l'équipement avec cette spea
					// pour l'exercice en cours et les antérieurs sans données saisies
					List<Exercise> lExercises = exerciseDao.findAll();
					List<Exercise> lExercisesToRemove = new ArrayList<Exercise>();		
					for(Exercise lExercise : lExercises) {				
						if (lExercise.getYear() <= pTExercise.getYear()) {
							if(!dataFoundOnEquipment(tEquipment, lExercise)) {
								lExercisesToRemove.add(lExercise);
							}						
						}
					}
					
					removeEquipmentLinksAndLot(pTSpea, tEquipment, lExercisesToRemove);			
					// Deletion is considered only when the current exercise is imported, and only
					// for an equipment without data in any exercise.
					if (pIsCurrentExercise) {
						// Suppression de l'équipement s'il n'a de données sur aucun exercice
						if(!dataFoundOnEquipment(tEquipment, null)) {
							equipmentDao.delete(tEquipment);
							equipmentDao.flush();
							logger.info("Equipment " + tEquipment.getIdEquipment() + " deleted.");
							pMessages.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), Integer.valueOf(tEquipment.getIdEquipment()).toString(), tEquipment.getNameEquipment(),"", MessageType.INFO, "fr.ralrario.sispea.exchange.cleaned.equiments", tEquipment.getNameEquipment()));
						} else {
							logger.info("Equipment " + tEquipment.getIdEquipment() + " can't be deleted : data existing");
							pMessages.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), Integer.valueOf(tEquipment.getIdEquipment()).toString(), tEquipment.getNameEquipment(),"", MessageType.WARN, "fr.ralrario.sispea.exchange.cleaned.not.equiments", tEquipment.getNameEquipment()));						
						}		
					}
				}		
			}
			// On met à jour la SPEA pour être sur d'être à jour
			speaDao.attachDirty(pTSpea);		
		}
	}
	
	/**
	 * Remove any link between an equipment a SPEA for given exercices. Also removed all data linked to the equipment for all given exercices
	 * @param pTSpea
	 * @param tEquipment
	 * @param pExercises
	 */
	protected void removeEquipmentLinksAndLot(Spea pTSpea, Equipment tEquipment, List<Exercise> pExercises) {
		// Handles one exercise at a time: the equipment's lots of that exercise, its link to this
		// SPEA, then its links to other SPEAs. Each exercise ends with a flush.
		for(Exercise lExercise : pExercises) {
			// on parcours tous les lots de l'équipement
			Iterator<LotEquipment> iterator2 = tEquipment.getLotEquipments().iterator();
			while(iterator2.hasNext()) {
				LotEquipment lLot = iterator2.next();
				LotSpea lLotSpea = lLot.getLotSpea();
				// An equipment lot of this exercise is taken out of its SPEA lot and deleted; a
				// lot with no SPEA lot is deleted whatever the exercise.
				if ((lLotSpea != null)&&(lLotSpea.getExercise().getIdExercise() == lExercise.getIdExercise())) {					
					Iterator<LotEquipment> iteratorLot = lLotSpea.getLotEquipments().iterator();
					while(iteratorLot.hasNext()) {
						LotEquipment lLotEquipment = iteratorLot.next();
						if (lLotEquipment.getEquipment().getIdEquipment() == tEquipment.getIdEquipment()) {
							iteratorLot.remove();
						}
					}
					
					iterator2.remove(); 
					equipmentLotDao.delete(lLot);
				} else if (lLotSpea == null){
					iterator2.remove(); 
					equipmentLotDao.delete(lLot);
				}
			}
			equipmentLotDao.flush();
				
			// SpeaEquipment	
			Iterator<SpeaEquipment> iterator = pTSpea.getSpeaEquipments().iterator();
			while(iterator.hasNext()) {
				SpeaEquipment tSpeaEquipment = iterator.next();
				if(tSpeaEquipment.getEquipment().getIdEquipment() == tEquipment.getIdEquipment()) {
					if(tSpeaEquipment.getExercise().getIdExercise() == lExercise.getIdExercise()) {
						iterator.remove();								
					}										
				}
			}
			
			
			// maintenant nous bouclons sur toutes les speaEquipment de l'équipement pour tracer qui est associé à autre part
			Iterator<SpeaEquipment> iteratorSpea = tEquipment.getSpeaEquipments().iterator();						
			// Every link of the equipment for this exercise is dropped from the equipment side,
			// and from the other SPEA's side when that SPEA is not the one processed.
			while(iteratorSpea.hasNext()) {
				SpeaEquipment tSpeaEquipment = iteratorSpea.next();
				
				if(tSpeaEquipment.getExercise().getIdExercise() == lExercise.getIdExercise()) {
					Spea lOtherSpea = tSpeaEquipment.getSpea();
					
					if (lOtherSpea.getIdOrganism() != pTSpea.getIdOrganism()) {
						// nous avons une autre spea, je vais chercher si j'ai une entrée d'équipment dans ce speaequipment
						boolean lSomethingRemoved = false;
						Iterator<SpeaEquipment> iterator3 = lOtherSpea.getSpeaEquipments().iterator();						
						while(iterator3.hasNext()) {
							SpeaEquipment tOtherSpeaEquipment = iterator3.next();
							// nous trouvons notre equipement, nous le retirons donc de la spea cible
							if(tOtherSpeaEquipment.getEquipment().getIdEquipment() == tEquipment.getIdEquipment()) {
								if(tOtherSpeaEquipment.getExercise().getIdExercise() == lExercise.getIdExercise()) {
									iterator3.remove();
									lSomethingRemoved = true;								
								}									
							}
						}
						// la spea étrangère modifiée doit être attachée
						if (lSomethingRemoved) {
							// Only another SPEA that actually lost a link is saved.
							speaDao.attachDirty(lOtherSpea);
						}
					}
					
					// pour finir nous retirons le lien côté équipement
					iteratorSpea.remove();
				}
				
			}
			
			// Ne pas oublier pour finir d'attacher notre spea !					
			speaDao.attachDirty(pTSpea);
			speaDao.flush();
		}
	}	
	
	/**
	 * The equipment counts as moved only when its id was recorded during this import; the
	 * processed SPEA and file list are not used.
	 */
	protected boolean checkIfEquipmentMoved(Equipment tEquipment,	Spea pSpeaProcessed, Collection<Integer> pMovedEquipmentsIds, Collection<SPEADto> pSpeaListFromFile) {
		return pMovedEquipmentsIds.contains(tEquipment.getIdEquipment());
	}
	
	protected Long checkIfEquipmentIsToBeMoved(Equipment tEquipment, Spea pSpeaProcessed, Collection<Integer> pMovedEquipmentsIds, Collection<SPEADto> pSpeaListFromFile) {
		// An equipment already moved in this import is never reported as to be moved again.
		if (pMovedEquipmentsIds.contains(tEquipment.getIdEquipment())) {
			return null;
		}
		for(SPEADto lSpeaFromFile :pSpeaListFromFile) {
			for(fr.ralrario.sispea.service.referential.EquipmentDto lEquipmentFromFile : lSpeaFromFile.getEquipments()) {
				// Matches the equipment GSP id in another SPEA of the file, skipping the processed
				// SPEA by comparing GSP ids; the first match is returned.
				if ( (tEquipment.getIdGspEquipment().equals(lEquipmentFromFile.getGspId())) && (!pSpeaProcessed.getOrganism().getIdGsp().equals(lSpeaFromFile.getGspId()))     ) {
					return lSpeaFromFile.getGspId();
				}
			}
		}
		
		return null;
	}

	/**
	 * True when any lot of the SPEA for the exercise is waiting for input or has input in
	 * progress.
	 */
	protected boolean checkIfEquipmentSpeaIsReadyForInput(Spea pSpea, Exercise pExercice) {
		boolean lRes = false;
		
		for(LotSpea lLot : pSpea.getLotSpeas()) {
			if(lLot.getExercise().getIdExercise() == pExercice.getIdExercise() && (lLot.getStatusLot() == SPEALotStatus.WaitingForInput.getId().shortValue() || lLot.getStatusLot() == SPEALotStatus.InputInProgress.getId().shortValue()) ) {
				lRes = true;
			}
		}
		return lRes;
	}
	
	protected boolean checkIfEquipmentSpeaIsPublished(Spea pSpea, Exercise pExercice) {
		boolean lRes = false;
		
		if (pSpea.getIdOrganism()==182909||pSpea.getIdOrganism()==182912) {
			System.out.println("");
		}
		
		// True when any lot of the SPEA for the exercise has the published status.
		for(LotSpea lLot : pSpea.getLotSpeas()) {
			if(lLot.getExercise().getIdExercise() == pExercice.getIdExercise() && (lLot.getStatusLot() == SPEALotStatus.Published.getId().shortValue() ) ) {
				lRes = true;
			}
		}
		return lRes;
	}
	
	private final void checkThatEquipmentWasNotObsolete(Equipment pEquipment, Short pCurrentExerciceYear, Collection<ExchangeMessageDto> pMessages) {
		// Uses the equipment's own rule for obsolescence at the given year; the warning message
		// carries the equipment id.
		if(pEquipment.getObsoleteAsBoolean(pCurrentExerciceYear)) {
			logger.info("Equipment " + pEquipment.getIdEquipment() + " was previously marked as obsolete. It status will be changed as no-obsolete.");
			ExchangeMessageDto lMessage = new ExchangeMessageDto("", MessageType.WARN, "fr.ralrario.sispea.exchange.previously.obsolete.equipment");
			lMessage.addArgument(pEquipment.getIdEquipment());
			pMessages.add(lMessage );
		}
	}

	/**
	 * If lExercise is null, all exercices will be tested
	 * @param lEquipment
	 * @param lExercise
	 * @return
	 */
	protected boolean dataFoundOnEquipment(Equipment lEquipment, Exercise lExercise) {
		// With an exercise, only equipment lots of the same year are checked; null checks every
		// lot.
		boolean lRes = false;
		
		Iterator<LotEquipment> iterator = lEquipment.getLotEquipments().iterator();
		
		while(iterator.hasNext() && !lRes) {
			boolean lProcessChecking = false; 			
			LotEquipment lLotEquipment = iterator.next();
			
			if (lExercise == null) {
				lProcessChecking = true;
			} else if (lLotEquipment.getLotSpea().getExercise().getYear() == lExercise.getYear()) {
				lProcessChecking = true;
			}
			
			if (lProcessChecking) {
				Iterator<IpEquipmentValue> iterator2 = lLotEquipment.getIpEquipmentValues().iterator();
				while(iterator2.hasNext() && !lRes) {
					IpEquipmentValue lIpEquipmentValue = iterator2.next();
					Double lValue = lIpEquipmentValue.getIpEquipmentValue();
					// A value counts as data when it is non-null and differs from
					// NumberUtils.DEFAULT_EMPTY_FLOAT_VALUE; the search stops at the first such IP
					// or VP value.
					if (lValue != null && !lValue.equals(NumberUtils.DEFAULT_EMPTY_FLOAT_VALUE)) {
						lRes = true;
					}
				}
				Iterator<VpEquipmentValue> iterator2bis = lLotEquipment.getVpEquipmentValues().iterator();
				while(iterator2bis.hasNext() && !lRes) {
					
					VpEquipmentValue lVpEquipmentValue = iterator2bis.next();
					Double lValue = lVpEquipmentValue.getVpEquipmentValue();
					
					if (lValue != null && !lValue.equals(NumberUtils.DEFAULT_EMPTY_FLOAT_VALUE)) {
						lRes = true;						
					}
				}
			}
		}				
		
		return lRes;
	}
	
	/**
	 * Makes the management mode of the exercise match the DTO. An existing mode is updated in
	 * place, a mode missing from the DTO is unlinked, and a new mode is created when none was
	 * linked. A removed mode is deleted only if no other link still uses it.
	 */
	protected void updateManagementMode(Spea pTSpea, Exercise pTExercise, SPEADto pMSpea)
	{
		ArrayList<ManagementMode> tModesToKeep = new ArrayList<ManagementMode>();
		ManagementMode tModeToDelete = null;
		
		boolean found = false;
		Iterator<SpeaMode> speaModeIter = pTSpea.getSpeaModes().iterator();
		while (speaModeIter.hasNext()) {
			SpeaMode tSpeaMode = speaModeIter.next();
			if (tSpeaMode.getExercise().getYear() == pTExercise.getYear()) {
				found = true;
				if (pMSpea.getManagementMode() == null) {
					// The link is deleted and flushed at once; its mode is kept aside and deleted
					// only if no other link still refers to it.
					speaModeIter.remove();					
					speaModeDao.delete(tSpeaMode);
					speaModeDao.flush();
					tModeToDelete = tSpeaMode.getManagementMode();
				} else {
					map(pMSpea.getManagementMode(), tSpeaMode.getManagementMode());
					// Modes of other exercises are kept too, so a mode shared across years is
					// never deleted.
					tModesToKeep.add(tSpeaMode.getManagementMode());
				}
			} else {
				tModesToKeep.add(tSpeaMode.getManagementMode());
			}
		}
		
		// For example, a mode used in 2019 and 2020 and removed for 2020 stays, because the 2019
		// link still lists it.
		if(tModeToDelete != null  && !tModesToKeep.contains(tModeToDelete)) {
			managementModeDao.delete(tModeToDelete);
			managementModeDao.flush();
		}
		
		// on sauve le manager management 
		speaDao.attachDirty(pTSpea);
		speaDao.flush();
		
		// Only when no link existed for the exercise: the new mode is persisted first so its id
		// can enter the link key.
		if (!found && pMSpea.getManagementMode() != null) {
			// Création d'un nouveau mode de gestion
			ManagementMode tManagementMode = new ManagementMode();
			map(pMSpea.getManagementMode(), tManagementMode);
			managementModeDao.persist(tManagementMode);
			
			SpeaMode tSpeaMode = new SpeaMode();
			tSpeaMode.setId(new SpeaModeId(pTSpea.getIdOrganism(), tManagementMode.getIdManagementMode(), pTExercise.getIdExercise()));
			tSpeaMode.setExercise(pTExercise);
			tSpeaMode.addSpea(pTSpea);
			tSpeaMode.setManagementMode(tManagementMode);
		}
	}
	
	/**
	 * Called by the SPEA import before the first persist; the body is empty, so the typology is
	 * left as it is.
	 */
	protected void updateTypology(Spea pTSpea) {
	}
	
	public DashBoardInfoType mapDashBoardInfoType(fr.ralrario.sispea.service.data.DashBoardInfoType pType) {
		DashBoardInfoType lRes = null;
		
		if (pType != null) {
			// Converts between the service and persistence dashboard type enums through their
			// shared id; null stays null.
			lRes = DashBoardInfoType.parseFromId(pType.getId());
		}
		
		return lRes;
	}
	
	public DashBoardInfoDto build(DashBoardInfo pDbInfo) throws SispeaException {
		DashBoardInfoDto lRes = null;
		
		if (pDbInfo != null) {
			// The last constructor argument is always false for a dashboard row read from the
			// database.
			lRes = new DashBoardInfoDto(pDbInfo.getStatId(), pDbInfo.getStatName(), pDbInfo.isStatIsLabelKey(), pDbInfo.getId(), pDbInfo.getName(), false);
			
			lRes.setValue(pDbInfo.getValue());
			lRes.setCount(pDbInfo.getCount());
			lRes.setCount2(pDbInfo.getCount2());
			lRes.setPopulationCount(pDbInfo.getPopulationCount());
		}
		
		return lRes;
	}
	
	/**
	 * A null or empty list gives an empty list; null rows are skipped.
	 */
	public List<DashBoardInfoDto> buildDashBoardInfos(List<DashBoardInfo> pDbInfos) throws SispeaException {
		List<DashBoardInfoDto> lRes = new ArrayList<DashBoardInfoDto>();
		
		if (pDbInfos != null && pDbInfos.size() > 0) {
			for (DashBoardInfo lDbInfo : pDbInfos) {
				DashBoardInfoDto lInfo = build(lDbInfo);
				if (lInfo != null) {
					lRes.add(lInfo);
				}
			}
		}
		
		return lRes;
	}
	
	public DashBoardAdminResultDto build(DashBoardAdminResult pDbInfo) throws SispeaException {
		DashBoardAdminResultDto lRes = null;
		
		if (pDbInfo != null) {
			OriginType lOriginType = OriginType.unknown;
			OriginInputType lOriginInputType = OriginInputType.unknown;
			// Missing origin values fall back to the unknown constants instead of being parsed.
			if(pDbInfo.getOriginType() != null) {
				lOriginType = OriginType.parse(pDbInfo.getOriginType());
			}
			if(pDbInfo.getOriginInputType() != null) {
				lOriginInputType = OriginInputType.parse(pDbInfo.getOriginInputType());
			}
			lRes = new DashBoardAdminResultDto(pDbInfo.getYear(), pDbInfo.getDDTCode(), pDbInfo.getCompetenceId(), pDbInfo.getStatusCode(), pDbInfo.getServicesCount(), pDbInfo.getPopulation(), lOriginType, lOriginInputType);
		}
		
		return lRes;
	}
	
	/**
	 * Same null and empty handling as buildDashBoardInfos.
	 */
	public List<DashBoardAdminResultDto> buildDashBoardAdminResults(List<DashBoardAdminResult> pDbInfos) throws SispeaException {
		List<DashBoardAdminResultDto> lRes = new ArrayList<DashBoardAdminResultDto>();
		
		if (pDbInfos != null && pDbInfos.size() > 0) {
			for (DashBoardAdminResult lDbInfo : pDbInfos) {
				DashBoardAdminResultDto lInfo = build(lDbInfo);
				if (lInfo != null) {
					lRes.add(lInfo);
				}
			}
		}
		
		return lRes;
	}
}
