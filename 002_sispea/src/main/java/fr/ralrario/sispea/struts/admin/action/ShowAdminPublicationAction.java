/*
 * Shows the admin publication page to users with the Manage right. It clears the stored count
 * result so that no earlier count is shown, opens the menu, and leaves the exercise and
 * publication type to the inherited checks.
 */
package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.Right;

import org.apache.log4j.Logger;

public class ShowAdminPublicationAction extends AbstractAdminPublicationAction
{
    // constants
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(ShowAdminPublicationAction.class);

    @Override
    protected String doExecute() throws Exception
    {
        String lResult = SUCCESS;

        if (logger.isDebugEnabled())
        {
            logger.debug("show admin publication action");
        }
        // Raised before the count result is cleared.
        if (!checkUserRight(Right.Manage))
        {
            throw new SispeaException("fr.ralrario.sispea.autentication.notAllowed");
        }

        // Réinitialise le résultat du comptage
        result = null;

        openMenu("fr.ralrario.sispea.common.menu.title.adminPublication");

        checkExercise();
        checkAdminPublishType();

        return lResult;
    }

}
