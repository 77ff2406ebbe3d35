package fr.ralrario.sispea.service.search;

public enum UserOrderByFieldPossibility
{

	/**
	 * defaut and login carry identical alias and field names, so both sort the same way and differ
	 * only by id. territory uses alias "t" and a dotted HQL path, so the query must expose the
	 * territory association under that alias.
	 */
	defaut			(0,						"p",		"loginPerson",			"login_person"),
	login			(1, 					"p",		"loginPerson",			"login_person"),
	territory		(2, 					"t",		"territory.nameTerritory",	"name_territory"),
	lastConnectionDate	(3, 				"p",		"dateLastConnection",	"date_last_connection"),
	type			(4, 					"p",		"typePerson",			"type_person");

	private int id_ = -1;
	private String tableAlias_ = null;
	private String hqlFieldName_ = null;
	private String sqlFieldName_ = null;

	/**
	 * Constructor for userOrderByFieldPossibility
	 * 
	 * @param pId build table id
	 * @param pTableAlias build table alias
	 * @param pHqlFieldName build HQL field name
	 * @param pSqlFieldName build SQL field name
	 */
	private UserOrderByFieldPossibility(int pId, String pTableAlias, String pHqlFieldName, String pSqlFieldName)
	{
		id_ = pId;
		hqlFieldName_ = pHqlFieldName;
		sqlFieldName_ = pSqlFieldName;
		tableAlias_ = pTableAlias;
	}

	/**
	 * Builds from db id.
	 * 
	 * @param pDbId database numeric value
	 * 
	 * @return user order by field possibility
	 */
	public static UserOrderByFieldPossibility parseFromDbId(int pDbId)
	{
		// Unknown ids fall back to defaut, which is a login sort, and never to null.
		UserOrderByFieldPossibility result = UserOrderByFieldPossibility.defaut;
		
		for (UserOrderByFieldPossibility type : UserOrderByFieldPossibility.values())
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
	 * Gets the hql field name.
	 * 
	 * @return hql field name
	 */
	public String getHqlFieldName()
	{
		return hqlFieldName_;
	}

	/**
	 * Gets the sql field name.
	 * 
	 * @return sql field name
	 */
	public String getSqlFieldName()
	{
		return sqlFieldName_;
	}
	
	/**
	 * Gets the table alias.
	 * 
	 * @return table alias
	 */
	public String getTableAlias()
	{
		return tableAlias_;
	}
}
