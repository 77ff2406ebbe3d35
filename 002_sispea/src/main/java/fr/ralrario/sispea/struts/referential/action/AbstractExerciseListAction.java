package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.struts.AbstractSispeaAction;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base des actions qui travaillent sur un exercice choisi parmi la liste des exercices.
 */
public abstract class AbstractExerciseListAction extends AbstractSispeaAction {

	private static final long serialVersionUID = 1L;

	@Autowired
	protected transient ExerciseService exerciseService;

	/** L'id de l'exercice demandé ; absent, l'exercice en cours est pris. */
	protected String exerciseId;

	/** L'exercice traité, chargé par {@link #checkExercise()}. */
	protected ExerciseDto exercise;

	/** Les exercices proposés. Clé : id, valeur : année. */
	protected Map<String, String> exerciseList;

	/**
	 * Charge l'exercice demandé, ou l'exercice en cours si aucun n'est demandé.
	 * @throws SispeaException si l'id n'est pas celui d'un exercice
	 */
	protected void checkExercise() throws SispeaException {
		if (exerciseId == null) {
			exercise = exerciseService.getCurrentExercise();
		} else {
			try {
				exercise = exerciseService.readExercise(Integer.valueOf(exerciseId));
			} catch (NumberFormatException lEx) {
				exercise = null;
			}
			if (exercise == null) {
				throw new SispeaException("fr.ralrario.sispea.jsp.fixRef.referentialCardAction.error.wrongExercise");
			}
		}
	}

	/**
	 * @return les exercices, par année croissante. Clé : id, valeur : année.
	 */
	protected Map<String, String> buildExerciseList() throws SispeaException {
		return exerciseService.readExercisesMapAsc();
	}

	public ExerciseDto getExercise() {
		return exercise;
	}

	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String pExerciseId) {
		this.exerciseId = pExerciseId;
	}

	public Map<String, String> getExerciseList() {
		return exerciseList;
	}
}
