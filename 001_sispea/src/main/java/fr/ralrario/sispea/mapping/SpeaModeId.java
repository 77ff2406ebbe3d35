package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe représentant l'identifiant de l'objet SpeaMode.
 *
 */
public class SpeaModeId implements Serializable {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = -7799156789313347306L;

    /**
     * Identifiant de l'organisme.
     */
    private int idOrganism;

    /**
     * id du mode de gestion.
     */
    private int idManagementMode;

    /**
     * Identifiant de l'exercice.
     */
    private short idExercise;

    /**
     * Contructeur par défaut.
     */
    public SpeaModeId() {
    }

    /**
     * Constructeur de la classe.
     *
     * @param pIdOrganism  l'ID de l'organisme.
     * @param pIdManagementMode l'ID du mode de gestion.
     * @param pIdExercise  l'ID de l'exercice.
     */
    public SpeaModeId(final int pIdOrganism, final int pIdManagementMode, final short pIdExercise) {
        // idExercise is a short, so exercise ids above 32767 cannot be stored.
        this.idOrganism = pIdOrganism;
        this.idManagementMode = pIdManagementMode;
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
     * Getter de l'ID du mode de gestion.
     *
     * @return l'ID du mode de gestion.
     */
    public int getIdManagementMode() {
        return idManagementMode;
    }

    /**
     * Setter de l'ID du mode de gestion.
     *
     * @param pIdManagementMode l'ID du mode de gestion.
     */
    public void setIdManagementMode(int pIdManagementMode) {
        this.idManagementMode = pIdManagementMode;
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
        if (!(other instanceof SpeaModeId)) {
            return false;
        }
        final SpeaModeId castOther = (SpeaModeId) other;

        // All three key fields take part. They are primitives, so == compares values.
        return this.getIdOrganism() == castOther.getIdOrganism() &&
                this.getIdManagementMode() == castOther.getIdManagementMode() &&
                this.getIdExercise() == castOther.getIdExercise();
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal ids always get equal hashes. Example:
        // (1, 2, 3) gives ((17*37+1)*37+2)*37+3 = 862547.
        int result = 17;
        result = 37 * result + getIdOrganism();
        result = 37 * result + getIdManagementMode();
        result = 37 * result + getIdExercise();
        return result;
    }

}
