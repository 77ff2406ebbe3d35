package fr.ralrario.sispea.service.data;

import java.io.Serializable;

/**
 * Display flag of an indicator for an exercise.
 */
public class SynthDisplayDto implements Serializable {
	
	private static final long	serialVersionUID	= 4505944858197116573L;
	
	private ExerciseDto			exercise_			= null;
	private IndicatorDto		indicator_			= null;
	/**
	 * Boxed, so null means no flag is recorded. Callers must check for null before unboxing.
	 */
	private Boolean				display_			= null;
	
	/**
	 * Get the exercice
	 */
	public ExerciseDto getExercise() {
		return exercise_;
	}
	
	/**
	 * Set the exercice
	 */
	public void setExercise(ExerciseDto pExcersice) {
		this.exercise_ = pExcersice;
	}
	
	/**
	 * Get the display
	 */
	public Boolean getDisplay() {
		return display_;
	}
	
	/**
	 * Set the display
	 */
	public void setDisplay(Boolean pDisplay) {
		this.display_ = pDisplay;
	}
	
	/**
	 * Get the indicator
	 */
	public IndicatorDto getIndicator() {
		return indicator_;
	}
	
	/**
	 * Set the indicator
	 */
	public void setIndicator(IndicatorDto pIndicator) {
		this.indicator_ = pIndicator;
	}
	
}
