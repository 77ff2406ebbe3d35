package fr.ralrario.sispea.service.search;

/**
 * Data type of a search field; turned into a QueryFieldType by SearchBuilder.
 */
public enum SearchFieldType
{
	/**
	 * string, integer and integerList take a query parameter; isnull does not (the operator alone
	 * gives the condition).
	 */
	string			(1,	true),
	integer			(2,	true),
	integerList		(3,	true),
	isnull			(4,	false);

	private int id_ = -1;
	private boolean needAddParameter_ = false;

	private SearchFieldType(int pId, boolean pNeedAddParameter)
	{
		id_ = pId;
		needAddParameter_ = pNeedAddParameter;
	}

	public int getId()
	{
		return id_;
	}

	public boolean isNeedAddParameter()
	{
		return needAddParameter_;
	}
}
