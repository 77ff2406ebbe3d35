package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe représentant un objet SpeaMission de la base de donnée Sispea correspondant à un service d'eau ou d'assainissement.
 *
 */
public class SpeaMission implements Serializable {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 4190148133789317430L;

    /**
     * Identifiant de l'objet SpeaMission.
     */
    private SpeaMissionId id;
    /**
     * Exercice de l'objet SpeaMission.
     */
    private Exercise exercise;
    /**
     * Objet SPEA.
     */
    private Spea spea;
    /**
     * Objet Mission.
     */
    private Mission mission;

    /**
     * Constructeur par défaut.
     */
    public SpeaMission() {
    }

    /**
     * Constructeur de la classe.
     *
     * @param pId      l'identifiant de l'objet SpeaMission.
     * @param pExercise     l'exercice.
     * @param pSpea      l'objet SPEA correspondant.
     * @param pMission   l'objet mission correspondant.
     */
    public SpeaMission(final SpeaMissionId pId, final Exercise pExercise, final Spea pSpea, final Mission pMission) {
        // The id carries its own exercise and mission keys. Nothing here keeps them in step with
        // the exercise, spea and mission objects.
        this.id = pId;
        this.exercise = pExercise;
        this.spea = pSpea;
        this.mission = pMission;
    }

    /**
     * Getter de l'id de l'objet SpeaMission.
     *
     * @return l'ID de l'objet SpeaMission.
     */
    public SpeaMissionId getId() {
        return id;
    }

    /**
     * Setter de l'id de l'objet SpeaMission.
     *
     * @param pId l'ID de l'objet SpeaMission.
     */
    public void setId(SpeaMissionId pId) {
        this.id = pId;
    }

    /**
     * Getter de l'exercice.
     *
     * @return l'objet Exercise associé à SpeaMission.
     */
    public Exercise getExercise() {
        return exercise;
    }

    /**
     * Setter de l'exercice.
     *
     * @param pExercise l'objet Exercise associé à SpeaMission.
     */
    public void setExercise(Exercise pExercise) {
        this.exercise = pExercise;
    }

    /**
     * Getter du SPEA.
     *
     * @return le Spea de l'objet SpeaMission.
     */
    public Spea getSpea() {
        return spea;
    }

    /**
     * Setter du SPEA.
     *
     * @param pSpea le Spea de l'objet SpeaMission.
     */
    public void setSpea(Spea pSpea) {
        this.spea = pSpea;
    }

    /**
     * Ajoute le SPEA donné à l'objet SpeaMission.
     *
     * @param pSpea le SPEA à ajouter
     */
    public void addSpea(Spea pSpea) {
        // Links both sides. The SPEA's speaMissions set must not be null, and a previously linked
        // SPEA still holds this object afterwards.
        this.spea = pSpea;
        pSpea.getSpeaMissions().add(this);
    }

    /**
     * Getter de l'objet Mission.
     *
     * @return l'objet Mission.
     */
    public Mission getMission() {
        return mission;
    }

    /**
     * Setter de l'objet Mission.
     *
     * @param pMission l'objet Mission.
     */
    public void setMission(Mission pMission) {
        // Only this side is updated; there is no two-sided helper for the mission.
        this.mission = pMission;
    }
}
