package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe représentant l'identifiant de l'objet SpeaEquipment.
 *
 */
public class SpeaEquipmentId implements Serializable {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = -3803453091886259812L;

    /**
     * Identifiant de l'organisme.
     */
    private int idOrganism;

    /**
     * id de l'équipement.
     */
    private int idEquipment;

    /**
     * id de l'exercice.
     */
    private short idExercise;

    /**
     * Constructeur par défaut.
     */
    public SpeaEquipmentId() {
    }

    /**
     * Constructeur de la classe.
     *
     * @param pIdOrganism  l'ID de l'organisme.
     * @param pIdEquipment l'ID de l'équipement.
     * @param pIdExercise  l'ID de l'exercice.
     */
    public SpeaEquipmentId(final int pIdOrganism, final int pIdEquipment, final short pIdExercise) {
        // idExercise is a short, so exercise ids above 32767 cannot be stored.
        this.idOrganism = pIdOrganism;
        this.idEquipment = pIdEquipment;
        this.idExercise = pIdExercise;
    }

    /**
     * Getter de l'ID de l'organisme.
     *
     * @return l'ID de l'organisme.
     */
    public int getIdOrganism() {
        return idOrganism;
    }

    /**
     * Setter de l'ID de l'organisme.
     *
     * @param pIdOrganism l'ID de l'organisme.
     */
    public void setIdOrganism(int pIdOrganism) {
        this.idOrganism = pIdOrganism;
    }

    /**
     * Getter de l'ID de l'équipement.
     *
     * @return l'ID de l'équipement.
     */
    public int getIdEquipment() {
        return idEquipment;
    }

    /**
     * Setter de l'ID de l'équipement.
     *
     * @param pIdEquipment l'ID de l'équipement.
     */
    public void setIdEquipment(int pIdEquipment) {
        this.idEquipment = pIdEquipment;
    }

    /**
     * Getter de l'ID de l'exercice.
     *
     * @return l'ID de l'exercice.
     */
    public short getIdExercise() {
        return idExercise;
    }

    /**
     * Setter de l'ID de l'exercice.
     *
     * @param pIdExercise l'ID de l'exercice.
     */
    public void setIdExercise(short pIdExercise) {
        this.idExercise = pIdExercise;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // instanceof also accepts subclasses, and it rejects null even without the check above.
        if (!(other instanceof SpeaEquipmentId)) {
            return false;
        }
        final SpeaEquipmentId castOther = (SpeaEquipmentId) other;

        // All three key fields take part. They are primitives, so == compares values.
        return this.getIdOrganism() == castOther.getIdOrganism() &&
                this.getIdEquipment() == castOther.getIdEquipment() &&
                this.getIdExercise() == castOther.getIdExercise();
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal ids always get equal hashes. Example:
        // (1, 2, 3) gives ((17*37+1)*37+2)*37+3 = 862547. With large ids the int arithmetic wraps,
        // and the result is still a valid hash.
        int result = 17;
        result = 37 * result + getIdOrganism();
        result = 37 * result + getIdEquipment();
        result = 37 * result + getIdExercise();
        return result;
    }

}
