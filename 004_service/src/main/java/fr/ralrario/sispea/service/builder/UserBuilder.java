package fr.ralrario.sispea.service.builder;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Mandate;
import fr.ralrario.sispea.mapping.MandateId;
import fr.ralrario.sispea.mapping.Person;
import fr.ralrario.sispea.mapping.Spea;
import fr.ralrario.sispea.mapping.Territory;
import fr.ralrario.sispea.mapping.dao.MandateDao;
import fr.ralrario.sispea.mapping.dao.PersonDao;
import fr.ralrario.sispea.mapping.dao.SpeaDao;
import fr.ralrario.sispea.mapping.dao.TerritoryDao;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.user.MandateDto;
import fr.ralrario.sispea.service.user.MandateIdsDto;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.service.user.UserType;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Users builder.
 */
public class UserBuilder {

	/**
	 * Data builder.
	 */
	@Autowired
	protected ReferentialBuilder builder;

	/**
	 * Person DAO.
	 */
	@Autowired
	protected PersonDao personDao;

	@Autowired
	protected TerritoryDao territoryDao;
	
	@Autowired
	protected MandateDao mandateDao;
	
	/**
	 * SPEA DAO.
	 */
	@Autowired
	protected SpeaDao speaDao;
	
	/**
	 * Builds user from the data model.
	 * 
	 * @param pDaoPerson Data model.
	 * @param pUserToConsolidate DTO to use as default values.
	 * @return Built user.
	 * @throws SispeaException Application error.
	 */
	public UserDto build(Person pDaoPerson, UserDto pUserToConsolidate) throws SispeaException {
		// When a DTO is passed in, it is filled in place and returned, so fields not set below
		// keep their previous values. With a null person, the given DTO is returned untouched, and
		// it may itself be null.
		UserDto userToBuild = pUserToConsolidate;
		if (pDaoPerson != null) {
			if (userToBuild == null) {
				userToBuild = new UserDto();
			}
			// Dates become Calendars in the default time zone. A null date clears the DTO value
			// instead of keeping the old one.
			if (pDaoPerson.getDateEnd() == null) {
				userToBuild.setValidityEndDate(null);
			} else {
				Calendar lCal = Calendar.getInstance();
				lCal.setTime(pDaoPerson.getDateEnd()); 
				userToBuild.setValidityEndDate(lCal);
			}
			if (pDaoPerson.getDateLastConnection() == null) {
				userToBuild.setLastConnectionDate(null);
			} else {
				Calendar lCal = Calendar.getInstance();
				lCal.setTime(pDaoPerson.getDateLastConnection()); 
				userToBuild.setLastConnectionDate(lCal);
			}
			userToBuild.setGspId(pDaoPerson.getIdGspPerson());
			userToBuild.setId(pDaoPerson.getIdUser());
			userToBuild.setLogin(pDaoPerson.getLoginPerson());
			userToBuild.setDdtGspId(pDaoPerson.getIdGspDdafPerson());
			userToBuild.setType(build(pDaoPerson.getTypePerson()));
			// Any non-zero value counts as true here. The rights below additionally read null as
			// false.
			userToBuild.setPermanent(pDaoPerson.getPermanent() != 0);
			userToBuild.setMandatable(pDaoPerson.getMandatable() != 0);
			userToBuild.setLocalAdmin(pDaoPerson.getLocalAdmin() != 0);
			// Null and zero both mean no right; any other value grants it.
			if (pDaoPerson.getEditRight() == null || pDaoPerson.getEditRight() == 0) {
				userToBuild.setEditor(false);
			} else {
				userToBuild.setEditor(true);
			}
			if (pDaoPerson.getCheckRight() == null || pDaoPerson.getCheckRight() == 0) {
				userToBuild.setChecker(false);
			} else {
				userToBuild.setChecker(true);
			}
			if (pDaoPerson.getPublishRight() == null || pDaoPerson.getPublishRight() == 0) {
				userToBuild.setPublisher(false);
			} else {
				userToBuild.setPublisher(true);
			}
			if (pDaoPerson.getSuspended() == null || pDaoPerson.getSuspended() == 0) {
				userToBuild.setSuspended(false);
			} else {
				userToBuild.setSuspended(true);
			}
			if (pDaoPerson.getDateLastDownload() == null) {
				userToBuild.setLastDownloadDate(null);
			} else {
				Calendar lCal = Calendar.getInstance();
				lCal.setTime(pDaoPerson.getDateLastDownload()); 
				userToBuild.setLastDownloadDate(lCal);
			}
			if (pDaoPerson.getDateLastUpload() == null) {
				userToBuild.setLastUploadDate(null);
			} else {
				Calendar lCal = Calendar.getInstance();
				lCal.setTime(pDaoPerson.getDateLastUpload()); 
				userToBuild.setLastUploadDate(lCal);
			}
			if (pDaoPerson.getDateLastUpdate() == null) {
				userToBuild.setLastUpdateDate(null);
			} else {
				Calendar lCal = Calendar.getInstance();
				lCal.setTime(pDaoPerson.getDateLastUpdate()); 
				userToBuild.setLastUpdateDate(lCal);
			}
			// A person without a territory clears any territory the passed DTO already held.
			if (pDaoPerson.getTerritory() != null) {
				userToBuild.setTerritory(builder.build(pDaoPerson.getTerritory(), true));
			} else {
				userToBuild.setTerritory(null);
			}
		}
		return userToBuild;
	}
	
