package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;

/**
 * Crée les données du SPEA choisi pour l'exercice choisi, à partir de celles de l'exercice en cours, puis montre
 * de nouveau la page.
 */
public class BuildNewSpeaAction extends ShowNewSpeaAction
{
    private static final long serialVersionUID = 1L;

    /** L'exercice choisi. */
    protected Short exerciseId;

    /** Le SPEA choisi parmi les territoires sélectionnés. */
    protected Integer speaId;

    @Override
    protected String doExecute() throws Exception
    {
        // droits et listes de la page
        String lRes = super.doExecute();
        if (SUCCESS.equals(lRes))
        {
            try
            {
                referentialService.buildNewSpea(exerciseId, speaId);
                addActionMessage(getText("fr.ralrario.sispea.struts.admin.action.BuildNewSpeaAction.message.built"));
            }
            catch (SispeaException e)
            {
                lRes = INPUT;
                addActionError(getText(e.getMessage()));
            }
        }
        return lRes;
    }

    public Short getExerciseId()
    {
        return exerciseId;
    }

    public void setExerciseId(Short pExerciseId)
    {
        exerciseId = pExerciseId;
    }

    public Integer getSpeaId()
    {
        return speaId;
    }

    public void setSpeaId(Integer pSpeaId)
    {
        speaId = pSpeaId;
    }
}
