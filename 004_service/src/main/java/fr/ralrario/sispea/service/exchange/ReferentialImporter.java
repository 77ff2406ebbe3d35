/*
 * Writes a referential file, already parsed into a SispeaDto, into the database through the DAOs,
 * and collects the messages shown to the user in the shared ImportParameters. validateReferential
 * drives the run in a fixed order: the DDT update date, then collectivities and their local
 * administrators, then SPEAs, then collectivity and SPEA memberships, then SPEA lots with
 * pertinent PI flags, and finally the DAO finalization step. When the file carries only an
 * equipment referential, it updates existing equipments instead. Most stages release their part of
 * the referential and flush and clear the Hibernate session, so later stages look entities up
 * again by GSP id. SPEA building fills newEquipments and movedEquipments, which lot building reads
 * afterwards, and the isCurrentExercise flag set at the start changes how SPEAs are marked
 * obsolete and deleted.
 */
package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.CollectSpea;
import fr.ralrario.sispea.mapping.Collectivity;
import fr.ralrario.sispea.mapping.Competence;
import fr.ralrario.sispea.mapping.DataDetail;
import fr.ralrario.sispea.mapping.Dc;
import fr.ralrario.sispea.mapping.DdeaDdaf;
import fr.ralrario.sispea.mapping.DdtUpdates;
import fr.ralrario.sispea.mapping.DdtUpdatesId;
import fr.ralrario.sispea.mapping.Equipment;
import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.Ip;
import fr.ralrario.sispea.mapping.IpEquipmentValue;
import fr.ralrario.sispea.mapping.IpValue;
import fr.ralrario.sispea.mapping.LotEquipment;
import fr.ralrario.sispea.mapping.LotSpea;
import fr.ralrario.sispea.mapping.MembCollect;
import fr.ralrario.sispea.mapping.MembCollectId;
import fr.ralrario.sispea.mapping.MembSpea;
import fr.ralrario.sispea.mapping.MembSpeaId;
import fr.ralrario.sispea.mapping.Municipality;
import fr.ralrario.sispea.mapping.Organism;
import fr.ralrario.sispea.mapping.Spea;
import fr.ralrario.sispea.mapping.SpeaEquipment;
import fr.ralrario.sispea.mapping.Territory;
import fr.ralrario.sispea.mapping.TypeOrganism;
import fr.ralrario.sispea.mapping.Vp;
import fr.ralrario.sispea.mapping.VpValue;
import fr.ralrario.sispea.mapping.dao.CollectivityDao;
import fr.ralrario.sispea.mapping.dao.DataDetailDao;
import fr.ralrario.sispea.mapping.dao.DcDao;
import fr.ralrario.sispea.mapping.dao.DdeaDdafDao;
import fr.ralrario.sispea.mapping.dao.ExerciseDao;
import fr.ralrario.sispea.mapping.dao.IpDao;
import fr.ralrario.sispea.mapping.dao.LotEquipmentDao;
import fr.ralrario.sispea.mapping.dao.LotSpeaDao;
import fr.ralrario.sispea.mapping.dao.MembCollectDao;
import fr.ralrario.sispea.mapping.dao.MunicipalityDao;
import fr.ralrario.sispea.mapping.dao.OrganismDao;
import fr.ralrario.sispea.mapping.dao.SpeaDao;
import fr.ralrario.sispea.mapping.dao.SpeaEquipmentDao;
import fr.ralrario.sispea.mapping.dao.TypeOrganismDao;
import fr.ralrario.sispea.mapping.dao.VpDao;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.builder.DataBuilder;
import fr.ralrario.sispea.service.builder.EquipmentDto;
import fr.ralrario.sispea.service.builder.ReferentialBuilder;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseState;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.exchange.message.CollectivityMessage;
import fr.ralrario.sispea.service.exchange.message.EquipmentMessage;
import fr.ralrario.sispea.service.exchange.message.SpeaMessage;
import fr.ralrario.sispea.service.referential.CollectivityDto;
import fr.ralrario.sispea.service.referential.CollectivityMemberDto;
import fr.ralrario.sispea.service.referential.CollectivityMembershipDto;
import fr.ralrario.sispea.service.referential.DDTDto;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.SPEAMembershipDto;
import fr.ralrario.sispea.service.referential.SpeaServedDto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.search.OrderByFieldDto;
import fr.ralrario.sispea.service.search.OrderByFieldType;
import fr.ralrario.sispea.service.search.SearchFieldsDto;
import fr.ralrario.sispea.service.search.UserOrderByFieldPossibility;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.service.user.UserType;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.NonUniqueObjectException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Imports the user's referential file.
 */
public class ReferentialImporter extends BaseImporter {

	private static final Logger	logger	= Logger.getLogger( ReferentialImporter.class );

	/**
	 * Converts between file DTOs and mapped entities in both directions; validateReferential
	 * resets it with reinit before any other use in a run.
	 */
	@Autowired
	protected ReferentialBuilder builder;

	/**
	 * Creates new SPEA and equipment lots and their PI, PV, CD and data detail value rows.
	 */
	@Autowired
	protected DataBuilder dataBuilder;

	@Autowired
	protected DcDao			cdDao;

	@Autowired
	protected CollectivityDao	collectivityDao;

	@Autowired
	protected MembCollectDao	collectMembershipDao;

	@Autowired
	protected DdeaDdafDao		ddafDao;

	@Autowired
	protected LotEquipmentDao	equipmentLotDao;

	@Autowired
	protected ExerciseDao		exerciseDao;

	@Autowired
	protected MunicipalityDao	municipalityDao;

	@Autowired
	protected OrganismDao		organismDao;

	@Autowired
	protected TypeOrganismDao	organismTypeDao;

	@Autowired
	protected IpDao			piDao;

	@Autowired
    protected DataDetailDao dataDetailDao;

	@Autowired
	protected VpDao			pvDao;

	@Autowired
	protected SpeaDao			speaDao;

	@Autowired
	protected SpeaEquipmentDao	speaEquipmentDao;

	@Autowired
	protected LotSpeaDao		speaLotDao;

    @Autowired
    protected ServiceMessages serviceMessages;
	
	/**
	 * Holds the parsed file, the commit flag, the session user and the message list; add() and
	 * every stage read and write it, and setParams replaces the default instance built in the
	 * constructor.
	 */
	private ImportParameters params;

	/**
	 * Number of SPEAs handled in saveSPEAPertinentPiAssociations between two session clears; the
	 * injected property value takes the place of the initial 20.
	 */
	@Value("${sispea.referentialImporter.clearSession}")
	private int clearSession = 20;
	
	/**
	 * List of equipments created during the import.
	 */
	private Collection<EquipmentDto> newEquipments;
	
	/**
	 * List of equipments moved during the import.
	 * These equipments are new on a SPEA from the point of view of SISPEA,
	 * but have already been imported and are present in another SPEA.
	 */
	private Collection<Integer> movedEquipments;
	
	/**
	 * Is it the current active exercise ?
	 */
	private boolean isCurrentExercise = false; 

	/**
	 * Default constructor, used to initialize beans.
	 */
	public ReferentialImporter() {
		// Default objects, so add() and the collections have a target before setParams supplies
		// the real parameters.
		params = new ImportParameters();
		newEquipments = new ArrayList<EquipmentDto>();
		movedEquipments = new ArrayList<Integer>();
	}

	/**
	 * Validate user's referential.
	 * 
	 * @throws SispeaException
	 */
	protected void validateReferential() throws SispeaException {

		// Runs before any other builder call of this import, so every build below starts after the
		// reset.
		builder.reinit();

		// check exercise exists
		Exercise tExercise = exerciseDao.findByYear( params.getSispea().getExercise().getYear() );
		// Without a matching exercise row nothing is written: an error message is queued and the
		// exception ends validation.
		if ( tExercise == null ) {
			add( new ExchangeMessageDto( "", MessageType.ERROR, "fr.ralrario.sispea.exchange.cannot.find.exercise.in.db", params
					.getSispea().getExercise().getYear() ) );
			throw new SispeaException( "Cannot find the " + params.getSispea().getExercise().getYear() + " exercise in the database." );
		}

		//check is current exercise
		if(tExercise.getStateExercise() == Integer.valueOf( ExerciseState.Current.getId()).shortValue()) {
			// Only an exercise in the Current state makes saveSPEAs mark and delete obsolete
			// SPEAs; the same flag goes to the SPEA builder and to finalizeReferentialImport.
			isCurrentExercise = true;
		}else {
			isCurrentExercise = false;
		}

		// clean referential input file

		if ( params.getSispea().getReferential() != null ) {

			// Runs before the DDT count check and may already add messages to the shared list.
			params.getSispea().getReferential().prepareForValidation( params.getSispea().getExercise(), params.getMessages() );

			// The referential must name exactly one DDT; with 0 or 2, for example, the count is
			// reported in the error message and the import stops.
			if ( params.getSispea().getReferential().getDdts().size() != 1 ) {
				add( new ExchangeMessageDto( "", MessageType.ERROR, "fr.ralrario.sispea.exchange.wrong.ddt.count", params.getSispea()
						.getReferential().getDdts().size() ) );
				throw new SispeaException( "There should be only one DDT in the uploaded referential." );
			}

			// load exercise
			params.getSispea().setExercise( builder.build( tExercise ) );

			// From here the exercise in the SispeaDto is the one built from the database row, so
			// saveDdt can read its id and year.
			saveDdt( params.getSispea() );

			// Collectivities and SPEAs must be saved before the membership stages, which look both
			// up again by GSP id and only warn when one is missing.
			saveCollectivities( params.isCommit(), params.getSispea(), params.getUser() );

			// saveSPEAs also fills newEquipments and movedEquipments through the builder; those
			// lists are read later by saveSPEAPertinentPiAssociations.
			saveSPEAs( params.isCommit(), tExercise.getIdExercise(), params.getSispea(), params.getUser() );

			saveCollectivityMemberships( tExercise.getIdExercise() );

			saveSpeaMemberships( tExercise.getIdExercise() );

			// Runs last because it needs the saved SPEAs, the new equipments and the SPEA to PI
			// map, which is still present at this point.
			saveSPEAPertinentPiAssociations( params.getSispea(), tExercise.getIdExercise() );

            // The SPEA to PI map is released only here, after its last reader.
            params.getSispea().getReferential().freeSpeaPiAssociations();//Help GC

            try{
                // A failure is logged, reported with the message text looked up through
                // serviceMessages, and rethrown as a new SispeaException carrying the same
                // message.
                organismDao.finalizeReferentialImport(isCurrentExercise);
            }catch(SispeaException lEx){
                logger.error("Could not finalizeReferentialImport",lEx);
                add( new ExchangeMessageDto( "", MessageType.ERROR, "fr.ralrario.sispea.exchange.cannot.finalize.general",serviceMessages.getMessage(lEx.getMessage()) ) );
                throw new SispeaException( lEx.getMessage());
            }
		}

		// import the equipment referential on its own
		else if ( params.getSispea().getEquipmentReferential() != null ) {
			// Reached only when there is no referential at all; a file with both parts takes the
			// branch above and never runs saveEquipments.
			saveEquipments( tExercise.getIdExercise(), params.getSispea() );
		}
	}

