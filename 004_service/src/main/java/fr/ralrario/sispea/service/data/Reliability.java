package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;

/**
 * enum Reliability
 * Contain reliabilities.
 * 
 */
public enum Reliability{
	/**
	 * Unknown is declared first but has id 3. Ids 0 to 2 belong to A to C.
	 */
	Unknown(3),
	A(0), 
	B(1), 
	C(2);
	
	public static final String PREFIX="fr.ralrario.sispea.common.reliabilityValues.";
	public static final String SHORT_PREFIX="fr.ralrario.sispea.common.reliabilityValues.short.";
	
	private int id_ = -1;
	private String labelKey_=null;
	private String shortLabelKey_=null;
	
	/**
	 * Constructor.
	 * @param pId int
	 */
	private Reliability(int pId) {
		id_=pId;
		labelKey_=PREFIX+name();
		shortLabelKey_=SHORT_PREFIX+name();
	}
	
	/**
	 * Return a Reliability from its caracter.
	 * @param pReliability Reliability (String)
	 * @throws fr.ralrario.sispea.SispeaException Exception
	 * @return type 
	 */
	public static Reliability parse(final String pReliability) throws SispeaException{
		// Unlike the other parse methods here, a null or unmatched input throws.
		if (pReliability == null) {
			throw new SispeaException("Invalid reliability state");
		}
		boolean found = false;
		Reliability reliability = null;
		// Only an uppercase "U" maps to Unknown here, so toDao's character reads back. A lowercase
		// "u" matches nothing in the loop and is rejected.
		if("U".equals(pReliability)){
			found = true;
			reliability = Reliability.Unknown;
		}
		for (int i=0; i<Reliability.values().length && !found; i++){
			final Reliability lReliability = Reliability.values()[i];
			// Input is accepted as a name ignoring case or as the id as text. For example, "b" and
			// "1" both give B, and "3" gives Unknown.
			if (lReliability.name().equalsIgnoreCase(pReliability) || String.valueOf(lReliability.id_).equalsIgnoreCase(pReliability)){
				reliability = Reliability.values()[i];
				found = true;
			}
		}
		
		if(found) {
			return reliability;
		} else {
			throw new SispeaException("Invalid reliability state: " + pReliability);
		}
	}
	
	/**
	 * Getter of id.
	 * @return id 
	 */
	public int getId() {
		return id_;
	}

	/**
	 * 
	 * @return label key
	 */
	public String getLabelKey() {
		return labelKey_;
	}
	
	/**
	 * 
	 * @return short label key
	 */
	public String getShortLabelKey() {
		return shortLabelKey_;
	}

	/**
	 * Converts the enum value to a character for DAO access.
	 * @param pReliability Reliability
	 * @return Character
	 */
	public static Character toDao(final Reliability pReliability){
		Character result;
		if (pReliability != null) {
			// The first letter of the name is stored: A, B, C, or U for Unknown. A null
			// reliability is stored as U.
			result = pReliability.name().charAt(0);
		} else {
			result = Unknown.name().charAt(0);
		}
		return result;
	}
}
