package fr.ralrario.sispea.service.search;

public enum UserSearchFieldPossibility
{
	/**
	 * undifined has a null alias and null field names. parseFromDbId returns it for any unknown
	 * id, so its getters yield null.
	 */
	undifined					(0,						null,	null,							null),
	login						(1, 					"p",	"loginPerson",					"login_person"),
	/**
	 * Alias "t" and the dotted HQL path require the query to join the person's territory under
	 * that alias.
	 */
	territory					(2, 					"t",	"territory.nameTerritory",		"name_territory"),
	lastConnectionDate			(3, 					"p",	"dateLastConnection",			"date_last_connection"),
	type						(4, 					"p",	"typePerson",					"type_person"),
	mandatable					(5, 					"p",	"mandatable",					"mandatable"),
	adminLocal					(6, 					"p",	"localAdmin",					"local_admin"),
	/**
	 * mail uses the same name, eMail, for HQL and SQL, unlike the snake_case SQL names above.
	 */
	mail						(7, 					"p",	"eMail",						"eMail");

	private int id_ = -1;
	private String tableAlias_ = null;
	private String hqlfieldName_ = null;
	private String sqlfieldName_ = null;

	/**
	 * Constructor for userSearchFieldPossibility
	 * 
	 * @param pId build table id
	 * @param pTableAlias build table alias
	 * @param pHqlFieldName build HQL field name
	 * @param pSqlFieldName build SQL field name
	 */
	private UserSearchFieldPossibility(int pId, String pTableAlias, String pHqlFieldName, String pSqlFieldName)
	{
		id_ = pId;
		hqlfieldName_ = pHqlFieldName;
		sqlfieldName_ = pSqlFieldName;
		tableAlias_ = pTableAlias;
	}

	/**
	 * Builds the from db id.
	 * 
	 * @param pDbId database numeric value
	 * 
	 * @return user search field possibility
	 */
	public static UserSearchFieldPossibility parseFromDbId(int pDbId)
	{
		UserSearchFieldPossibility result = UserSearchFieldPossibility.undifined;

		for (UserSearchFieldPossibility type : UserSearchFieldPossibility.values())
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
		return hqlfieldName_;
	}

	/**
	 * Gets the sql field name.
	 * 
	 * @return sql field name
	 */
	public String getSqlFieldName()
	{
		return sqlfieldName_;
	}
	
	/**
	 * Gets the field name.
	 * 
	 * @param pSqlQuery wether it is an sql query (true) or an HQL query (false)
	 * 
	 * @return field name
	 */
	public String getFieldName(Boolean pSqlQuery)
	{
		// pSqlQuery is a boxed Boolean, so null throws NullPointerException on unboxing.
		if (pSqlQuery) {
			return sqlfieldName_;
		} else {
			return hqlfieldName_;
		}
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
