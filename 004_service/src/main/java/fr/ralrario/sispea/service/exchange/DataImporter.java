/*
 * Merges SPEA lot data read from an exchange file into the stored lots of one exercise.
 * processSpeaLots finds each stored SPEA by the lot's SPEA id. updateSpeaIdentifiers fills that id
 * in by replacing the file's SPEA with the database one, and updateAllIdentifiers resolves
 * equipment, indicators, variables and data components the same way. For each lot, processSpeaLots
 * checks rights, competence and status, fills in what the file left out from the stored lot,
 * rebuilds price slices, saves through SPEALotService and applies any requested status change. The
 * params field, set by setParams, drives these choices and must be set before processing; problems
 * are reported as ExchangeMessageDto entries in the caller's collection.
 */
package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.CollectSpea;
import fr.ralrario.sispea.mapping.Dc;
import fr.ralrario.sispea.mapping.Equipment;
import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.Ip;
import fr.ralrario.sispea.mapping.LotSpea;
import fr.ralrario.sispea.mapping.Spea;
import fr.ralrario.sispea.mapping.Vp;
import fr.ralrario.sispea.mapping.dao.DcDao;
import fr.ralrario.sispea.mapping.dao.ExerciseDao;
import fr.ralrario.sispea.mapping.dao.IpDao;
import fr.ralrario.sispea.mapping.dao.LotSpeaDao;
import fr.ralrario.sispea.mapping.dao.SpeaDao;
import fr.ralrario.sispea.mapping.dao.VpDao;
import fr.ralrario.sispea.service.builder.DataBuilder;
import fr.ralrario.sispea.service.builder.ReferentialBuilder;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.DCValueDto;
import fr.ralrario.sispea.service.data.DataDetailDto;
import fr.ralrario.sispea.service.data.DataDetailValueDto;
import fr.ralrario.sispea.service.data.DataLotDto;
import fr.ralrario.sispea.service.data.EquipmentLotDto;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.IndicatorType;
import fr.ralrario.sispea.service.data.IndicatorValueDto;
import fr.ralrario.sispea.service.data.OriginType;
import fr.ralrario.sispea.service.data.PriceSliceDto;
import fr.ralrario.sispea.service.data.PriceSliceType;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.SPEALotService;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.data.VPValueDto;
import fr.ralrario.sispea.service.data.Verification;
import fr.ralrario.sispea.service.exchange.message.EquipmentMessage;
import fr.ralrario.sispea.service.exchange.message.SpeaMessage;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.user.MandateDto;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.service.user.UserType;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Importer whose only mutable state is params; the DAO, builder and service fields are injected,
 * and the lot processing and merge methods read params without a null check.
 */
public class DataImporter extends BaseImporter {
	
	/**
	 * Upper bound that, when found on the last slice of a type, updatePriceSlicesBounds replaces
	 * with DataDetailValueDto.DEFAULT_UPPER_BOUND.
	 */
	private static final long GSPSLICEINFINITY = 999999;

	private static final Logger logger = Logger.getLogger(DataImporter.class);
	
	/**
	 * DAOs used to turn file identifiers into database entities and to load the stored SPEA and
	 * its lot for the exercise.
	 */
	@Autowired
	protected DcDao cdDao;
	@Autowired
	protected ExerciseDao exerciseDao;
	@Autowired
	protected IpDao piDao;
	@Autowired
	protected VpDao pvDao;
	@Autowired
	protected LotSpeaDao speaLotDao;
	@Autowired
	protected SpeaDao speaDao;

	/**
	 * Builders that turn loaded entities into the DTOs the save service and the merge code work
	 * on.
	 */
	@Autowired
	protected DataBuilder dataBuilder;
	@Autowired
	protected ReferentialBuilder refBuilder;
	
	/**
	 * Saves lots, records origins, reads data detail definitions and performs the status
	 * transitions after a save.
	 */
	@Autowired
	protected SPEALotService speaLotService;
	
	/**
	 * Import settings: user, exercise, language, origin type, requested status and the admin,
	 * commit, preserve and overwrite flags.
	 */
	private ImportParameters params;

	/**
	 * Must be called before processSpeaLots; otherwise the first read of params in that method
	 * fails.
	 */
	public void setParams(ImportParameters params) {
		this.params = params;
	}
	
