/*
 * Returns success after an optional debug log; handling a request here changes no state of the
 * action.
 */
package fr.ralrario.sispea.struts.common.action;

import fr.ralrario.sispea.struts.AbstractSispeaAction;

import org.apache.log4j.Logger;

public class StayAliveAction extends AbstractSispeaAction
{
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(StayAliveAction.class);

    @Override
    protected String doExecute() throws Exception
    {
        if (StayAliveAction.logger.isDebugEnabled())
        {
            StayAliveAction.logger.debug("Staying alive");
        }

        return "success";
    }
}
