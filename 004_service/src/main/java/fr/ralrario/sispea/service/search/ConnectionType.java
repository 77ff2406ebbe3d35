package fr.ralrario.sispea.service.search;

/**
 * Last connection filter of the user list.
 */
public enum ConnectionType
{
	Undefined		(0),
	NeverConnected	(1),
	OldConnected	(2),
	RecentConnected	(3);

	private int id_ = -1;

	private ConnectionType(int pId)
	{
		id_ = pId;
	}

	/**
	 * Unknown or null ids give Undefined, never null.
	 */
	public static ConnectionType parseFromDbId(Integer pDbId)
	{
		ConnectionType result = ConnectionType.Undefined;

		for (ConnectionType type : ConnectionType.values())
		{
			if (pDbId != null && type.getId() == pDbId)
			{
				result = type;
				break;
			}
		}

		return result;
	}

	public int getId()
	{
		return id_;
	}
}
