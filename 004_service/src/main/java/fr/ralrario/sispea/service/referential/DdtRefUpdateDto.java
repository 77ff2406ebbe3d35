package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.service.data.ExerciseDto;

import java.io.Serializable;
import java.util.Date;

/**
 * The Class DdtRefUpdateDto is used in order to identify the commercial exercises on which the uploads are used.
 * 
 */
public class DdtRefUpdateDto implements Serializable
{
	/** serial version UID. */
	private static final long serialVersionUID = -6041912792459069177L;

	/** The commercial exercise on which are used the updates. */
	private ExerciseDto exercise_ = null;

	/** The last update date. */
	private Date dateUpdate_ = null;

	/**
	 * Gets the commercial exercise.
	 * 
	 * @return the exercise
	 */
	public ExerciseDto getExercise()
	{
		// Both fields start null. Getters and setters pass the stored references through, so a
		// caller changing the returned Date changes this object.
		return exercise_;
	}

	/**
	 * Sets the commercial exercise.
	 * 
	 * @param pExercise the new commercial exercise
	 */
	public void setExercise(ExerciseDto pExercise)
	{
		exercise_ = pExercise;
	}

	/**
	 * Gets the update date.
	 * 
	 * @return the date update
	 */
	public Date getDateUpdate()
	{
		return dateUpdate_;
	}

	/**
	 * Sets the update date.
	 * 
	 * @param pDateUpdate the new date update
	 */
	public void setDateUpdate(Date pDateUpdate)
	{
		dateUpdate_ = pDateUpdate;
	}
}