	/**
	 * Read the DDT ID and GSP ID informations.
	 * 
	 * @return a DDTDto object
	 * @throws SispeaException
	 */
	public DDTDto readDdt( ImportParameters pParams ) throws SispeaException {

		// Takes the DDT and GSP ids from the file and looks up the matching DDAF of the DDT
		// organism type; requires the referential to be present.
		DDTDto ddtFromFile = pParams.getSispea().getReferential().getDdt();
		return builder.build( ddafDao.findByGspId( ddtFromFile.getDdtGspId(), ddtFromFile.getGspId(), organismTypeDao
				.findById( OrganismType.DDT.getDbId() ) ) );
	}

	/**
	 * Save DDAFs from the referential into the database.
	 * 
	 * @param pSispea SISPEA data structure.
	 * @throws SispeaException
	 */
	protected boolean saveDdt( SispeaDto pSispea ) throws SispeaException {

		boolean errorsFound = false;

		// save each DDT
		for ( DDTDto mDdt : pSispea.getReferential().getDdts() ) {
			if ( logger.isInfoEnabled() ) {
				logger.info( "Saving DDAF id " + mDdt.getId() + ", gsp id " + mDdt.getDdtGspId() );
			}

			// The DTO is mapped to the DDAF entity together with its list of DdtUpdates, one per
			// exercise.
			DdeaDdaf tDdaf = builder.build( mDdt );

			// update the last referential update date for the selected exercise
			Date lDate = new Date();
			ExerciseDto lExercise = params.getSispea().getExercise();
			boolean lFound = false;
			// Walks the updates until the first one whose exercise year equals the imported
			// exercise year, and stamps it with the current date.
			for ( Iterator iter = tDdaf.getDdtUpdates().iterator(); iter.hasNext() && !lFound; ) {
				DdtUpdates lDdtUpdates = (DdtUpdates) iter.next();

				if ( lDdtUpdates.getExercise().getYear() == lExercise.getYear().shortValue() ) {
					lDdtUpdates.setDateUpdate( lDate );
					lFound = true;
				}
			}

			// No row yet for this year: the DDAF is attached first, then a new entry is keyed by
			// the DDAF organism id and the exercise id and added to its collection.
			if ( !lFound ) {
				ddafDao.attachDirty( tDdaf );
				DdtUpdatesId lDdtUpdatesId = new DdtUpdatesId();
				lDdtUpdatesId.setIdDdt( tDdaf.getIdOrganism() );
				lDdtUpdatesId.setIdExercise( lExercise.getId().shortValue() );

				DdtUpdates lDbDdtUpdate = new DdtUpdates();
				lDbDdtUpdate.setDateUpdate( lDate );
				lDbDdtUpdate.setDdt( tDdaf );
				lDbDdtUpdate.setExercise( builder.map( lExercise ) );
				lDbDdtUpdate.setId( lDdtUpdatesId );

				tDdaf.getDdtUpdates().add( lDbDdtUpdate );
			}

			// Attaches the DDAF again, with the changed or added DdtUpdates entry, for both cases.
			ddafDao.attachDirty( tDdaf );
		}
		return errorsFound;
	}

	/**
	 * Save collectivities from the referential into the database.
	 * 
	 * @param pCommit should the changes be committed in the database? False for referential validation.
	 * @param pSispea SISPEA data structure.
	 * @param pSessionUser user currently logged in.
	 * @throws SispeaException
	 */
	protected void saveCollectivities( boolean pCommit, SispeaDto pSispea, UserDto pSessionUser ) throws SispeaException {

		if ( logger.isInfoEnabled() ) {
			logger.info( "Saving collectivities" );
		}

		// Each collectivity is built scoped by the file DDT GSP id and attached; a failure in
		// build or attachDirty propagates and ends the import.
		for ( CollectivityDto mCollectivity : pSispea.getReferential().getCollectivities() ) {

			if ( logger.isInfoEnabled() ) {
				logger.info( "Saving collectivity '" + mCollectivity.getName() + "' (id=" + mCollectivity.getId() + ", gspId="
						+ mCollectivity.getGspId() + ")" );
			}

			Collectivity tCollectivity = builder.build( pSispea.getReferential().getDdt().getDdtGspId(), mCollectivity );

			// Attached before the local administrator step, because that step reads the
			// territories of tCollectivity.getOrganism().
			collectivityDao.attachDirty( tCollectivity );

			// add local administrator if needed
			if ( mCollectivity.getLocalAdministrator() != null ) {

				UserDto localAdministrator = mCollectivity.getLocalAdministrator();

				// The literal 4 is matched against TerritoryType ids in saveLocalAdministrator; a
				// value matching neither collectivity nor SPEA drops the administrator with
				// warnings.
				saveLocalAdministrator( pCommit, pSispea.getReferential().getDdt().getDdtGspId(), localAdministrator, 4,
						mCollectivity, tCollectivity.getOrganism(), pSessionUser, pSispea.getExercise().getId() );
			}

		}

		if ( logger.isInfoEnabled() ) {
			logger.info( "Clearing the Hibernate session cache" );
		}
        // Collectivity DTOs are no longer needed once saved; flushing before clearing makes the
        // pending writes reach the database before the session forgets them.
        pSispea.getReferential().freeCollectivities();//Help GC
		collectivityDao.flush();
		collectivityDao.clear();
	}

	/**
	 * Save local administrator from the referential into the database.
	 * 
	 * @param pCommit should the changes be committed in the database?
	 * @param pDdtGspId DDT's GSP ID into which the local admin is to be inserted
	 * @param pLocalAdmin local admin information from the file
	 * @param pTerritoryType Territory Type id from TerritoryType
	 * @param pMOrganism organism from the file
	 * @param pTOrganism organism in the database
	 * @param pSessionUser user currently logged in.
	 * @param pExerciseId current exercise
	 * 
	 * 
	 * @throws SispeaException
	 */
	protected void saveLocalAdministrator( boolean pCommit, Long pDdtGspId, UserDto pLocalAdmin, Integer pTerritoryType,
			OrganismDto pMOrganism, Organism pTOrganism, UserDto pSessionUser, Integer pExerciseId ) throws SispeaException {

		// Kept aside because the user's login is overwritten below; it is used in the log line and
		// the LDAP error message.
		String loginInFile = pLocalAdmin.getEmail();

		boolean addUser = true;

		Territory tTerritory = null;
		Integer lCollectivityId = null;
		String lCollectivityName = null;
		Integer lSpeaId = null;
		String lSpeaName = null;

		// Every exception in this block, including the SispeaExceptions thrown on purpose below,
		// is caught at its end, so an unknown type or a missing territory only drops this
		// administrator and the import goes on.
		try {

			// For a collectivity, the id comes from the database organism and the name from the
			// file.
			if ( pTerritoryType.equals( TerritoryType.Collectivity.getId() ) ) {

				CollectivityDto lCollectivity = (CollectivityDto) pMOrganism;

				lCollectivityId = pTOrganism.getIdOrganism();
				lCollectivityName = lCollectivity.getName();

			}
			else if ( pTerritoryType.equals( TerritoryType.SPEA.getId() ) ) {

				// For a SPEA, the owning collectivity id and name come from the file DTO and stay
				// null when the file gives none.
				SPEADto lSpea = (SPEADto) pMOrganism;

				CollectivityDto lCollectivity = lSpea.getCollectivity();

				if ( lCollectivity != null ) {

					lCollectivityId = lSpea.getCollectivity().getId();
					lCollectivityName = lSpea.getCollectivity().getName();
				}

				lSpeaId = pTOrganism.getIdOrganism();
				lSpeaName = lSpea.getName();
			}

			// The login joins the DDT GSP id, the organism GSP id and the email with underscores;
			// with DDT 12 and organism 345 it reads 12_345_ followed by the email.
			pLocalAdmin.setLogin( pDdtGspId + "_" + pMOrganism.getGspId() + "_" + pLocalAdmin.getEmail() );
			pLocalAdmin.setLocalAdmin( Boolean.TRUE );
			if ( pTerritoryType.equals( TerritoryType.Collectivity.getId() ) ) {

				pLocalAdmin.setType( UserType.Collectivity );
			}
			else if ( pTerritoryType.equals( TerritoryType.SPEA.getId() ) ) {

				pLocalAdmin.setType( UserType.SPEA );
			}
			else {

				// Any territory type other than collectivity or SPEA adds two warnings and throws,
				// which the catch below turns into a dropped administrator.
				add( new ExchangeMessageDto( "", MessageType.WARN, "fr.ralrario.sispea.exchange.set.local.admin.dropped", pMOrganism
						.getGspId() ) );
				add( new ExchangeMessageDto( "", MessageType.WARN, "fr.ralrario.sispea.exchange.set.local.admin.unknownType" ) );

				throw new SispeaException( "Cannot create local administrator for territory type " + pTerritoryType );
			}

			// check that a territory of type $pType is associated to the
			// organism in the database
			boolean territoryFound = false;
			// Keeps the first territory of the database organism whose type id equals the
			// requested type; tTerritory keeps that match for the LDAP call below.
			Iterator<Territory> terrIter = pTOrganism.getTerritories().iterator();
			while ( terrIter.hasNext() && ( !territoryFound ) ) {

				tTerritory = terrIter.next();
				if ( tTerritory.getTypeTerritory().getIdTypeTerritory() == pTerritoryType.byteValue() ) {
					territoryFound = true;
				}
			}
			// Without such a territory the administrator is dropped with a warning and an error
			// message tied to the collectivity or SPEA.
			if ( !territoryFound ) {
				if ( pTerritoryType.equals( TerritoryType.Collectivity.getId() ) ) {
					add( new CollectivityMessage( lCollectivityId, lCollectivityName, "", MessageType.WARN,
							"fr.ralrario.sispea.exchange.set.local.admin.dropped", pMOrganism.getGspId() ) );
					add( new CollectivityMessage( lCollectivityId, lCollectivityName, "", MessageType.ERROR,
							"fr.ralrario.sispea.exchange.cannot.find.territory.in.db", pMOrganism.getGspId() ) );
				}
				else if ( pTerritoryType.equals( TerritoryType.SPEA.getId() ) ) {
					add( new SpeaMessage( lCollectivityId, lCollectivityName, lSpeaId, lSpeaName, "", MessageType.WARN,
							"fr.ralrario.sispea.exchange.set.local.admin.dropped", pMOrganism.getGspId() ) );
					add( new SpeaMessage( lCollectivityId, lCollectivityName, lSpeaId, lSpeaName, "", MessageType.ERROR,
							"fr.ralrario.sispea.exchange.cannot.find.territory.in.db", pMOrganism.getGspId() ) );
				}
				throw new SispeaException( "Cannot find any territory with the type " + pTerritoryType
						+ " associated to the organism with ddtGspId=" + pDdtGspId + ", gspId=" + pMOrganism.getGspId() );
			}

			// Sorts the existing users by the default user ordering when reading the territory's
			// local administrators.
			SearchFieldsDto lFilter = new SearchFieldsDto();
			lFilter.getOrderByFields().add(
					new OrderByFieldDto( OrderByFieldType.ASC, UserOrderByFieldPossibility.defaut.getTableAlias(),
							UserOrderByFieldPossibility.defaut.getHqlFieldName(), UserOrderByFieldPossibility.defaut.getSqlFieldName() ) );

			TerritoryDto mTerritory = builder.build( tTerritory, false );

			// do not add any local administrator when one already exists
			Collection<UserDto> localAdmins = userService.readUsers( mTerritory, true, false, lFilter );
			// Any existing local administrator blocks the creation; when one of them has the same
			// email the re-import is silent, otherwise a warning names the territory and the
			// refused email.
			if ( !localAdmins.isEmpty() ) {

				addUser = false;

				// make sure the local admin does not already exist
				// (we allow to import it once again without complaining)
				boolean emailFound = false;
				for ( Iterator<UserDto> iter = localAdmins.iterator(); iter.hasNext() && ( !emailFound ); ) {
					UserDto user = iter.next();
					if ( ( user.getEmail() != null ) && ( user.getEmail().equals( pLocalAdmin.getEmail() ) ) ) {
						emailFound = true;
					}
				}
				if ( !emailFound ) {

					if ( pTerritoryType.equals( TerritoryType.Collectivity.getId() ) ) {
						add( new CollectivityMessage( lCollectivityId, lCollectivityName, "", MessageType.WARN,
								"fr.ralrario.sispea.exchange.local.admin.exists", mTerritory.getName(), pLocalAdmin.getEmail() ) );
					}
					else if ( pTerritoryType.equals( TerritoryType.SPEA.getId() ) ) {
						add( new SpeaMessage( lCollectivityId, lCollectivityName, lSpeaId, lSpeaName, "", MessageType.WARN,
								"fr.ralrario.sispea.exchange.local.admin.exists", mTerritory.getName(), pLocalAdmin.getEmail() ) );
					}
					else {
						add( new ExchangeMessageDto( "", MessageType.WARN, "fr.ralrario.sispea.exchange.local.admin.exists", mTerritory
								.getName(), pLocalAdmin.getEmail() ) );

					}
				}
			}
		} catch ( Exception e ) {

			// Whatever failed above, the administrator is not written; the reason is only logged
			// here, plus any message already added.
			addUser = false;

			logger.warn( "Cannot add local admin '" + loginInFile + "' for collectivity/spea gspId=" + pMOrganism.getGspId(), e );
		}

		// save local administrator in LDAP
		if ( ( pCommit ) && ( addUser ) ) {

			// Writes the user only when committing and no check refused it; a failure here adds
			// two errors and propagates, ending the import.
			try {
				// tTerritory is set at this point, since addUser stays true only when the
				// territory search found a match.
				userService.updateImportedUser( pLocalAdmin, true, false, "fr", pSessionUser, true, tTerritory.getIdTerritory(), pSessionUser
						.getTerritory(), pExerciseId );

			} catch ( Exception e ) {

				if ( pTerritoryType.equals( TerritoryType.Collectivity.getId() ) ) {
					add( new CollectivityMessage( lCollectivityId, lCollectivityName, "", MessageType.ERROR,
							"fr.ralrario.sispea.exchange.set.local.admin.dropped", pMOrganism.getGspId() ) );
					add( new CollectivityMessage( lCollectivityId, lCollectivityName, "", MessageType.ERROR, "fr.ralrario.sispea.exchange.ldap.error",
							loginInFile ) );
				}
				else if ( pTerritoryType.equals( TerritoryType.SPEA.getId() ) ) {
					add( new SpeaMessage( lCollectivityId, lCollectivityName, lSpeaId, lSpeaName, "", MessageType.ERROR,
							"fr.ralrario.sispea.exchange.set.local.admin.dropped", pMOrganism.getGspId() ) );
					add( new SpeaMessage( lCollectivityId, lCollectivityName, lSpeaId, lSpeaName, "", MessageType.ERROR,
							"fr.ralrario.sispea.exchange.ldap.error", loginInFile ) );
				}
				throw new SispeaException( e );
			}
		}
		else {
			// Validation mode or a refused administrator: only a debug trace.
			if ( logger.isDebugEnabled() ) {
				logger.debug( "Possible to add local admin for collectivity/spea gspId=" + pMOrganism.getGspId() );
			}
		}
	}

