package fr.ralrario.sispea.struts.user.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.PagingDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.service.user.UserType;
import fr.ralrario.sispea.service.user.UsersFormDto;
import fr.ralrario.sispea.struts.AbstractSispeaAction;
import fr.ralrario.sispea.struts.user.bean.UserFormBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Abstract with validation methods used in subclasses
 * 
 */
public abstract class AbstractUserAction extends AbstractSispeaAction {
	
	/**Le Serial UUID.*/
    private static final long serialVersionUID = 1L;

    /** Member attribute for ExerciseService Bean injection. */
    @Autowired
    protected transient ExerciseService exerciseService;
    
    /** user bean.*/
    protected UserFormBean user = new UserFormBean();
    
    /**
     * form dto.
     */
    protected UsersFormDto form;
    
    /**paging.*/
    protected PagingDto paging;
    
    /**
     * checks that user fields are properly filled
     * @param pUser the user
     * @param pCreating boolean indicating that we are creating a new user
     * @throws SispeaException 
     * @return UserFormBean user with valid fields
     */
    public UserFormBean validateUser(UserFormBean pUser, boolean pCreating) throws SispeaException {

        // Checks run in a fixed order and the first failure throws a SispeaException holding a
        // message key.
        if(pUser == null) {
            throw new SispeaException("fr.ralrario.sispea.struts.user.action.UserAction.errors.noUser");                     
        }
        if(pUser.getLogin() == null || "".equals(pUser.getLogin())) {
            throw new SispeaException("fr.ralrario.sispea.struts.user.action.UserAction.errors.noLogin");                     
        }
        if(pUser.getLogin() == null || "".equals(pUser.getLogin())) {
            throw new SispeaException("fr.ralrario.sispea.struts.user.action.UserAction.errors.noLogin");                     
        }
        
        // Trimming runs before the existence lookup, so the lookup uses the trimmed login.
        pUser.trim();
        // check that this user doesn't already exist
        if(pCreating) {
            // On creation any existing login conflicts; on update only a changed login is checked,
            // since the unchanged one is the user's own.
            if(userService.userExists(pUser.getLogin())) {
                throw new SispeaException("fr.ralrario.sispea.struts.user.action.UserAction.errors.existingLogin");
            }
        } else {
            // maybe: we are updating
            if(user.loginChanged() && userService.userExists(pUser.getLogin())) {
                // login modified and this user already exists
                throw new SispeaException("fr.ralrario.sispea.struts.user.action.UserAction.errors.existingLogin");
            }
        }
        
        // 2. territory
        if(pUser.getTerritory() == null && pUser.getForm() == pUser.getUserFormId()) {
            // no territory given while editing the user:
            // keep the former territory
            String lLogin = pUser.getLogin();
            // After a login change the stored record is still under the old login, so it is read
            // by that one.
            if(user.loginChanged()) {
                // user modified his login : look for the old login
                lLogin = pUser.getOldLogin();
            }
            // The former territory is kept only when the stored user has one; otherwise it stays
            // null.
            UserDto lUser = userService.readUser(lLogin);
            if(lUser != null && lUser.getTerritory() != null) {
                pUser.setTerritory(lUser.getTerritory());
            }
        } else {        	
            if(pUser.getTerritory() != null && pUser.getTerritory().getId() != null){
                // The submitted territory is replaced by the full record read by its id.
                pUser.setTerritory(territoryService.readTerritory(pUser.getTerritory().getId()));
            }
        }
        
        // 3. password
        if(pUser.getForm() == pUser.getIdsFormId() && (pUser.getPassWordNew() == null || pUser.getPassWordNew().length() == 0)) {
            // On the identifiers form a new password is mandatory; elsewhere an empty one means
            // the password is left unchanged.
            throw new SispeaException("fr.ralrario.sispea.struts.user.action.UserAction.errors.pwdRequiered");                     
        }
        if(pUser.getPassWordNew() != null && pUser.getPassWordNew().length() != 0) {
            if(pUser.getPassWordConfirm() == null || pUser.getPassWordConfirm().length() == 0) {
                throw new SispeaException("fr.ralrario.sispea.struts.user.action.UserAction.errors.noPwdConfirmation");
            }
            if(!pUser.getPassWordConfirm().equals(pUser.getPassWordNew())) {
                throw new SispeaException("fr.ralrario.sispea.struts.user.action.UserAction.errors.pwdConfirmNotEqual");
            }
            // The password is set only after the confirmation matches the new value.
            pUser.setPassWord(pUser.getPassWordNew());
        }
        // 4. type
        if(pUser.getType() == null) {
        	throw new SispeaException("fr.ralrario.sispea.struts.user.action.UserAction.errors.noType");                     
        }
        
 		// territory
        TerritoryDto lUserTerritory = pUser.getTerritory();
        
		if(pUser.getForm() != pUser.getCreationFormId() && lUserTerritory != null && lUserTerritory.getType() != pUser.getType().getTerritoryTypeExpected()) {
			// Si on est en modification et que le territoire existant ne correspond pas
			// a la category d'utilisateur, on le supprime pour en ressaisir un correct
			pUser.setTerritory(null);
		}
		
		// This runs after the mismatch check, so a general admin always ends with the virtual
		// territory, whatever was entered.
		if(pUser.isGeneralAdmin()) {
			// super virtual territory to certify that this user is super-admin
			pUser.setTerritory(TerritoryDto.getSuperVirtualTerritory());
		}

		//Validité utilisateur
		if (!user.isPermanent()){
			try{
		 		Calendar lCal = Calendar.getInstance();
				// Fields are set leniently, then leniency is turned off so getTime() throws for an
				// out-of-range date, such as day 31 of month 2; any exception becomes wrongDate.
				lCal.setLenient(true);
				lCal.set(Calendar.DAY_OF_MONTH,user.getValidityEndDateDay() );
				// Calendar months start at 0, so month 3 from the form becomes 2.
				lCal.set(Calendar.MONTH,user.getValidityEndDateMonth() - 1 );	
				lCal.set(Calendar.YEAR,user.getValidityEndDateYear() );
				// Time is fixed at 01:00:00; milliseconds keep the value taken from getInstance().
				lCal.set(Calendar.HOUR_OF_DAY,1 );
				lCal.set(Calendar.MINUTE,0 );
				lCal.set(Calendar.SECOND,0 );
								
				lCal.setLenient(false);
				lCal.getTime();
				user.setValidityEndDate(lCal);				
			} catch (Exception lE) {
				throw new SispeaException("fr.ralrario.sispea.struts.user.action.UpdateUserDatesAction.errors.wrongDate",lE);				
			}			
		}
		
		/* Valide adresse mail*/
		Pattern p = Pattern.compile( "[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?", Pattern.CASE_INSENSITIVE );
		// The pattern ignores letter case and matches() needs the whole string to fit.
		Matcher m = p.matcher( user.getEmail() );
		if (!m.matches())
		{
			throw new SispeaException("fr.ralrario.sispea.struts.user.action.UserAction.errors.noValidEmail"); 		}


        return pUser;
    }
    
