/*
 * Lookup record for an organism type. It holds a byte id, a separate short code and a name.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Type of organism table
 */
public class TypeOrganism implements Serializable {
 
    private static final long serialVersionUID = -4001363082993223868L;
    /**
     * The id is a byte, from -128 to 127, and the code is a short, up to 32767; they are separate
     * values and neither is derived from the other.
     */
    private byte idTypeOrganism;
    private short codeTypeOrganism;
    private String nameTypeOrganism;

    public TypeOrganism() {
    }

    /**
     * Every field must be given here, because no shorter constructor exists apart from the empty
     * one.
     */
    public TypeOrganism(byte idTypeOrganism,
                        short codeTypeOrganism,
                        String nameTypeOrganism) 
    {
        this.idTypeOrganism = idTypeOrganism;
        this.codeTypeOrganism = codeTypeOrganism;
        this.nameTypeOrganism = nameTypeOrganism;
    }

    public byte getIdTypeOrganism() {
        return this.idTypeOrganism;
    }

    public void setIdTypeOrganism(byte idTypeOrganism) {
        this.idTypeOrganism = idTypeOrganism;
    }

    public short getCodeTypeOrganism() {
        return this.codeTypeOrganism;
    }

    public void setCodeTypeOrganism(short codeTypeOrganism) {
        this.codeTypeOrganism = codeTypeOrganism;
    }

    public String getNameTypeOrganism() {
        return this.nameTypeOrganism;
    }

    public void setNameTypeOrganism(String nameTypeOrganism) {
        this.nameTypeOrganism = nameTypeOrganism;
    }
}
