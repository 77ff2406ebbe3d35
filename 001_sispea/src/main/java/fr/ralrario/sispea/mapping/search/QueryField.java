package fr.ralrario.sispea.mapping.search;

/**
 * Cette classe modélise un champ dans une requete
 */
public class QueryField
{	
	protected String tableAlias = null;
	
	protected String hqlFieldName = null;
	
	protected String sqlFieldName = null;
	
	protected Object hqlValue = null;
	
	private QueryFieldOperator operator = null;
	
	private QueryFieldType dataType = null;	

	
	
	/**
	 * 
	 * @param pType type de champ (sa classe)
	 * @param pTableAlias Alias de la table
	 * @param pHqlFieldName Nom du champ dans la requete HQL
	 * @param pSqlFieldName Nom du champ dans la requete SQL
	 * @param pOperator Opérateur appliqué au champ
	 * @param pFieldValue Valeur du champ
	 */
	public QueryField(QueryFieldType pType
			, String pTableAlias
			, String pHqlFieldName
			, String pSqlFieldName
			, QueryFieldOperator pOperator
			, Object pFieldValue)
	{
		this.hqlFieldName = pHqlFieldName;
		this.sqlFieldName = pSqlFieldName;
		this.hqlValue = pFieldValue;
		this.operator = pOperator;		
		this.dataType = pType;
		this.tableAlias = pTableAlias;
	}

	/**
	 * @param pTableName Préfixe de table ajouté devant le nom du champ
	 * @param pIdx Index du paramètre de requête
	 * @param lSqlField non utilisé
	 * @return le critère à ajouter à la requête
	 */
	public String getCriteriaForQuery(String pTableName, Integer pIdx, Boolean lSqlField)
	{
		String lRes = null;
		
		if ( this.dataType.isNeedAddParameter() )
		{
			// The parameter name must stay "param" plus the index, because getGlobalQuery renames
			// parameters by adding a suffix to that name.
			lRes = pTableName + hqlFieldName + operator.getFieldValue() + ":param" + pIdx;
		}
		else
		{
			// Types that take no parameter rely on the operator text alone, as with a null test.
			lRes = pTableName + hqlFieldName + operator.getFieldValue();
		}
		
		return lRes;
	}

	/**
	 * @return the name
	 */
	public String getHqlFieldName() {
		return hqlFieldName;
	}


	/**
	 * @return the sqlFieldName
	 */
	public String getSqlFieldName() {
		return sqlFieldName;
	}

	/**
	 * @param pSqlField <code>true</code> pour le nom SQL, sinon le nom HQL
	 * @return le nom du champ
	 */
	public String getFieldName(Boolean pSqlField){
		
		if(pSqlField){
			return this.sqlFieldName;
		}
		
		return this.hqlFieldName;
	}
	/**
	 * @return the value
	 */
	public Object getHqlValue() {
		return hqlValue;
	}

	/**
	 * @return the operator
	 */
	public QueryFieldOperator getOperator()
	{
		return this.operator;
	}
	
	/**
	 * @return the type
	 */
	public QueryFieldType getDataType() {
		return this.dataType;
	}

	/**
	 * @param pDataType the type to set
	 */
	public void setDataType(QueryFieldType pDataType) {
		this.dataType = pDataType;
	}

	/**
	 * @return the tableAlias
	 */
	public String getTableAlias() {
		return tableAlias;
	}

}
