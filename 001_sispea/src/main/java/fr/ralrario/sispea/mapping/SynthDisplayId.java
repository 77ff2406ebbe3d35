/*
 * Composite key made of two short ids, an exercise id and an ip id, with value equality so two
 * separately built keys with the same ids match.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class SynthDisplayId implements Serializable {
    
    private static final long serialVersionUID = 5713977477493232656L;
    
    private short idExercise;
    private short idIp;

    public SynthDisplayId() {
    }

    /**
     * The arguments come in exercise-then-ip order, and the second parameter, named ipIp, is
     * stored in idIp.
     */
    public SynthDisplayId(short idExercise, short ipIp) {
        this.idExercise = idExercise;
        this.idIp = ipIp;
    }

    public short getIdExercise() {
        return this.idExercise;
    }

    public void setIdExercise(short idExercise) {
        this.idExercise = idExercise;
    }

    public short getIdIp() {
        return this.idIp;
    }

    public void setIdIp(short pIdIp) {
        this.idIp = pIdIp;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // Uses instanceof, so a subclass instance with the same two ids also compares equal.
        if (!(other instanceof SynthDisplayId)) {
            return false;
        }
        SynthDisplayId castOther = (SynthDisplayId) other;

        return getIdIp() == castOther.getIdIp()
                && getIdExercise() == castOther.getIdExercise();
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Mixes both ids with the 17/37 scheme; for idIp 2 and idExercise 5 this gives 37*17+2 =
        // 631, then 37*631+5 = 23352, and equal keys always give equal codes.
        result = 37 * result + getIdIp();
        result = 37 * result + getIdExercise();
        return result;
    }
}