	/**
	 * Builds the user type.
	 * 
	 * @param pDbUserTypeId ID type in the data model.
	 * @return Built user type.
	 */
	public UserType build(Integer pDbUserTypeId) {
		// Null, or an id that parseFromDbId maps to null, falls back to Anonym, so the result is
		// never null.
		UserType lRes = null;
		if (pDbUserTypeId != null) {
			lRes = UserType.parseFromDbId(pDbUserTypeId);
		}
		if (lRes == null) {
			lRes = UserType.Anonym; 
		}
		return lRes;
	}
	
	/**
	 * Build mandates with only technical IDs.
	 * 
	 * @param pDaoMandate Data model mandate.
	 * @return Built mandate.
	 * @throws SispeaException Application error.
	 */
	public MandateDto buildMinimum(Mandate pDaoMandate) throws SispeaException {
		// Only the composite id is copied; the users and the SPEA are left unset.
		MandateDto lRes = null;
		if (pDaoMandate != null) {
			lRes = new MandateDto();	
			MandateIdsDto lIds = new MandateIdsDto();
			// IdUser is the mandated user and PerIdUser the mandator, matching the order used when
			// a MandateId is built.
			lIds.setMandatedId(pDaoMandate.getId().getIdUser());
			lIds.setMandatorId(pDaoMandate.getId().getPerIdUser());
			lIds.setSpeaId(pDaoMandate.getId().getIdOrganism());
			lRes.setIds(lIds);
		}
		return lRes;
	}
	
	/**
	 * Fully builds the mandate.
	 * 
	 * @param pDaoMandate Data model mandate to build.
	 * @param lMandatedPerson Mandated user to build.
	 * @param lMandatorPerson Mandator user to build.
	 * @return Built mandate.
	 * @throws SispeaException Application error.
	 */
	public MandateDto build(Mandate pDaoMandate,
			Person lMandatedPerson,
			Person lMandatorPerson, 
			UserDto pLDAPMandated,
			UserDto pLDAPMandator) throws SispeaException {
		MandateDto lRes = null;
		if (pDaoMandate != null) {
			lRes = new MandateDto();	
			// Each LDAP DTO is the base that build(Person, UserDto) completes; with a null person
			// it is returned as is.
			lRes.setMandated(build(lMandatedPerson, pLDAPMandated));
			lRes.setMandator(build(lMandatorPerson, pLDAPMandator));
			lRes.setSpea(builder.build(pDaoMandate.getSpea(), true));
			// A missing publish flag means no publish right.
			if (pDaoMandate.getCanpublish() == null) {
				lRes.setCanPublish(false);
			} else {
				lRes.setCanPublish(NumberUtils.numberToBoolean(pDaoMandate.getCanpublish().intValue()));
			}
		}
		return lRes;
	}
	
