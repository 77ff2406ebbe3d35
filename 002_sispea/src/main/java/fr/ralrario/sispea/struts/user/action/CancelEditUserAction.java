package fr.ralrario.sispea.struts.user.action;

import org.apache.log4j.Logger;

/**
 * Action cancelling the edition of a user.
 * 
 * 
 */
public class CancelEditUserAction extends AbstractUserAction {

    /** Le Serial UUID.*/
    private static final long serialVersionUID = 1L;
    /** Log4j logger. */
    private static final Logger logger = Logger.getLogger(CancelEditUserAction.class);


    @Override
    protected String doExecute() throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("cancel edit user action - do execute");
        }

        // Nothing is saved or reset here; the result is always SUCCESS.
        return SUCCESS;
    }
}
