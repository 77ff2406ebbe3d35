/*
 * Shows the new SPEA page to users with the Manage right, listing every exercise except the
 * current one. It then runs checkUsersSelections, loadExcerciseList and loadSelectedTerritories in
 * that order.
 */
package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.Right;

import org.apache.log4j.Logger;

public class ShowNewSpeaAction extends AbstractNewSpeaAction
{
    // Constantes
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(ShowNewSpeaAction.class);

    @Override
    protected String doExecute() throws Exception
    {
        String lRes = SUCCESS;
        if (logger.isDebugEnabled())
        {
            logger.debug("show newSpea");
        }

        openMenu("fr.ralrario.sispea.common.menu.title.newSpea");

        if (!checkUserRight(Right.Manage))
        {
            throw new SispeaException("fr.ralrario.sispea.autentication.notAllowed");
        }

        // Loading errors become INPUT with the message key translated; the right check above is
        // outside this try and throws instead.
        try
        {
            // Charge les exercices autres que l'exercice en cours
            exercises = exerciseService.readNotCurrentExercises();
            checkUsersSelections();
            loadExcerciseList();
            loadSelectedTerritories();
        }
        catch (SispeaException e)
        {
            lRes = INPUT;
            addActionError(getText(e.getMessage()));
        }

        return lRes;
    }
}
