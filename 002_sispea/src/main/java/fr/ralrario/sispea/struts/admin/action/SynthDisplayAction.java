package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.user.Right;

import java.util.ArrayList;
import java.util.List;

/**
 * Affichage de la synthèse : montre, par exercice, les indicateurs de la compétence choisie qui sont
 * affichés, et enregistre les cases cochées du formulaire.
 */
public class SynthDisplayAction extends AbstractSynthDisplayAction
{
    private static final long serialVersionUID = 1L;

    /** Les clés "exerciceId_indicateurId" cochées. */
    protected List<String> displayedIndicators = new ArrayList<String>();

    @Override
    protected String doExecute() throws Exception
    {
        openMenu("fr.ralrario.sispea.common.menu.title.synthDisplay");

        if (!checkUserRight(Right.Manage))
        {
            throw new SispeaException("fr.ralrario.sispea.autentication.notAllowed");
        }

        try
        {
            manageViewAction();
            if (submitValue != null)
            {
                // Chaque couple exercice/indicateur de la compétence est enregistré : coché, il est affiché.
                for (ExerciseDto lExercise : exercises)
                {
                    for (IndicatorDto lIndicator : allIndicators)
                    {
                        indicatorService.updateSynthDisplay(lExercise.getId(), lIndicator.getId(),
                            displayedIndicators.contains(lExercise.getId() + "_" + lIndicator.getId()));
                    }
                }
                manageViewAction();
            }
        }
        catch (SispeaException e)
        {
            addActionError(getText(e.getMessage()));
            return INPUT;
        }
        return SUCCESS;
    }

    public void setDisplayedIndicators(List<String> pDisplayedIndicators)
    {
        displayedIndicators = pDisplayedIndicators;
    }
}
