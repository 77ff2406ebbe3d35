package fr.ralrario.sispea.mapping.search;

/**
 * Cette classe modélise un champ dans une requête pour une clause order by
 */
public class OrderByQueryField extends QueryField{
	
	private int id = -1;
	private OrderByQueryFieldType type = null;
	
	/**
	 * The type's field value is copied into the field value at construction. A later setType does
	 * not update it. pType must not be null.
	 */
	public OrderByQueryField(OrderByQueryFieldType pType, String pTableAlias, String pHqlFieldName, String pSqlFieldName){
		
		 // The data type and operator are passed as null.
		 super(null, pTableAlias, pHqlFieldName, pSqlFieldName, null, pType.getFieldValue());
		 this.type = pType;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param pId the id to set
	 */
	public void setId(int pId) {
		this.id = pId;
	}

	/**
	 * @return the type
	 */
	public OrderByQueryFieldType getType() {
		return type;
	}

	/**
	 * @param pType the type to set
	 */
	public void setType(OrderByQueryFieldType pType) {
		this.type = pType;
	}
	

}
