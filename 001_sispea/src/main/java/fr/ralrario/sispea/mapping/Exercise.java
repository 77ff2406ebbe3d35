/*
 * Holds one exercise as a serializable bean of three short values, its id, its year and a state
 * code, each with a plain getter and setter.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class Exercise implements Serializable {

    private static final long serialVersionUID = -9125267290188027233L;
    private short idExercise;
    private short year;
    private short stateExercise;

    public Exercise() {
    }

    /**
     * Sets only the id, so year and stateExercise stay 0 and a caller reading getYear on such an
     * instance gets 0 until setYear is called.
     */
    public Exercise(short idExercise) {
        this.idExercise = idExercise;
    }

    public Exercise(short idExercise, short year, short stateExercise) {
        this.idExercise = idExercise;
        this.year = year;
        this.stateExercise = stateExercise;
    }

    public short getIdExercise() {
        return idExercise;
    }

    public void setIdExercise(short idExercise) {
        this.idExercise = idExercise;
    }

    public short getYear() {
        return year;
    }

    public void setYear(short year) {
        this.year = year;
    }

    public short getStateExercise() {
        return stateExercise;
    }

    public void setStateExercise(short stateExercise) {
        this.stateExercise = stateExercise;
    }
}
