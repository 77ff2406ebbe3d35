package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.user.Right;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Ouvre le prochain exercice, avec le référentiel de l'exercice en cours, puis montre de nouveau les exercices.
 */
public class OpenNextExerciseAction extends ShowExercisesAction
{
    private static final long serialVersionUID = 1L;

    // Services
    @Autowired
    protected transient ReferentialService referentialService;

    @Override
    protected String doExecute() throws Exception
    {
        // sans le droit, l'affichage des exercices refuse l'utilisateur
        if (checkUserRight(Right.Manage))
        {
            try
            {
                referentialService.copyReferential(exerciseService.getCurrentExercise());
                addActionMessage(getText("fr.ralrario.sispea.struts.admin.action.OpenNextExerciseAction.message.opened"));
            }
            catch (SispeaException e)
            {
                addActionError(getText(e.getMessage()));
            }
        }
        return super.doExecute();
    }
}
