package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Objet Java de mapping de la table MUNICIPALITY
 *
 */
public class Municipality implements Serializable {
	
	/**
	 * Fixed so that earlier serialized instances still deserialize.
	 */
	private static final long serialVersionUID = -1963756772613604072L;
	
	/**
	 * Identifiant technique de la commune
	 */
	private int idOrganism;
	/**
	 * idOrganism is held as an int and also reached through organism; constructors and setters set
	 * them independently, and nothing here keeps them equal.
	 */
	private SubUnit subUnit;
	private Department department;
	private Organism organism;
	/**
	 * codeInsee and zipCode are kept as Strings exactly as given, with no parsing or format check.
	 */
	private String codeInsee;
	private String zipCode;
	/**
	 * population is an Integer, so null stays distinct from 0, and unboxing a null into int throws
	 * NullPointerException.
	 */
	private Integer population;
		
	/**
	 * Leaves idOrganism at 0 and every reference null.
	 */
	public Municipality() {
	}
	
	/**
	 * @param idOrganism
	 * @param subUnit
	 * @param department
	 * @param organism
	 * @param codeInsee
	 */
	public Municipality(int idOrganism, SubUnit subUnit,
			Department department, Organism organism, String codeInsee) {
		// This form leaves zipCode and population null.
		super();
		this.idOrganism = idOrganism;
		this.subUnit = subUnit;
		this.department = department;
		this.organism = organism;
		this.codeInsee = codeInsee;
	}
	
	/**
	 * @param idOrganism
	 * @param subUnit
	 * @param department
	 * @param organism
	 * @param codeInsee
	 * @param zipCode
	 * @param population
	 */
	public Municipality(int idOrganism, SubUnit subUnit,
			Department department, Organism organism, String codeInsee, String zipCode,
			Integer population) {
		super();
		this.idOrganism = idOrganism;
		this.subUnit = subUnit;
		this.department = department;
		this.organism = organism;
		this.codeInsee = codeInsee;
		this.zipCode = zipCode;
		this.population = population;
	}

    /**
     * Obtenir l'idOrganism
     *
     * @return int
     */
    public int getIdOrganism() {
        return idOrganism;
    }

    /**
     * Positionner un idOrganism
     *
     * @param idOrganism int
     */
    public void setIdOrganism(int idOrganism) {
        this.idOrganism = idOrganism;
    }
    

    /**
     * Obtenir l'objet SubUnit
     *
     * @return SubUnit
     */
    public SubUnit getSubUnit() {
        return subUnit;
    }

    /**
     * Positionner un objet SubUnit
     *
     * @param subUnit SubUnit
     */
    public void setSubUnit(SubUnit subUnit) {
        this.subUnit = subUnit;
    }
    
    /**
     * Obtenir l'objet Department
     *
     * @return Department
     */
    public Department getDepartment() {
        return department;
    }

    /**
     * Positionner un objet Department
     *
     * @param department Department
     */
    public void setDepartment(Department department) {
        this.department = department;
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
     * Obtenir le code Insee
     *
     * @return String
     */
    public String getCodeInsee() {
        return codeInsee;
    }

    /**
     * Positionner un code Insee
     *
     * @param codeInsee String
     */
    public void setCodeInsee(String codeInsee) {
        this.codeInsee = codeInsee;
    }
    
    /**
     * @return the zipCode
     */
    public String getZipCode() {
        return zipCode;
    }

    /**
     * @param zipCode
     *          the zipCode to set
     */
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
    
    /**
     * @return the population
     */
    public Integer getPopulation() {
        return population;
    }

    /**
     * @param pPopulation
     *          the population to set
     */
    public void setPopulation(Integer pPopulation) {
        this.population = pPopulation;
    }

}
