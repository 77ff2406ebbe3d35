/*
 * Holds a user form's data on top of the inherited user record. It adds a new password and its
 * confirmation, a deletion flag, a code for the active form section, and the validity end date
 * split into day, month and year. The date getters read the inherited validity end date when one
 * is set and fall back to the separately stored parts otherwise, while the list getters supply the
 * choices for each part. trim and the two change checks work on the inherited and added text
 * fields.
 */
package fr.ralrario.sispea.struts.user.bean;

import fr.ralrario.sispea.service.user.UserDto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class UserFormBean extends UserDto {
	/**
	 * Section codes 0 to 5; form starts at noFormId, and the instance getters below return each
	 * code.
	 */
	protected static final int noFormId = 0;

	protected static final int userFormId = 1;

	protected static final int territoryFormId = 2;
	
	protected static final int dateFormId = 3;
	
	protected static final int creationFormId = 4;
	
	protected static final int idsFormId = 5;

	
	private static final long serialVersionUID = 1L;

	/**
	 * First year offered by getDateYears and the default year of the validity end date.
	 */
	private static final Integer DEFAULT_VALIDITY_END_DATE_YEAR = 2009;
	
	private static final Integer DEFAULT_DAYS_NUMBER = 31;
	
	private static final Integer DEFAULT_MONTH_NUMBER = 12;
	
	/**
	 * Number of years offered after the first one, so getDateYears spans 2009 to 2029 inclusive,
	 * 21 entries.
	 */
	private static final Integer DEFAULT_YEAR_NUMBER = 20;
	
	/**
	 * Holds the active section code; setForm accepts any int without checking it against the
	 * constants.
	 */
	protected int form = noFormId;

	protected String passWordNew = null;

	protected String passWordConfirm = null;

	protected Boolean toDelete = null;

	/**
	 * These parts are read only when the inherited validity end date is null; their defaults give
	 * 1 January 2009.
	 */
	protected Integer validityEndDateDay = 1;

	protected Integer validityEndDateMonth = 1;

	protected Integer validityEndDateYear = DEFAULT_VALIDITY_END_DATE_YEAR;

	public UserFormBean() {
	}

	public UserFormBean(UserDto pUser) {
		super(pUser);
	}

	/**
	 * Enleve les espaces en debut et fin de chaque champ
	 */
	public void trim() {
		// Each field is trimmed only when non-null, so null fields stay null; the old email is not
		// among the trimmed fields.
		if (getEmail() != null)
			setEmail(getEmail().trim());
		if (getFirstName() != null)
			setFirstName(getFirstName().trim());
		if (getLogin() != null)
			setLogin(getLogin().trim());
		if (getName() != null)
			setName(getName().trim());
		if (getOldLogin() != null)
			setOldLogin(getOldLogin().trim());
		if (getOldPassWord() != null)
			setOldPassWord(getOldPassWord().trim());
		if (getPassWord() != null)
			setPassWord(getPassWord().trim());
		if (getPassWordConfirm() != null)
			setPassWordConfirm(getPassWordConfirm().trim());
		if (getPassWordNew() != null)
			setPassWordNew(getPassWordNew().trim());
	}
	
	/**
	 * Regarde si le login a change
	 * 
	 * @return true si le login a change
	 */
	public Boolean loginChanged() {
		// A change is reported only when an old login was recorded: a null or empty old login
		// gives false, while old "bob" and current null give true, since equals on null is false.
		Boolean lRes = false;
		String lCurrentLogin = getLogin();
		String lOldLogin = getOldLogin();
		if (lOldLogin != null && lOldLogin.length() > 0 && !lOldLogin.equals(lCurrentLogin)) {
			lRes = true;
		}
		return lRes;
	}
	
	/**
	 * regarde si l'email a change
	 * 
	 * @return true si l'email a change
	 */
	public Boolean eMailChanged() {
		// Same rule as loginChanged, applied to the old and current email.
		Boolean lRes = false;
		String lCurrentEmail = getEmail();
		String lOldEmail = getOldEmail();
		
		if (lOldEmail != null && lOldEmail.length() > 0 && !lOldEmail.equals(lCurrentEmail)) {
			lRes = true;
		}
		
		return lRes;
	}

	/**
	 * Retourne la liste des jours
	 * 
	 * @return liste des jours
	 */
	public List<Integer> getDateDays() {
		// Always the 31 values 1 to 31, whatever month or year is chosen.
		List<Integer> lRes = new ArrayList<Integer>();

		int i = 1;
		while (i <= DEFAULT_DAYS_NUMBER) {
			lRes.add(i);
			i++;
		}

		Collections.sort(lRes);
		return lRes;
	}

	/**
	 * Retourne la liste des mois
	 * 
	 * @return liste des mois
	 */
	public List<Integer> getDateMonth() {
		List<Integer> lRes = new ArrayList<Integer>();

		int i = 1;
		while (i <= DEFAULT_MONTH_NUMBER) {
			lRes.add(i);
			i++;
		}

		Collections.sort(lRes);
		return lRes;
	}

	/**
	 * Retourne la liste des annee
	 * 
	 * @return liste des annee
	 */
	public List<Integer> getDateYears() {
		List<Integer> lRes = new ArrayList<Integer>();

		// Both bounds are inclusive: 2009 up to 2009 + 20.
		int i = DEFAULT_VALIDITY_END_DATE_YEAR;
		while (i <= DEFAULT_VALIDITY_END_DATE_YEAR + DEFAULT_YEAR_NUMBER) {
			lRes.add(i);
			i++;
		}

		Collections.sort(lRes);
		return lRes;
	}
	
	public String getPassWordNew() {
		return passWordNew;
	}

	public void setPassWordNew(String pPassWordNew) {
		passWordNew = pPassWordNew;
	}

	public String getPassWordConfirm() {
		return passWordConfirm;
	}

	public void setPassWordConfirm(String pPassWordConfirm) {
		passWordConfirm = pPassWordConfirm;
	}

	public Boolean getToDelete() {
		return toDelete;
	}
	
	public void setToDelete(Boolean pToDelete) {
		toDelete = pToDelete;
	}
	
	public int getForm() {
		return form;
	}

	public void setForm(int pForm) {
		form = pForm;
	}

	public int getNoFormId() {
		return noFormId;
	}

	/**
	 * @return the userForm
	 */
	public int getUserFormId() {
		return userFormId;
	}
	
	/**
	 * @return the idsForm
	 */
	public int getIdsFormId() {
		return idsFormId;
	}

	/**
	 * @return the territoryForm
	 */
	public int getTerritoryFormId() {
		return territoryFormId;
	}

	public int getDateFormId() {
		return dateFormId;
	}

	/**
	 * @return the creationForm
	 */
	public int getCreationFormId() {
		return creationFormId;
	}

	public Integer getValidityEndDateDay() {
		Integer lRes = validityEndDateDay;
		// When the inherited date is set, it overrides any value given to setValidityEndDateDay.
		if (getValidityEndDate() != null) {
			lRes = getValidityEndDate().get(Calendar.DAY_OF_MONTH);
		}
		return lRes;
	}

	public void setValidityEndDateDay(Integer pValidityEndDateDay) {
		// Stores the part only; it is read back only while the inherited validity end date is
		// null.
		validityEndDateDay = pValidityEndDateDay;
	}

	public Integer getValidityEndDateMonth() {
		Integer lRes = validityEndDateMonth;
		if (getValidityEndDate() != null) {
			// Calendar.MONTH counts from 0, so a January date gives 0, and the increment turns it
			// into 1 to match the 1 to 12 values of getDateMonth.
			lRes = getValidityEndDate().get(Calendar.MONTH);
			lRes++;
		}
		return lRes;
	}

	public void setValidityEndDateMonth(Integer pValidityEndDateMonth) {
		validityEndDateMonth = pValidityEndDateMonth;
	}

	public Integer getValidityEndDateYear() {
		Integer lRes = validityEndDateYear;
		if (getValidityEndDate() != null) {
			lRes = getValidityEndDate().get(Calendar.YEAR);
		}
		return lRes;
	}
	
	public void setValidityEndDateYear(Integer pValidityEndDateYear) {
		validityEndDateYear = pValidityEndDateYear;
	}
}
