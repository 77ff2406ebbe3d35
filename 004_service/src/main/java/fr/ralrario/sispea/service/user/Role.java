package fr.ralrario.sispea.service.user;

import fr.ralrario.sispea.SispeaException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Fixed rights per role. UserType gives each user type one of these roles, and UserDto can hold
 * extra roles on top of it.
 */
public enum Role
{
	/**
	 * Ids run 0 to 12 with no gaps and are matched by parseFromDbId, so a new constant needs an id
	 * no other constant uses.
	 */
	Anomnym(0, "SISPEA-Anonym", new Right[]
			{ Right.Visit }),
	// Anonymous User
	Permanent(1, "SISPEA-Permanent", new Right[]
			{ Right.Visit }),
	LocalAdmin(2, "SISPEA-LocalAdmin", new Right[]
			{ Right.EditUser }),
	Mandatable(3, "SISPEA-Mandatable", new Right[]
			{ Right.Visit }),
	Collectivity(4, "SISPEA-Collectivit\u00e9", new Right[]
			{ Right.Mandate, Right.ViewMandates, Right.Publish,
					Right.Unpublish, Right.Edit, Right.View, Right.Visit }),
	Spea(5, "SISPEA-SPEA", new Right[]
			{ Right.Mandate, Right.ViewMandates, Right.Edit, Right.Publish,
					Right.Unpublish, Right.View, Right.Visit }),
	Delegatee(6, "SISPEA-D\u00e9l\u00e9gataire", new Right[]
			{ Right.Visit }),
	// Delegatee User
	Institutional(7, "SISPEA-Institutionnel", new Right[]
			{ Right.View, Right.Visit }),
	DDT(8, "SISPEA-DDT", new Right[]
			{ Right.EditRef, Right.View, Right.ViewMandates, Right.Visit }),
	Admin(9, "SISPEA-Administrateur", new Right[]
			{ Right.Manage, Right.Mandate, Right.ViewMandates, Right.EditUser,
					Right.Publish, Right.Unpublish, Right.Edit, Right.EditRef,
					Right.View, Right.Visit }),
	Editor(10, "SISPEA-Editor", new Right[]
			{ Right.Edit }),
	// Editor
	Publisher(11, "SISPEA-Publisher", new Right[]
			{ Right.Publish, Right.Unpublish }),
	// Publisher
	Checker(12, "SISPEA-Checker", new Right[]
			{ Right.Check }),
	// Checker
	;
	private String name = null;
	private Integer id = null;
	private Collection<Right> rights = new ArrayList<Right>();

	private Role(final int pId, final String pName, final Right[] pRights)
	{
		this.id = pId;
		this.name = pName;
		for (final Right pRight : pRights)
		{
			this.rights.add(pRight);
		}
	}

	/**
	 *
	 * parse.
	 *
	 * @param pRoleName a {@link java.lang.String} object.
	 * @return a {@link fr.ralrario.sispea.service.user.Role} object, or null if
	 * no role has this name.
	 * @throws fr.ralrario.sispea.SispeaException if any.
	 */
	public static Role parse(final String pRoleName) throws SispeaException

	{
		Role result = null;
		for (final Role type : Role.values())
		{
			// Matches the constant name ignoring case, not the label from getName. For example,
			// "spea" finds Spea but "SISPEA-SPEA" finds nothing. A null or unknown name returns
			// null; nothing is thrown here.
			if (type.name().equalsIgnoreCase(pRoleName))
			{
				result = type;
				break;
			}
		}
		return result;
	}

	/**
	 *
	 * parseFromDbId.
	 *
	 * @param pDbId a int.
	 * @return a {@link fr.ralrario.sispea.service.user.Role} object, or null if
	 * no role has this id.
	 */
	public static Role parseFromDbId(final int pDbId)
	{
		Role result = null;
		for (final Role type : Role.values())
		{
			// An id outside 0 to 12 returns null.
			if (type.getId() == pDbId)
			{
				result = type;
				break;
			}
		}
		return result;
	}

	/**
	 * @param pRight
	 * @return true if the role has the expected right
	 */
	public Boolean checkRight(final Right pRight)
	{
		return this.rights.contains(pRight);
	}

	/**
	 * <p>
	 * Getter for the field <code>name</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * <p>
	 * Getter for the field <code>id</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.Integer} object.
	 */
	public Integer getId()
	{
		return this.id;
	}

	/**
	 * <p>
	 * Getter for the field <code>rights</code>.
	 * </p>
	 *
	 * @return a {@link java.util.Collection} of rights.
	 */
	public Collection<Right> getRights()
	{
		// The list belongs to the constant and is shared by every caller. A change to it alters
		// the role for every user that holds it.
		return this.rights;
	}
}
