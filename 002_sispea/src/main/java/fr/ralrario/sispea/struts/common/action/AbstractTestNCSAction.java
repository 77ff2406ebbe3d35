package fr.ralrario.sispea.struts.common.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.struts.AbstractSispeaAction;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base du bac à sable : un nom saisi et la liste des exercices.
 */
public abstract class AbstractTestNCSAction extends AbstractSispeaAction
{
    private static final long serialVersionUID = 1L;

    @Autowired
    protected transient ExerciseService exerciseService;

    /** Le nom saisi. */
    protected String name;

    /** Les exercices existants. */
    protected List<ExerciseDto> exercises;

    /**
     * Charge les exercices.
     */
    protected void manageExercises() throws SispeaException
    {
        exercises = exerciseService.readExercises();
    }

    public String getName()
    {
        return name;
    }

    public void setName(String pName)
    {
        this.name = pName;
    }

    public List<ExerciseDto> getExercises()
    {
        return exercises;
    }
}
