package fr.ralrario.sispea.mapping.referential;

import java.util.ArrayList;
import java.util.List;

/**
 * Types possibles de territoires.
 * Attention : l'ordinal de ce type n'est pas le même que l'id de la base de données.
 */
public enum TerritoryType
{
	/**
	 * The arguments are: database id, searchable, resultable, sort order, ids of included types,
	 * and split on export. Sort orders 0 to 12 are each used once, so parseFromOrder finds at most
	 * one type.
	 */
	Unknown       (0,false,false,0,new int[]{},false),
	Basin       (1,true,true,7,new int[]{1,9,5,6},true),
	Region      (2,true,true,6,new int[]{2,3,5,6},true),
	Department  (3,true,true,4,new int[]{3,5,6},false),
	Collectivity(4,true,true,2,new int[]{4,6},false),
	Municipality(5,true,true,1,new int[]{5,6},false),
	SPEA        (6,true,true,3,new int[]{6},false),
	Mixed       (7,true,true,9,new int[]{},true),
	/**
	 * Agency includes its own id, then the Basin, SubUnit, Municipality and SPEA ids.
	 */
	Agency      (8,true,true,8,new int[]{8,1,9,5,6},true),
	SubUnit     (9,false,false,10,new int[]{9,5,6},false),
	DDT         (10,true,true,5,new int[]{10,4,6},false),
	/**
	 * All includes every id from 1 to 10, but not itself, Unknown or Reference.
	 */
	All         (11,false,false,11,new int[]{1,2,3,4,5,6,7,8,9,10},false),
	/**
	 * Reference uses id 9999, which is why the ordinal cannot stand in for the database id.
	 */
	Reference   (9999,false,false,12,new int[]{},false);


	public static final String PREFIX = "fr.ralrario.sispea.common.territoryTypesValues.";

	/**
	 * id dans la base de données 
	 */
	private int id = -1;

	/**
	 * Label du type de territoire
	 */
	private String labelKey = null;

	/**
	 * Le territoire peut il etre mis dans un formulaire de recherche ?
	 */
	private boolean searchable = false;

	/**
	 * Cet item va-t-il apparaitre dans le résultat de la recherche de territoires ?
	 */
	private boolean resultable = false;

	/**
	 * <code>true</code> si cet élément est "coupé" lors de l'export des territoires
	 */
	private boolean splitToExport = false;

	/**
	 * Ordre dans lequel ce territoire sera trié, comparé aux autres.
	 */
	private int sortOrder = -1;

	/**
	 * Types de sites inclus dans ce type de territoire.
	 */
	private List<Integer> includedTypes= new ArrayList<Integer>();


	/**
	 * Constructeur
	 * @param pDBId Id du type dans la base de données
	 * @param pSearchable <code>true</code> si le type peut être recherché
	 * @param pResultable <code>true</code> si le type apparaît dans les résultats
	 * @param pSortOrder Ordre de tri
	 * @param pIncludedTypes Ids des types inclus
	 * @param pSplitToExport <code>true</code> si le type est coupé lors de l'export
	 */
	private TerritoryType(int pDBId, boolean pSearchable, boolean pResultable, int pSortOrder, int[] pIncludedTypes,boolean pSplitToExport)
	{
		// The included ids are kept as plain integers. They become TerritoryType values only in
		// getIncludedTypes, through parseFromId.
		this.id =  pDBId;
		this.labelKey = PREFIX+name();
		this.searchable = pSearchable;
		this.resultable = pResultable;
		this.sortOrder = pSortOrder;
		this.splitToExport = pSplitToExport;


		for(int territoryTypeId : pIncludedTypes){
			this.includedTypes.add(territoryTypeId);
		}
	}

	/**
	 * Renvoie un type de territoire correspondant au nom passé
	 * @param pTypeName Nom du type
	 * @return Type de territoire associé
	 */
	public static TerritoryType parse(String pTypeName)
	{
		TerritoryType result = null;

		for (TerritoryType type : values())
		{
			if (type.name().equalsIgnoreCase(pTypeName))
			{
				result = type;
				break;
			}
		}

		return result;
	}

	/**
	 * Renvoie un type de territoire correspondant à l'id passé
	 * @param pTypeId Id du type
	 * @return Type de territoire associé
	 */
	public static TerritoryType parseFromId(int pTypeId)
	{
		TerritoryType result = null;

		for (TerritoryType type : values())
		{
			if (type.getId() == pTypeId)
			{
				result = type;
				break;
			}
		}

		return result;
	}

	/**
	 * Renvoie un type de territoire correspondant au parametre d'ordre passé
	 * @param pTypeOrder Ordre de tri du type
	 * @return Type de territoire associé
	 */
	public static TerritoryType parseFromOrder(int pTypeOrder)
	{
		TerritoryType result = null;

		for (TerritoryType type : values())
		{
			if (type.getSortOrder() == pTypeOrder)
			{
				result = type;
				break;
			}
		}

		return result;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the labelKey
	 */
	public String getLabelKey()
	{
		return this.labelKey;
	}

	/**
	 * @return the searchable
	 */
	public boolean getSearchable() {
		return searchable;
	}

	/**
	 * @return the resultable
	 */
	public boolean getResultable() {
		return resultable;
	}

	/**
	 * @return <code>true</code> if this is the "All" type
	 */
	public Boolean isSuperVirtual()
	{
		return this == TerritoryType.All;
	}

	/**
	 * @return <code>true</code> if this is the "Mixed" type
	 */
	public Boolean isMixed()
	{
		return this == TerritoryType.Mixed;
	}

	/**
	 * @return the sortOrder
	 */
	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * @return the splitToExport
	 */
	public boolean isSplitToExport() {
		return splitToExport;
	}

	/**
	 * @return the includedTypes
	 */
	public List<TerritoryType> getIncludedTypes() {

		List<TerritoryType> lRes = new ArrayList<TerritoryType>();
		for(Integer territoryTypeId : this.includedTypes){
			lRes.add(TerritoryType.parseFromId(territoryTypeId));
		}

		return lRes;
	}
}
