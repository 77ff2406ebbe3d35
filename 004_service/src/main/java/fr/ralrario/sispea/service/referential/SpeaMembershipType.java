/*
 * Lists the ways an organism can belong to an SPEA. Each constant carries a database id, an XML id
 * and a message key. The three parse methods look up a constant by name, database id or XML id,
 * and return unknown when nothing matches.
 */
package fr.ralrario.sispea.service.referential;

public enum SpeaMembershipType
{
    unknown(-1, -1),
	justConnected(0, 0),
	member(1, 1),
	memberThrough(2, 2);

	public static final String PREFIX = "fr.ralrario.sispea.common.speaMembershipType.";
	
	private int id_ = -1;
	private String labelKey_ = null;
	private int xmlId_ = -1;
	
	SpeaMembershipType(int pDBId, int pXmlId)
	{
		xmlId_ = pXmlId;
	    id_ = pDBId;
		// The label key is the prefix followed by the database id. For example, member gives the
		// prefix plus "1", and unknown gives the prefix plus "-1".
		labelKey_ = PREFIX + id_;
	}
	
	/**
	 * Matches the constant name ignoring case, so "MEMBER" gives member. A null or unmatched name
	 * gives unknown.
	 */
	public static SpeaMembershipType parse(String pTypeName) {
        SpeaMembershipType result = unknown;
        for (SpeaMembershipType type : SpeaMembershipType.values()) {
            if (type.name().equalsIgnoreCase(pTypeName)) {
                result = type;
                break;
            }
        }
        return result;
    }
	
	public static SpeaMembershipType parseFromId(Integer pTypeId) {
        SpeaMembershipType result = unknown;
        for (SpeaMembershipType type : SpeaMembershipType.values()) {
            // Boxing the id and calling equals handles a null argument, which matches nothing and
            // so gives unknown.
            if (Integer.valueOf(type.getId()).equals(pTypeId)) {
                result = type;
                break;
            }
        }
        return result;
    }
	
	public static SpeaMembershipType parseFromXmlId(Integer pTypeXmlId) {
        SpeaMembershipType result = unknown;
        for (SpeaMembershipType type : SpeaMembershipType.values()) {
            if (Integer.valueOf(type.getXmlId()).equals(pTypeXmlId)) {
                result = type;
                break;
            }
        }
        return result;
    }

	public int getId()
	{
		return id_;
	}

	public String getLabelKey()
	{
		return labelKey_;
	}

	public int getXmlId()
	{
		return xmlId_;
	}
}
