package fr.ralrario.sispea.service.exchange;

/**
 * Node and namespace names used in the XML exchange files.
 *
 */
public final class XMLConstants
{
    // ===================
    // **** EXPORT ****
    /** The export file name space. */
    public static final String EXPORT_NAMESPACE_NAME = "mstns";

    /** The export file namespace URI. */
    public static final String EXPORT_NAMESPACE_URI = "http://tempuri.org/XMLSchema.xsd";

    /** The export file xsi name space. */
    public static final String EXPORT_XSINAMESPACE_NAME = "xsi";

    /** The export file xsi namespace URI. */
    public static final String EXPORT_XSINAMESPACE_URI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The export file schema. */
    public static final String EXPORT_SCHEMA_KEY = "schemaLocation";

    /** The export file schema URI. */
    public static final String EXPORT_SCHEMA_URI = "http://tempuri.org/XMLSchema.xsd SISPEA_Export.xsd";

    /** The export file root node. */
    public static final String EXPORT_ROOT = "SISPEA";

    /** The export file exercise node. */
    public static final String EXPORT_EXERCISE = "exercise";

    // **** EXERCISE ****

    /** The export file referential node. */
    public static final String EXPORT_REFERENTIAL = "referential";

    /** The export file DDAF node. */
    public static final String EXPORT_DDAF = "DDAF";

    /** The export file DDAF departmentCode node. */
    public static final String EXPORT_DEPTCODE = "departmentCode";

    /** The export file organism node. */
    public static final String EXPORT_ORGANISM = "organism";

    /** The export file organism name node. */
    public static final String EXPORT_ORGANISM_NAME = "name";

    /** The export file DDAF address node. */
    public static final String EXPORT_ADDRESS = "address";

    /** The export file DDAF address node name FirstAddress. */
    public static final String EXPORT_ADDRESS_FIRST = "firstAddress";

    /** The export file DDAF address node name secondAddress. */
    public static final String EXPORT_ADDRESS_SECOND = "secondAddress";

    /** The export file DDAF address node name zipCode. */
    public static final String EXPORT_ADDRESS_ZIP = "zipCode";

    /** The export file DDAF address node name city. */
    public static final String EXPORT_ADDRESS_CITY = "city";

    /** The export file Organism SIREN node. */
    public static final String EXPORT_ORGANISM_SIREN = "SIREN";

    /** The export file collectivity node. */
    public static final String EXPORT_COLLECTIVITY = "collectivity";

    /** The export file collectivity type node. */
    public static final String EXPORT_COLLECTIVITY_TYPE = "type";

    /** The export file collectivity CCSPL node. */
    public static final String EXPORT_COLLECTIVITY_CCSPL = "CCSPL";

    /** The export file collectivity RPQSLink node. */
    public static final String EXPORT_COLLECTIVITY_RPQSLink = "RPQSLink";

    /** The export file collectivity INSEE node. */
    public static final String EXPORT_COLLECTIVITY_INSEE = "INSEE";

    /** The export file SPEA node. */
    public static final String EXPORT_SPEA = "SPEA";

    /** The export file SPEA competence node. */
    public static final String EXPORT_SPEA_COMPETENCE = "competence";

    /** The export file SPEA mandated node. */
    public static final String EXPORT_SPEA_MANDATED = "mandated";

    /** The export file SPEA missions node. */
    public static final String EXPORT_SPEA_MISSIONS = "missions";

    /** The export file SPEA mission node. */
    public static final String EXPORT_SPEA_MISSION = "mission";

    /** The export file SPEA obsolete node. */
    public static final String EXPORT_SPEA_OBSOLETE = "obsolete";

    /** The export file SPEA typology node. */
    public static final String EXPORT_SPEA_TYPOLOGY = "typology";

    /** The export file SPEA managementMode node. */
    public static final String EXPORT_SPEA_MANAGEMENTMODE = "managementMode";

    /** The export file SPEA managementMode endDate node. */
    public static final String EXPORT_SPEA_MANAGEMENTMODE_ENDATE = "endDate";

    /** The export file SPEA managementMode typeModeId node. */
    public static final String EXPORT_SPEA_MANAGEMENTMODE_TYPEID = "typeModeId";

    /** The export file equipments node. */
    public static final String EXPORT_EQUIPMENTS = "equipments";

    /**
     * Children of an equipment element. "SISPEACode" is the same string as
     * EXPORT_DATAID_SISPEACODE, but the two are separate constants, so changing one leaves the
     * other untouched. Each value must match the schema's element name exactly, including case.
     */
    public static final String EXPORT_EQUIPMENT = "equipment";
    public static final String EXPORT_EQUIPMENT_FUNCTIONID = "functionId";
    public static final String EXPORT_EQUIPMENT_NAME = "name";
    public static final String EXPORT_EQUIPMENT_CODE = "SISPEACode";
    public static final String EXPORT_EQUIPMENT_SISEAUCODE = "SISEAUCode";
    public static final String EXPORT_EQUIPMENT_SANDRECODE = "SANDRECode";

    /** The export file collectivityMembership node. */
    public static final String EXPORT_CMEMBERSHIP = "collectivityMembership";

    /**
     * Children of collectivityMembership. These repeat the strings of EXPORT_COLLECTIVITY,
     * EXPORT_ORGANISM_SIREN and EXPORT_COLLECTIVITY_INSEE. Only the parent element tells them
     * apart.
     */
    public static final String EXPORT_CMEMBER_COLLECT = "collectivity";
    public static final String EXPORT_CMEMBER_COLLECT_SIREN = "SIREN";
    public static final String EXPORT_CMEMBER_COLLECT_INSEE = "INSEE";
    /**
     * Both municipality and collectivity carry an "INSEE" child. Editing one constant does not
     * rename the other.
     */
    public static final String EXPORT_CMEMBER_MUNICIPALITY = "municipality";
    public static final String EXPORT_CMEMBER_MUNICIPALITY_INSEE = "INSEE";
    /** The export file member node. */
    public static final String EXPORT_CMEMBER = "member";

