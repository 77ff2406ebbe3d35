package fr.ralrario.sispea.service.user;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.referential.IdentifierDto;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.mapping.referential.TerritoryType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * UserDto class.
 * </p>
 */
public class UserDto extends IdentifierDto implements Comparable<UserDto>
{
	/**
	 * Changing this breaks deserialization of instances serialized with the current value.
	 */
	private static final long serialVersionUID = 1700158069727091131L;

	protected String login = null;
	protected String oldLogin = null;
	protected String passWord = null;
	protected String oldPassWord = null;
	protected String firstName = null;
	protected String name = null;
	protected String email = null;
	protected String oldEmail = null;
	protected UserType type = null;
	protected UserType oldType = null;
	/**
	 * Extra roles on top of the type's role. The setters below keep each of these roles at most
	 * once.
	 */
	protected List<Role> roles = new ArrayList<Role>();
	protected TerritoryDto territory = null;
	protected Collection<MandateDto> mandatedUsers = null;
	protected Collection<MandateDto> mandators = null;

	protected boolean mandateUser = false;
	protected boolean permanent = true;
	protected Calendar validityEndDate = null;
	protected Calendar lastConnectionDate = null;
	protected Calendar lastDownloadDate = null;
	protected Calendar lastUploadDate = null;
	protected Calendar lastUpdateDate = null;
	protected Long ddtGspId = null;

	protected boolean corrupted = false;

	protected String corruptionMessage = null;
	protected boolean suspended = false;

	public UserDto()
	{
		super();
	}

	/**
	 * <p>
	 * Copy constructor.
	 * </p>
	 *
	 * @param pUser a {@link fr.ralrario.sispea.service.user.UserDto} object.
	 */
	public UserDto(final UserDto pUser)

	{
		this.email = pUser.getEmail();
		this.oldEmail = pUser.getOldEmail();
		this.firstName = pUser.getFirstName();
		this.gspId = pUser.getGspId();
		this.ddtGspId = pUser.getDdtGspId();
		this.id = pUser.getId();
		this.login = pUser.getLogin();
		this.name = pUser.getName();
		this.oldLogin = pUser.getOldLogin();
		this.oldPassWord = pUser.getOldPassWord();
		this.passWord = pUser.getPassWord();
		this.territory = pUser.getTerritory();
		this.type = pUser.getType();
		this.oldType = pUser.getOldType();
		this.permanent = pUser.isPermanent();
		this.validityEndDate = pUser.getValidityEndDate();
		this.lastConnectionDate = pUser.getLastConnectionDate();
		this.lastDownloadDate = pUser.getLastDownloadDate();
		this.lastUploadDate = pUser.getLastUploadDate();
		this.lastUpdateDate = pUser.getLastUpdateDate();
		// The copy gets its own list, so role toggles on it leave the source unchanged. The Role
		// constants themselves are shared. mandateUser and both mandate collections are not copied
		// and keep their defaults.
		this.roles = new ArrayList<Role>(pUser.roles);
		this.setMandatable(pUser.getMandatable());
		this.setLocalAdmin(pUser.getLocalAdmin());
		this.corrupted = pUser.isCorrupted();
		this.corruptionMessage = pUser.getCorruptionMessage();
		this.suspended = pUser.isSuspended();
	}

	/**
	 *
	 * setTypeFromGspId.
	 *
	 * @param pGspId a {@link java.lang.Integer} object.
	 * @throws fr.ralrario.sispea.SispeaException if any.
	 */
	public void setTypeFromGspId(final Integer pGspId) throws SispeaException
	{
		// A null Integer throws on unboxing, since parseFromGspId takes an int. An unknown id sets
		// type to null.
		this.type = UserType.parseFromGspId(pGspId);
	}

