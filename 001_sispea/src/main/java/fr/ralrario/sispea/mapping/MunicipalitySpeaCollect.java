package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Objet Java de mapping de la table MUNICIPALITY_SPEA_COLLECT
 *
 */
public class MunicipalitySpeaCollect implements Serializable {

	/**
	 * No equals or hashCode override, so instances compare by identity; key equality lives in
	 * MunicipalitySpeaCollectId.
	 */
	private static final long serialVersionUID = -5110585652283606626L;
	
	private MunicipalitySpeaCollectId id;
	private Exercise exercise;
    private Organism organism;
    private TypeOrganism typeOrganism;
    /**
     * The parent organism and its type are stored apart from the ids in id, and nothing here keeps
     * them in step.
     */
    private Organism organismParent;
    private TypeOrganism typeOrganismParent;
   
    public MunicipalitySpeaCollect() {
	}

	/**
	 * @param id
	 * @param exercise
	 * @param organism
	 * @param typeOrganism
	 * @param organismParent
	 * @param typeOrganismParent
	 */
	public MunicipalitySpeaCollect(MunicipalitySpeaCollectId id,
			Exercise exercise, Organism organism, TypeOrganism typeOrganism,
			Organism organismParent, TypeOrganism typeOrganismParent) {
		// All six values are stored as passed, with no null checks. The default constructor leaves
		// them all null.
		super();
		this.id = id;
		this.exercise = exercise;
		this.organism = organism;
		this.typeOrganism = typeOrganism;
		this.organismParent = organismParent;
		this.typeOrganismParent = typeOrganismParent;
	}
	

    /**
	 * @return the id
	 */
	public MunicipalitySpeaCollectId getId() {
		return id;
	}

	/**
	 * @param pId the id to set
	 */
	public void setId(MunicipalitySpeaCollectId pId) {
		this.id = pId;
	}

	/**
	 * @return the exercise
	 */
	public Exercise getExercise() {
		return exercise;
	}

	/**
	 * @param pExercise the exercise to set
	 */
	public void setExercise(Exercise pExercise) {
		this.exercise = pExercise;
	}

	/**
	 * @return the organism
	 */
	public Organism getOrganism() {
		return organism;
	}

	/**
	 * @param pOrganism the organism to set
	 */
	public void setOrganism(Organism pOrganism) {
		this.organism = pOrganism;
	}

	/**
	 * @return the typeOrganism
	 */
	public TypeOrganism getTypeOrganism() {
		return typeOrganism;
	}

	/**
	 * @param pTypeOrganism the typeOrganism to set
	 */
	public void setTypeOrganism(TypeOrganism pTypeOrganism) {
		this.typeOrganism = pTypeOrganism;
	}

	/**
	 * @return the organismParent
	 */
	public Organism getOrganismParent() {
		return organismParent;
	}

	/**
	 * @param pOrganismParent the organismParent to set
	 */
	public void setOrganismParent(Organism pOrganismParent) {
		this.organismParent = pOrganismParent;
	}

	/**
	 * @return the typeOrganismParent
	 */
	public TypeOrganism getTypeOrganismParent() {
		return typeOrganismParent;
	}

	/**
	 * @param pTypeOrganismParent the typeOrganismParent to set
	 */
	public void setTypeOrganismParent(TypeOrganism pTypeOrganismParent) {
		this.typeOrganismParent = pTypeOrganismParent;
	}
	

}
