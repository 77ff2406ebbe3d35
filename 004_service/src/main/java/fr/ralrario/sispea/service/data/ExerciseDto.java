package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.service.referential.IdentifierDto;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements an exercise.
 */
public class ExerciseDto extends IdentifierDto implements Comparable<ExerciseDto> {
    private static final long serialVersionUID = -1828904153191170979L;

    /**
     * The year of the exercise
     */
    private Short year_ = null;

    /**
     * State of the exercise
     */
    private ExerciseState state_ = ExerciseState.Unknown;

    /**
     * Default constructor
     */
    public ExerciseDto() {
        super();
    }

    /**
     * Constructor
     * 
     * @param pYear
     *            the exercise year
     * @param pState
     *            state of the exercise
     */
    public ExerciseDto(Integer pYear, ExerciseState pState) {
        this();

        // pYear must not be null. Years above 32767 would wrap when narrowed to short.
        year_ = pYear.shortValue();
        state_ = pState;
    }

    /**
     * Compare with other exercise by year in descending order (current year exercise is first).
     * 
     * @param pOther
     *            The other exercise.
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(ExerciseDto pOther) {
        // Stays 0 when this year is null, so such an exercise compares equal to any other.
        int lRes = 0;
        Short thisYear = year_;
        Short otherYear = null;
        if (pOther != null) {
            otherYear = pOther.year_;
        }
        if (thisYear != null) {
            lRes = year_.compareTo(otherYear);
        }
        // Negation gives descending order, e.g. 2014 against 2015 compares to -1 and returns 1, so
        // 2015 sorts first.
        return -lRes;
    }

    /**
     * @return the year
     */
    public Short getYear() {
        return year_;
    }

    public String getStrYear() {
        return getDisplayYear(0);
    }

    /**
     * @return the string display of the next year
     */
    public String getNextYear() {
        return getDisplayYear(1);
    }

    /**
     * @return the string display of the year plus the specified number of years
     */
    public String getDisplayYear(Integer pYearsToAdd) {
        // year_ must be set. For year 2014 with pYearsToAdd -2 this returns the display of 2012.
        return NumberUtils.integerToString(Integer.valueOf(year_.shortValue() + pYearsToAdd), false);
    }

    /**
     * @return the list of years to add to the dataName label
     */
    public List<Object> getExerciceParamsForDataName() {
        // <section.exercice-1>-<section.exercice>-<section.exercice+1> (<section.exercice-2>)
        List<Object> lParams = new ArrayList<Object>();
        // The order of the list matches the placeholders of the template above: for 2014 it yields
        // 2013, 2014, 2015, 2012.
        lParams.add(getDisplayYear(-1));
        lParams.add(getDisplayYear(0));
        lParams.add(getDisplayYear(1));
        lParams.add(getDisplayYear(-2));
        return lParams;
    }

    public void setYear(Short pYear) {
        year_ = pYear;
    }

    public ExerciseState getState() {
        return state_;
    }

    public void setState(ExerciseState pState) {
        state_ = pState;
    }

}
