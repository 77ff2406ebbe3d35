package fr.ralrario.sispea.service.exchange.rpqs;

/**
 * Container class for RPQS-related static constants.
 */
public class RpqsConstants
{
    /**
     * Private constructor to prevent instantiation
     */
    private RpqsConstants()
    {
        // empty constructor
    }

    /**
     * RPQS file name prefix
     */
    public static final String RPQS_FILENAME_PREFIX = "RPQS_";

    /**
     * title
     */
    public static final String TITLE = "title";

    /****************************************************************
     * EXERCISE RELATED CONSTANTS
     ****************************************************************/
    /**
     * N
     */
    public static final String CURRENT_EXERCISE = "N";
    /**
     * nextExercise
     */
    public static final String NEXT_EXERCISE = "nextExercise";
    /**
     * N-1
     */
    public static final String PREVIOUS_EXERCISE = "N-1";
    /**
     * N-2
     */
    public static final String EXERCISE_2 = "N-2";
    /**
     * N-3
     */
    public static final String EXERCISE_3 = "N-3";
    /**
     * N-4
     */
    public static final String EXERCISE_4 = "N-4";
    /**
     * N-5
     */
    public static final String EXERCISE_5 = "N-5";

    /****************************************************************
     * COVER PAGE RELATED CONSTANTS
     ****************************************************************/

    /**
     * coverPage.managementLevel
     */
    public static final String MANAGEMENT_LEVEL = "managementLevel";
    /**
     * coverPage.managementLevel.communal
     */
    public static final String MANAGEMENT_LEVEL_COMMUNAL = "communal";
    /**
     * coverPage.managementLevel.intercommunal
     */
    public static final String MANAGEMENT_LEVEL_INTERCOMMUNAL = "intercommunal";
    /**
     * coverPage.showDelegatedPricesN
     */
    public static final String SHOW_DELEGATED_PRICES_N = "withRatesOperatorN";
    /**
     * coverPage.showDelegatedPricesN1
     */
    public static final String SHOW_DELEGATED_PRICES_N1 = "withRatesOperatorN1";
    /**
     * coverPage.managementMode
     */
    public static final String MANAGEMENT_MODE = "managementMode";
    /**
     * coverPage.endOfContract
     */
    public static final String END_OF_CONTRACT = "endOfContract";
    /**
     * collectivity
     */
    public static final String COLLECTIVITY = "collectivity";
    /**
     * collectivityType
     */
    public static final String COLLECTIVITY_TYPE = "collectivityType";

    /****************************************************************
     * MISSION RELATED CONSTANTS
     ****************************************************************/

    /**
     * mission
     */
    public static final String MISSION = "mission";
    /**
     * mission.collection
     */
    public static final String MISSION_COLLECTION = "collection";
    /**
     * mission.transfer
     */
    public static final String MISSION_TRANSFER = "transfer";
    /**
     * mission.transport
     */
    public static final String MISSION_TRANSPORT = "transport";
    /**
     * mission.remediation
     */
    public static final String MISSION_REMEDIATION = "remediation";
    /**
     * mission.production
     */
    public static final String MISSION_PRODUCTION = "production";
    /**
     * mission.distribution
     */
    public static final String MISSION_DISTRIBUTION = "distribution";

    /**
     * serviceMembers
     */
    public static final String SERVICE_MEMBERS = "serviceMembers";

    /****************************************************************
     * INDICATOR RELATED CONSTANTS
     ****************************************************************/
    /**
     * hasCommunes
     */
    public static final String HAS_COMMUNES = "hasCommunes";

    /**
     * communes
     */
    public static final String COMMUNES = "communes";

    /**
     * ccspl
     */
    public static final String CCSPL = "ccspl";

    /****************************************************************
     * VP177 and VP178 related constants
     ****************************************************************/

    /**
     * hasSameSlices
     */
    public static final String HAS_SAME_SLICES = "hasSameSlices";

    /**
     * slicesVP177
     */
    public static final String SLICES_VP177 = "slicesVP177";

    /**
     * slicesVP177_N
     */
    public static final String SLICES_VP177_N = "slicesVP177_N";

    /**
     * slicesVP177_N1
     */
    public static final String SLICES_VP177_N1 = "slicesVP177_N1";

    /**
     * slicesVP178
     */
    public static final String SLICES_VP178 = "slicesVP178";

    /**
     * slicesVP178_N
     */
    public static final String SLICES_VP178_N = "slicesVP178_N";

    /**
     * slicesVP178_N1
     */
    public static final String SLICES_VP178_N1 = "slicesVP178_N1";

    /**
     * VP223
     */
    public static final String VP223 = "VP223";

    /**
     * VP062
     */
    public static final String VP062 = "VP062";

    /**
     * VP238_239_240_
     */
    public static final String VP238_239_240_ = "VP238_239_240_";

    /**
     * VP241_
     */
    public static final String VP241_ = "VP241_";

    /**
     * VP252_253_254_
     */
    public static final String VP252_253_254_ = "VP252_253_254_";

    /**
     * VP255_
     */
    public static final String VP255_ = "VP255_";

    /**
     * VP256_
     */
    public static final String VP256_ = "VP256_";

    /**
     * year
     */
    public static final String YEAR = "year";

    /****************************************************************
     * EQUIPMENT RELATED CONSTANTS
     ****************************************************************/

    /**
     * equipments (list)
     */
    public static final String EQUIPMENTS = "equipments";

    /**
     * hasEquipments
     */
    public static final String HAS_EQUIPMENTS = "hasEquipments";

    /**
     * equipmentLots
     */
    public static final String EQUIPMENT_LOTS = "equipmentLots";

    /**
     * equipment.name
     */
    public static final String EQUIPMENT_NAME = "name";

    /**
     * equipment.sandre
     */
    public static final String EQUIPMENT_SANDRE = "sandre";

    /**
     * equipment tech
     */
    public static final String EQUIPMENT_TECHNOLOGY = "tech";

    /**
     * equipment comDate
     */
    public static final String EQUIPMENT_COMMISSIONING_DATE = "comDate";

    /**
     * equipment capacity
     */
    public static final String EQUIPMENT_CAPACITY = "capacity";

    /**
     * equipment municipality insee
     */
    public static final String EQUIPMENT_MUNICIPALITY_INSEE = "municipalityInsee";

    /**
     * equipment receptionEnvironment
     */
    public static final String EQUIPMENT_RECEPTION_ENVIRONMENT = "receptionEnvironment";

    /**
     * equipment receptionEnvironmentType
     */
    public static final String EQUIPMENT_RECEPTION_ENVIRONMENT_TYPE = "receptionEnvironmentType";

    /**
     * protectionIndex
     */
    public static final String PROTECTION_INDEX = "protectionIndex";

    /****************************************************************
     * DPI related constants
     ****************************************************************/

    /**
     * VP.212
     */
    public static final String VP212_CODE = "VP.212";

    /**
     * VP.223
     */
    public static final String VP223_CODE = "VP.223";

    /**
     * VP.194
     */
    public static final String VP194_CODE = "VP.194";

    /**
     * VP177_1
     */
    public static final String VP177_1 = "VP177_1";

    /**
     * VP178_3
     */
    public static final String VP178_3 = "VP178_3";

    /**
     * TVA
     */
    public static final String TVA = "TVA";

    /**
     * VCA
     */
    public static final String VCA = "VCA";

    /**
     * VMD
     */
    public static final String VMD = "VMD";

    /**
     * CC
     */
    public static final String CC = "CC";

    /****************************************************************
     * CHARTS related constants
     ****************************************************************/
    /**
     * charts
     */
    public static final String CHARTS = "charts";
}
