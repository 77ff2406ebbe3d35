/*
 * Displays the refusal of a mandate. It opens the mandates menu, then asks the inherited
 * loadMandate to fill the mandate. It returns SUCCESS, or INPUT with an action error when loading
 * throws.
 */
package fr.ralrario.sispea.struts.user.action;

import fr.ralrario.sispea.SispeaException;

import org.apache.log4j.Logger;

/**
 * Action to display the refusal of a mandate.
 * 
 */
public class ShowRefuseMandateAction extends AbstractRefuseMandateAction {

    /**
     * la version.
     */
    private static final long serialVersionUID = 1L;
    /** Log4j logger. */
    private static final Logger logger = Logger.getLogger(ShowRefuseMandateAction.class);

    /**
     * {@inheritDoc}
     */
    @Override
    protected String doExecute() throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("refuse mandate - doExecute");
        }

        String lResult = SUCCESS;

        openMenu("fr.ralrario.sispea.common.menu.title.myMandates");
        
        try {
            loadMandate();
        } catch (SispeaException lEx) {
            // The exception message is used as a resource key, so getText turns it into the text
            // shown to the user.
            addActionError(getText(lEx.getMessage()));
            lResult = INPUT;
        }
        
        
        return lResult;
    }

}
