/*
 * Holds one search criterion as set at construction: data type, table alias, HQL and SQL field
 * names, operator and value. There are no setters, so a criterion cannot be changed once built.
 * The five argument constructor only forwards to the six argument one with the equal operator.
 */
package fr.ralrario.sispea.service.search;

import java.io.Serializable;

/**
 * One criterion of a search: a field (table alias, HQL and SQL names), an operator and a value.
 */
public class SearchFieldDto implements Serializable
{
	private static final long serialVersionUID = -3094758371652203418L;

	protected SearchFieldType dataType = null;
	protected String tableAlias = null;
	protected String hqlFieldName = null;
	protected String sqlFieldName = null;
	protected SearchFieldOperator operator = null;
	/**
	 * Typed Object so it can hold whatever value the data type calls for; it may be null.
	 */
	protected Object hqlValue = null;

	/**
	 * Criterion with the equal operator.
	 */
	public SearchFieldDto(SearchFieldType pDataType, String pTableAlias, String pHqlFieldName, String pSqlFieldName, Object pHqlValue)
	{
		// Delegating keeps all field assignment in the six argument constructor.
		this(pDataType, pTableAlias, pHqlFieldName, pSqlFieldName, SearchFieldOperator.equal, pHqlValue);
	}

	public SearchFieldDto(SearchFieldType pDataType, String pTableAlias, String pHqlFieldName, String pSqlFieldName,
			SearchFieldOperator pOperator, Object pHqlValue)
	{
		// No argument is checked; nulls are stored as given.
		this.dataType = pDataType;
		this.tableAlias = pTableAlias;
		this.hqlFieldName = pHqlFieldName;
		this.sqlFieldName = pSqlFieldName;
		this.operator = pOperator;
		this.hqlValue = pHqlValue;
	}

	public SearchFieldType getDataType()
	{
		return dataType;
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

	public SearchFieldOperator getOperator()
	{
		return operator;
	}

	public Object getHqlValue()
	{
		return hqlValue;
	}
}
