package fr.ralrario.sispea.service.referential;

/**
 * Defines the possible types for a mission:
 * <ul>
 * <li>Unknown,</li>
 * <li>Production or PR,</li>
 * <li>Transfer or TF,</li>
 * <li>Distribution or DI,</li>
 * <li>Collection or CO,</li>
 * <li>Transport or TR,</li>
 * <li>Cleanup or DE.</li>
 * </ul>
 */
public enum MissionType {
    /** Unknown type. This type is always returned by the parse methods when they can't find the right enum. **/
    Unknown(0, ""),
    /** Production type. **/
    Production(1, "PR"),
    /** Transfer type. **/
    Transfer(2, "TF"),
    /** Distribution type. **/
    Distribution(3, "DI"),
    /** Collection type. **/
    Collection(4, "CO"),
    /** Transport type. **/
    Transport(5, "TR"),
    /** Cleanup type. **/
    Cleanup(6, "DE");

    /**
     * Database ID for the type.
     */
    private int                 id_     = -1;
    /**
     * Database code for the type.
     */
    private String				dbCode_ = null;

    /**
     * Creates a new instance of a {@link fr.ralrario.sispea.service.referential.MissionType}
	 * with the given database id and the given database code.
     * @param pDBId The database id.
     * @param pDBCode The database code.
     */
	private MissionType(int pDBId, String pDBCode) {
        // Both values can be changed later through the setters. Each constant is a single shared
        // instance, so such a change is seen by every user of it in the JVM.
        id_ = pDBId;
        dbCode_ = pDBCode;
    }

    /**
     * Returns the mission type value corresponding to the given name.
     * @param pTypeName The name to parse.
     * @return The mission type corresponding to the given name or {@link MissionType#Unknown} if no matching name could be found.
     */
    public static MissionType parse(String pTypeName) {
        // Matches on the constant name, ignoring case, so "transport" gives Transport. A null or
        // unmatched name falls back to Unknown, because equalsIgnoreCase(null) is false.
        MissionType result = Unknown;
        for (MissionType type : MissionType.values()) {
            if (type.name().equalsIgnoreCase(pTypeName)) {
                result = type;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the mission type value corresponding to the given database code.
     * @param pTypeDBCode The code to parse.
     * @return The mission type corresponding to the given code or {@link MissionType#Unknown} if no matching code could be found.
     */
    public static MissionType getByDBCode(String pTypeDBCode) {
        // Matches on the database code, ignoring case, so "tr" gives Transport and "DE" gives
        // Cleanup. A null or unknown code gives Unknown, and the first match in declaration order
        // wins.
        MissionType result = Unknown;
        for (MissionType type : MissionType.values()) {
            if (type.getDbCode().equalsIgnoreCase(pTypeDBCode)) {
                result = type;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the ID of this type.
     * @return The ID of this type.
     */
    public int getId() {
        return id_;
    }

    /**
     * Sets the ID of this type.
     * @param pId The new ID of this type.
     */
    public void setId(int pId) {
        id_ = pId;
    }

	/**
	 * Returns the database code for this enum value.
	 *
	 * @return The database code of this enum value.
	 */
	public String getDbCode() {
		return dbCode_;
	}

	/**
	 * Sets the database code value for this enum value.
	 *
	 * @param pDbCode The new database code for this enum value.
	 */
	public void setDbCode(String pDbCode) {
		dbCode_ = pDbCode;
	}
}
