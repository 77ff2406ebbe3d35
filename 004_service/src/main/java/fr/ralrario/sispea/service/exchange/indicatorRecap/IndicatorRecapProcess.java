package fr.ralrario.sispea.service.exchange.indicatorRecap;

import static fr.ralrario.sispea.service.exchange.indicatorRecap.IndicatorRecapConstants.*;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.data.IndicatorService;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.SPEALotService;
import fr.ralrario.sispea.service.data.SliceDto;
import fr.ralrario.sispea.service.data.SliceService;
import fr.ralrario.sispea.service.data.SliceValuesDto;
import fr.ralrario.sispea.service.data.SynthDisplayDto;
import fr.ralrario.sispea.service.exchange.ExportParameters;
import fr.ralrario.sispea.service.exchange.thread.MailZippedRtfProcess;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.referential.CCSPLType;
import fr.ralrario.sispea.service.referential.CollectivityDto;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.MissionDto;
import fr.ralrario.sispea.service.referential.MissionType;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.service.synthesis.SliceVisibilityChecker;
import fr.ralrario.sispea.util.constants.StringUtils;

import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/** Generate and send by mail an RTF document containing the synthesis of the indicators in an exercise for a SPEA. */
/**
 * Processus de génération et envoi par mail d'un document RTF de synthèse du service (tableau des indicateurs).
 *
 */
public class IndicatorRecapProcess extends MailZippedRtfProcess {

    /** Logger. */
    private static final Logger logger = Logger.getLogger(IndicatorRecapProcess.class);

    /** Template file name. */
    @Value("${sispea.indicatorRecapProcess.template}")
    protected String template;

    /** Data access service for territories. */
    @Autowired
    protected TerritoryService territoryService;

    /** Data access service for exercises. */
    @Autowired
    protected ExerciseService exerciseService;

    /** Data access service for SPEA lots. */
    @Autowired
    protected SPEALotService speaLotService;

    /** Data access service for indicators. */
    @Autowired
    protected IndicatorService indicatorService;

    /** Data access service for slices. */
    @Autowired
    protected SliceService sliceService;

    /** Utilitaire de détection des sujétions de non affichage des valeurs. */
    @Autowired
    protected SliceVisibilityChecker sliceVisibilityChecker;

