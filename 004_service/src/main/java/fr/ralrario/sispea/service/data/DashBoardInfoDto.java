package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.Serializable;

/**
 * Holds counters related information.
 * 
 */
public class DashBoardInfoDto implements Comparable<DashBoardInfoDto>, Serializable {

	/**
	 * Default serial version
	 */
	private static final long serialVersionUID = 1L;
	
	/**Info id, used for sorting*/
	protected Integer id;
	/**Stat id, used for sorting*/
	protected Integer statId;
	/**Stat name*/
	protected String statname;
	/**If the {@link #statname} is a label key or a unique  non variable text.*/
	protected Boolean statIsLabelKey=false;
	
	/**name of case or values data.*/
	protected String name;
	/**If the {@link #name} is a label key or a unique  non variable text.*/
	protected Boolean isLabelKey=false;
	
	/**Count of case persons.*/
	protected int count=0;
	/**Count percentage of case persons.*/
	protected float countRatio;
	
	/**Population count by case.*/
	protected Integer populationCount=0;
	/**Population percentage by case.*/
	protected float populationCountRatio;
	/**Used for management mode table only*/
    protected String value;
    /**Used for management mode table (service count) and intermunicipality*/
    protected Integer count2;
 
	/**
	 * Default (and only) constructor
	 * @param pStatId the statId to set
	 * @param pStatName the statName to set
	 * @param pStatIsLabelKey the statIsLabelKey to set
	 * @param pId the id to set
	 * @param pName the name to set
	 * @param pIsLabelKey the isLabelKey to set
	 */
	public DashBoardInfoDto(
			Integer pStatId,
			String pStatName,
			Boolean pStatIsLabelKey,
			Integer pId,
			String pName,
			Boolean pIsLabelKey) {
		this.id=pId;
		this.statId=pStatId;
		this.statname=pStatName;
		this.statIsLabelKey=pStatIsLabelKey;
		this.name=pName;
		this.isLabelKey=pIsLabelKey;
	}

	/**
	 * Add quantities records to a given and self DashBoardInfoDto.
	 * 
	 * @param pInfo the second DashBoardInfoDto
	 */
	public void increment(DashBoardInfoDto pInfo){
		// A null argument is ignored. count and population are summed, but value and count2 are
		// replaced by the argument's, so the last merged info wins for those.
		if (pInfo!=null){
			this.value = pInfo.getValue();
			this.count += pInfo.getCount();
			this.count2 = pInfo.getCount2();
			// A null population in the argument adds nothing. This object's populationCount must
			// be non-null, since it is unboxed.
			if (pInfo.getPopulationCount()!=null){
			    this.populationCount = this.populationCount.intValue()+pInfo.getPopulationCount().intValue();
			}
		} 
	}

	/**
	 * Compare this to another DashBoardInfoDto (used  for sorting)
	 * @param pO the DashBoardInfoDto to compare this to.
	 * @return the comparison integer result.
	 */
	@Override
	public int compareTo(DashBoardInfoDto pO) {
		// Arguments are reversed, so statId sorts in descending order. Ties then sort by id
		// ascending. Both statIds and ids must be non-null.
		int lRes = pO.statId.compareTo(statId);
		if (lRes==0){
			lRes=getId().compareTo( pO.getId());
		}
		return lRes;
	}

	/**
	 * Returns the DashBoardInfoDto Id.
	 *
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Sets the DashBoardInfoDto Id.
	 *
	 * @param pId the id to set
	 */
	public void setId(Integer pId) {
		id = pId;
	}

	/**
	 * Returns the DashBoardInfoDto parent Id.
	 *
	 * @return the statId
	 */
	public Integer getStatId() {
		return statId;
	}

	/**
	 * Sets the DashBoardInfoDto parent Id.
	 *
	 * @param pStatId the statId to set
	 */
	public void setStatId(Integer pStatId) {
		statId = pStatId;
	}

	/**
	 * Indicates if the DashBoardInfoDto parent name is a label key.
	 *
	 * @return the statIsLabelKey
	 */
	public Boolean getStatIsLabelKey() {
		return statIsLabelKey;
	}

