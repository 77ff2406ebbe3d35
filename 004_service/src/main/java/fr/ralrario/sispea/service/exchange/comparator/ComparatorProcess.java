/*
 * Builds the model for an RTF sheet that compares up to five SPEAs for one exercise and
 * competence, then merges it into the configured template. The parent process uses the filename
 * and success or error mail type supplied here. doWriteContent first resolves each selected SPEA
 * and its lot into the speaList and speaLotList fields. getIndicatorProperties and getPvProperties
 * then read those fields by column index, so they only work after that column loop has run. Rows
 * for description indicators, performance indicators and, when requested, VPs and ratios all carry
 * exactly five values, one per column.
 */
package fr.ralrario.sispea.service.exchange.comparator;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.data.IndicatorService;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.SPEALotService;
import fr.ralrario.sispea.service.data.VPDto;
import fr.ralrario.sispea.service.exchange.thread.MailZippedRtfProcess;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.referential.CCSPLType;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.MissionDto;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.SPEADto;

import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Exchange process allowing to produce a comparator file following some parameters
 */
public class ComparatorProcess extends MailZippedRtfProcess {

	private static final Logger logger = Logger.getLogger(ComparatorProcess.class);

	/**
	 * Service for the management of SPEA Lot
	 */
	@Autowired
	protected SPEALotService speaLotService;

	/**
	 * Service for the management of exercises
	 */
	@Autowired
	protected ExerciseService exerciseService;

	/**
	 * Service for the management of referentials
	 */
	@Autowired
	protected ReferentialService referentialService;

	/**
	 * Service for the management of indicators
	 */
	@Autowired
	protected IndicatorService indicatorService;

	/**
	 * Template name read from configuration and handed to merge along with the model map.
	 */
	@Value("${sispea.comparatorProcess.template}")
	protected String template;

	/**
	 * SPEA ids in comparatorIds order; its length decides how many of the five columns are real
	 * rather than padding.
	 */
	protected Object[] speaList;
	/**
	 * Lot per column, at the same index as speaList, so row builders can look up column i's lot;
	 * an entry may be null.
	 */
	protected ArrayList<SPEALotDto> speaLotList = new ArrayList<SPEALotDto>();

