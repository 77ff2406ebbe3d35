package fr.ralrario.sispea.service.user;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.referential.TerritoryType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public enum UserType implements Serializable
{
	DDT(2, 2, true, TerritoryType.DDT, false, Role.DDT, new int[]
			{ 2, 3, 4, 7 }), // ddt
	Collectivity(3, 3, true, TerritoryType.Collectivity, true, Role.Collectivity, new int[]
			{ 3, 4, 7 }), // collectivity
	SPEA(4, 4, true, TerritoryType.SPEA, true, Role.Spea, new int[]
			{ 4, 7 }),
	Institutional(5, 5, true, TerritoryType.Mixed, false, Role.Institutional, new int[]
			{ 5, 7 }),
	Delegatee(6, 6, true, TerritoryType.Unknown, false, Role.Delegatee, new int[]
			{ 6, 7 }), // delegatee
	Anonym(7, 7, false, TerritoryType.Unknown, false, Role.Anomnym, new int[]
			{ 7 }), // anonym
	Department(8, 8, true, TerritoryType.Department, false, Role.Institutional, new int[]
			{ 8, 7 }),
	Region(9, 9, true, TerritoryType.Region, false, Role.Institutional, new int[]
			{ 9, 7 }),
	Agency(10, 10, true, TerritoryType.Agency, false, Role.Institutional, new int[]
			{ 10, 7 }),
	Basin(11, 11, true, TerritoryType.Basin, false, Role.Institutional, new int[]
			{ 11, 7 }),
	Municipality(12, 12, true, TerritoryType.Municipality, false, Role.Institutional, new int[]
			{ 12, 7 }),
	InstituFrance(13, 13, true, TerritoryType.All, false, Role.Institutional, new int[]
			{ 13, 7 }),
	/**
	 * id and gspId are equal for every constant. GeneralAdmin is declared last, so order-based
	 * lookups reach the other constants first.
	 */
	GeneralAdmin(1, 1, true, TerritoryType.All, false, Role.Admin, new int[]
			{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 }), // administrateur
	;
	public static final String PREFIX = "fr.ralrario.sispea.user.bean.UserFormBean.types.";

	private int id_ = -1;
	private String labelKey_ = null;
	private int gspId_ = -1;
	private boolean available_ = false;
	private TerritoryType territoryTypeExpected_ = null;
	/**
	 * True only for Collectivity and SPEA.
	 */
	private Boolean hasDDTContact_ = null;
	private Role role_ = null;
	private List<Integer> includedTypes_ = new ArrayList<Integer>();
	
	private UserType(final int pValueCode, final int pGspId, final boolean pAvailable,
			final TerritoryType pTerritoryTypeExpected,
			final Boolean pHasDDTContact, final Role pRole, final int[] pIncludedTypes)
	{
		this.id_ = pValueCode;
		// For example, SPEA gets PREFIX + "SPEA".
		this.labelKey_ = PREFIX + this.name();
		this.gspId_ = pGspId;
		this.available_ = pAvailable;
		this.territoryTypeExpected_ = pTerritoryTypeExpected;
		this.hasDDTContact_ = pHasDDTContact;
		this.role_ = pRole;
		for (final int userTypeId : pIncludedTypes)
		{
			this.includedTypes_.add(userTypeId);
		}
	}
	
	/**
	 * <p>
	 * parse.
	 * </p>
	 *
	 * @param pTypeName a {@link java.lang.String} object.
	 * @return a {@link fr.ralrario.sispea.service.user.UserType} object.
	 */
	static public UserType parse(final String pTypeName)
	{
		UserType result = null;
		for (final UserType type : UserType.values())
		{
			// A null or unknown name returns null.
			if (type.name().equalsIgnoreCase(pTypeName))
			{
				result = type;
				break;
			}
		}
		return result;
	}
	
	/**
	 *
	 * parseFromGspId.
	 *
	 * @param pGspId a int.
	 * @return a {@link fr.ralrario.sispea.service.user.UserType} object.
	 * @throws fr.ralrario.sispea.SispeaException if any.
	 */
	static public UserType parseFromGspId(final int pGspId) throws SispeaException
	{
		UserType result = null;
		for (final UserType type : UserType.values())
		{
			if (type.getGspId() == pGspId)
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
	 * @return a {@link fr.ralrario.sispea.service.user.UserType} object.
	 */
	static public UserType parseFromDbId(final int pDbId)
	{
		UserType result = null;
		for (final UserType type : UserType.values())
		{
			if (type.getId() == pDbId)
			{
				result = type;
				break;
			}
		}
		return result;
	}
	
	/**
	 * <p>
	 * parseFromTerritoryTypeId.
	 * </p>
	 *
	 * @param pTerritoryTypeId the id of the expected territory type.
	 * @return the first {@link fr.ralrario.sispea.service.user.UserType}
	 *         expecting this territory type.
	 * @throws fr.ralrario.sispea.SispeaException if any.
	 */
	static public UserType parseFromTerritoryTypeId(final int pTerritoryTypeId)
											throws SispeaException

	{
		UserType lRes = null;
		for (final UserType type : UserType.values())
		{
			// Returns the first match in declaration order. Territory type All gives
			// InstituFrance, not GeneralAdmin, and Unknown gives Delegatee, not Anonym. An id no
			// constant expects returns null.
			if (type.getTerritoryTypeExpected().getId() == pTerritoryTypeId)
			{
				lRes = type;
				break;
			}
		}
		return lRes;
	}
	
	/**
	 * <p>
	 * isAvailable.
	 * </p>
	 *
	 * @return a boolean.
	 */
	public boolean isAvailable()
	{
		return this.available_;
	}
	
	/**
	 * <p>
	 * Getter for the field <code>labelKey</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getLabelKey()
	{
		return this.labelKey_;
	}
	
	/**
	 * <p>
	 * Getter for the field <code>id</code>.
	 * </p>
	 *
	 * @return a int.
	 */
	public int getId()
	{
		return this.id_;
	}
	
	/**
	 * <p>
	 * Getter for the field <code>gspId</code>.
	 * </p>
	 *
	 * @return a int.
	 */
	public int getGspId()
	{
		return this.gspId_;
	}
	
	/**
	 * <p>
	 * Getter for the field <code>territoryTypeExpected</code>.
	 * </p>
	 *
	 * @return a {@link fr.ralrario.sispea.service.referential.TerritoryType} object.
	 */
	public TerritoryType getTerritoryTypeExpected()
	{
		return this.territoryTypeExpected_;
	}
	
	/**
	 * <p>
	 * Getter for the field <code>hasDDTContact</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.Boolean} object.
	 */
	public Boolean getHasDDTContact()
	{
		return this.hasDDTContact_;
	}
	
	/**
	 * <p>
	 * checkRight.
	 * </p>
	 *
	 * @param pRight a {@link Right} object.
	 * @return a {@link java.lang.Boolean} object.
	 */
	public Boolean checkRight(final Right pRight)
	{
		// Types sharing Role.Institutional share the same rights. Anonym only gets Visit.
		return this.role_.checkRight(pRight);
	}
	
	/**
	 * <p>
	 * Getter for the field <code>role</code>.
	 * </p>
	 *
	 * @return a {@link fr.ralrario.sispea.service.user.Role} object.
	 */
	public Role getRole()
	{
		return this.role_;
	}
	
	/**
	 * <p>
	 * getIncludedTypes.
	 * </p>
	 *
	 * @return a {@link java.util.Collection} of user types.
	 */
	public Collection<UserType> getIncludedTypes()
	{
		// Each included id resolves through parseFromDbId, and an id with no constant adds null.
		// Every type includes its own id and 7, Anonym.
		final List<UserType> lRes = new ArrayList<>();
		for (final Integer userTypeId : this.includedTypes_)
		{
			lRes.add(UserType.parseFromDbId(userTypeId));
		}
		return lRes;
	}
	
	/**
	 * <p>
	 * getIncludedTerritoryTypes.
	 * </p>
	 *
	 * @return a {@link java.util.List} of territory types.
	 */
	public List<TerritoryType> getIncludedTerritoryTypes()
	{
		// Keeps order and duplicates. For example, DDT gives DDT, Collectivity, SPEA, Unknown.
		final List<TerritoryType> lRes = new ArrayList<>();
		final Collection<UserType> lUserTypes = this.getIncludedTypes();
		for (final UserType lUserType : lUserTypes)
		{
			lRes.add(lUserType.getTerritoryTypeExpected());
		}
		return lRes;
	}
}