    /**
     * {@inheritDoc}
     */
    @Override
    protected MailType doGetSuccessMail() {
        return MailType.indicatorRecapSuccessful;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected MailType doGetErrorMail() {
        return MailType.indicatorRecapFailed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String doGetFilename() throws SispeaException {

        // Result pattern: tableauRecapitulatif_<SPEA name>_<exercise year>_<yyyyMMddHHmmss>. The
        // name part is dropped when no territory is found, but a missing exercise throws.
        String filename = "tableauRecapitulatif";
        IndicatorRecapParameters myParameters = (IndicatorRecapParameters) parameters;
        // Name of selected SPEA
        TerritoryDto lTerritory = territoryService.readTerritory(myParameters.getSpeaId(), OrganismType.SPEA);
        if (lTerritory != null) {
            filename += '_' + lTerritory.getName();
        }
        // Year of the selected exercise
        ExerciseDto exercise = exerciseService.readExercise(myParameters.getExerciseId());
        if (exercise == null) {
            throw new SispeaException("Cannot find any exercise with id=" + myParameters.getExerciseId());
        }
        filename += '_' + exercise.getStrYear();
        // Creation date and time
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        filename += '_' + dateFormat.format(new Date());

        // Escaping runs last so the SPEA name and every appended part go through it.
        filename = StringUtils.escapeFilename(filename, ExportParameters.DEFAULT_LOCALE_);

        return filename;
    }

    /**
     * Pour lancer le process en mode test (hors étape du téléchargement du fichier via une url en http).
     *
     * @throws SispeaException
     *             On error.
     * @return the result of the content generation.
     */
    public StringWriter doWriteContentForTests() throws SispeaException {
        return doWriteContent();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected StringWriter doWriteContent() throws SispeaException {
        // The cast requires the parameters to be an IndicatorRecapParameters.
        IndicatorRecapParameters myParameters = (IndicatorRecapParameters) parameters;
        if (logger.isInfoEnabled()) {
            logger.info("Generating RTF indicator recapitulate sheet for exercise id=" + myParameters.getExerciseId() + ", spea id="
                    + myParameters.getSpeaId());
        }

        try {
            // Get current exercise
            ExerciseDto exerciseN = exerciseService.readExercise(myParameters.getExerciseId());
            // The current exercise is required. The previous exercise and the previous lot may be
            // missing; the N-1 columns then keep their defaults.
            if (exerciseN == null) {
                throw new SispeaException("Cannot find any exercise with id=" + myParameters.getExerciseId());
            }

            // Get previous exercise
            short yearN_1 = (short) (exerciseN.getYear() - 1);
            // The previous exercise is looked up by year, passed as a Short. The lookup above
            // takes the exercise id as an Integer, so an int or Integer here would be read as an
            // id. Example: year 2012 gives 2011.
            ExerciseDto exerciseN_1 = exerciseService.readExercise(Short.valueOf(yearN_1));
            if ((exerciseN_1 == null) && logger.isDebugEnabled()) {
                logger.debug("Cannot find any exercise for the year " + yearN_1);
            }

            // Get current SPEA lot
            SPEALotDto speaLotN = speaLotService.readSpeaLot(exerciseN.getId(), myParameters.getSpeaId().intValue(), Boolean.TRUE);
            // The current lot is required. A null SPEA id fails on intValue() above and ends up in
            // the catch below.
            if (speaLotN == null) {
                throw new SispeaException("Cannot find any SPEA lot for exercise id=" + exerciseN.getId() + " and spea id=" + myParameters.getSpeaId());
            }
            // Get previous SPEA lot
            SPEALotDto speaLotN_1 = null;
            // The previous lot is looked up only when the previous exercise exists, so speaLotN_1
            // is null in both "missing" cases.
            if (exerciseN_1 != null) {
                speaLotN_1 = speaLotService.readSpeaLot(exerciseN_1.getId(), myParameters.getSpeaId().intValue(), Boolean.TRUE);
                if ((speaLotN_1 == null) && logger.isDebugEnabled()) {
                    logger.debug("Cannot find any SPEA lot exercise for exercise id=" + exerciseN_1.getId() + " and spea id="
                            + myParameters.getSpeaId());
                }
            }
            // Get all indicators for result service
            List<fr.ralrario.sispea.service.data.IndicatorValueDto> indicatorValuesN = getIndicatorValueList(speaLotN);

            // Get synthDisplays
            Collection<SynthDisplayDto> synthDisplays = indicatorService.readAllSynthDisplay();

            // Get population slices for the SPEA's competence
            List<SliceDto> populationSlices = indicatorService.findSliceByCompetence(speaLotN.getSpea().getCompetence().getId(),
                    IndicatorService.POPULATION_SLICE);
            // Load criteria in population slices
            indicatorService.loadCriteria(populationSlices);
            // Get average nation population slice for current exercise
            SliceDto nationalAverageSlice = sliceService.findNationalSlice(populationSlices);
            // Get SPEA population slice for current exercise
            SliceDto speaSliceN = sliceService.findSlice(populationSlices, speaLotN);

            // This list holds at most two slices, the national one and the SPEA's own. Either may
            // be absent, and then the list can be empty.
            List<SliceDto> slices = new ArrayList<SliceDto>(0);
            if (nationalAverageSlice != null) {
                slices.add(nationalAverageSlice);
            }
            if (speaSliceN != null) {
                slices.add(speaSliceN);
            }
            // Get pre-calculated slice values for N-1 and N
            List<SliceValuesDto> sliceValues = indicatorService.getSlicesValues(slices, exerciseN.getId());
            // Values for both years go into one list. findSliceValues tells them apart by exercise
            // id and by the all-SPEA flag.
            if (exerciseN_1 != null) {
                sliceValues.addAll(indicatorService.getSlicesValues(slices, exerciseN_1.getId()));
            }

            // Build data model
            Map<String, Object> model = buildDataModel(indicatorValuesN, exerciseN, exerciseN_1, speaLotN, speaLotN_1, speaSliceN, populationSlices,
                    synthDisplays, sliceValues);

            // Call the merge
            StringWriter writer = (StringWriter) this.merge(template, model);
            // The cast relies on merge returning a StringWriter.
            return writer;
        } catch (Exception e) {
            // Every failure is handled here, including a missing exercise, a missing lot, a null
            // SPEA id or a lookup error. It is logged and added to the parameters' messages as an
            // ERROR, then rethrown under the single .error.rtf key with the original exception as
            // its cause.
            String msg = serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.indicatorRecap.general.error", e.getMessage());
            logger.error(msg, e);
            parameters.getMessages().add(new MessageDto("", MessageType.ERROR,
                    "fr.ralrario.sispea.service.exchange.indicatorRecap.general.error", e.getMessage()));
            msg = serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.indicatorRecap.error.rtf");
            logger.error(msg);
            throw new SispeaException("fr.ralrario.sispea.service.exchange.indicatorRecap.error.rtf", e);
        }
    }

    /**
     * Gathers all indicator values
     *
     * @param pSpeaLot The spea lot.
     * @return a combined list of performance and description indicator values.
     */
    protected List<fr.ralrario.sispea.service.data.IndicatorValueDto> getIndicatorValueList(final SPEALotDto pSpeaLot) {
        // Performance and description values are merged and sorted by their natural order. That
        // order becomes the row order of the INDICATORS list.
        List<fr.ralrario.sispea.service.data.IndicatorValueDto> allIndicators = new ArrayList<fr.ralrario.sispea.service.data.IndicatorValueDto>();
        allIndicators.addAll(pSpeaLot.getPiValues());
        allIndicators.addAll(pSpeaLot.getDiValues());
        Collections.sort(allIndicators);
        return allIndicators;
    }

    /**
     * Build data model.
     *
     * @param pIndicatorValues
     *            Ordered list of {@link fr.ralrario.sispea.service.data.IndicatorValueDto}.
     * @param pExerciseN
     *            Current exercise.
     * @param pExerciseN_1
     *            previous exercise.
     * @param pSpeaLotN
     *            Current SPEA lot.
     * @param pSpeaLotN_1
     *            Previous SPEA lot.
     * @param pSliceN
     *            Current population slice.
     * @param pSlices
     *            List of slices (criteria set).
     * @param pSynthDisplays
     *            Display parameters for synthesis.
     * @param pSliceValues
     *            List of {@link SliceValuesDto}.
     * @return A Map containing all data.
     * @throws SispeaException
     *             On error.
     */
    protected Map<String, Object> buildDataModel(final List<fr.ralrario.sispea.service.data.IndicatorValueDto> pIndicatorValues, final ExerciseDto pExerciseN,
            final ExerciseDto pExerciseN_1, final SPEALotDto pSpeaLotN, final SPEALotDto pSpeaLotN_1, final SliceDto pSliceN,
            final Collection<SliceDto> pSlices, final Collection<SynthDisplayDto> pSynthDisplays, final List<SliceValuesDto> pSliceValues)
            throws SispeaException {

        // PREVIOUS_EXERCISE is always the current year minus one, as an int, even when no previous
        // exercise exists. The SPEA, its competence and its collectivity must be non-null.
        Map<String, Object> model = new HashMap<String, Object>();

        CompetenceDto competence = pSpeaLotN.getSpea().getCompetence();
        model.put(COMPETENCE_ID, competence.getId());
        // Service's name (competence)
        model.put(COMPETENCE, competence.getName());
        // Exercise year
        model.put(CURRENT_EXERCISE, pExerciseN.getYear());
        // Previous Exercise year
        model.put(PREVIOUS_EXERCISE, pExerciseN.getYear().shortValue() - 1);

        // Production date
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
        // The two-digit year format produces dd/MM/yy. The date is taken when the model is built.
        Date today = new Date();
        model.put(PRODUCTION_DATE, dateFormat.format(today));

        // Collectivity's name and type
        CollectivityDto collectivity = pSpeaLotN.getSpea().getCollectivity();
        // Null or empty names become DEFAULT_VALUE. Names are RTF-encoded, but the collectivity
        // type message below is not.
        if ((collectivity.getName() != null) && !"".equals(collectivity.getName())) {
            model.put(COLLECTIVITY_NAME, rtfUtils.encode(collectivity.getName()));
        } else {
            model.put(COLLECTIVITY_NAME, DEFAULT_VALUE);
        }
        // getCollType() must be non-null. Only its label key is tested for null or empty.
        if ((collectivity.getCollType().getLabelKey() != null) && !"".equals(collectivity.getCollType().getLabelKey())) {
            model.put(COLLECTIVITY_TYPE, serviceMessages.getMessage(collectivity.getCollType().getLabelKey()));
        } else {
            model.put(COLLECTIVITY_TYPE, DEFAULT_VALUE);
        }
        // SPEA and CCSP(L)
        if (CCSPLType.Exists.equals(collectivity.getCcsplType())) {
            // SPEA is operated by a CCSP(L).
            model.put(CCSPL, Boolean.TRUE);
        } else {
            // Only CCSPLType.Exists gives true. Any other type, including null, gives false.
            model.put(CCSPL, Boolean.FALSE);
        }
        // SPEA's name (spea)
        if ((pSpeaLotN.getSpea().getName() != null) && !"".equals(pSpeaLotN.getSpea().getName())) {
            // The SPEA name gets the same null-or-empty rule and the same RTF encoding as the
            // collectivity name.
            model.put(SPEA_NAME, rtfUtils.encode(pSpeaLotN.getSpea().getName()));
        } else {
            model.put(SPEA_NAME, DEFAULT_VALUE);
        }
        // Missions
        Map<String, Boolean> missions = buildMissionMap(pSpeaLotN.getSpea());
        // The map always holds all six mission keys; see buildMissionMap.
        model.put(MISSION, missions);

        // Management mode
        if (pSpeaLotN.getSpea().getManagementMode() == null) {
            // With no management mode, both fields get DEFAULT_VALUE. Otherwise MANAGEMENT_MODE
            // holds the type id, not a label.
            model.put(MANAGEMENT_MODE, DEFAULT_VALUE);
            model.put(END_OF_CONTRACT, DEFAULT_VALUE);
        } else {
            model.put(MANAGEMENT_MODE, pSpeaLotN.getSpea().getManagementMode().getTypeId());
            if (pSpeaLotN.getSpea().getManagementMode().getEndingDate() != null) {
                model.put(END_OF_CONTRACT, pSpeaLotN.getSpea().getManagementMode().getEndingDateString());
            } else {
                model.put(END_OF_CONTRACT, DEFAULT_VALUE);
            }
        }
        // SPEA's population slice
        if (pSliceN == null) {
            // Without a SPEA slice, this field is an empty string rather than DEFAULT_VALUE.
            model.put(POPULATION_SLICE, "");
        } else {
            model.put(POPULATION_SLICE, serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.indicatorRecap.population.slice",
                    pSliceN.getFormattedXMin(), pSliceN.getFormattedXMax()));
        }
        // All the indicators (without details)
        List<IndicatorValueDto> indicators = new ArrayList<IndicatorValueDto>();
        // The list is placed in the model before it is filled. Later adds show up because the same
        // reference is used.
        model.put(INDICATORS, indicators);
        for (fr.ralrario.sispea.service.data.IndicatorValueDto indicatorValue : pIndicatorValues) {
            // This bean is the report row class of this package, not the data IndicatorValueDto
            // being iterated. The four count fields are cleared to "" so they stay blank when an
            // average is hidden or not found. The averages keep EMPTY_VALUE when no slice values
            // match.
            IndicatorValueDto bean = new IndicatorValueDto();
            bean.setSliceNbValuesN("");
            bean.setSliceNbValuesN_1("");
            bean.setNationalAverageNbValuesN("");
            bean.setNationalAverageNbValuesN_1("");
            IndicatorDto indicator = indicatorValue.getIndicator();
            bean.setCode(indicator.getCode());
            // The message gets two empty arguments and the year after N as a string. Example: N =
            // 2012 passes "2013".
            bean.setLabel(serviceMessages.getMessage(indicator.getName() + ".read", "", "", new Integer(pExerciseN.getYear() + 1).toString()));

            // The indicator unit must be non-null; its symbol is RTF-encoded.
            bean.setUnit(rtfUtils.encode(indicator.getUnit().getSymbol()));
            // SPEA's values for N-1
            if (pSpeaLotN_1 != null && pSpeaLotN_1.getIndicatorValueByCode(indicator.getCode()) != null) {
                bean.setSpeaValueN_1(pSpeaLotN_1.getIndicatorValueByCode(indicator.getCode()).getFormattedFloatValue());
            } else {
                // The field is blank when there is no previous lot, or when that lot has no value
                // for this code.
                bean.setSpeaValueN_1("");
            }

            // Slice's average for N-1
            SliceValuesDto sliceValues = findSliceValues(pSliceValues, indicator, pExerciseN_1, false);
            // When visibility is denied, the average shows NOT_REPRESENTATIVE and its count field
            // stays "".
            if ((sliceValues != null) && (pExerciseN_1 != null)) {
                boolean visible = sliceVisibilityChecker.isVisibile(pSynthDisplays, pSlices, pExerciseN_1.getId(), indicator.getId(), (int) sliceValues.getSlice().getId(), sliceValues.getNb());
                // Verification de la sujetion de non-affichage
                if (visible) {
                    bean.setSliceAverageN_1(sliceValues.getFormattedMoy());
                    bean.setSliceNbValuesN_1(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.indicatorRecap.spea.slice.nb.values", sliceValues.getNb().toString()));
                } else {
                    // Si la sujetion est active, on affiche *** (valeur non représentative)
                    bean.setSliceAverageN_1(NOT_REPRESENTATIVE);
                }
            }
            // National average value for previous exercise
            sliceValues = findSliceValues(pSliceValues, indicator, pExerciseN_1, true);
            if ((sliceValues != null) && (pExerciseN_1 != null)) {
                boolean visible = sliceVisibilityChecker.isVisibile(pSynthDisplays, pSlices, pExerciseN_1.getId(), indicator.getId(), (int) sliceValues.getSlice().getId(), sliceValues.getNb());
                // Verification de la sujetion de non-affichage
                if (visible) {
                    bean.setNationalAverageN_1(sliceValues.getFormattedMoy());
                    int sliceNb = sliceValues.getNb();
                    int speaNb = indicatorService.countSpeaLotIndicator(pExerciseN_1, competence, indicator);
                    // The ratio is computed in floating point, then rounded. Example: 37 values
                    // among 120 lots gives 3700 / 120 = 30.83, shown as 31.
                    int ratio = Math.round(100f * sliceNb / speaNb);
                    bean.setNationalAverageNbValuesN_1(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.indicatorRecap.national.slice", String.valueOf(sliceNb), String.valueOf(ratio)));
                } else {
                    // Si la sujetion est active, on affiche *** (valeur non représentative)
                    bean.setNationalAverageN_1(NOT_REPRESENTATIVE);
                }
            }
            // Slice's average for N
            sliceValues = findSliceValues(pSliceValues, indicatorValue.getIndicator(), pExerciseN, false);
            // No exercise null check is needed for N, since doWriteContent has already required
            // that exercise.
            if (sliceValues != null) {
                boolean visible = sliceVisibilityChecker.isVisibile(pSynthDisplays, pSlices, pExerciseN.getId(), indicator.getId(), (int) sliceValues.getSlice().getId(), sliceValues.getNb());
                // Verification de la sujetion de non-affichage
                if (visible) {
                    bean.setSliceAverageN(sliceValues.getFormattedMoy());
                    bean.setSliceNbValuesN(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.indicatorRecap.spea.slice.nb.values", sliceValues.getNb().toString()));
                } else {
                    // Si la sujetion est active, on affiche *** (valeur non représentative)
                    bean.setSliceAverageN(NOT_REPRESENTATIVE);
                }
            }
            // National average value for current exercise
            sliceValues = findSliceValues(pSliceValues, indicatorValue.getIndicator(), pExerciseN, true);
            if (sliceValues != null) {
                boolean visible = sliceVisibilityChecker.isVisibile(pSynthDisplays, pSlices, pExerciseN.getId(), indicator.getId(), (int) sliceValues.getSlice().getId(), sliceValues.getNb());
                // Verification de la sujetion de non-affichage
                if (visible) {
                    bean.setNationalAverageN(sliceValues.getFormattedMoy());
                    int sliceNb = sliceValues.getNb();
                    int speaNb  = indicatorService.countSpeaLotIndicator(pExerciseN, competence, indicator);
                    int ratio = Math.round(100f * sliceNb / speaNb);
                    bean.setNationalAverageNbValuesN(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.indicatorRecap.national.slice", String.valueOf(sliceNb), String.valueOf(ratio)));
                } else {
                    // Si la sujetion est active, on affiche *** (valeur non représentative)
                    bean.setNationalAverageN(NOT_REPRESENTATIVE);
                }
            }
            // SPEA's value for current exercise
            bean.setSpeaValueN(indicatorValue.getFormattedFloatValue());

            // One row is added per input value, in the order of pIndicatorValues.
            indicators.add(bean);
        }

        return model;
    }

    /**
     * Seach for slice's average value for an indicator.
     * @param pSliceValues A list of slice values.
     * @param pIndicator Indicator whose average has to be found.
     * @param pExercise which exercice to select.
     * @param pAllSpeas Select on all slices (nation average value) if true.
     * @return The slice or null if not found.
     */
    protected SliceValuesDto findSliceValues(final Collection<SliceValuesDto> pSliceValues, final IndicatorDto pIndicator,
            final ExerciseDto pExercise, final boolean pAllSpeas) {
        // Returns the first value matching exercise id, indicator id and the all-SPEA flag; later
        // duplicates are ignored. A null exercise returns null without reading the list. Ids are
        // compared by intValue(), so they must be non-null.
        SliceValuesDto found = null;
        Iterator<SliceValuesDto> iterator = pSliceValues.iterator();
        // No exercise (e.g. no previous year): nothing can match
        while ((pExercise != null) && iterator.hasNext() && (found == null)) {
            SliceValuesDto sliceValues = iterator.next();
            if ((pExercise.getId().intValue() == sliceValues.getIdExercice().intValue())
                    && (pIndicator.getId().intValue() == sliceValues.getIndicator().getId().intValue())
                    && (pAllSpeas == sliceValues.getSlice().getAllSpea())) {
                found = sliceValues;
            }
        }
        return found;
    }

    /**
     * Build the mission map for the SPEA.
     *
     * @param pSpea
     *            The SPEA.
     * @return A map containing {@link Boolean} values for each key referencing all missions.
     */
    protected Map<String, Boolean> buildMissionMap(final SPEADto pSpea) {
        // All six keys are always present and default to false. MissionType.Cleanup maps to
        // MISSION_REMEDIATION, and unknown or null mission types are ignored. getMissions() must
        // be non-null.
        Map<String, Boolean> missions = new HashMap<String, Boolean>();

        // Generate all missions in the missions Map, default value is false
        missions.put(MISSION_COLLECTION, Boolean.FALSE);
        missions.put(MISSION_TRANSFER, Boolean.FALSE);
        missions.put(MISSION_TRANSPORT, Boolean.FALSE);
        missions.put(MISSION_REMEDIATION, Boolean.FALSE);
        missions.put(MISSION_PRODUCTION, Boolean.FALSE);
        missions.put(MISSION_DISTRIBUTION, Boolean.FALSE);

        // Search in the SPEA for all missions
        for (MissionDto mission : pSpea.getMissions().values()) {
            MissionType missionType = mission.getType();
            if (MissionType.Collection.equals(missionType)) {
                missions.put(MISSION_COLLECTION, Boolean.TRUE);
            } else if (MissionType.Transfer.equals(missionType)) {
                missions.put(MISSION_TRANSFER, Boolean.TRUE);
            } else if (MissionType.Transport.equals(missionType)) {
                missions.put(MISSION_TRANSPORT, Boolean.TRUE);
            } else if (MissionType.Cleanup.equals(missionType)) {
                missions.put(MISSION_REMEDIATION, Boolean.TRUE);
            } else if (MissionType.Production.equals(missionType)) {
                missions.put(MISSION_PRODUCTION, Boolean.TRUE);
            } else if (MissionType.Distribution.equals(missionType)) {
                missions.put(MISSION_DISTRIBUTION, Boolean.TRUE);
            }
        }

        return missions;
    }

    /**
     * Pour définir le nom du fichier RTF template à utiliser.
     *
     * @param template
     *            Nom du fichier RTF
     */
    public void setTemplate(final String template) {
        this.template = template;
    }

}
