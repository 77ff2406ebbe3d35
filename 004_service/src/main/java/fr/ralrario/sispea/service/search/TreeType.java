package fr.ralrario.sispea.service.search;

public enum TreeType
{
	/**
	 * Ids must stay distinct for parseFromDbId. ref_tree's getName is "fix_ref_tree", not the
	 * constant's name(), so use getName for the table name.
	 */
	ddt_tree			(1,							true,		"ddt_tree"),
	ref_tree			(2,							false,		"fix_ref_tree"),
	spea_tree			(3,							true,		"spea_tree");

	private int id_ = -1;
	private boolean needExercise_ = false;
	private String name_ = null;

	/**
	 * Constructor for treeType
	 * 
	 * @param pId build table id
	 * @param pNeedExercise true if exercise is needed
	 * @param pTreeName build table name
	 */
	private TreeType(int pId, boolean pNeedExercise, String pTreeName)
	{
		id_ = pId;
		name_ = pTreeName;
		needExercise_ = pNeedExercise;
	}

	/**
	 * Parses a numeric value from database into enumeration constants.<br/>
	 * Default return value will be null.
	 * 
	 * @param pDbId database numeric value
	 * 
	 * @return enumeration constant
	 */
	public static TreeType parseFromDbId(int pDbId)
	{
		// Starts at null rather than at a constant, so an unknown id such as 0 returns null and
		// callers must check.
		TreeType result = null;

		for (TreeType type : TreeType.values())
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

	/**
	 * Checks if need exercise.
	 * 
	 * @return need exercise
	 */
	public boolean isNeedExercise()
	{
		return needExercise_;
	}

	/**
	 * Gets the name.
	 * 
	 * @return name
	 */
	public String getName()
	{
		return name_;
	}
}