	/**
	 * Save SPEAs from the referential into the database.
	 * 
	 * @param pCommit should the changes be committed in the database? False for referential validation.
	 * @param pExerciseId ID of the current exercise
	 * @param pSispea SISPEA data structure.
	 * @param pSessionUser user currently logged in.
	 * @throws SispeaException
	 */
	protected void saveSPEAs( boolean pCommit, short pExerciseId, SispeaDto pSispea, UserDto pSessionUser ) throws SispeaException {

		if ( logger.isInfoEnabled() ) {
			logger.info( "Saving SPEAs" );
		}

		// The exercise is reloaded by id, as the collectivity stage cleared the session.
		Exercise tExercise = exerciseDao.findById( pExerciseId );

		// Runs once, before any SPEA of the file is built, so only SPEAs handled by the loop below
		// can leave the obsolete state.
		if(isCurrentExercise) {
			//We will try to save SPEA from file
			//So before this, we set all existing SPEA to obsolete
			//SPEA saved from file will set obsolete to 0
			speaDao.updateNonObsoleteSpeasToObsoleteQuery(pSispea.getReferential().getDdt().getDdtGspId(), tExercise);
		}

		for ( SPEADto mSpea : pSispea.getReferential().getSpeas() ) {

			LotSpea lLotSpea = null;

			//Search SPEA
			Spea tSpea = speaDao.findByGspId( pSispea.getReferential().getDdt().getDdtGspId(), mSpea.getGspId(), organismTypeDao
					.findById( OrganismType.SPEA.getDbId() ) );

			//get lot
			if ( tSpea != null ) {

				// if lot is published !!!
				lLotSpea = speaLotDao.findFromIds( Integer.valueOf( tExercise.getIdExercise() ), Integer.valueOf( tSpea.getIdOrganism() ) );
			}

			// A SPEA whose lot for this exercise is Published is not rebuilt; a warning with its
			// name, database id, GSP id and year is queued instead.
			if ( ( lLotSpea != null ) && ( lLotSpea.getStatusLot() == SPEALotStatus.Published.getId().shortValue() ) ) {

				logger.info( "Can't save SPEA '" + mSpea.getName() + "' (id=" + mSpea.getId() + ", gspId=" + mSpea.getGspId() + ") : data published !" );

				Collectivity lCollectivity = null;

				// When several collectivities link to the SPEA, the last one met in this loop is
				// used for the message context.
				for ( CollectSpea lCollectSpea : tSpea.getCollectSpeas() ) {

					lCollectivity = lCollectSpea.getCollectivity();
				}
				if ( lCollectivity != null ) {
					SpeaMessage lMessage = new SpeaMessage( lCollectivity.getOrganism().getIdOrganism(), lCollectivity.getOrganism().getName(), tSpea
							.getIdOrganism(), mSpea.getName(), "", MessageType.WARN, "fr.ralrario.sispea.exchange.cannot.save.spea.in.db" );

					lMessage.addArgument( mSpea.getName() );
					lMessage.addArgument( String.valueOf( tSpea.getIdOrganism() ) );
					lMessage.addArgument( mSpea.getGspId() );
					lMessage.addArgument( String.valueOf( tExercise.getYear() ) );

					params.getMessages().add( lMessage );
				}
				else {
					// Without any linked collectivity, a plain message with the same arguments is
					// used.
					ExchangeMessageDto lMessage = new ExchangeMessageDto( "", MessageType.WARN, "fr.ralrario.sispea.exchange.cannot.save.spea.in.db" );

					lMessage.addArgument( mSpea.getName() );
					lMessage.addArgument( String.valueOf( tSpea.getIdOrganism() ) );
					lMessage.addArgument( mSpea.getGspId() );
					lMessage.addArgument( String.valueOf( tExercise.getYear() ) );

					params.getMessages().add( lMessage );
				}
			}
			else {

				if ( logger.isInfoEnabled() ) {
					logger.info( "Saving SPEA '" + mSpea.getName() + "' (id=" + mSpea.getId() + ", gspId=" + mSpea.getGspId() + ")" );
				}

				// True only when an equipment referential exists and holds at least one equipment;
				// an empty list counts as not importing.
				final boolean lImportingEquipmentReferential = pSispea.getEquipmentReferential() != null &&
						pSispea.getEquipmentReferential().getEquipments() != null &&
						pSispea.getEquipmentReferential().getEquipments().size() > 0;

				// The builder merges the file SPEA into the existing entity or lot, records
				// messages, and appends to newEquipments and movedEquipments, which persist in
				// this importer for later stages.
				tSpea = builder.build( pSispea.getReferential().getDdt().getDdtGspId(), mSpea, lLotSpea, tExercise,
						isCurrentExercise,
						pSispea.getReferential().getSpeaPiMap(), params.getMessages(),
						newEquipments, movedEquipments,
						pSispea.getReferential().getSpeas(),
						lImportingEquipmentReferential);


				// Attached before the local administrator step, which reads the territories of
				// tSpea.getOrganism().
				speaDao.attachDirty( tSpea );

				// add local administrator if needed
				if ( mSpea.getLocalAdministrator() != null ) {

					UserDto localAdministrator = mSpea.getLocalAdministrator();

					// The literal 6 is matched against TerritoryType ids in
					// saveLocalAdministrator, as for collectivities.
					saveLocalAdministrator( pCommit, pSispea.getReferential().getDdt().getDdtGspId(), localAdministrator, 6,
							mSpea, tSpea.getOrganism(), pSessionUser, pSispea.getExercise().getId() );
				}
			}
		}

		if(isCurrentExercise) {
			//After import we will delete SPEA not on file
			List<Long> lIds = new ArrayList<Long>();
			// GSP ids of every SPEA in the file, including those skipped as published, so none of
			// them is deleted.
			for(SPEADto lSPEA : pSispea.getReferential().getSpeas()) {
				lIds.add( lSPEA.getGspId() );
			}

			//Query Delete with list
			//Only SPEA who are obsolete = 1 and don't have associated data (lot, equip,...)
			List<Integer> lIdsToDelete = speaDao.deleteObsoleteSpeasWithoutAssociatedDataQuery(pSispea.getReferential().getDdt().getDdtGspId(),lIds);

			// Builds a readable list of the deleted SPEAs; with ids 7 and 9 where only 7 is found
			// it reads its name with (id=7), then a comma, then ? (id=9).
			String lIdsMessage = "";
			for(Iterator<Integer> iterator = lIdsToDelete.iterator(); iterator.hasNext();){

				Integer lId = iterator.next();
				TerritoryDto lTerritory = territoryService.readTerritory( lId, OrganismType.SPEA );
				if(lTerritory !=null) {
					lIdsMessage+= lTerritory.getName() + " (id="+lId+")";
				}else {
					lIdsMessage+= "? (id="+lId+")";
				}
				if(iterator.hasNext()) {
					lIdsMessage+=", ";
				}
			}

			// A non-empty list gives a warning with the names; an empty one gives an informational
			// message.
			if(lIdsMessage.length()>0) {
				logger.info( "Speas ids to delete : "+lIdsMessage);
				ExchangeMessageDto lMessage = new ExchangeMessageDto( "", MessageType.WARN, "fr.ralrario.sispea.exchange.speas.ids.to.delete");
				lMessage.addArgument( lIdsMessage );
				params.getMessages().add( lMessage );
			}else {
				logger.info( "No spea to delete");
				ExchangeMessageDto lMessage = new ExchangeMessageDto( "", MessageType.INFO, "fr.ralrario.sispea.exchange.no.speas.ids.to.delete");
				params.getMessages().add( lMessage );
			}

		}

		if ( logger.isInfoEnabled() ) {
			logger.info( "Clearing the Hibernate session cache" );
		}

        // Local administrators are read only in the collectivity and SPEA stages, so users are
        // released together with the SPEAs.
        pSispea.getReferential().freeSPEAs();//Help GC
        pSispea.getReferential().freeUsers();//Help GC
		// Flush then clear, so the membership stages start from a session holding no SPEA
		// instances.
		speaDao.flush();
		speaDao.clear();
	}

