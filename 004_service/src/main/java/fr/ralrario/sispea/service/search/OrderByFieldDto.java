package fr.ralrario.sispea.service.search;

import java.io.Serializable;

/**
 * One sort field of a search: a field (table alias, HQL and SQL names) and a direction.
 */
public class OrderByFieldDto implements Serializable
{
	private static final long serialVersionUID = 8123550194062337725L;

	protected OrderByFieldType type = null;
	protected String tableAlias = null;
	protected String hqlFieldName = null;
	protected String sqlFieldName = null;

	public OrderByFieldDto(OrderByFieldType pType, String pTableAlias, String pHqlFieldName, String pSqlFieldName)
	{
		this.type = pType;
		this.tableAlias = pTableAlias;
		this.hqlFieldName = pHqlFieldName;
		this.sqlFieldName = pSqlFieldName;
	}

	public OrderByFieldType getType()
	{
		return type;
	}

	public String getTableAlias()
	{
		return tableAlias;
	}

	public String getHqlFieldName()
	{
		return hqlFieldName;
	}

	public String getSqlFieldName()
	{
		return sqlFieldName;
	}
}
