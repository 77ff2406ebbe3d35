package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe représentant l'identifiant de l'objet SpeaMissionsCoeff.
 *
 */
public class SpeaMissionsCoeffId implements Serializable {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 3612199101908373726L;

    /**
     * Identifiant de l'exercice.
     */
    private Integer idExercise;

    /**
     * Id de Spea.
     */
    private int idSpea;

    /**
     * Contructeur par défaut.
     */
    public SpeaMissionsCoeffId() {
    }

    /**
     * Constructeur de la classe.
     *
     * @param pIdExercise  l'ID de l'exercice.
     * @param pIdSpea id de Spea.
     */
    public SpeaMissionsCoeffId(final Integer pIdExercise, final int pIdSpea) {
        // idExercise is an Integer here, unlike the short used by the other id classes, so it may
        // be null.
        this.idExercise = pIdExercise;
        this.idSpea = pIdSpea;
    }

    /**
     * Getter de l'ID de l'exercice.
     *
     * @return l'ID de l'exercice.
     */
    public Integer getIdExercise() {
        return idExercise;
    }

    /**
     * Setter de l'ID de l'exercice.
     *
     * @param pIdExercise l'ID de l'exercice.
     */
    public void setIdExercise(Integer pIdExercise) {
        this.idExercise = pIdExercise;
    }

    /**
     * Getter de l'ID de l'objet Spea.
     *
     * @return l'ID de l'objet Spea.
     */
    public int getIdSpea() {
        return idSpea;
    }

    /**
     * Setter de l'ID de l'objet Spea.
     *
     * @param pIdSpea l'ID de l'objet Spea.
     */
    public void setIdSpea(int pIdSpea) {
        this.idSpea = pIdSpea;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof SpeaMissionsCoeffId)) {
            return false;
        }
        final SpeaMissionsCoeffId castOther = (SpeaMissionsCoeffId) other;

        // Two null exercises count as equal. When this exercise is null and the other is not,
        // exerciseEquals stays false. When this one is set, Integer.equals compares by value and
        // returns false for a null argument.
        boolean exerciseEquals = false;
        if ((this.getIdExercise() == null) && (castOther.getIdExercise() == null)) {
            exerciseEquals = true;
        } else if (this.getIdExercise() != null) {
            exerciseEquals = this.getIdExercise().equals(castOther.getIdExercise());
        }

        return this.getIdSpea() == castOther.getIdSpea() && exerciseEquals;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + getIdSpea();
        // A null exercise adds nothing, so the hash depends on the SPEA id alone. Example: idSpea
        // 5 gives 17*37+5 = 634; with exercise 10 it gives 634*37+10 = 23468.
        if (this.getIdExercise() != null) {
            result = 37 * result + getIdExercise().intValue();
        }
        return result;
    }

}
