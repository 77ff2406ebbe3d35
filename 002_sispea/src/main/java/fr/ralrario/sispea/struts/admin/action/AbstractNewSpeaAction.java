package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.struts.AbstractSispeaAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base des actions de création des données d'un SPEA pour un exercice : les exercices proposés et
 * les SPEA pris dans les sélections de l'utilisateur.
 */
public abstract class AbstractNewSpeaAction extends AbstractSispeaAction
{
    private static final long serialVersionUID = 1L;

    // Services
    @Autowired
    protected transient ExerciseService exerciseService;
    @Autowired
    protected transient ReferentialService referentialService;

    /** Les exercices autres que l'exercice en cours. */
    protected List<ExerciseDto> exercises;

    /** Les exercices proposés. Clé : id, valeur : année. */
    protected Map<String, String> exerciseList;

    /** Les territoires sélectionnés par l'utilisateur. */
    protected List<TerritoryDto> userSelections;

    /** Les SPEA parmi les territoires sélectionnés. */
    protected List<TerritoryDto> selectedTerritories;

    /**
     * Lit les sélections de l'utilisateur connecté ; il en faut au moins une.
     * @throws SispeaException si l'utilisateur n'a aucune sélection
     */
    protected void checkUsersSelections() throws SispeaException
    {
        userSelections = referentialService.readUserSelections(getCurrentUser());
        if (userSelections.isEmpty())
        {
            throw new SispeaException("fr.ralrario.sispea.jsp.admin.newSpea.noTerritory");
        }
    }

    /**
     * Construit la liste des exercices proposés à partir de exercises, dans leur ordre.
     */
    protected void loadExcerciseList()
    {
        exerciseList = new LinkedHashMap<String, String>();
        for (ExerciseDto lExercise : exercises)
        {
            exerciseList.put(lExercise.getId().toString(), lExercise.getYear().toString());
        }
    }

    /**
     * Garde les SPEA parmi les sélections lues par checkUsersSelections.
     */
    protected void loadSelectedTerritories()
    {
        selectedTerritories = new ArrayList<TerritoryDto>();
        for (TerritoryDto lTerritory : userSelections)
        {
            if (TerritoryType.SPEA.equals(lTerritory.getType()))
            {
                selectedTerritories.add(lTerritory);
            }
        }
    }

    public List<ExerciseDto> getExercises()
    {
        return exercises;
    }

    public Map<String, String> getExerciseList()
    {
        return exerciseList;
    }

    public List<TerritoryDto> getSelectedTerritories()
    {
        return selectedTerritories;
    }
}
