package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Objet Java de mapping de la table MEMBCOLLECT
 *
 */
public class MembCollect implements Serializable {
	
	/**
	 * No equals or hashCode override, so in the MembCollect sets of Organism and Collectivity
	 * membership is by identity: adding the same instance twice does nothing, but two instances
	 * with equal MembCollectId are both kept.
	 */
	private static final long serialVersionUID = -2701247298981286438L;

	private MembCollectId id;
	private Collectivity collectivity;
	private Exercise exercise;
	private Organism organism;
	private String sector;
	
	/**
	 * The default constructor leaves id and every reference null until setters run.
	 */
	public MembCollect() {
	}

	/**
	 * @param id
	 * @param collectivity
	 * @param exercise
	 * @param organism 
	 */
	public MembCollect(MembCollectId id, Collectivity collectivity,
			Exercise exercise, Organism organism) {
		// This form leaves sector null.
		super();
		this.id = id;
		this.collectivity = collectivity;
		this.exercise = exercise;
		this.organism = organism;
	}
	
	/**
	 * @param id
	 * @param collectivity
	 * @param exercise
	 * @param organism 
	 * @param sector
	 */
	public MembCollect(MembCollectId id, Collectivity collectivity,
			Exercise exercise, Organism organism, String sector) {
		super();
		this.id = id;
		this.collectivity = collectivity;
		this.exercise = exercise;
		this.organism = organism;
		this.sector = sector;
	}

    /**
     * Obtenir l'id
     *
     * @return MembCollectId
     */
    public MembCollectId getId() {
        return id;
    }
    
    /**
     * Positionner un id
     *
     * @param id MembCollectId
     */
    public void setId(MembCollectId id) {
        this.id = id;
    }

    /**
     * Obtenir l'objet Collectivity
     *
     * @return Collectivity
     */
    public Collectivity getCollectivity() {
        return collectivity;
    }

    /**
     * Positionner un objet Collectivity
     *
     * @param collectivity Collectivity
     */
    public void setCollectivity(Collectivity collectivity) {
        this.collectivity = collectivity;
    }
    
    /**
     * Ajouter un objet Collectivity
     * @param collectivity
     */
    public void addCollectivity(Collectivity collectivity){
    	// Sets this side, then adds to the collectivity's set so both directions agree in memory.
    	// A null argument throws NullPointerException after the field has already been set.
    	this.collectivity = collectivity;
    	collectivity.getMembCollects().add(this);
    }

    /**
     * Obtenir l'objet Exercise
     *
     * @return Exercise
     */
    public Exercise getExercise() {
        return exercise;
    }

    /**
     * Positionner un objet Exercise
     *
     * @param exercise Exercise
     */
    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }

    
    /**
     * Obtenir l'objet Organism
     *
     * @return Organism
     */
    public Organism getOrganism() {
        return organism;
    }

    /**
     * Positionner un objet Organism
     *
     * @param organism Organism
     */
    public void setOrganism(Organism organism) {
        this.organism = organism;
    }
    
    /**
     * Ajout d'un objet au coté MembCollect de l'objet Organism
     *
     * @param organism Organism
     */
    public void addOrganism(Organism organism) {
    	// Same two-sided link with the organism. It relies on the organism's membCollects set
    	// being non-null; a set passed as null through the full Organism constructor or
    	// setMembCollects makes this line throw.
    	this.organism = organism;
    	this.organism.getMembCollects().add(this);
    }
    
    /**
     * @return the sector
     */
    public String getSector() {
        return sector;
    }

    /**
     * @param sector
     *          the sector to set
     */
    public void setSector(String sector) {
        this.sector = sector;
    }

}
