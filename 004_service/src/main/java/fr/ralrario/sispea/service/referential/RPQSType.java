package fr.ralrario.sispea.service.referential;

/**
 * Defines the possible {@link fr.ralrario.sispea.service.referential.RPQSDto rpqs} types.
 */
public enum RPQSType {

	/** None {@link fr.ralrario.sispea.service.referential.RPQSDto RPQS} type. **/
	None            (0),
	/** File {@link fr.ralrario.sispea.service.referential.RPQSDto RPQS} type. **/
	File            (1),
	/** Url {@link fr.ralrario.sispea.service.referential.RPQSDto RPQS} type. **/
	Url             (2);

	/**
	 * prefix : String. Prefix used for the label resource keys.
	 */
	public static final String	PREFIX		= "fr.ralrario.sispea.common.rpqsTypesValues.";

	/**
	 * labelKey : String. Label's resources key.
	 */
	private String	labelKey_	= null;
	/**
	 * dbCode_ : int. Integer value corresponding to this {@link fr.ralrario.sispea.service.referential.RPQSDto RPQS} type in the database.
	 */
	private Integer	dbCode_		= null;
    
    /**
     * Creates a new instance of a {@link fr.ralrario.sispea.service.referential.RPQSType}.
     */
    private RPQSType(int pDbCode) {
        // name() is set before this body runs, so File gets the key PREFIX + "File".
        labelKey_ = PREFIX + name();
        dbCode_ = pDbCode;
    }

	/**
	 * Returns the RPQS type corresponding to the given name.
	 *
	 * @param pTypeName The name to parse.
	 *
	 * @return The RPQS type corresponding to the given type name or null if no matching name could be found.
	 */
	public static RPQSType parse(String pTypeName) {
		// Case-insensitive match on the constant name. Unlike getByDBCode, no match returns null
		// rather than None.
		RPQSType result = null;
		for (RPQSType type : RPQSType.values()) {
			if (type.name().equalsIgnoreCase(pTypeName)) {
				result = type;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the rpqs type corresponding to the given DB code.
	 *
	 * @param pTypeDBCode The code to parse.
	 *
	 * @return The rpqs type corresponding to the given code or {@link fr.ralrario.sispea.service.referential.RPQSType#None None} if no matching code could be found.
	 */
	public static RPQSType getByDBCode(Integer pTypeDBCode) {
		RPQSType result = None;
		for (RPQSType type : RPQSType.values()) {
			// Integer.equals compares by value, so 2 gives Url. Null, or an unused code such as 5,
			// falls back to None.
			if (type.getDbCode().equals(pTypeDBCode)) {
				result = type;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the labelKey of this RPQS type.
	 *
	 * @return The labelKey of this RPQS type.
	 */
	public String getLabelKey() {
		return labelKey_;
	}

	/**
	 * Returns the database code for this {@link fr.ralrario.sispea.service.referential.RPQSDto RPQS} type.
	 *
	 * @return The database code of this type.
	 */
	public Integer getDbCode() {
		return dbCode_;
	}

	/**
	 * Sets the database code value for this {@link fr.ralrario.sispea.service.referential.RPQSDto RPQS} type.
	 *
	 * @param pDbCode The new database code for this type.
	 */
	public void setDbCode(Integer pDbCode) {
		// Changes the shared constant for every user of this enum.
		dbCode_ = pDbCode;
	}

    /**
     * Sets the labelKey of this RPQS type.
     *
     * @param pLabelKey The new labelKey.
     */
    public void setLabelKey(String pLabelKey) {
        labelKey_ = pLabelKey;
    }
}
