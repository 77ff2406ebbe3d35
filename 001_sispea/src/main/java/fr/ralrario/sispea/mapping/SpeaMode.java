package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe représentant un objet SpeaMode de la base de donnée Sispea correspondant à un service d'eau ou d'assainissement.
 *
 */
public class SpeaMode implements Serializable {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = -7796152381463824151L;

    /**
     * Identifiant de l'objet SpeaMode.
     */
    private SpeaModeId id;
    /**
     * Mode de gestion de l'objet SpeaMode.
     */
    private ManagementMode managementMode;
    /**
     * Exercice de l'objet SpeaMode.
     */
    private Exercise exercise;
    /**
     * Objet SPEA.
     */
    private Spea spea;

    /**
     * Constructeur par défaut.
     */
    public SpeaMode() {
    }

    /**
     * Constructeur de la classe.
     *
     * @param pId      l'identifiant de l'objet SpeaMode.
     * @param pManagementMode l'objet managementMode.
     * @param pExercise  l'exercice.
     * @param pSpea      l'objet SPEA correspondant.
     */
    public SpeaMode(final SpeaModeId pId, final ManagementMode pManagementMode, final Exercise pExercise, final Spea pSpea) {
        // The id carries its own management mode and exercise keys. Nothing here keeps them in
        // step with the managementMode, exercise and spea objects.
        this.id = pId;
        this.managementMode = pManagementMode;
        this.exercise = pExercise;
        this.spea = pSpea;
    }

    /**
     * Getter de l'id de l'objet SpeaMode.
     *
     * @return l'ID de l'objet SpeaMode.
     */
    public SpeaModeId getId() {
        return id;
    }

    /**
     * Setter de l'id de l'objet SpeaMode.
     *
     * @param pId l'ID de l'objet SpeaMode.
     */
    public void setId(SpeaModeId pId) {
        this.id = pId;
    }

    /**
     * Getter de l'exercice associé à SpeaMode.
     *
     * @return l'objet Exercise associé à SpeaMode.
     */
    public Exercise getExercise() {
        return exercise;
    }

    /**
     * Setter de l'exercice associé à SpeaMode.
     *
     * @param pExercise l'objet Exercise associé à SpeaMode.
     */
    public void setExercise(Exercise pExercise) {
        this.exercise = pExercise;
    }

    /**
     * Getter du SPEA.
     *
     * @return le Spea de l'objet SpeaMode.
     */
    public Spea getSpea() {
        return spea;
    }

    /**
     * Setter du SPEA.
     *
     * @param pSpea le Spea de l'objet SpeaMode.
     */
    public void setSpea(Spea pSpea) {
        this.spea = pSpea;
    }

    /**
     * Ajoute le SPEA donné à l'objet SpeaMode.
     *
     * @param pSpea le SPEA à ajouter.
     */
    public void addSpea(Spea pSpea) {
        this.spea = pSpea;
        // Links both sides. The SPEA's speaModes set must not be null, and a previously linked
        // SPEA still holds this object afterwards.
        pSpea.getSpeaModes().add(this);
    }

    /**
     * Getter de l'objet ManagementMode.
     *
     * @return l'objet ManagementMode.
     */
    public ManagementMode getManagementMode() {
        return managementMode;
    }

    /**
     * Setter du mode de gestion.
     *
     * @param pManagementMode le mode de gestion de l'objet SpeaMode.
     */
    public void setManagementMode(ManagementMode pManagementMode) {
        // Only this side is updated; there is no two-sided helper for the management mode.
        this.managementMode = pManagementMode;
    }
}
