package fr.ralrario.sispea.mapping.referential;

/**
 * Types de publication administrateur, vus de la base de données.
 * Les ids sont ceux de fr.ralrario.sispea.service.common.AdminPublicationType.
 */
public enum AdminPublicationType
{
	regular(2),
	others(1);

	/**
	 * Identifiant
	 */
	private int id = -1;

	private AdminPublicationType(int pId)
	{
		this.id = pId;
	}

	/**
	 * Renvoie le type correspondant à l'id passé
	 * @param pId Id du type
	 * @return Type associé, ou <code>null</code>
	 */
	public static AdminPublicationType parseFromId(int pId)
	{
		AdminPublicationType result = null;

		for (AdminPublicationType type : values())
		{
			if (type.getId() == pId)
			{
				result = type;
				break;
			}
		}

		return result;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
}
