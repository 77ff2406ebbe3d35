package fr.ralrario.sispea.service.data;

/**
 * All constants used in dashboard, that are not already present somewhere else.<br/>
 * For statuses, see {@link fr.ralrario.sispea.service.mandate.MandateStatusId MandateStatusId} and {@link fr.ralrario.sispea.persistence.referential.LocalReferentialPersonStatusEnum LocalReferentialPersonStatusEnum}
 * 
 */
public class DashBoardConstants {

	/**Property key root for tab labels*/
	public static final String TAB_LABEL_KEY_ROOT="fr.ralrario.sispea.jsp.admin.dashboard.tab."; //$NON-NLS-1$
	
	/**Tab id for management mode tab*/
    public static final Integer TAB_ID_MANAGEMENT_MODE=Integer.valueOf(1);
    /**Order for management mode tab*/
    public static final Integer TAB_ORDER_MANAGEMENT_MODE=Integer.valueOf(3);
    /**Tab code for management mode tab*/
    public static final String TAB_CODE_MANAGEMENT_MODE = "managementMode"; //$NON-NLS-1$
    /**Table id for management mode*/
    public static final Integer TABLE_ID_MANAGEMENT_MODE=Integer.valueOf(11);
    /**Management mode id for unknown*/
    public static final Integer MANAGEMENT_MODE_ID_UNKNOWN=Integer.valueOf(-1); 
    /**Management mode type id for unknown*/
    public static final Integer MANAGEMENT_MODE_TYPE_ID_UNKNOWN=Integer.valueOf(-1); 

    /**Tab id for general tab*/
    public static final Integer TAB_ID_GENERAL=Integer.valueOf(2);
    /**Order for general tab*/
    public static final Integer TAB_ORDER_GENERAL=Integer.valueOf(1);
    /**Table id for spea counters*/
    public static final Integer TABLE_ID_SPEA_COUNT=Integer.valueOf(21);
    /**Table id for collectivity counters*/
    public static final Integer TABLE_ID_COLL_COUNT=Integer.valueOf(22);
    /**Table id for municipality counters*/
    public static final Integer TABLE_ID_MUNI_COUNT=Integer.valueOf(23);
    /**Table id for unpublished counters*/
    public static final Integer TABLE_ID_UNPUBLISHED_COUNT=Integer.valueOf(24);
    /**Table id for intermunicipalities counters*/
    public static final Integer TABLE_ID_INTERMUNICIPALITY_COUNT=Integer.valueOf(25);
	
    /**Tab code for general tab*/
    public static final String TAB_CODE_GENERAL = "general"; //$NON-NLS-1$
	/**SPEA count info id for intermunicipality detailed info subtype*/
	public static final Integer TAB_GENERAL_SPEA_COUNT_INFO_ID=Integer.valueOf(1);
	/**SPEA count info name for intermunicipality detailed info subtype*/
	public static final String TAB_GENERAL_SPEA_COUNT_INFO_NAME="fr.ralrario.sispea.jsp.admin.dashboard.table.th.spea";		 //$NON-NLS-1$
	/**Collectivity count info id for intermunicipality detailed info subtype*/
	public static final Integer TAB_GENERAL_COLL_COUNT_INFO_ID=Integer.valueOf(2);
	/**Collectivity count info name for intermunicipality detailed info subtype*/
	public static final String TAB_GENERAL_COLL_COUNT_INFO_NAME="fr.ralrario.sispea.jsp.admin.dashboard.table.th.collectivity";		 //$NON-NLS-1$
	/**Municipality count info id for intermunicipality detailed info subtype*/
	public static final Integer TAB_GENERAL_MUNI_COUNT_INFO_ID=Integer.valueOf(3);
	/**Municipality count info name for intermunicipality detailed info subtype*/
	public static final String TAB_GENERAL_MUNI_COUNT_INFO_NAME="fr.ralrario.sispea.jsp.admin.dashboard.table.th.municipality";		 //$NON-NLS-1$