    /** Gets the "submit" field value and selects the concerned form.*/
    public void setForm() {
    	// le champ submit determine quelle action l'utilisateur a effectué
        // (affectation de fiche, édition, etc etc. )
        if(getSubmitValue() == null) {
        	// Edit territory and add territory both select the territory form; an unrecognised
        	// submit value leaves the form unchanged.
        	user.setForm(user.getNoFormId());
        } else if(getSubmitValue().equals(getText("fr.ralrario.sispea.jsp.user.showUser.btnEdit"))) {
            // affichage modification des informations de l'utilisateur
            user.setForm(user.getUserFormId());
        } else if(getSubmitValue().equals(getText("fr.ralrario.sispea.jsp.user.showUser.btnEditConnexionIds"))) {
                // affichage de la modification des identifiants de l'utilisateur
            user.setForm(user.getIdsFormId());
        } else if(getSubmitValue().equals(getText("fr.ralrario.sispea.jsp.user.showUser.btnEditTerritory"))) {
                // affichage de la modification du territoire de l'utilisateur
            user.setForm(user.getTerritoryFormId());
        } else if(getSubmitValue().equals(getText("fr.ralrario.sispea.jsp.user.showUser.btnEditDate"))) {
                // affichage de la modification des dates de validité des droits de l'utilisateur
            user.setForm(user.getDateFormId());
        } else if(getSubmitValue().equals(getText("fr.ralrario.sispea.jsp.user.showUser.btnAddTerritory"))) {
                // ajout du territoire de l'utilisateur
            user.setForm(user.getTerritoryFormId());
        } 
    }
    