	/**
	 * Save collectivity membership from the referential into the database.
	 * 
	 * @param pExerciseId ID of the current exercise
	 * @throws SispeaException
	 */
	protected void saveCollectivityMemberships( short pExerciseId ) throws SispeaException {

		if ( logger.isInfoEnabled() ) {
			logger.info( "Saving collectivity memberships" );
		}

		// Reloaded because the previous stage cleared the session.
		Exercise tExercise = exerciseDao.findById( pExerciseId );

		// Passed to addCollectivityMember to look up member collectivities by GSP id.
		TypeOrganism collectivityType = organismTypeDao.findById( OrganismType.Collectivity.getDbId() );

		Long ddtGspId = params.getSispea().getReferential().getDdt().getDdtGspId();

		for ( CollectivityMembershipDto mMembership : params.getSispea().getReferential().getCollectivityMemberships().values() ) {

			String collectivityName = "";
			Long collectivotyGspId = mMembership.getCollectivity().getGspId();
			try {

				Collectivity tCollectivity = collectivityDao.findByGspId( ddtGspId, collectivotyGspId, organismTypeDao
						.findById( OrganismType.Collectivity.getDbId() ) );

				// A missing collectivity throws; the generic catch below adds a second warning
				// with an empty name and the loop moves to the next membership.
				if ( tCollectivity == null ) {
					add( new ExchangeMessageDto( "", MessageType.WARN, "fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db", ddtGspId,
							collectivotyGspId ) );
					throw new SispeaException( "Cannot find collectivity ddtGspId=" + ddtGspId + ", collectivityGspId=" + collectivotyGspId );
				}

				collectivityName = tCollectivity.getOrganism().getName();

				if ( logger.isInfoEnabled() ) {
					logger.info( "Saving collectivity memberships for collectivity '" + collectivityName + "' (id=" + tCollectivity.getIdOrganism()
							+ " gspId=" + tCollectivity.getOrganism().getIdGsp() + ")" );
				}

				// delete currently existing membership for current exercise
				Collection<MembCollect> tMemberships = collectMembershipDao.find( tExercise, tCollectivity );

				// Existing memberships of this collectivity for the exercise are deleted and
				// flushed before new ones are added, so a re-imported member does not collide with
				// its old row of the same key.
				for ( MembCollect tMembership : tMemberships ) {

					collectMembershipDao.delete( tMembership );
				}
				collectMembershipDao.flush();

				// add members
				for ( CollectivityMemberDto collectivityMember : mMembership.getMembers() ) {

					// Each member is resolved and added on its own; addCollectivityMember handles
					// its own failures, so one bad member does not stop the others.
					addCollectivityMember( collectivityMember, ddtGspId, tCollectivity, tExercise, collectivityType );
				}

				// Attaching the collectivity brings the members linked to it during this loop into
				// the session.
				collectivityDao.attachDirty( tCollectivity );
			} catch ( NonUniqueObjectException e ) {
				// Hibernate raises this when two distinct instances with one identifier meet in
				// the session, here when the file lists the same member twice.
				String msg = "The collectivity '" + collectivityName + "' (gspId=" + collectivotyGspId + ") contains at least one duplicated member.";

				add( new ExchangeMessageDto( "", MessageType.WARN, "fr.ralrario.sispea.exchange.duplicated.collectivity.member",
						collectivotyGspId ) );
				logger.warn( msg, e );
			} catch ( Exception e ) {
				// Any other failure only warns and the next collectivity is processed.
				String msg = "Error while adding collectivity memberships for collectivity '" + collectivityName + "' (gspId=" + collectivotyGspId
						+ ")";

				add( new CollectivityMessage( null, collectivityName, "", MessageType.WARN, "fr.ralrario.sispea.exchange.collectivity.member.error",
						collectivotyGspId ) );
				logger.warn( msg, e );
			} finally {
				// Flushed after each collectivity, whatever the outcome, so pending writes do not
				// pile up across memberships.
				collectivityDao.flush();
			}
		}

		if ( logger.isInfoEnabled() ) {
			logger.info( "Clearing the Hibernate session cache" );
		}
        params.getSispea().getReferential().freeCollectivityMemberships();//Help GC
		collectivityDao.flush();
		collectivityDao.clear();
	}

	/**
	 * Add a collectivity member (in db) from the referential (file).
	 * 
	 * @param pMMember collectivity member to be added (from the file).
	 * @param pDdtGspId DDT's GSP ID into which the local admin is to be inserted.
	 * @param pTCollectivity collectivity (in db).
	 * @param pTExercise exercise (in db)
	 * @param pTCollectivityType Type of the collectivity to which to add a member
	 * @throws SispeaException 
	 */
	protected void addCollectivityMember( CollectivityMemberDto pMMember, Long pDdtGspId, Collectivity pTCollectivity, Exercise pTExercise,
			TypeOrganism pTCollectivityType ) throws SispeaException {

		// Describes how the member was looked up (gspId, SIREN or INSEE) for messages and logs;
		// stays null if the lookup fails before it is set.
		String memberId = null;

		try {
			Organism tOrganism = null;

			// Without a municipality the member is a collectivity, found by GSP id first and by
			// SIREN code second.
			if ( pMMember.getMunicipality() == null ) {

				// add a collectivity member
				try {
					// add collectivity member identified by gspId
					if ( !pMMember.getCollectivity().getGspId().equals( -1L ) ) {

						// A GSP id of -1 skips the GSP lookup and goes straight to the SIREN
						// lookup.
						memberId = "gspId=" + pMMember.getCollectivity().getGspId();

						Collectivity tMemberCollect = collectivityDao.findByGspId( pDdtGspId, pMMember.getCollectivity().getGspId(), pTCollectivityType );

						if ( tMemberCollect != null ) {
							tOrganism = tMemberCollect.getOrganism();
						}
						else {
							// Not found by GSP id: warns, then falls through to the SIREN lookup.
							add( new CollectivityMessage( pTCollectivity.getIdOrganism(), pTCollectivity.getOrganism().getName(), "",
									MessageType.WARN, "fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db.gspid.membCollect", pDdtGspId,
									pMMember.getCollectivity().getGspId() ) );
						}

						if ( ( tOrganism != null ) && ( logger.isDebugEnabled() ) ) {
							logger.debug( "Adding collectivity " + tOrganism.getName() + " referenced by gspId="
									+ pMMember.getCollectivity().getGspId() );
						}
					}
				} catch ( SispeaException e ) {
					// A lookup exception also warns and is rethrown; the outer SispeaException
					// catch then only logs, so the message is not repeated.
					add( new CollectivityMessage( pTCollectivity.getIdOrganism(), pTCollectivity.getOrganism().getName(), "", MessageType.WARN,
							"fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db.gspid.membCollect", pDdtGspId, pMMember.getCollectivity()
									.getGspId() ) );
					throw e;
				}

				// add collectivity member identified by SIREN
				if ( tOrganism == null ) {

					// SIREN fallback, reached when no GSP id was given or the GSP lookup found
					// nothing.
					memberId = "SIREN=" + pMMember.getCollectivity().getSirenCode();

					tOrganism = organismDao.findBySiren( pMMember.getCollectivity().getSirenCode() );

					if ( tOrganism == null ) {
						add( new CollectivityMessage( pTCollectivity.getIdOrganism(), pTCollectivity.getOrganism().getName(), "", MessageType.WARN,
								"fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db.siren.membCollect", pMMember.getCollectivity().getSirenCode() ) );
						throw new SispeaException( "Cannot find collectivity with SIREN code " + pMMember.getCollectivity().getSirenCode() );
					}

					// Found by SIREN although a GSP id was given: an informational message gives
					// both codes.
					if ( !pMMember.getCollectivity().getGspId().equals( -1L ) ) {
						add( new CollectivityMessage( pTCollectivity.getIdOrganism(), pTCollectivity.getOrganism().getName(), "", MessageType.INFO,
								"fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db.gspid.membCollect.but.SIREN", pMMember.getCollectivity()
										.getGspId(), pMMember.getCollectivity().getSirenCode() ) );
					}

					if ( logger.isDebugEnabled() ) {
						logger.debug( "Adding collectivity " + tOrganism.getName() + " referenced by SIREN=" + pMMember.getCollectivity().getSirenCode() );
					}
				}
			}
			else {

				// add a municipality member, identified by its INSEE code
				memberId = "INSEE=" + pMMember.getMunicipality().getInseeCode();

				// Municipality members are found by INSEE code only; a missing one warns and
				// throws.
				Municipality tMunicipality = municipalityDao.findByInsee( pMMember.getMunicipality().getInseeCode() );

				if ( tMunicipality == null ) {
					add( new CollectivityMessage( pTCollectivity.getIdOrganism(), pTCollectivity.getOrganism().getName(), "", MessageType.WARN,
							"fr.ralrario.sispea.exchange.cannot.find.municipality.in.db.insee.membCollect", pMMember.getMunicipality().getInseeCode() ) );
					throw new SispeaException( "Cannot find municipality with INSEE code " + pMMember.getMunicipality().getInseeCode() );
				}

				tOrganism = tMunicipality.getOrganism();

				if ( logger.isDebugEnabled() ) {
					logger.debug( "Adding municipality " + tOrganism.getName() + " referenced by INSEE=" + pMMember.getMunicipality().getInseeCode() );
				}
			}

			// ensure the member does not already exist in the collectivity
			MembCollectId id = new MembCollectId( pTCollectivity.getIdOrganism(), tOrganism.getIdOrganism(), pTExercise.getIdExercise() );

			// The key is collectivity id, member organism id and exercise id; with collectivity
			// 10, member 25 and exercise 3, any existing entry keyed 10, 25, 3 makes this member a
			// duplicate, reported and skipped.
			boolean found = false;
			Iterator<MembCollect> mbCollectIter = pTCollectivity.getMembCollects().iterator();
			while ( mbCollectIter.hasNext() && ( !found ) ) {
				if ( id.equals( mbCollectIter.next().getId() ) ) {
					found = true;
				}
			}
			if ( found ) {

				String lColDef = "'" + pTCollectivity.getOrganism().getName() + "' (id=" + pTCollectivity.getIdOrganism() + ", gspId="
						+ pTCollectivity.getOrganism().getIdGsp() + ")";

				add( new CollectivityMessage( pTCollectivity.getIdOrganism(), pTCollectivity.getOrganism().getName(), "", MessageType.WARN,
						"fr.ralrario.sispea.exchange.cannot.add.collectivity.member", memberId, lColDef ) );
				throw new SispeaException( "The collectivity " + lColDef + " already contains a member '" + memberId + "'" );
			}

			// The new membership is linked to both the member organism and the collectivity; the
			// caller then attaches the collectivity.
			MembCollect tMember = new MembCollect();
			tMember.setId( id );
			tMember.addOrganism( tOrganism );
			tMember.addCollectivity( pTCollectivity );
			tMember.setExercise( pTExercise );
			tMember.setSector( pMMember.getSector() );

		} catch ( SispeaException e ) {
			// Expected failures already added their messages above, so they are only logged.
			logger.warn( "Error adding collectivity member " + memberId, e );
			logger.warn( "The member will not be added." );
		} catch ( Exception e ) {

			// Unexpected failures add a warning with the literal inconnue as the collectivity
			// description.
			add( new CollectivityMessage( pTCollectivity.getIdOrganism(), pTCollectivity.getOrganism().getName(), "", MessageType.WARN,
					"fr.ralrario.sispea.exchange.cannot.add.collectivity.member", memberId, "inconnue" ) );

			logger.warn( "Error adding collectivity member " + memberId, e );
			logger.warn( "The member will not be added." );
		}
	}