	/**
	 * Reports an user DTO in the data model.
	 * 
	 * @param pUser User to update.
	 * @param pLoadFromOldLogin Load from old or new login.
	 * @return Updated data model user.
	 * @throws SispeaException Application error.
	 */
	public Person map(UserDto pUser, Boolean pLoadFromOldLogin) throws SispeaException {

		// When renaming, loading by the old login finds the stored person before its login is
		// overwritten below. pLoadFromOldLogin must not be null.
		String pLoginToLoad = pUser.getLogin();
		if (pLoadFromOldLogin) {
			pLoginToLoad = pUser.getOldLogin();
		}
		Person lPers = personDao.findByLogin(pLoginToLoad);
		
		// With no match, a new person is filled in, so this also serves for creation.
		if (lPers == null) {
			lPers = new Person();
		}
		if (pUser.getValidityEndDate() != null) {
			lPers.setDateEnd(pUser.getValidityEndDate().getTime());
		} else {
			lPers.setDateEnd(null);
		}
		lPers.setIdGspPerson(pUser.getGspId());
		// A null DTO id keeps the id of the loaded person.
		if (pUser.getId()  != null) {
			lPers.setIdUser(pUser.getId());
		}
		lPers.setLoginPerson(pUser.getLogin());
		lPers.setIdGspDdafPerson(pUser.getDdtGspId());
		// Booleans are stored as shorts, 1 for true and 0 for false.
		short lPermanent = 0;
		if (pUser.isPermanent()) {
			lPermanent = 1;
		}
		lPers.setPermanent(lPermanent);
		short lMandatable = 0;
		if (pUser.getMandatable()) {
			lMandatable = 1;
		}
		lPers.setMandatable(lMandatable);
		short lLocalAdmin = 0;
		if (pUser.getLocalAdmin()) {
			lLocalAdmin = 1;
		}
		lPers.setLocalAdmin(lLocalAdmin);
		short lEditor = 0;
		if (pUser.getEditor()) {
			lEditor = 1;
		}
		lPers.setEditRight(lEditor);
		short checker = 0;
		if (pUser.getChecker()) {
			checker = 1;
		}
		lPers.setCheckRight(checker);
		short lPublisher = 0;
		if (pUser.getPublisher()) {
			lPublisher = 1;
		}
		lPers.setPublishRight(lPublisher);    	
		lPers.setSuspended(NumberUtils.booleanToInteger(pUser.isSuspended()).shortValue());
		// Unlike the validity end date, a null territory, type or last download, upload or update
		// date leaves the stored value untouched.
		if (pUser.getTerritory() != null) {
			lPers.setTerritory(territoryDao.findById(pUser.getTerritory().getId()));
		}
		if (pUser.getType() != null) {
			lPers.setTypePerson(pUser.getType().getId());
		}
		if (pUser.getLastDownloadDate() != null) {
			lPers.setDateLastDownload(pUser.getLastDownloadDate().getTime());
		}
		if (pUser.getLastUploadDate() != null) {
			lPers.setDateLastUpload(pUser.getLastUploadDate().getTime());
		}
		if (pUser.getLastUpdateDate() != null) {
			lPers.setDateLastUpdate(pUser.getLastUpdateDate().getTime());
		}
		
		return lPers;
	}
	
	/**
	 * Updates dates of a user from the data model.
	 *  
	 * @param pUserLogin User login.
	 * @param pPermanentUser User permanent condition.
	 * @param pUserValdityEndDate User validity end date.
	 * @param pLastConnectionDate User connexion date.
	 * @return Data model user.
	 * @throws SispeaException Application error.
	 */
	public Person mapDates(String pUserLogin,
			Boolean pPermanentUser,
			Date pUserValdityEndDate,
			Date pLastConnectionDate) throws SispeaException {
		Person lPers = personDao.findByLogin(pUserLogin);
		if (lPers == null) {
			throw new SispeaException("fr.ralrario.sispea.service.user.UserBuilder.errors.wrongLogin");
		}			
		short lPermanent = 0;
		// pPermanentUser must not be null. It decides both the flag and whether the end date is
		// kept.
		if (pPermanentUser) {
			lPermanent = 1;
		}
		lPers.setPermanent(lPermanent);
		if (pPermanentUser) { /* The validity end date is set to NULL if the user is permanent */
			lPers.setDateEnd(null);
		} else {
			lPers.setDateEnd(pUserValdityEndDate);
		}
		lPers.setDateLastConnection(pLastConnectionDate);
		return lPers;
	}
	
	/**
	 * Updates a user in the data model.
	 * 
	 * @param pUserLogin User to update.
	 * @param pUserType New type.
	 * @return Updated data model user.
	 * @throws SispeaException Application error.
	 */
	public Person mapType(String pUserLogin, Integer pUserType) throws SispeaException {
		// The type id is stored as given, with no check against UserType; null is stored too.
		Person lPers = personDao.findByLogin(pUserLogin);
		if (lPers == null) {
			throw new SispeaException("fr.ralrario.sispea.service.user.UserBuilder.errors.wrongLogin");
		}					
		lPers.setTypePerson(pUserType);
		return lPers;
	}	
	
