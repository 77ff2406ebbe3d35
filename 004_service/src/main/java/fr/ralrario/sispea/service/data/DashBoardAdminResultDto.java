package fr.ralrario.sispea.service.data;

/**
 * Container for returned values (as a result object) by all the methods of {@link fr.ralrario.sispea.persistence.dashboard.DashBoardAdminDao}.<br/>
 * Fields are:<br/>
 * - year (used as sorting key only)<br/>
 * - code (DDT Code=  used as sorting key only)<br/>
 * - competence id (used as consolidation key only)<br/>
 * - status id (used as consolidation key only) or originType and inputType is status id is not initialised<br/>
 * - population and services count count<br/>
 * <br/>
 *
 */
public class DashBoardAdminResultDto {
	
	/**
	 * The year of the data
	 */
	protected int year = -1;
	
	/**
	 * The local authority department code
	 */
	protected int DDTCode;
	
	/**
	 * The competence id
	 */
	protected int competenceId;
	
	/**
	 * The status code, or publication type (when status id is uninitialised)
	 */
	protected Integer statusCode;

	/**
	 * The services count
	 */
	protected int servicesCount;
	
	/**
	 * The population count
	 */
	protected long population;
	
	/**
	 * The origin type of the status object (mandate or rpq)
	 */
	protected OriginType originType;
	
	/**
	 * If originType == input, type of input (Offline or Online)
	 */
	protected OriginInputType originInputType;

	/**
	 * Default Constructor
	 */
	public DashBoardAdminResultDto(){
		// Leaves originType null, so getOriginTypeIndex must not be called until it is set.
		super();
	}
	
	public DashBoardAdminResultDto(int pYear, int pCode, int pCompetenceId, Integer pStatusCode, int pServicesCount, long pPopulation, OriginType pOriginType, OriginInputType pOriginInputType) {
		year = pYear;
		DDTCode = pCode;
		competenceId = pCompetenceId;
		statusCode = pStatusCode;
		servicesCount = pServicesCount;
		population = pPopulation;
		originType = pOriginType;
		originInputType = pOriginInputType;
	}
	public DashBoardAdminResultDto(int pYear, int pCode, int pCompetenceId, Integer pStatusId, int pServicesCount, long pPopulation) {
		// Status-based row: the origin fields are set to unknown, so getOriginTypeIndex returns
		// -1.
		this(pYear, pCode, pCompetenceId, pStatusId, pServicesCount, pPopulation, OriginType.unknown, OriginInputType.unknown);
	}
	public DashBoardAdminResultDto(int pYear, int pCode, int pCompetenceId, OriginType pOriginType, OriginInputType pOriginInputType, int pServicesCount, long pPopulation) {
		// Origin-based row: statusCode is null, which marks that the origin fields stand in for
		// the status.
		this(pYear, pCode, pCompetenceId, null, pServicesCount, pPopulation, pOriginType, pOriginInputType);
	}
	
	/**
	 * @return 0 for input, 1 for publication, -1 otherwise
	 */
	public int getOriginTypeIndex(){
		int lRes=-1;
		// Switching on a null originType throws NullPointerException; only input and publication
		// map to a column index.
		switch(originType){
		case input: lRes=0;
		break;
		case publication: lRes=1;
		break;
		default:
		break;
		}
		return lRes;
	}

	/**
	 * Gets the year.
	 *
	 * @return the year
	 */
	public int getYear() {
		return year;
	}

	/**
	 * Sets the year.
	 *
	 * @param pYear the new year
	 */
	public void setYear(int pYear) {
		year = pYear;
	}

	/**
	 * Gets the dDT code.
	 *
	 * @return the dDT code
	 */
	public int getDDTCode() {
		return DDTCode;
	}

	/**
	 * Sets the dDT code.
	 *
	 * @param pCode the new dDT code
	 */
	public void setDDTCode(int pCode) {
		DDTCode = pCode;
	}

	/**
	 * Gets the Competence id.
	 *
	 * @return the competence id
	 */
	public int getCompetenceId() {
		return competenceId;
	}

	/**
	 * Sets the Competence Id.
	 *
	 * @param pCompetenceId the new competence id
	 */
	public void setCompetenceId(int pCompetenceId) {
		competenceId = pCompetenceId;
	}

	
	

	/**
	 * Gets the status code.
	 *
	 * @return the statusCode
	 */
	public Integer getStatusCode() {
		return statusCode;
	}

	/**
	 * Sets the status code.
	 *
	 * @param pStatusCode the statusCode to set
	 */
	public void setStatusCode(Integer pStatusCode) {
		statusCode = pStatusCode;
	}

	/**
	 * Gets the services count.
	 *
	 * @return the servicesCount
	 */
	public int getServicesCount() {
		return servicesCount;
	}

	/**
	 * Sets the services count.
	 *
	 * @param pServicesCount the servicesCount to set
	 */
	public void setServicesCount(int pServicesCount) {
		servicesCount = pServicesCount;
	}

	/**
	 * Gets the population.
	 *
	 * @return the population
	 */
	public long getPopulation() {
		return population;
	}

	/**
	 * Sets the population.
	 *
	 * @param pPopulation the population to set
	 */
	public void setPopulation(long pPopulation) {
		population = pPopulation;
	}

	/**
	 * @return the originType
	 */
	public OriginType getOriginType() {
		return originType;
	}

	/**
	 * @param pOriginType the originType to set
	 */
	public void setOriginType(OriginType pOriginType) {
		originType = pOriginType;
	}

	/**
	 * @return the originInputType
	 */
	public OriginInputType getOriginInputType() {
		return originInputType;
	}

	/**
	 * @param pOriginInputType the originInputType to set
	 */
	public void setOriginInputType(OriginInputType pOriginInputType) {
		originInputType = pOriginInputType;
	}

}
