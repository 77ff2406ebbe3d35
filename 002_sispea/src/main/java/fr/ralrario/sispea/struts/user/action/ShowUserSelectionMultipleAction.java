/*
 * Displays a user's multiple selection. The selections menu is opened first, then the inherited
 * manageShowUserSelectionMultiple runs. A SispeaException from it switches the result to INPUT.
 */
package fr.ralrario.sispea.struts.user.action;

import fr.ralrario.sispea.SispeaException;

import org.apache.log4j.Logger;

/**
 * Action to display an existing multiples selections.
 * 
 * 
 */
public class ShowUserSelectionMultipleAction extends AbstractUserSelectionMultipleAction{

    /**
     * la version
     */
    private static final long serialVersionUID = 1L;
    /** Log4j logger. */
    private static final Logger logger = Logger.getLogger(ShowUserSelectionMultipleAction.class);

    /**
     * {@inheritDoc}
     */
    @Override
    protected String doExecute() throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("show user multiple selection");
        }

        String lResult = SUCCESS;
        
        openMenu("fr.ralrario.sispea.common.menu.title.mySelections");
        
        try {
            manageShowUserSelectionMultiple();
        } catch (SispeaException lEx) {
            // The exception's own message is not used: one fixed resource text is logged and
            // shown, so each failure gives the same error whatever its cause.
            String lMessage = getText("fr.ralrario.sispea.jsp.user.showUserSelections.newSelect");
            logger.error(lMessage);
            addActionError(lMessage);
            lResult = INPUT;
        }
        return lResult;
    }

}