	/**
	 * Sets the DashBoardInfoDto parent name key.
	 *
	 * @param pStatIsLabelKey the statIsLabelKey to set
	 */
	public void setStatIsLabelKey(Boolean pStatIsLabelKey) {
		statIsLabelKey = pStatIsLabelKey;
	}

	/**
	 * Returns the DashBoardInfoDto parent name.
	 *
	 * @return the statname
	 */
	public String getStatname() {
		return statname;
	}

	/**
	 * Sets the DashBoardInfoDto parent name.
	 *
	 * @param pStatname the statname to set
	 */
	public void setStatname(String pStatname) {
		statname = pStatname;
	}

	/**
	 * Returns the DashBoardInfoDto name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the DashBoardInfoDto name.
	 *
	 * @param pName the name to set
	 */
	public void setName(String pName) {
		name = pName;
	}

	/**
	 * Returns the DashBoardInfoDto counter.
	 *
	 * @return the count
	 */
	public int getCount() {
		return count;
	}
	
	/**
	 * Returns the DashBoardInfoDto counter.
	 *
	 * @return the count, or this.value if this.value not null
	 */
	public String getDisplayCount() {
	    // A text value, used by the management mode table, takes precedence over the numeric
	    // count.
	    if (this.value != null) return this.value;
		return NumberUtils.integerToString(Integer.valueOf(this.count));
	}

	/**
	 * Sets the DashBoardInfoDto counter.
	 *
	 * @param pCount the count to set
	 */
	public void setCount(int pCount) {
		count = pCount;
	}
	
	/**
	 * Returns the DashBoardInfoDto count ratio.
	 *
	 * @return the countRatio
	 */
	public float getCountRatio() {
		return countRatio;
	}

	/**
	 * Returns the DashBoardInfoDto count ratio as a percentage with one decimal, with preceding spaces to maintain same formatting.
	 *
	 * @return the countRatio
	 */
	public String getDisplayCountRatio() {
		Double lCount = (Double.valueOf(countRatio)).doubleValue();
		// The ratio is a fraction: 0.125 is shown as 12.5 with one decimal, without grouping.
		String lRes = NumberUtils.doubleToString(Double.valueOf(lCount.doubleValue()*100),  Integer.valueOf(1), false);
		// Only results shorter than 3 characters are padded, and they are padded to 4. For
		// example, a 1-character result gets 3 leading spaces, while a 3-character result is left
		// as is.
		if (lRes.length()<3){
			while (lRes.length()<=3) {
				lRes=" "+lRes;
			}
		}
		return lRes;
	}

	/**
	 * Sets the DashBoardInfoDto count ratio.
	 *
	 * @param pCountRatio the count to set
	 */
	public void setCountRatio(float pCountRatio) {
		countRatio = pCountRatio;
	}

	/**
	 * Indicates if the DashBoardInfoDto name is a label key.
	 *
	 * @return the isLabelKey
	 */
	public Boolean getIsLabelKey() {
		return isLabelKey;
	}

	/**
	 * Sets if the DashBoardInfoDto name is a label key.
	 *
	 * @param pIsLabelKey the isLabelKey to set
	 */
	public void setIsLabelKey(Boolean pIsLabelKey) {
		isLabelKey = pIsLabelKey;
	}

	/**
	 * Gets the population count.
	 *
	 * @return the population count
	 */
	public Integer getPopulationCount() {
		return populationCount;
	}

	/**
	 * Sets the population count.
	 *
	 * @param pPopulationCount the population count to set
	 */
	public void setPopulationCount(Integer pPopulationCount) {
		populationCount = pPopulationCount;
	}

	/**
	 * Gets the population count ratio.
	 *
	 * @return the population count ratio
	 */
	public float getPopulationCountRatio() {
		return populationCountRatio;
	}

	/**
	 * Sets the population count ratio.
	 *
	 * @param pPopulationCountRatio the population count ratio to set
	 */
	public void setPopulationCountRatio(float pPopulationCountRatio) {
		populationCountRatio = pPopulationCountRatio;
	}

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param pValue the value to set
     */
    public void setValue(String pValue) {
        this.value = pValue;
    }

    /**
     * @return the count2
     */
    public Integer getCount2() {
        return count2;
    }

    /**
     * @param pCount2 the count 2 to set
     */
    public void setCount2(Integer pCount2) {
        this.count2 = pCount2;
    }


	

}