    /**
     * A message "corruption" must be displayed to the user
     */
    public void checkUserCorruption() {
    	if(user != null && user.isCorrupted()) {
    		// The corruption key is resolved with an empty default, so an unknown key shows as
    		// empty text.
    		String[] lParams = {user.getLogin(), getText(user.getCorruptionMessage(), "")};
    		addActionError(getText("fr.ralrario.sispea.jsp.user.showUsers.corrution", lParams));
    	}
    }
    
    /**
     * Identifie que l'on tente de se modifier soi-même.
     * 
     * @return Vrai si nous sommes dans le cas où l'utilisateur se modifie.
     */
    public Boolean editingProfile(){
    	
		UserDto lSessionUser = getSispeaSession().getUser();
		
		final String lTestLogin;
		// After a login change the old login is compared, since that is the one the user was
		// stored under.
		if(!user.loginChanged()) {
			// Cas normal
			lTestLogin = user.getLogin();				
		} else {
			// user modified his login : look for the old login
			lTestLogin = user.getOldLogin();
		}
		
		// False when the tested login is null.
		Boolean lRes = ( lTestLogin != null &&  lTestLogin.equals(lSessionUser.getLogin()) );
		
		return lRes;            
	}
    
    /**
     * Gives the current time to the lastUpdate date 
     * Must be called every time we are editing a user
     */
    protected void updateLastUpdateDateWithCurrentTime() {
    	Calendar currentTimeCalendar = Calendar.getInstance();
    	user.setLastUpdateDate(currentTimeCalendar);
    }
    
    /**
     * Indique le droit de voir ou editer le type dans la vue.
     * 
     * @return Vrai si l'utilisateur a le droit sur le type.
     */
    public Boolean getCanEditType(){
    	 Boolean lRes = false;
    	 
    	 // Users editing their own profile never edit the type; on creation the type is editable
    	 // only while unset or Anonym.
    	 if(!editingProfile()){
    		 if(user.getForm() == user.getUserFormId()){
    			 lRes = true;
    		 }else if(user.getForm() == user.getCreationFormId()){
    			 lRes = ( user.getType() == null || user.getType() == UserType.Anonym );
    		 }else{
    			 lRes = false;
    		 }
    	 }
    	 
    	 return lRes;
    }
    
    /** Getter for property 'user'.
     * @return Value for property 'user'.
     */
    public UserFormBean getUser() {
        return user;
    }
    
    /**
     * Retourner les types d'utilisateur possibles selon le type de l'utilisateur connecté.
     * @return les types disponibles, indexés par nom, avec leur libellé
     */
    public Map<String, String> getUserTypes() {
    	
    	// A HashMap gives the entries no defined order.
    	HashMap<String, String> lRes = new HashMap<String, String>();
    	
    	UserDto lCurrentUser = getSispeaSession().getUser();

    	if(lCurrentUser != null) {
    		// Only types included in the connected user's type and marked available are offered;
    		// with no connected user the map is empty.
    		for (UserType lUserType : lCurrentUser.getType().getIncludedTypes()) {
    			if(lUserType.isAvailable()) {
    				lRes.put(lUserType.name(), getText(lUserType.getLabelKey()));
    			}
    		}
    	}
    	
    	return lRes;
    }

	public UsersFormDto getForm() {
		return form;
	}

	public void setForm(UsersFormDto pForm) {
		this.form = pForm;
	}

    /**
     * @return the paging
     */
    public PagingDto getPaging() {
        return paging;
    }

    /**
     * @param pPaging the paging to set
     */
    public void setPaging(PagingDto pPaging) {
        this.paging = pPaging;
    }
}
