package fr.ralrario.sispea.service.search;

public enum TreeBrowsingDirection
{
	/**
	 * Ids must stay distinct because the lookup stops at the first match. Any other value,
	 * including 0, falls back to ascending.
	 */
	ascending			(1),
	descending			(2);

	private int id_ = -1;

	/**
	 * Constructor for treeBrowsingDirection
	 * 
	 * @param pId build table id
	 */
	private TreeBrowsingDirection(int pId)
	{
		id_ = pId;
	}

	/**
	 * Parses a numeric value from database into enumeration constants.<br/>
	 * Default return value will be ascending.
	 * 
	 * @param pDbId database numeric value
	 * 
	 * @return enumeration constant
	 */
	public static TreeBrowsingDirection parseFromDbId(int pDbId)
	{
		TreeBrowsingDirection result = TreeBrowsingDirection.ascending;

		for (TreeBrowsingDirection type : TreeBrowsingDirection.values())
		{
			if (type.getId() == pDbId)
			{
				result = type;
				break; // Stop since due to unicity in enumeration values, we found our pair.
			}
		}

		return result;
	}

	/**
	 * Gets the id.
	 * 
	 * @return id
	 */
	public int getId()
	{
		return id_;
	}

}
