/*
 * Composite key made of an exercise, an organism and a parent organism. equals and hashCode both
 * use all three parts, so the key can serve as a hash-map key or entity identifier. The exercise
 * is a nullable Integer, and two null exercises count as equal.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Objet Java de mapping de la clé primaire de la table MUNICIPALITY_SPEA_COLLECT
 *
 */
public class MunicipalitySpeaCollectId implements Serializable {
    
    private static final long serialVersionUID = 6755095576644825502L;
    
    /**
     * Unlike the two int fields, this one may be null, so equals and hashCode guard it.
     */
    private Integer idExercise;
    private int idOrganism;
    private int idOrganismParent;
    
    public MunicipalitySpeaCollectId() {
    }

    /**
     * @param idExercise
     * @param idOrganism
     * @param idOrganismParent
     */
    public MunicipalitySpeaCollectId(Integer idExercise,
            int idOrganism, int idOrganismParent) {
        super();
        this.idExercise = idExercise;
        this.idOrganism = idOrganism;
        this.idOrganismParent = idOrganismParent;
    }

    /**
     * @return the idExercise
     */
    public Integer getIdExercise() {
        return idExercise;
    }

    /**
     * @param pIdExercise the idExercise to set
     */
    public void setIdExercise(Integer pIdExercise) {
        this.idExercise = pIdExercise;
    }

    /**
     * @return the idOrganism
     */
    public int getIdOrganism() {
        return idOrganism;
    }

    /**
     * @param pIdOrganism the idOrganism to set
     */
    public void setIdOrganism(int pIdOrganism) {
        this.idOrganism = pIdOrganism;
    }

    /**
     * @return the idOrganismParent
     */
    public int getIdOrganismParent() {
        return idOrganismParent;
    }

    /**
     * @param pIdOrganismParent the idOrganismParent to set
     */
    public void setIdOrganismParent(int pIdOrganismParent) {
        this.idOrganismParent = pIdOrganismParent;
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof MunicipalitySpeaCollectId)) {
            return false;
        }
        MunicipalitySpeaCollectId castOther = (MunicipalitySpeaCollectId) other;

        // Both null gives true. If this exercise is null and the other is not, the flag stays
        // false. If this exercise is set, Integer.equals returns false when the other is null.
        boolean exerciseEquals = false;
        if (this.getIdExercise() == null && castOther.getIdExercise() == null) {
            exerciseEquals = true;
        } else if (this.getIdExercise() != null) {
            exerciseEquals = this.getIdExercise().equals(castOther.getIdExercise());

        }
        return (this.getIdOrganism() == castOther.getIdOrganism()) && exerciseEquals && (this.getIdOrganismParent() == castOther.getIdOrganismParent());
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + this.getIdOrganism();
        // A null exercise adds no factor at all. For example, organism 5 and parent 7 hash to
        // (17*37+5)*37+7 = 23465. With exercise 2 the same key hashes to ((634*37+2)*37)+7 =
        // 868027.
        if (this.getIdExercise() != null) {
            result = 37 * result + this.getIdExercise().intValue();
        }
        result = 37 * result + this.getIdOrganismParent();
        return result;
    }

}
