package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.struts.AbstractSispeaAction;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base des actions de gestion des exercices : la liste des exercices existants et l'année du
 * prochain exercice.
 */
public abstract class AbstractExercisesAction extends AbstractSispeaAction
{
    private static final long serialVersionUID = 1L;

    // Services
    @Autowired
    protected transient ExerciseService exerciseService;

    /** Les exercices existants. */
    protected List<ExerciseDto> exercises;

    /** L'année du prochain exercice. */
    protected String nextExercise;

    public List<ExerciseDto> getExercises()
    {
        return exercises;
    }

    public String getNextExercise()
    {
        return nextExercise;
    }
}
