/*
 * Changes the territory of the edited user. The connected user must hold the EditUser right and
 * have a territory. The user service then gets the login, the posted territory id, that territory
 * and the current exercise id. The user is reloaded afterwards, and the page gets a success
 * message or the service error.
 */
package fr.ralrario.sispea.struts.user.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.struts.user.bean.UserFormBean;

import org.apache.log4j.Logger;

public class UpdateUserTerritoryAction extends AbstractUserAction {

    /** Version. */
    private static final long serialVersionUID = 1L;

    /**
     * Logger.
     */
    private static final Logger logger = Logger.getLogger(AbstractUserAction.class);
    
    /**
     * id for the associated territory if any.
     */
    protected String territoryId;

    /**
     * {@inheritDoc}
     */
    @Override
    protected String doExecute() throws Exception {

        if (logger.isDebugEnabled()) {
            logger.debug(getText("fr.ralrario.sispea.struts.user.action.UpdateUserTerritoryAction.debug.doExecute"));
        }

        String lRes = SUCCESS;
        
		openMenu("fr.ralrario.sispea.common.menu.title.seeUser");

        // A missing right or territory aborts the action by throwing, unlike a service failure,
        // which only returns INPUT.
        if (!checkUserRight(Right.EditUser)) {
            throw new SispeaException("fr.ralrario.sispea.autentication.notAllowed");
        }

        TerritoryDto lCurrentTerritory = getCurrentUserTerritory();

        if (lCurrentTerritory == null) {
            throw new SispeaException("fr.ralrario.sispea.autentication.notAllowed");
        }
        
        // territoryId is a string set through setTerritoryId. Integer.valueOf turns "12" into 12,
        // but throws NumberFormatException on null or text such as "abc", before any service call.
        Integer lTerritoryIdInt = Integer.valueOf(territoryId);
        
        try {        	
            userService.updateUserTerritory(user.getLogin(), lTerritoryIdInt, lCurrentTerritory, true, exerciseService.getCurrentExerciseId());
        } catch (SispeaException e){
        	lRes = INPUT;
            addActionError(getText(e.getMessage()));
        }
        
        // The user is reloaded whether or not the update failed, so the page shows the stored
        // state. checkUserCorruption then adds an error if the reloaded user is flagged as
        // corrupted.
        user = new UserFormBean(userService.readUser(user.getLogin()));
        
	   if (lRes.equals(SUCCESS)) {
	        // add the success message to the action
	        addActionMessage(getText("fr.ralrario.sispea.struts.user.action.UpdateUserTerritoryAction.message.update")); 
	    }

	   checkUserCorruption();
	   	
       return lRes;
    }

    /**
     * @return the territoryId
     */
    public String getTerritoryId() {
        return territoryId;
    }

    /**
     * @param pTerritoryId the territoryId to set
     */
    public void setTerritoryId(String pTerritoryId) {
    		this.territoryId = pTerritoryId;
    }
}
