package fr.ralrario.sispea.service.exchange.waterUseFeeAnnexe;

/**
 * Constants used for the water use fee annexe
 */
public class WaterUseFeeAnnexeConstants {

    /**
     * Placeholder put in the model for every key whose name or value is missing or empty, so each
     * key the template reads is always present.
     */
    public static final String DEFAULT_VALUE = "____";
    /** filename prefix */
    public static final String FILENAME_PREFIX = "WaterUseTaxAlert_";
    /** name of the collectivity inside the template */
    public static final String COLLECTIVITY_NAME = "collectName";
    /** SPEA name */
    public static final String SERVICE_NAME = "serviceName";
    /** Current exercise year */
    public static final String CURRENT_EXERCISE = "exercise";
    /** Next exercise year */
    public static final String NEXT_EXERCISE = "nextExercise";
    /** VP 224 alias */
    public static final String VP224 = "VP224";
    /** VP 226 alias */
    public static final String VP226 = "VP226";
    /** VP 227 alias */
    public static final String VP227 = "VP227";
    /** P 104.3 alias */
    public static final String P104_3 = "P104_3";
    /** P 103.2B alias*/
    public static final String P103_2B = "P103_2B";
    
    /**
     * Private constructor
     */
    private WaterUseFeeAnnexeConstants() {}
    
}
