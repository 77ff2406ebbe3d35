package fr.ralrario.sispea.mapping.referential;

import fr.ralrario.sispea.mapping.Territory;

import java.io.Serializable;

/**
 * Cette classe sert d'association entre un parent et un enfant dans la hiérarchie du SPEA.
 */
public class TerritoryPairDao implements Serializable{

	/**
	 * id
	 */
	private static final long serialVersionUID = 7428384249907920480L;

	/**
	 * id du parent
	 */
	protected Integer parentTerritoryId = null;

	/**
	 * parent
	 */
	protected Territory parentTerritory = null;

	/**
	 * id du fils
	 */
	protected Integer childTerritoryId = null;

	/**
	 * fils
	 */
	protected Territory childTerritory = null;

	/**
	 * @return the parentTerritoryId
	 */
	public Integer getParentTerritoryId() {
		return parentTerritoryId;
	}

	/**
	 * @param pParentTerritoryId the parentTerritoryId to set
	 */
	public void setParentTerritoryId(Integer pParentTerritoryId) {
		this.parentTerritoryId = pParentTerritoryId;
	}

	/**
	 * @return the childTerritoryId
	 */
	public Integer getChildTerritoryId() {
		return childTerritoryId;
	}

	/**
	 * @param pChildTerritoryId the childTerritoryId to set
	 */
	public void setChildTerritoryId(Integer pChildTerritoryId) {
		this.childTerritoryId = pChildTerritoryId;
	}

	/**
	 * @return the parentTerritory
	 */
	public Territory getParentTerritory() {
		return parentTerritory;
	}

	/**
	 * @param pParentTerritory the parentTerritory to set
	 */
	public void setParentTerritory(Territory pParentTerritory) {
		// A non-null territory overwrites the parent id with its own id. Passing null clears the
		// object but keeps the previous id.
		this.parentTerritory = pParentTerritory;

		if(this.parentTerritory != null){
			this.setParentTerritoryId(this.parentTerritory.getIdTerritory());
		}

	}

	/**
	 * @return the childTerritory
	 */
	public Territory getChildTerritory() {
		return childTerritory;
	}

	/**
	 * @param pChildTerritory the childTerritory to set
	 */
	public void setChildTerritory(Territory pChildTerritory) {
		// This follows the same rule as the parent: a non-null child sets the child id, and null
		// leaves the id as it was.
		this.childTerritory = pChildTerritory;

		if(this.childTerritory != null){
			this.setChildTerritoryId(this.childTerritory.getIdTerritory());
		}
	}
}
