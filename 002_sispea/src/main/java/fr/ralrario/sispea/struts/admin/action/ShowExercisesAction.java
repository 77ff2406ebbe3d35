/*
 * Lists the exercises for users with the Manage right and offers the year after the current
 * exercise as the next exercise.
 */
package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.Right;

import org.apache.log4j.Logger;

public class ShowExercisesAction extends AbstractExercisesAction
{
    // Constantes
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(ShowExercisesAction.class);

    @Override
    protected String doExecute() throws Exception
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("show exercises");
        }

        openMenu("fr.ralrario.sispea.common.menu.title.changeExercise");

        // The menu is opened before this check, which throws out of doExecute.
        if (!checkUserRight(Right.Manage))
        {
            throw new SispeaException("fr.ralrario.sispea.autentication.notAllowed");
        }

        exercises = exerciseService.readExercises();
        // The current exercise's year plus one, turned into text for the form.
        nextExercise = Integer.valueOf(exerciseService.getCurrentExercise().getYear() + 1).toString();

        return SUCCESS;
    }
}
