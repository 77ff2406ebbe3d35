package fr.ralrario.sispea.service.referential;

import java.io.Serializable;

/**
 * Link between a parent and a child {@link TerritoryDto territory} found by a territory search
 * (service side of {@link fr.ralrario.sispea.mapping.referential.TerritoryPairDao}).
 */
public class TerritoryPairDto implements Serializable {
	/**
	 * serialVersionUID : long
	 */
	private static final long	serialVersionUID	= 3164520860751032118L;

	/**
	 * Id of the parent territory.
	 */
	private Integer				parentTerritoryId_	= null;
	/**
	 * Parent territory.
	 */
	private TerritoryDto		parentTerritory_	= null;
	/**
	 * Id of the child territory.
	 */
	private Integer				childTerritoryId_	= null;
	/**
	 * Child territory.
	 */
	private TerritoryDto		childTerritory_		= null;

	/**
	 * Creates an empty pair.
	 */
	public TerritoryPairDto() {
		super();
	}

	/**
	 * Creates a pair from the ids of its territories.
	 *
	 * @param pParentTerritoryId Id of the parent territory.
	 * @param pChildTerritoryId Id of the child territory.
	 */
	public TerritoryPairDto(Integer pParentTerritoryId, Integer pChildTerritoryId) {
		parentTerritoryId_ = pParentTerritoryId;
		childTerritoryId_ = pChildTerritoryId;
	}

	/**
	 * Two pairs are equal when their parent ids and child ids match (nulls matching nulls).
	 */
	@Override
	public boolean equals(Object pObj) {
		boolean lRes = false;
		if (pObj instanceof TerritoryPairDto) {
			TerritoryPairDto lOther = (TerritoryPairDto) pObj;
			lRes = (parentTerritoryId_ == null ? lOther.parentTerritoryId_ == null : parentTerritoryId_.equals(lOther.parentTerritoryId_))
					&& (childTerritoryId_ == null ? lOther.childTerritoryId_ == null : childTerritoryId_.equals(lOther.childTerritoryId_));
		}
		return lRes;
	}

	@Override
	public int hashCode() {
		int lParent = parentTerritoryId_ == null ? 0 : parentTerritoryId_.hashCode();
		int lChild = childTerritoryId_ == null ? 0 : childTerritoryId_.hashCode();
		return lParent + 10 * lChild;
	}

	public Integer getParentTerritoryId() {
		return parentTerritoryId_;
	}

	public void setParentTerritoryId(Integer pParentTerritoryId) {
		parentTerritoryId_ = pParentTerritoryId;
	}

	public void setParentTerritory(TerritoryDto pParentTerritory) {
		parentTerritory_ = pParentTerritory;
		if (parentTerritory_ != null) {
			parentTerritoryId_ = parentTerritory_.getId();
		}
	}

	public Integer getChildTerritoryId() {
		return childTerritoryId_;
	}

	public void setChildTerritoryId(Integer pChildTerritoryId) {
		childTerritoryId_ = pChildTerritoryId;
	}

	public TerritoryDto getChildTerritory() {
		return childTerritory_;
	}

	public void setChildTerritory(TerritoryDto pChildTerritory) {
		childTerritory_ = pChildTerritory;
		if (childTerritory_ != null) {
			childTerritoryId_ = childTerritory_.getId();
		}
	}
}
