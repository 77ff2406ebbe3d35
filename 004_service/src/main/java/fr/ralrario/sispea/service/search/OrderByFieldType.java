package fr.ralrario.sispea.service.search;

/**
 * Sort direction of an order by field. The field value is written after the field name.
 */
public enum OrderByFieldType
{
	Undefined	(0,	""),
	ASC			(1,	"asc"),
	DESC		(2,	"desc");

	private int id_ = -1;
	private String fieldValue_ = null;

	private OrderByFieldType(int pId, String pFieldValue)
	{
		id_ = pId;
		fieldValue_ = pFieldValue;
	}

	/**
	 * Unknown or null ids give Undefined, never null.
	 */
	public static OrderByFieldType parseFromDbId(Integer pDbId)
	{
		OrderByFieldType result = OrderByFieldType.Undefined;

		for (OrderByFieldType type : OrderByFieldType.values())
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

	public String getFieldValue()
	{
		return fieldValue_;
	}
}
