package fr.ralrario.sispea.service.data;

/**
 * Indicator type (PI/DI).
 *
 */
public enum IndicatorType {
	
	/**
	 * These ids match values stored in the database, so renumbering a constant changes how stored
	 * rows are read.
	 */
	Unknown(0),
	Descriptive(1),
	Performance(2);
	
	/** Identifier as retrieved in DB. **/
	protected int id;
	
	/**
	 * Constructor
	 * @param pId identifier as retrieved in DB.
	 */
	IndicatorType(int pId){
		id = pId;
	}

	/**
	 * Parse the input string and return the corresponding
	 * <code>IndicatorType</code> value.
	 * <p/>
	 * Notice: the parsed name is not case sensitive.
	 * If not able to parse the input String to a IndicatorType, the returned
	 * value is <code>Unknown</code></p>.
	 * @param pTypeName Indicator type to parse
	 * @return IndicatorType
	 */
	public static IndicatorType parse(String pTypeName) {
		IndicatorType result = Unknown; //default value
		
		// A null or unmatched name, including any name outside the constants, falls through to
		// Unknown, since equalsIgnoreCase never matches null.
		for (IndicatorType type : IndicatorType.values()) {
			if (type.name().equalsIgnoreCase(pTypeName)) {
				result = type;
				break;
			}
		}
		
		return result ;
	}

	/**
	 * Getter 'id'.
	 * @return the id.
	 */
	public int getId() {
		return id;
	}
	
	public boolean isDescriptive() {
		return  this == Descriptive;
	}
}
