/*
 * Manages application users by combining each persisted Person row (through personDao) with the
 * matching directory entry from ldapService, merged by the builder into UserDto objects. Reads and
 * counts expand a container territory into territory pairs, and then into child territory ids for
 * the DAO. Rights checks fall back to mandates: a user mandated on a SPEA borrows each mandator's
 * rights. Account changes write the database first and then the directory, followed by
 * notification mails; every mail goes through sendMail, which first adds DDT parameters. The
 * forgotten-password flow shares the mapLogins state: notifyUsersForPasswordReinit fills it, and
 * getDecryptedLogin removes one entry per call.
 */
package fr.ralrario.sispea.service.user;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Mandate;
import fr.ralrario.sispea.mapping.MandateId;
import fr.ralrario.sispea.mapping.Person;
import fr.ralrario.sispea.mapping.Territory;
import fr.ralrario.sispea.mapping.dao.MandateDao;
import fr.ralrario.sispea.mapping.dao.PersonDao;
import fr.ralrario.sispea.mapping.dao.SearchTerritorysDao;
import fr.ralrario.sispea.mapping.dao.SearchUsersDao;
import fr.ralrario.sispea.mapping.dao.SelectionDao;
import fr.ralrario.sispea.mapping.search.SearchQuery;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.builder.SearchBuilder;
import fr.ralrario.sispea.service.builder.UserBuilder;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.ldap.LDAPService;
import fr.ralrario.sispea.service.notification.MailDDTInfoType;
import fr.ralrario.sispea.service.notification.MailService;
import fr.ralrario.sispea.service.notification.MailTools;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.notification.SispeaMail;
import fr.ralrario.sispea.service.referential.DDTDto;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryPairDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.search.MandateOrderByFieldPossibility;
import fr.ralrario.sispea.service.search.OrderByFieldDto;
import fr.ralrario.sispea.service.search.OrderByFieldType;
import fr.ralrario.sispea.service.search.SearchFieldsDto;
import fr.ralrario.sispea.service.search.SearchTerritoryResultDto;
import fr.ralrario.sispea.service.search.UserOrderByFieldPossibility;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class UserService
		implements IUserService
{
	private static Logger logger = Logger.getLogger(UserService.class);

	/**
	 * Upper bound used only when a forgotten-login index collides; the first draw in
	 * notifyUsersForPasswordReinit is unbounded, so a first index may be any int, including a
	 * negative one, while every retry falls in 0..999999.
	 */
	private static final int MAX_INDEX = 1000000;
	/**
	 * Publish permission given to every mandate created by mandate(), so a fresh mandate lets the
	 * mandated user publish and unpublish on the SPEA.
	 */
	private static final boolean DEFAULT_CAN_PUBLISH_VALUE = true;

	/**
	 * Prebuilt HQL order-by fragment of the form alias.field followed by the ascending keyword;
	 * buildMandateSortCriterion uses it as a primary or secondary sort key.
	 */
	private static final String SORT_BY_SERVICE = MandateOrderByFieldPossibility.service.getTableAlias() + "." + MandateOrderByFieldPossibility.service.getHqlFieldName() + " " + OrderByFieldType.ASC.getFieldValue();

	/**
	 * Same fragment shape for the mandated user's login column; it is the first key when only a
	 * mandator login filters the mandates.
	 */
	private static final String SORT_BY_MANDATED_USER = MandateOrderByFieldPossibility.mandatedLogin.getTableAlias() + "." + MandateOrderByFieldPossibility.mandatedLogin.getHqlFieldName() + " " + OrderByFieldType.ASC.getFieldValue();

	/**
	 * Same fragment shape for the mandator's login column; it is the second key after the service
	 * when only a mandated login filters the mandates.
	 */
	private static final String SORT_BY_MANDATOR = MandateOrderByFieldPossibility.mandatorLogin.getTableAlias() + "." + MandateOrderByFieldPossibility.mandatorLogin.getHqlFieldName() + " " + OrderByFieldType.ASC.getFieldValue();

	@Autowired
	protected TerritoryService territoryService;
	@Autowired
	protected LDAPService ldapService;
	@Autowired
	protected PasswordService passwordService;
	@Autowired
	protected MailService mailService;
	@Autowired
	protected ReferentialService referentialService;
	@Autowired
	protected ExerciseService exerciseService;
	@Autowired
	protected PersonDao personDao;
	@Autowired
	protected MandateDao mandateDao;
	@Autowired
	protected SearchTerritorysDao searchTerritorysDao;
	@Autowired
	protected SearchUsersDao searchUsersDao;
	@Autowired
	protected SelectionDao selectionDao;

	@Autowired
	protected UserBuilder builder;

	@Autowired
	protected SearchBuilder searchBuilder;

	@Autowired
	protected MailTools mailTools;

	@Autowired
	protected ServiceMessages serviceMessages;

	/**
	 * Index-to-login table shared by all callers of this instance, and synchronized for that
	 * reason. Entries are added only after the forgotten-password mail has been sent, and each one
	 * is removed the first time getDecryptedLogin reads its index.
	 */
	protected Map<Integer, CryptedLoginDto> mapLogins;

	/**
	 * Source of the random indexes that key mapLogins; the login list mailed to the user carries
	 * these indexes.
	 */
	protected Random generator = new SecureRandom();

	/**
	 * Default constructor
	 */
	public UserService() { mapLogins = Collections.synchronizedMap(new HashMap<Integer, CryptedLoginDto>()); }

	/**
	 * Delegates wholly to the directory; the database Person row is not consulted, so a user who
	 * exists only in the database cannot authenticate here.
	 */
	@Override
	public boolean authenticateUser(String pUserLogin, String pUserPwd)
			throws SispeaException
	{
		return ldapService.authenticateUser(pUserLogin, pUserPwd);
	}

	/**
	 * Resolves the organism to its territory before the territory check; a null organism yields a
	 * null territory, which is passed on unchanged.
	 */
	@Override
	public Boolean checkUserRight(UserDto pUser, Right pRight, OrganismDto pOrganismTest, ExerciseDto pExercise)
			throws SispeaException
	{
		TerritoryDto lTerritoryTest = null;
		if (pOrganismTest != null)
		{
			lTerritoryTest = territoryService.readTerritory(pOrganismTest);
		}
		return checkUserRight(pUser, pRight, lTerritoryTest, pExercise);
	}

	/**
	 * Runs the direct territory check first. Only when it fails, the user is non-null, the target
	 * is a SPEA territory and the right is transitive does it try mandates, re-running the check
	 * as each mandator. The first mandator that grants the right ends the loop; otherwise the last
	 * checked result, false, is returned.
	 */
	@Override
	public Boolean checkUserRight(UserDto pUser, Right pRight, TerritoryDto pTerritoryTest, ExerciseDto pExercise)
			throws SispeaException
	{
		Boolean lRes = territoryService.checkUserRight(pUser, pRight, pTerritoryTest, pExercise);
		if (pUser != null && !lRes && pTerritoryTest != null && pTerritoryTest.getType() == TerritoryType.SPEA && pRight.getTransitiv())
		{
			OrganismDto lOrgTest = territoryService.getOrganismFromTerritoryId(pTerritoryTest.getId());
			// The full load with the mandatable check is required because getMandator() must be a
			// complete UserDto for the territory service to evaluate that mandator's rights.
			List<MandateDto> lMandates = readMandates(pUser.getLogin(), lOrgTest.getId(), null, true, true);
			for (MandateDto lMandate : lMandates)
			{
				// For Publish and Unpublish, a mandate without canPublish is skipped, so lRes
				// stays false and the loop moves to the next mandate; every other right is
				// borrowed from any mandator.
				if (pRight == Right.Publish || pRight == Right.Unpublish)
				{
					if (lMandate.getCanPublish())
					{
						lRes = territoryService.checkUserRight(lMandate.getMandator(), pRight, pTerritoryTest, pExercise);
					}
				} else
				{
					lRes = territoryService.checkUserRight(lMandate.getMandator(), pRight, pTerritoryTest, pExercise);
				}
				if (lRes)
				{
					break;
				}
			}
		}
		return lRes;
	}

	/**
	 * Builds an unsaved DTO with a freshly generated password; nothing is written to the database
	 * or the directory. The user type is set only when the territory and its type are both
	 * present, using the territory type's id; any exception is wrapped as createError.
	 */
	@Override
	public UserDto createUser(TerritoryDto pDefaultTerritory)
			throws SispeaException
	{
		try
		{
			UserDto lUser = new UserDto();
			lUser.setPassWord(passwordService.generateNewPassword());
			lUser.setTerritory(pDefaultTerritory);
			if (lUser.getTerritory() != null && lUser.getTerritory().getType() != null)
			{
				lUser.setType(UserType.parseFromTerritoryTypeId(lUser.getTerritory().getType().getId()));
			}
			return lUser;
		} catch (Exception lExp)
		{
			throw new SispeaException("fr.ralrario.sispea.service.user.UserService.errors.createError", lExp);
		}
	}

	/**
	 * Looks only at the database; a login present only in the directory returns false.
	 */
	@Override
	public Boolean usersExistsinDb(String pLogin)
			throws SispeaException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("user exists in db");
		}

		Boolean lRes = false;
		Person lPerson = personDao.findByLogin(pLogin);
		if (lPerson != null)
		{
			lRes = true;
		}
		return lRes;
	}

	/**
	 * Returns the logins of the Person rows that findByLogin returns for the batch, so logins not
	 * in the database are simply absent; an empty result means none were found.
	 */
	@Override
	public List<String> usersExistsinDb(List<String> pUsersLogins)
			throws SispeaException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("users exists in db");
		}

		List<String> lRes = new ArrayList<String>();
		List<Person> lPersons = personDao.findByLogin(pUsersLogins);
		for (Person lPerson : lPersons)
		{
			lRes.add(lPerson.getLoginPerson());
		}
		return lRes;
	}

	/**
	 * True when either source knows the login; both lookups always run, and the directory read
	 * passes false for both of its flags.
	 */
	@Override
	public boolean userExists(String pUserLogin)
			throws SispeaException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("user exists : " + pUserLogin);
		}
		UserDto lLdapUser = ldapService.readUser(pUserLogin, false, false);
		Person lDbPerson = personDao.findByLogin(pUserLogin);

		return lLdapUser != null || lDbPerson != null;
	}

	/**
	 * Requires a non-empty login and a directory entry, while the database Person may be null and
	 * is handed to the builder as is. Every SispeaException raised here, including noLogin and
	 * loginUnknown, is rewrapped as readError, so callers see the original reason only as the
	 * cause.
	 */
	@Override
	public UserDto readUser(String pUserLogin)
			throws SispeaException
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Reading user: " + pUserLogin);
			}

			if (pUserLogin == null || pUserLogin.length() == 0)
			{
				throw new SispeaException("fr.ralrario.sispea.service.user.UserService.errors.noLogin");
			}

			Person lPerson = personDao.findByLogin(pUserLogin);
			UserDto lLDAPUser = ldapService.readUser(pUserLogin, true, true);
			if (lLDAPUser == null)
			{
				throw new SispeaException("fr.ralrario.sispea.service.user.UserService.errors.loginUnknown");
			}

			return builder.build(lPerson, lLDAPUser);
		} catch (SispeaException lExp)
		{
			throw new SispeaException("fr.ralrario.sispea.service.user.UserService.errors.readError", lExp);
		}
	}

	/**
	 * Counts all users, not only local admins, across the container and every territory included
	 * in it.
	 */
	@Override
	public Integer countUsers(TerritoryDto pContainerTerritory, SearchFieldsDto pFilters)
			throws SispeaException
	{
		return countUsers(pContainerTerritory, false, true, pFilters);
	}

	/**
	 * Starts from the directory's email match and keeps only users that also have a database row,
	 * so directory-only accounts are dropped from the result; directory errors are logged and
	 * rewrapped under the forgotten-password key.
	 */
	@Override
	public List<UserDto> readUsersFromMail(String pEmailAdress)
			throws SispeaException
	{
		List<UserDto> lRes = new ArrayList<UserDto>();

		try
		{
			// On recupere les utilisateurs dans le LDAP grace à leur mail
			List<UserDto> lLDAPUsers = ldapService.findUsers(pEmailAdress);

			for (UserDto lLDAPUser : lLDAPUsers)
			{
				// On recupere en plus les infos complémentaire pour les utilisateurs (dans la base SISPEA)
				Person lDBUser = personDao.findByLogin(lLDAPUser.getLogin());
				if (lDBUser != null)
				{
					UserDto lUser = builder.build(lDBUser, lLDAPUser);
					lRes.add(lUser);
				}

			}
		} catch (SispeaException lEx)
		{
			logger.error("Error while reading user's from email : " + lEx.getMessage());
			throw new SispeaException("fr.ralrario.sispea.service.user.UserService.forgottenPwd.readError", lEx);
		}

		return lRes;
	}

	/**
	 * Paged read of all users, not only local admins, across the container and every territory
	 * included in it.
	 */
	@Override
	public List<UserDto> readUsers(TerritoryDto pContainerTerritory, int pFirstIndex, int pResultSize, SearchFieldsDto pFilters)
			throws SispeaException
	{
		return readUsers(pContainerTerritory, false, true, pFirstIndex, pResultSize, pFilters);
	}

	/**
	 * Expands the container into territory pairs with getPairsIncluded, then counts by the pairs'
	 * child ids, so this count matches the equivalent readUsers call.
	 */
	@Override
	public Integer countUsers(TerritoryDto pContainerTerritory, boolean pOnlyLocalAdmins, boolean pFromAllIncludedTerritories, SearchFieldsDto pFilters)
			throws SispeaException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Counting users");
		}

		List<SearchTerritoryResultDto> lResults = getPairsIncluded(pContainerTerritory, pFromAllIncludedTerritories);
		List<TerritoryPairDto> lTerritories = SearchTerritoryResultDto.getPairs(lResults);

		return countUsers(lTerritories, pOnlyLocalAdmins, pFilters);
	}

	/**
	 * Unpaged form: first index 0 and result size -1, the same pair that searchUsers uses when
	 * pagination is disabled.
	 */
	@Override
	public List<UserDto> readUsers(TerritoryDto pContainerTerritory, boolean pOnlyLocalAdmins, boolean pFromAllIncludedTerritories, SearchFieldsDto pFilters)
			throws SispeaException
	{
		return readUsers(pContainerTerritory, pOnlyLocalAdmins, pFromAllIncludedTerritories, 0, -1, pFilters);
	}

	/**
	 * Uses the same territory expansion as the matching countUsers overload, so page sizes and
	 * totals stay consistent.
	 */
	@Override
	public List<UserDto> readUsers(TerritoryDto pContainerTerritory, boolean pOnlyLocalAdmins, boolean pFromAllIncludedTerritories, int pFirstIndex, int pResultSize, SearchFieldsDto pFilters)
			throws SispeaException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Reading users");
		}

		List<SearchTerritoryResultDto> lResults = getPairsIncluded(pContainerTerritory, pFromAllIncludedTerritories);
		List<TerritoryPairDto> lTerritories = SearchTerritoryResultDto.getPairs(lResults);

		return readUsers(lTerritories, pOnlyLocalAdmins, pFirstIndex, pResultSize, pFilters);
	}

	/**
	 * With pFromAllIncludedTerritories set, a non-null territory that is not super-virtual is
	 * expanded through the territory search, and a self pair (container as both parent and child)
	 * is appended so that the container's own users are included. Otherwise the result is null.
	 * Without the flag, the result holds only the self pair, or is an empty list when the
	 * territory is null.
	 */
	@Override
	public List<SearchTerritoryResultDto> getPairsIncluded(TerritoryDto pContainerTerritory, boolean pFromAllIncludedTerritories)
			throws SispeaException
	{
		List<SearchTerritoryResultDto> lResults = null;
		if (pFromAllIncludedTerritories)
		{
			if ((pContainerTerritory != null) && !pContainerTerritory.isSuperVirtual())
			{
				lResults = territoryService.searchIncludedTerritories(pContainerTerritory, null);
				SearchTerritoryResultDto lResult = null;
				// A self pair must live inside some result entry; when the search returns an empty
				// list, a fresh entry is created to carry it.
				if (lResults != null && lResults.size() > 0)
				{
					lResult = lResults.get(0);
				} else
				{
					lResult = new SearchTerritoryResultDto();
					lResults.add(lResult);
				}

				TerritoryPairDto lPair = new TerritoryPairDto();
				lPair.setParentTerritory(pContainerTerritory);
				lPair.setChildTerritory(pContainerTerritory);
				lResult.getPairs().add(lPair);
			}
		} else
		{
			lResults = new ArrayList<SearchTerritoryResultDto>();
			if (pContainerTerritory != null)
			{
				SearchTerritoryResultDto lResult = new SearchTerritoryResultDto();
				TerritoryPairDto lPair = new TerritoryPairDto();
				lPair.setParentTerritory(pContainerTerritory);
				lPair.setChildTerritory(pContainerTerritory);
				lResult.getPairs().add(lPair);
				lResults.add(lResult);
			}
		}
		return lResults;
	}

	/**
	 * Copies each directory email into the matching database Person in the given territories and
	 * persists every row on its own. Persons without a directory entry are left untouched; a null
	 * pair list passes a null id list to the DAO, while an empty one passes an empty list.
	 */
	@Override
	public void synchronizeUsersLDAP(List<TerritoryPairDto> pTerritories)
			throws SispeaException
	{
		List<Integer> lIds = new ArrayList<Integer>();
		if (pTerritories == null)
		{
			lIds = null;
		} else if (pTerritories.size() > 0)
		{
			for (TerritoryPairDto lPair : pTerritories)
			{
				lIds.add(lPair.getChildTerritoryId());
			}
		}
		// A fresh SearchQuery applies no extra filter, so every person in the selected territories
		// is synchronized.
		List<Person> persons = personDao.findLoginsFromTerritoryIds(lIds, new SearchQuery());

		for (Person lPerson : persons)
		{
			UserDto lLDAPUser = ldapService.readUser(lPerson.getLoginPerson(), true, true);
			if (lLDAPUser != null)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("Synchronize LDAP EMail for login : " + lLDAPUser.getLogin());
				}
				lPerson.setEMail(lLDAPUser.getEmail());
				personDao.persist(lPerson);
			}
		}
	}

	/**
	 * A null pair list gives a null id list and an empty one gives an empty list; the DAO receives
	 * that distinction. The local-admin flag exists only on the built UserDto, so that case loads
	 * and builds every matching user through listUsers and returns the size; otherwise the DAO
	 * counts the rows directly.
	 */
	@Override
	public Integer countUsers(List<TerritoryPairDto> pTerritories, boolean pOnlyLocalAdmins, SearchFieldsDto pFilters)
			throws SispeaException
	{
		List<Integer> lIds = new ArrayList<Integer>();
		if (pTerritories == null)
		{
			lIds = null;
		} else if (pTerritories.size() > 0)
		{
			for (TerritoryPairDto lPair : pTerritories)
			{
				lIds.add(lPair.getChildTerritoryId());
			}
		}
		SearchQuery lFilters = searchBuilder.build(pFilters);

		if (pOnlyLocalAdmins)
		{
			// Passes the raw pFilters, because listUsers builds its own SearchQuery from them.
			return listUsers(lIds, true, 0, -1, pFilters).size();
		}
		return personDao.countLoginsFromTerritoryIds(lIds, lFilters);
	}

	/**
	 * Turns the pairs into child territory ids with the same null-versus-empty rule as countUsers,
	 * then delegates to listUsers.
	 */
	@Override
	public List<UserDto> readUsers(List<TerritoryPairDto> pTerritories, boolean pOnlyLocalAdmins, int pFirstIndex, int pResultSize, SearchFieldsDto pFilters)
			throws SispeaException
	{
		List<Integer> lIds = new ArrayList<Integer>();
		if (pTerritories == null)
		{
			lIds = null;
		} else if (pTerritories.size() > 0)
		{
			for (TerritoryPairDto lPair : pTerritories)
			{
				lIds.add(lPair.getChildTerritoryId());
			}
		}

		return listUsers(lIds, pOnlyLocalAdmins, pFirstIndex, pResultSize, pFilters);
	}

	/**
	 * The DAO pages Person rows first, then each row is merged with its directory entry. A missing
	 * directory entry fails the whole call with loginUnknown. Duplicates are dropped through
	 * UserDto equality, and the local-admin filter applies after paging, so a page of 20 rows
	 * holding 5 local admins returns only 5 users.
	 */
	@Override
	public List<UserDto> listUsers(List<Integer> pTerritoryIds, boolean pOnlyLocalAdmins, int pFirstIndex, int pResultSize, SearchFieldsDto pFilters)
			throws SispeaException
	{
		List<UserDto> lRes = new ArrayList<UserDto>();
		SearchQuery lFilters = searchBuilder.build(pFilters);

		List<Person> lPersons = personDao.findLoginsFromTerritoryIds(pTerritoryIds, pFirstIndex, pResultSize, lFilters);
		for (Person lPerson : lPersons)
		{
			UserDto lLDAPUser = ldapService.readUser(lPerson.getLoginPerson(), true, true);
			if (lLDAPUser == null)
			{
				throw new SispeaException("fr.ralrario.sispea.service.user.UserService.errors.loginUnknown");
			}

			UserDto lUser = builder.build(lPerson, lLDAPUser);

			if (!lRes.contains(lUser))
			{
				// Keeps every user when the filter is off; when it is on, keeps only users whose
				// built DTO reports local admin.
				if (!pOnlyLocalAdmins || (pOnlyLocalAdmins && lUser.getLocalAdmin()))
				{
					lRes.add(lUser);
				}
			}
		}

		return lRes;
	}

	/**
	 * Only user types flagged as having a DDT contact get results; any other type gets an empty
	 * list. The user's type must be non-null.
	 */
	@Override
	public List<UserDto> readUsersDDT(UserDto pUser, ExerciseDto pExercise)
			throws SispeaException
	{
		List<UserDto> lUsers = new ArrayList<UserDto>();
		if (pUser.getType().getHasDDTContact())
		{
			lUsers = readUsersDDT(pUser.getTerritory(), pExercise);
		}

		return lUsers;
	}

	/**
	 * Finds the DDT associated with the territory for the exercise, then returns the local admins
	 * of exactly that DDT territory, excluding included territories, unpaged and sorted ascending
	 * on the default user column. When no DDT territory resolves, the list stays empty.
	 */
	@Override
	public List<UserDto> readUsersDDT(TerritoryDto pTerritory, ExerciseDto pExercise)
			throws SispeaException
	{
		List<UserDto> lUsers = new ArrayList<UserDto>();
		DDTDto lDdt = referentialService.readAssociatedDdtFromTerritory(pTerritory, pExercise);
		TerritoryDto lDdtTerritory = territoryService.readTerritory(lDdt);
		if (lDdtTerritory != null)
		{
			SearchFieldsDto lFilter = new SearchFieldsDto();
			lFilter.getOrderByFields().add(new OrderByFieldDto(OrderByFieldType.ASC, UserOrderByFieldPossibility.defaut.getTableAlias(), UserOrderByFieldPossibility.defaut.getHqlFieldName(),
					UserOrderByFieldPossibility.defaut.getSqlFieldName()));

			lUsers.addAll(readUsers(lDdtTerritory, true, false, 0, -1, lFilter));
		}
		return lUsers;
	}

	/**
	 * Accepts only SPEA and Collectivity organisms and throws for any other type. It collects the
	 * DDT, collectivity and SPEA territories linked to the organism's territory, lists all users
	 * there (not only local admins) and returns their emails in default sort order. An organism
	 * without a territory yields an empty list.
	 */
	protected List<String> readOrganismRelatedUsersEmail(Integer pOrganismId, OrganismType pOrganismType, TerritoryType pTerritoryType, Integer pExerciseId)
			throws SispeaException
	{
		// Initialisations
		List<String> lRes = new ArrayList<String>();
		List<Integer> lTerritoriesId = new ArrayList<Integer>();

		if (pOrganismType != OrganismType.SPEA && pOrganismType != OrganismType.Collectivity)
		{
			throw new SispeaException("Related user's can only be found on Spea's or collectivity ! This error should never happend !");
		}

		// On récupére le territoire de l'organisme
		TerritoryDto lTerritory = territoryService.readTerritory(pOrganismId, pOrganismType, pTerritoryType);

		if (lTerritory != null)
		{
			// Au cas où l'organisme est un SPEA on doit récupérer les utilisateurs du DDT et des collectivités relatifs à ce SPEA
			List<SearchTerritoryResultDto> lResults = territoryService.retrieveTerritories(lTerritory, TerritoryType.DDT, pExerciseId, true);
			lResults.addAll(territoryService.retrieveTerritories(lTerritory, TerritoryType.Collectivity, true));
			lResults.addAll(territoryService.retrieveTerritories(lTerritory, TerritoryType.SPEA, true));
			List<TerritoryPairDto> lPairs = SearchTerritoryResultDto.getPairs(lResults);
			// The three searches can return the same territory more than once, so each child id is
			// kept only once before the user query.
			for (TerritoryPairDto lPair : lPairs)
			{
				if (!lTerritoriesId.contains(lPair.getChildTerritoryId()))
				{
					lTerritoriesId.add(lPair.getChildTerritoryId());
				}
			}

			SearchFieldsDto lFilter = new SearchFieldsDto();
			lFilter.getOrderByFields().add(new OrderByFieldDto(OrderByFieldType.ASC, UserOrderByFieldPossibility.defaut.getTableAlias(), UserOrderByFieldPossibility.defaut.getHqlFieldName(),
					UserOrderByFieldPossibility.defaut.getSqlFieldName()));
			List<UserDto> lUsers = listUsers(lTerritoriesId, false, 0, -1, lFilter);

			for (UserDto lUser : lUsers)
			{
				lRes.add(lUser.getEmail());
			}
		}

		return lRes;
	}

	@Override
	public List<String> readCollectivityRelatedUsersEmail(Integer pCollectivityId, Integer pExerciseId)
			throws SispeaException
	{
		return readOrganismRelatedUsersEmail(pCollectivityId, OrganismType.Collectivity, TerritoryType.Collectivity, pExerciseId);
	}

	@Override
	public List<String> readSpeaRelatedUsersEmail(Integer pSpeaId, Integer pExerciseId)
			throws SispeaException
	{
		return readOrganismRelatedUsersEmail(pSpeaId, OrganismType.SPEA, TerritoryType.SPEA, pExerciseId);
	}

	/**
	 * Pages the persons returned by findConnected(true, false, ...) and merges each with its
	 * directory entry. Unlike listUsers, a missing directory entry is not an error here; the null
	 * is passed to the builder.
	 */
	@Override
	public List<UserDto> readUserForDashboard(Integer pConnectionType, int pFirstIndex, int pResultSize)
			throws SispeaException
	{
		List<UserDto> lRes = new ArrayList<UserDto>();
		List<Person> lPersons = personDao.findConnected(true, false, pFirstIndex, pResultSize);
		for (Person lPerson : lPersons)
		{
			UserDto lLDAPUser = ldapService.readUser(lPerson.getLoginPerson(), true, true);
			lRes.add(builder.build(lPerson, lLDAPUser));
		}
		return lRes;
	}

	/**
	 * Loads the full unpaged list and returns its size, so the cost grows with the number of
	 * matching rows.
	 */
	@Override
	public Integer countUserForDashboard(Integer pConnectionType)
			throws SispeaException
	{
		List<Person> lPersons = personDao.findConnected(true, false, 0, -1);
		return lPersons.size();
	}

	/**
	 * Pages the mandatable persons and merges each with its directory entry; a null directory
	 * entry goes to the builder as in readUserForDashboard.
	 */
	@Override
	public List<UserDto> readMandatableUsers(int pFirstIndex, int pResultSize)
			throws SispeaException
	{
		List<UserDto> lRes = new ArrayList<UserDto>();
		List<Person> lPersons = personDao.findMandatable(pFirstIndex, pResultSize);
		for (Person lPerson : lPersons)
		{
			UserDto lLDAPUser = ldapService.readUser(lPerson.getLoginPerson(), true, true);
			lRes.add(builder.build(lPerson, lLDAPUser));
		}
		return lRes;
	}

	@Override
	public Integer countMandatableUsers()
			throws SispeaException
	{
		return personDao.countMandatable();
	}

	/**
	 * Unpaged form (start 0, size -1) that lets buildMandateSortCriterion choose the default
	 * order.
	 */
	@Override
	public List<MandateDto> readMandates(String pMandatedLogin, Integer pSpeaId, String pMandatorLogin, boolean pFullLoad, boolean pCheckMandatable)
			throws SispeaException
	{
		return readMandates(pMandatedLogin, pSpeaId, pMandatorLogin, pFullLoad, pCheckMandatable, 0, -1, null, null);
	}

	/**
	 * Each DAO row holds four objects in a fixed order: mandate, mandated person, mandator person
	 * and SPEA territory. A full load reads both users from the directory to build a complete DTO;
	 * otherwise only the mandate's own fields are mapped. Null DTOs from the builder are left out
	 * of the result.
	 */
	public List<MandateDto> readMandates(String pMandatedLogin, Integer pSpeaId, String pMandatorLogin, boolean pFullLoad, boolean pCheckMandatable, int pStartIndex, int pResultSize,
			MandateOrderByFieldPossibility pSortCriterion, OrderByFieldType pOrderCriterion)
			throws SispeaException
	{
		String sortCriterion = buildMandateSortCriterion(pMandatedLogin, pSpeaId, pMandatorLogin, pSortCriterion, pOrderCriterion);

		List<Object[]> lDbMandates = mandateDao.findByParams(pMandatedLogin, pSpeaId, pMandatorLogin, pCheckMandatable, pStartIndex, pResultSize, sortCriterion);
		List<MandateDto> lRes = new ArrayList<MandateDto>();
		for (Object[] lDbArray : lDbMandates)
		{
			Mandate dbMandate = (Mandate) lDbArray[0];
			Person lMandated = (Person) lDbArray[1];
			Person lMandator = (Person) lDbArray[2];
			Territory dbTerritory = (Territory) lDbArray[3];

			if (logger.isDebugEnabled())
			{
				// Dereferences the territory and both persons, so with debug logging enabled every
				// DAO row must have all four elements non-null.
				logger.debug(dbTerritory.getNameTerritory() + " : " + lMandator.getLoginPerson() + " => " + lMandated.getLoginPerson());
			}

			MandateDto modelMandate;
			if (pFullLoad)
			{
				UserDto lLDAPMandated = ldapService.readUser(lMandated.getLoginPerson(), true, true);
				UserDto lLDAPMandator = ldapService.readUser(lMandator.getLoginPerson(), true, true);
				modelMandate = builder.build(dbMandate, lMandated, lMandator, lLDAPMandated, lLDAPMandator);
			} else
			{
				modelMandate = builder.buildMinimum(dbMandate);
			}

			if (modelMandate != null)
			{
				lRes.add(modelMandate);
			}
		}
		return lRes;
	}

	/**
	 * Build Mandate sort criterion
	 *
	 * @param pMandatedLogin
	 * @param pSpeaId
	 * @param pMandatorLogin
	 * @param pSortCriterion
	 * @param pOrderCriterion
	 */
	protected String buildMandateSortCriterion(String pMandatedLogin, Integer pSpeaId, String pMandatorLogin, MandateOrderByFieldPossibility pSortCriterion, OrderByFieldType pOrderCriterion)
	{
		// Returns null, leaving the DAO's default order, unless a criterion is given or exactly
		// one login filter is set. With no criterion, a mandator-only filter sorts by mandated
		// user then service, and a mandated-only filter sorts by service then mandator.
		String sortBy = null;

		if (pSortCriterion == null)
		{
			if ((pMandatedLogin == null) && ((pMandatorLogin != null) && (pSpeaId == null)))
			{
				sortBy = SORT_BY_MANDATED_USER + ", " + SORT_BY_SERVICE;
			} else if ((pMandatedLogin != null) && ((pMandatorLogin == null) && (pSpeaId == null)))
			{
				sortBy = SORT_BY_SERVICE + ", " + SORT_BY_MANDATOR;
			}
		} else
		{
			// An explicit criterion becomes alias.field plus the direction, which defaults to
			// ascending. For example, a mandated-only filter with criterion mandatorLogin and no
			// order gives "mandator ASC, " followed by SORT_BY_SERVICE.
			sortBy = pSortCriterion.getTableAlias() + "." + pSortCriterion.getHqlFieldName();

			if (pOrderCriterion == null)
			{
				sortBy += " " + OrderByFieldType.ASC.getFieldValue();
			} else
			{
				sortBy += " " + pOrderCriterion.getFieldValue();
			}

			if ((pMandatedLogin == null) && ((pMandatorLogin != null) && (pSpeaId == null)))
			{
				// The secondary key never repeats the primary one: when sorting by service, the
				// other user column follows; when sorting by a user column, the service follows.
				if (pSortCriterion == MandateOrderByFieldPossibility.service)
				{
					sortBy += ", " + SORT_BY_MANDATED_USER;
				} else
				{
					sortBy += ", " + SORT_BY_SERVICE;
				}
			} else if ((pMandatedLogin != null) && ((pMandatorLogin == null) && (pSpeaId == null)))
			{
				if (pSortCriterion == MandateOrderByFieldPossibility.service)
				{
					sortBy += ", " + SORT_BY_MANDATOR;
				} else
				{
					sortBy += ", " + SORT_BY_SERVICE;
				}
			}
		}

		return sortBy;
	}

	/**
	 * Counts with only the mandated login set; the SPEA and mandator filters stay null.
	 */
	@Override
	public int countMandatesWhereMandated(UserDto pMandatedUser)
			throws SispeaException
	{
		int mandatedCount = mandateDao.countByParams(pMandatedUser.getLogin(), null, null);
		return mandatedCount;
	}

	/**
	 * Counts with only the mandator login set; the mandated and SPEA filters stay null.
	 */
	@Override
	public int countMandatesWhereMandator(UserDto pMandator)
			throws SispeaException
	{
		int mandatorCount = mandateDao.countByParams(null, null, pMandator.getLogin());
		return mandatorCount;
	}

	/**
	 * At least one of the three criteria must be set, otherwise mandateNumber is thrown. The fully
	 * loaded search must then match exactly one mandate; zero or several matches both end in
	 * nullParameterFound.
	 */
	@Override
	public MandateDto readMandate(String pMandatedLogin, Integer pSpeaId, String pMandatorLogin)
			throws SispeaException
	{
		if (pMandatedLogin == null && pMandatorLogin == null && pSpeaId == null)
		{
			throw new SispeaException("fr.ralrario.sispea.service.users.UsersService.errors.mandateNumber");
		}
		List<MandateDto> lMandateList = readMandates(pMandatedLogin, pSpeaId, pMandatorLogin, true, true, 0, -1, null, null);

		if (lMandateList.size() == 1)
		{
			MandateDto lMandate = lMandateList.get(0);
			return lMandate;
		}

		throw new SispeaException("fr.ralrario.sispea.service.users.UsersService.errors.nullParameterFound");
	}

	/**
	 * Maps the mandate from its two logins, SPEA id and canPublish flag; a null from the builder
	 * is reported as NoMandate. The caller's DTO is returned as given, without reading it back.
	 */
	@Override
	public MandateDto updateUserMandate(MandateDto pMandate)
			throws SispeaException
	{
		Mandate lMandate = builder.mapMandate(pMandate.getMandated().getLogin(), pMandate.getSpea().getId(), pMandate.getMandator().getLogin(), pMandate.getCanPublish());
		if (lMandate == null)
		{
			throw new SispeaException("fr.ralrario.sispea.jsp.user.showUserMandates.mandates.error.NoMandate");
		}
		mandateDao.persist(lMandate);
		return pMandate;
	}

	@Override
	public List<MandateDto> readSpeaMandates(Integer pSpeaId)
			throws SispeaException
	{
		return readMandates(null, pSpeaId, null, true, true, 0, -1, null, null);
	}

	/**
	 * The Boolean parameters are unboxed, so passing null for pFullLoad or pCheckMandatable throws
	 * a NullPointerException.
	 */
	@Override
	public List<MandateDto> readMandatesWhereMandator(UserDto pUserMandator, Boolean pFullLoad, Boolean pCheckMandatable, int pStartIndex, int pResultSize, MandateOrderByFieldPossibility pSortCriterion,
			OrderByFieldType pOrderCriterion)
			throws SispeaException
	{
		return readMandates(null, null, pUserMandator.getLogin(), pFullLoad.booleanValue(), pCheckMandatable.booleanValue(), pStartIndex, pResultSize, pSortCriterion, pOrderCriterion);
	}

	@Override
	public List<MandateDto> readMandatesWhereMandated(UserDto pUser, boolean pFullLoad, boolean pCheckMandatable, int pStartIndex, int pResultSize, MandateOrderByFieldPossibility pSortCriterion,
			OrderByFieldType pOrderCriterion)
			throws SispeaException
	{
		return readMandates(pUser.getLogin(), null, null, pFullLoad, pCheckMandatable, pStartIndex, pResultSize, pSortCriterion, pOrderCriterion);
	}

	/**
	 * Returns 0 for a null user without touching the other arguments; for a non-null user, the
	 * territory and exercise must both be non-null.
	 */
	@Override
	public int countMandatesWhereMandatedOnCollectivity(UserDto pUser, TerritoryDto pCollectivityTerritory, ExerciseDto pExercise)
	{
		int result = 0;
		if (pUser != null)
		{
			Integer userId = pUser.getId();
			Integer collectivityTerritoryId = pCollectivityTerritory.getId();
			Integer exerciseId = pExercise.getId();

			result = mandateDao.countMandatesWhereMandatedOnCollectivity(userId, collectivityTerritoryId, exerciseId);
		}
		return result;
	}

	/**
	 * Database-only update: maps the DTO without a login change, persists and flushes at once; the
	 * directory is not touched. Any exception becomes updateError.
	 */
	@Override
	public void updateUser(UserDto pUser)
			throws SispeaException
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Updating user with login \"" + pUser.getLogin() + "\"");
			}

			// update de la personne dans la base
			Person lPers = builder.map(pUser, false);
			personDao.persist(lPers);
			personDao.flush();
		} catch (Exception e)
		{
			logger.error("Error while updating the user \"" + pUser.getLogin() + "\"");
			throw new SispeaException("fr.ralrario.sispea.service.user.UserService.errors.updateError", e);
		}

	}

	/**
	 * Order matters: database persist, directory update, optional password reset and creation
	 * mail, optional email-change and privilege mails, then the flush. Any exception before the
	 * flush skips it and is wrapped as updateError.
	 */
	@Override
	public UserDto updateUser(UserDto pUser, boolean pCreating, boolean pChangingLogin, boolean pChangingEmail, String pLang, UserDto pModifier, boolean pRedirectNotification,
			boolean pChangingPrivileges)
			throws SispeaException
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Updating user with login \"" + pUser.getLogin() + "\"");
			}

			// update de la personne dans la base
			Person lPers = builder.map(pUser, pChangingLogin);
			personDao.persist(lPers);

			UserDto updatedUser = ldapService.updateUser(pUser);

			if (pCreating)
			{
				// On creation the generated password replaces the DTO's password, and the returned
				// DTO carries it.
				updatedUser = reinitPwdUser(updatedUser, pLang, pModifier, true, pRedirectNotification);
			}

			if (pChangingEmail)
			{
				notifEmailChanged(updatedUser, pLang, pModifier);
			}

			if (pChangingPrivileges)
			{
				notifUserPrivilegesEdit(updatedUser, pModifier, pLang);
			}

			personDao.flush();

			return updatedUser;

		} catch (Exception e)
		{
			logger.error("Error while updating the user \"" + pUser.getLogin() + "\"");
			throw new SispeaException("fr.ralrario.sispea.service.user.UserService.errors.updateError", e);
		}

	}

	/**
	 * The territory is set on the DTO before the update so the builder and the creation mail can
	 * read it. Email-change and privilege notifications are forced off, and the territory is then
	 * written without a rights check.
	 */
	@Override
	public UserDto updateImportedUser(UserDto pUser, boolean pCreating, boolean pChangingLogin, String pLang, UserDto pModifier, boolean pRedirectNotification, Integer pUserTerritoryId,
			TerritoryDto pCurrentUserTerritory, Integer pExerciseId)
			throws SispeaException
	{
		// Pour pouvoir utiliser la méthode updateUserTerritory, on doit renseigner le territoire dans l'objet UserDto :
		if (pUserTerritoryId != null)
		{
			TerritoryDto lTerritory = territoryService.readTerritory(pUserTerritoryId);
			pUser.setTerritory(lTerritory);
		}
		// mise à jour de l'utilisateur.
		UserDto user = updateUser(pUser, pCreating, pChangingLogin, false, pLang, pModifier, pRedirectNotification, false);
		// mise à jour du territoire de l'utilisateur
		updateUserTerritory(pUser.getLogin(), pUserTerritoryId, pCurrentUserTerritory, false, pExerciseId);

		return user;
	}

	/**
	 * A null target territory makes this a no-op that returns null. Otherwise the caller's
	 * territory is required, and when checking is requested for a caller that is not
	 * super-virtual, the target must lie inside the caller's territory for the exercise. The
	 * builder maps the login and territory into a Person that is persisted; builder failures are
	 * rewrapped as updateTerritoryError.
	 */
	@Override
	public TerritoryDto updateUserTerritory(String pLogin, TerritoryDto pTerritory, TerritoryDto pCurrentUserTerritory, Boolean pDoCheckRight, Integer pExerciseId)
			throws SispeaException
	{
		if (pTerritory != null)
		{
			if (pCurrentUserTerritory == null)
			{
				throw new SispeaException("fr.ralrario.sispea.service.user.UserService.errors.updateTerritoryError");
			}

			if (pDoCheckRight != null && pDoCheckRight && !pCurrentUserTerritory.isSuperVirtual())
			{
				if (!territoryService.checkInclusion(pCurrentUserTerritory, pTerritory, pExerciseId))
				{
					if (pDoCheckRight)
					{
						throw new SispeaException("fr.ralrario.sispea.service.user.UserService.errors.territoryRightError");
					}
				}
			}

			try
			{
				Person lPers = builder.mapTerritory(pLogin, pTerritory);
				personDao.persist(lPers);
			} catch (SispeaException lExp)
			{
				throw new SispeaException("fr.ralrario.sispea.service.user.UserService.errors.updateTerritoryError", lExp);
			}
		}

		return pTerritory;
	}

	/**
	 * Resolves the id through the territory service, then applies the same checks as the
	 * TerritoryDto overload.
	 */
	@Override
	public void updateUserTerritory(String pLogin, Integer pTerritoryId, TerritoryDto pCurrentUserTerritory, Boolean pDoCheckRight, Integer pExerciseId)
			throws SispeaException
	{
		TerritoryDto lTerritory = territoryService.readTerritory(pTerritoryId);
		updateUserTerritory(pLogin, lTerritory, pCurrentUserTerritory, pDoCheckRight, pExerciseId);
	}

	/**
	 * Converts each Calendar to a Date, keeping nulls as null, and saves the result through
	 * attachDirty rather than persist; any failure is wrapped as updateDatesError.
	 */
	@Override
	public void updateUserDates(String pLogin, Boolean pPermanentUser, Calendar pUserValdityEndDate, Calendar pLastConnectionDate)
			throws SispeaException
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Updating user's dates : " + pLogin);
			}

			Date lValidityDate = null;
			if (pUserValdityEndDate != null)
			{
				lValidityDate = pUserValdityEndDate.getTime();
			}
			Date lLastConnexionDate = null;
			if (pLastConnectionDate != null)
			{
				lLastConnexionDate = pLastConnectionDate.getTime();
			}
			Person lPerson = builder.mapDates(pLogin, pPermanentUser, lValidityDate, lLastConnexionDate);
			personDao.attachDirty(lPerson);

		} catch (Exception lExp)
		{
			throw new SispeaException("fr.ralrario.sispea.service.user.UserService.errors.updateDatesError", lExp);
		}
	}

	/**
	 * Maps only the login and type id, saves through attachDirty, and wraps any failure as
	 * updateTypeError.
	 */
	@Override
	public void updateUserType(String pLogin, Integer pUserTypeId)
			throws SispeaException
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Updating user's type : " + pLogin);
			}

			Person lPerson = builder.mapType(pLogin, pUserTypeId);
			personDao.attachDirty(lPerson);

		} catch (Exception lExp)
		{
			throw new SispeaException("fr.ralrario.sispea.service.user.UserService.errors.updateTypeError", lExp);
		}
	}

	/**
	 * Mutates and returns the same DTO: the current password moves to oldPassWord before a new one
	 * is generated and written to the directory, and the database is not updated. The mail
	 * carrying the new password follows; the DDT admins are warned only on creation. pCreating is
	 * unboxed, so null throws, and the send results are ignored.
	 */
	@Override
	public UserDto reinitPwdUser(UserDto pUser, String pLang, UserDto pModifierUser, Boolean pCreating, Boolean pRedirectNotification)
			throws SispeaException
	{

		// Mise a jour du mot de passe
		UserDto lRes = pUser;
		lRes.setOldPassWord(lRes.getPassWord());
		lRes.setPassWord(passwordService.generateNewPassword());
		ldapService.updateUser(lRes);

		// Notifications
		notifReinitPwd(pUser, pModifierUser, pLang, pCreating, pRedirectNotification);
		if (pCreating)
		{
			notifDdtForNewAccount(pUser, pModifierUser, pLang, pCreating, pRedirectNotification);
		}

		return lRes;
	}

	/**
	 * Applies only to user types with a DDT contact. One mail goes to all DDT local admins of the
	 * user's territory. The result is false only when that send fails, and it stays true when
	 * there is no recipient and nothing is sent.
	 */
	@Override
	public boolean notifEmailChanged(UserDto pUser, String pLang, UserDto pModifier) throws SispeaException
	{
		boolean lRes = true;

		// default email values
		boolean lCanSend = false;
		// Si le type d'utilisateur est celui d'un utilisateur spea ou collectivit"
		if (pUser.getType().getHasDDTContact())
		{
			SispeaMail eMail = new SispeaMail(MailType.userEmailChanged, pModifier, null, null);

			// A null exercise is passed through to readUsersDDT and on to the DDT lookup.
			List<UserDto> pAlertUsers = readUsersDDT(pUser, null);

			// si on a trouv" des utilisateurs dans le territoires DDT
			for (UserDto lAlertUser : pAlertUsers)
			{
				eMail.addToAddress(lAlertUser.getEmail());
				lCanSend = true;
			}

			if (lCanSend)
			{
				// fill the list of fields usable in libellé
				eMail.setModifier(pModifier);
				eMail.addParam("recipientName", mailTools.getModifiedDescription(pModifier, pLang));
				eMail.addParam("login", pUser.getLogin());
				eMail.addParam("prenom", pUser.getFirstName());
				eMail.addParam("nom", pUser.getName());
				eMail.addParam("mail", pUser.getEmail());
				if (pUser.getTerritory() != null)
				{
					eMail.addParam("territoryName", pUser.getTerritory().getName());
				} else
				{
					eMail.addParam("territoryName", "");
				}

				eMail.setLang(pLang);

				if (!sendMail(eMail, true))
				{
					lRes = false;
				}
			}
		}

		return lRes;
	}

	/**
	 * Resets only the users whose login appears in pLogins; the others are left out of the result.
	 */
	@Override
	public Collection<UserDto> reinitPasswordUsers(Collection<UserDto> pUsers, List<String> pLogins, String pLang, UserDto pModifierUser)
			throws SispeaException
	{
		ArrayList<UserDto> lUsersToUpdate = new ArrayList<UserDto>();
		for (UserDto lUser : pUsers)
		{
			if (pLogins.contains(lUser.getLogin()))
			{
				lUsersToUpdate.add(lUser);
			}
		}
		return reinitPasswordUsers(lUsersToUpdate, pLang, pModifierUser);
	}

	/**
	 * Each user is reset as a non-creation without redirection, so each one gets a reset mail
	 * rather than a creation mail.
	 */
	@Override
	public Collection<UserDto> reinitPasswordUsers(Collection<UserDto> pUsers, String pLang, UserDto pModifierUser)
			throws SispeaException
	{
		ArrayList<UserDto> lUsersUpdated = new ArrayList<>();
		for (UserDto lUser : pUsers)
		{
			lUsersUpdated.add(reinitPwdUser(lUser, pLang, pModifierUser, false, false));
		}
		return lUsersUpdated;
	}

	/* (non-Javadoc)
	 * @see fr.ralrario.sispea.service.user.IUserService#getDecryptedLogin(java.lang.Integer)
	 */
	@Override
	public String getDecryptedLogin(Integer pIndex)
			throws SispeaException
	{
		// One-shot lookup: the index is removed whether or not it was present, so a second call
		// with the same index returns null, as does an unknown index.
		String lRes = null;

		if (mapLogins != null)
		{
			CryptedLoginDto lCrypted = mapLogins.get(pIndex);
			mapLogins.remove(pIndex);
			if (lCrypted != null)
			{
				lRes = lCrypted.getLogin();
			}
		}
		return lRes;
	}

	/**
	 * Gives each non-null, non-corrupted user a random index that is unused in both this batch and
	 * mapLogins, paired with the login and territory name (or ""). One mail to the given address
	 * lists all of them. When the send fails, an exception is thrown and mapLogins stays
	 * unchanged; with no eligible user, no mail is sent and an empty map is returned.
	 */
	@Override
	public Map<Integer, CryptedLoginDto> notifyUsersForPasswordReinit(String pEmailAdress, Collection<UserDto> pUsers, String pLang)
			throws SispeaException
	{
		Map<Integer, CryptedLoginDto> lRes = Collections.synchronizedMap(new HashMap<Integer, CryptedLoginDto>());

		for (UserDto lUser : pUsers)
		{
			if (lUser != null && !lUser.isCorrupted())
			{
				// The first draw covers the full int range; only a collision triggers the bounded
				// redraws, for example one clash leads to a value in 0..999999.
				Integer lIndex = generator.nextInt();

				/**
				 * Génere un code de crypt unique
				 */
				while (lRes.containsKey(lIndex) || mapLogins.containsKey(lIndex))
				{
					lIndex = generator.nextInt(MAX_INDEX);
				}

				String lDescription = "";
				if (lUser.getTerritory() != null)
				{
					lDescription = lUser.getTerritory().getName();
				}
				CryptedLoginDto lCrypted = new CryptedLoginDto(lUser.getLogin(), lIndex, lDescription);
				lRes.put(lIndex, lCrypted);
			}
		}

		if (lRes.size() > 0)
		{
			SispeaMail eMail = new SispeaMail(MailType.userForgottenPwd, null, null, null);

			eMail.setUnknownModifier(null);
			eMail.addParam("courriel", pEmailAdress);
			eMail.addParam("modifier", mailTools.getModifierDescritpion(null, pLang));
			eMail.addParam("loginList", lRes);
			eMail.addToAddress(mailTools.getToAddress(pEmailAdress, false));
			eMail.setLang(pLang);

			if (!sendMail(eMail, true))
			{
				throw new SispeaException("fr.ralrario.sispea.common.forgottenPassword.error.mailNotSend");
			}
			// Indexes are published only after a successful send, so getDecryptedLogin can never
			// resolve an index whose mail was not sent.
			mapLogins.putAll(lRes);
		}

		return lRes;
	}

	/**
	 * For each non-corrupted user, new flags are read from the login lists. A modifier who is not
	 * a general admin can change only the mandatable and local-admin flags, and modifiers keep
	 * their own local-admin, editor, publisher and suspended flags. The user is written to the
	 * database and the directory and then notified only when a flag differs. Corrupted users are
	 * left out of the result.
	 */
	@Override
	public Collection<UserDto> updateUsers(UserDto pModifier, Collection<UserDto> pUsers, List<String> pMandatableLogins, List<String> pEditRightLogins, List<String> pCheckRightLogins,
			List<String> pPublishRightLogins, List<String> pSuspendedLogins, List<String> pLocalAdminLogins, String pLang)
			throws SispeaException
	{
		try
		{
			if (pUsers == null)
			{
				throw new SispeaException("fr.ralrario.sispea.service.users.UsersService.errors.noUser");
			}

			if (logger.isDebugEnabled())
			{
				logger.debug("Updating users : " + pUsers);
			}

			Collection<UserDto> lRes = new ArrayList<UserDto>();
			Iterator<UserDto> lIter = pUsers.iterator();
			while (lIter.hasNext())
			{

				// Récupération de l'utilisateur
				UserDto lCurrentUser = lIter.next();
				if (!lCurrentUser.isCorrupted())
				{
					String currentUserLogin = lCurrentUser.getLogin();

					// All six login lists are dereferenced, so each must be non-null even when
					// empty.
					Boolean lMandatable = pMandatableLogins.contains(currentUserLogin);
					Boolean lLocalAdmin = pLocalAdminLogins.contains(currentUserLogin);

					Boolean lEditor = pEditRightLogins.contains(currentUserLogin);

					boolean checker = pCheckRightLogins.contains(currentUserLogin);
					Boolean lPublisher = pPublishRightLogins.contains(currentUserLogin);

					Boolean lSuspended = pSuspendedLogins.contains(currentUserLogin);

					if (!pModifier.isGeneralAdmin())
					{
						lEditor = lCurrentUser.getEditor();
						checker = lCurrentUser.getChecker();
						lPublisher = lCurrentUser.getPublisher();
						lSuspended = lCurrentUser.isSuspended();
					}

					// The checker flag is absent from this self-edit list, so a general admin can
					// still change their own checker flag.
					if (lCurrentUser.getLogin().equals(pModifier.getLogin()))
					{
						lLocalAdmin = lCurrentUser.getLocalAdmin();
						lEditor = lCurrentUser.getEditor();
						lPublisher = lCurrentUser.getPublisher();
						lSuspended = lCurrentUser.isSuspended();
					}

					// Because of operator precedence, the checker test reads (!checker) ==
					// current, which is true exactly when checker differs from the stored value;
					// for example, true against false gives false == false, which counts as
					// changed.
					if (!lMandatable.equals(lCurrentUser.getMandatable()) || !lEditor.equals(lCurrentUser.getEditor()) || !checker == lCurrentUser.getChecker()
							|| !lPublisher.equals(lCurrentUser.getPublisher()) || !lSuspended.equals(lCurrentUser.isSuspended()) || !lLocalAdmin.equals(lCurrentUser.getLocalAdmin()))
					{
						lCurrentUser.setMandatable(lMandatable);
						lCurrentUser.setLocalAdmin(lLocalAdmin);
						lCurrentUser.setEditor(lEditor);
						lCurrentUser.setChecker(checker);
						lCurrentUser.setPublisher(lPublisher);
						lCurrentUser.setSuspended(lSuspended);

						// update de la personne dans la base
						Person lPers = builder.map(lCurrentUser, false);
						personDao.persist(lPers);

						// mise à jour de l'utilisateur.
						lCurrentUser = ldapService.updateUser(lCurrentUser);
						notifUserPrivilegesEdit(lCurrentUser, pModifier, pLang);

					}

					lRes.add(lCurrentUser);
				}
			}

			return lRes;
		} catch (SispeaException lExp)
		{
			throw new SispeaException("fr.ralrario.sispea.service.users.UsersService.errors.updateError", lExp);
		}

	}

	/**
	 * Creates a mandate with canPublish set to DEFAULT_CAN_PUBLISH_VALUE and persists it; builder
	 * or DAO errors are rewrapped as mandateError.
	 */
	@Override
	public void mandate(String pMandatedLogin, Integer pSpeaId, String pMandatorUser)
			throws SispeaException
	{
		try
		{
			Mandate lMandate = builder.mapMandate(pMandatedLogin, pSpeaId, pMandatorUser, DEFAULT_CAN_PUBLISH_VALUE);
			mandateDao.persist(lMandate);

		} catch (SispeaException lExp)
		{
			throw new SispeaException("fr.ralrario.sispea.service.users.UsersService.errors.mandateError", lExp);
		}
	}

	/**
	 * Users whose login is in pLogins are removed, except the deleter, who is kept and returned
	 * with the non-selected users. For each removed user, mandates in both roles go first, then
	 * that user's rows in the search and selection tables, then the Person. The directory deletion
	 * runs once for the whole batch after the loop, and the deletion mails follow it.
	 */
	@Override
	public Collection<UserDto> deleteUsers(UserDto pDeleter, Collection<UserDto> pUsers, List<String> pLogins, String pLang)
			throws SispeaException
	{
		Collection<UserDto> lRes = new ArrayList<UserDto>();
		ArrayList<UserDto> lUsersToDelete = new ArrayList<UserDto>();

		// Pour tous les users présent dans pUsers dont les logins sont contenu dans pLogins, on les
		// supprime aussi bien dans la base de données que dans le LDAP. Les logins non supprimé sont
		// retournés.
		for (UserDto lUser : pUsers)
		{
			if (pLogins.contains(lUser.getLogin()) && !pDeleter.getLogin().equals(lUser.getLogin()))
			{
				// Suppression des mandates de l'utilisateur s'il était mandaté
				List<MandateDto> lMandates = readMandatesWhereMandated(lUser, false, false, -1, -1, null, null);
				for (MandateDto lMandate : lMandates)
				{
					deleteMandate(lMandate.getIds());
				}
				// Suppression des mandates de l'utilisateur s'il était mandator
				lMandates = readMandatesWhereMandator(lUser, false, false, -1, -1, null, null);
				for (MandateDto lMandate : lMandates)
				{
					deleteMandate(lMandate.getIds());
				}
				// Nettoyage de la table Search_Territory
				searchTerritorysDao.deleteByUserId(lUser.getId());

				// Nettoyage de la table Search_Users
				searchUsersDao.deleteByUserId(lUser.getId());

				// Nettoyage de la table Selection
				selectionDao.deleteByUserId(lUser.getId());

				// Destruction de la l'utilisateur de la base de donnée SISPEA
				Person lPers = personDao.findByLogin(lUser.getLogin());
				if (lPers != null)
				{
					personDao.delete(lPers);
				}

				// Stockage pour destruction de l'utilisateur dans le LDAP
				lUsersToDelete.add(lUser);
			} else
			{
				lRes.add(lUser);
			}
		}
		ldapService.deleteUsers(lUsersToDelete);

		// Mailing
		notifyUsersForDeletion(pDeleter, lUsersToDelete, pLang);

		return lRes;
	}

	/**
	 * readUser runs first, so a login missing from the directory fails with readError before
	 * anything is deleted; deleting oneself is skipped without error by deleteUsers.
	 */
	@Override
	public void deleteUser(UserDto pDeleter, String pLogin, String pLang)
			throws SispeaException
	{
		List<UserDto> lUsers = new ArrayList<UserDto>();
		lUsers.add(readUser(pLogin));

		List<String> lLogins = new ArrayList<String>();
		lLogins.add(pLogin);

		deleteUsers(pDeleter, lUsers, lLogins, pLang);
	}

	@Override
	public void deleteMandate(MandateIdsDto pMandateIds)
			throws SispeaException
	{
		// A mandate is identified by its mandated id, SPEA id and mandator id; when no row
		// matches, nothing happens.
		MandateId lMandateId = builder.mapMandateId(pMandateIds.getMandatedId(), pMandateIds.getSpeaId(), pMandateIds.getMandatorId());
		Mandate lDbMandate = mandateDao.findById(lMandateId);
		if (lDbMandate != null)
		{
			mandateDao.delete(lDbMandate);
		}
	}

	@Override
	public boolean notifUserPrivilegesEdit(UserDto pModifiedUser, UserDto pModifierUser, String pLang)
			throws SispeaException
	{
		// Mails the modified user a summary of every privilege as a localized description; the
		// editor, checker and publisher entries come from checkRight on the DTO, not from the raw
		// flags. The address is never redirected.
		SispeaMail eMail = new SispeaMail(MailType.userPrivilegesEdit, pModifierUser, null, null);

		eMail.setModifier(pModifierUser);
		eMail.addParam("recipientName", mailTools.getModifiedDescription(pModifiedUser, pLang));
		eMail.addParam("modifier", mailTools.getModifierDescritpion(pModifierUser, pLang));
		eMail.addParam("login", pModifiedUser.getLogin());
		eMail.addParam("isLocalAdmin", mailTools.getPrivilegeDescription(pModifiedUser.getLocalAdmin(), pLang));
		eMail.addParam("isEditor", mailTools.getPrivilegeDescription(pModifiedUser.checkRight(Right.Edit), pLang));
		eMail.addParam("isChecker", mailTools.getPrivilegeDescription(pModifiedUser.checkRight(Right.Check), pLang));
		eMail.addParam("isPublisher", mailTools.getPrivilegeDescription(pModifiedUser.checkRight(Right.Publish), pLang));
		eMail.addParam("isSuspended", mailTools.getPrivilegeDescription(pModifiedUser.isSuspended(), pLang));
		eMail.addParam("isPermanentUser", mailTools.getPrivilegeDescription(pModifiedUser.isPermanent(), pLang));
		eMail.addToAddress(mailTools.getToAddress(pModifiedUser.getEmail(), false));
		eMail.setLang(pLang);

		return sendMail(eMail, true);
	}

	/**
	 * Ecriture et envoi du mail lorsqu'un DDT est concernée par la création d'un utilisateur du territoire rattaché au DDT.
	 *
	 * @param pModifierUser utilisateur à l'origine du mail (modificateur)
	 * @param pModifiedUser utilisateur concernée par le mail (modifié)
	 * @param pLang        langage du mail
	 * @return {@code true} si le mail s'est bien envoyé
	 * @throws SispeaException
	 */
	private boolean notifDdtForNewAccount(UserDto pModifiedUser, UserDto pModifierUser, String pLang, boolean pCreating, boolean pRedirectNotification)
			throws SispeaException
	{
		// Sends one warning per DDT local admin, including the new account's password, and skips
		// the admin who is the modifier. A null modifier means no mail at all. A failed send sets
		// the result to false but the loop goes on to the remaining admins.
		Boolean lRes = true;
		// S'il y a un territoire par defaut (FO)
		if ((pModifiedUser != null) && (pModifiedUser.getType() != null) && pModifiedUser.getType().getHasDDTContact() && (pModifiedUser.getTerritory() != null))
		{
			List<UserDto> lDdtUsers = readUsersDDT(pModifiedUser, null);

			if ((lDdtUsers != null) && (lDdtUsers.size() > 0))
			{
				for (UserDto lDdtUser : lDdtUsers)
				{
					// if the DDT user's subscription is asked by the ddt user
					// then the ddt user has not to be notified on the fact that he created an account !
					if (pModifierUser != null && !pModifierUser.getLogin().equals(lDdtUser.getLogin()))
					{
						SispeaMail eMail = new SispeaMail(MailType.userCreationDdtWarning, pModifierUser, null, null);
						eMail.setLang(pLang);
						eMail.setModifier(pModifierUser);
						eMail.addParam("recipientName", mailTools.getModifiedDescription(lDdtUser, pLang));
						eMail.addParam("recipientLogin", pModifiedUser.getLogin());
						eMail.addParam("recipientPassWord", pModifiedUser.getPassWord());
						eMail.addParam("modifier", mailTools.getModifierDescritpion(pModifierUser, pLang));
						eMail.addParam("recipientTerritory", mailTools.getTerritoryDescritpion(pModifiedUser.getTerritory(), pLang));
						eMail.addToAddress(mailTools.getToAddress(lDdtUser.getEmail(), pRedirectNotification));
						if (!sendMail(eMail, true))
						{
							lRes = false;
						}
					}
				}
			}
		}
		return lRes;
	}

	@Override
	public boolean notifReinitPwd(UserDto pModifiedUser, UserDto pModifierUser, String pLang, boolean pCreating, boolean pRedirectNotification)
			throws SispeaException
	{

		// Add user's territory only if user is concerned by DDT
		TerritoryDto lMailTerritory = null;
		// The territory is attached only for user types with a DDT contact; this decides whether
		// addDdtParamsIfNeeded can find a DDT through the mail's territory.
		if (pModifiedUser.getType().getHasDDTContact())
		{
			lMailTerritory = pModifiedUser.getTerritory();
		}

		SispeaMail eMail;
		// Determinin mail type from user creation mode.
		if (pCreating)
		{
			// If it's a self-registration
			if (pRedirectNotification)
			{
				eMail = new SispeaMail(MailType.userAutoCreation, pModifierUser, lMailTerritory, null);
			} else
			// classic user creation
			{
				eMail = new SispeaMail(MailType.userCreation, pModifierUser, lMailTerritory, null);
			}
		} else
		{
			eMail = new SispeaMail(MailType.userReinitPwd, pModifierUser, lMailTerritory, null);
		}

		// A null modifier is recorded as unknown; the modifier's description parameter is still
		// built from the null.
		if (pModifierUser == null)
		{
			eMail.setUnknownModifier(null);
		} else
		{
			eMail.setModifier(pModifierUser);
		}
		eMail.addParam("recipientName", mailTools.getModifiedDescription(pModifiedUser, pLang));
		eMail.addParam("recipientLogin", pModifiedUser.getLogin());
		eMail.addParam("recipientPassWord", pModifiedUser.getPassWord());
		eMail.addParam("modifier", mailTools.getModifierDescritpion(pModifierUser, pLang));
		eMail.addParam("recipientTerritory", mailTools.getTerritoryDescritpion(pModifiedUser.getTerritory(), pLang));
		// The redirection flag is passed to getToAddress here, unlike the privilege and deletion
		// mails, which always pass false.
		eMail.addToAddress(mailTools.getToAddress(pModifiedUser.getEmail(), pRedirectNotification));
		eMail.setLang(pLang);

		return sendMail(eMail, true);
	}

	@Override
	public void notifyUsersForDeletion(UserDto pModifier, Collection<UserDto> pUsers, String pLang)
			throws SispeaException
	{
		// One mail per deleted user, each sent to that user's own address; send results are
		// ignored, so one failed mail does not stop the rest.
		for (UserDto lModifiedUser : pUsers)
		{
			// Add user's territory only if user is concerned by DDT
			TerritoryDto lMailTerritory = null;
			if (lModifiedUser.getType().getHasDDTContact())
			{
				lMailTerritory = lModifiedUser.getTerritory();
			}
			SispeaMail eMail = new SispeaMail(MailType.userDeletion, pModifier, lMailTerritory, null);
			eMail.setModifier(pModifier);
			eMail.addParam("recipientName", mailTools.getModifiedDescription(lModifiedUser, pLang));
			eMail.addParam("modifier", mailTools.getModifierDescritpion(pModifier, pLang));
			eMail.addToAddress(mailTools.getToAddress(lModifiedUser.getEmail(), false));
			eMail.setLang(pLang);

			sendMail(eMail, true);
		}
	}

	@Override
	public void notifyRefuseMandate(UserDto pModifier, MandateDto pMandate, String pMessage, String pLang)
			throws SispeaException
	{
		// The SPEA's territory provides both the mail territory and the name that prefixes the
		// subject; the subject text is looked up under the type's subject key with the language
		// code appended.
		TerritoryDto lMailTerritory = territoryService.readTerritory(pMandate.getSpea());
		SispeaMail eMail = new SispeaMail(MailType.userRefuseMandate, pModifier, lMailTerritory, null);
		eMail.setSubject(lMailTerritory.getName() + " : " + serviceMessages.getProperty(eMail.getType().getSubject() + pLang));

		eMail.setModifier(pModifier);
		// Goes to the mandator, with the acting user in copy; the "modifier" parameter describes
		// the mandated user who refused.
		eMail.addParam("recipientName", mailTools.getModifiedDescription(pMandate.getMandator(), pLang));
		eMail.addParam("modifier", mailTools.getModifierDescritpion(pMandate.getMandated(), pLang));
		eMail.addParam("serviceName", lMailTerritory.getName());
		eMail.addParam("message", pMessage);
		eMail.addToAddress(mailTools.getToAddress(pMandate.getMandator().getEmail(), false));
		eMail.addCopyAddress(mailTools.getToAddress(pModifier.getEmail(), false));
		eMail.setLang(pLang);

		sendMail(eMail, true);
	}

	@Override
	public void notifyUserMandated(UserDto pModifier, MandateDto pMandate, String pLang)
			throws SispeaException
	{
		TerritoryDto lMailTerritory = territoryService.readTerritory(pMandate.getSpea());
		// Subject built like the refusal mail; sent to the mandated user, with the "modifier"
		// parameter describing the mandator.
		SispeaMail eMail = new SispeaMail(MailType.userIsMandated, pModifier, lMailTerritory, null);
		eMail.setSubject(lMailTerritory.getName() + " : " + serviceMessages.getProperty(eMail.getType().getSubject() + pLang));

		eMail.setModifier(pModifier);
		eMail.addParam("recipientName", mailTools.getModifiedDescription(pMandate.getMandated(), pLang));
		eMail.addParam("modifier", mailTools.getModifierDescritpion(pMandate.getMandator(), pLang));
		eMail.addParam("serviceName", lMailTerritory.getName());
		eMail.addToAddress(mailTools.getToAddress(pMandate.getMandated().getEmail(), false));
		eMail.setLang(pLang);

		sendMail(eMail, true);

	}

	/**
	 * Sends Sispea's mail
	 *
	 * @param pMail   mail to send
	 * @param pResend set to {@code true} if mail can be resent, {@code false} else
	 * @return {@code true} if mail was correctly sent
	 */
	@Override
	public boolean sendMail(SispeaMail pMail, boolean pResend)
			throws SispeaException
	{
		// The DDT parameters must be set before sending because the mail templates read them;
		// every mail in this service passes through here.
		addDdtParamsIfNeeded(pMail);
		return mailService.send(pMail, pResend);
	}

	/**
	 * Adds the params "ddt", "ddtName", "ddtMail" and "ddtSet" to the mail
	 * when the data of the DDT is available.
	 *
	 * @param pMail
	 * @throws SispeaException
	 */
	private void addDdtParamsIfNeeded(SispeaMail pMail)
			throws SispeaException
	{
		DDTDto lDdt = null;
		// When the mail asks for DDT data: ifPossible takes the mail's territory, falls back to
		// the modifier's, and yields no DDT if neither exists. ddtOfMailTerritory and ddtOfSender
		// require their territory and throw wrongTerritory without it, and ddtOfSender needs a
		// non-null modifier.
		if (pMail.addDdtInfos())
		{
			try
			{
				MailDDTInfoType lDDTInfoType = pMail.getType().getDdtInfoType();

				if (lDDTInfoType == MailDDTInfoType.ifPossible)
				{
					TerritoryDto lTerritory = pMail.getTerritory();
					if (lTerritory == null && pMail.getModifier() != null)
					{
						lTerritory = pMail.getModifier().getTerritory();
					}
					if (lTerritory != null)
					{
						lDdt = referentialService.readAssociatedDdtFromTerritory(lTerritory, pMail.getExercise());
					}
				} else if ((lDDTInfoType == MailDDTInfoType.ddtOfMailTerritory) || (lDDTInfoType == MailDDTInfoType.ddtOfSender))
				{
					TerritoryDto lTerritory;
					if (lDDTInfoType == MailDDTInfoType.ddtOfSender)
					{
						lTerritory = pMail.getModifier().getTerritory();
					} else
					{
						lTerritory = pMail.getTerritory();
					}

					if (lTerritory == null)
					{
						throw new SispeaException("fr.ralrario.sispea.common.contact.error.wrongTerritory");
					}

					lDdt = referentialService.readAssociatedDdtFromTerritory(lTerritory, pMail.getExercise());
				}
			} catch (SispeaException e)
			{
				throw e;
			}

			// When a DDT is found, ddt is added only if it has an address. ddtMail is the
			// modifier's own email when the modifier is a DDT user; otherwise it is the DDT local
			// admins' emails joined with ", ", for example two admins give "a, b". In both
			// branches the modifier must be non-null.
			if (lDdt != null)
			{
				TerritoryDto lDdtTerritory = territoryService.readTerritory(lDdt);
				if (lDdt.getAddress() != null)
				{
					pMail.addParam("ddt", lDdt);
				}
				pMail.addParam("ddtName", lDdtTerritory.getName());

				// If the author (modifier) is a ddt user, so the mail address of the modifier is always joigning in the notification sending
				if (pMail.getModifier().getType() == UserType.DDT)
				{
					pMail.addParam("ddtMail", pMail.getModifier().getEmail());
				} else
				{
					// Else, ddt user's mail addresses are taken
					List<String> lToAdress = getDdtUsersEmails(lDdtTerritory);
					pMail.addParam("ddtMail", StringUtils.join(lToAdress, ", "));
				}
				pMail.addParam("ddtSet", true);

			} else
			{
				pMail.addParam("ddtSet", false);
			}
		} else
		{
			pMail.addParam("ddtSet", false);
		}
	}

	/**
	 * Get the mail addresses of the local admins of the DDT of the given territory
	 *
	 * @param pUserTerritory user's territory
	 * @return returns the ddt's mails addresses list
	 * @throws SispeaException
	 */
	private List<String> getDdtUsersEmails(TerritoryDto pUserTerritory)
			throws SispeaException
	{
		List<String> results = new ArrayList<String>();

		// Searches the DDT territories linked to the given territory for the current exercise.
		// Exactly one pair is needed; zero or several pairs end in wrongDdt. The DDT's local
		// admins are then listed, and only their non-null, non-empty emails are kept.
		List<SearchTerritoryResultDto> lResults = territoryService.search(pUserTerritory.getId(), pUserTerritory.getType(), null, null, TerritoryType.DDT, null, exerciseService.getCurrentExerciseId(), null,
				null, false);
		List<TerritoryPairDto> lPairs = SearchTerritoryResultDto.getPairs(lResults);
		TerritoryDto lDdtTerritory = null;
		if (lPairs.size() == 1)
		{
			lDdtTerritory = lPairs.get(0).getChildTerritory();
		}

		if (lDdtTerritory != null)
		{
			SearchFieldsDto lFilter = new SearchFieldsDto();
			lFilter.getOrderByFields().add(new OrderByFieldDto(OrderByFieldType.ASC, UserOrderByFieldPossibility.defaut.getTableAlias(), UserOrderByFieldPossibility.defaut.getHqlFieldName(),
					UserOrderByFieldPossibility.defaut.getSqlFieldName()));
			List<UserDto> lstUsers = readUsers(lDdtTerritory, true, false, 0, -1, lFilter);

			for (UserDto ddtUser : lstUsers)
			{
				if ((ddtUser.getEmail() != null) && !"".equals(ddtUser.getEmail()))
				{
					results.add(ddtUser.getEmail());
				}
			}
		} else
		{
			throw new SispeaException("fr.ralrario.sispea.common.contact.error.wrongDdt");
		}

		return results;
	}

	/**
	 * @param pUser            the user
	 * @param pSearchUsersInfo the search form
	 * @return the complete list of users
	 * @throws SispeaException
	 */
	@Override
	public List<UserDto> searchUsers(UserDto pUser, UsersFormDto pSearchUsersInfo, boolean pProcessTextFields)
			throws SispeaException
	{
		// A null user territory returns an empty list. Included territory ids are cached on the
		// user's own territory DTO, so later calls with the same DTO skip the expansion.
		// Institutional users see only their own territory, and other users see it plus every
		// included one. Pairs are rebuilt from the cached ids with the current territory as
		// parent, and all matching users are read unpaged.
		List<UserDto> users = new ArrayList<UserDto>();
		List<TerritoryPairDto> lTerritories = null;
		// Get the user territory
		TerritoryDto lCurrentTerritory = pUser.getTerritory();
		if (lCurrentTerritory != null)
		{
			SearchFieldsDto lFilters = pSearchUsersInfo.getFilter().buildQueryFilter(pProcessTextFields);

			// Get the territory searched by the user
			if (lCurrentTerritory.getIncludedTerritoryIds() == null)
			{
				List<Integer> lIds = new ArrayList<Integer>();
				if (pUser.isInstitutionnal())
				{
					if (lCurrentTerritory != null)
					{
						lIds.add(lCurrentTerritory.getId());
						lCurrentTerritory.setIncludedTerritoryIds(lIds);
					}
				} else
				{
					List<SearchTerritoryResultDto> lResult = getPairsIncluded(lCurrentTerritory, true);
					lTerritories = SearchTerritoryResultDto.getPairs(lResult);

					if (lCurrentTerritory != null && lTerritories != null)
					{
						for (TerritoryPairDto lTerritoryPair : lTerritories)
						{
							lIds.add(lTerritoryPair.getChildTerritoryId());
						}
						lCurrentTerritory.setIncludedTerritoryIds(lIds);
					}
				}
			}

			if (lTerritories == null && lCurrentTerritory.getIncludedTerritoryIds() != null)
			{
				lTerritories = new ArrayList<TerritoryPairDto>();
				for (Integer lId : lCurrentTerritory.getIncludedTerritoryIds())
				{
					lTerritories.add(new TerritoryPairDto(lCurrentTerritory.getId(), lId));
				}
			}

			// Start index
			int lStartIndex = 0;
			// Pagination is disabled by default (no pagination)
			int lResultSize = -1;
			// Request in the database
			users = readUsers(lTerritories, false, lStartIndex, lResultSize, lFilters);
		}
		return users;
	}

	@Override
	public void updateLastUploadDateWithCurrentTime(UserDto user) throws SispeaException
	{
		// Stamps the current time and saves through the database-only updateUser, which flushes at
		// once; the directory is not updated.
		Calendar currentTimeCalendar = Calendar.getInstance();
		user.setLastUploadDate(currentTimeCalendar);
		updateUser(user);
	}

	@Override
	public void updateLastDownloadDateWithCurrentTime(UserDto user) throws SispeaException
	{
		// Same as the upload stamp, for the download date: database-only save with an immediate
		// flush.
		Calendar currentTimeCalendar = Calendar.getInstance();
		user.setLastDownloadDate(currentTimeCalendar);
		updateUser(user);
	}
}
