package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.DataDetail;
import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.LotSpea;
import fr.ralrario.sispea.mapping.dao.ExerciseDao;
import fr.ralrario.sispea.mapping.dao.LotSpeaDao;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.builder.DataBuilder;
import fr.ralrario.sispea.service.common.AdminPublicationType;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.notification.SispeaMail;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.MandateDto;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.service.user.UserType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Service for browsing and updating speaLot.
 * 
 */
public class SPEALotService {

	/**
	 * This is the minimum number of years on the evolution graph's axis. readExerciseValues pads
	 * with later years up to this count.
	 */
	private static final int EVOLUTION_GRAPHE_MIN_X_NB_VALUES = 10;
	private static final Logger logger = Logger.getLogger(SPEALotService.class);

	/**
	 * This number is used to check if we can or not unpublish a SpeaLot. Too old SpeaLot for example can't be unpublished. 
	 */
	@Value("${sispea.speaLotService.maxYearsForDataUnpublishing}")
	private int maxYearsForDataUnpublishing;

	@Autowired
	protected DataBuilder dataBuilder;

	@Autowired
	protected LotSpeaDao speaLotDao;

	@Autowired
	protected ExerciseDao exerciseDao;

	/**
	 * UserService shared.
	 */
	@Autowired
	protected IUserService userService;

	/**
	 * TerrytoryService shared.
	 */
	@Autowired
	protected TerritoryService territoryService;

	/**
	 * consistencyCheckService shared.
	 */
	@Autowired
	protected ConsistencyCheckService consistencyCheckService;

	/**
	 * Service for internalized messages.
	 */
	@Autowired
	protected ServiceMessages serviceMessages;

	/************************************
	 * Data browswing.
	 ************************************/

