package fr.ralrario.sispea.mapping.search;

/**
 * The field value is copied into OrderByQueryField when that field is built, so changing it here
 * afterwards does not reach fields already built.
 */
public class OrderByQueryFieldType {
	
	private int id = -1;
	private String fieldValue = null;
	
	public OrderByQueryFieldType(int pId, String pFieldValue){
		
		this.id = pId;
		this.fieldValue = pFieldValue;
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
	 * @return the fieldValue
	 */
	public String getFieldValue() {
		return fieldValue;
	}

	/**
	 * @param pFieldValue the fieldValue to set
	 */
	public void setFieldValue(String pFieldValue) {
		this.fieldValue = pFieldValue;
	}
}
