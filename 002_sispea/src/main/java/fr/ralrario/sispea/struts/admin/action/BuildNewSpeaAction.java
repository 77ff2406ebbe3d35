package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.referential.OrganismDto;

/**
 * Crée les données du SPEA choisi pour l'exercice choisi, à partir de celles de l'exercice en cours, puis montre
 * de nouveau la page.
 */
public class BuildNewSpeaAction extends ShowNewSpeaAction
{
    private static final long serialVersionUID = 1L;

    /** L'exercice choisi. */
    protected Short exerciseId;

    /** Le territoire du SPEA choisi parmi les territoires sélectionnés. */
    protected Integer territoryId;

    @Override
    protected String doExecute() throws Exception
    {
        // droits et listes de la page
        String lRes = super.doExecute();
        if (SUCCESS.equals(lRes))
        {
            try
            {
                OrganismDto lSpea = territoryService.getOrganismFromTerritoryId(territoryId);
                if (lSpea == null)
                {
                    throw new SispeaException("fr.ralrario.sispea.jsp.admin.newSpea.noTerritory");
                }
                referentialService.buildNewSpea(exerciseId, lSpea.getId());
                addActionMessage(getText("fr.ralrario.sispea.struts.admin.action.BuildNewSpeaAction.message.built",
                        new String[] {exerciseList.get(String.valueOf(exerciseId))}));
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

    public Integer getTerritoryId()
    {
        return territoryId;
    }

    public void setTerritoryId(Integer pTerritoryId)
    {
        territoryId = pTerritoryId;
    }
}
