package fr.ralrario.sispea.mapping.search;

/**
 * The field value is inserted as is between the field name and the parameter, so it must include
 * its own spaces, as in " = ".
 */
public class QueryFieldOperator
{
	private int id = -1;

	private String fieldValue = null;



	/**
	 * Constructeur par défaut
	 * @param pId id en base de données de ce type
	 * @param pFieldValue Valeur à ajouter à la requête
	 */
	public QueryFieldOperator(int pId, String pFieldValue)
	{
		this.id = pId;
		this.fieldValue = pFieldValue;
	}

	/**
	 * @return the id
	 */
	public int getId()
	{
		return id;
	}


	/**
	 * @return the fieldValue
	 */
	public String getFieldValue() {
		return fieldValue;
	}
}
