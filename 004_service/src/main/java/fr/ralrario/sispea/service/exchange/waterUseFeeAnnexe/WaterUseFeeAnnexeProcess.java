/*
 * Produces the water-use fee annexe as RTF by filling the MailZippedRtfProcess hooks: it names the
 * output file, picks the success and error mail types, and writes the content. doWriteContent
 * reads the exercise and SPEA lot named by the WaterUseFeeAnnexeParameters in the inherited
 * parameters field. buildDataModel turns them into a map keyed by WaterUseFeeAnnexeConstants, and
 * the inherited merge fills the configured template with it. Any failure while writing is logged,
 * recorded as an ERROR message and rethrown under one message key.
 */
package fr.ralrario.sispea.service.exchange.waterUseFeeAnnexe;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.IndicatorService;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.SPEALotService;
import fr.ralrario.sispea.service.exchange.ExportParameters;
import fr.ralrario.sispea.service.exchange.thread.MailZippedRtfProcess;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.referential.CollectivityDto;
import fr.ralrario.sispea.util.constants.NumberUtils;
import fr.ralrario.sispea.util.constants.StringUtils;

import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Class used to generate RTF annexes.
 */
public class WaterUseFeeAnnexeProcess extends MailZippedRtfProcess {

    /** Static logger */
    private static final Logger logger = Logger.getLogger(WaterUseFeeAnnexeProcess.class);

    // Injection fields

    /** Template for RTF generation */
    @Value("${sispea.waterUseFeeAnnexeProcess.template}")
    protected String template;
    /** Exercise service */
    @Autowired
    protected ExerciseService exerciseService;
    /** SPEA lot service */
    @Autowired
    protected SPEALotService speaLotService;
    /** Indicator service */
    @Autowired
    protected IndicatorService indicatorService;


    @Override
    protected MailType doGetSuccessMail() {
        return MailType.waterUseFeeAnnexeSuccessful;
    }

    @Override
    protected MailType doGetErrorMail() {

        return MailType.waterUseFeeAnnexeFailed;
    }

    /**
     * Builds a name of the form Fiche_Redevance_Prelevement_<exercise year>_<yyyyMMddHHmmss> and
     * then escapes it for the default export locale.
     */
    @Override
    protected String doGetFilename() throws SispeaException {

        // Filename : <Fiche_Redevance_Prelevement>_<Année Exercice>_<Date génération>
        String filename = "Fiche_Redevance_Prelevement";
        // Current exercise
        WaterUseFeeAnnexeParameters myParameters = (WaterUseFeeAnnexeParameters) parameters;
        // The name needs the exercise year, so an unknown exercise id stops naming with a
        // SispeaException rather than giving a name without a year.
        ExerciseDto exercise = exerciseService.readExercise(myParameters.getExerciseId());
        if (exercise == null) {
            throw new SispeaException("Cannot find any exercise with id=" + myParameters.getExerciseId());
        }
        filename += "_" + exercise.getStrYear();
        // Date of generation
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        filename += "_" + dateFormat.format(new Date());
        // Escape
        filename = StringUtils.escapeFilename(filename, ExportParameters.DEFAULT_LOCALE_);
        return filename;
    }

