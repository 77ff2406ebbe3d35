package fr.ralrario.sispea.mapping;

/**
 * DashBoardAdminResult Value Object to get DashBoard informations.
 */

public class DashBoardAdminResult {

	/**
	 * Primitive counters default to 0. statusCode_, originType_ and originInputType_ are boxed and
	 * stay null when a constructor does not receive them.
	 */
	protected int year_ = 0;
	protected int DDTCode_ = 0;
	protected int competenceId_ = 0;
	protected Integer statusCode_;
	protected int servicesCount_ = 0;
	/**
	 * A long, so populations above Integer.MAX_VALUE (2147483647) still fit.
	 */
	protected long population_ = 0;
    protected Integer originType_;
    protected Integer originInputType_;
	
    /**
     * Constructeur majeur
     */
    public DashBoardAdminResult(
    			int pYear,
    			int pCode,
    			int pCompetenceId,
    			Integer pStatusCode,
    			int pServicesCount,
    			long pPopulation,
                Integer pOriginType,
                Integer pOriginInputType
    			
    		) {
		year_ = pYear;
		DDTCode_ = pCode;
		competenceId_ = pCompetenceId;
		statusCode_ = pStatusCode;
		servicesCount_ = pServicesCount;
		population_ =pPopulation;
	    originType_ = pOriginType;
	    originInputType_ = pOriginInputType;
	}
	
    /**
     * Constructeur compétence par type de lots
     */
    public DashBoardAdminResult(
    			int pYear,
    			int pCode,
    			int pCompetenceId,
    			Integer pStatusCode,
    			int pServicesCount,
    			long pPopulation
    		) {
        // The lot-type view carries no origin data, so both origin fields are null.
        this(pYear, pCode, pCompetenceId, pStatusCode, pServicesCount, pPopulation,null,null);
    }

    /**
     * Constructeur sources des résultats
     */
    public DashBoardAdminResult(
                int pYear,
                int pCode,
                int pCompetenceId,
                Integer pOriginType,
                Integer pOriginInputType,
                int pServicesCount,
                long pPopulation
            ) {
        // In the origin view, statusCode_ is null. The two Integer origin arguments come before
        // pServicesCount here but last in the main constructor, so check the order when switching
        // forms. The six-, seven- and eight-argument forms differ in arity, so the overloads never
        // clash.
        this(pYear, pCode, pCompetenceId, null, pServicesCount, pPopulation, pOriginType, pOriginInputType);
    }

	/**
	 * Méthode : Accesseur de l'attribut year_
	 * Attribut : année
	 * @return
	 */
	public int getYear() {
		return year_;
	}

	/**
	 * Méthode : Mutateur de l'attribut year_
	 * Attribut : année
	 *
	 * @param pYear
	 */
	public void setYear(int pYear) {
		this.year_ = pYear;
	}

	/**
	 * Méthode : Accesseur de l'attribut DDTCode_
	 * Attribut : DDT
	 * @return
	 */
	public int getDDTCode() {
		return DDTCode_;
	}

	/**
	 * Méthode : Mutateur de l'attribut DDTCode_
	 * Attribut : DDT
	 *
	 * @param pCode
	 */
	public void setDDTCode(int pCode) {
		this.DDTCode_ = pCode;
	}

	/**
	 * Méthode : Accesseur de l'attribut competenceId_
	 * Attribut : ID de la compétence
	 * @return
	 */
	public int getCompetenceId() {
		return competenceId_;
	}

	/**
	 * Méthode : Mutateur de l'attribut competenceId_
	 * Attribut : ID de la compétence
	 *
	 * @param pCompetenceId
	 */
	public void setCompetenceId(int pCompetenceId) {
		this.competenceId_ = pCompetenceId;
	}

	/**
	 * Méthode : Accesseur de l'attribut statusCode_
	 * Attribut : ID du statut
	 * @return
	 */
	public Integer getStatusCode() {
		return statusCode_;
	}

	/**
	 * Méthode : Mutateur de l'attribut statusCode_
	 * Attribut : ID du statut
	 *
	 * @param pStatusCode
	 */ 
	public void setStatusCode(Integer pStatusCode) {
		this.statusCode_ = pStatusCode;
	}

	/**
	 * Méthode : Accesseur de l'attribut servicesCount_
	 * Attribut : Nombre de services
	 * @return
	 */
	public int getServicesCount() {
		return servicesCount_;
	}

	/**
	 * Méthode : Mutateur de l'attribut servicesCount_
	 * Attribut : Nombre de services
	 *
	 * @param pServicesCount
	 */
	public void setServicesCount(int pServicesCount) {
		this.servicesCount_ = pServicesCount;
	}

	/**
	 * Méthode : Accesseur de l'attribut population_
	 * Attribut : Population
	 * @return
	 */
	public long getPopulation() {
		return population_;
	}

	/**
	 * Méthode : Mutateur de l'attribut population_
	 * Attribut : Population
	 *
	 * @param pPopulation
	 */
	public void setPopulation(long pPopulation) {
		this.population_ = pPopulation;
	}

    /**
     * @return la valeur de originType_.
     */
    public Integer getOriginType() {
        return originType_;
    }

    /**
     * @param pOriginType la nouvelle valeur de originType_.
     */
    public void setOriginType(Integer pOriginType) {
        this.originType_ = pOriginType;
    }

    /**
     * @return la valeur de originInputType_.
     */
    public Integer getOriginInputType() {
        return originInputType_;
    }

    /**
     * @param pOriginInputType la nouvelle valeur de originInputType_.
     */
    public void setOriginInputType(Integer pOriginInputType) {
        this.originInputType_ = pOriginInputType;
    }
}
