package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe représentant un objet SpeaEquipment de la base de donnée Sispea correspondant à un équipement d'un service d'eau ou d'assainissement.
 *
 */
public class SpeaEquipment implements Serializable {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = -4105876623780318327L;

    /**
     * Identifiant de l'objet SpeaEquipment.
     */
    private SpeaEquipmentId id;
    /**
     * Equipement de l'objet SpeaEquipment.
     */
    private Equipment equipment;
    /**
     * Exercice de l'objet SpeaEquipment.
     */
    private Exercise exercise;
    /**
     * Objet SPEA.
     */
    private Spea spea;

    /**
     * Constructeur par défaut.
     */
    public SpeaEquipment() {
    }

    /**
     * Constructeur de la classe.
     *
     * @param pId      l'identifiant de l'objet SpeaEquipment.
     * @param pEquipment l'équipement.
     * @param pExercise  l'exercice.
     * @param pSpea      l'objet SPEA correspondant.
     */
    public SpeaEquipment(final SpeaEquipmentId pId, final Equipment pEquipment, final Exercise pExercise,
                         final Spea pSpea) {
        // The id and the equipment, exercise and spea objects are set independently. Nothing keeps
        // the id's key values in step with those objects.
        this.id = pId;
        this.equipment = pEquipment;
        this.exercise = pExercise;
        this.spea = pSpea;
    }

    /**
     * Getter de l'id de l'objet SpeaEquipment.
     *
     * @return l'ID de l'objet SpeaEquipment.
     */
    public SpeaEquipmentId getId() {
        return id;
    }

    /**
     * Setter de l'id de l'objet SpeaEquipment.
     *
     * @param pId l'ID de l'objet SpeaEquipment.
     */
    public void setId(SpeaEquipmentId pId) {
        this.id = pId;
    }

    /**
     * Getter de l'objet Equipment.
     *
     * @return l'objet Equipment.
     */
    public Equipment getEquipment() {
        return equipment;
    }

    /**
     * Setter de l'objet Equipment.
     *
     * @param pEquipment l'objet Equipment.
     */
    public void setEquipment(Equipment pEquipment) {
        this.equipment = pEquipment;
    }

    /**
     * Ajoute l'équipement donné à l'objet SpeaEquipment.
     *
     * @param pEquipment l'équipement à ajouter.
     */
    public void addEquipment(Equipment pEquipment) {
        // Links both sides: this field is set first, then this object joins the equipment's
        // collection. A null argument throws NullPointerException after the field has already been
        // set to null. The collection of any previously linked equipment is not updated.
        this.equipment = pEquipment;
        pEquipment.getSpeaEquipments().add(this);
    }

    /**
     * Getter de l'exercice.
     *
     * @return l'objet Exercise associé à SpeaEquipment.
     */
    public Exercise getExercise() {
        return exercise;
    }

    /**
     * Setter de l'exercice.
     *
     * @param pExercise l'objet Exercise associé à SpeaEquipment.
     */
    public void setExercise(Exercise pExercise) {
        this.exercise = pExercise;
    }

    /**
     * Getter du SPEA.
     *
     * @return le Spea de l'objet SpeaEquipment.
     */
    public Spea getSpea() {
        return spea;
    }

    /**
     * Setter du SPEA.
     *
     * @param pSpea le Spea de l'objet SpeaEquipment.
     */
    public void setSpea(Spea pSpea) {
        this.spea = pSpea;
    }

    /**
     * Ajoute le SPEA donné à l'objet SpeaEquipment.
     *
     * @param pSpea le SPEA à ajouter.
     */
    public void addSpea(Spea pSpea) {
        // Same two-sided link as addEquipment. The SPEA's speaEquipments set must not be null, and
        // a previously linked SPEA keeps this object in its set.
        this.spea = pSpea;
        pSpea.getSpeaEquipments().add(this);
    }
}
