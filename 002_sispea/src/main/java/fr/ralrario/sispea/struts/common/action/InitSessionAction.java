/*
 * Builds the session menu by calling createMenu with true, then returns success; apart from an
 * optional debug log it does nothing else.
 */
package fr.ralrario.sispea.struts.common.action;

import fr.ralrario.sispea.struts.AbstractSispeaAction;

import org.apache.log4j.Logger;

public class InitSessionAction extends AbstractSispeaAction
{
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(InitSessionAction.class);

    @Override
    protected String doExecute() throws Exception
    {
        if (InitSessionAction.logger.isDebugEnabled())
        {
            InitSessionAction.logger.debug("Initialising session");
        }

        createMenu(true);
        return "success";
    }
}
