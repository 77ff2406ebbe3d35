package fr.ralrario.sispea.service.search;

/**
 * Operator of a search field. The field value is put as is between the field name and the
 * parameter, so it carries its own spaces.
 */
public enum SearchFieldOperator
{
	equal		(1,	" = "),
	like		(2,	" like "),
	isNull		(3,	" is null"),
	isNotNull	(4,	" is not null");

	private int id_ = -1;
	private String fieldValue_ = null;

	private SearchFieldOperator(int pId, String pFieldValue)
	{
		id_ = pId;
		fieldValue_ = pFieldValue;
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
