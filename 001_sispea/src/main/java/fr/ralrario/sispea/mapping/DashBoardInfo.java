package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * DashBoardInfo Value Object to get DashBoard informations.
 */


public class DashBoardInfo  implements Serializable {

	/**
	 * numéro de série.
	 */
	private static final long serialVersionUID = 5031600061552757373L;
	private Integer id;
 	private String name;
	private Integer statId;
	private String statName;
	private boolean statIsLabelKey;
	/**
	 * count has no initializer, so the no-argument constructor leaves it null while
	 * populationCount and count2 start at 0.
	 */
	private Integer count;
	/**
	 * Protected and boxed. The counting constructors store the caller's value over the 0 default,
	 * and that value may be null.
	 */
	protected Integer populationCount = 0;
	private String value;
	private Integer count2 = 0;

	/**
	 * id, name, statId, statName, count and value stay null, and statIsLabelKey is false.
	 */
	public DashBoardInfo() {
	}

	/**
	 * Constructeur métier (2 compteurs).
	 * 
	 * @param statId      L'id de la statistique liée à ces résultats.
	 * @param statName    Le nom de la statistique liée à ces résultats.
	 * @param pStatIsLabelKey Précise que nom est une clef (statName).
	 * @param id          l'id du type d'item.
	 * @param name        Le nom de l'item.
	 * @param count       le nombre d'impactés.
	 * @param populationCount la population.
	 * @param pCount2     Second compteur.
	 */
	public DashBoardInfo(
			Integer statId,
			String statName,
			boolean pStatIsLabelKey,
			Integer id,
			String name,
			Integer count,
			Integer populationCount,
			Integer pCount2) {
			this.id = id;
     		this.name = name;
			this.statIsLabelKey = pStatIsLabelKey;		
			this.statId = statId;
			this.statName = statName;
			// Counting constructors clear value, and the value constructor below zeroes the counts
			// instead, so an instance carries either counts or a value.
			this.value = null;
			this.count = count;
			this.populationCount = populationCount;
			// pCount2 may be null, which overwrites the 0 default.
			this.count2 = pCount2;
	}
	
	/**
	 * Constructeur 2 métier.
	 * 
	 * @param statId      L'id de la statistique liée à ces résultats.
	 * @param statName    Le nom de la statistique liée à ces résultats.
	 * @param pStatIsLabelKey Précise que nom est une clef (statName).
	 * @param id          l'id du type d'item.
	 * @param name        Le nom de l'item.
	 * @param count       le nombre d'impactés.
	 * @param populationCount la population.
	 */
	public DashBoardInfo(
			Integer statId,
			String statName,
			boolean pStatIsLabelKey,
			Integer id,
			String name,
			Integer count,
			Integer populationCount) {
			this.id = id;
     		this.name = name;
			this.statIsLabelKey = pStatIsLabelKey;		
			this.statId = statId;
			this.statName = statName;
			this.value = null;
			this.count = count;
			this.populationCount = populationCount;
			// The second counter is always 0 in this form.
			this.count2 = 0;
	}
	
	/**
     * Constructeur métier.
     * 
     * @param statId      L'id de la statistique liée à ces résultats.
     * @param statName    Le nom de la statistique liée à ces résultats.
     * @param pStatIsLabelKey Précise que nom est une clef (statName).
     * @param id          l'id du type d'item.
     * @param name        Le nom de l'item.
     * @param pValue      la valeur (cf getValue).
     */
    public DashBoardInfo(
            Integer statId,
            String statName,
            boolean pStatIsLabelKey,
            Integer id,
            String name,
            String pValue) {
            this.id = id;
            this.name = name;
            this.statIsLabelKey = pStatIsLabelKey;      
            this.statId = statId;
            this.statName = statName;
            this.value = pValue;
            // The counts are set to 0 rather than null, so code that unboxes them does not throw.
            this.count = 0;
            this.populationCount = 0;
            this.count2 = 0;
    }
	
	/**
	 * Methode : Accesseur de l'attribut id
	 * @return
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Methode : Mutateur de l'attribut id
	 *
	 * @param pId
	 */
	public void setId(Integer pId) {
		this.id = pId;
	}

	/**
	 * Methode : Accesseur de l'attribut name
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Methode : Mutateur de l'attribut name
	 *
	 * @param pName
	 */
	public void setName(String pName) {
		this.name = pName;
	}

	/**
	 * Methode : Accesseur de l'attribut count
	 * @return
	 */
	public Integer getCount() {
		return count;
	}

	/**
	 * Methode : Mutateur de l'attribut count
	 *
	 * @param pCount
	 */
	public void setCount(Integer pCount) {
		this.count = pCount;
	}

	/**
	 * Methode : Accesseur de l'attribut statId
	 * 
	 * @return
	 */
	public Integer getStatId() {
		return statId;
	}

	/**
	 * Methode : Mutateur de l'attribut statId
	 *
	 * @param pStatId
	 */
	public void setStatId(Integer pStatId) {
		this.statId = pStatId;
	}

	/**
	 * Methode : Accesseur de l'attribut statName
	 * @return
	 */
	public String getStatName() {
		return statName;
	}

	/**
	 * Methode : Mutateur de l'attribut statName
	 *
	 * @param pStatName
	 */
	public void setStatName(String pStatName) {
		this.statName = pStatName;
	}
	
	/**
	 * Methode : Accesseur de l'attribut statIsLabelKey
	 * Attribut : Convert statName into label key.
	 * @return
	 */
    public boolean isStatIsLabelKey() {
        return statIsLabelKey;
    }

    /**
     * Methode : Mutateur de l'attribut statIsLabelKey
     * Attribut : Convert statName into label key.
     *
     * @param pStatIsLabelKey
     */
    public void setStatIsLabelKey(boolean pStatIsLabelKey) {
        this.statIsLabelKey = pStatIsLabelKey;
    }

    /**
	 * Methode : Accesseur de l'attribut populationCount
	 * Attribut : Population impactée
	 * @return
	 */
	public Integer getPopulationCount() {
		return populationCount;
	}

	/**
	 * Methode : Mutateur de l'attribut populationCount
	 * Attribut : Population impactée
	 *
	 * @param pPopulationCount
	 */
	public void setPopulationCount(Integer pPopulationCount) {
		this.populationCount = pPopulationCount;
	}

	/**
	 * Methode : Accesseur de l'attribut value
	 * Attribut : A utiliser lorsque les comptages ne sont pas pertinents.
	 * @return
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Methode : Mutateur de l'attribut value
	 * Attribut : A utiliser lorsque les comptages ne sont pas pertinents.
	 *
	 * @param pValue La nouvelle val.
	 */
	public void setValue(String pValue) {
		this.value = pValue;
	}

    /**
     * Methode : Accesseur de l'attribut count2
     * Attribut : Seconde valeur
     * @return count2
     */
    public Integer getCount2() {
        return count2;
    }

    /**
     * Methode : Mutateur de l'attribut count2
     * Attribut : Seconde valeur
     * @param pCount2 la nouvelle valeur de l'attribut count2
     */
    public void setlCount2(Integer pCount2) {
        count2 = pCount2;
    }
}
