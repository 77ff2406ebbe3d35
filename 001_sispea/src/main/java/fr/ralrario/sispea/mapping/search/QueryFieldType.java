package fr.ralrario.sispea.mapping.search;

/**
 * Classe de base du Business Object représentant un type de champ
 */
public class QueryFieldType
{
	private int id = -1;
		
	/**
	 * Indique si ce type de champ nécessite un ajout de paramètres
	 */
	
	private boolean needAddParameter = false;
	
	/**
	 * <code>true</code> si c'est un type de champ texte
	 */
	private boolean stringType = false;
	
	/**
	 * <code>true</code> si c'est un type de champ entier
	 */
	private boolean integerType = false;
	
	/**
	 * <code>true</code> si c'est un type de champ composé d'une liste (IN)
	 */
	private boolean listType = false;
	
	
	/**
	 * Constructeur par défaut
	 * @param pId id en base de données de ce type
	 * @param pNeedAddParameter Indique si ce type de champ nécessite un ajout de paramètres
	 * @param pIsString <code>true</code> si c'est un type de champ de type texte
	 * @param pIsList <code>true</code> si c'est un type de champ est de type liste
	 * @param pIsInteger <code>true</code> si c'est un type de champ est entier
	 */
	public QueryFieldType(int pId, boolean pNeedAddParameter, boolean pIsString, boolean pIsInteger, boolean pIsList)
	{
		this.id = pId;
		this.needAddParameter = pNeedAddParameter;
		this.stringType = pIsString;
		this.listType = pIsList;
		this.integerType =pIsInteger;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param pId the id to set
	 */
	public void setId(int pId) {
		this.id = pId;
	}


	/**
	 * @return the needAddParameter
	 */
	public boolean isNeedAddParameter() {
		return needAddParameter;
	}

	/**
	 * @param pNeedAddParameter the needAddParameter to set
	 */
	public void setNeedAddParameter(boolean pNeedAddParameter) {
		this.needAddParameter = pNeedAddParameter;
	}

	/**
	 * @return the stringType
	 */
	public boolean isStringType() {
		return stringType;
	}

	/**
	 * @param pStringType the stringType to set
	 */
	public void setStringType(boolean pStringType) {
		this.stringType = pStringType;
	}

	/**
	 * @return the listType
	 */
	public boolean isListType() {
		return listType;
	}

	/**
	 * @param pListType the listType to set
	 */
	public void setListType(boolean pListType) {
		this.listType = pListType;
	}

	/**
	 * @return the integerType
	 */
	public boolean isIntegerType() {
		return integerType;
	}

	/**
	 * @param pIntegerType the integerType to set
	 */
	public void setIntegerType(boolean pIntegerType) {
		this.integerType = pIntegerType;
	}


}