	/**
	 * Save SPEA membership from the referential into the database.
	 * 
	 * @param pExerciseId ID of the current exercise
	 * @throws SispeaException
	 */
	protected void saveSpeaMemberships( short pExerciseId ) throws SispeaException {

		if ( logger.isInfoEnabled() ) {
			logger.info( "Saving SPEA memberships" );
		}

		// Reloaded because the previous stage cleared the session.
		Exercise tExercise = exerciseDao.findById( pExerciseId );

		TypeOrganism speaType = organismTypeDao.findById( OrganismType.SPEA.getDbId() );
		// speaType finds the SPEA itself; collectivityType is passed to addSpeaMember to find
		// member collectivities.
		TypeOrganism collectivityType = organismTypeDao.findById( OrganismType.Collectivity.getDbId() );

		Long ddtGspId = params.getSispea().getReferential().getDdt().getDdtGspId();

		for ( SPEAMembershipDto mMembership : params.getSispea().getReferential().getSpeaMemberships().values() ) {

			String speaName = "";
			Long speaGspId = mMembership.getSpea().getGspId();
			try {
				Spea tSpea = speaDao.findByGspId( ddtGspId, speaGspId, speaType );

				// A missing SPEA throws; the generic catch adds a second warning and the loop
				// moves on.
				if ( tSpea == null ) {
					add( new ExchangeMessageDto( "", MessageType.WARN, "fr.ralrario.sispea.exchange.cannot.find.spea.with.gspId", ddtGspId, mMembership
							.getSpea().getGspId() ) );
					throw new SispeaException( "Cannot find spea ddtGspId=" + ddtGspId + ", speaGspId=" + mMembership.getSpea().getGspId() );
				}

				speaName = tSpea.getOrganism().getName();

				if ( logger.isInfoEnabled() ) {
					logger
							.info( "Saving memberships for SPEA '" + speaName + "' (id=" + tSpea.getIdOrganism() + " gspId=" + speaGspId + ")" );
				}

				// delete currently existing membership for current exercise
				Collection<MembSpea> tMemberships = tSpea.getMembSpeas();
				// Removes from the SPEA's collection every membership whose exercise year equals
				// the imported year; other years are kept.
				for ( Iterator<MembSpea> tMembershipIter = tMemberships.iterator(); tMembershipIter.hasNext(); ) {
					MembSpea tMembership = tMembershipIter.next();

					if ( tExercise.getYear() == tMembership.getExercise().getYear() ) {
						tMembershipIter.remove();
					}
				}
				// Attach and flush before adding members, so the removals reach the session before
				// entries with the same keys are added.
				speaDao.attachDirty( tSpea );
				speaDao.flush();

				// add served members, unless the SPEA is obsolete for this exercise
				for ( SpeaServedDto myMembSpea : mMembership.getServedOrganisms() ) {
					// Members are added only when the SPEA has no obsolete year or it is later
					// than the exercise year; with obsolete year 2020, exercise 2019 adds them and
					// 2020 does not.
					if ( ( tSpea.getObsoleteYear() == null ) || ( tSpea.getObsoleteYear().shortValue() > tExercise.getYear() ) ) {
						addSpeaMember( myMembSpea, ddtGspId, tSpea, tExercise, collectivityType );
					}
					else {
						continue;
					}
				}

				// Attaches the SPEA again with the members linked by addSpeaMember.
				speaDao.attachDirty( tSpea );

			} catch ( NonUniqueObjectException e ) {
				// Same duplicate-member case as for collectivities: two instances with one
				// identifier in the session.
				String msg = "The spea '" + speaName + "' (gspId=" + speaGspId + ") contains at least one duplicated member.";

				logger.warn( msg, e );

				add( new SpeaMessage( null, null, null, speaName, "", MessageType.WARN, "fr.ralrario.sispea.exchange.duplicated.spea.member", speaGspId ) );

			} catch ( Exception e ) {
				// Any other failure only warns; the next SPEA membership is processed.
				String msg = "Error while adding spea memberships for spea '" + speaName + "' (gspId=" + speaGspId + ")";

				logger.warn( msg, e );

				add( new SpeaMessage( null, null, null, speaName, "", MessageType.WARN, "fr.ralrario.sispea.exchange.spea.member.error", speaGspId ) );

			} finally {
				// Flushed after each SPEA, whatever the outcome.
				speaDao.flush();
			}
		}

		if ( logger.isInfoEnabled() ) {
			logger.info( "Clearing the Hibernate session cache" );
		}
        params.getSispea().getReferential().freeSpeaMemberships();//Help GC
		speaDao.flush();
		speaDao.clear();
	}

	/**
	 * Add a spea member (in db) from the referential (file).
	 * 
	 * @param pMServed member to be added (from the file)
	 * @param pDdtGspId DDT's GSP ID into which we add the local admin
	 * @param pTSpea spea (in db)
	 * @param pTExercise exercise (in db)
	 * @param pTCollectivityType Type of a collectivity
	 * @throws SispeaException
	 */
	protected void addSpeaMember( SpeaServedDto pMServed, Long pDdtGspId, Spea pTSpea, Exercise pTExercise, TypeOrganism pTCollectivityType )
			throws SispeaException {

		String memberId = null;
		Collectivity lCollectivity = null;
		try {

			// When several collectivities link to the SPEA, the last one met here sets the
			// collectivity fields of every message; with none, those fields are null.
			for ( CollectSpea lCollectSpea : pTSpea.getCollectSpeas() ) {

				lCollectivity = lCollectSpea.getCollectivity();
			}

			Organism tOrganism = null;
			// As for collectivity members: a collectivity by GSP id then SIREN, or a municipality
			// by INSEE code.
			if ( pMServed.getMunicipality() == null ) {

				// add a collectivity member
				try {

					// add collectivity member identified by gspId

					if ( !pMServed.getCollectivity().getGspId().equals( -1L ) ) {
						// A GSP id of -1 skips straight to the SIREN lookup.
						memberId = "gspId=" + pMServed.getCollectivity().getGspId();

						Collectivity tServedCollect = collectivityDao
								.findByGspId( pDdtGspId, pMServed.getCollectivity().getGspId(), pTCollectivityType );

						if ( tServedCollect != null ) {
							tOrganism = tServedCollect.getOrganism();
						}
						else {
							// Not found by GSP id: warns and falls through to the SIREN lookup.
							if ( lCollectivity != null ) {
								add( new SpeaMessage( lCollectivity.getOrganism().getIdOrganism(), lCollectivity.getOrganism().getName(), pTSpea
										.getIdOrganism(), pTSpea.getOrganism().getName(), "", MessageType.WARN,
										"fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db.gspid.membSpea", pDdtGspId, pMServed
												.getCollectivity().getGspId() ) );
							}
							else {
								add( new SpeaMessage( null, null, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), "", MessageType.WARN,
										"fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db.gspid.membSpea", pDdtGspId, pMServed
												.getCollectivity().getGspId() ) );

							}
						}

						if ( ( tOrganism != null ) && ( logger.isDebugEnabled() ) ) {
							logger.debug( "Adding collectivity " + tOrganism.getName() + " referenced by gspId="
									+ pMServed.getCollectivity().getGspId() );
						}
					}
				} catch ( SispeaException e ) {
					// A lookup exception warns and is rethrown; the outer catch then only logs it.
					if ( lCollectivity != null ) {
						add( new SpeaMessage( lCollectivity.getOrganism().getIdOrganism(), lCollectivity.getOrganism().getName(), pTSpea
								.getIdOrganism(), pTSpea.getOrganism().getName(), "", MessageType.WARN,
								"fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db.gspid.membSpea", pDdtGspId, pMServed.getCollectivity()
										.getGspId() ) );
					}
					else {
						add( new SpeaMessage( null, null, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), "", MessageType.WARN,
								"fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db.gspid.membSpea", pDdtGspId, pMServed.getCollectivity()
										.getGspId() ) );
					}
					throw e;
				}

				// add collectivity member identified by SIREN
				if ( tOrganism == null ) {

					// SIREN fallback; a miss warns and throws, so the member is skipped.
					memberId = "SIREN=" + pMServed.getCollectivity().getSirenCode();

					tOrganism = organismDao.findBySiren( pMServed.getCollectivity().getSirenCode() );

					if ( tOrganism == null ) {
						if ( lCollectivity != null ) {
							add( new SpeaMessage( lCollectivity.getOrganism().getIdOrganism(), lCollectivity.getOrganism().getName(), pTSpea
									.getIdOrganism(), pTSpea.getOrganism().getName(), "", MessageType.WARN,
									"fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db.siren.membSpea", pMServed.getCollectivity()
											.getSirenCode() ) );
						}
						else {
							add( new SpeaMessage( null, null, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), "", MessageType.WARN,
									"fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db.siren.membSpea", pMServed.getCollectivity()
											.getSirenCode() ) );

						}

						throw new SispeaException( "Cannot find collectivity with SIREN code '" + pMServed.getCollectivity().getSirenCode()
								+ "' in db." );
					}

					// Found by SIREN although a GSP id was given: an informational message gives
					// both codes.
					if ( !pMServed.getCollectivity().getGspId().equals( -1L ) ) {
						if ( lCollectivity != null ) {
							add( new SpeaMessage( lCollectivity.getOrganism().getIdOrganism(), lCollectivity.getOrganism().getName(), pTSpea
									.getIdOrganism(), pTSpea.getOrganism().getName(), "", MessageType.INFO,
									"fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db.gspid.membSpea.but.SIREN",
									pMServed.getCollectivity().getGspId(), pMServed.getCollectivity().getSirenCode() ) );
						}
						else {
							add( new SpeaMessage( null, null, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), "", MessageType.INFO,
									"fr.ralrario.sispea.exchange.cannot.find.collectivity.in.db.gspid.membSpea.but.SIREN",
									pMServed.getCollectivity().getGspId(), pMServed.getCollectivity().getSirenCode() ) );
						}
					}