    /**
     * Sector element within a collectivity membership. It shares its string with
     * EXPORT_SMEMBER_SECTOR.
     */
    public static final String EXPORT_CMEMBER_SECTOR = "sector";

    /** The export file SPEAMembership node. */
    public static final String EXPORT_SMEMBERSHIP = "SPEAMembership";


    /** The export file served node. */
    public static final String EXPORT_SMEMBER = "served";

    /**
     * "SPEA" in upper case, the same as EXPORT_SPEA. EXPORT_DATA_SPEA is "spea" in lower case; XML
     * names are case-sensitive, so these are different elements.
     */
    public static final String EXPORT_SMEMBERSHIP_SPEA = "SPEA";
    /** The export file member node. */
    public static final String EXPORT_SMEMBER_MEMBER = "member";

    /**
     * Sector element within an SPEA membership. It is kept separate from EXPORT_CMEMBER_SECTOR
     * although the string is the same.
     */
    public static final String EXPORT_SMEMBER_SECTOR = "sector";


    /**
     * The same "name" string as EXPORT_ORGANISM_NAME and EXPORT_EQUIPMENT_NAME.
     */
    public static final String EXPORT_TIDNAME_NAME = "name";

    // **** DATA ****
    /** The export file data node. */
    public static final String EXPORT_DATA = "data";

    /** The export file SpeaLot node. */
    public static final String EXPORT_DATALOT = "speaLot";

    /** The export file spea node. */
    public static final String EXPORT_DATA_SPEA = "spea";

    /**
     * Equipment element under data. It has the same string as EXPORT_EQUIPMENT and
     * EXPORT_DATAEQULOT_EQUIPEMENT.
     */
    public static final String EXPORT_DATA_EQUIPMENT = "equipment";

    /**
     * Identifier element names. "SISPEACode" here and "codeSISPEA" in EXPORT_TID_CODESISPEA are
     * distinct names, so neither can stand in for the other.
     */
    public static final String EXPORT_DATAID_ID = "id";

    /**
     * "ddafGspId" and "gspId" are different elements. "gspId" also appears as EXPORT_TID_GSPID.
     */
    public static final String EXPORT_DATAID_DDAFGSPID = "ddafGspId";

    public static final String EXPORT_DATAID_GSPID = "gspId";

    public static final String EXPORT_DATAID_SISPEACODE = "SISPEACode";

    public static final String EXPORT_DATAID_SANDRECODE = "SANDRECode";

    /** The export file SISEAUCode node. */
    public static final String EXPORT_DATAID_SISEAUCODE = "SISEAUCode";

    public static final String EXPORT_DATAID_UGECODE = "UGECode";

    /**
     * Children of a speaLot element. EXPORT_DATALOT_LASTUPDATEDATE writes "lastModificationDate",
     * so the file uses the string value, not the constant's name.
     */
    public static final String EXPORT_DATALOT_STATUS = "status";
    public static final String EXPORT_DATALOT_COMMENT = "comment";
    public static final String EXPORT_DATALOT_LASTUPDATEDATE = "lastModificationDate";
    public static final String EXPORT_DATALOT_LASTUNPUBLISHDATE = "lastUnpublishDate";
    public static final String EXPORT_DATALOT_UNPUBLISHCOUNT = "unpublishCount";

    /** The export file equipmentLot node. */
    public static final String EXPORT_DATAEQULOT_EQUIPEMENTLOT = "equipmentLot";
    /** The export file equipment node. */
    public static final String EXPORT_DATAEQULOT_EQUIPEMENT = "equipment";

    /** The export file piValue node. */
    public static final String EXPORT_PIVALUE = "piValue";
    /** The export file pvValue node. */
    public static final String EXPORT_PVVALUE = "pvValue";
    /** The export file CdValue node. */
    public static final String EXPORT_CDVALUE = "cdValue";

    /** The export file priceSlice node. */
    public static final String EXPORT_PRICESLICE = "priceSlice";
    /** The export file typeSlice node. */
    public static final String EXPORT_TYPESLICE = "typeSlice";

    /** The export file pi node. */
    public static final String EXPORT_PI = "pi";
    /** The export file pv node. */
    public static final String EXPORT_PV = "pv";
    /** The export file cd node. */
    public static final String EXPORT_CD = "cd";

    /**
     * Identifier names under another parent. "id" and "gspId" repeat the EXPORT_DATAID_ values.
     */
    public static final String EXPORT_TID_ID = "id";
    public static final String EXPORT_TID_GSPID = "gspId";
    public static final String EXPORT_TID_CODESISPEA = "codeSISPEA";

    /** The export file value node. */
    public static final String EXPORT_VALUE = "value";

    /** The export file upperBound node. */
    public static final String EXPORT_UPPERBOUND = "upperBound";
    /** The export file autocompute node. */
    public static final String EXPORT_AUTO_COMPUTE = "autoCompute";

    /** The export file verification node. */
    public static final String EXPORT_VERIFICATION = "verification";

    /** The export file DDTOpinion node. */
    public static final String EXPORT_DDT_OPINION = "ddtOpinion";

    /** The export file reliability node. */
    public static final String EXPORT_RELIABILITY = "reliability";

    /** The export file comment node. */
    public static final String EXPORT_VALUE_COMMENT = "comment";

    /** Private Constructor. */
    private XMLConstants()
    {
        // The constructor is private, so the class cannot be instantiated and only serves its
        // static constants.
        super();
    }

}