	/**
	 * Resolves one exercise for the whole batch, then processes every lot against it. Each lot
	 * catches its own SispeaException inside processSpeaLot, so only a missing exercise or a
	 * runtime exception stops the loop.
	 */
	protected void processSpeaLots(Collection<ExchangeMessageDto> pMsgs, Collection<SPEALotDto> pSpeaLots, boolean pVerification) throws SispeaException {
		
		// Turns off message sorting in the shared parameters before any lot adds messages.
		params.setSortMessages(false);
		Exercise dbExercise;
			
		// With no exercise in the parameters the current exercise is used; otherwise the exercise
		// with the given year is looked up.
		if (this.params.getSispea().getExercise() == null) {
			dbExercise = this.exerciseDao.findCurrentExercise();
		} else {
			dbExercise = this.exerciseDao.findByYear(this.params.getSispea().getExercise().getYear());
		}
		// With no exercise, no lot can be matched to a stored lot, so the batch stops here with an
		// error message and an exception, before any lot is touched.
		if (dbExercise == null) {
			pMsgs.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.exchange.cannot.find.exercise.in.db",
		params.getSispea().getExercise().getYear()));
			throw new SispeaException("Cannot find the " + this.params.getSispea().getExercise().getYear() + " exercise in the database.");
		}
		// Built once and shared by every lot for right checks, saving and status changes.
		ExerciseDto modelExercise = this.dataBuilder.build(dbExercise);
		
		// pMsgs is shared by every lot, so messages from earlier lots are still in it while later
		// lots run.
		for(SPEALotDto pSpeaLot : pSpeaLots){
			SPEALotDto speaLotFromFile = pSpeaLot;
			processSpeaLot(pMsgs, modelExercise, dbExercise, speaLotFromFile, pVerification);
		
			if (logger.isInfoEnabled()) {
				logger.info("flushing current spea and speaLot sessions ...");
			}
		
			// Flush comes before clear and runs after every lot, so the lot's pending work is
			// pushed out before the DAO's session is emptied for the next lot.
			this.speaLotDao.flush();
			this.speaLotDao.clear();			
		}	
	}
	
	/**
	 * Handles one file lot from start to end: load the SPEA and its stored lot, run the gate
	 * checks, merge stored data into the file lot, save, then verify or change status. Every
	 * failure becomes a SispeaException caught at the bottom and logged, usually after a
	 * user-facing message has been added to pMsgs. The method does not rethrow it.
	 */
	private void processSpeaLot(Collection<ExchangeMessageDto> pMsgs, ExerciseDto modelExercise,
			Exercise dbExercise, SPEALotDto speaLotFromFile, boolean pVerification) {
		// Used only in the final log line; it stays null when the failure happens before the SPEA
		// is found.
		String speaId = null;
		try {
			// we retrieve the Spea in db
			Spea dbSpea = this.speaDao.findById(speaLotFromFile.getSpea().getId());
			if (dbSpea == null) {
				throw new SispeaException("Cannot find any SPEA in db with id=" + speaLotFromFile.getId());
			}
			Integer dbCollectSpeaId = null;
			String dbCollectSpeaName = null;
			
			// Each pass overwrites the pair, so with several collectivities the last one's id and
			// name label the messages, and with none both stay null.
			for(CollectSpea lCollectSpea : dbSpea.getCollectSpeas()){
				dbCollectSpeaId = lCollectSpea.getCollectivity().getOrganism().getIdOrganism();
				dbCollectSpeaName = lCollectSpea.getCollectivity().getOrganism().getName();
			}
			speaId = String.valueOf(dbSpea.getIdOrganism());
			// we retrieve its associated lot
			LotSpea dbSpeaLot;
			// A DAO exception here adds a noLotInDb message before rethrowing; a plain null result
			// just below throws without a message.
			try {
				dbSpeaLot = this.speaLotDao.find(dbExercise, dbSpea);
			} catch (SispeaException s) {
				pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, dbSpea.getIdOrganism(), dbSpea.getOrganism().getName(), "",
				MessageType.ERROR_NB, "fr.ralrario.sispea.service.exchange.errors.noLotInDb", speaLotFromFile.getId()));
				throw new SispeaException("Cannot find SPEA lot for SPEA id=" + dbSpea.getIdOrganism() + ", exercise=" + dbExercise.getYear(), s);
			}
			if (dbSpeaLot == null) {
				throw new SispeaException("Cannot find SPEA lot for SPEA id=" + dbSpea.getIdOrganism() + ", exercise=" + dbExercise.getYear());
			}
			
			// DTO of the stored lot; it is the reference for right checks, status gates and every
			// value the file leaves out.
			SPEALotDto speaLotFromDb = this.dataBuilder.build(dbSpeaLot);
			
			// General admins skip the right check. Other users need Check in verification mode and
			// Edit otherwise; checkRight reports into params.getMessages(), not pMsgs.
			if(!UserType.GeneralAdmin.equals(this.params.getUser().getType())) {
				boolean granted;
				if(pVerification) {
					granted = checkRight(params.getMessages(), this.params.getUser(), Right.Check, modelExercise, speaLotFromDb);
				} else {
					granted = checkRight(params.getMessages(), this.params.getUser(), Right.Edit, modelExercise, speaLotFromDb);
				}	
				if(!granted) {
					throw new SispeaException("user has no right for this lot !");
				}
			}
			
			// Admin imports tagged with an origin must match the SPEA's competence: an ERU import
			// needs collective purification and a SISEEAU import needs drinking water. Any other
			// origin is not checked.
			if(this.params.isAdminImport()) {
				if(this.params.getOriginTypeId() == OriginType.inputERU.getId()) {
					if(!speaLotFromDb.getSpea().getCompetence().isCollectivePurification()) {
						pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, dbSpea.getIdOrganism(), dbSpea.getOrganism().getName(), "",
								MessageType.ERROR_NB, "fr.ralrario.sispea.service.exchange.import.speaNotUpdated", ""));
						throw new SispeaException("Tried an ERU import on a non collective purification SPEA");
					}
				}
				if(this.params.getOriginTypeId() == OriginType.inputSISEEAU.getId()) {
					if(!speaLotFromDb.getSpea().getCompetence().isDrinkingWater()) {
						pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, dbSpea.getIdOrganism(), dbSpea.getOrganism().getName(), "",
								MessageType.ERROR_NB, "fr.ralrario.sispea.service.exchange.import.speaNotUpdated", ""));
						throw new SispeaException("Tried a SISEAU import on a non drinking water SPEA");
					}
				}
			}
			
			// The stored comment is cut, not the file's, and it only takes effect when the file
			// has no comment (see below). For example, a 3500-character stored comment keeps its
			// first 2900 characters and a warning is added.
			if ((speaLotFromDb.getComment() != null) && (speaLotFromDb.getComment().length() > 3000)) {
				speaLotFromDb.setComment(speaLotFromDb.getComment().substring(0, 2900));
				pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, dbSpea.getIdOrganism(), dbSpea.getOrganism().getName(), "",
				MessageType.WARN, "fr.ralrario.sispea.service.exchange.errors.commentTruncated", speaLotFromFile.getId()));
			}
			
			// Verification needs WaitingForVerification or VerificationInProgress. An admin edit
			// with a status id needs exactly that status, and an admin edit without one accepts
			// any status. A normal edit needs WaitingForInput, InputInProgress or Verified.
			if (pVerification) {
				if ((speaLotFromDb.getLotStatus() != SPEALotStatus.WaitingForVerification)
						&& (speaLotFromDb.getLotStatus() != SPEALotStatus.VerificationInProgress)) {
					pMsgs
							.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, dbSpea.getIdOrganism(), dbSpea.getOrganism().getName(), "",
							MessageType.ERROR_NB, "fr.ralrario.sispea.service.exchange.errors.wrongCheckStatus", dbSpea.getOrganism().getName()));
					throw new SispeaException("Wrong lot status for checking data for spea " + dbSpea.getIdOrganism());
				}
			} else {
				// In admin mode the status id filter is optional; a null status id lets lots in
				// any status through.
				if(this.params.isAdminImport()){
					if(this.params.getStatusId() != null) {
						if(!this.params.getStatusId().equals(speaLotFromDb.getLotStatus().getId())) {
							pMsgs
									.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, dbSpea.getIdOrganism(), dbSpea.getOrganism().getName(), "",
									MessageType.ERROR_NB, "fr.ralrario.sispea.service.exchange.errors.wrongEditStatus", dbSpea
											.getOrganism().getName()));
							throw new SispeaException("The admin doesn't want to edit SPEAs with status ID "+speaLotFromDb.getLotStatus().getId());
						}
					}
				}
				else if ((speaLotFromDb.getLotStatus() != SPEALotStatus.WaitingForInput)
						&& (speaLotFromDb.getLotStatus() != SPEALotStatus.InputInProgress)
						&& (speaLotFromDb.getLotStatus() != SPEALotStatus.Verified)) {
					pMsgs
							.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, dbSpea.getIdOrganism(), dbSpea.getOrganism().getName(), "",
							MessageType.ERROR_NB, "fr.ralrario.sispea.service.exchange.errors.wrongEditStatus", dbSpea.getOrganism().getName()));
					throw new SispeaException("Wrong lot status for editing data of spea " + dbSpea.getIdOrganism());
				}
			}
			
			// The file lot takes the stored lot's id, so the save targets the existing lot.
			speaLotFromFile.setId(speaLotFromDb.getId());
			if (logger.isInfoEnabled()) {
				logger.info("Processing lot " + speaLotFromDb.getId() + " from spea " + speaLotFromDb.getSpea().getId());
			}
			
			// Null fields in the file mean "not given" and are taken from the stored lot; the same
			// rule applies to input type, autopublish and the unpublish data below.
			if (speaLotFromFile.getComment() == null) {
				speaLotFromFile.setComment(speaLotFromDb.getComment());
			}
			
			if (speaLotFromFile.getInputDataType() == null) {
				speaLotFromFile.setInputDataType(speaLotFromDb.getInputDataType());
			}
			
			// Keeps the status the file asked for before it is overwritten below. Admin imports
			// with preserveStatus drop it, so no status is reapplied after the save.
			SPEALotStatus lFileStatus = speaLotFromFile.getLotStatus();
			
			if(this.params.isAdminImport() && this.params.isPreserveStatus()) {
				lFileStatus = null;
			}
			
			// The lot is saved with its stored status; a requested change is made only after the
			// save, through the dedicated service calls.
			speaLotFromFile.setLotStatus(speaLotFromDb.getLotStatus());
			
			if (speaLotFromFile.getAutoPublish() == null) {
				speaLotFromFile.setAutoPublish(speaLotFromDb.getAutoPublish());
			}
			
			if (speaLotFromFile.getUnpublishDate() == null) {
				// if the user didn't specify an unpublish date in the
				// file, there is no need to delete the existing unpublish date.
				speaLotFromFile.setUnpublishCount(speaLotFromDb.getUnpublishCount());
				speaLotFromFile.setUnpublishDate(speaLotFromDb.getUnpublishDate());
			}
			
			// Origins always come from the stored lot; any origins in the file are discarded.
			speaLotFromFile.setOrigins(speaLotFromDb.getOrigins());
			
			// Only edits merge values. Verification keeps the file lot's values as read, and they
			// are not written, since updateValues is false below.
			if (!pVerification) {
				copyMissingData(speaLotFromDb, speaLotFromFile);
				// File slices rebuild the price detail values from scratch. Without slices the
				// stored detail values are reused unchanged and an info message notes that no
				// price slice came in.
				if (speaLotFromFile.getPriceSlices().size() > 0) {
					this.updatePriceSlices(speaLotFromFile, speaLotFromDb);
				} else {
					speaLotFromFile.setDataDetailValues(speaLotFromDb.getDataDetailValues());
					pMsgs
							.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, dbSpea.getIdOrganism(), dbSpea.getOrganism().getName(), "",
							MessageType.INFO, "fr.ralrario.sispea.service.exchange.import.noPriceSlice", dbSpea.getOrganism().getName()));
				}
			}
			
			// Creating missing equipment lots
			Collection<EquipmentLotDto> equipmentLotsFromDb = speaLotFromDb.getEquipmentLots();
			// Runs only when the file lists at least one equipment lot; a file with none leaves
			// its list empty and the stored equipment lots are not added.
			Collection<EquipmentLotDto> equipmentLotsFromFile = speaLotFromFile.getEquipmentLots();
			if (!equipmentLotsFromFile.isEmpty()) {
				for (EquipmentLotDto equipmentLotFromDb : equipmentLotsFromDb) {
					boolean found = false;
					Integer equipmentIdFromDb = equipmentLotFromDb.getEquipment().getId();
					Integer equipmentIdFromFile = null;
					String equipmentNameFromFile = null;
					for (EquipmentLotDto equipmentLotFromFile : equipmentLotsFromFile) {
						equipmentIdFromFile = equipmentLotFromFile.getEquipment().getId();
						equipmentNameFromFile = equipmentLotFromFile.getEquipment().getName();
						// Equipment lots are matched by equipment id. The inner loop does not stop
						// at the first match, so every file lot with that id gets the stored id
						// and, in edit mode, the stored lot's missing values.
						if (equipmentIdFromDb.equals(equipmentIdFromFile)) {
							equipmentLotFromFile.setId(equipmentLotFromDb.getId());
							if(!pVerification) {
								copyMissingData(equipmentLotFromDb, equipmentLotFromFile);						
							}
							found = true;
						}
					}
					
					// A stored equipment lot absent from a non-empty file list is added as it
					// stands, with a warning, so the save still sees every stored equipment lot.
					if (!found) {
						equipmentLotsFromFile.add(equipmentLotFromDb);
						pMsgs.add(new EquipmentMessage(dbCollectSpeaId, dbCollectSpeaName, speaLotFromFile.getSpea().getId(), speaLotFromFile
								.getSpea().getName(), equipmentIdFromDb.toString(), equipmentLotFromDb.getEquipment().getName(), "", MessageType.WARN,
								"fr.ralrario.sispea.service.exchange.errors.missingEquipmentId", equipmentIdFromDb, speaLotFromDb.getSpea()
										.getId()));
					}
				}
			}
			
			// if this user can't publish, the autopublish flag is set to false
			if(Boolean.TRUE.equals(speaLotFromFile.getAutoPublish()) && SPEALotStatus.WaitingForVerification.equals(lFileStatus) && !pVerification) {
				// The status requested in the file, kept aside above, is checked, so this applies
				// to lots asked to wait for verification. Without the Publish right the flag is cleared.
				boolean canAutoPublish = userService.checkUserRight(params.getUser(), Right.Publish, speaLotFromFile.getSpea(), speaLotFromFile.getExercise());
				// The flag is cleared before saveSpeaLot, so the saved lot carries false and a
				// warning tells the user why.
				if(!canAutoPublish) {
					speaLotFromFile.setAutoPublish(false);
					pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, speaLotFromFile.getSpea().getId(), speaLotFromFile.getSpea().getName(), "",
							MessageType.WARN, "fr.ralrario.sispea.service.exchange.errors.autopublish.userCantSetAutoPublish"));
				}
					
			}
			
			
			
			// Common mails go out only on a committing import; the DDT mandate check below can
			// still switch them off.
			boolean sendCommonMails = false;
			if (this.params.isCommit()) {
				sendCommonMails = true;
			}
			
			// DDT input without mandate: no common mails and no auto publish
			boolean autoPublish = speaLotFromFile.getAutoPublish();
			// Set only for a committed verification by a DDT input user who holds no mandate on
			// this SPEA; markAsVerified then receives true for it.
			boolean sendDdtInputMail = false; 
			// For DDT input, an empty mandate list for this user and SPEA turns off common mails
			// and autopublish for both the save and the status step.
			if(this.params.getSispea().isDdtInput()){
				Collection<MandateDto> mandates = userService.readMandates(this.params.getUser().getLogin(), speaLotFromFile.getSpea().getId(), null, false, false);
				if(mandates.isEmpty()){
					sendCommonMails = false;
					autoPublish = false;
					if(pVerification && this.params.isCommit()){
						sendDdtInputMail = true;
					}
				}
			}

			boolean lSaved;
			// Admin imports record the origin themselves through manageOrigin and then pass false,
			// so the save and the status calls do not record it a second time.
			boolean updateOrigin = true;
			try {
				// In verification mode values are not written; only the lot-level fields go
				// through the save.
				boolean updateValues = true;
				if (pVerification) {
					updateValues = false;
				}
				// Tells the save to keep the stored status; only admin imports with preserveStatus
				// set it.
				boolean preserveStatus = false;
				if(this.params.isAdminImport() && this.params.isPreserveStatus()) {
					preserveStatus = true;
				}
				// OriginType.parse turns the numeric origin id from the parameters into the enum
				// that manageOrigin expects.
				if(this.params.isAdminImport()){
					speaLotService.manageOrigin(speaLotFromFile, this.params.getUser(), OriginType.parse(this.params.getOriginTypeId()), null, this.params.getComment());
					updateOrigin = false;
				}
				// The save reports problems as returned messages. Any ERROR among them marks the
				// lot as not saved and is relayed as ERROR_NB; other types are relayed unchanged.
				Collection<MessageDto> messages = speaLotService.saveSpeaLot(modelExercise, speaLotFromFile, updateValues,
					this.params.getLang(), this.params.getUser(), sendCommonMails, preserveStatus, updateOrigin);
				SPEADto lSpea = speaLotFromFile.getSpea();
				lSaved = true;
				if ((messages != null) && (messages.size() > 0)) {
					for (MessageDto lMessage : messages) {
						if (lMessage.getType() == MessageType.ERROR) {
							lSaved = false;
							pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, lSpea.getId(), lSpea.getName(), lMessage.getCode(),
									MessageType.ERROR_NB, lMessage.getMessageKey(), lMessage.getArguments()));
						} else {
							pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, lSpea.getId(), lSpea.getName(), lMessage.getCode(), lMessage.getType(),
									lMessage.getMessageKey(), lMessage.getArguments()));
						}
					}
				}
				if (!lSaved) {
					pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, lSpea.getId(), lSpea.getName(), "", MessageType.ERROR_NB,
							"fr.ralrario.sispea.service.exchange.import.speaNotUpdated", ""));
				}
			} catch (SispeaException e) {
				pMsgs
						.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, speaLotFromFile.getSpea().getId(), speaLotFromFile.getSpea()
						.getName(), "", MessageType.ERROR_NB, "fr.ralrario.sispea.service.exchange.errors.saveLot", speaLotFromFile.getId()));
				// A SispeaException from manageOrigin or the save is not rethrown; the lot only
				// skips the status step and the final speaUpdated message.
				lSaved = false;
			}
			
			// From here on the lot's values have been saved; what remains is the verification or
			// status step and the success message.
			if (lSaved) {
				// The requested status saved aside earlier is put back on the file lot so the
				// switch below can read it. A null value, from a preserved admin import or a file
				// without a status, leaves the stored status.
				if (lFileStatus != null) {
					speaLotFromFile.setLotStatus(lFileStatus);
				}
				
				boolean lStatusChangeFailed = false;
				
				// Verification mode ends by marking the lot verified; this runs for admin and
				// non-admin imports alike.
				if (pVerification) {
					try {
										
						// Every message collected so far in the batch, not only this lot's, is
						// converted and handed to markAsVerified.
						Collection<MessageDto> regularMsgs = new ArrayList<MessageDto>();
						for (ExchangeMessageDto xMessage : pMsgs) {
							regularMsgs.add(xMessage.getCommonMessage());
						}
										
						// autoPublish here is the value after the DDT mandate check, which may
						// differ from the flag saved on the lot.
						Collection<MessageDto> msgs = speaLotService.markAsVerified(dbSpea.getOrganism().getName(), dbSpea.getIdOrganism(), dbSpea.getOrganism().getIdGsp(),
								modelExercise.getId(), this.params.getLang(), regularMsgs, sendCommonMails, sendDdtInputMail, this.params.getUser(), autoPublish, false);
						if ((msgs != null) && (msgs.size() > 0)) {
							SPEADto lSpea = speaLotFromFile.getSpea();
							for (MessageDto lMessage : msgs) {
								pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, lSpea.getId(), lSpea.getName(), "", lMessage.getType(),
										lMessage.getMessageKey(), lMessage.getArguments()));
							}
						}
					} catch (SispeaException e) {
						pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, speaLotFromFile.getSpea().getId(), speaLotFromFile.getSpea()
								.getName(), "", MessageType.ERROR_NB, "fr.ralrario.sispea.service.verification.error", speaLotFromFile.getId()));
						logger.error("Error when changing the status of spea lot (id=" + speaLotFromFile.getId() + ")");
						// Rethrown to the outer catch, which logs it, so the speaUpdated message
						// is not added.
						throw e;
					}
				} else if(!this.params.isAdminImport()){
					SPEALotStatus speaLotFromFileStatus = speaLotFromFile.getLotStatus();
					// A status change is attempted only when the file asked for a status different
					// from the stored one. A false return from the service counts as failure, so
					// lStatusChangeFailed true means the change did not happen.
					if (speaLotFromFileStatus != null && speaLotFromFileStatus != speaLotFromDb.getLotStatus()) {
						Collection<MessageDto> msgs = new ArrayList<MessageDto>();
						try {
							// Only three target statuses have a transition; any other requested
							// status counts as a failure. For example, a file asking for Verified
							// on a lot stored as InputInProgress reaches default and ends with a
							// wrongStatus error.
							switch (speaLotFromFileStatus) {
								case InputInProgress:
									// The argument order differs between these calls:
									// markAsInputInProgress takes sendCommonMails before the user,
									// while the two calls below take the user first.
									lStatusChangeFailed = !speaLotService.markAsInputInProgress(dbSpea.getOrganism().getName(), dbSpea.getIdOrganism(),
											dbSpea.getOrganism().getIdGsp(), modelExercise.getId(), this.params.getLang(), msgs, sendCommonMails, this.params.getUser(), updateOrigin, false);
									break;
								case WaitingForVerification:
									lStatusChangeFailed = !speaLotService.markAsWaitingForVerification(dbSpea.getOrganism().getName(), dbSpea.getIdOrganism(),
											dbSpea.getOrganism().getIdGsp(), modelExercise.getId(), this.params.getLang(), msgs, this.params.getUser(), sendCommonMails, updateOrigin, false);
									break;
								case Published:
									lStatusChangeFailed = !speaLotService.publish(dbSpea.getOrganism().getName(), dbSpea.getIdOrganism(),
											dbSpea.getOrganism().getIdGsp(), modelExercise.getId(), this.params.getLang(), msgs, this.params.getUser(), sendCommonMails, updateOrigin, false);
									break;
								// Also reached for a status such as WaitingForInput, so asking for
								// it from any other stored status fails.
								default:
									lStatusChangeFailed = true;
							}
						} catch (SispeaException e) {
							pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, speaLotFromFile.getSpea().getId(), speaLotFromFile.getSpea()
									.getName(), "", MessageType.ERROR_NB, "fr.ralrario.sispea.service.data.error.illegalStatus", speaLotFromFile.getId()));
							logger.error("Error when changing the status of spea lot (id=" + speaLotFromFile.getId() + ")\nStatus "
									+ speaLotFromFile.getLotStatus() + " is not expected.");
							throw e;
						}
						// Messages from the transition are relayed even when it failed, so the
						// user sees the cause before the wrongStatus error.
						for (MessageDto lMessage : msgs) {
							if (lMessage.getType() == MessageType.ERROR) {
								pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, speaLotFromFile.getSpea().getId(),
										speaLotFromFile.getSpea().getName(), lMessage.getCode(), MessageType.ERROR_NB, lMessage.getMessageKey(),
										lMessage.getArguments()));
							} else {
								pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, speaLotFromFile.getSpea().getId(),
										speaLotFromFile.getSpea().getName(), lMessage.getCode(), lMessage.getType(), lMessage.getMessageKey(),
										lMessage.getArguments()));
							}
						}
						// A failed transition adds a wrongStatus error and throws; the outer catch
						// logs it and the speaUpdated message is skipped.
						if (lStatusChangeFailed) {
							pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, speaLotFromFile.getSpea().getId(), speaLotFromFile
									.getSpea().getName(), "", MessageType.ERROR_NB, "fr.ralrario.sispea.service.data.error.wrongStatus",
									speaLotFromFile.getId()));
							logger.error("Error when changing the status of spea lot (id=" + speaLotFromFile.getId() + ")\nStatus "
									+ speaLotFromFile.getLotStatus() + " is not expected.");
							throw new SispeaException("fr.ralrario.sispea.service.data.error");
						}
					}
				}
				// Reached only when the save succeeded and the verification or status step did not
				// throw.
				SPEADto lSpea = speaLotFromFile.getSpea();
				pMsgs.add(new SpeaMessage(dbCollectSpeaId, dbCollectSpeaName, lSpea.getId(), lSpea.getName(), "", MessageType.INFO,
						"fr.ralrario.sispea.service.exchange.import.speaUpdated", ""));
			}
		} catch (SispeaException e) {
			// Logged and swallowed, so processSpeaLots goes on with the next lot; any user-facing
			// message was added before the throw.
			logger.error("Error handling SPEA lot of SPEA id=" + speaId, e);
		}
	}

	/**
	 * Fills the destination lot (from the file) with values from the source lot (stored) that the
	 * file left out. Matching is by indicator, VP or DC id. A value present in both keeps the
	 * file's version, except in admin imports without overwriteData, where a stored non-null value
	 * is passed to the destination's update method. A value only in the stored lot is added.
	 */
	private void copyMissingData(DataLotDto pSrcSpeaLot, DataLotDto pDestSpeaLot) {
		// Search missing indicator values
		List<IndicatorValueDto> lDbIndicatorValues = new ArrayList<IndicatorValueDto>();
		// Performance and descriptive indicators are merged as one list; the indicator type
		// decides below which list a missing value is added to.
		lDbIndicatorValues.addAll(pSrcSpeaLot.getPiValues());
		lDbIndicatorValues.addAll(pSrcSpeaLot.getDiValues());
		List<IndicatorValueDto> lFileIndicatorValues = new ArrayList<IndicatorValueDto>();
		lFileIndicatorValues.addAll(pDestSpeaLot.getPiValues());
		lFileIndicatorValues.addAll(pDestSpeaLot.getDiValues());
		for (IndicatorValueDto lDbIndicatorValue : lDbIndicatorValues) {
			Boolean lFound = false;
			// The search stops at the first file value with the same indicator id.
			for (Iterator<IndicatorValueDto> fileIterator = lFileIndicatorValues.iterator(); fileIterator.hasNext() && !lFound;) {
				IndicatorValueDto lFileIndicatorValue = fileIterator.next();
				// Verification follows the value. Equal values, or both null, keep the stored
				// verification, so 12.5 in both keeps the stored state; 12.5 in the file against
				// 10 stored, or a value on one side only, gives Unverified.
				if (lFileIndicatorValue.getIndicator().getId().equals(lDbIndicatorValue.getIndicator().getId())) {
					lFound = true;
					// Check the value is the same
					if (lDbIndicatorValue.getFloatValue() == null && lFileIndicatorValue.getFloatValue() == null) {
						lFileIndicatorValue.setVerification(lDbIndicatorValue.getVerification());
					} else if (lDbIndicatorValue.getFloatValue() != null && lFileIndicatorValue.getFloatValue() != null
							&& lDbIndicatorValue.getFloatValue().equals(lFileIndicatorValue.getFloatValue())) {
						lFileIndicatorValue.setVerification(lDbIndicatorValue.getVerification());
					} else {
						lFileIndicatorValue.setVerification(Verification.Unverified);
					}
				}
			}
			// A found value stays as the file gave it unless this is an admin import without
			// overwriteData.
			if (lFound && (!this.params.isAdminImport() || this.params.isOverwriteData())) {
				continue;
			} else if (lFound) {
				// Update the indicator value with values coming from database
				if(lDbIndicatorValue.getValue() != null) {
					pDestSpeaLot.updateIndicatorValue(lDbIndicatorValue);
				}
			} else {
				// Add a new indicator value
				if (lDbIndicatorValue.getIndicator().getType() == IndicatorType.Performance) {
					pDestSpeaLot.addPiValue(lDbIndicatorValue);
				} else {
					pDestSpeaLot.addDiValue(lDbIndicatorValue);
				}
			}
			// For non-admin imports, a stored indicator value that the file omitted is marked
			// Unverified after it has been added; admin imports keep its verification.
			if (!lFound && !this.params.isAdminImport()) {
				lDbIndicatorValue.setVerification(Verification.Unverified);
			}
		}
		// Search missing PV values
		List<VPValueDto> lDbPvValues = new ArrayList<VPValueDto>();
		// Same rules as indicators but without any verification handling.
		lDbPvValues.addAll(pSrcSpeaLot.getPvValues());
		List<VPValueDto> lFilePvValues = new ArrayList<VPValueDto>();
		lFilePvValues.addAll(pDestSpeaLot.getPvValues());
		// Search missing CD values
		List<DCValueDto> lDbCdValues = new ArrayList<DCValueDto>();
		// CD lists are built here but processed after the PVs; the CD pass also searches the
		// file's PVs.
		lDbCdValues.addAll(pSrcSpeaLot.getCdValues());
		List<DCValueDto> lFileCdValues = new ArrayList<DCValueDto>();
		lFileCdValues.addAll(pDestSpeaLot.getCdValues());

		// A file PV with the same VP id counts as found; the stored PV is added only when none
		// matches.
		for (VPValueDto lDbPvValue : lDbPvValues) {
			Boolean lFound = false;
			for (Iterator<VPValueDto> fileIterator = lFilePvValues.iterator(); fileIterator.hasNext() && !lFound;) {
				VPValueDto lFilePvValue = fileIterator.next();
				if (lFilePvValue.getVp().getId().equals(lDbPvValue.getVp().getId())) {
					lFound = true;
				}
			}					
			if (lFound && (!this.params.isAdminImport() || this.params.isOverwriteData())) {
				continue;
			} else if (lFound) {
				// Update the PV value with values coming from database
				if(lDbPvValue.getValue() != null) {
					pDestSpeaLot.updatePvValue(lDbPvValue);
				}
			} else {
				// Add a new PV value
				pDestSpeaLot.addPvValue(lDbPvValue);
			}
		}
		// CDs are matched by DC id among the file's CDs first.
		for (DCValueDto lDbCdValue : lDbCdValues) {
			Boolean lFound = false;
			for (Iterator<DCValueDto> fileIterator = lFileCdValues.iterator(); fileIterator.hasNext() && !lFound;) {
				DCValueDto lFileCdValue = fileIterator.next();
				if (lFileCdValue.getDc().getId().equals(lDbCdValue.getDc().getId())) {
					lFound = true;
				}
			}
			// A stored CD that comes from a VP and is missing from the file's CDs may have been
			// sent as a PV, so the file's PVs are searched with the DC id and the merge rules are
			// applied here.
			if (!lFound && lDbCdValue.getDc().isOriginatedFromVP()) {
				// Check if it is possible to find in file the PV value of this CD
				for (Iterator<VPValueDto> fileIterator = lFilePvValues.iterator(); fileIterator.hasNext() && !lFound;) {
					VPValueDto lFilePvValue = fileIterator.next();
					if (lFilePvValue.getVp().getId().equals(lDbCdValue.getDc().getId())) {
						lFound = true;
					}
				}
				// Same keep, update or add rule as above, with the match found among the PVs and
				// the stored CD copied in through copy.
				if (lFound && (!this.params.isAdminImport() || this.params.isOverwriteData())) {
					continue;
				} else if (lFound) {
					// Update the CD value with values coming from database
					if(lDbCdValue.getValue() != null) {
						pDestSpeaLot.copy(lDbCdValue);
					}
				} else {
					// Add a new CD value
					pDestSpeaLot.addCdValue(lDbCdValue);
				}
			}
			// A VP-originated CD is not handled again after the block above. When it was found
			// among the file's CDs in an admin import without overwriteData, it stays as the file
			// gave it, because the second branch skips it.
			if (lFound && (!this.params.isAdminImport() || this.params.isOverwriteData())) {
				continue;
			} else if (lDbCdValue.getDc().isOriginatedFromVP()) {
				continue;
			} else if (lFound) {
				// Update the CD value with values coming from database
				if(lDbCdValue.getValue() != null) {
					pDestSpeaLot.copy(lDbCdValue);
				}
			} else {
				// Add a new CD value
				pDestSpeaLot.addCdValue(lDbCdValue);
			}
		}
	}
	
	/**
	 * Update the price slices information of the instance of {@link SPEALotDto} coming from file.
	 * 
	 * @param pFileSpeaLot
	 *            input instance of {@link SPEALotDto}, SPEA lot coming from the file.
	 * @param pDbSpeaLot
	 *            input instance of {@link SPEALotDto}, SPEA lot coming from the database.
	 * @throws SispeaException
	 *             if some error occurred.
	 */
	protected void updatePriceSlices(SPEALotDto pFileSpeaLot, SPEALotDto pDbSpeaLot) throws SispeaException {
		// if we have price slices and some data detail values are defined then we ignore the values that are
		// attached to price slices
		if ((pFileSpeaLot.getDataDetailValues() != null) && (pFileSpeaLot.getPriceSlices().size() > 0)) {
			// Removes file detail values for either slice detail id, so the values rebuilt from
			// the slices below replace them instead of sitting beside them.
			for (Iterator<DataDetailValueDto> iterator = pFileSpeaLot.getDataDetailValues().iterator(); iterator.hasNext();) {
				DataDetailValueDto lDetailValue = iterator.next();
				if ((lDetailValue.getDataDetail().getId().intValue() == PriceSliceType.DelegateeSlice.getId())
						|| (lDetailValue.getDataDetail().getId().intValue() == PriceSliceType.CollectivitySlice.getId())) {
					iterator.remove();
				}
			}
		}
		// Each list holds the normalized slices of one type and is never empty: a type with no
		// file slice gets one 0-to-default slice.
		List<PriceSliceDto> lCollectivitySlices = this.updatePriceSlicesBounds(pFileSpeaLot, PriceSliceType.CollectivitySlice);
		List<PriceSliceDto> lDelegateeSlices = this.updatePriceSlicesBounds(pFileSpeaLot, PriceSliceType.DelegateeSlice);
		PriceSliceDto lastPriceSlice = null;
		// Each collectivity slice becomes a detail value with the detail read by the slice type's
		// id, the slice's bounds, and its text value parsed into both value fields.
		for( Iterator<PriceSliceDto> iterator = lCollectivitySlices.iterator(); iterator.hasNext();) {
			PriceSliceDto priceSlice = iterator.next();
			if (priceSlice.getType().equals(PriceSliceType.CollectivitySlice)) {
				DataDetailDto lDetail = this.speaLotService.readDataDetailById(priceSlice.getType().getId());
				DataDetailValueDto lDetailValue = new DataDetailValueDto();
				lDetailValue.setDataDetail(lDetail);
				lDetailValue.setUpperBound(priceSlice.getUpperBound());
				lDetailValue.setLowerBound(priceSlice.getLowerBound());
				// The same parsed number goes into both the detail value and the float value.
				lDetailValue.setDataDetailValue(NumberUtils.stringToDouble(priceSlice.getValue()));
				lDetailValue.setFloatValue(NumberUtils.stringToDouble(priceSlice.getValue()));
				lDetailValue.setDataLot(pFileSpeaLot);
				pFileSpeaLot.addDataDetailValue(lDetailValue);
				// Only the last slice in sorted order is kept, as the candidate for an open slice
				// above it.
				if(!iterator.hasNext()) {
					// we keep the last price slice to add an open slice above it if needed
					lastPriceSlice = priceSlice;
				}
			}
		}
		// If the top slice stops below the default upper bound, an empty open slice from that
		// bound up to the default is added. For example, slices 0-30 and 30-120 produce an extra
		// 120-to-default slice with no value.
		if(lastPriceSlice != null // this is the upper slice (or the only price slice) which is not infinite
				 && lastPriceSlice.getUpperBound() < DataDetailValueDto.DEFAULT_UPPER_BOUND) {
			DataDetailDto lDetail = this.speaLotService.readDataDetailById(lastPriceSlice.getType().getId());
			DataDetailValueDto lDetailValue = new DataDetailValueDto();
			lDetailValue.setDataDetail(lDetail);
			lDetailValue.setLowerBound(lastPriceSlice.getUpperBound());
			lDetailValue.setUpperBound(DataDetailValueDto.DEFAULT_UPPER_BOUND);
			lDetailValue.setDataDetailValue(null);
			lDetailValue.setFloatValue(null);
			lDetailValue.setDataLot(pFileSpeaLot);
			pFileSpeaLot.addDataDetailValue(lDetailValue);
		}

		lastPriceSlice = null;
		// Same construction and open top slice for the delegatee slices; lastPriceSlice was reset
		// so the collectivity result cannot leak in.
		for (Iterator<PriceSliceDto> iterator = lDelegateeSlices.iterator(); iterator.hasNext();) {
			PriceSliceDto priceSlice = iterator.next();
			if (priceSlice.getType().equals(PriceSliceType.DelegateeSlice)) {
				DataDetailDto lDetail = this.speaLotService.readDataDetailById(priceSlice.getType().getId());
				DataDetailValueDto lDetailValue = new DataDetailValueDto();
				lDetailValue.setDataDetail(lDetail);
				lDetailValue.setUpperBound(priceSlice.getUpperBound());
				lDetailValue.setLowerBound(priceSlice.getLowerBound());
				lDetailValue.setDataDetailValue(NumberUtils.stringToDouble(priceSlice.getValue()));
				lDetailValue.setFloatValue(NumberUtils.stringToDouble(priceSlice.getValue()));
				lDetailValue.setDataLot(pFileSpeaLot);
				pFileSpeaLot.addDataDetailValue(lDetailValue);
				if(!iterator.hasNext()) {
					// we keep the last price slice to add an open slice above it if needed
					lastPriceSlice = priceSlice;
				}
			}
		}
		
		if(lastPriceSlice != null // this is the upper slice (or the only price slice) which is not infinite
				 && lastPriceSlice.getUpperBound() < DataDetailValueDto.DEFAULT_UPPER_BOUND) {
			DataDetailDto lDetail = this.speaLotService.readDataDetailById(lastPriceSlice.getType().getId());
			DataDetailValueDto lDetailValue = new DataDetailValueDto();
			lDetailValue.setDataDetail(lDetail);
			lDetailValue.setLowerBound(lastPriceSlice.getUpperBound());
			lDetailValue.setUpperBound(DataDetailValueDto.DEFAULT_UPPER_BOUND);
			lDetailValue.setDataDetailValue(null);
			lDetailValue.setFloatValue(null);
			lDetailValue.setDataLot(pFileSpeaLot);
			pFileSpeaLot.addDataDetailValue(lDetailValue);
		}
		
		/*
		 * At the end the DelegateePrice and CollectivityPrice values of the SPEA lot retrieved from the database
		 * are added to the file instance of SPEALot.
		 */
		for (DataDetailValueDto lDetailValue : pDbSpeaLot.getDataDetailValues()) {
			// From the stored lot, only the two price detail values are carried over; stored slice
			// values are not, since the file's slices replace them.
			if ((lDetailValue.getDataDetail().getId().intValue() == PriceSliceType.DelegateePrice.getId())
					|| (lDetailValue.getDataDetail().getId().intValue() == PriceSliceType.CollectivityPrice.getId())) {
				pFileSpeaLot.addDataDetailValue(lDetailValue);
			}
		}
	}
	/**
	 * Update the {@link PriceSliceDto} of the file taking care to respect the constraint of infinity of the last
	 * {@link PriceSliceDto} and the consistency of the lower bound and upper bound.
	 * 
	 * @param pFileSpeaLot
	 *            SPEALot coming from file.
	 * @param pPriceSliceType
	 *            type of the price slices to update.
	 * @return a {@link List} of the updated {@link PriceSliceDto} excluding the {@link PriceSliceDto} deleted.
	 */
	protected List<PriceSliceDto> updatePriceSlicesBounds(SPEALotDto pFileSpeaLot, PriceSliceType pPriceSliceType)
			throws SispeaException {
		List<PriceSliceDto> lResultSlices = new ArrayList<PriceSliceDto>();
		// Sorts the file's own list in place, so slice order follows PriceSliceDto's natural
		// ordering; both loops below rely on it. Each call sorts again and may remove slices.
		Collections.sort(pFileSpeaLot.getPriceSlices());
		
		// Only the last slice of the requested type, in sorted order, can have its
		// GSPSLICEINFINITY bound replaced.
		List<PriceSliceDto> priceSlicesOfType = new ArrayList<PriceSliceDto>();
		// if the last price slice of the requested type has GSPSLICEINFINITY as upper bound, it is replaced by the default upper bound
		if (pFileSpeaLot.getPriceSlices() != null) {
			for (PriceSliceDto priceSlice : pFileSpeaLot.getPriceSlices()) {
				if (priceSlice.getType().equals(pPriceSliceType)) {
					priceSlicesOfType.add(priceSlice);
				}
			}
			// A type with no slices is left for the fallback at the end of the method.
			if(priceSlicesOfType.size() != 0){
				PriceSliceDto lastSlice = priceSlicesOfType.get(priceSlicesOfType.size() - 1);
				if (lastSlice.getUpperBound().longValue() == GSPSLICEINFINITY) {
					priceSlicesOfType.get(priceSlicesOfType.size() - 1).setUpperBound(DataDetailValueDto.DEFAULT_UPPER_BOUND);
				}		
			}
		}
		// Lower bounds are rebuilt as a chain: each slice of the type starts where the previous
		// one ended, starting from 0. For example, uppers 50, 200 and GSPSLICEINFINITY give 0-50,
		// 50-200 and 200-to-default.
		Long lLowerBound = 0L;
		for ( Iterator<PriceSliceDto> iterator = pFileSpeaLot.getPriceSlices().iterator(); iterator
				.hasNext(); ) {
			PriceSliceDto lPriceSlice = iterator.next();
			if (lPriceSlice.getType().equals(pPriceSliceType)) {
				boolean lAdd;				
				// A slice within the default bound keeps its upper bound and only gets the chained
				// lower bound.
				if (lPriceSlice.getUpperBound() <= DataDetailValueDto.DEFAULT_UPPER_BOUND) {
					// We update the price slice lower bound
					lPriceSlice.setLowerBound(lLowerBound);
					lAdd = true;
				} else {
					// A slice above the default is clamped to it while there is room below the
					// default. Once the chain has reached the default, later oversized slices are
					// removed from the file's list.
					if (lLowerBound < DataDetailValueDto.DEFAULT_UPPER_BOUND) {
						lPriceSlice.setLowerBound(lLowerBound);
						lPriceSlice.setUpperBound(DataDetailValueDto.DEFAULT_UPPER_BOUND);
						lAdd = true;
					} else {
						iterator.remove();
						lAdd = false;
					}
				}
				// The chain advances from a removed slice's upper bound too, so any later slices
				// of the type also start from it.
				lLowerBound = lPriceSlice.getUpperBound();
				if (lAdd) {
					lResultSlices.add(lPriceSlice);
				}
			}
		}

		// The fallback slice is returned but not added to the file's list.
		if ((lResultSlices != null) && (lResultSlices.size() == 0)) {
			PriceSliceDto lPriceSlice = new PriceSliceDto();
			lPriceSlice.setLowerBound(0L);
			lPriceSlice.setUpperBound(DataDetailValueDto.DEFAULT_UPPER_BOUND);
			lPriceSlice.setType(pPriceSliceType);
			lResultSlices.add(lPriceSlice);
		}

		return lResultSlices;
	}
	
	/**
	 * Updates the SPEA of each of the given SPEALots with the SPEA stored in the database, identified by its id,
	 * its GSP identifiers or its code.
	 * 
	 * @param pMsgs
	 *            the list of messages contained the information about the status of the import.
	 * @param pSpeaLots
	 *          the SPEA lots in which we want to update the SPEA identifiers.
	 * @param pMessageType
	 *            the type of the messages added when a SPEA cannot be found.
	 * @throws SispeaException
	 *             if a SPEA cannot be found.
	 */
	protected void updateSpeaIdentifiers(Collection<ExchangeMessageDto> pMsgs, Collection<SPEALotDto> pSpeaLots, MessageType pMessageType)
			throws SispeaException {
		// Each SPEA is resolved by the first identifier present: id, then ddtGspId with gspId
		// (both required), then code. A failed lookup does not try the next identifier; an
		// unresolved SPEA is reported and the next lots are still resolved, then the last failure
		// is thrown. pMsgs may be null.
		SispeaException lFailure = null;
		// Each lot is resolved independently; a failure sets lFailure and continues with the next
		// lot, so that lot keeps its file SPEA.
		for (SPEALotDto pSpeaLot : pSpeaLots) {
			SPEALotDto speaLot = pSpeaLot;
			// 1e step: we load in memory the SPEA.
			SPEADto speaInFile = speaLot.getSpea();
			Spea tSpea;
			String speaFileId;
			if (speaInFile.getId() != null) {
				tSpea = this.speaDao.findById(speaInFile.getId());
				if (tSpea == null) {
					if (pMsgs != null) {
						pMsgs.add(new ExchangeMessageDto("", pMessageType, "fr.ralrario.sispea.exchange.cannot.find.spea.with.id", speaInFile
								.getId()));
					}
					// Only the most recent failure object is kept; earlier ones survive only as
					// messages in pMsgs.
					lFailure = new SispeaException("Cannot load the SPEA (id=" + speaInFile.getId() + ").");
					continue;
				}
				speaFileId = "SPEA id=" + speaInFile.getId();
			} else if ((speaInFile.getGspId() != null) && (speaInFile.getDdtGspId() != null)) {
				tSpea = this.speaDao.findByGspId(speaInFile.getDdtGspId(), speaInFile.getGspId());
				if (tSpea == null) {
					if (pMsgs != null) {
						pMsgs.add(new ExchangeMessageDto("", pMessageType, "fr.ralrario.sispea.exchange.cannot.find.spea.with.gspId", speaInFile
								.getDdtGspId(), speaInFile.getGspId()));
					}
					lFailure = new SispeaException("Cannot load the SPEA (ddtGspId=" + speaInFile.getDdtGspId() + ", gspId=" + speaInFile.getGspId()
							+ ").");
					continue;
				}
				speaFileId = "SPEA ddtGspId=" + speaInFile.getDdtGspId() + ", gspId=" + speaInFile.getGspId();

			} else if (speaInFile.getCode() != null) {
				tSpea = this.speaDao.findByCode(speaInFile.getCode());
				if (tSpea == null) {
					if (pMsgs != null) {
						pMsgs.add(new ExchangeMessageDto("", pMessageType, "fr.ralrario.sispea.exchange.cannot.find.spea.with.code", speaInFile
								.getCode()));
					}
					lFailure = new SispeaException("Cannot load the SPEA (code=" + speaInFile.getCode() + ").");
					continue;
				}
				speaFileId = "SPEA code=" + speaInFile.getCode();
			} else {
				if (pMsgs != null) {
					pMsgs.add(new ExchangeMessageDto("", pMessageType, "fr.ralrario.sispea.exchange.cannot.find.spea.without.id"));
				}
				lFailure = new SispeaException("Cannot load the SPEA (code=" + speaInFile.getCode() + ").");
				continue;
			}
			// 2e step: we build its dto.
			SPEADto speaInDb = this.refBuilder.build(tSpea, false);
			// speaFileId is used only to log which file identifier was mapped to which database
			// id.
			if (logger.isDebugEnabled()) {
				logger.debug("Updating spea " + speaFileId + " => id=" + speaInDb.getId());
			}
			// After this the lot's SPEA carries the database id that processSpeaLots uses for its
			// lookup.
			speaLot.setSpea(speaInDb);
		}
		// Thrown only after every lot has been tried, so successfully resolved lots keep their
		// database SPEA.
		if (lFailure != null) {
			throw lFailure;
		}
	}
	
	/**
	 * Updates all the CDs, PIs and PVs identifiers in the given list of SPEALots. The identifiers are updated
	 * with the identifiers of referential elements stored in the database.
	 * 
	 * @param pMsgs
	 *            the list of messages contained the information about the status of the import.
	 * @param pSpeaLots
	 *          the SPEA lots for which we want to update the identifiers.
	 * @throws SispeaException
	 */
	protected void updateAllIdentifiers(Collection<ExchangeMessageDto> pMsgs, Collection<SPEALotDto> pSpeaLots) throws SispeaException {
		// A lot that fails is reported and the loop goes on; one exception at the end covers all
		// failures. pMsgs is used here without a null check.
		boolean error = false;
		for (SPEALotDto pSpeaLot : pSpeaLots) {
			SPEALotDto speaLotFromFile = pSpeaLot;
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("Updating identifiers for spea lot of spea id=" + speaLotFromFile.getSpea().getId() + ", ddtGspId="
							+ speaLotFromFile.getSpea().getDdtGspId() + ", gspId=" + speaLotFromFile.getSpea().getGspId() + ", code="
							+ speaLotFromFile.getSpea().getCode());
				}

				// We explore all equipment
				if (speaLotFromFile.getEquipmentLots() != null) {
					String equipmentIdFromFile = null;
					// Equipment lots are resolved before the lot's own values; loadEquipment
					// receives the SPEA's ddtGspId along with the equipment's id, gspId and SANDRE
					// and SISEAU codes.
					for (EquipmentLotDto equipmentLot : speaLotFromFile.getEquipmentLots()) {
						EquipmentLotDto equipmentLotFromFile = equipmentLot;
						equipmentIdFromFile = "id=" + equipmentLotFromFile.getEquipment().getId() + ", gspId=" + equipmentLotFromFile.getEquipment().getGspId()
								+ ", sandreCode=" + equipmentLotFromFile.getEquipment().getSandreCode() + ", siseauCode=" + equipmentLotFromFile.getEquipment().getSiseauCode();
						// Both exception kinds add an equipment message and rethrow to the
						// lot-level catch, so the rest of this lot's equipment and its own values
						// are skipped.
						try {
							// 1e step: we load in memory the equipment.
							Equipment dbEquipment = this.loadEquipment(pMsgs, null, null, speaLotFromFile.getSpea().getId(), speaLotFromFile
									.getSpea().getName(), equipmentLotFromFile.getEquipment().getId(), speaLotFromFile.getSpea()
									.getDdtGspId(), equipmentLotFromFile.getEquipment().getGspId(), equipmentLotFromFile.getEquipment()
									.getSandreCode(), equipmentLotFromFile.getEquipment().getSiseauCode());

							if (logger.isDebugEnabled()) {
								logger.debug("Updating equipment " + equipmentIdFromFile + " => id=" + dbEquipment.getIdEquipment());
							}
							// 2e step: we build its dto.
							equipmentLotFromFile.setEquipment(this.refBuilder.build(dbEquipment));
							
							// An equipment lot's values are resolved with the same PI, PV and CD
							// rules as the lot's.
							this.updateIdentifiers(pMsgs, equipmentLotFromFile);
						} catch (SispeaException e) {
							pMsgs
									.add(new EquipmentMessage(null, null, speaLotFromFile.getSpea().getId(), speaLotFromFile.getSpea().getName(), null,
											equipmentLotFromFile.getEquipment().getName(), "", MessageType.ERROR_NB,
											"fr.ralrario.sispea.service.exchange.error.updating.equipment.id", equipmentIdFromFile));
							logger.error("Error updating the identifier of the equipment " + equipmentIdFromFile);
							throw e;
						} catch (RuntimeException e) {
							pMsgs
									.add(new EquipmentMessage(null, null, speaLotFromFile.getSpea().getId(), speaLotFromFile.getSpea().getName(), null,
											equipmentLotFromFile.getEquipment().getName(), "", MessageType.ERROR_NB,
											"fr.ralrario.sispea.service.exchange.error.updating.equipment.id", equipmentIdFromFile));
							logger.error("Error updating the identifier of the equipment " + equipmentIdFromFile);
							throw e;
						}
					}
				}													
				// Runs only after all of this lot's equipment resolved without error.
				updateIdentifiers(pMsgs, speaLotFromFile);
			} catch (SispeaException e) {
				pMsgs.add(new SpeaMessage(null, null, speaLotFromFile.getSpea().getId(), speaLotFromFile.getSpea().getName(), "", MessageType.ERROR_NB,
						"fr.ralrario.sispea.service.exchange.error.updating.spea", speaLotFromFile.getSpea().getId()));
				logger.error("Error updating the identifiers of the spea lot " + speaLotFromFile.getSpea().getId(), e);
				// Runtime exceptions are also caught at lot level, so one bad lot does not stop
				// the other lots.
				error = true;
			} catch (RuntimeException e) {
				pMsgs.add(new SpeaMessage(null, null, speaLotFromFile.getSpea().getId(), speaLotFromFile.getSpea().getName(), "", MessageType.ERROR_NB,
						"fr.ralrario.sispea.service.exchange.error.updating.spea", speaLotFromFile.getSpea().getId()));
				logger.error("Error updating the identifiers of the spea lot " + speaLotFromFile.getSpea().getId(), e);
				error = true;
			}
		}
		// Thrown only after all lots have been tried; the messages name each failing lot.
		if (error) {
			throw new SispeaException("Error updating the identifers of the uploaded data.");
		}
	}
	
	
	/**
	 * Updates all the CDs, PIs and PVs identifiers in the given data lot. The identifiers are updated with the
	 * identifiers of referential elements stored in the database.
	 * 
	 * @param pMsgs
	 *            the list of messages contained the information about the status of the import.
	 * @param pDataLotFromFile
	 *            The modifications must be done directly on this data object.
	 * @throws SispeaException
	 */
	protected void updateIdentifiers(Collection<ExchangeMessageDto> pMsgs, DataLotDto pDataLotFromFile) throws SispeaException {
		// PIs, then PVs, then CDs; the first failure stops the method, leaving later values
		// unresolved.
		if (pDataLotFromFile.getPiValues() != null) {
			for (IndicatorValueDto piValueFromFile : pDataLotFromFile.getPiValues()) {
				this.updatePi(pMsgs, piValueFromFile);
			}
		}
		if (pDataLotFromFile.getPVValues() != null) {
			for (VPValueDto pvValueFromFile : pDataLotFromFile.getPVValues()) {
				this.updatePv(pMsgs, pvValueFromFile);
			}
		}
		if (pDataLotFromFile.getCDValues() != null) {
			for (DCValueDto cdValueFromFile : pDataLotFromFile.getCDValues()) {
				this.updateCd(pMsgs, cdValueFromFile);
			}
		}
	}

	/**
	 * The PI is looked up by the first identifier present: id, then gspId, then code. A failed
	 * lookup does not try the next identifier.
	 */
	protected void updatePi(Collection<ExchangeMessageDto> pMsgs, IndicatorValueDto pPiValueFromFile) throws SispeaException {
		String piIdFromFile = null;
		try {
			Ip dbPi;
			// The id is narrowed to a short for the DAO lookup.
			if (pPiValueFromFile.getIndicator().getId() != null) {
				piIdFromFile = "id=" + pPiValueFromFile.getIndicator().getId();
				dbPi = this.piDao.findById(pPiValueFromFile.getIndicator().getId().shortValue());
			} else if (pPiValueFromFile.getIndicator().getGspId() != null) {
				piIdFromFile = "gspId=" + pPiValueFromFile.getIndicator().getGspId();
				dbPi = this.piDao.findByGspId(pPiValueFromFile.getIndicator().getGspId());
			} else {
				// Neither id, gspId nor code was given, so the indicator cannot be identified at
				// all.
				if (pPiValueFromFile.getIndicator().getCode() == null) {
					pMsgs.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.cannot.find.pi"));
					throw new SispeaException("Cannot identify the PI of the data lot id=" + pPiValueFromFile.getDataLot().getId());
				}
				piIdFromFile = "code=" + pPiValueFromFile.getIndicator().getCode();
				dbPi = this.piDao.findByCode(pPiValueFromFile.getIndicator().getCode());
			}
			// A lookup that returns nothing adds an error naming the identifier that was used,
			// then throws.
			if (dbPi == null) {
				pMsgs.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.cannot.find.pi.with.id", piIdFromFile));
				throw new SispeaException("Cannot find any PI in db with " + piIdFromFile);
			}
			// The file indicator is replaced by one built from the database, so later steps see
			// stored ids and types.
			pPiValueFromFile.setIndicator(this.dataBuilder.buildIndicator(dbPi));
		} catch (RuntimeException e) {
			// Only runtime exceptions get this extra message; a SispeaException thrown above
			// already added its own.
			pMsgs.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.cannot.find.pi.with.id", piIdFromFile));
			logger.error("Error updating the identifier of the PI " + piIdFromFile);
			throw e;
		}
	}

	/**
	 * Same lookup order and error handling as updatePi, for variables.
	 */
	protected void updatePv(Collection<ExchangeMessageDto> pMsgs, VPValueDto pPvValueFromFile) throws SispeaException {
		String pvIdFromFile = null;
		try {
			Vp dbPv;
			if (pPvValueFromFile.getVp().getId() != null) {
				pvIdFromFile = "id=" + pPvValueFromFile.getVp().getId();
				dbPv = this.pvDao.findById(pPvValueFromFile.getVp().getId().shortValue());
			} else if (pPvValueFromFile.getVp().getGspId() != null) {
				pvIdFromFile = "gspId=" + pPvValueFromFile.getVp().getGspId();
				dbPv = this.pvDao.findByGspId(pPvValueFromFile.getVp().getGspId());
			} else {
				if (pPvValueFromFile.getVp().getCode() == null) {
					pMsgs.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.cannot.find.pv"));
					throw new SispeaException("Cannot identify the PV of the data lot id=" + pPvValueFromFile.getDataLot().getId());
				}
				pvIdFromFile = "code=" + pPvValueFromFile.getVp().getCode();
				dbPv = this.pvDao.findByCode(pPvValueFromFile.getVp().getCode());
			}
			if (dbPv == null) {
				pMsgs.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.cannot.find.pv.with.id", pvIdFromFile));
				throw new SispeaException("Cannot find any PV in db with " + pvIdFromFile);
			}
			pPvValueFromFile.setVp(this.dataBuilder.buildPV(dbPv));
			// A PV that comes in from a file is flagged as not auto-computed.
			pPvValueFromFile.setAutoCompute(false);
		} catch (RuntimeException e) {
			pMsgs.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.cannot.find.pv.with.id", pvIdFromFile));
			logger.error("Error updating the identifier of the PV " + pvIdFromFile);
			throw e;
		}
	}

	/**
	 * Same lookup order as updatePi, but each identifier falls back to the PV table when no DC
	 * matches; a CD may therefore refer to a PV, which is why copyMissingData looks for
	 * VP-originated CDs among the file's PVs.
	 */
	protected void updateCd(Collection<ExchangeMessageDto> pMsgs, DCValueDto pCdValueFromFile) throws SispeaException {
		Vp dbVp = null;
		String cdIdFromFile = null;
		try {
			Dc dbCd;
			if (pCdValueFromFile.getDc().getId() != null) {
				cdIdFromFile = "id=" + pCdValueFromFile.getDc().getId();
				dbCd = this.cdDao.findById(pCdValueFromFile.getDc().getId().shortValue());
				// The fallback uses the same id, again narrowed to a short, in the PV table.
				if (dbCd == null) {
					dbVp = this.pvDao.findById(pCdValueFromFile.getDc().getId().shortValue());
				}
			} else if (pCdValueFromFile.getDc().getGspId() != null) {
				cdIdFromFile = "gspId=" + pCdValueFromFile.getDc().getGspId();
				dbCd = this.cdDao.findByGspId(pCdValueFromFile.getDc().getGspId());
				if (dbCd == null) {
					dbVp = this.pvDao.findByGspId(pCdValueFromFile.getDc().getGspId());
				}
			} else {
				if (pCdValueFromFile.getDc().getCode() == null) {
					pMsgs.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.cannot.find.cd.with.id"));
					throw new SispeaException("Cannot identify the CD of the data lot id=" + pCdValueFromFile.getDataLot().getId());
				}
				cdIdFromFile = "code=" + pCdValueFromFile.getDc().getCode();
				dbCd = this.cdDao.findByCode(pCdValueFromFile.getDc().getCode());
				if (dbCd == null) {
					dbVp = this.pvDao.findByCode(pCdValueFromFile.getDc().getCode());
				}
			}
			// Fails only when neither a DC nor a PV matched the identifier.
			if ((dbCd == null) && (dbVp == null)) {
				pMsgs.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.cannot.find.cd.with.id", cdIdFromFile));
				throw new SispeaException("Cannot find any CD in db with " + cdIdFromFile);
			}
			// A matching DC is preferred; otherwise the CD is built from the matched PV.
			if (dbCd != null) {
				pCdValueFromFile.setDc(this.dataBuilder.buildDC(dbCd));
			} else {
				pCdValueFromFile.setDc(this.dataBuilder.buildDCFromVP(dbVp));
			}
		} catch (RuntimeException e) {
			pMsgs.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.cannot.find.cd.with.id", cdIdFromFile));
			logger.error("Error updating the identifier of the CD " + cdIdFromFile);
			throw e;
		}
	}
}