	/**
	 * Reads the speaLot for a spea and an exercise.
	 * 
	 * @param pExerciseId exercise
	 * @param pSpeaId spea
	 * @param pHasViewRight indicates if the user has view right on the speaLot or not
	 * @return SPEALotDto
	 */
	public SPEALotDto readSpeaLot(final Integer pExerciseId, final int pSpeaId,
			final Boolean pHasViewRight) throws SispeaException {

		// This check runs before the query, so a missing exercise gives a plain message instead of
		// the wrapped readError.
		if (pExerciseId == null) {
			throw new SispeaException("unknown Exercise");
		}

		long start = System.currentTimeMillis();

		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Reading SPEA Lot (%d;%d)", pSpeaId,
					pExerciseId));
		}
		SPEALotDto lSpeaLot;
		try {
			LotSpea lotSpea =
					speaLotDao.findFromIds(pExerciseId, pSpeaId);

			lSpeaLot = dataBuilder.build(lotSpea);
			// pHasViewRight must not be null, because cleanLot unboxes it.
			cleanLot(lSpeaLot, pHasViewRight);
		} catch (SispeaException e) {
			logger.error(e.getMessage(), e);
			throw new SispeaException(
					"fr.ralrario.sispea.service.data.SPEALotService.errors.readError",
					e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Read SPEA Lot (%d;%d) took %dms",
					pSpeaId, pExerciseId,
					System.currentTimeMillis() - start));
		}
		return lSpeaLot;
	}

	/**
	 * Reads the speaLot for an id without any clean. Use with caution - user
	 * rights and current values format should be taken cared if using this
	 * method.
	 * 
	 * @param pLotId
	 *            id of the speaLot
	 */
	public SPEALotDto readSpeaLot(final Integer pLotId) throws SispeaException {

		if (logger.isDebugEnabled()) {
			logger.debug("reading SPEA Lot for id : " + pLotId);
		}

		try {
			LotSpea lotSpea =
					speaLotDao.findById(pLotId);
			SPEALotDto lSpeaLot = dataBuilder.build(lotSpea);
			return lSpeaLot;
		} catch (SispeaException e) {
			logger.error(e.getMessage(), e);
			throw new SispeaException(
					"fr.ralrario.sispea.service.data.SPEALotService.errors.readError",
					e);
		}
	}

	/**
	 * Reads the speaLots for a list of speas and an exercise.
	 * 
	 * @param pExerciseId
	 *            exercise
	 * @param pSpeaIdsAndViewRight
	 *            spea list
	 * @param pStatusIds
	 *            list of the lot status codes (optional)
	 * @return List of SPEALotDto
	 */
	public List<SPEALotDto> readSpeaLot(final Integer pExerciseId,
			final Map<Integer, Boolean> pSpeaIdsAndViewRight,
			final List<Integer> pStatusIds) throws SispeaException {

		if (logger.isDebugEnabled()) {
			logger.debug("reading SPEA Lot for speas : "
					+ pSpeaIdsAndViewRight.keySet() + " and exercise "
					+ pExerciseId);
		}

		List<SPEALotDto> lSpeaLots = new ArrayList<SPEALotDto>();
		int li = 0, lCount = 0;
		try {

			try {

				List<LotSpea> lDbLots =
						speaLotDao.findFromIds(pExerciseId, new ArrayList<Integer>(pSpeaIdsAndViewRight.keySet()), pStatusIds, null);

				for (LotSpea lDbLot : lDbLots) {

					SPEALotDto lSpeaLot = dataBuilder.build(lDbLot);
					// The view right is taken from the map by spea id. The query is restricted to
					// the map's keys, so every spea found has an entry. A null flag still fails in
					// cleanLot, which unboxes it.
					if (lSpeaLot != null) {
						cleanLot(lSpeaLot,
								pSpeaIdsAndViewRight.get(lSpeaLot.getSpea().getId()));
						lSpeaLots.add(lSpeaLot);
					}

					li++;
					lCount++;
					// Every 100 lots the DAO is flushed and cleared, so at most 100 lots
					// accumulate between flushes. Lots for which build returns null still count.
					// For example, 250 lots give a flush after the 100th and after the 200th.
					int div = li / 100;
					if (div >= 1) {
						speaLotDao.flush();
						speaLotDao.clear();
						li = 0;
						if (logger.isDebugEnabled()) {
							logger.debug(lCount + " SPEA Lot read yet");
						}
					}

				}

			} catch (SispeaException e) {
				logger.error(e.getMessage(), e);
				throw new SispeaException(
						"fr.ralrario.sispea.service.data.SPEALotService.errors.readError",
						e);
			}

		} catch (SispeaException e) {
			logger.error(e.getMessage(), e);
			throw new SispeaException(
					"fr.ralrario.sispea.service.data.SPEALotService.errors.readError",
					e);
		}

		return lSpeaLots;
	}

	/**
	 * Reads the speaLot for a spea and an exercise and modify the list
	 * accordingly in order to show the displaying rules of the comparator.
	 * 
	 * @param pExerciseId
	 *            exercise
	 * @param pSpeaId
	 *            spea
	 * @param pHasViewRight
	 *            indicates if the user has view right on the speaLot or not
	 * @return SPEALotDto
	 */
	public SPEALotDto readSpeaLotForComparator(final Integer pExerciseId,
			final int pSpeaId, final Boolean pHasViewRight) throws SispeaException {

		if (pExerciseId == null) {
			throw new SispeaException("unknown Exercise");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("reading SPEA Lot for spea : " + pSpeaId
					+ " and exercise " + pExerciseId);
		}

		try {
			LotSpea lotSpea =
					speaLotDao.findFromIds(pExerciseId, pSpeaId);

			SPEALotDto lSpeaLot = dataBuilder.build(lotSpea);
			// The lot is cleaned with view right set, so PV values are filtered by management mode
			// instead of being emptied.
			this.cleanLot(lSpeaLot, true);
			// DCs originated from VP are then removed, as they are for a user without view right.
			// The guard skips this when no lot was found for the ids.
			if (lotSpea != null) {
				cleanDCValues(lSpeaLot, lSpeaLot.getCDValues());
			}
			return lSpeaLot;
		} catch (SispeaException e) {
			logger.error(e.getMessage(), e);
			throw new SispeaException(
					"fr.ralrario.sispea.service.data.SPEALotService.errors.readError",
					e);
		}

	}

	/**
	 * Like
	 * {@link SPEALotService#readSpeaLot(Integer, int, Boolean)}
	 * but always keeps the P101.1 and P102.1 indicators.
	 * 
	 * @param pExerciseId
	 *            exercise
	 * @param pSpeaId
	 *            spea
	 * @param pHasViewRight
	 *            indicates if the user has view right on the speaLot or not
	 * @return SPEALotDto
	 */
	public SPEALotDto readSpeaLotForXmlExporter(final Integer pExerciseId,
			final int pSpeaId, final Boolean pHasViewRight)
					throws SispeaException {

		if (pExerciseId == null) {
			throw new SispeaException("unknown Exercise");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("reading SPEA Lot for spea : " + pSpeaId
					+ " and exercise " + pExerciseId);
		}

		try {

			LotSpea lotSpea =
					speaLotDao.findFromIds(pExerciseId, pSpeaId);

			SPEALotDto lSpeaLot = dataBuilder.build(lotSpea);
			// The exporter variant keeps P101.1 and P102.1 whatever their display condition or
			// pertinence.
			this.cleanLotForXmlExporter(lSpeaLot, pHasViewRight);
			return lSpeaLot;
		} catch (SispeaException e) {
			logger.error(e.getMessage(), e);
			throw new SispeaException(
					"fr.ralrario.sispea.service.data.SPEALotService.errors.readError",
					e);
		}

	}

	/************************************
	 * BEGIN_UPDATING
	 ************************************/

	/**
	 * UPDATE INPUTMODE.
	 */
	public void updateInputMode(final SPEALotDto pSpeaLot)
			throws SispeaException {
		// Only the mapping and attachDirty run here, with no check and no status change.
		LotSpea speaLotBD =
				dataBuilder.build(pSpeaLot, true);
		speaLotDao.attachDirty(speaLotBD);
	}

	/**
	 * UPDATE RPQSDATE.
	 */
	public void updateRPQSDate(final SPEALotDto pSpeaLot)
			throws SispeaException {
		LotSpea speaLotBD =
				dataBuilder.mapRPQSDate(pSpeaLot);
		speaLotDao.attachDirty(speaLotBD);
	}

	/**
	 * Read lot for spea and exercice and set new comment on it and save it.
	 * 
	 * @param pSpea
	 *            the spea
	 * @param pExercise
	 *            the exercice
	 * @param pGeneralComment
	 *            the new comment to be added on the lot
	 * @param pLang
	 *            language
	 * @param pModifier
	 *            the user who made the modification
	 * @return messages, empty of no error occured
	 * @throws SispeaException
	 *             if error occured
	 */
	public Collection<MessageDto> saveLotComment(final SPEADto pSpea,
			final ExerciseDto pExercise, final String pGeneralComment,
			final String pLang, final UserDto pModifier) throws SispeaException {

		Collection<MessageDto> lRes = new ArrayList<MessageDto>();

		// read lotspea
		SPEALotDto lLot =
				this.readSpeaLot(pExercise.getId(), pSpea.getId(),
						true);
		// The save passes pUpdateValues true, so all values are recomputed and checked. An ERROR
		// message then prevents even the comment from being saved, and a lot waiting for input or
		// verified returns to InputInProgress.
		if (lLot != null) {
			// update only comment data
			lLot.setComment(pGeneralComment);
			// save lotspea
			lRes = this.saveSpeaLot(pExercise, lLot, true, pLang, pModifier,
					false, false, true);
		}

		return lRes;
	}

	/**
	 * Read lot for spea and exercice and set new inputDataName on it and save
	 * it.
	 * 
	 * @param pSpea
	 *            the spea
	 * @param pExercise
	 *            the exercise
	 * @param pInputDataName
	 *            new inputDataName to be added on the lot
	 * @param pLanguage
	 *            language
	 * @param pCurrentUser
	 *            the user who made the modification
	 * @return messages, empty of no error occured
	 * @throws SispeaException
	 *             if error occured
	 */
	public Collection<MessageDto> saveLotInputDataName(final SPEADto pSpea,
			final ExerciseDto pExercise, final String pInputDataName,
			final String pLanguage, final UserDto pCurrentUser)
					throws SispeaException {
		Collection<MessageDto> lRes = new ArrayList<MessageDto>();

		// read lotspea
		SPEALotDto lLot =
				this.readSpeaLot(pExercise.getId(), pSpea.getId(),
						true);
		// With pUpdateValues false no check runs and the status stays as it is.
		if (lLot != null) {
			// update only inputDataName
			lLot.setInputDataName(pInputDataName);
			// save lotspea
			lRes = this.saveSpeaLot(pExercise, lLot, false, pLanguage,
					pCurrentUser, false, false, true);
		}

		return lRes;
	}

	/**
	 * Sets a new value of autoPublish for the spea data.
	 * 
	 * @param pSpea
	 *            the spea
	 * @param pExercise
	 *            the exercise
	 * @param pAutoPublish
	 *            the boolean value of the new autoPublish
	 * @param pLanguage
	 *            the language
	 * @param pCurrentUser
	 *            the user who made the request
	 * @return messages, empty of no error occured
	 * @throws SispeaException
	 *             if error occured
	 */
	public Collection<MessageDto> saveLotAutopublish(final SPEADto pSpea,
			final ExerciseDto pExercise, final Boolean pAutoPublish,
			final String pLanguage, final UserDto pCurrentUser)
					throws SispeaException {
		Collection<MessageDto> lRes = new ArrayList<MessageDto>();

		// read lotspea
		SPEALotDto lLot =
				this.readSpeaLot(pExercise.getId(), pSpea.getId(),
						true);
		// With pUpdateValues false no check runs and the status stays as it is.
		if (lLot != null) {
			// update only autoPublish flag
			lLot.setAutoPublish(pAutoPublish);
			// save lotspea
			lRes = this.saveSpeaLot(pExercise, lLot, false, pLanguage,
					pCurrentUser, false, false, true);
		}
		return lRes;
	}

	/**
	 * Save changes on dataLot. First it computes all VP values (same or
	 * different from ID), after that it checks if the whole data are valid. And
	 * finally it saves the lot into the DB and updates the last update date.
	 *
	 * @param pExercise
	 *            the exercise
	 * @param pSpeaLot
	 *            the current lot
	 * @param pUpdateValues
	 *            true if the lot values, vp, and dc should be updated; false,
	 *            if only data name should be updated
	 * @param pLang
	 *            the language
	 * @param pModifier
	 *            the user who made the request
	 * @param pSendMail
	 *            indicates if the change status mail should be send
	 * @param pPreserveStatus
	 *            indicates if the current lot status has to be preserved
	 * @param pUpdateOrigin
	 *            indicates if the entry and validation users has to be updated
	 * @return a list of messages occured during processing and validation
	 */
	public Collection<MessageDto> saveSpeaLot(
			final ExerciseDto pExercise, final SPEALotDto pSpeaLot,
			final boolean pUpdateValues, final String pLang,
			final UserDto pModifier, final boolean pSendMail,
			final boolean pPreserveStatus, final boolean pUpdateOrigin)
					throws SispeaException {
		// The DTO's exercise is replaced by the one given, whatever it held before.
		pSpeaLot.setExercise(pExercise);

		// ///////////////////////////////////////
		// //// Treatment and verification
		// ///////////////////////////////////////
		Collection<MessageDto> messages = new ArrayList<MessageDto>();
		if (pUpdateValues) {
			// Set of IDEM_VP values, needed for be able to recompensate
			// the number warnings because of the the same VP for 2 different
			// IP
			Set<String> ipIdemVpVpCodes = new HashSet<String>();
			// ipIdemVpVpCodes is filled here, first from the equipment lots and then from the lot
			// itself. It is then passed to calVPToIP, calConsolidationIP and checkFormat, so these
			// two calls must stay ahead of them.
			consistencyCheckService.updateIpsToIdemVp(
					pSpeaLot.getEquipmentLots(), ipIdemVpVpCodes);
			consistencyCheckService
			.updateIpsToIdemVp(pSpeaLot, ipIdemVpVpCodes);

			// Compute VP and DC values...
			messages.addAll(consistencyCheckService.calVPToVP(pSpeaLot));
			// VP values are recomputed after calVPToVP and before calVPToIP runs.
			recomputeVPs(pSpeaLot);
			SPEALotDto lSpeaLotN1 = null, lSpeaLotN2 = null;
			// The lots of the two previous exercises are read with full view right and are only
			// passed to calEfficiencyThreshold. The year is cast to short for findByYear. A
			// missing exercise leaves its lot null.
			Exercise lExerciseN1 = exerciseDao
					.findByYear((short) (pExercise.getYear() - 1));

			if (lExerciseN1 != null) {
				lSpeaLotN1 =
						this.readSpeaLot((int) lExerciseN1.getIdExercise(), pSpeaLot
								.getSpea().getId(), true);
			}

			Exercise lExerciseN2 =
					exerciseDao
					.findByYear((short) (pExercise.getYear() - 2));

			if (lExerciseN2 != null) {
				lSpeaLotN2 =
						this.readSpeaLot((int) lExerciseN2.getIdExercise(), pSpeaLot
								.getSpea().getId(), true);
			}

			messages.addAll(consistencyCheckService.calVPToIP(
					pSpeaLot.getEquipmentLots(), pSpeaLot, ipIdemVpVpCodes));
			messages.addAll(consistencyCheckService.calVPToIP(pSpeaLot,
					ipIdemVpVpCodes));

			messages.addAll(consistencyCheckService.calIPP1083(pSpeaLot));

			if (pSpeaLot.getSpea().getCompetence().isDrinkingWater()) {
				messages.addAll(consistencyCheckService.calEfficiencyThreshold(
						pSpeaLot, lSpeaLotN1, lSpeaLotN2));
			}

			// Consolidation coefficients are computed, equipment first, before calConsolidationIP
			// receives the shared IDEM VP set.
			consistencyCheckService.calCoefConsolEquipment(pSpeaLot);

			consistencyCheckService.calCoefConsol(pSpeaLot, pSpeaLot);

			consistencyCheckService.calConsolidationIP(pSpeaLot, ipIdemVpVpCodes);

			// BEGIN: BLOC VERIFICATION
			// FORMAT
			for (EquipmentLotDto lEquipmentLot : pSpeaLot.getEquipmentLots()) {
				messages.addAll(consistencyCheckService.checkFormat(
						lEquipmentLot, ipIdemVpVpCodes));
			}
			messages.addAll(consistencyCheckService.checkFormat(pSpeaLot,
					ipIdemVpVpCodes));

			// FORM
			for (EquipmentLotDto lEquipmentLot : pSpeaLot.getEquipmentLots()) {

				messages.addAll(consistencyCheckService.checkForm(lEquipmentLot));
			}
			messages.addAll(consistencyCheckService.checkForm(pSpeaLot));

			// COMPUTE-SCALE
			for (EquipmentLotDto lEquipmentLot : pSpeaLot.getEquipmentLots()) {
				messages.addAll(consistencyCheckService.checkComputeScale(
						lEquipmentLot, ComputeScale.Equipment));
			}
			messages.addAll(consistencyCheckService.checkComputeScale(pSpeaLot,
					ComputeScale.SPEA));

			// THRESHOLD
			for (EquipmentLotDto lEquipmentLot : pSpeaLot.getEquipmentLots()) {

				messages.addAll(consistencyCheckService.checkThreshold(
						lEquipmentLot, pExercise));
			}
			messages.addAll(consistencyCheckService.checkThreshold(pSpeaLot,
					pExercise));

			messages.addAll(consistencyCheckService.runVerifications(pSpeaLot));
			// END: BLOC VERIFICATION
		}

		// ///////////////////////////////////////
		// //// Save
		// ///////////////////////////////////////
		// if severity is ERROR, no saving
		boolean foundErrors = false;
		// Only an ERROR message blocks saving; WARN and INFO messages are returned while the lot
		// is still saved. With pUpdateValues false the list stays empty, so the save always
		// happens.
		for (MessageDto lMessage : messages) {
			if (lMessage.getType() == MessageType.ERROR) {
				foundErrors = true;
				break;
			}
		}

		// get last modification date before updating the SpeaLot:
		// modification date shall not be modified when the updating
		// date parameter is false.
		Date lastUpdate = null;
		// The lot is read before attachDirty so that lastUpdate holds the stored date rather than
		// anything carried by the DTO. That date is kept when the status is preserved and is
		// passed on when the status is rewritten.
		LotSpea lotSpea =
				speaLotDao.findById(pSpeaLot.getId());
		if (lotSpea != null) {
			lastUpdate = lotSpea.getLastUpdateDate();
		}
		// When an ERROR was found nothing is written, not even the fields outside the values.
		if (foundErrors == false) {

			LotSpea speaLotBD =
					dataBuilder.build(pSpeaLot, pUpdateValues);
			speaLotDao.attachDirty(speaLotBD);

			// check if need to update origin when update the lot status
			// default: update status to IN_PROGRESS
			// don't update lot status when only the inputDataName,
			// comment or pertinent is updated (pUpdateValues is false)
			if (pUpdateValues == true) {
				// With pUpdateValues false the lot is only attached through attachDirty and its
				// status is untouched.
				SPEADto spea = pSpeaLot.getSpea();
				if (!pPreserveStatus
						&& pSpeaLot.getLotStatus() == SPEALotStatus.InputInProgress) {
					// For a lot already in progress, the status is rewritten without mail, and the
					// stored lastUpdate is handed to mapStatusOriginAndDate.
					markAsInputInProgress(spea.getName(), spea.getId(),
							spea.getGspId(), pExercise.getId(), pLang,
							messages, false, pModifier, pUpdateOrigin, true,
							lastUpdate);
				} else if (!pPreserveStatus
						&& (pSpeaLot.getLotStatus() == SPEALotStatus.WaitingForInput || pSpeaLot
								.getLotStatus() == SPEALotStatus.Verified)) {
					// A lot that is waiting for input or already verified goes back to
					// InputInProgress, with the mail when pSendMail is set.
					markAsInputInProgress(spea.getName(), spea.getId(),
							spea.getGspId(), pExercise.getId(), pLang,
							messages, pSendMail, pModifier, pUpdateOrigin,
							true, lastUpdate);
				} else {

					// This branch is reached when the status is preserved or the lot is
					// WaitingForVerification, VerificationInProgress or Published. The status is
					// not changed, and only the last update date depends on pPreserveStatus.
					if (pPreserveStatus) {
						// Restore lastUpdate date
						speaLotBD.setLastUpdateDate(lastUpdate);
					} else {
						// Otherwise the lastUpdate date is refreshed
						speaLotBD.setLastUpdateDate(new Date());
					}
					speaLotDao.persist(speaLotBD);
				}
			}

		}

		return messages;
	}

	/**
	 * Retrieves the messages about something presently only the efficiency
	 * threshold messages of the specified spea lot DTO.
	 * 
	 * @param pSpeaLot
	 *            the lot to process
	 * @return the messages about the lot
	 */
	public Collection<MessageDto> generateMessages(final SPEALotDto pSpeaLot)
			throws SispeaException {

		Collection<MessageDto> lMessages = new ArrayList<MessageDto>();
		MessageDto lMessage =
				consistencyCheckService.generateEfficiencyThresholdMessage(pSpeaLot);
		if (lMessage != null) {
			// The efficiency threshold message is marked to be displayed only locally.
			lMessage.setDisplayOnlyLocally(true);
			lMessages.add(lMessage);
		}

		return lMessages;
	}

	/**
	 * Recompute VP values for drinking water and collective purification
	 * competence
	 * 
	 * @param pSpeaLot
	 *            spea lot
	 * @throws SispeaException
	 *             if an anomaly occurs
	 */
	public void recomputeVPs(final SPEALotDto pSpeaLot)
			throws SispeaException {
		CompetenceDto lCompetence = pSpeaLot.getSpea().getCompetence();
		// Other competences keep their VP values as they are.
		if (lCompetence.isDrinkingWater()
				|| lCompetence.isCollectivePurification()) {
			consistencyCheckService.computeVP177(pSpeaLot);
			consistencyCheckService.computeVP178(pSpeaLot);
			consistencyCheckService.computeVP179(pSpeaLot);
		}
	}

	/**
	 * Manages the input or publication origins.
	 * 
	 * @param pSpeaLot
	 *            the spealot to consider
	 * @param pModifier
	 *            the user whose responsible for the change
	 * @param pOriginType
	 *            the type of the origin
	 * @param pAutoPublish
	 *            the value of the autopublish byt the user
	 * @param pComment
	 *            the comment of the origin, ignored if null
	 */
	public void manageOrigin(final SPEALotDto pSpeaLot,
			final UserDto pModifier, final OriginType pOriginType,
			final Boolean pAutoPublish, final String pComment)
					throws SispeaException {

		// ////////////////////////////
		// update input origin
		// ////////////////////////////
		OriginDto lInputOrigin = pSpeaLot.getOriginFromType(pOriginType);

		// A missing origin of this type is created without an id, and the list is re-sorted so
		// origins stay in their natural order after the insertion.
		if (lInputOrigin == null) {
			lInputOrigin = new OriginDto();
			lInputOrigin.setType(pOriginType);
			lInputOrigin.setId(null);
			pSpeaLot.getOrigins().add(lInputOrigin);
			Collections.sort(pSpeaLot.getOrigins());
		}
		Calendar currentTimeCalendar = Calendar.getInstance();
		lInputOrigin.setDate(currentTimeCalendar);

		// Without a territory, an existing origin keeps its previous territory name. The same
		// holds for the comment when pComment is null.
		if (pModifier.getTerritory() != null) {
			lInputOrigin.setTerritoryName(pModifier.getTerritory().getName());
		}

		lInputOrigin.setUserType(pModifier.getType());
		if (pComment != null) {
			lInputOrigin.setComment(pComment);
		}
		// check if mandated for the spea
		List<MandateDto> lMandates = userService.readMandates(pModifier.getLogin(),
				pSpeaLot.getSpea().getId(), null, true, true);
		// Any mandate returned for the login and spea counts. An empty or null list means not
		// mandated.
		boolean lMandated = false;
		if (lMandates != null && lMandates.size() > 0) {
			lMandated = true;
		}
		lInputOrigin.setMandated(lMandated);

		// compute inputType
		UserType lModifierType = pModifier.getType();
		// An auto-publication by a user without a mandate is recorded as coming from the
		// collectivity, whatever the modifier's own type.
		if (pOriginType == OriginType.publication && pAutoPublish != null
				&& Boolean.TRUE.equals(pAutoPublish) && lMandated == false) {
			// modifiy modifierType to be Collectivity
			lModifierType = UserType.Collectivity;
		}
		// Order matters. A mandated DDT user becomes ddtAsMandated before the general mandated
		// case is reached. A DDT user without a mandate falls through to ddt. Types not listed end
		// as customUser.
		OriginInputType lInputType = OriginInputType.customUser;
		if (lModifierType == UserType.DDT && lMandated == true) {
			lInputType = OriginInputType.ddtAsMandated;
		} else if (lMandated) {
			lInputType = OriginInputType.mandated;
		} else if (lModifierType == UserType.Collectivity
				|| lModifierType == UserType.SPEA) {
			lInputType = OriginInputType.collectivity;
		} else if (lModifierType == UserType.InstituFrance
				|| lModifierType == UserType.Institutional) {
			lInputType = OriginInputType.accredited;
		} else if (lModifierType == UserType.GeneralAdmin) {
			lInputType = OriginInputType.adminGeneral;
		} else if (lModifierType == UserType.DDT) {
			lInputType = OriginInputType.ddt;
		}
		lInputOrigin.setInputType(lInputType);
	}

	/**
	 * Mark a dataLot as Waiting for Validation.
	 * 
	 * @param pSpeaId
	 *            spea
	 * @param pExerciseId
	 *            exercise
	 * @param pLang
	 *            language
	 * @param pMessages
	 *            the list of messages to complete
	 * @param pModifier
	 *            the user who triggered the action
	 * @param pSendMail
	 *            if true, send an email informing the change status
	 * @throws SispeaException
	 *             if error occured
	 */
	public void sendToValidation(final String pSpeaName, final Integer pSpeaId,
			final Long pSpeaGspId, final Integer pExerciseId,
			final String pLang, final Collection<MessageDto> pMessages,
			final UserDto pModifier, final boolean pSendMail)
					throws SispeaException {

		// Origins are not updated here, and errors are always thrown.
		markAsWaitingForVerification(pSpeaName, pSpeaId, pSpeaGspId,
				pExerciseId, pLang, pMessages, pModifier, pSendMail, false, true);
	}

	/**
	 * Mark a dataLot as Waiting for Validation with specified update origin
	 * parameter.
	 * 
	 * @param pSpeaId
	 *            spea
	 * @param pExerciseId
	 *            exercise
	 * @param pLang
	 *            language
	 * @param pMessages
	 *            the list of messages to complete
	 * @param pModifier
	 *            the user who triggered the action
	 * @param pSendMail
	 *            if true, send an email informing the change status
	 * @param pUpdateOrigin
	 *            specifies if update of input and validation origins is needed
	 * @param pThrowException
	 *            if true, errors will be thrown as exceptions
	 * @return true if lot status is changed
	 * @throws SispeaException
	 *             if error occured
	 */
	public boolean markAsWaitingForVerification(final String pSpeaName,
			final Integer pSpeaId, final Long pSpeaGspId,
			final Integer pExerciseId, final String pLang,
			final Collection<MessageDto> pMessages, final UserDto pModifier,
			final boolean pSendMail, final boolean pUpdateOrigin,
			final boolean pThrowException) throws SispeaException {

		return changeLotStatusTo(pSpeaName, pSpeaId, pSpeaGspId, pExerciseId,
				SPEALotStatus.WaitingForVerification, pLang, pMessages,
				pSendMail, false, pModifier, false, pUpdateOrigin,
				pThrowException);
	}

	/**
	 * Mark a dataLot as Input in progress.
	 * 
	 * @param pSpeaId
	 *            spea
	 * @param pExerciseId
	 *            exercise
	 * @param pLang
	 *            language
	 * @param pMessages
	 *            the list of messages to complete
	 * @param pSendMail
	 *            if true, send an email informing the change status
	 * @param pModifier
	 *            the user who triggered the action
	 * @param pUpdateOrigin
	 *            specifies if update of input and validation origins is needed
	 * @param pThrowExceptions
	 *            if true, errors will be thrown as exceptions
	 * @return true if status is successfully changed
	 * @throws SispeaException
	 *             if error occured
	 */
	public boolean markAsInputInProgress(final String pSpeaName,
			final Integer pSpeaId, final Long pSpeaGspId,
			final Integer pExerciseId, final String pLang,
			final Collection<MessageDto> pMessages, final boolean pSendMail,
			final UserDto pModifier, final boolean pUpdateOrigin,
			final boolean pThrowExceptions) throws SispeaException {

		// A null lastUpdateDate is passed, leaving the date to mapStatusOriginAndDate.
		return markAsInputInProgress(pSpeaName, pSpeaId, pSpeaGspId,
				pExerciseId, pLang, pMessages, pSendMail,
				pModifier, pUpdateOrigin, pThrowExceptions, null);
	}

	/**
	 * Mark a dataLot as Input in progress.
	 * 
	 * @param pSpeaId
	 *            spea
	 * @param pExerciseId
	 *            exercise
	 * @param pLang
	 *            language
	 * @param pMessages
	 *            the list of messages to complete
	 * @param pSendMail
	 *            if true, send an email informing the change status
	 * @param pModifier
	 *            the user who triggered the action
	 * @param pUpdateOrigin
	 *            specifies if update of input and validation origins is needed
	 * @param pThrowExceptions
	 *            if true, errors will be thrown as exceptions
	 * @param lastUpdateDate
	 *            specifies the lastUpdateDate
	 * @return true if status is successfully changed
	 * @throws SispeaException
	 *             if error occured
	 */
	public boolean markAsInputInProgress(final String pSpeaName,
			final Integer pSpeaId, final Long pSpeaGspId,
			final Integer pExerciseId, final String pLang,
			final Collection<MessageDto> pMessages, final boolean pSendMail,
			final UserDto pModifier, final boolean pUpdateOrigin,
			final boolean pThrowExceptions, final Date lastUpdateDate)
					throws SispeaException {

		return changeLotStatusTo(pSpeaName, pSpeaId, pSpeaGspId, pExerciseId,
				SPEALotStatus.InputInProgress, pLang, pMessages, pSendMail,
				false, pModifier, false, pUpdateOrigin, pThrowExceptions, lastUpdateDate);
	}

	/**
	 * Mark a dataLot as Verification in progress.
	 * 
	 * @param pSpeaId
	 *            spea
	 * @param pExerciseId
	 *            exercise
	 * @param pLang
	 *            language
	 * @param pModifier
	 *            the user who triggered the action
	 * @param pSendMail
	 *            if true, send an email informing the change status
	 * 
	 * @throws SispeaException
	 *             if error occured
	 */
	public void markAsVerificationInProgress(final String pSpeaName,
			final Integer pSpeaId, final Long pSpeaGspId,
			final Integer pExerciseId, final String pLang,
			final UserDto pModifier, final boolean pSendMail)
					throws SispeaException {
		// No messages are collected, the origin update is on, and errors are always thrown.
		changeLotStatusTo(pSpeaName, pSpeaId, pSpeaGspId, pExerciseId,
				SPEALotStatus.VerificationInProgress, pLang, null, pSendMail,
				false, pModifier, false, true, true);
	}

	/**
	 * Marks a dataLot as Verified.
	 * 
	 * @param pSpeaId
	 *            spea
	 * @param pExerciseId
	 *            exercise
	 * @param pLang
	 *            language
	 * @param pMessages
	 *            the list of messages to complete
	 * @param pSendMail
	 *            if true, send an email informing the change status
	 * @param pSendDdtInputMail
	 *            indicates if the ddt related mail to change lot status
	 *            verified has to be send
	 * @param pModifier
	 *            the user who triggered the action
	 * @param pThrowExceptions
	 *            if user wants exceptions to be thrown
	 * @throws SispeaException
	 *             if error occured
	 * @return the messages describing the outcome of the processing
	 */
	public Collection<MessageDto> markAsVerified(final String pSpeaName,
			final Integer pSpeaId, final Long pSpeaGspId,
			final Integer pExerciseId, final String pLang,
			final Collection<MessageDto> pMessages, final boolean pSendMail,
			final boolean pSendDdtInputMail, final UserDto pModifier,
			final boolean pAutoPublish, final boolean pThrowExceptions)
					throws SispeaException {

		Collection<MessageDto> localMsgs = new ArrayList<MessageDto>();

		// get spea and year to provide better messages
		SPEALotDto lSpeaLot =
				this.readSpeaLot(pExerciseId, pSpeaId, true);
		// The collectivity-prefixed name is only used in the returned messages, while the status
		// changes use pSpeaName.
		String lSpeaName = lSpeaLot.getSpea().getName();
		if (lSpeaLot.getSpea().getCollectivity() != null) {
			lSpeaName = lSpeaLot.getSpea().getCollectivity().getName() + " - "
					+ lSpeaName;
		}
		Short lYear = lSpeaLot.getExercise().getYear();

		boolean lChangeToVerified = false;
		// With pAutoPublish false, the lot simply moves to Verified below.
		if (pAutoPublish) {
			try {

				// check if all DI and PI values are verified or not
				List<IndicatorValueDto> lValues =
						new ArrayList<IndicatorValueDto>(
								lSpeaLot.getDiValues());
				lValues.addAll(lSpeaLot.getPiValues());
				boolean lCanPublishValues = true;
				boolean lAtLeastAValueVerified = false;
				Iterator<IndicatorValueDto> iterator = lValues.iterator();
				// The loop stops at the first verified value whose verification forbids
				// publication. Null values, values without a verification and Unverified values
				// are ignored, so they neither allow nor block publication.
				while (iterator.hasNext() && lCanPublishValues) {

					IndicatorValueDto lIndicatorValue = iterator.next();

					if (lIndicatorValue != null
							&& lIndicatorValue.getVerification() != null
							&& lIndicatorValue.getVerification() != Verification.Unverified) {

						lAtLeastAValueVerified = true;

						if (!lIndicatorValue.getVerification().getCanPublish()) {

							// set canPublishValues to false
							lCanPublishValues = false;
						}
					}
				}
				if (!lAtLeastAValueVerified) {
					throw new SispeaException(
							"fr.ralrario.sispea.service.exchange.errors.autopublish.noVerification");
				} else if (!lCanPublishValues) {
					// This is set before the throw. When some verified value may not be published,
					// auto-publication is abandoned but the lot still moves to Verified below.
					// When no value is verified at all, the flag stays false and the status is
					// left unchanged.
					lChangeToVerified = true;
					throw new SispeaException(
							"fr.ralrario.sispea.service.exchange.errors.autopublish.anomalyFound");
				}

				// On success the lot is already Published, and lChangeToVerified stays false.
				// Setting it would run the Verified transition below, which is accepted from
				// Published and would take the lot back to Verified.
				this.autoPublish(pSpeaName, pSpeaId, pSpeaGspId, pExerciseId,
						pLang, pModifier, pSendMail, pThrowExceptions);

				localMsgs.add(new MessageDto("", MessageType.INFO,
						"fr.ralrario.sispea.service.exchange.errors.autopublish.done", lSpeaName,
						lYear));

			} catch (SispeaException lEx) {

				// Any failure on the auto-publication path is reported as a WARN message carrying
				// the translated cause instead of being thrown. This includes the two checks
				// above.
				localMsgs.add(new MessageDto("", MessageType.WARN,
						"fr.ralrario.sispea.service.exchange.errors.autopublish.general",
						lSpeaName, lYear, serviceMessages.getMessage(lEx.getMessage())));

			}

		} else {

			// standard case
			lChangeToVerified = true;

		}

		if (lChangeToVerified) {
			changeLotStatusTo(pSpeaName, pSpeaId, pSpeaGspId, pExerciseId,
					SPEALotStatus.Verified, pLang, pMessages, pSendMail,
					pSendDdtInputMail, pModifier, false, true, pThrowExceptions);

			localMsgs.add(new MessageDto("", MessageType.INFO,
					"fr.ralrario.sispea.service.data.changeToVerified", lSpeaName, lYear));
		}

		return localMsgs;

	}

	/**
	 * Marks a dataLot as published.
	 * 
	 * @param pSpeaId
	 *            spea
	 * @param pExerciseId
	 *            exercise
	 * @param pLang
	 *            language
	 * @param pMessages
	 *            the list of messages to complete
	 * @param pSendMail
	 *            if true, send an email informing the change status
	 * @param pModifier
	 *            the user who triggered the action
	 * @param pUpdateOrigin
	 *            specifies if update of input and validation origins is needed
	 * @param pThrowException
	 *            if true, errors will be thrown as exceptions
	 * @throws SispeaException
	 *             if error occured
	 * @return true if the lot status is changed, false if something occurred
	 */
	public boolean publish(final String pSpeaName, final Integer pSpeaId,
			final Long pSpeaGspId, final Integer pExerciseId,
			final String pLang, final Collection<MessageDto> pMessages,
			final UserDto pModifier, final boolean pSendMail,
			final boolean pUpdateOrigin, final boolean pThrowException)
					throws SispeaException {
		return changeLotStatusTo(pSpeaName, pSpeaId, pSpeaGspId, pExerciseId,
				SPEALotStatus.Published, pLang, pMessages, pSendMail, false,
				pModifier, false, pUpdateOrigin, pThrowException);
	}

	/**
	 * Makes an automatic publishing on the dataLot
	 */
	public void autoPublish(String pSpeaName, Integer pSpeaId, Long pSpeaGspId,
			Integer pExerciseId, String pLang, UserDto pModifier,
			boolean pSendMail, boolean pThrowException) throws SispeaException {

		// Published is only reachable from Verified, so the lot is first moved to Verified without
		// mail and then published. The second call passes true as pAutoPublish. That selects the
		// auto-publication mail, and it makes manageOrigin record a non-mandated modifier as the
		// collectivity.
		this.changeLotStatusTo(pSpeaName, pSpeaId, pSpeaGspId, pExerciseId,
				SPEALotStatus.Verified, pLang, null, false, false, pModifier,
				false, true, pThrowException);

		this.changeLotStatusTo(pSpeaName, pSpeaId, pSpeaGspId, pExerciseId,
				SPEALotStatus.Published, pLang, null, pSendMail, false, pModifier,
				true, true, pThrowException);

	}

	/**
	 * Removes publication in our database so the lot returns back in "verified"
	 * status, if the lot is not too old to be unpublished.
	 * 
	 * @param pSpeaName
	 *            spea name
	 * @param pSpeaId
	 *            spea id
	 * @param pSpeaGspId
	 *            spea gsp id
	 * @param pExerciseId
	 *            exercise id
	 * @param pModifier
	 *            user
	 * @param pSendMail
	 *            if true, send an email informing the change status
	 * @throws SispeaException
	 *             if the lot can't be unpublished or an error occured
	 */
	public void unpublish(String pSpeaName, Integer pSpeaId, Long pSpeaGspId,
			Integer pExerciseId, String pLang, UserDto pModifier,
			boolean pSendMail) throws SispeaException {

		// The check runs before any change, so a lot that is too old keeps its status.
		if (!this.isSpeaLotUnpublishable(pExerciseId, pSpeaId)) {
			throw new SispeaException(
					"fr.ralrario.sispea.service.data.changeStatus.error.unpublishingNotAllowedDueToDate");
		}

		// The Verified transition is also accepted from WaitingForVerification,
		// VerificationInProgress and Verified. This step does not by itself require the lot to be
		// Published. Errors are always thrown here.
		changeLotStatusTo(pSpeaName, pSpeaId, pSpeaGspId, pExerciseId,
				SPEALotStatus.Verified, pLang, null, pSendMail, false,
				pModifier, false, true, true);
		// This runs only when the status change did not throw. It re-reads the lot by its ids.
		updateUnpublishingInformations(pExerciseId, pSpeaId);

	}

	/**
	 * This method checks if the SpeaLot can be unpublished or not. Some
	 * criteria denies this process as there is too much time between the asked
	 * exercice and the current one.
	 * 
	 * @return true if this SpeaLot can be unpublished, else false
	 * 
	 */
	public boolean isSpeaLotUnpublishable(final Integer pExerciseId,
			final Integer pSpeaId) throws SispeaException {

		// The lot for the pair and the current exercise must both exist, because both are
		// dereferenced directly.
		LotSpea lotSpea =
				speaLotDao.findFromIds(pExerciseId, pSpeaId);

		short speaLotYear = lotSpea.getExercise().getYear();
		short currentYear = exerciseDao.findCurrentExercise().getYear();

		// The comparison is strict. With maxYearsForDataUnpublishing at 2 and current year Y, a
		// lot of Y-2 may be unpublished and a lot of Y-3 may not. A lot of a later exercise than
		// the current one gives a negative gap and is allowed.
		if (currentYear - speaLotYear > maxYearsForDataUnpublishing) {
			return false;
		}
		return true;

	}

	/**
	 * Updates the unpublish Date and count of the specified SpeaLot
	 * 
	 * @param pExerciseId
	 *            exercice id
	 * @param pSpeaId
	 *            spea id
	 */
	private void updateUnpublishingInformations(final Integer pExerciseId,
			final Integer pSpeaId) throws SispeaException {

		LotSpea lotSpea =
				speaLotDao.findFromIds(pExerciseId, pSpeaId);

		// The count is a short, so incrementing past 32767 wraps it to -32768.
		short unpublishCount = lotSpea.getUnpublishCount();
		unpublishCount++;
		lotSpea.setUnpublishCount(unpublishCount);

		Calendar currentTimeCalendar = Calendar.getInstance();
		lotSpea.setUnpublishDate(currentTimeCalendar.getTime());

		speaLotDao.persist(lotSpea);

	}

	/**
	 * Change the status of the lot. Change also its last update date and send a
	 * notification mail to the related users.
	 * 
	 * @param pSpeaName
	 *            spea name
	 * @param pSpeaId
	 *            spea
	 * @param pSpeaGspId
	 *            spea gsp id
	 * @param pExerciseId
	 *            exercice
	 * @param pNewStatus
	 *            the new status value
	 * @param pLang
	 *            language
	 * @param pMessages
	 *            the list of messages to complete
	 * @param pSendMail
	 *            if true, send an email informing the change status
	 * @param pSendDdtInputMail
	 *            indicates if the ddt related mail to change lot status
	 *            verified has to be send
	 * @param pModifier
	 *            the user who triggered the action
	 * @param pUpdateOrigin
	 *            specifies if update of input and validation origins is needed
	 * @param pThrowException
	 *            if true, errors will be thrown as exceptions
	 * @return boolean indicates if status is successfully changed
	 * @throws SispeaException
	 *             if error occured
	 */
	private boolean changeLotStatusTo(final String pSpeaName,
			final Integer pSpeaId, final Long pSpeaGspId,
			final Integer pExerciseId, final SPEALotStatus pNewStatus,
			final String pLang, final Collection<MessageDto> pMessages,
			final boolean pSendMail, final boolean pSendDdtInputMail,
			final UserDto pModifier, final boolean pAutoPublish,
			final boolean pUpdateOrigin, final boolean pThrowException)
					throws SispeaException {
		// A null lastUpdateDate is passed, leaving the date to mapStatusOriginAndDate.
		return changeLotStatusTo(pSpeaName, pSpeaId, pSpeaGspId, pExerciseId,
				pNewStatus, pLang, pMessages, pSendMail, pSendDdtInputMail,
				pModifier, pAutoPublish, pUpdateOrigin, pThrowException, null);
	}

	/**
	 * Change the status of the lot. Change also its last update date and send a
	 * notification mail to the related users.
	 * 
	 * @param pSpeaName
	 *            spea name
	 * @param pSpeaId
	 *            spea
	 * @param pSpeaGspId
	 *            spea gsp id
	 * @param pExerciseId
	 *            exercice
	 * @param pNewStatus
	 *            the new status value
	 * @param pLang
	 *            language
	 * @param pMessages
	 *            the list of messages to complete
	 * @param sendMail
	 *            if true, send an email informing the change status
	 * @param pSendDdtInputMail
	 *            indicates if the ddt related mail to change lot status
	 *            verified has to be send
	 * @param pModifier
	 *            the user who triggered the action
	 * @param pUpdateOrigin
	 *            specifies if update of input and validation origins is needed
	 * @param pThrowException
	 *            if true, errors will be thrown as exceptions
	 * @param lastUpdateDate
	 *            specifies the lastUpdateDate
	 * @return boolean indicates if status is successfully changed
	 * @throws SispeaException
	 *             if error occured
	 */
	private boolean changeLotStatusTo(final String pSpeaName,
			final Integer pSpeaId, final Long pSpeaGspId,
			final Integer pExerciseId, final SPEALotStatus pNewStatus,
			final String pLang, final Collection<MessageDto> pMessages,
			final boolean sendMail, final boolean pSendDdtInputMail,
			final UserDto pModifier, final boolean pAutoPublish,
			final boolean pUpdateOrigin, final boolean pThrowException,
			final Date lastUpdateDate)
					throws SispeaException {

		try {
			LotSpea dbSpeaLot =
					speaLotDao.findFromIds(pExerciseId, pSpeaId);
			SPEALotDto lSpeaLot = dataBuilder.buildMinimum(dbSpeaLot);

			// check current status
			SPEALotStatus oldStatus = lSpeaLot.getLotStatus();
			// A call with the same status is not refused by this flag. Whether it passes depends
			// on the table below: Verified to Verified passes, Published to Published throws. The
			// flag only tells mapStatusOriginAndDate whether the status really changed.
			boolean lSatusChanged = true;
			if (oldStatus.getId().equals(pNewStatus.getId())) {
				// nothing to do
				lSatusChanged = false;
			}
			// Transition table, keyed by the new status and then the old one. WaitingForInput is
			// never a valid target. InputInProgress is accepted from any status.
			// WaitingForVerification is accepted only from InputInProgress or Verified.
			// VerificationInProgress is accepted only from WaitingForVerification or itself.
			// Verified is accepted from WaitingForVerification, VerificationInProgress, Verified
			// or Published. Published is accepted only from Verified. Each refusal adds an ERROR
			// message when pMessages is given and then throws. Nothing below the switch runs, so
			// nothing is saved and no mail is sent.
			switch (pNewStatus) {
			case WaitingForInput:
				// this cas is not handled because we should never change to
				// waiting for
				// input status
				if (pMessages != null) {
					pMessages
					.add(new MessageDto(
							"",
							MessageType.ERROR,
							"fr.ralrario.sispea.service.data.changeStatus.error.changeToWaitingForInput"));
				}
				throw new SispeaException(
						"fr.ralrario.sispea.service.data.changeStatus.error.changeToWaitingForInput");
			case InputInProgress:
				if (pMessages != null) {
					if (oldStatus.equals(SPEALotStatus.WaitingForInput)) {
						// when 'waiting for input' -> 'Input in progress'
						pMessages.add(new MessageDto("", MessageType.INFO,
								"fr.ralrario.sispea.service.data.changeToInputInProgress",
								pSpeaName, lSpeaLot.getSpea().getCode(),
								pSpeaGspId));
					}
				}
				break;
			case WaitingForVerification:
				switch (oldStatus) {
				case WaitingForInput:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeStatus.error.lotWaitingForInput"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeStatus.error.lotWaitingForInput");
				case InputInProgress:
				case Verified:
					break;
				case WaitingForVerification:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeToWaitingForVerification.error.lotWaitingForVerification"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeToWaitingForVerification.error.lotWaitingForVerification");
				case VerificationInProgress:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeToWaitingForVerification.error.lotVerifing"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeToWaitingForVerification.error.lotVerifing");
				case Published:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeToWaitingForVerification.error.lotPublished"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeToWaitingForVerification.error.lotPublished");
				default:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeStatus.error.unknownStatus"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeStatus.error.unknownStatus");
				}
				break;
			case VerificationInProgress:

				switch (oldStatus) {
				case WaitingForInput:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeStatus.error.lotWaitingForInput"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeStatus.error.lotWaitingForInput");
				case InputInProgress:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeToVerificationInProgress.error.lotInputInProgress"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeToVerificationInProgress.error.lotInputInProgress");
				case WaitingForVerification:
				case VerificationInProgress:
					break;
				case Verified:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeToVerificationInProgress.error.lotVerified"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeToVerificationInProgress.error.lotVerified");
				case Published:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeToVerificationInProgress.error.lotPublished"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeToVerificationInProgress.error.lotPublished");
				default:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeStatus.error.unknownStatus"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeStatus.error.unknownStatus");
				}
				break;
			case Verified:

				switch (oldStatus) {
				case WaitingForInput:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeStatus.error.lotWaitingForInput"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeStatus.error.lotWaitingForInput");
				case InputInProgress:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeToVerified.error.lotInputInProgress"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeToVerified.error.lotInputInProgress");
				case WaitingForVerification:
				case VerificationInProgress:
				case Verified:
				case Published:
					break;
				default:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeStatus.error.unknownStatus"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeStatus.error.unknownStatus");
				}
				break;

			case Published:
				switch (oldStatus) {
				case WaitingForInput:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeStatus.error.lotWaitingForInput"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeStatus.error.lotWaitingForInput");
				case InputInProgress:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeToPublished.error.lotInputInProgress"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeToPublished.error.lotInputInProgress");
				case WaitingForVerification:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeToPublished.error.lotWaitingForVerification"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeToPublished.error.lotWaitingForVerification");
				case VerificationInProgress:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeToPublished.error.lotVerifiing"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeToPublished.error.lotVerifiing");

				case Verified:
					// ok
					break;
				case Published:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeToPublished.error.lotPublished"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeToPublished.error.lotPublished");
				default:
					if (pMessages != null) {
						pMessages
						.add(new MessageDto(
								"",
								MessageType.ERROR,
								"fr.ralrario.sispea.service.data.changeStatus.error.unknownStatus"));
					}
					throw new SispeaException(
							"fr.ralrario.sispea.service.data.changeStatus.error.unknownStatus");
				}
				break;
			default:
				if (pMessages != null) {
					pMessages
					.add(new MessageDto(
							"",
							MessageType.ERROR,
							"fr.ralrario.sispea.service.data.changeStatus.error.unknownNewStatus"));
				}
				throw new SispeaException(
						"fr.ralrario.sispea.service.data.changeStatus.error.unknownNewStatus");
			}

			// Only InputInProgress and Published record an origin. The origin is written into the
			// DTO before mapStatusOriginAndDate copies it to the entity.
			if (pUpdateOrigin) {
				if (pNewStatus == SPEALotStatus.InputInProgress) {
					manageOrigin(lSpeaLot, pModifier, OriginType.input,
							pAutoPublish, null);
				} else if (pNewStatus == SPEALotStatus.Published) {
					manageOrigin(lSpeaLot, pModifier, OriginType.publication,
							pAutoPublish, null);
				}
			}

			// set the new status
			lSpeaLot.setLotStatus(pNewStatus);

			// map the SpeaLot entity.
			dbSpeaLot = dataBuilder.mapStatusOriginAndDate(lSpeaLot,
					lSatusChanged, lastUpdateDate);
			// Save
			speaLotDao.persist(dbSpeaLot);

			// send change status notification
			String speaDescription = lSpeaLot.getSpea().getCollectivity()
					.getName()
					+ "-"
					+ lSpeaLot.getSpea().getName()
					+ " ("
					+ lSpeaLot.getSpea().getId() + ")";
			// Either flag triggers a mail. pSendDdtInputMail selects the DDT mail in
			// notifLotStatusChangedTo whatever the new status is.
			if (sendMail || pSendDdtInputMail) {
				// ///////////////////////////////////////
				// //// Notification
				// ///////////////////////////////////////
				if (logger.isDebugEnabled()) {
					logger.debug("Sending notification mail about the status change.");
				}
				notifLotStatusChangedTo(speaDescription, pSpeaId,
						lSpeaLot.getExercise(), oldStatus, pNewStatus, pLang,
						pModifier, pAutoPublish, pSendDdtInputMail);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Not sending any notification mail about the status change.");
				}
			}
		} catch (SispeaException e) {
			// Errors from the transition table, the origin handling, the save and the mail all
			// land here. With pThrowException false, the caller only gets false plus any ERROR
			// message already added to pMessages. A failure in the mail step happens after persist
			// has been called for the new status.
			logger.error("error while changing lot status : " + e.getMessage());
			// if pThrowException is true, we just throw th exception forward
			if (pThrowException) {
				throw e;
			}
			return false;
		}

		return true;
	}

	/**
	 * Sends notification mail about the new status.
	 * 
	 * @param pSpeaDesc
	 *            spea name displayed in the mail
	 * @param pSpeaId
	 *            the spea id
	 * @param pExercise
	 *            the exercise
	 * @param pOldStatus
	 *            the older status
	 * @param pNewStatus
	 *            the new status
	 * @param pLang
	 *            the language used
	 * @param pModifier
	 *            the modifier user
	 * @param pAutoPublish
	 *            indicates if the lot has to be published automatically
	 * @param pSendDdtInputMail
	 *            indicates if the ddt related mail to change lot status
	 *            verified has to be send
	 * @return true if the mail has been send
	 * @throws SispeaException
	 *             if error occured
	 */
	public boolean notifLotStatusChangedToForTests(final String pSpeaDesc,
			final Integer pSpeaId, final ExerciseDto pExercise,
			final SPEALotStatus pOldStatus, final SPEALotStatus pNewStatus,
			final String pLang, final UserDto pModifier,
			final boolean pAutoPublish, final boolean pSendDdtInputMail)
					throws SispeaException {

		// This public pass-through to the protected notification allows it to be called without
		// changing any status.
		return notifLotStatusChangedTo(pSpeaDesc, pSpeaId, pExercise,
				pOldStatus, pNewStatus, pLang, pModifier, pAutoPublish,
				pSendDdtInputMail);
	}

	/*
	 * Notification methods.
	 */

	/**
	 * Sends notification mail about the new status.
	 * 
	 * @param pOldStatus
	 *            the older status
	 * @param pNewStatus
	 *            the new status
	 * @param pLang
	 *            the language used
	 * @param pModifier
	 *            the modifier user
	 * @param pAutoPublish
	 *            indicates if the lot has to be published automatically
	 * @param pSendDdtInputMail
	 *            indicates if the ddt related mail to change lot status
	 *            verified has to be send
	 * @throws SispeaException
	 *             if error occured
	 * @return boolean indicates if the mail is successfully sent
	 */
	protected boolean notifLotStatusChangedTo(final String pSpeaDesc,
			final Integer pSpeaId, final ExerciseDto pExercise,
			final SPEALotStatus pOldStatus, final SPEALotStatus pNewStatus,
			final String pLang, final UserDto pModifier,
			final boolean pAutoPublish, final boolean pSendDdtInputMail)
					throws SispeaException {

		// read the speaLot to get its autoPublish flag
		LotSpea dbSpeaLot =
				speaLotDao.findFromIds(pExercise.getId(), pSpeaId);
		SPEALotDto lSpeaLot = dataBuilder.buildMinimum(dbSpeaLot);

		TerritoryDto lMailTerritory =
				territoryService.readTerritory(pSpeaId,
						OrganismType.SPEA);
		SispeaMail eMail;

		// The DDT mail takes precedence over the status-based choice below.
		if (pSendDdtInputMail) {
			eMail = new SispeaMail(MailType.ddtImportChangeToVerified,
					pModifier, lMailTerritory, pExercise);
		} else {
			// choose mail content
			switch (pNewStatus) {
			case InputInProgress:
				// Only these previous statuses have a matching mail. Coming from
				// VerificationInProgress or Published, or staying InputInProgress, throws
				// wrongLotStatus.
				if (pOldStatus == SPEALotStatus.WaitingForVerification
						|| pOldStatus == SPEALotStatus.Verified) {
					eMail = new SispeaMail(
							MailType.changeToInputInProgressByCancellingValidation,
							pModifier, lMailTerritory, pExercise);
				} else if (pOldStatus == SPEALotStatus.WaitingForInput) {
					eMail = new SispeaMail(
							MailType.changeToInputInProgressToBeginInput,
							pModifier, lMailTerritory, pExercise);
				} else {
					throw new SispeaException(
							"fr.ralrario.sispea.service.notification.error.wrongLotStatus");
				}
				break;
			case WaitingForVerification:
				eMail = new SispeaMail(MailType.changeToWaitingForVerification,
						pModifier, lMailTerritory, pExercise);
				break;
			case VerificationInProgress:
				eMail = new SispeaMail(
						MailType.changeToVerificationInProgress, pModifier,
						lMailTerritory, pExercise);
				break;
			case Verified:
				// Coming back from Published is an unpublication and gets its own mail.
				if (pOldStatus == SPEALotStatus.Published) {
					eMail = new SispeaMail(
							MailType.changeToVerifiedByUnpublishing,
							pModifier, lMailTerritory, pExercise);
				} else {
					eMail = new SispeaMail(MailType.changeToVerified,
							pModifier, lMailTerritory, pExercise);
				}
				break;
			case Published:
				if (pAutoPublish) {
					eMail = new SispeaMail(MailType.changeToAutoPublished,
							pModifier, lMailTerritory, pExercise);
				} else {
					eMail = new SispeaMail(MailType.changeToPublished,
							pModifier, lMailTerritory, pExercise);
				}
				break;
			default:
				throw new SispeaException(
						"fr.ralrario.sispea.service.notification.error.unknownNewStatus");
			}
		}

		// add parameters into the mail
		eMail.setModifier(pModifier);

		eMail.addParam("speaId", pSpeaDesc);
		eMail.addParam("year", pExercise.getYear());

		// The lot was re-read from the database, so this flag reflects the stored autoPublish
		// value, not pAutoPublish.
		if (!lSpeaLot.getAutoPublish()) {
			eMail.addParam("noAutomaticPublish", true);
		}

		List<String> lToAdress =
				userService.readSpeaRelatedUsersEmail(pSpeaId, pExercise.getId());
		// Null addresses are skipped; an empty list still reaches sendMail.
		for (String adress : lToAdress) {
			if (adress != null) {
				eMail.addToAddress(adress);
			}
		}

		// set language
		eMail.setLang(pLang);

		return userService.sendMail(eMail, false);
	}

	/***************************
	 * BEGIN_CLEAN
	 ***************************/

	/**
	 * Cleans the SPEALotDto.
	 * 
	 * @param lLot
	 *            The SPEALotDto
	 * @param pHasViewRight
	 *            indicates if user has view right or not
	 * @throws SispeaException
	 *             if error occured
	 */
	protected void cleanLot(SPEALotDto lLot, Boolean pHasViewRight)
			throws SispeaException {

		if (lLot != null) {
			// DI and PI values are filtered for every user; view right only affects PV values and
			// DCs.
			cleanValues(lLot, lLot.getDIValues());
			cleanValues(lLot, lLot.getPiValues());

			// Without view right, all PV values are dropped, and so are the DCs derived from VP,
			// which carry VP-based data. With view right, PV values are only filtered by the
			// spea's management mode.
			if (!pHasViewRight) {
				List<VPValueDto> pList = new ArrayList<VPValueDto>();
				lLot.setPVValues(pList);
				cleanDCValues(lLot, lLot.getCDValues());
			} else {
				cleanPVValues(lLot, lLot.getPVValues());
			}

			// Equipment
			for (EquipmentLotDto lEquipmentLot : lLot.getEquipmentLots()) {
				// Equipment lots get the same view-right treatment, but their PV values are
				// filtered without a management mode; see cleanPVValues(EquipmentLotDto, List).
				cleanLot(lEquipmentLot, pHasViewRight);
			}

			// The DAO is cleared after every cleaned lot, including inside the batch loop of
			// readSpeaLot(Integer, Map, List).
			speaLotDao.clear();

		}

	}

	/**
	 * Cleans the SPEALotDto for xml exporter. The P101.1 and P102.1
	 * indicators are always kept.
	 * 
	 * @param lLot
	 *            The SPEALotDto
	 * @param pHasViewRight
	 *            indicates if user has view right or not
	 * @throws SispeaException
	 *             if error occured
	 */
	protected void cleanLotForXmlExporter(SPEALotDto lLot,
			Boolean pHasViewRight) throws SispeaException {

		if (lLot != null) {
			cleanValues(lLot, lLot.getDIValues());
			// P101.1 and P102.1 are kept here, while DI values and equipment lots follow the
			// ordinary rules.
			cleanPIForXmlExporter(lLot, lLot.getPiValues());

			if (!pHasViewRight) {
				List<VPValueDto> pList = new ArrayList<VPValueDto>();
				lLot.setPVValues(pList);
				cleanDCValues(lLot, lLot.getCDValues());
			} else {
				cleanPVValues(lLot, lLot.getPVValues());
			}

			// Equipment
			for (EquipmentLotDto lEquipmentLot : lLot.getEquipmentLots()) {
				// This uses the ordinary equipment cleaning, because the exporter exception
				// applies to PI values only.
				cleanLot(lEquipmentLot, pHasViewRight);
			}

			speaLotDao.clear();

		}

	}

	/**
	 * Cleans the EquipmentLotDto.
	 * 
	 * @param lLot
	 *            The EquipmentLotDTo
	 * @param pHasViewRight
	 *            indicates if user has view right or not
	 * @throws SispeaException
	 *             if error occured
	 */
	protected void cleanLot(EquipmentLotDto lLot, Boolean pHasViewRight)
			throws SispeaException {

		if (lLot != null) {

			if (!pHasViewRight) {
				List<VPValueDto> pList = new ArrayList<VPValueDto>();
				lLot.setPVValues(pList);
				cleanDCValues(lLot, lLot.getCDValues());
			} else {
				cleanPVValues(lLot, lLot.getPVValues());
			}

			speaLotDao.clear();

		}

	}

	/**
	 * Filters the list of given values.
	 * 
	 * @param pValues
	 *            list of values to filter
	 */
	protected void cleanValues(SPEALotDto lLot, List<IndicatorValueDto> pValues)
			throws SispeaException {

		Iterator<IndicatorValueDto> iterator = pValues.iterator();
		while (iterator.hasNext()) {
			IndicatorValueDto lValue = iterator.next();

			// Remove or not the value
			Boolean lToDelete = false;

			// not displayed : we remove it
			IndicatorDto lInd = lValue.getIndicator();
			// The indicator's display condition is evaluated against this lot. A false condition
			// removes the value whatever the input data type is.
			if (!consistencyCheckService.isTrue(lInd.getDisplay(), lLot)) {
				lToDelete = true;
			} else
				// displayed but not relevant
				if (lLot.getInputDataType() == SPEALotInputDataType.Pertinent) {
					// In Pertinent mode only pertinent values stay. In PertinentAndCcspl mode a
					// value stays if it is pertinent or its indicator is CCSPL. Any other mode
					// keeps every displayed value. getPertinent is unboxed, so it must not be null
					// in these two modes.
					lToDelete = !lValue.getPertinent();
				} else if (lLot.getInputDataType() == SPEALotInputDataType.PertinentAndCcspl) {
					lToDelete = !lValue.getPertinent()
							&& !lValue.getIndicator().isCcspl();
				}

			// Remove or not the value
			if (lToDelete) {
				iterator.remove();
			}
		}
	}

	/**
	 * Filters the list of given values for xml exporter. The P101.1 and P102.1
	 * indicators are always kept.
	 * 
	 * @param pValues
	 *            list of values to filter
	 */
	protected void cleanPIForXmlExporter(SPEALotDto lLot,
			List<IndicatorValueDto> pValues) throws SispeaException {

		Iterator<IndicatorValueDto> iterator = pValues.iterator();
		while (iterator.hasNext()) {
			IndicatorValueDto lValue = iterator.next();

			// Remove or not the value
			Boolean lToDelete = false;

			IndicatorDto lInd = lValue.getIndicator();
			// The match is on the exact code and comes before the display check, so these two
			// values survive even when not displayed or not pertinent.
			if (lInd.getCode().equals("P101.1") || lInd.getCode().equals("P102.1")) {
				lToDelete = false;
			} else {
				// not displayed : we remove it
				if (!consistencyCheckService.isTrue(lInd.getDisplay(), lLot)) {
					lToDelete = true;
				} else
					// displayed but not relevant
					if (lLot.getInputDataType() == SPEALotInputDataType.Pertinent) {
						lToDelete = !lValue.getPertinent();
					} else if (lLot.getInputDataType() == SPEALotInputDataType.PertinentAndCcspl) {
						lToDelete = !lValue.getPertinent()
								&& !lValue.getIndicator().isCcspl();
					}
			}

			// Remove or not the value
			if (lToDelete) {
				iterator.remove();
			}
		}
	}

	/**
	 * Removes the DC which are originated from vp.
	 * 
	 * @param lLot
	 *            the spea lot
	 * @param pValues
	 *            the list of the dc to filter
	 */
	protected void cleanDCValues(DataLotDto lLot, List<DCValueDto> pValues) {

		// Values are removed in place through the iterator, so the list must be modifiable. Every
		// DC flagged as originated from VP is removed, whatever lot it belongs to.
		Iterator<DCValueDto> iterator = pValues.iterator();
		while (iterator.hasNext()) {
			DCValueDto lValue = iterator.next();

			// Remove the value if originated from VP
			if (lValue.getDc().isOriginatedFromVP()) {
				iterator.remove();
			}
		}

	}

	/**
	 * Filters the list of given values.
	 * 
	 * @param pValues
	 *            list of values to filter
	 */
	protected void cleanPVValues(EquipmentLotDto lLot, List<VPValueDto> pValues) {

		// No management mode is known for an equipment lot here. Both flags stay null and the
		// count stays 0, so no PV value is ever hidden in an equipment lot.
		Boolean lSpeaWithOperator = null;
		Boolean lSpeaWithDelegatee = null;
		Integer lMissionCount = 0;

		cleanPVValues(lLot, pValues, lMissionCount, lSpeaWithOperator,
				lSpeaWithDelegatee);
	}

	/**
	 * Filters the list of given values.
	 * 
	 * @param pValues
	 *            list of values to filter
	 */
	protected void cleanPVValues(SPEALotDto lLot, List<VPValueDto> pValues) {

		Boolean lSpeaWithOperator = null;
		Boolean lSpeaWithDelegatee = null;
		Integer lMissionCount = 0;

		// if the management mode of the spea is known
		if (lLot.getSpea() != null && lLot.getSpea().getManagementMode() != null) {
			lSpeaWithOperator = lLot.getSpea().getManagementMode()
					.getWithOperator();
			lSpeaWithDelegatee = lLot.getSpea().getManagementMode()
					.getWithDelegatee();
			lMissionCount = lLot.getSpea().getMissions().size();
		}

		cleanPVValues(lLot, pValues, lMissionCount, lSpeaWithOperator,
				lSpeaWithDelegatee);
	}

	protected void cleanPVValues(DataLotDto lLot, List<VPValueDto> pValues,
			Integer pMissionCount, Boolean pSpeaWithOperator,
			Boolean pSpeaWithDelegatee) {
		Iterator<VPValueDto> iterator = pValues.iterator();
		while (iterator.hasNext()) {
			VPValueDto lValue = iterator.next();

			// Hiding requires an explicit false, and a null flag keeps the value. The operator
			// rule is checked first, and a value already removed for it is not checked again.
			if (lValue.getVp().isHideIfNoOperator()
					&& Boolean.FALSE.equals(pSpeaWithOperator)) {
				iterator.remove();
			} else {
				// A value is hidden for lack of a delegatee only when the spea has exactly 3
				// missions; with any other count it stays. The comparison unboxes pMissionCount,
				// so a null count would throw. Both callers pass a number.
				if (lValue.getVp().isHideIfNoDelegatee()
						&& Boolean.FALSE.equals(pSpeaWithDelegatee)
						&& pMissionCount == 3) {
					iterator.remove();
				}
			}
		}
	}

	/***************************
	 * BEGIN_READNG
	 ***************************/

	/**
	 * Reads the values for an exercise.
	 * 
	 * @param pRes
	 *            map of (exercise;value)
	 */
	protected Map<Integer, Double> readExerciseValues(
			Map<Integer, Double> pRes) throws SispeaException {

		// Adds every exercise year to the map, with a null value if missing
		List<Exercise> lDbExercises = exerciseDao.findAll();
		// Every known exercise year becomes a key. A year without a value maps to null, and an
		// existing value is kept because it is put back unchanged.
		for (Exercise lExercise : lDbExercises) {
			// The exercise year is a short, widened to an Integer key.
			Integer lYear = (int) lExercise.getYear();
			Double lValue = pRes.get(lYear);
			pRes.put(lYear, lValue);
		}
		// To have at least 10 values for the graphe
		if (pRes.size() < EVOLUTION_GRAPHE_MIN_X_NB_VALUES) {
			// The last key in the map's iteration order is taken as the highest year, so the map
			// must iterate years in ascending order. At least one key must exist or the array
			// access fails. Example: keys Y to Y+5 give 6 entries, so Y+6 to Y+9 are added with
			// null values, making 10.
			Object[] lYears = pRes.keySet().toArray();
			Integer lMaxYear = (Integer) lYears[lYears.length - 1] + 1;
			for (int i = pRes.size(); i < EVOLUTION_GRAPHE_MIN_X_NB_VALUES; i++) {
				pRes.put(lMaxYear, null);
				lMaxYear = lMaxYear + 1;
			}
		}
		return pRes;
	}

	/**
	 * Reads the detailed values for the data.
	 * 
	 * @param pDataDetailId
	 *            data detail id
	 * @return dataDto
	 */
	public DataDetailDto readDataDetailById(Integer pDataDetailId)
			throws SispeaException {

		try {

			DataDetail lDbDataDetail =
					speaLotDao.findDataDetailById(pDataDetailId);
			DataDetailDto lRes = dataBuilder.buildDataDetail(lDbDataDetail);
			return lRes;

		} catch (SispeaException e) {
			logger.error(e.getMessage(), e);
			throw new SispeaException(
					"fr.ralrario.sispea.service.data.SPEALotService.errors.readError",
					e);
		}

	}

	/**
	 * Reads all the evolutions for an indicator for a spea on all exercises.
	 * 
	 * @param pSpeaId
	 *            spea
	 * @param pIndicatorId
	 *            indicator
	 */
	public Map<Integer, Double> readSpeaIndicatorValues(Integer pSpeaId,
			Integer pIndicatorId) throws SispeaException {
		Map<Integer, Double> lRes =
				speaLotDao.findSpeaIndicatorValues(pSpeaId, pIndicatorId);
		return this.readExerciseValues(lRes);
	}

	/**
	 * Reads all the evolutions for a PV for a spea on all exercises.
	 * 
	 * @param pSpeaId
	 *            spea
	 * @param pPVId
	 *            PV
	 */
	public Map<Integer, Double> readSpeaPVValues(Integer pSpeaId, Integer pPVId)
			throws SispeaException {
		Map<Integer, Double> lRes =
				speaLotDao.findSpeaPVValues(pSpeaId, pPVId);
		return this.readExerciseValues(lRes);
	}

	/**
	 * Gets the status for the speaLot with speaId/ExerciseId.
	 * 
	 */
	public SPEALotStatus readSpeaLotStatus(Integer pSpeaId, Integer pExerciseId) {
		SPEALotStatus lRes = null;
		// Any failure, including the absence of a lot for the pair, gives null, the same result as
		// a lot without a status.
		try {
			Short lStatusId = speaLotDao.findLotStatus(pSpeaId, pExerciseId);
			if (lStatusId != null) {
				lRes = SPEALotStatus.parseFromId(lStatusId.intValue());
			}
		} catch (Exception lEx) {
			// no speaLot for this spea and this exercise...
			lRes = null;
		}

		return lRes;
	}

	/************************************
	 * Origin types
	 ************************************/

	/**
	 * Counts the lots of the given origin type having the 'Verified' lotStatus.
	 * 
	 */
	public Integer countSpeaLotVerifiedByOrigin(AdminPublicationType pOriginType, final Integer pExerciseId,
			final String pCheckingDate,
			final String pCheckingDateFormat) throws SispeaException {

		try {

			List<Integer> lIds = aggregateOriginInputIds(pOriginType);
			// The service enum is converted to the mapping enum through its id, so both enums must
			// share ids.
			fr.ralrario.sispea.mapping.referential.AdminPublicationType lDbType = fr.ralrario.sispea.mapping.referential.AdminPublicationType.parseFromId(pOriginType.getId());
			
			List<LotSpea> lLots =
					speaLotDao.findAllVerifiedByOrigin(
							OriginType.input.getId(),
							lDbType, 
							pExerciseId,
							pCheckingDate, pCheckingDateFormat,
							SPEALotStatus.Verified.getId(),
							lIds);

			Integer lRes = lLots.size();
			return lRes;

		} catch (Exception e) {
			// Any exception, not only SispeaException, is wrapped as readError.
			logger.error(e.getMessage(), e);
			throw new SispeaException(
					"fr.ralrario.sispea.service.data.SPEALotService.errors.readError",
					e);
		}
	}

	/**
	 * Publishes all the lots of the given origin type having the 'Verified'
	 * lotStatus.
	 * 
	 */
	public void publishSpeaLotVerifiedByOrigin(AdminPublicationType pOriginType,
			Integer pExerciseId, String pCheckingDate,
			String pCheckingDateFormat, String pLang, UserDto pModifier)
					throws SispeaException {
		try {

			List<Integer> lIds = aggregateOriginInputIds(pOriginType);
			fr.ralrario.sispea.mapping.referential.AdminPublicationType lDbType = fr.ralrario.sispea.mapping.referential.AdminPublicationType.parseFromId(pOriginType.getId());
			
			List<LotSpea> lLots =
					speaLotDao.findAllVerifiedByOrigin(
							OriginType.input.getId(),
							lDbType,
							pExerciseId,
							pCheckingDate, pCheckingDateFormat,
							SPEALotStatus.Verified.getId(),
							lIds);

			// Each lot is published with mail, origin update and exceptions switched on. The first
			// failure stops the loop and is reported as publishError, and lots handled before it
			// have already gone through publish. The name, id and GSP id are taken from the spea's
			// organism.
			for (LotSpea lotSpea : lLots) {
				this.publish(lotSpea.getSpea().getOrganism().getName(),
						lotSpea.getSpea().getIdOrganism(), lotSpea.getSpea().getOrganism().getIdGsp(),
						pExerciseId, pLang, null, pModifier, true, true, true);

			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new SispeaException(
					"fr.ralrario.sispea.service.data.SPEALotService.errors.publishError",
					e);
		}
	}

	/**
	 * Localize the origin ids for the OriginInputType based on whether it concerns
	 * regular origin or other type of origin.
	 * 
	 * @param pType the admin publication type: regular or others
	 * @return the list of possible inputs (see {@link OriginInputType})
	 */
	protected List<Integer> aggregateOriginInputIds(
			AdminPublicationType pType) {

		List<Integer> lCollectivityIds =
				new ArrayList<Integer>();
		List<Integer> lOthersIds =
				new ArrayList<Integer>();

		for (int i = 0; i < OriginInputType.values().length; i++) {
			OriginInputType lOriginInputType =
					OriginInputType.values()[i];

			// Input types without an admin publication type end up in neither list.
			if (lOriginInputType.getAdminPublicationType() != null) {

				if (lOriginInputType.getAdminPublicationType() == AdminPublicationType.regular) {

					lCollectivityIds.add(lOriginInputType.getId());

				} else if (lOriginInputType.getAdminPublicationType() == AdminPublicationType.others) {

					lOthersIds.add(lOriginInputType.getId());

				}

			}

		}

		// Any type other than regular, including null, returns the others list.
		if (pType == AdminPublicationType.regular) {

			return lCollectivityIds;

		} else {

			return lOthersIds;

		}

	}

	/************************************
	 * Service for comparator
	 ************************************/

	/**
	 * Gets the rowData according to what user can see. example :
	 * pSpeaLot.rowData is displayed depending on user's view right and spea
	 * version ...
	 * 
	 * @param pDataCode
	 *            the data row we want to display
	 * @param pSpeaLot
	 *            the spea Lot we want to get data
	 * @param pHasViewRights
	 *            whether user can view rowData except local data
	 * @param pUser
	 *            the given user (can be null)
	 * @param pIpValue
	 *            whether we want to display IP or VP (depending on user choice)
	 * @return the formatted value, or a message explaining why it is not shown
	 */
	public String getComparatorDataValue(final String pDataCode,
			final SPEALotDto pSpeaLot, final boolean pHasViewRights,
			final UserDto pUser, final boolean pIpValue) {

		String lRes = serviceMessages.getProperty("fr.ralrario.sispea.data.speaComparator.notFound");

		// A null lot gives notFound.
		if (pSpeaLot != null) {

			// check if the lot is published or the user has view right
			if (pSpeaLot.getLotStatus() != SPEALotStatus.Published
					&& !pHasViewRights) {

				// A lot that is not yet Published is only shown to a user with view right.
				lRes = serviceMessages.getProperty("fr.ralrario.sispea.data.speaComparator.notPublished");

			} else {

				// The value is cast to DataFloatValueDto, so pDataCode must name a float value. A
				// null result passes the cast.
				DataFloatValueDto lFound =
						(DataFloatValueDto) pSpeaLot.getDataValueByCode(pDataCode);
				// IP mode also hides a value whose indicator is not displayed for this lot, while
				// VP mode shows any value found.
				if (pIpValue) {

					if (lFound == null) {
						lRes = serviceMessages.getProperty("fr.ralrario.sispea.data.speaComparator.notRelevant");
					} else {
						if (!pSpeaLot.isDisplayedIndicator(pDataCode)) {
							lRes = serviceMessages.getProperty("fr.ralrario.sispea.data.speaComparator.notRelevant");
						} else {
							lRes = lFound.getFormattedFloatValue();
						}

					}

				} else {

					if (lFound == null) {

						lRes = serviceMessages.getProperty("fr.ralrario.sispea.data.speaComparator.notFound");

					} else {
						lRes = lFound.getFormattedFloatValue();

					}

				}

			}

		}

		return lRes;
	}

	/**
	 * Checks whether the user has view right on a lot or not.
	 * 
	 * @param pUser
	 *            the user which will be checked
	 * @param pSpeaLot
	 *            the lot used to check user's rights
	 * @return true whether the user has viewing rights on the lot
	 */
	public boolean checkUserViewRight(UserDto pUser, SPEALotDto pSpeaLot) {

		boolean hasViewRight = false;
		// A null user or lot, or a check that throws, means no view right.
		if (pUser != null && pSpeaLot != null) {

			try {
				hasViewRight =
						userService.checkUserRight(pUser, Right.View, pSpeaLot
								.getSpea(), pSpeaLot.getExercise());
			} catch (SispeaException lEx) {

				hasViewRight = false;

			}

		}
		return hasViewRight;

	}

	/**
	 * Compute the ratio indicating how many values are displayed on the screen
	 * over how many are filled by the spea.
	 * 
	 * @param pLot
	 */
	public DataRatioDto getDisplayRatio(SPEALotDto pLot) {

		DataRatioDto lRes = null;
		Integer lFilled = 0;
		Integer lDisplayed = 0;

		if (pLot != null) {

			List<IndicatorValueDto> lValues =
					new ArrayList<IndicatorValueDto>();
			lValues.addAll(pLot.getDiValues());
			lValues.addAll(pLot.getPiValues());

			// Every DI and PI value counts as displayed, so the ratio reflects the screen only on
			// a cleaned lot. Example: 8 values of which 5 are non-empty give DataRatioDto(5, 8),
			// with the filled count first.
			for (IndicatorValueDto indicatorValue : lValues) {

				lDisplayed++;

				if (!indicatorValue.isEmpty()) {

					lFilled++;

				}

			}

			lRes = new DataRatioDto(lFilled, lDisplayed);

		}

		return lRes;
	}

	/**
	 * Compute the ratio indicating how many values are displayed on the screen
	 * over how many are filled by the spea.
	 * 
	 * @param pSpeaId
	 *            spea to consider
	 * @param pExerciseId
	 *            year to consider
	 * @param pHasViewRight
	 *            if the user is declared to have view right
	 */
	public DataRatioDto getDisplayRatio(Integer pSpeaId, Integer pExerciseId,
			Boolean pHasViewRight) {

		DataRatioDto lRes = null;

		try {

			SPEALotDto lLot =
					this.readSpeaLot(pExerciseId, pSpeaId, pHasViewRight);

			lRes = getDisplayRatio(lLot);

		} catch (SispeaException e) {

			// A read error gives null, the same result as a missing lot.
			return null;

		}

		return lRes;
	}

}
