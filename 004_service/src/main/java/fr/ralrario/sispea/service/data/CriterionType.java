package fr.ralrario.sispea.service.data;

/**
 * Type of criterion for the ASTE or Ponderation rules: IP, VP, ponderation
 */
public enum CriterionType {

    IP(1), 

    VP(2), 

    Ponderation(3), 
    
    PonderationValue(4);
    
	/**
	 * Type identifier
	 */
	private byte id_ = -1;
	
	/**
     * Resource bundle label key prefix
     */
    public static final String PREFIX = "fr.ralrario.sispea.common.criterionTypeValues.";	

	/**
	 * Label Key
	 */
	private String labelKey_ = null;
	
    /**
	 * Default (And only) constructor
	 * @param pId 
	 */
	private CriterionType(int pId) {
		// The id is narrowed to a byte, so ids must stay within -128..127.
		id_ = Integer.valueOf(pId).byteValue();
		// name() is already usable here, so IP gets the key
		// "fr.ralrario.sispea.common.criterionTypeValues.IP".
		labelKey_ = PREFIX + name();
	}

    /**
     * Parse a string to build an instance of CriterionType.
     * 
     * @param pTypeName type identifier
     * @return the object corresponding to the identifier, <code>null</code> if not found
     */
    public static CriterionType parse(String pTypeName) {
        
        CriterionType result = null;
        for (CriterionType type : CriterionType.values()) {
            // Case-insensitive: "ip" and "IP" both give IP. A null or unknown name gives null.
            if (type.name().equalsIgnoreCase(pTypeName)) {
                result = type;
                break;
            }
        }

        return result;
    }

    /**
     * Parse an int to build an instance of {@link fr.ralrario.sispea.service.data.CriterionType CriterionType}.
     * 
     * @param pId type identifier
     * @return the object corresponding to the identifier, <code>null</code> if not found
     */
    public static CriterionType getById(int pId) {
        CriterionType result = null;
        for(CriterionType type : CriterionType.values()){
            // The byte id is widened to int, so 4 gives PonderationValue and 5 gives null.
            if(type.getId() == pId){
                result = type;
                break;
            }
        }
        return result;
    }

	
	/**
	 * @return the id
	 */
	public byte getId() {
		return id_;
	}

	/**
	 * @param pId the id to set
	 */
	public void setId(byte pId) {
		id_ = pId;
	}

	/**
	 * @return the labelKey
	 */
	public String getLabelKey() {
		return labelKey_;
	}

	/**
	 * @param pLabelKey the labelKey to set
	 */
	public void setLabelKey(String pLabelKey) {
		labelKey_ = pLabelKey;
	}


}
