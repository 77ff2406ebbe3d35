package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.SispeaException;

import org.apache.log4j.Logger;

/**
 * Enumeration of type of collectivity.
 * 
 */
public enum CollectivityType
{
	/**
	 * Each constant passes the same number as database id, database code and gsp id, so the three
	 * lookups agree. A new constant must keep its value code within 0 to 127 because it is stored
	 * as a byte.
	 */
	Unknown(0, 0, "fr.ralrario.sispea.service.collectivity.unknown", 0), Municipality(1, 1, "fr.ralrario.sispea.service.collectivity.municipality", 1), SIVOM(2, 2,
			"fr.ralrario.sispea.service.collectivity.sivom", 2), SIVU(3, 3, "fr.ralrario.sispea.service.collectivity.sivu", 3), MixedSyndicate(4, 4,
			"fr.ralrario.sispea.service.collectivity.mixed.syndicate", 4), District(5, 5, "fr.ralrario.sispea.service.collectivity.district", 5), MunicipalityCommunity(6, 6,
			"fr.ralrario.sispea.service.collectivity.municipality.community", 6), UrbainCommunity(7, 7, "fr.ralrario.sispea.service.collectivity.urbain.community", 7), OtherActor(
			8, 8, "fr.ralrario.sispea.service.collectivity.other.actor", 8), NewAgglomerationSyndicate(9, 9, "fr.ralrario.sispea.service.collectivity.new.agglomeration.syndicate",
			9), NewAgglomerationCommunity(10, 10, "fr.ralrario.sispea.service.collectivity.new.agglomeration.community", 10), AgglomerationCommunity(11, 11,
			"fr.ralrario.sispea.service.collectivity.agglomeration.community", 11), CityCommunity(12, 12, "fr.ralrario.sispea.service.collectivity.city.community", 12), NeighbourDepartmentCollectivity(
			13, 13, "fr.ralrario.sispea.service.collectivity.neighbour.department.collectivity", 13), Department(14, 14, "fr.ralrario.sispea.service.collectivity.department", 14), DepartmentSyndicate(
			15, 15, "fr.ralrario.sispea.service.collectivity.department.syndicate", 15);

	/**
	 * The logger of the class.
	 */
	private static Logger logger_ = Logger.getLogger(CollectivityType.class);

	/**
	 * the database id of the type while stored inside the database.
	 */
	private byte dbId_ = 0;

	/**
	 * The key of the label of the type in the internationalization file of the right
	 * package.
	 */
	private String labelKey_ = null;

	/**
	 * the gsp id of the type while stored inside the file sent by gsp.
	 */
	private int gspId_ = -1;

	/**
	 * the database code of the type.
	 */
	private int dbCode_ = -1;

	private CollectivityType(int pValueCode, int pDbCode, String pLabelKey, int pGspId)
	{
		// The narrowing cast keeps only the low eight bits. A value code of 200 would be stored as
		// -56 and would no longer be found by parseFromDbId(200).
		dbId_ = (byte) pValueCode;
		dbCode_ = pDbCode;
		labelKey_ = pLabelKey;
		gspId_ = pGspId;
	}

	/**
	 * Returns null rather than throwing when the id is null or matches no constant, so callers
	 * must check the result.
	 */
	public static CollectivityType parseFromDbId(Integer pDbTypeId) throws SispeaException
	{
		CollectivityType lRes = null;
		for (CollectivityType lType : CollectivityType.values())
		{
			// The byte id is widened to int before the comparison, because Integer.equals only
			// matches another Integer.
			if ((pDbTypeId != null) && (pDbTypeId.equals((int) lType.getDbId())))
			{
				lRes = lType;
				break;
			}
		}
		return lRes;
	}

	/**
	 * Retrieves the representing labelKey in the file *.properties of the type for the application. This label can be
	 * directly used in the HTML page with the label tag.
	 * @return the label key.
	 */
	public String getLabelKey()
	{
		return labelKey_;
	}

	/**
	 * Retrieves the representing database id of the type.
	 * @return the database id.
	 */
	public byte getDbId()
	{
		return dbId_;
	}

	/**
	 * Retrieves the representing gsp file id of the type.
	 * @return the gsp file id.
	 */
	public int getGspId()
	{
		return gspId_;
	}

	/**
	 * Retrieves the representing database code of the type.
	 * @return the database code.
	 */
	public int getDbCode()
	{
		return dbCode_;
	}

	/**
	 * This function parse the given type name in order to retrieve its id.
	 * @param pTypeName the type name.
	 * @return the id of the type.
	 * @throws SispeaException raised if the type name is unknown.
	 */
	public static CollectivityType parse(String pTypeName) throws SispeaException
	{
		boolean found = false;
		CollectivityType type = null;

		// The match ignores case on the constant name, so "sivom" and "SIVOM" both give SIVOM. A
		// null name matches nothing and ends in the exception.
		for (int i = 0; (i < CollectivityType.values().length) && (!found); i++)
		{
			if (CollectivityType.values()[i].name().equalsIgnoreCase(pTypeName))
			{
				type = CollectivityType.values()[i];
				found = true;
			}
		}
		if (!found)
		{
			String msg = "Invalid collectivity type: " + pTypeName;
			logger_.error(msg);
			throw new SispeaException(msg);
		}
		return type;
	}

	/**
	 * This function retrieves the collectivity type from its gsp id.
	 * @param pGspId the gsp file id.
	 * @return the found collectivity type.
	 * @throws SispeaException raised if there is no type corresponding to the given id.
	 */
	public static CollectivityType parseFromGspId(int pGspId) throws SispeaException
	{
		boolean found = false;
		CollectivityType type = null;

		for (int i = 0; (i < CollectivityType.values().length) && (!found); i++)
		{
			// Compares against the gsp id, not the database id, although both are equal for every
			// current constant.
			if (CollectivityType.values()[i].gspId_ == pGspId)
			{
				type = CollectivityType.values()[i];
				found = true;
			}
		}
		if (!found)
		{
			String msg = "Invalid collectivity type: " + pGspId;
			logger_.error(msg);
			throw new SispeaException(msg);
		}
		return type;
	}
}
