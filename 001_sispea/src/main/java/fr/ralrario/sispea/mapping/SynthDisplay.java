/*
 * Holds a nullable display byte for one pairing of an Ip and an Exercise, with the pairing's short
 * ids kept apart in a SynthDisplayId.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class SynthDisplay implements Serializable {
 
    private static final long serialVersionUID = 6231962176988106026L;
    
    /**
     * Nothing in this class keeps the id in step with the ip and exercise references, so setIp or
     * setExercise leaves the stored ids unchanged.
     */
    private SynthDisplayId id;
    private Ip ip;
    private Exercise exercise;
    /**
     * A boxed Byte, so it stays null after the no-arg or three-argument constructor until
     * setDisplay is called.
     */
    private Byte display;

    public SynthDisplay() {
    }

    public SynthDisplay(SynthDisplayId id, Ip pIp, Exercise exercise) {
        this.id = id;
        this.ip = pIp;
        this.exercise = exercise;
    }

    public SynthDisplay(SynthDisplayId id, Ip ip, Exercise exercise, Byte display) {
        this.id = id;
        this.ip = ip;
        this.exercise = exercise;
        this.display = display;
    }

    public SynthDisplayId getId() {
        return this.id;
    }

    public void setId(SynthDisplayId id) {
        this.id = id;
    }

    public Ip getIp() {
        return this.ip;
    }

    public void setIp(Ip ip) {
        this.ip = ip;
    }

    public Exercise getExercise() {
        return this.exercise;
    }

    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }

    public Byte getDisplay() {
        return this.display;
    }

    public void setDisplay(Byte display) {
        this.display = display;
    }
}
