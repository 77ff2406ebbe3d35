/*
 * Data access for Exercise, keyed by a Short id. The current exercise is the one whose
 * stateExercise equals CURRENT_STATE_ID, and the finders select either that one or all others.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Exercise;

import java.util.List;

import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class TExercise.
 * 
 * 
 * 
 */
public class ExerciseDao extends SispeaDaoSupport<Exercise, Short> {
   
	public static final Integer ARCHIVED_STATE_ID = 2;
	public static final Integer CURRENT_STATE_ID = 3;

   public ExerciseDao() {
      super(Exercise.class);
   }
   
	public Exercise findByYear(Short pYear) {
		Exercise instance = findUniqueByProperty("year", pYear);
		return instance;
	}

	/**
	 * The constant is converted to short to match the type of stateExercise; uniqueResult-style
	 * lookup expects at most one current exercise.
	 */
	public Exercise findCurrentExercise() {
		Exercise instance = findUniqueByProperty("stateExercise", CURRENT_STATE_ID.shortValue());
		return instance;
	}

	/**
	 * Returns every exercise whose stateExercise differs from CURRENT_STATE_ID.
	 */
	public List<Exercise> findNotCurrentExercises() throws SispeaException {
		final List<Exercise> list = getCurrentSession().createCriteria(Exercise.class)
				                         .add(Restrictions.ne("stateExercise", CURRENT_STATE_ID.shortValue()))
				                         .list();
		return list;
	}
}