    /**
     * Both the exercise id and the SPEA id must already be set on the parameters, since they drive
     * every lookup below.
     */
    @Override
    protected StringWriter doWriteContent() throws SispeaException {

        WaterUseFeeAnnexeParameters myParameters = (WaterUseFeeAnnexeParameters) parameters;
        if (logger.isInfoEnabled()) {
            logger.info("Generating RTF water use fee annexe for exercise id=" + myParameters.getExerciseId() +
                    ", spea id=" + myParameters.getSpeaId());
        }
        try {
            // Current exercise
            ExerciseDto exerciseN = exerciseService.readExercise(myParameters.getExerciseId());
            if (exerciseN == null) {
                throw new SispeaException("Cannot find any exercise with id=" + myParameters.getExerciseId());
            }
            // Get the preceding exercise
            short yearN_1 = (short) (exerciseN.getYear() - 1);
            // The year is passed as a short, so this calls a readExercise overload other than the
            // id lookup above; a missing previous exercise is only logged at debug level and does
            // not stop generation.
            ExerciseDto exerciseN_1 = exerciseService.readExercise(yearN_1);
            if ((exerciseN_1 == null) && logger.isDebugEnabled()) {
                logger.debug("Cannot find any exercise for the year " + yearN_1);
            }
            // Read the SPEA lot for this SPEA
            SPEALotDto speaLotN = speaLotService.readSpeaLot(exerciseN.getId(), myParameters.getSpeaId(),
                                                             Boolean.TRUE);
            // A lot is required because the names and all indicator values of the model are taken
            // from it and its SPEA.
            if (speaLotN == null) {
                throw new SispeaException("Cannot find any SPEA lot for exercise id=" + exerciseN.getId() +
                        " and spea id=" + myParameters.getSpeaId());
            }
            Map<String, Object> model = buildDataModel(exerciseN, speaLotN);
            // The cast relies on merge returning a StringWriter; a ClassCastException would end up
            // in the catch below like any other failure.
            StringWriter writer = (StringWriter) merge(template, model);
            return writer;
        } catch (Exception e) {
            // Every exception from the try block, including the SispeaExceptions raised above, is
            // reported twice: in the log with its cause, and as an ERROR MessageDto added to the
            // parameters' messages.
            String msg = serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.waterUseFeeAnnexe.general.error",
                                                    e.getMessage());
            logger.error(msg, e);
            parameters.getMessages().add(new MessageDto("", MessageType.ERROR,
                    "fr.ralrario.sispea.service.exchange.waterUseFeeAnnexe.general.error", e.getMessage()));
            msg = serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.waterUseFeeAnnexe.error.rtf");
            logger.error(msg);
            // The rethrown exception always carries the generic rtf error key and wraps the
            // original as its cause, so callers cannot tell failures apart by key.
            throw new SispeaException("fr.ralrario.sispea.service.exchange.waterUseFeeAnnexe.error.rtf", e);
        }
    }

    /**
     * Build the data model for the annexe
     *
     * @param pExerciseN Current exercise
     * @param pSpeaLotN Current SPEA Lot.
     * @throws SispeaException if an error occurred.
     * @return Map<String, Object> Data model for RTF template
     */
    protected Map<String, Object> buildDataModel(final ExerciseDto pExerciseN, final SPEALotDto pSpeaLotN)
                                                                                                        throws
                                                                                                        SispeaException {
        // Every key in WaterUseFeeAnnexeConstants except FILENAME_PREFIX and DEFAULT_VALUE is put
        // exactly once, so the template always receives each of them.
        Map<String, Object> model = new HashMap<String, Object>();
        // Collectivity name
        CollectivityDto collectivity = pSpeaLotN.getSpea().getCollectivity();
        // The lot's SPEA and its collectivity must not be null, or a NullPointerException ends the
        // run through doWriteContent's catch. A null or empty name becomes DEFAULT_VALUE, put as
        // is; a real name goes through rtfUtils.encode.
        if ((collectivity.getName() != null) && ! "".equals(collectivity.getName())) {
            model.put(WaterUseFeeAnnexeConstants.COLLECTIVITY_NAME, rtfUtils.encode(collectivity.getName()));
        } else { // Collectivity has no name
            model.put(WaterUseFeeAnnexeConstants.COLLECTIVITY_NAME, WaterUseFeeAnnexeConstants.DEFAULT_VALUE);
        }
        // SPEA name
        if ((pSpeaLotN.getSpea().getName() != null) && ! "".equals(pSpeaLotN.getSpea().getName())) {
            model.put(WaterUseFeeAnnexeConstants.SERVICE_NAME, rtfUtils.encode(pSpeaLotN.getSpea().getName()));
        } else { // SPEA has no name
            model.put(WaterUseFeeAnnexeConstants.SERVICE_NAME, WaterUseFeeAnnexeConstants.DEFAULT_VALUE);
        }

        // Exercise N
        model.put(WaterUseFeeAnnexeConstants.CURRENT_EXERCISE, pExerciseN.getYear());
        // A current year Y gives Y + 1; both year entries go into the model as numbers rather than
        // formatted strings.
        model.put(WaterUseFeeAnnexeConstants.NEXT_EXERCISE, pExerciseN.getYear() + 1);

        // Each value stays null unless the lot has an entry for its code and that entry holds a
        // value; a null then selects DEFAULT_VALUE further down.
        Double d224 = null;
        Double d226 = null;
        Double d227 = null;
        Double p104_3 = null;
        Double p103_2b = null;
        
        // VP codes are read through getPVValueByCode and P codes through getIndicatorValueByCode;
        // each getter is called three times per code, twice for the null checks and once for the
        // conversion.
        if ((pSpeaLotN.getPVValueByCode("VP.224") != null) && (pSpeaLotN.getPVValueByCode("VP.224").getValue() != null)) {
            d224 = Double.valueOf(pSpeaLotN.getPVValueByCode("VP.224").getValue());
        }
        if ((pSpeaLotN.getPVValueByCode("VP.226") != null) && (pSpeaLotN.getPVValueByCode("VP.226").getValue() != null)) {
            d226 = Double.valueOf(pSpeaLotN.getPVValueByCode("VP.226").getValue());
        }
        if ((pSpeaLotN.getPVValueByCode("VP.227") != null) && (pSpeaLotN.getPVValueByCode("VP.227").getValue() != null)) {
            d227 = Double.valueOf(pSpeaLotN.getPVValueByCode("VP.227").getValue());
        }
        if ((pSpeaLotN.getIndicatorValueByCode("P104.3") != null) && (pSpeaLotN.getIndicatorValueByCode("P104.3").getValue() != null)) {
            p104_3 = Double.valueOf(pSpeaLotN.getIndicatorValueByCode("P104.3").getValue());
        }
        if ((pSpeaLotN.getIndicatorValueByCode("P103.2B") != null) && (pSpeaLotN.getIndicatorValueByCode("P103.2B").getValue() != null)) {
            p103_2b = Double.valueOf(pSpeaLotN.getIndicatorValueByCode("P103.2B").getValue());
        }

        // VP 224
        if (d224 != null) {
            // The VP values pass 1 as the second argument of NumberUtils.doubleToString, while the
            // P indicators below pass 0; the third argument is false for all five.
            model.put(WaterUseFeeAnnexeConstants.VP224, NumberUtils.doubleToString(d224, 1, false));
        } else {
            model.put(WaterUseFeeAnnexeConstants.VP224, WaterUseFeeAnnexeConstants.DEFAULT_VALUE);
        }
        // VP 226
        if (d226 != null) {
            model.put(WaterUseFeeAnnexeConstants.VP226, NumberUtils.doubleToString(d226, 1, false));
        } else {
            model.put(WaterUseFeeAnnexeConstants.VP226, WaterUseFeeAnnexeConstants.DEFAULT_VALUE);
        }
        // VP 227
        if (d227 != null) {
            model.put(WaterUseFeeAnnexeConstants.VP227, NumberUtils.doubleToString(d227, 1, false));
        } else {
            model.put(WaterUseFeeAnnexeConstants.VP227, WaterUseFeeAnnexeConstants.DEFAULT_VALUE);
        }
        // P 104.3        
        if (p104_3 != null) {
            model.put(WaterUseFeeAnnexeConstants.P104_3, NumberUtils.doubleToString(p104_3, 0, false));
        } else {
            model.put(WaterUseFeeAnnexeConstants.P104_3, WaterUseFeeAnnexeConstants.DEFAULT_VALUE);
        }
        // P 103.2B        
        if (p103_2b != null) {
            model.put(WaterUseFeeAnnexeConstants.P103_2B, NumberUtils.doubleToString(p103_2b, 0, false));
        } else {
            model.put(WaterUseFeeAnnexeConstants.P103_2B, WaterUseFeeAnnexeConstants.DEFAULT_VALUE);
        }
        
        return model;
    }

}
