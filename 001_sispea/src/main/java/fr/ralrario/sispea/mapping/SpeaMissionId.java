package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe représentant l'identifiant de l'objet SpeaMission.
 *
 */
public class SpeaMissionId implements Serializable {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 4571890928096362130L;

    /**
     * Identifiant de l'organisme.
     */
    private int idOrganism;

    /**
     * Indice de la mission.
     */
    private byte idMission;

    /**
     * Identifiant de l'exercice.
     */
    private short idExercise;

    /**
     * Constructeur par défaut.
     */
    public SpeaMissionId() {
    }

    /**
     * Constructeur de la classe.
     *
     * @param pIdOrganism  l'ID de l'organisme.
     * @param pIdMission l'indice de la mission.
     * @param pIdExercise  l'ID de l'exercice.
     */
    public SpeaMissionId(final int pIdOrganism, final byte pIdMission, final short pIdExercise) {
        this.idOrganism = pIdOrganism;
        // idMission is a byte, so mission indexes are limited to -128 to 127.
        this.idMission = pIdMission;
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
     * Getter de l'indice de la mission.
     *
     * @return l'indice de la mission.
     */
    public byte getIdMission() {
        return idMission;
    }

    /**
     * Setter de l'indice de la mission.
     *
     * @param pIdMission l'indice de la mission.
     */
    public void setIdMission(byte pIdMission) {
        this.idMission = pIdMission;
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
        if (!(other instanceof SpeaMissionId)) {
            return false;
        }
        final SpeaMissionId castOther = (SpeaMissionId) other;

        // All three key fields take part. They are primitives, so == compares values.
        return this.getIdOrganism() == castOther.getIdOrganism() &&
                this.getIdMission() == castOther.getIdMission() &&
                this.getIdExercise() == castOther.getIdExercise();
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + getIdOrganism();
        // The byte is widened to int with its sign, so a negative index adds a negative term.
        // Example: (1, 2, 3) gives ((17*37+1)*37+2)*37+3 = 862547, the same hash a SpeaEquipmentId
        // with those numbers gets. equals still tells them apart by class.
        result = 37 * result + getIdMission();
        result = 37 * result + getIdExercise();
        return result;
    }

}