    /**Mandates count info name*/
    public static final String TAB_GENERAL_MANDATE_COUNT_INFO_NAME="fr.ralrario.sispea.jsp.admin.dashboard.table.th.mandates";		 //$NON-NLS-1$
    /**Unpublished services count info name*/
    public static final String TAB_GENERAL_UNPUBLISHED_COUNT_INFO_NAME="fr.ralrario.sispea.jsp.admin.dashboard.table.th.unpublishedCount";		 //$NON-NLS-1$
    /**Intermunicipalities count info name*/
    public static final String TAB_GENERAL_INTERMUNICIPALITY_COUNT_INFO_NAME="fr.ralrario.sispea.jsp.admin.dashboard.table.th.intermunicipality.";		 //$NON-NLS-1$
    
    
    /**Tab id for status tab*/
    public static final Integer TAB_ID_STATUS=Integer.valueOf(3);
    /**Order for status tab*/
    public static final Integer TAB_ORDER_STATUS=Integer.valueOf(4);  	
    /**Table id for status tab*/
    public static final Integer TABLE_ID_STATUS=Integer.valueOf(31);
    /**Table id for unpublications status tab*/
    public static final Integer TABLE_ID_STATUS_UNPUBLICATIONS=Integer.valueOf(32);
    /**Tab code for status tab*/
    public static final String TAB_CODE_STATUS="status"; //$NON-NLS-1$
    
    /**Tab id for mission tab*/
    public static final Integer TAB_ID_MISSION=Integer.valueOf(4);
    /**Order for mission tab*/
    public static final Integer TAB_ORDER_MISSION=Integer.valueOf(2);  	
	/**Mission tab code*/
	public static final String TAB_CODE_MISSION="missions"; //$NON-NLS-1$
	/**Property key root for mission tab labels*/
	public static final String TAB_MISSION_LABEL_KEY_ROOT=TAB_LABEL_KEY_ROOT+"th.missions."; //$NON-NLS-1$
	
    /**Tab id for indicators tab*/
    public static final Integer TAB_ID_INDICATORS=Integer.valueOf(5);
    /**Order for indicators tab*/
    public static final Integer TAB_ORDER_INDICATORS=Integer.valueOf(5);  	
    /**Table id for number of spea by indicator (id <= 100)*/
    public static final Integer TABLE_ID_INDICATORS_NBSPEA=Integer.valueOf(51);
    /**Table id for population by indicator (id <= 100)*/
    public static final Integer TABLE_ID_INDICATORS_POP=Integer.valueOf(52);
	/**Indicator tab code*/
	public static final String TAB_CODE_INDICATORS="ip"; //$NON-NLS-1$
	/**Property key root for indicator tab labels*/
	public static final String TAB_IP_LABEL_KEY_ROOT=TAB_LABEL_KEY_ROOT+"th.ip."; //$NON-NLS-1$
    
    /**Tab id for mandates tab*/
    public static final Integer TAB_ID_MANDATES=Integer.valueOf(6);
	/**Order for mandates tab*/
	public static final Integer TAB_ORDER_MANDATES=Integer.valueOf(6);  	
	/**Table id for mandates tab*/
	public static final Integer TABLE_ID_MANDATE_COUNT=Integer.valueOf(61);
	/**Mandates tab code*/
	public static final String TAB_CODE_MANDATES="mandates"; //$NON-NLS-1$
	
    /**Tab id for rpqs tab*/
    public static final Integer TAB_ID_RPQS=Integer.valueOf(7);
	/**Order for rpqs tab*/
	public static final Integer TAB_ORDER_RPQS=Integer.valueOf(7);  	
	/**Table id for rpqs tab*/
	public static final Integer TABLE_ID_RPQS=Integer.valueOf(81);
	/**Table id for rpqs online tab*/
	public static final Integer TABLE_ID_RPQS_ONLINE=Integer.valueOf(82);
	/**RPQs tab code*/
	public static final String TAB_CODE_RPQS="rpqs"; //$NON-NLS-1$
	
    /**Tab id for referential tab*/
    public static final Integer TAB_ID_REFERENTIAL=Integer.valueOf(8);
	/**Order for referential tab*/
	public static final Integer TAB_ORDER_REFERENTIAL=Integer.valueOf(8);  	
	/**Table id for referential tab*/
	public static final Integer TABLE_ID_REFERENTIAL_UPDATES=Integer.valueOf(71);
	/**Referential Tab Code*/
	public static final String TAB_CODE_REFERENTIAL="referentials"; //$NON-NLS-1$
	/**Referential Tab Info Name for Update date*/
	public static final String TAB_REFERENTIAL_UPDATEDATE_INFO_NAME = "fr.ralrario.sispea.jsp.admin.dashboard.table.th.refUpdateDate";
	
	/**Default name for unknown object (used for cell values)*/
	public static final String INFO_NAME_UNKNOWN = "?";
}
