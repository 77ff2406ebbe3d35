/*
 * Lookup record for a management mode. It holds a byte id, a name and three nullable Byte flags
 * named regie, withOperator and withDelegatee. The class only stores these values; it does not
 * check or combine them.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Type of modes of management
 *
 */
public class TypeManagementMode implements Serializable {
 
    private static final long serialVersionUID = 755724281744958845L;
    /**
     * Primitive byte, so it defaults to 0 when the no-arg constructor is used, and it only holds
     * -128 to 127.
     */
    private byte idTypeManagementMode;
    private String nameTypeManagementMode;
    /**
     * The three flags are boxed Byte, so null, meaning never set, is kept apart from an explicit
     * 0.
     */
    private Byte regie;
    private Byte withOperator;
    private Byte withDelegatee;

    /**
     * Constructor
     */
    public TypeManagementMode() {
    }

    /**
     * Sets only the id, so the name and all three flags stay null; this is enough for a record
     * that only needs its key.
     */
    public TypeManagementMode(byte idTypeManagementMode) {
        this.idTypeManagementMode = idTypeManagementMode;
    }

    /**
     * Stores each flag exactly as passed, including null.
     */
    public TypeManagementMode(byte idTypeManagementMode,
                              String nameTypeManagementMode,
                              Byte regie,
                              Byte withOperator,
                              Byte withDelegatee) 
    {
        this.idTypeManagementMode = idTypeManagementMode;
        this.nameTypeManagementMode = nameTypeManagementMode;
        this.regie = regie;
        this.withOperator = withOperator;
        this.withDelegatee = withDelegatee;
    }

    public byte getIdTypeManagementMode() {
        return this.idTypeManagementMode;
    }

    public void setIdTypeManagementMode(byte idTypeManagementMode) {
        this.idTypeManagementMode = idTypeManagementMode;
    }

    public String getNameTypeManagementMode() {
        return this.nameTypeManagementMode;
    }

    public void setNameTypeManagementMode(String nameTypeManagementMode) {
        this.nameTypeManagementMode = nameTypeManagementMode;
    }

    public Byte getRegie() {
        return regie;
    }

    public void setRegie(Byte pRegie) {
        this.regie = pRegie;
    }

    public Byte getWithOperator() {
        return withOperator;
    }

    public void setWithOperator(Byte pWithOperator) {
        this.withOperator = pWithOperator;
    }

    public Byte getWithDelegatee() {
        return withDelegatee;
    }

    public void setWithDelegatee(Byte pWithDelegatee) {
        this.withDelegatee = pWithDelegatee;
    }
    
    
}