					if ( logger.isDebugEnabled() ) {
						logger.debug( "Adding collectivity " + tOrganism.getName() + " referenced by SIREN=" + pMServed.getCollectivity().getSirenCode() );
					}
				}
			}
			else {

				// add municipality member

				memberId = "INSEE=" + pMServed.getMunicipality().getInseeCode();

				// Municipality members are found by INSEE code only; a miss warns and throws.
				Municipality tMunicipality = municipalityDao.findByInsee( pMServed.getMunicipality().getInseeCode() );

				if ( tMunicipality == null ) {
					if ( lCollectivity != null ) {
						add( new SpeaMessage( lCollectivity.getOrganism().getIdOrganism(), lCollectivity.getOrganism().getName(), pTSpea
								.getIdOrganism(), pTSpea.getOrganism().getName(), "", MessageType.WARN,
								"fr.ralrario.sispea.exchange.cannot.find.municipality.in.db.insee.membSpea", pMServed.getMunicipality().getInseeCode() ) );
					}
					else {
						add( new SpeaMessage( null, null, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), "", MessageType.WARN,
								"fr.ralrario.sispea.exchange.cannot.find.municipality.in.db.insee.membSpea", pMServed.getMunicipality().getInseeCode() ) );
					}
					throw new SispeaException( "Cannot find municipality with INSEE code '" + pMServed.getMunicipality().getInseeCode()
							+ "' in db." );
				}

				tOrganism = tMunicipality.getOrganism();

				if ( logger.isDebugEnabled() ) {
					logger.debug( "Adding municipality " + tOrganism.getName() + " referenced by INSEE=" + pMServed.getMunicipality().getInseeCode() );
				}
			}

			// ensure the member does not already exist in the spea
			MembSpeaId id = new MembSpeaId( pTSpea.getIdOrganism(), pTExercise.getIdExercise(), tOrganism.getIdOrganism() );
			// The key is built as SPEA id, exercise id, then member organism id, an order unlike
			// MembCollectId; an equal key already on the SPEA makes this member a duplicate.
			boolean found = false;
			Iterator<MembSpea> mbSpeaIter = pTSpea.getMembSpeas().iterator();
			while ( mbSpeaIter.hasNext() && ( !found ) ) {
				if ( id.equals( mbSpeaIter.next().getId() ) ) {
					found = true;
				}
			}
			if ( found ) {

				String lSpeaDef = "'" + pTSpea.getOrganism().getName() + "' (id=" + pTSpea.getIdOrganism() + ", gspId="
						+ pTSpea.getOrganism().getIdGsp() + ")";

				if ( lCollectivity != null ) {
					add( new SpeaMessage( lCollectivity.getOrganism().getIdOrganism(), lCollectivity.getOrganism().getName(), pTSpea.getIdOrganism(),
							pTSpea.getOrganism().getName(), "", MessageType.WARN, "fr.ralrario.sispea.exchange.cannot.add.spea.member", memberId,
							lSpeaDef ) );
				}
				else {
					add( new SpeaMessage( null, null, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), "", MessageType.WARN,
							"fr.ralrario.sispea.exchange.cannot.add.spea.member", memberId, lSpeaDef ) );
				}
				throw new SispeaException( "The spea " + lSpeaDef + " already contains a member '" + memberId + "'" );
			}

			// The new membership links the SPEA and the organism, and takes its member type id and
			// sector from the file.
			MembSpea tServed = new MembSpea();
			tServed.setId( id );
			tServed.addSpea( pTSpea );
			tServed.setExercise( pTExercise );
			tServed.addOrganism( tOrganism );
			tServed.setMemberType( pMServed.getMember().getId() );
			tServed.setSector( pMServed.getSector() );

		} catch ( SispeaException e ) {
			// Expected failures already added their messages, so they are only logged.
			logger.warn( "Error adding spea member " + memberId, e );
			logger.warn( "The member will not be added." );
		} catch ( Exception e ) {

			// Unexpected failures add a warning naming the member lookup.
			if ( lCollectivity != null ) {
				add( new SpeaMessage( lCollectivity.getOrganism().getIdOrganism(), lCollectivity.getOrganism().getName(), pTSpea.getIdOrganism(),
						pTSpea.getOrganism().getName(), "", MessageType.WARN, "fr.ralrario.sispea.exchange.cannot.add.spea.member", memberId ) );
			}
			else {
				add( new SpeaMessage( null, null, pTSpea.getIdOrganism(), pTSpea.getOrganism().getName(), "", MessageType.WARN,
						"fr.ralrario.sispea.exchange.cannot.add.spea.member", memberId ) );
			}

			logger.warn( "Error adding spea member " + memberId, e );
			logger.warn( "The member will not be added." );
		}
	}

	/**
	 * Save SPEA PI associations from the referential into the database.
	 * 
	 * @param pSispea SISPEA data structure for the referential
	 * @param pTExerciseId ID of the current exercise
	 * 
	 * @throws SispeaException
	 */
	protected void saveSPEAPertinentPiAssociations( SispeaDto pSispea, short pTExerciseId ) throws SispeaException {

		// Set only when a pertinent PI is outside its validity period; it makes the catch below
		// rethrow and stop the import instead of skipping the SPEA.
		boolean obsoletePI = false;
		if ( logger.isInfoEnabled() ) {
			logger.info( "Saving SPEA PI associations" );
		}

		Exercise tExercise = null;
		Collection<Vp> pvList = null;
		Collection<Dc> cdList = null;

		// Lots for new equipments of SPEAs that already have a lot are built first; SPEAs without
		// a lot get their equipment lots from buildSpeaLot below.
		buildLotsForNewEquipments( pSispea, pTExerciseId );

		// Counts SPEAs handled since the last session clear, compared with clearSession further
		// down.
		int speaCount = 0;
		Long ddtGspId = pSispea.getReferential().getDdt().getDdtGspId();

		for ( Iterator<Long> speaGspIdIter = pSispea.getReferential().getSpeaPiMap().keySet().iterator(); speaGspIdIter.hasNext(); ) {

			Long speaGspId = speaGspIdIter.next();

			// load exercise if not already loaded
			if ( tExercise == null ) {
				// Loaded lazily and set back to null after each session clear, so it is reloaded
				// into the new session.
				tExercise = exerciseDao.findById( pTExerciseId );
			}

			try {

				Spea tSpea = speaDao.findByGspId( ddtGspId, speaGspId, organismTypeDao.findById( OrganismType.SPEA.getDbId() ) );

				if ( tSpea == null ) {
					add( new ExchangeMessageDto( "", MessageType.WARN, "fr.ralrario.sispea.exchange.cannot.find.spea.with.gspId", ddtGspId, speaGspId ) );
					throw new SispeaException( "Cannot find any SPEA with DDAF gspId=" + ddtGspId + " and SPEA gspId=" + speaGspId );
				}

				// An obsolete SPEA gets no lot and no PI flags, only a log line.
				if ( NumberUtils.numberToBoolean( tSpea.getObsolete().byteValue() ) ) {

					logger.info( "Cannot create data for obsolete spea with DDAF gspId=" + ddtGspId + " and SPEA gspId=" + speaGspId );
				}
				else {

					if ( logger.isInfoEnabled() ) {
						logger.info( "Saving SPEA PI associations for SPEA '" + tSpea.getOrganism().getName() + "' (id=" + tSpea.getIdOrganism()
								+ ", gspId=" + tSpea.getOrganism().getIdGsp() + ")" );
					}

					// GSP ids of the PIs the file marks as pertinent for this SPEA.
					Set<Long> mPertinentPiList = pSispea.getReferential().getSpeaPiMap().get( speaGspId );

					for ( Iterator<Long> iter = mPertinentPiList.iterator(); iter.hasNext(); ) {

						Long pertinentPiId = iter.next();

						Ip ip = piDao.findByGspId( pertinentPiId );

						Boolean isValid = indicatorService.isInValidityPeriod( ip, tExercise.getYear() );
						// A null answer counts as valid; only an explicit false triggers the
						// abort.
						if ( isValid != null && !isValid ) {
							obsoletePI = true;
							throw new SispeaException();
						}
					}

					// A SPEA without a lot for this exercise gets a new one; an existing lot only
					// has its values filtered and its flags updated.
					LotSpea tSpeaLot = speaLotDao.find( tExercise, tSpea );

					if ( tSpeaLot == null ) {

						// load lists if they have not yet been loaded
						if ( pvList == null ) {
							// PV and CD definitions are read once and shared by every new lot
							// until the next session clear.
							pvList = pvDao.findAll();
							cdList = cdDao.findAll();
						}

						tSpeaLot = buildSpeaLot( pSispea, tExercise, tSpea, mPertinentPiList, pvList, cdList );

						speaLotDao.attachDirty( tSpeaLot );
					}
					else {
						if ( logger.isDebugEnabled() ) {
							logger.debug( "Updating the existing pi values of the spea lot" );
						}
						
						// Drops PI and PV values outside their validity period before the flags
						// are recomputed.
						removeNotValidIpAndVp(tSpeaLot, tExercise.getYear());

						// Every value is reset, not only set: a PI no longer listed for the SPEA
						// goes back to 0.
						byte pertinent = Integer.valueOf( 0 ).byteValue();

						// update PIE values on the SPEA
						for ( Iterator<IpValue> iter = tSpeaLot.getIpValues().iterator(); iter.hasNext(); ) {

							IpValue tPiValue = iter.next();

							// With pertinent ids 101 and 205, a value for PI 205 gets 1 and one
							// for PI 300 gets 0.
							if ( mPertinentPiList.contains( tPiValue.getIp().getIdGspIp() ) ) {
								pertinent = Integer.valueOf( 1 ).byteValue();
							}
							else {
								pertinent = Integer.valueOf( 0 ).byteValue();
							}

							tPiValue.setIpPertinent( pertinent );
						}

						// update PIE values on associated equipments
						for ( LotEquipment tEquipmentLot : tSpeaLot.getLotEquipments() ) {

							for ( Iterator<IpEquipmentValue> iter = tEquipmentLot.getIpEquipmentValues().iterator(); iter.hasNext(); ) {
								IpEquipmentValue tEquipmentPiValue = iter.next();

								// Equipment values of the lot follow the same rule from the same
								// list.
								if ( mPertinentPiList.contains( tEquipmentPiValue.getIp().getIdGspIp() ) ) {
									pertinent = Integer.valueOf( 1 ).byteValue();
								}
								else {
									pertinent = Integer.valueOf( 0 ).byteValue();
								}

								tEquipmentPiValue.setIpEquipmentPertinent( pertinent );
							}
						}

						speaLotDao.attachDirty( tSpeaLot );
					}

					// Flushed after each SPEA so the session can be cleared safely later.
					speaLotDao.flush();

					// With clearSession at 20, the check first passes on the 21st SPEA and then
					// every 20 SPEAs; skipped and failed SPEAs still count, but the check itself
					// runs only for non-obsolete ones.
					if ( speaCount >= clearSession ) {

						if ( logger.isInfoEnabled() ) {
							logger.info( "Clearing the Hibernate session cache" );
						}
						speaCount = 0;
						speaLotDao.clear();

						// Entities loaded before the clear are dropped so the next SPEA reloads
						// them in the new session.
						tExercise = null;
						pvList = null;
						cdList = null;

					}
				}
			} catch ( SispeaException e ) {

				// An invalid pertinent PI adds an error and ends the whole import; any other
				// failure warns and the loop continues.
				if ( obsoletePI ) {

					add( new ExchangeMessageDto( "", MessageType.ERROR, "fr.ralrario.sispea.exchange.spea.obsolete.ip.error", ddtGspId, speaGspId ) );
					logger.error( e.getMessage(), e );
					throw e;
				}
				else {

					add( new ExchangeMessageDto( "", MessageType.WARN, "fr.ralrario.sispea.exchange.spea.pertinent.ip.error", ddtGspId, speaGspId ) );
					logger.warn( e.getMessage(), e );
					logger.info( "Continuing with the next SPEA" );
				}
			}
			// Counted even when the SPEA failed or was skipped.
			speaCount++;
		}
	}

	/**
	 * Saves the imported equipments in the database
	 * 
	 * @param pExerciseId ID of the current exercise
	 */
	protected void saveEquipments( short pExerciseId, SispeaDto pSispea ) throws SispeaException {

		if ( logger.isInfoEnabled() ) {
			logger.info( "Saving Equipments" );
		}
		
		// The equipment messages are added with sorting disabled.
		params.setSortMessages( false );
		for ( fr.ralrario.sispea.service.referential.EquipmentDto mEquipment : pSispea.getEquipmentReferential().getEquipments() ) {
			
			try {
				ExchangeMessageDto lMessage;
				// An equipment without a SANDRE code gets an error and is skipped; the catch below
				// only logs.
				if(mEquipment.getSandreCode() == null){
					lMessage = new ExchangeMessageDto( "", MessageType.ERROR_NB, "fr.ralrario.sispea.exchange.cannot.find.equipment.sandre");
					params.getMessages().add( lMessage );
					throw new SispeaException( "The equipment doesn't have a SANDRE code");
				}
				//search message in collection to mutualize later
				Collection<ExchangeMessageDto> lMsgs = new ArrayList<ExchangeMessageDto>();
				// Messages from loadEquipment are gathered locally and added to the shared list
				// whether the lookup succeeds or throws.
				Equipment dbEquipment;
				try {
					dbEquipment = loadEquipment( lMsgs, null, null, null, null, mEquipment.getId(), mEquipment.getDdtGspId(), mEquipment.getGspId(), mEquipment.getSandreCode(), mEquipment.getSiseauCode());
					params.getMessages().addAll(lMsgs);
				} catch ( SispeaException e ) {
					//always show message even if exception
					params.getMessages().addAll(lMsgs);
					throw e;
				}

				// No matching equipment in the database: reported with the SANDRE code and nothing
				// is written.
				if ( dbEquipment == null ) {
					lMessage = new ExchangeMessageDto( "", MessageType.ERROR_NB, "fr.ralrario.sispea.exchange.cannot.find.equipment", mEquipment.getSandreCode());
					params.getMessages().add( lMessage );
				}
				else {
					// Only these six fields are copied from the file onto the existing equipment
					// before it is persisted.
					dbEquipment.setCapacity( mEquipment.getCapacity());
					dbEquipment.setCommissioningDate( mEquipment.getCommissioningDate() );
					dbEquipment.setMunicipalityINSEE( mEquipment.getMunicipalityINSEE() );
					dbEquipment.setReceptionEnvironment( mEquipment.getReceptionEnvironment() );
					dbEquipment.setReceptionEnvironmentType( mEquipment.getReceptionEnvironmentType() );
					dbEquipment.setTechnology( mEquipment.getTechnology() );
					equipmentDao.persist(dbEquipment);

					// Confirms the update with the database id and the SANDRE code.
					EquipmentMessage lMessage2 = new EquipmentMessage( null, null, null, null, Integer.valueOf(dbEquipment.getIdEquipment()).toString(), mEquipment.getSandreCode(), mEquipment.getSandreCode(), MessageType.INFO, "fr.ralrario.sispea.exchange.equipment.eru.updated", mEquipment.getSandreCode());					
					params.getMessages().add(lMessage2);

					if(logger.isInfoEnabled()) {
						logger.info("equipment " + mEquipment.getSandreCode() + " saved");
					}
				}
			} catch ( SispeaException e ) {
				// Its messages were added before the throw, so this path only logs.
				logger.error( "Cannot process equipment " + mEquipment.getSandreCode() + " due to sispea exception : " + e.getMessage());
			} catch ( Exception e ) {
				// Unexpected failures are reported per equipment and the loop continues with the
				// next one.
				ExchangeMessageDto lMessage = new ExchangeMessageDto( "", MessageType.ERROR_NB, "fr.ralrario.sispea.exchange.cannot.update.equipment", mEquipment.getSandreCode());
				params.getMessages().add( lMessage );
				logger.error( "Cannot process equipment " + mEquipment.getSandreCode() + ": " + e.getMessage());
			}
		}
		// One flush after the loop writes every equipment change.
		equipmentDao.flush();
	}

	
	/**
	 * Limit case for newly created equipment the user does not fill up the
	 * associated SPEA. New lots have to be created to be able to store the equipment's
	 * data.
	 * 
	 * @param pSispea SISPEA inputs
	 * @param pTExerciseId exercise ID
	 * @throws SispeaException
	 */
	protected void buildLotsForNewEquipments(SispeaDto pSispea, short pTExerciseId ) throws SispeaException {		
		Exercise tExercise = null;
		Collection<Vp> pvList = null;
		Collection<Dc> cdList = null;
		
		// Stays empty, so no PI of these equipment lots is marked pertinent here.
		Set<Long> pertinentPiList = new HashSet<Long>(0);
		Competence tSpeaCompetence;
		Collection<Ip> dbPiList;
		
		// Reads the equipments recorded by the builder in saveSPEAs; an empty list does nothing.
		for(EquipmentDto newEquipment : newEquipments) {
			
			if ( tExercise == null ) {
				tExercise = exerciseDao.findById( pTExerciseId );
			}
			
			if ( pvList == null ) {
				pvList = pvDao.findAll();
				cdList = cdDao.findAll();
			}
			
			// An unknown SPEA–equipment association is skipped without a message.
			SpeaEquipment dbSpeaEquipment = speaEquipmentDao.findById(newEquipment.getSpeaEquipmentId() );
			if(dbSpeaEquipment != null) {
				
				// get the existing SPEA lot
				LotSpea dbSpeaLot = speaLotDao.find( tExercise, dbSpeaEquipment.getSpea() );				
				
				// PIs are chosen by the SPEA's competence; this list is not filtered by validity
				// period.
				tSpeaCompetence = dbSpeaEquipment.getSpea().getCompetence();
				dbPiList = piDao.findAllByCompetence( tSpeaCompetence );
				
				// Only SPEAs that already have a lot for the exercise are handled here; the others
				// get equipment lots when buildSpeaLot creates their lot.
				if(dbSpeaLot != null) {
					buildEquipmentLot(pSispea,
						dbSpeaLot, dbSpeaEquipment, pertinentPiList,
						dbPiList, pvList, cdList);
					speaLotDao.attachDirty(dbSpeaLot);
				}
			}
		}
	}

	/**
	 * Build a new SPEA data lot with default data coming from the current
	 * exercise
	 * 
	 * @param pSispea SISPEA data objects
	 * @param pTExercise exercise (in db)
	 * @param pTSpea SPEA (in db)
	 * @param pMPertinentPiList list of pertinent PI for the given SPEA
	 * @param pTPvList list of PV indicator (in db)
	 * @param pTCdList list of PV indicator definitions (in db)
	 * @return The builded SPEA lot
	 * @throws SispeaException
	 */
	protected LotSpea buildSpeaLot( SispeaDto pSispea, Exercise pTExercise, Spea pTSpea, Set<Long> pMPertinentPiList, Collection<Vp> pTPvList,
			Collection<Dc> pTCdList ) throws SispeaException {

		if ( logger.isDebugEnabled() ) {
			logger.debug( "Building new spea lot: ddaf gspId=" + pSispea.getReferential().getDdt().getDdtGspId() + ", spea gspId=" + pTSpea.getOrganism().getIdGsp() + ", exercise=" + pTExercise.getYear() );
		}

		// A new empty lot scoped by the DDT GSP id, tied to the exercise and SPEA, in
		// WaitingForInput status.
		LotSpea tSpeaLot = dataBuilder.buildSpeaLot( pSispea.getReferential().getDdt().getDdtGspId() );

		tSpeaLot.setExercise( pTExercise );
		tSpeaLot.setStatusLot( SPEALotStatus.WaitingForInput.getId().shortValue() );
		tSpeaLot.addSpea( pTSpea );
		// Attached before its value rows are built so they link to a lot already in the session.
		speaLotDao.attachDirty( tSpeaLot );

		// initialize PI values and flag pertinent PIs
		Competence tSpeaCompetence = pTSpea.getCompetence();
		// Candidate PIs come from the SPEA's competence; those with an explicit false validity for
		// the year are removed, while a null answer keeps the PI.
		Collection<Ip> tPiList = piDao.findAllByCompetence( tSpeaCompetence );
        Iterator itPi = tPiList.iterator();
        while(itPi.hasNext()) {
            Ip ip = (Ip)itPi.next();
            Boolean isValid = indicatorService.isInValidityPeriod(ip, pTExercise.getYear());
            if(isValid != null && !isValid) {
                itPi.remove();
            }
        }
        for ( Ip tPi : tPiList ) {

			IpValue piValue = dataBuilder.buildPiValue( tPi, tSpeaLot );

			// Each PI gets a value row; it is marked pertinent with 1 only when its GSP id is in
			// the file's list for this SPEA.
			if ( pMPertinentPiList.contains( tPi.getIdGspIp() ) ) {
				piValue.setIpPertinent( Integer.valueOf( 1 ).byteValue() );
			}
		}

		// initialize PV values
        Iterator itPv = pTPvList.iterator();
        // Removes PVs outside their validity period from the passed collection itself, so the
        // caller's cached list stays filtered for later SPEAs until it is reloaded.
        while(itPv.hasNext()) {
            Vp vp = (Vp)itPv.next();
            Boolean isValid = indicatorService.isInValidityPeriod(vp, pTExercise.getYear());
            if(isValid != null && !isValid) {
                itPv.remove();
            }
        }

        for ( Vp tPv : pTPvList ) {
			dataBuilder.buildPvValue( tPv, tSpeaLot );
		}

		// Every CD definition and every data detail get a row, with no validity check.
		for ( Dc tCd : pTCdList ) {

			dataBuilder.buildCdValue( tCd, tSpeaLot );
		}

        // initialize data detail
        Collection<DataDetail> tDataDetailList = dataDetailDao.findAll();
        for ( DataDetail tDataDetail : tDataDetailList ) {
            dataBuilder.buildDataDetailValue(tDataDetail, tSpeaLot);
        }

		// initialize equipment lots and equipment data
		for ( SpeaEquipment tSpeaEquip : pTSpea.getSpeaEquipments() ) {
			// Only equipment associations of the same exercise get an equipment lot, and they
			// share the filtered PI and PV lists.
			if ( pTExercise.getIdExercise() == tSpeaEquip.getExercise().getIdExercise() ) {
				buildEquipmentLot( pSispea, tSpeaLot, tSpeaEquip, pMPertinentPiList, tPiList, pTPvList, pTCdList );
			}
		}

		return tSpeaLot;
	}

	/**
	 * Initialize data for one equipment having a given SPEA association.
	 * 
	 * @param pSispea  SISPEA data objects
	 * @param pDbSpeaLot SPEA lot
	 * @param pDbSpeaEquipment equipment & SPEA association
	 * @param pMPertinentPiList list of pertinent PI for the SPEA associated with the given equipment
	 * @param pDbPiList PI indicator
	 * @param pDbPvList PV indicator
	 * @param pDbCdList PV indicator definitions
	 */
	protected void buildEquipmentLot( SispeaDto pSispea, LotSpea pDbSpeaLot, SpeaEquipment pDbSpeaEquipment, Set<Long> pMPertinentPiList,
			Collection<Ip> pDbPiList, Collection<Vp> pDbPvList, Collection<Dc> pDbCdList ) {

		// each equipment can be associated with only one SPEA
		// so if an equipment moves from one SPEA to another during the import
		// the lot equipment must be reused instead of created

		for ( LotEquipment lExistingLotEq : pDbSpeaEquipment.getEquipment().getLotEquipments() ) {

			// An equipment already holding a lot of the same exercise under another SPEA has that
			// lot moved to this SPEA lot and nothing new is built, so each equipment keeps one lot
			// per exercise.
			if ( lExistingLotEq.getLotSpea().getExercise().getIdExercise() == pDbSpeaEquipment.getExercise().getIdExercise()) {
				if ( lExistingLotEq.getLotSpea().getSpea().getIdOrganism() != pDbSpeaLot.getSpea().getIdOrganism()) {

					if ( logger.isDebugEnabled() ) {
						logger.debug( "Building new equipement lot aborted to avoid duplicating: spea id=" + pDbSpeaEquipment.getSpea().getIdOrganism() + ", equipment id="
								+ pDbSpeaEquipment.getEquipment().getIdEquipment());

					}
					
					if ( logger.isInfoEnabled() ) {
						logger.info(
								"Moving LotEquipment of equipment " + lExistingLotEq.getEquipment().getIdEquipment() +
								" from spea " + lExistingLotEq.getLotSpea().getSpea().getIdOrganism() +
								" to spea " + pDbSpeaLot.getSpea().getOrganism().getIdOrganism() +
								" for exercise " + pDbSpeaLot.getExercise().getYear()
								);

					}
					
					lExistingLotEq.setLotSpea(pDbSpeaLot);
					equipmentLotDao.persist(lExistingLotEq);
					return;
				}
			}
		}

		// build lot only if equipment and spea association are valid
		fr.ralrario.sispea.service.referential.EquipmentDto lEquipment;
		try {
			// A build failure is treated like a missing equipment: no lot, only a debug trace.
			lEquipment = builder.build( pDbSpeaEquipment.getEquipment() );
		} catch ( SispeaException e ) {
			lEquipment = null;//no dialog, just log
		}
		
		// A missing or obsolete equipment for the association year gets no lot.
		if( lEquipment == null) {
			if ( logger.isDebugEnabled() ) {
				logger.debug( "Can't build lot for equipment (" + pDbSpeaEquipment.getEquipment().getIdEquipment()
						+ ") because it is null for year " + pDbSpeaEquipment.getExercise().getYear());
			}
		}  else if ( lEquipment.isObsolete(pDbSpeaEquipment.getExercise().getYear() ) ){ 
		if ( logger.isDebugEnabled() ) {
			logger.debug( "Can't build lot for equipment (" + pDbSpeaEquipment.getEquipment().getIdEquipment()
					+ ") because it is obsolete for year " + pDbSpeaEquipment.getExercise().getYear());
		}
	}else {

		if ( logger.isDebugEnabled() ) {
			logger.debug( "Building new equipement lot: spea id=" + pDbSpeaEquipment.getSpea().getIdOrganism() + ", equipment id="
				+ pDbSpeaEquipment.getEquipment().getIdEquipment());
	}

	// New equipment lot scoped by the DDT GSP id and linked to both the SPEA lot and the
	// equipment.
	LotEquipment tEquipLot = dataBuilder.buildEquipmentLot( pSispea.getReferential().getDdt().getDdtGspId() );
	tEquipLot.addLotSpea( pDbSpeaLot );
	tEquipLot.addEquipment(pDbSpeaEquipment.getEquipment() );
	equipmentLotDao.persist(tEquipLot);

	// initialize equipment PI values
	
	for ( Ip tPi : pDbPiList ) {

		// Only PIs whose minimum compute scale equals the equipment scale get an equipment value;
		// pertinence comes from the given list.
		if ( tPi.getComputeMinScale() == Ip.EQUIPMENT_COMPUTE_MIN_SCALE.shortValue() ) {
			IpEquipmentValue equipmentPiValue = dataBuilder.buildEquipmentPiValue( tPi, tEquipLot );

			if ( pMPertinentPiList.contains( tPi.getIdGspIp() ) ) {
				equipmentPiValue.setIpEquipmentPertinent( Integer.valueOf( 1 ).byteValue() );
			}
		}
	}
	
	// initialize equipment PV values
	for ( Vp tPv : pDbPvList ) {

		// Same scale rule for PVs, compared as ints.
		if ( tPv.getComputeMinScaleVp().intValue() == Vp.EQUIPMENT_COMPUTE_MIN_SCALE.shortValue() ) {
			dataBuilder.buildEquipmentPvValue( tPv, tEquipLot );
		}
	}
	// initialize equipment CD values
	for ( Dc tCd : pDbCdList ) {

		// Every CD definition gets an equipment row.
		dataBuilder.buildEquipmentCdValue( tCd, tEquipLot );
	}
}
}

