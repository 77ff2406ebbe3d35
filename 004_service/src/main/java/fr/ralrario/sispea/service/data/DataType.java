package fr.ralrario.sispea.service.data;

/**
 * Enumeration describing the types of data considered (PI, VP, C)
 */
public enum DataType {

	//
	// Values
	//
	IP(1),
	/**
	 * The numbers are the database ids that getById matches.
	 */
	VP(2),
	DC(3);

	/**
	 * The id of the data type in the database
	 */
	private byte id_ = -1;

	/**
	 * JSP label key for this data type
	 */
	private String labelKey_ = null;

	// Prefix to concatenate to enumeration key in constructor
	public final static String  PREFIX = "fr.ralrario.sispea.common.dataTypeValues.";


	/**
	 * Enumeration constructor
	 * @param pId The id of the data type in the database
	 */
	private DataType(int pId) {
		// Narrowed to a byte. Ids above 127 would wrap, e.g. 200 becomes -56.
		this.id_ = Integer.valueOf(pId).byteValue();
		this.labelKey_ = PREFIX + this.name();
	}


	//
	//  Static methods
	//

	/**
	 * Cast a label into this enumeration. returns null if fail
	 * @param pTypeName The type name to parse
	 * @return The parsed value
	 */
	public static DataType parse(String pTypeName) {

		DataType result = null;

		for(DataType type : DataType.values()) {
			// Matches the constant name ignoring case, e.g. "vp" gives VP. Null or an unknown name
			// gives null.
			if(type.name().equalsIgnoreCase(pTypeName)) {
				result = type;
				break;
			}
		}

		return result;
	}


	/**
	 * @param pId the id of the data type
	 * @return the DataType corresponding to the given id, if any. Otherwise, null.
	 */
	public static DataType getById(int pId) {

		DataType result = null;

		for(DataType type : DataType.values()) {
			// Compares against the current id, which setId can change.
			if(type.getId() == pId) {
				result = type;
				break;
			}
		}

		return result;
	}



	//
	// Properties (getters and setters)
	//

	/**
	 * @return the id
	 */
	public byte getId() {
		return this.id_;
	}

	/**
	 * @param pId the id to set
	 */
	public void setId(byte pId) {
		// Enum constants are shared JVM-wide, so this changes the id seen by every caller and by
		// getById.
		this.id_ = pId;
	}

	/**
	 * @return the labelKey
	 */
	public String getLabelKey() {
		return this.labelKey_;
	}

	/**
	 * @param pLabelKey the labelKey to set
	 */
	public void setLabelKey(String pLabelKey) {
		this.labelKey_ = pLabelKey;
	}



}
