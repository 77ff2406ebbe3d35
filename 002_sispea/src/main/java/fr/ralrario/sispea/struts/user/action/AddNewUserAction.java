package fr.ralrario.sispea.struts.user.action;

import org.apache.log4j.Logger;

/**
 * Action to show the 'add a new user' web page.
 *
 */
public class AddNewUserAction extends AbstractUserAction {


    /** Le Serial UUID.*/
    private static final long serialVersionUID = 1L;
    /** Log4j logger. */
    private static final Logger logger = Logger.getLogger(AddNewUserAction.class);

    /**
     * {@inheritDoc}
     */
    @Override
    protected String doExecute() throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("addNewUserAction - doExecute");
        }

        // Only displays the page; nothing is loaded or validated, so the result is always SUCCESS.
        return SUCCESS;
    }

}
