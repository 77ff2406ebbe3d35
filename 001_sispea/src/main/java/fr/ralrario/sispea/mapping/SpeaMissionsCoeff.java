package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe représentant un objet SpeaMissionsCoeff de la base de donnée Sispea correspondant à un service d'eau ou d'assainissement.
 *
 */
public class SpeaMissionsCoeff implements Serializable {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = -5465170672372165239L;

    /**
     * Identifiant de l'objet SpeaMissionsCoeff.
     */
    private SpeaMissionsCoeffId id;
    /**
     * Exercice de l'objet SpeaMissionsCoeff.
     */
    private Exercise exercise;
    /**
     * Objet SPEA.
     */
    private Spea spea;
    /**
     * Coefficient de mission.
     */
    private Integer missions;
    /**
     * Coefficient de population.
     */
    private Integer pop;

    /**
     * Constructeur par défaut.
     */
    public SpeaMissionsCoeff() {
    }

    /**
     * Constructeur de la classe.
     *
     * @param pId        l'identifiant de l'objet SpeaMissionsCoeff.
     * @param pExercise  l'exercice.
     * @param pSpea      l'objet SPEA correspondant.
     * @param pMissions  Coefficient de mission.
     * @param pPop       Coefficient de population.
     */
    public SpeaMissionsCoeff(final SpeaMissionsCoeffId pId, final Exercise pExercise,
                             final Spea pSpea, final Integer pMissions, final Integer pPop) {
        // The id repeats the exercise and SPEA keys as plain numbers. Nothing here keeps them in
        // step with the exercise and spea objects.
        this.id = pId;
        this.exercise = pExercise;
        this.spea = pSpea;
        this.missions = pMissions;
        // missions and pop are Integer wrappers and may be null, so read them without unboxing
        // blindly.
        this.pop = pPop;
    }

    /**
     * Getter de l'id de l'objet SpeaMissionsCoeff.
     *
     * @return l'ID de l'objet SpeaMissionsCoeff.
     */
    public SpeaMissionsCoeffId getId() {
        return id;
    }

    /**
     * Setter de l'id de l'objet SpeaMissionsCoeff.
     *
     * @param pId l'ID de l'objet SpeaMissionsCoeff.
     */
    public void setId(SpeaMissionsCoeffId pId) {
        this.id = pId;
    }

    /**
     * Getter de l'exercice.
     *
     * @return l'objet Exercise associé à SpeaMissionsCoeff.
     */
    public Exercise getExercise() {
        return exercise;
    }

    /**
     * Setter de l'exercice.
     *
     * @param pExercise l'objet Exercise associé à SpeaMissionsCoeff.
     */
    public void setExercise(Exercise pExercise) {
        this.exercise = pExercise;
    }

    /**
     * Getter du SPEA.
     *
     * @return le Spea de l'objet SpeaMissionsCoeff.
     */
    public Spea getSpea() {
        return spea;
    }

    /**
     * Setter du SPEA.
     *
     * @param pSpea le Spea de l'objet SpeaMissionsCoeff.
     */
    public void setSpea(Spea pSpea) {
        // Only this side of the link is set. Spea holds no set of SpeaMissionsCoeff objects, and
        // there is no addSpea helper here.
        this.spea = pSpea;
    }

    /**
     * Getter du coefficient de missions.
     *
     * @return le coefficient de missions.
     */
    public Integer getMissions() {
        return missions;
    }

    /**
     * Setter du coefficient de missions.
     *
     * @param pMissions le coefficient de missions.
     */
    public void setMissions(Integer pMissions) {
        this.missions = pMissions;
    }

    /**
     * Getter du coefficient de population.
     *
     * @return le coefficient de population.
     */
    public Integer getPop() {
        return pop;
    }

    /**
     * Setter du coefficient de population.
     *
     * @param pPop le coefficient de population.
     */
    public void setPop(Integer pPop) {
        this.pop = pPop;
    }
}
