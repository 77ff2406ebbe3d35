/*
 * Lookup record for a collectivity type. It holds a byte id, a name and an optional free-text
 * description, with a constructor for each level of detail.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Type of collectivite table
 */
public class TypeCollectivity implements Serializable {
 
    private static final long serialVersionUID = -1303170535557174253L;
    /**
     * As a byte, the id only holds values from -128 to 127.
     */
    private byte idTypeCollectivity;
    private String nameTypeCollectivity;
    /**
     * Optional. It stays null unless the three-argument constructor or setDescription supplies it.
     */
    private String description;

    public TypeCollectivity() {
    }

    /**
     * Leaves the description null.
     */
    public TypeCollectivity(byte idTypeCollectivity, String nameTypeCollectivity) {
        this.idTypeCollectivity = idTypeCollectivity;
        this.nameTypeCollectivity = nameTypeCollectivity;
    }

    /**
     * Fills all three fields. Nothing checks the name or description for null or emptiness.
     */
    public TypeCollectivity(byte idTypeCollectivity, String nameTypeCollectivity, 
            String description) 
    {
        this.idTypeCollectivity = idTypeCollectivity;
        this.nameTypeCollectivity = nameTypeCollectivity;
        this.description = description;
    }
    public byte getIdTypeCollectivity() {
        return this.idTypeCollectivity;
    }
    public void setIdTypeCollectivity(byte idTypeCollectivity) {
        this.idTypeCollectivity = idTypeCollectivity;
    }
    public String getNameTypeCollectivity() {
        return this.nameTypeCollectivity;
    }
    public void setNameTypeCollectivity(String nameTypeCollectivity) {
        this.nameTypeCollectivity = nameTypeCollectivity;
    }
    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    
}