	/*
	 * (non-Javadoc)
	 * @see fr.ralrario.sispea.service.exchange.thread.MailZippedRtfProcess#doGetSuccessMail()
	 */
	@Override
	protected MailType doGetSuccessMail() {
		return MailType.comparatorSuccessful;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.ralrario.sispea.service.exchange.thread.MailZippedRtfProcess#doGetErrorMail()
	 */
	@Override
	protected MailType doGetErrorMail() {
		return MailType.comparatorFailed;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.ralrario.sispea.service.exchange.thread.MailZippedRtfProcess#doGetFilename()
	 */
	@Override
	protected String doGetFilename() throws SispeaException {
		// Builds "Comparateur_" plus the exercise year string, replaces slashes, backslashes and
		// spaces with underscores, then appends "_" and a 14-digit timestamp.
		String filename = "Comparateur";

		ComparatorParameters comparatorParameters = (ComparatorParameters) this.parameters;
		ExerciseDto exercise = this.exerciseService.readExercise(comparatorParameters.getExerciseId());
		// Add exercise
		filename += "_" + exercise.getStrYear();

		// avoid '/' and '\' because it is forbidden in file name
		// also remove spaces
		filename = filename.replace('/', '_').replace('\\', '_').replace(' ', '_');

		// add date at the end
		// convert date and time to String
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		// The timestamp is added after the character replacement; its yyyyMMddHHmmss digits need
		// none.
		filename += "_" + dateFormat.format(date);

		return filename;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.ralrario.sispea.service.exchange.thread.MailZippedRtfProcess#doWriteContent()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected StringWriter doWriteContent() throws SispeaException {
		ComparatorParameters parameters = (ComparatorParameters) this.parameters;

		// Disallow empty SPEA list
		if (parameters.getSpeaIds().size() == 0) {
			// getSpeaIds builds a fresh list from comparatorIds, so an empty selection fails here
			// before any service call.
			throw new SispeaException("No SPEA to compare");
		}

		if (logger.isInfoEnabled()) {
			logger.info("Generating rtf comparator sheet for competence " + parameters.getCompetenceId() + ", exercise "
					+ parameters.getExerciseId());
		}

		// Every exception raised inside, including the SispeaException for a missing exercise, is
		// recorded as an ERROR message on the parameters, logged and rethrown wrapped in a
		// SispeaException.
		try {
			Map<String, Object> comparatorModel = new HashMap<String, Object>();

			// 1) Indicate the correct exercise year
			ExerciseDto exercise = this.exerciseService.readExercise(parameters.getExerciseId());
			if (exercise == null) {
				throw new SispeaException("The exercise was not found");
			}
			comparatorModel.put(ComparatorConstants.EXERCISE_YEAR, exercise.getYear().toString());

			// 2) Indicate the correct competence
			CompetenceDto competence = this.referentialService.readCompetence(parameters.getCompetenceId());
			// The model gets only the competence id; the CompetenceDto read above is used solely
			// for its VPs in step 6.
			comparatorModel.put(ComparatorConstants.COMPETENCE, parameters.getCompetenceId());

			// 3) Indicate if VPS are to show
			comparatorModel.put(ComparatorConstants.SHOW_VPS, parameters.isShowVps());

			// 4) Indicate the selected collectivities
			ArrayList<Map<String, Object>> speas = new ArrayList<Map<String, Object>>();
			// Only the first five ids are ever used by the column loops below; any extra ids are
			// ignored.
			this.speaList = parameters.getSpeaIds().toArray();
			// For each spea,update income with spea properties
			// Always having 5 columns, even empty
			for (int i = 0; i < 5; i++) {
				// For example, with two ids, columns 0 and 1 get real SPEA data and columns 2 to 4
				// get padding maps of empty strings.
				if (i < this.speaList.length) {
					// Read the SPEA
					Integer currentSpeaId = (Integer) this.speaList[i];
					SPEADto lSpea = this.referentialService.readSPEA(currentSpeaId, exercise, false);
					SPEALotDto lSpeaLot = this.speaLotService.readSpeaLotForComparator(parameters.getExerciseId(),
						currentSpeaId, true);
					// Must run before the indicator rows are built, since they read the lot for
					// column i from this list.
					this.speaLotList.add(i, lSpeaLot);
					speas.add(getSpeaProperties(lSpea, lSpeaLot));
				} else {
					// Padding column: getSpeaProperties with null fills every key with an empty
					// string.
					speas.add(getSpeaProperties(null, null));
				}
			}
			comparatorModel.put(ComparatorConstants.SPEAS, speas);

			// 5) Indicate the correct indicators
			// Description indicators
			List<IndicatorDto> indicatorList = this.indicatorService.readDIs(parameters.getCompetenceId());
			// Rows follow the natural ordering of IndicatorDto, not the order returned by the
			// service.
			Collections.sort(indicatorList);
			ArrayList<Map<String, Object>> indicators = new ArrayList<Map<String, Object>>();
			for (IndicatorDto currentIndicator : indicatorList) {
				indicators.add(getIndicatorProperties(currentIndicator, exercise, parameters));
			}
			comparatorModel.put(ComparatorConstants.INDICATORS_DESC, indicators);

			// Performance indicators
			indicatorList = this.indicatorService.readPIs(parameters.getCompetenceId());
			// The same list variable and a new row list are reused for performance indicators, in
			// the same ordering.
			Collections.sort(indicatorList);
			indicators = new ArrayList<Map<String, Object>>();
			for (IndicatorDto currentIndicator : indicatorList) {
				indicators.add(getIndicatorProperties(currentIndicator, exercise, parameters));
			}
			comparatorModel.put(ComparatorConstants.INDICATORS_PERF, indicators);

			// 6) Indicate the correct VPS and ratios
			if (parameters.isShowVps()) {
				List<VPDto> pvsList = new ArrayList<VPDto>();
				List<VPDto> ratiosList = new ArrayList<VPDto>();

				// split the VPs between ratios and pvs
				for (VPDto pv : competence.getPvs()) {
					// Every VP of the competence goes to exactly one of the two lists, according
					// to its ratio flag.
					if (pv.isRatio()) {
						ratiosList.add(pv);
					} else {
						pvsList.add(pv);
					}
				}

				Collections.sort(ratiosList);
				Collections.sort(pvsList);

				// Update pvs and ratios information
				ArrayList<Map<String, Object>> pvs = new ArrayList<Map<String, Object>>();
				for (VPDto currentPv : pvsList) {
					pvs.add(getPvProperties(currentPv, exercise, parameters));
				}
				// The vps and rat keys are only put in the model when showVps is set; otherwise
				// the template receives neither key.
				comparatorModel.put(ComparatorConstants.INDICATORS_PV, pvs);

				ArrayList<Map<String, Object>> ratios = new ArrayList<Map<String, Object>>();
				for (VPDto currentPv : ratiosList) {
					ratios.add(getPvProperties(currentPv, exercise, parameters));
				}
				comparatorModel.put(ComparatorConstants.INDICATORS_RATIO, ratios);

			}

			// write values in template
			return (StringWriter) merge(this.template, comparatorModel);
		} catch (Exception e) {
			String msg = "Une erreur est survenue à la génération du comparateur";
			parameters.getMessages().add(new MessageDto("", MessageType.ERROR, msg + ": " + e.getMessage()));
			msg = "L''écriture du fichier RTF a échoué (" + e.getMessage() + ")";
			logger.error(msg, e);
			throw new SispeaException(msg, e);
		}
	}

	/**
	 * @param pSpea
	 *            the spea to treat
	 * @return the Map<String,Object> associated to given spea
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getSpeaProperties(SPEADto pSpea, SPEALotDto pSpeaLot) throws SispeaException {
		// A null SPEA yields a padding column with empty strings. A present SPEA uses the EMPTY
		// placeholder for any part it lacks.
		Map<String, Object> res = new HashMap<String, Object>();
		if (pSpea == null) {
			res.put(ComparatorConstants.COLLECTIVITY_NAME, "");
			res.put(ComparatorConstants.COLLECTIVITY_TYPE, "");
			res.put(ComparatorConstants.MISSIONS, "");
			res.put(ComparatorConstants.MANAGEMENT_MODE, "");
			res.put(ComparatorConstants.CCSPL, "");
			res.put(ComparatorConstants.STATUS, "");
		} else {
			// Get collectivity and type
			if (pSpea.getCollectivity() == null) {
				res.put(ComparatorConstants.COLLECTIVITY_NAME, ComparatorConstants.EMPTY);
				res.put(ComparatorConstants.COLLECTIVITY_TYPE, ComparatorConstants.EMPTY);
			} else {
				res.put(ComparatorConstants.COLLECTIVITY_NAME, pSpea.getCollectivity().getName());
				res.put(ComparatorConstants.COLLECTIVITY_TYPE,
					this.serviceMessages.getMessage(pSpea.getCollectivity().getCollType().getLabelKey(), ""));
			}

			// Get missions
			String lMissions = "";
			// Exactly three missions get the single "all missions" label. Otherwise the
			// descriptions are joined with ", "; for example, two missions A and B give "A, B".
			if (pSpea.getMissions().values().size() == 3) {
				// All missions are present
				lMissions = this.serviceMessages.getMessage("fr.ralrario.sispea.referential.comparator.field.missions.all");
			} else {
				// Building each mission label
				for (Iterator<MissionDto> iterator2 = pSpea.getMissions().values().iterator(); iterator2.hasNext();) {
					MissionDto lMission = iterator2.next();
					// Adding the separator only when another mission follows avoids a trailing ",
					// ".
					if (iterator2.hasNext()) {
						lMissions += lMission.getDescription() + ", ";
					} else {
						lMissions += lMission.getDescription();
					}
				}
			}
			// An empty mission string arises when the SPEA has no missions.
			if (lMissions.length() == 0) {
				res.put(ComparatorConstants.MISSIONS, ComparatorConstants.EMPTY);
			} else {
				res.put(ComparatorConstants.MISSIONS, lMissions);
			}

			// Get management mode
			if (pSpea.getManagementMode() != null) {
				res.put(ComparatorConstants.MANAGEMENT_MODE, pSpea.getManagementMode().getNameTypeManagementMode());
			} else {
				res.put(ComparatorConstants.MANAGEMENT_MODE, ComparatorConstants.EMPTY);
			}

			// Get CCSPL information
			if (pSpea.getCollectivity() != null && pSpea.getCollectivity().getCcsplType() == CCSPLType.Exists) {
				res.put(ComparatorConstants.CCSPL, this.serviceMessages.getMessage("fr.ralrario.sispea.common.boolean.true"));
			} else if (pSpea.getCollectivity() != null) {
				res.put(ComparatorConstants.CCSPL,
					this.serviceMessages.getMessage("fr.ralrario.sispea.common.boolean.false"));
			} else {
				res.put(ComparatorConstants.CCSPL, ComparatorConstants.EMPTY);
			}

			// Get spea status for spea lot
			if (pSpeaLot != null) {
				// A missing lot shows EMPTY instead of a status label.
				res.put(ComparatorConstants.STATUS, this.serviceMessages.getMessage(pSpeaLot.getLotStatus().getLabelKey()));
			} else {
				res.put(ComparatorConstants.STATUS, ComparatorConstants.EMPTY);
			}
		}

		return res;
	}

	/**
	 * @param pIndicator
	 *            the indicator to treat
	 * @param pExercise
	 *            the exercise
	 * @param pComparatorParameters
	 *            the comparator parameters
	 * @return the list of the values for each spea
	 * @throws SispeaException
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getIndicatorProperties(IndicatorDto pIndicator, ExerciseDto pExercise,
		ComparatorParameters pComparatorParameters) throws SispeaException {
		Map<String, Object> res = new HashMap<String, Object>();
		// The cast field supplies the user below. When called from doWriteContent,
		// pComparatorParameters is this same object.
		ComparatorParameters parameters = (ComparatorParameters) this.parameters;
		res.put(ComparatorConstants.INDICATOR_CODE, pIndicator.getCode());
		res.put(ComparatorConstants.INDICATOR_NAME,
			this.serviceMessages.getMessage(pIndicator.getName() + ".read", pExercise.getExerciceParamsForDataName()));

		// The unit symbol is RTF-encoded before going into the model; the translated name is not.
		res.put(ComparatorConstants.INDICATOR_UNIT, this.rtfUtils.encode(pIndicator.getUnit().getSymbol()));
		// Select current spea indicator values
		ArrayList<String> currentIdSpeasValues = new ArrayList<String>();
		// Always exactly five values, in the same column order as the SPEAS list, so the template
		// can line them up.
		for (int i = 0; i < 5; i++) {
			String indicatorValue = "";
			if (i < this.speaList.length) {
				SPEALotDto lLot = this.speaLotList.get(i);
				// A null lot gives false without a lookup. Otherwise the first comparatorIds entry
				// with a matching lot id decides, and false is used when none matches.
				boolean lHasViewRight = lLot != null && pComparatorParameters.getViewRightForSpeaLot(lLot.getId());
				// Apart from the code passed, the only difference from the call in getPvProperties
				// is this final argument, true here and false there.
				indicatorValue = this.speaLotService.getComparatorDataValue(pIndicator.getCode(), lLot,
					lHasViewRight, parameters.getUser(), true);
				// A null value is shown as an empty cell, the same as a padding column.
				if (indicatorValue == null) {
					indicatorValue = "";
				}
			}

			currentIdSpeasValues.add(indicatorValue);
		}
		res.put(ComparatorConstants.INDICATOR_SPEAS, currentIdSpeasValues);

		return res;
	}

	/**
	 * @param pPv
	 *            the pv to treat
	 * @param pExercise
	 *            the exercise
	 * @param pComparatorParameters
	 *            the comparator parameters
	 * @return the list of the values for each spea
	 * @throws SispeaException
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getPvProperties(VPDto pPv, ExerciseDto pExercise,
		ComparatorParameters pComparatorParameters) throws SispeaException {
		// Builds a row with the same keys and five-value layout as getIndicatorProperties, so the
		// template can treat VP and ratio rows like indicator rows.
		Map<String, Object> res = new HashMap<String, Object>();
		res.put(ComparatorConstants.INDICATOR_CODE, pPv.getCode());
		res.put(ComparatorConstants.INDICATOR_NAME,
			this.serviceMessages.getMessage(pPv.getName() + ".read", pExercise.getExerciceParamsForDataName()));

		res.put(ComparatorConstants.INDICATOR_UNIT, this.rtfUtils.encode(pPv.getUnit().getSymbol()));
		// Select current spea pv values
		ArrayList<String> currentIdSpeasValues = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			String pvValue = "";
			if (i < this.speaList.length) {
				SPEALotDto lLot = this.speaLotList.get(i);
				// View right follows the same rule as for indicators: false for a null lot or an
				// unmatched lot id.
				boolean lHasViewRight = lLot != null && pComparatorParameters.getViewRightForSpeaLot(lLot.getId());
				pvValue = this.speaLotService.getComparatorDataValue(pPv.getCode(), lLot, lHasViewRight,
					parameters.getUser(), false);
				if (pvValue == null) {
					pvValue = "";
				}
			}
			// Columns past speaList's length keep the empty string set at the start of the
			// iteration.
			currentIdSpeasValues.add(pvValue);
		}
		res.put(ComparatorConstants.INDICATOR_SPEAS, currentIdSpeasValues);

		return res;
	}

}