/**
 * Routes every message to the current ImportParameters, so messages follow the instance set by
 * setParams.
 */
public void add( ExchangeMessageDto pMessage ) {
	params.add( pMessage );
}

	/**
	 * Each value's indicator is reloaded through its DAO by id before its validity period is
	 * checked; a null answer keeps the value, an explicit false removes it from the lot's set.
	 */
	private void removeNotValidIpAndVp(LotSpea tSpeaLot,short year){

	    Set<IpValue> ipValues = tSpeaLot.getIpValues();
	    if(ipValues != null) {
            Iterator itIpValues = ipValues.iterator();
            while (itIpValues.hasNext()) {
                IpValue ipValue = (IpValue) itIpValues.next();
                Ip ip = piDao.findById(ipValue.getIp().getIdIp());
                Boolean isValid = indicatorService.isInValidityPeriod(ip, year);
                if (isValid != null && !isValid) {
                    itIpValues.remove();
                }
            }
        }

        Set<VpValue> vpValues = tSpeaLot.getVpValues();
	    if(vpValues != null) {
            Iterator itVpValues = vpValues.iterator();
            while (itVpValues.hasNext()) {
                VpValue vpValue = (VpValue) itVpValues.next();
                Vp vp = pvDao.findById(vpValue.getVp().getIdVp());
                Boolean isValid = indicatorService.isInValidityPeriod(vp, year);
                if (isValid != null && !isValid) {
                    itVpValues.remove();
                }
            }
        }
    }

	/**
	 * Must be called before validateReferential, since every stage reads the parsed file, commit
	 * flag and user from this object.
	 */
	public void setParams(ImportParameters params) {
		this.params = params;
	}
}
