/*
 * Lists the CCSPL states. Each has a database id (0, 1 or 2) and a message key built from PREFIX
 * and the constant's name, for instance PREFIX + "Exists".
 */
package fr.ralrario.sispea.service.referential;

public enum CCSPLType {

	Unknown(0),
    Exists(1),
    None(2);

    public static final String PREFIX = "fr.ralrario.sispea.common.ccsplTypesValues.";
    
	private Integer dbId_ = -1;
	private String labelKey_ = null;

	CCSPLType(int pDBId) {
		dbId_ = pDBId;
		labelKey_ = PREFIX + this.name();
	}

	/**
	 * Matches names ignoring case; null input or no match gives null.
	 */
	public static CCSPLType parse(String pTypeName) {
		CCSPLType result = null;
		for (CCSPLType type : CCSPLType.values()) {
			if (type.name().equalsIgnoreCase(pTypeName)) {
				result = type;
				break;
			}
		}
		return result;
	}

    /**
     * Returns Unknown when no id matches, including for a null code. getByDBId falls back to None
     * for the same input.
     */
    public static CCSPLType parseFromCode(Integer pCode) {
        CCSPLType result = Unknown;
        for (CCSPLType type : CCSPLType.values()) {
            if (type.getDbId().equals(pCode)) {
                result = type;
                break;
            }
        }
        return result;
    }

	public static CCSPLType getByDBId(Integer pTypeDBId) {
		CCSPLType result = None;
		for (CCSPLType type : CCSPLType.values()) {
			if (type.getDbId().equals(pTypeDBId)) {
				result = type;
				break;
			}
		}
		return result;
	}

	public Integer getDbId() {
		return dbId_;
	}

	/**
	 * Enum constants are single shared instances, so this setter and setLabelKey change the value
	 * for every user in the JVM.
	 */
	public void setDbId(Integer pDbId) {
		this.dbId_ = pDbId;
	}

	public void setLabelKey(String pLabelKey) {
		labelKey_ = pLabelKey;
	}

	public String getLabelKey() {
		return labelKey_;
	}
	
}
