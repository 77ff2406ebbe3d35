/*
 * Lookup record for a territory type. It holds a byte id, a short code, a name and an optional
 * codeLdap string. Territory refers to it through its typeTerritory field.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Type of the territory table
 *
 */
public class TypeTerritory implements Serializable {
 
    private static final long serialVersionUID = -2460862613757458507L;
    /**
     * The id is limited to the byte range -128 to 127, and the code to the short range.
     */
    private byte idTypeTerritory;
    private short codeTypeTerritory;
    private String nameTypeTerritory;
    /**
     * Optional. It is null after the empty or three-argument constructor, and only the
     * four-argument constructor or setCodeLdap fills it.
     */
    private String codeLdap;

    public TypeTerritory() {
    }

    public TypeTerritory(byte idTypeTerritory, short codeTypeTerritory, String nameTypeTerritory) 
    {
        this.idTypeTerritory = idTypeTerritory;
        this.codeTypeTerritory = codeTypeTerritory;
        this.nameTypeTerritory = nameTypeTerritory;
    }


    /**
     * Same as the three-argument constructor, plus codeLdap.
     */
    public TypeTerritory(byte idTypeTerritory, short codeTypeTerritory, 
                        String nameTypeTerritory, String codeLdap) 
    {
        this.idTypeTerritory = idTypeTerritory;
        this.codeTypeTerritory = codeTypeTerritory;
        this.nameTypeTerritory = nameTypeTerritory;
        this.codeLdap = codeLdap;
    }

    public byte getIdTypeTerritory() {
        return this.idTypeTerritory;
    }

    public void setIdTypeTerritory(byte idTypeTerritory) {
        this.idTypeTerritory = idTypeTerritory;
    }

    public short getCodeTypeTerritory() {
        return this.codeTypeTerritory;
    }

    public void setCodeTypeTerritory(short codeTypeTerritory) {
        this.codeTypeTerritory = codeTypeTerritory;
    }

    public String getNameTypeTerritory() {
        return this.nameTypeTerritory;
    }

    public void setNameTypeTerritory(String nameTypeTerritory) {
        this.nameTypeTerritory = nameTypeTerritory;
    }

    /**
     * @return the codeLdap
     */
    public String getCodeLdap() {
        return codeLdap;
    }

    /**
     * @param codeLdap the codeLdap to set
     */
    public void setCodeLdap(String codeLdap) {
        this.codeLdap = codeLdap;
    }
}
