package fr.ralrario.sispea.service.referential;

/**
 * <p>
 * Enumerate of ManagementModeTypes.
 * </p>
 * 
 */
public enum ManagementModeType
{

	/**
	 * Ids must stay unique, because parseFromDbId keeps the first constant whose id matches.
	 */
	CONCESSION(1, "concession"),
	AFFERMAGE(2, "affermage"),
	GERANCE(3, "g\u00e9rance"),
	REGIE_INTERESSEE(4, "r\u00e9gie int\u00e9ress\u00e9e"),
	REGIE_AVEC_PRESTATION(5, "r\u00e9gie avec une prestation de services"),
	REGIE(6, "r\u00e9gie");

	private Integer id_ = null;

	private String label_ = null;

	private ManagementModeType(int pId, String pLabel)
	{
		this.id_ = pId;
		this.label_ = pLabel;
	}

	/**
	 * Retrieves the management mode type from its database id.
	 * @param pId the database id.
	 * @return the found type, or null if none matches.
	 */
	public static ManagementModeType parseFromDbId(Integer pId)
	{
		ManagementModeType foundManagementModeType = null;

		for (ManagementModeType managementModeType : values())
		{
			// A null or unknown id yields null, since a constant's id is never null and
			// equals(null) is false.
			if (foundManagementModeType == null && managementModeType.getId().equals(pId))
			{
				foundManagementModeType = managementModeType;
			}

		}

		return foundManagementModeType;
	}
	
	/**
	 * Retrieves the id of the type.
	 * @return the id.
	 */
	public Integer getId()
	{
		return this.id_;
	}

	/**
	 * Retrieves the label of the type.
	 * @return the label type.
	 */
	public String getLabel()
	{
		return this.label_;
	}
}
