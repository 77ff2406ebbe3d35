package fr.ralrario.sispea.service.search;

/**
 * Sort fields of the mandate lists. The aliases are those of the mandate query
 * (MandateDao.findByParams): "t" the SPEA's territory, "mandated" and "mandator" the two persons.
 */
public enum MandateOrderByFieldPossibility
{
	service			("t",			"nameTerritory"),
	mandatedLogin	("mandated",	"loginPerson"),
	mandatorLogin	("mandator",	"loginPerson");

	private String tableAlias_ = null;
	private String hqlFieldName_ = null;

	private MandateOrderByFieldPossibility(String pTableAlias, String pHqlFieldName)
	{
		tableAlias_ = pTableAlias;
		hqlFieldName_ = pHqlFieldName;
	}

	public String getTableAlias()
	{
		return tableAlias_;
	}

	public String getHqlFieldName()
	{
		return hqlFieldName_;
	}
}
