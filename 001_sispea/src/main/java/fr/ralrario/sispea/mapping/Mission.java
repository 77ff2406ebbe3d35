/*
 * Describes a mission a service can carry out: a byte identifier, a name and a description,
 * exposed through getters and setters for serialization and mapping.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Mission d'un service.
 */
public class Mission implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive byte, so identifiers range from -128 to 127, and an unset identifier reads 0.
     */
    private byte idMission;
    private String nameMission;
    private String descriptionMission;

    public byte getIdMission() {
        return idMission;
    }

    public void setIdMission(byte idMission) {
        this.idMission = idMission;
    }

    public String getNameMission() {
        return nameMission;
    }

    public void setNameMission(String nameMission) {
        this.nameMission = nameMission;
    }

    public String getDescriptionMission() {
        return descriptionMission;
    }

    public void setDescriptionMission(String descriptionMission) {
        this.descriptionMission = descriptionMission;
    }
}
