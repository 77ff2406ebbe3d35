package fr.ralrario.sispea.service.exchange.rpqs;

/**
 * Container class for RPQS deliberation static constants
 */
public class DeliberationConstants
{

    /**
     * Private constructor to prevent instantiation
     */
    private DeliberationConstants()
    {
        // empty constructor
    }

    /**
     * Deliberation file name prefix
     */
    public static final String DELIBERATION_FILENAME_PREFIX = "DeliberationRPQS_";
    /**
     * departmentLabel
     */
    public static final String DEPT_LABEL = "departmentLabel";
    /**
     * collectivityName
     */
    public static final String COLLECTIVITY_NAME = "collectivityName";
    /**
     * address1
     */
    public static final String ADDRESS1 = "address1";
    /**
     * address2
     */
    public static final String ADDRESS2 = "address2";
    /**
     * zipCode
     */
    public static final String ZIP_CODE = "zipCode";
    /**
     * city
     */
    public static final String CITY = "city";
    /**
     * isMunicipality
     */
    public static final String IS_MUNICIPALITY = "isMunicipality";
    /**
     * competence
     */
    public static final String COMPETENCE = "competence";
    /**
     * collectivityType
     */
    public static final String COLLECTIVITY_TYPE = "collectivityType";
    /**
     * year
     */
    public static final String YEAR = "year";
}
