/*
 * Shows the personal space page: it opens that menu entry, then returns success when a user is in
 * session and input when none is.
 */
package fr.ralrario.sispea.struts.common.action;

import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.struts.AbstractSispeaAction;

import org.apache.log4j.Logger;

public class ShowPersonalSpaceAction extends AbstractSispeaAction
{
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(ShowPersonalSpaceAction.class);

    @Override
    protected String doExecute() throws Exception
    {
        String forward = "success";
        this.openMenu("fr.ralrario.sispea.common.menu.title.personalSpace");

        final UserDto lUser = this.getCurrentUser();

        // With no logged-in user the input result is returned, and a debug line is logged when
        // debug is enabled.
        if (lUser == null)
        {
            forward = "input";
            if (ShowPersonalSpaceAction.logger.isDebugEnabled())
            {
                ShowPersonalSpaceAction.logger.debug("No user found in session. Forwarding to input.");
            }
        }

        return forward;
    }

}
