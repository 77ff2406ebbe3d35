/*
 * Records that an organism belongs to a SPEA for one exercise, with a member type and a sector,
 * keyed by a composite identifier. The plain setters change only this side of a link. addSpea and
 * addOrganism also register the membership in the other object's collection.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Organisme membre (desservi) d'un SPEA pour un exercice.
 */
public class MembSpea implements Serializable {

    private static final long serialVersionUID = 1L;

    private MembSpeaId id;
    private Exercise exercise;
    private Spea spea;
    private Organism organism;
    /**
     * Primitive, so a membership built with the no-argument constructor has type 0 until one is
     * set.
     */
    private int memberType;
    private String sector;

    public MembSpea() {
    }

    public MembSpea(MembSpeaId id, Exercise exercise, Spea spea, Organism organism, int memberType, String sector) {
        this.id = id;
        this.exercise = exercise;
        this.spea = spea;
        this.organism = organism;
        this.memberType = memberType;
        this.sector = sector;
    }

    public MembSpeaId getId() {
        return id;
    }

    public void setId(MembSpeaId id) {
        this.id = id;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }

    public Spea getSpea() {
        return spea;
    }

    public void setSpea(Spea spea) {
        this.spea = spea;
    }

    /**
     * Sets this side first, then adds this membership to the collection that spea returns, keeping
     * both ends in step. A null spea throws NullPointerException after the field is already set.
     */
    public void addSpea(Spea spea) {
        this.spea = spea;
        spea.getMembSpeas().add(this);
    }

    public Organism getOrganism() {
        return organism;
    }

    public void setOrganism(Organism organism) {
        this.organism = organism;
    }

    /**
     * Same two-sided linking as addSpea, applied to the organism's memberships.
     */
    public void addOrganism(Organism organism) {
        this.organism = organism;
        organism.getMembSpeas().add(this);
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }
}