	/**
	 * Checks the right against the user type first, then against the
	 * additional roles.
	 */
	public Boolean checkRight(final Right pRight)
	{
		// The type's role decides first, and extra roles are only consulted when it denies. With a
		// null type only the extra roles count. For example, an Institutional user with the Editor
		// role passes Edit.
		Boolean lRes = false;
		if (this.type != null)
			lRes = this.type.checkRight(pRight);
		if (lRes == false)
		{
			for (final Role lRole : this.roles)
			{
				if (lRole.checkRight(pRight) == true)
				{
					lRes = true;
				}
			}
		}
		return lRes;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		// A missing login hashes as the empty login, and case is ignored, as in equals().
		int lRes = 0;
		if (this.getLogin() != null)
		{
			final String lLogin = this.getLogin();
			for (int i = 0; i < lLogin.length(); i++)
			{
				lRes = 31 * lRes + Character.toLowerCase(Character.toUpperCase(lLogin.charAt(i)));
			}
		}
		return lRes;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object pObj)
	{
		boolean lRes = false;
		if (pObj instanceof UserDto)
		{
			final UserDto lOtherUser = (UserDto) pObj;
			// A missing login compares as the empty string, so two users without a login are
			// equal. Case is ignored: "Bob" equals "bob".
			String thisLogin = "";
			if (this.getLogin() != null)
			{
				thisLogin = this.getLogin();
			}
			String otherLogin = "";
			if (lOtherUser.getLogin() != null)
			{
				otherLogin = lOtherUser.getLogin();
			}
			lRes = thisLogin.equalsIgnoreCase(otherLogin);
		}
		return lRes;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(final UserDto pO)
	{
		String thisLogin = "";
		if (this.getLogin() != null)
		{
			thisLogin = this.getLogin();
		}
		String otherLogin = "";
		// A null argument or a null login sorts as the empty login, so it comes before any
		// non-empty login.
		if ((pO != null) && (pO.getLogin() != null))
		{
			otherLogin = pO.getLogin();
		}
		return thisLogin.compareToIgnoreCase(otherLogin);
	}

	/**
	 *
	 * isGeneralAdmin.
	 *
	 * @return a boolean.
	 */
	public boolean isGeneralAdmin()
	{
		// Looks at the primary type only; extra roles in roles are ignored.
		return this.getType() == UserType.GeneralAdmin;
	}

	/**
	 *
	 * isDdt.
	 *
	 * @return a boolean.
	 */
	public boolean isDdt()
	{
		return this.getType() == UserType.DDT;
	}

	/**
	 *
	 * isCollectivity.
	 *
	 * @return a boolean.
	 */
	public boolean isCollectivity()
	{
		return this.getType() == UserType.Collectivity;
	}

	/**
	 *
	 * isSpea.
	 *
	 * @return a boolean.
	 */
	public boolean isSpea()
	{
		return this.getType() == UserType.SPEA;
	}

	public boolean isInstitutionnal()
	{
		// Covers every type whose role is Role.Institutional, which is Institutional itself and
		// the six territory-bound types.
		return this.getType() == UserType.Institutional
				|| this.getType() == UserType.InstituFrance
				|| this.getType() == UserType.Department
				|| this.getType() == UserType.Region
				|| this.getType() == UserType.Agency
				|| this.getType() == UserType.Basin
				|| this.getType() == UserType.Municipality;
	}

	public boolean isDelegatee()
	{
		return this.getType() == UserType.Delegatee;
	}

	/**
	 * has a SPEA territory
	 *
	 * @return true if this has a SPEA territory, false otherwise
	 */
	public boolean hasSPEATerritory()
	{
		boolean lRes = false;
		// A null territory gives false.
		if ((this.getTerritory() != null)
				&& (this.getTerritory().getType() == TerritoryType.SPEA))
		{
			lRes = true;
		}
		return lRes;
	}

	/**
	 * <p>
	 * getOrganismId.
	 * </p>
	 *
	 * @return the id of the territory's only organism, -1 otherwise.
	 */
	public Integer getOrganismId()
	{
		// The result is -1 unless the territory has exactly one organism. No territory, a null
		// collection, no organisms or several all give -1.
		Integer lRes = -1;
		if (this.getTerritory() != null)
		{
			final Collection<OrganismDto> lOrgs = this.getTerritory()
					.getOrganisms();
			if ((lOrgs != null) && (lOrgs.size() == 1))
			{
				// Collection has no index access, so the single element is read through an array
				// copy.
				lRes = lOrgs.toArray(new OrganismDto[]
					{})[0].getId();
			}
		}
		return lRes;
	}

	public Integer getMandateCount()
	{
		// Counts both directions, with a null collection counting as zero. For example, 2 mandated
		// users and 1 mandator give 3.
		int mandateCount = 0;
		if (this.mandatedUsers != null)
		{
			mandateCount = this.mandatedUsers.size();
		}
		if (this.mandators != null)
		{
			mandateCount += this.mandators.size();
		}
		return mandateCount;
	}

	public String getCommonName()
	{
		// Example: firstName "A" and name "B" give "A B". Either one alone is returned as it is,
		// and both null give null.
		String commonName = null;
		if (this.firstName != null)
			commonName = this.firstName;
		if (this.name != null)
			if (this.firstName == null)
				commonName = this.name;
			else
				commonName += " " + this.name;
		return commonName;
	}

	/**
	 * Only these four fields are trimmed; passwords and the old values stay as given. Afterwards a
	 * blank login is null, which equals() treats as an empty login.
	 */
	public void trim()
	{
		this.name = this.trim(this.name);
		this.firstName = this.trim(this.firstName);
		this.login = this.trim(this.login);
		this.email = this.trim(this.email);
	}

	/** Trims the string, an empty result becomes null. */
	private String trim(final String pString)
	{
		// For example, "  x " becomes "x" and "   " becomes null.
		String trimmed = null;
		if (pString != null)
		{
			trimmed = pString.trim();
			if (trimmed.length() == 0)
				trimmed = null;
		}
		return trimmed;
	}

	/**
	 * <p>
	 * Getter for the field <code>login</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getLogin()
	{
		return this.login;
	}

	/**
	 * <p>
	 * Getter for the field <code>oldPassWord</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getOldPassWord()
	{
		return this.oldPassWord;
	}

	/**
	 * <p>
	 * Setter for the field <code>oldPassWord</code>.
	 * </p>
	 *
	 * @param pOldPassWord a {@link java.lang.String} object.
	 */
	public void setOldPassWord(final String pOldPassWord)
	{
		this.oldPassWord = pOldPassWord;
	}

	/**
	 * <p>
	 * Getter for the field <code>passWord</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getPassWord()
	{
		return this.passWord;
	}

	/**
	 * <p>
	 * Setter for the field <code>passWord</code>.
	 * </p>
	 *
	 * @param pPassWord a {@link java.lang.String} object.
	 */
	public void setPassWord(final String pPassWord)
	{
		this.passWord = pPassWord;
	}

	/**
	 * <p>
	 * Setter for the field <code>login</code>.
	 * </p>
	 *
	 * @param pLogin a {@link java.lang.String} object.
	 */
	public void setLogin(final String pLogin)
	{
		this.login = pLogin;
	}

	/**
	 * <p>
	 * Getter for the field <code>oldLogin</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getOldLogin()
	{
		return this.oldLogin;
	}

	/**
	 * <p>
	 * Setter for the field <code>oldLogin</code>.
	 * </p>
	 *
	 * @param pOldLogin a {@link java.lang.String} object.
	 */
	public void setOldLogin(final String pOldLogin)
	{
		this.oldLogin = pOldLogin;
	}

	/**
	 * <p>
	 * Getter for the field <code>firstName</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getFirstName()
	{
		return this.firstName;
	}

	/**
	 * <p>
	 * Setter for the field <code>firstName</code>.
	 * </p>
	 *
	 * @param pFirstName a {@link java.lang.String} object.
	 */
	public void setFirstName(final String pFirstName)
	{
		this.firstName = pFirstName;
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
	 * Setter for the field <code>name</code>.
	 * </p>
	 *
	 * @param pName a {@link java.lang.String} object.
	 */
	public void setName(final String pName)
	{
		this.name = pName;
	}

	/**
	 * <p>
	 * Getter for the field <code>email</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getEmail()
	{
		return this.email;
	}

	/**
	 * <p>
	 * Setter for the field <code>email</code>.
	 * </p>
	 *
	 * @param pEmail a {@link java.lang.String} object.
	 */
	public void setEmail(final String pEmail)
	{
		this.email = pEmail;
	}

	/**
	 * <p>
	 * Getter for the field <code>oldEmail</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getOldEmail()
	{
		return this.oldEmail;
	}

	/**
	 * <p>
	 * Setter for the field <code>oldEmail</code>.
	 * </p>
	 *
	 * @param pOldEmail a {@link java.lang.String} object.
	 */
	public void setOldEmail(final String pOldEmail)
	{
		this.oldEmail = pOldEmail;
	}

	/**
	 * <p>
	 * Getter for the field <code>type</code>.
	 * </p>
	 *
	 * @return a {@link fr.ralrario.sispea.service.user.UserType} object.
	 */
	public UserType getType()
	{
		return this.type;
	}

	/**
	 * <p>
	 * Setter for the field <code>type</code>.
	 * </p>
	 *
	 * @param pType a {@link fr.ralrario.sispea.service.user.UserType} object.
	 */
	public void setType(final UserType pType)
	{
		this.type = pType;
	}

	/**
	 * <p>
	 * getTypeName.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getTypeName()
	{
		// Needs a type; with a null type this throws NullPointerException.
		return this.type.name();
	}

	/**
	 *
	 * setTypeName.
	 *
	 * @param pType a {@link java.lang.String} object.
	 * @throws fr.ralrario.sispea.SispeaException if any.
	 */
	public void setTypeName(final String pType) throws SispeaException
	{
		// Matches the constant name ignoring case. An unknown or null name sets type to null.
		this.type = UserType.parse(pType);
	}

	/**
	 * <p>
	 * Getter for the field <code>territory</code>.
	 * </p>
	 *
	 * @return a {@link fr.ralrario.sispea.service.referential.TerritoryDto} object.
	 */
	public TerritoryDto getTerritory()
	{
		return this.territory;
	}

	/**
	 * <p>
	 * Setter for the field <code>territory</code>.
	 * </p>
	 *
	 * @param pTerritory a
	 * {@link fr.ralrario.sispea.service.referential.TerritoryDto} object.
	 */
	public void setTerritory(final TerritoryDto pTerritory)
	{
		this.territory = pTerritory;
	}

	/**
	 * <p>
	 * Getter for the field <code>mandatable</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.Boolean} object.
	 */
	public Boolean getMandatable()
	{
		// The Mandatable, Editor, Checker, Publisher and LocalAdmin flags exist only as entries in
		// roles, with no separate field.
		return this.roles.contains(Role.Mandatable);
	}

	/**
	 * <p>
	 * Setter for the field <code>mandatable</code>.
	 * </p>
	 *
	 * @param pMandatable a {@link java.lang.Boolean} object.
	 */
	public void setMandatable(final Boolean pMandatable)
	{
		// A null argument throws on unboxing. Because the list holds the role at most once, the
		// single remove() clears it.
		if (pMandatable)
		{
			if (!this.roles.contains(Role.Mandatable))
			{
				this.roles.add(Role.Mandatable);
			}
		}
		else if (this.roles.contains(Role.Mandatable))
		{
			this.roles.remove(Role.Mandatable);
		}
	}

	/**
	 * <p>
	 * Getter for the field <code>editor</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.Boolean} object.
	 */
	public Boolean getEditor()
	{
		return this.roles.contains(Role.Editor);
	}

	public boolean getChecker()
	{
		return this.roles.contains(Role.Checker);
	}

	/**
	 * <p>
	 * Setter for the field <code>editor</code>.
	 * </p>
	 *
	 * @param pEditor a {@link java.lang.Boolean} object.
	 */
	public void setEditor(final Boolean pEditor)
	{
		if (pEditor)
		{
			if (!this.roles.contains(Role.Editor))
			{
				this.roles.add(Role.Editor);
			}
		}
		else if (this.roles.contains(Role.Editor))
		{
			this.roles.remove(Role.Editor);
		}
	}

	public void setChecker(final boolean pCheckRight)
	{
		if (pCheckRight)
		{
			if (!this.roles.contains(Role.Checker))
			{
				this.roles.add(Role.Checker);
			}
		}
		else if (this.roles.contains(Role.Checker))
		{
			this.roles.remove(Role.Checker);
		}
	}

	/**
	 * <p>
	 * Getter for the field <code>publisher</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.Boolean} object.
	 */
	public Boolean getPublisher()
	{
		return this.roles.contains(Role.Publisher);
	}

	/**
	 * <p>
	 * Setter for the field <code>publisher</code>.
	 * </p>
	 *
	 * @param pPublisher a {@link java.lang.Boolean} object.
	 */
	public void setPublisher(final Boolean pPublisher)
	{
		if (pPublisher)
		{
			if (!this.roles.contains(Role.Publisher))
			{
				this.roles.add(Role.Publisher);
			}
		}
		else if (this.roles.contains(Role.Publisher))
		{
			this.roles.remove(Role.Publisher);
		}
	}

	/**
	 * <p>
	 * Getter for the field <code>localAdmin</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.Boolean} object.
	 */
	public Boolean getLocalAdmin()
	{
		return this.roles.contains(Role.LocalAdmin);
	}

	/**
	 * <p>
	 * Setter for the field <code>localAdmin</code>.
	 * </p>
	 *
	 * @param pLocalAdmin a {@link java.lang.Boolean} object.
	 */
	public void setLocalAdmin(final Boolean pLocalAdmin)
	{
		if (pLocalAdmin)
		{
			if (!this.roles.contains(Role.LocalAdmin))
			{
				this.roles.add(Role.LocalAdmin);
			}
		}
		else if (this.roles.contains(Role.LocalAdmin))
		{
			this.roles.remove(Role.LocalAdmin);
		}
	}

	/**
	 * <p>
	 * isMandateUser.
	 * </p>
	 *
	 * @return a boolean.
	 */
	public boolean isMandateUser()
	{
		return this.mandateUser;
	}

	/**
	 * <p>
	 * Setter for the field <code>mandateUser</code>.
	 * </p>
	 *
	 * @param pMandateUser a boolean.
	 */
	public void setMandateUser(final boolean pMandateUser)
	{
		this.mandateUser = pMandateUser;
	}

	/**
	 * <p>
	 * Getter for the field <code>mandatedUsers</code>.
	 * </p>
	 *
	 * @return a {@link java.util.Collection} of mandates.
	 */
	public Collection<MandateDto> getMandatedUsers()
	{
		return this.mandatedUsers;
	}

	/**
	 * <p>
	 * Setter for the field <code>mandatedUsers</code>.
	 * </p>
	 *
	 * @param pMandatedUsers a {@link java.util.Collection} of mandates.
	 */
	public void setMandatedUsers(final Collection<MandateDto> pMandatedUsers)
	{
		this.mandatedUsers = pMandatedUsers;
	}

	/**
	 * <p>
	 * Getter for the field <code>mandators</code>.
	 * </p>
	 *
	 * @return a {@link java.util.Collection} of mandates.
	 */
	public Collection<MandateDto> getMandators()
	{
		return this.mandators;
	}

	/**
	 * <p>
	 * Setter for the field <code>mandators</code>.
	 * </p>
	 *
	 * @param pMandators a {@link java.util.Collection} of mandates.
	 */
	public void setMandators(final Collection<MandateDto> pMandators)
	{
		this.mandators = pMandators;
	}

	/**
	 * <p>
	 * Getter for the field <code>oldType</code>.
	 * </p>
	 *
	 * @return a {@link fr.ralrario.sispea.service.user.UserType} object.
	 */
	public UserType getOldType()
	{
		return this.oldType;
	}

	/**
	 * <p>
	 * Setter for the field <code>oldType</code>.
	 * </p>
	 *
	 * @param pOldType a {@link fr.ralrario.sispea.service.user.UserType} object.
	 */
	public void setOldType(final UserType pOldType)
	{
		this.oldType = pOldType;
	}

	public boolean isPermanent()
	{
		return this.permanent;
	}

	public void setPermanent(final boolean pPermanent)
	{
		this.permanent = pPermanent;
	}

	public Long getDdtGspId()
	{
		return this.ddtGspId;
	}

	public void setDdtGspId(final Long pDdtGspId)
	{
		this.ddtGspId = pDdtGspId;
	}

	public Calendar getValidityEndDate()
	{
		return this.validityEndDate;
	}

	public void setValidityEndDate(final Calendar pValidityEndDate)
	{
		this.validityEndDate = pValidityEndDate;
	}

	public Calendar getLastConnectionDate()
	{
		return this.lastConnectionDate;
	}

	public void setLastConnectionDate(final Calendar pLastConnectionDate)
	{
		this.lastConnectionDate = pLastConnectionDate;
	}

	/**
	 * <p>
	 * isCorrupted.
	 * </p>
	 *
	 * @return a boolean.
	 */
	public boolean isCorrupted()
	{
		return this.corrupted;
	}

	/**
	 * <p>
	 * Setter for the field <code>corrupted</code>.
	 * </p>
	 *
	 * @param pCorrupted a boolean.
	 */
	public void setCorrupted(final boolean pCorrupted)
	{
		this.corrupted = pCorrupted;
	}

	/**
	 * <p>
	 * Getter for the field <code>corruptionMessage</code>.
	 * </p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getCorruptionMessage()
	{
		return this.corruptionMessage;
	}

	/**
	 * <p>
	 * Setter for the field <code>corruptionMessage</code>.
	 * </p>
	 *
	 * @param pCorruptionMessage a {@link java.lang.String} object.
	 */
	public void setCorruptionMessage(final String pCorruptionMessage)
	{
		this.corruptionMessage = pCorruptionMessage;
	}

	/**
	 * <p>
	 * Getter for the field <code>lastDownloadDate</code>.
	 * </p>
	 *
	 * @return a {@link java.util.Calendar} object.
	 */
	public Calendar getLastDownloadDate()
	{
		return this.lastDownloadDate;
	}

	/**
	 * <p>
	 * Setter for the field <code>lastDownloadDate</code>.
	 * </p>
	 *
	 * @param pLastDownloadDate a {@link java.util.Calendar} object.
	 */
	public void setLastDownloadDate(final Calendar pLastDownloadDate)
	{
		this.lastDownloadDate = pLastDownloadDate;
	}

	public Calendar getLastUploadDate()
	{
		return this.lastUploadDate;
	}

	public void setLastUploadDate(final Calendar pLastUploadDate)
	{
		this.lastUploadDate = pLastUploadDate;
	}

	public Calendar getLastUpdateDate()
	{
		return this.lastUpdateDate;
	}

	public void setLastUpdateDate(final Calendar pLastUpdateDate)
	{
		this.lastUpdateDate = pLastUpdateDate;
	}

	public void setSuspended(final boolean pSuspended)
	{
		this.suspended = pSuspended;
	}

	public boolean isSuspended()
	{
		return this.suspended;
	}
}
