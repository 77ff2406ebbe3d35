package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.SispeaException;

import org.apache.log4j.Logger;

/**
 * Enumeration of type of equipment.
 * 
 */
public enum EquipmentType
{
	/** Equipment type PrelevmentPoint. */
	PrelevmentPoint(1, 1),
	/** Equipment type STEP. */
	STEP(13, 13),
	/** Equipment type CleanupSystem21. */
	CleanupSystem21(21, 21),
	/** Equipment type CleanupSystem22. */
	CleanupSystem22(22, 22),
	/** Equipment type CleanupSystem23. */
	CleanupSystem23(23, 23);

	/** The logger. */
	private static Logger logger_ = Logger.getLogger(EquipmentType.class);

	/** Prefix of the label keys of the equipment types. */
	public static final String PREFIX = "fr.ralrario.sispea.service.equipmentType.id_function.";

	/** Database id of the type. */
	private short dbId_ = -1;

	/** Label key of the equipment type. */
	private String labelKey_ = null;

	/** Gsp id of the equipment type. */
	private int gspId_ = -1;

	/**
	 * Instantiates an equipment type.
	 * 
	 * @param pDbId the id of the equipment in the database
	 * @param pGspId the id of the equipment in the files received from GSP
	 */
	EquipmentType(int pDbId, int pGspId)
	{
		// The database id is kept as a short, so constructor values must fit that range. Every
		// current constant uses the same number for database and gsp id.
		dbId_ = (short) pDbId;
		// The label key appends the database id to PREFIX, so STEP gets PREFIX followed by "13".
		// Changing a database id therefore changes its label key.
		labelKey_ = PREFIX + dbId_;
		gspId_ = pGspId;
	}

	/**
	 * Retrieves the representing labelKey in the file *.properties of the type for the application. This label can be
	 * directly used in the HTML page with the label tag.
	 * @return the labelKey.
	 */
	public String getLabelKey()
	{
		return labelKey_;
	}

	/**
	 * Retrieves the id of the equipment in the database.
	 * 
	 * @return the database id
	 */
	public short getDbId()
	{
		return dbId_;
	}

	/**
	 * Retrieves the equipment type from its database id.
	 * 
	 * @param pDbTypeId the database id of the type.
	 * 
	 * @return the found equipment type, or null if none matches.
	 */
	public static EquipmentType parseFromDbId(Integer pDbTypeId)
	{
		// Returns null, with no exception, for a null id or for one that matches no constant.
		EquipmentType lRes = null;
		if (pDbTypeId != null)
		{
			for (EquipmentType lType : EquipmentType.values())
			{
				if (pDbTypeId.equals((int) lType.getDbId()))
				{
					lRes = lType;
					break;
				}
			}
		}
		return lRes;
	}

	/**
	 * Retrieves the GSP id of the equipment.
	 * 
	 * @return the gspId
	 */
	public int getGspId()
	{
		return gspId_;
	}

	/**
	 * This function parse the given type name in order to retrieve its id.
	 * @param pTypeName the type name.
	 * @return the id of the type.
	 * @throws SispeaException raised if the type name is unknown.
	 */
	public static EquipmentType parse(String pTypeName) throws SispeaException
	{
		boolean found = false;
		EquipmentType type = null;

		for (int i = 0; i < EquipmentType.values().length && !found; ++i)
		{
			// The name match ignores case, so "step" gives STEP. A null name matches nothing and
			// ends in the exception.
			if (EquipmentType.values()[i].name().equalsIgnoreCase(pTypeName))
			{
				type = EquipmentType.values()[i];
				found = true;
			}
		}
		if (!found)
		{
			String msg = "Invalid equipment type: " + pTypeName;
			logger_.error(msg);
			throw new SispeaException(msg);
		}

		return type;
	}

	/**
	 * This function retrieves the equipemnt type from its gsp id.
	 * @param pGspId the gsp file id.
	 * @return the found equipment type.
	 * @throws SispeaException raised if there is no type corresponding to the given id.
	 */
	public static EquipmentType parseFromGspId(int pGspId) throws SispeaException
	{
		boolean found = false;

		EquipmentType type = null;

		for (int i = 0; (i < EquipmentType.values().length) && (!found); i++)
		{
			// Matched on gspId_. The loop stops at the first constant carrying that id.
			if (EquipmentType.values()[i].gspId_ == pGspId)
			{
				type = EquipmentType.values()[i];
				found = true;
			}
		}
		if (!found)
		{
			String msg = "Invalid equipment type: " + pGspId;
			logger_.error(msg);
			throw new SispeaException(msg);
		}
		return type;
	}
}