	/**
	 * Updates a user in the data model.
	 * 
	 * @param pUserLogin User to update.
	 * @param pTerritory New territory.
	 * @return Updated data model user.
	 * @throws SispeaException Application error.
	 */
	public Person mapTerritory(String pUserLogin, TerritoryDto pTerritory) throws SispeaException {
		Person lPers = personDao.findByLogin(pUserLogin);
		if (lPers == null) {
			throw new SispeaException("fr.ralrario.sispea.service.user.UserBuilder.errors.wrongLogin");
		}
		// A null territory leaves the current one in place; this method never clears it.
		if (pTerritory != null) {
			Territory pDbTerritory = territoryDao.findById(pTerritory.getId());
			lPers.setTerritory(pDbTerritory);
		}
		return lPers;
	}	
	
	/**
	 * Returns an ID for a mandate.
	 * 
	 * @param pMandatedId Mandated user ID.
	 * @param pSpeaId Mandated organisation ID.
	 * @param pMandatorId Mandator user ID.
	 * @return Mandate ID.
	 */
	public MandateId mapMandateId(Integer pMandatedId, Integer pSpeaId, Integer pMandatorId) {
		// Returns null unless all three ids are given. The argument order is mandated, SPEA,
		// mandator, as MandateId takes them.
		MandateId lRes = null;
		if (pMandatedId != null && pSpeaId != null && pMandatorId != null) {
			lRes = new MandateId(pMandatedId, pSpeaId, pMandatorId);
		}
		return lRes;
	}
	
	/**
	 * Returns a mandate.
	 * 
	 * @param pMandatedLogin Mandated user login.
	 * @param pSpeaId Mandated organisation ID.
	 * @param pMandatorLogin Mandator user login.
	 * @param pCanPublish Right to publish for the mandated user.
	 * @return Built mandate.
	 * @throws SispeaException Application error.
	 */
	public Mandate mapMandate(String pMandatedLogin,
			Integer pSpeaId,
			String pMandatorLogin,
			boolean pCanPublish) throws SispeaException {
		Person lMandated = null;
		Person lMandator = null;
		// The SPEA is checked first, so a missing SPEA is reported even when the users are missing
		// as well.
		Spea lSpea = speaDao.findById(pSpeaId);
		if (lSpea == null) {
			throw new SispeaException(pSpeaId + " : spea do not exists");
		}
		/* Finding existing mandates */
		Mandate lMandate = null;
		
		// At most one mandate may match. A single match is reused and updated, so repeated calls
		// do not create duplicates.
		List<Object[]> lMandates = mandateDao.findByParams(pMandatedLogin, pSpeaId, pMandatorLogin, true, -1, -1, null);
		if (lMandates.size() > 1) {
			throw new SispeaException("found more than on mandate with params " + pMandatedLogin + ", " + pSpeaId + ", " + pMandatorLogin);
		}
		if (lMandates.size() == 1) {
			// Each row holds the mandate, then the mandated person, then the mandator.
			Object[] lObjects = lMandates.get(0);
			lMandate = (Mandate) lObjects[0];
			lMandated = (Person) lObjects[1];
			lMandator = (Person) lObjects[2];
		}
		
		if (lMandate == null) {
			// Users are looked up only when creating a mandate. The new id combines their user ids
			// with the SPEA id.
			lMandated = personDao.findByLogin(pMandatedLogin);
			if (lMandated == null) {
				throw new SispeaException(pMandatedLogin + " : mandated user do not exists");
			}
			lMandator = personDao.findByLogin(pMandatorLogin);
			if (lMandator == null) {
				throw new SispeaException(pMandatorLogin + " : mandator user do not exists");
			}
			lMandate = new Mandate();
			lMandate.setId(new MandateId(lMandated.getIdUser(), pSpeaId, lMandator.getIdUser()));
		}
		// These are set on both found and new mandates, so the publish right is overwritten on
		// every call.
		lMandate.setPersonByIdUser(lMandated);
		lMandate.setPersonByPerIdUser(lMandator);
		lMandate.setSpea(lSpea);
		lMandate.setCanpublish(NumberUtils.booleanToInteger(pCanPublish));
		return lMandate;
	}
}
