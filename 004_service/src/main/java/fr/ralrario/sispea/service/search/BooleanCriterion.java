package fr.ralrario.sispea.service.search;

/**
 * Yes/no filter of the user list. The field value is the integer stored in the filtered column
 * (1 for true, 0 for false); Undifined means no filter.
 */
public enum BooleanCriterion
{
	Undifined	(0,	null),
	Yes			(1,	1),
	No			(2,	0);

	private int id_ = -1;
	private Integer fieldValue_ = null;

	private BooleanCriterion(int pId, Integer pFieldValue)
	{
		id_ = pId;
		fieldValue_ = pFieldValue;
	}

	/**
	 * Unknown or null ids give Undifined, never null.
	 */
	public static BooleanCriterion parseFromDbId(Integer pDbId)
	{
		BooleanCriterion result = BooleanCriterion.Undifined;

		for (BooleanCriterion type : BooleanCriterion.values())
		{
			if (pDbId != null && type.getId() == pDbId)
			{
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

	public Integer getFieldValue()
	{
		return fieldValue_;
	}
}
