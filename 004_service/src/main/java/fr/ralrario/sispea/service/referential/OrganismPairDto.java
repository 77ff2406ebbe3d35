package fr.ralrario.sispea.service.referential;

import java.io.Serializable;

/**
 * An {@link OrganismPairDto} represents a link between two {@link OrganismDto organism}s.
 * <p/>
 */
public class OrganismPairDto implements Serializable, Comparable<OrganismPairDto> {
	/**
	 * serialVersionUID : long
	 */
	private static final long	serialVersionUID	= -5451086863737230945L;

	/**
	 * Id of the parent of this link.
	 */
	private Integer				parentOrgId_			= null;
    /**
     * Id of the parent type of this link.
     */
	private Integer				parentOrgTypeId_		= null;
	/**
	 * Parent of this link.
	 */
	private OrganismDto			parentOrg_			= null;
    /**
     * Id of the child of this link.
     */
	private Integer				childOrgId_		= null;
    /**
     * Id of the child type of this link.
     */
    private Integer				childOrgTypeId_		= null;
	/**
	 * Child of this link.
	 */
	private OrganismDto			childOrg_			= null;

	/**
	 * Creates a new instance of an {@link OrganismPairDto}.
	 */
	public OrganismPairDto() {
		super();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
    public int hashCode() {
		// The hash uses only the two ids, with a null id counting as 0. Example: parent 3 and
		// child 7 give 3 + 10 * 7 = 73. Parent 13 and child 6 also give 73, and equals still tells
		// them apart.
		int lParent = 0;
		if (parentOrgId_ != null) {
			lParent = parentOrgId_.hashCode();
		}
		int lChild = 0;
		if (childOrgId_ != null) {
			lChild = childOrgId_.hashCode();
		}
		return lParent + 10 * lChild;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
    public boolean equals(Object pObj) {
		// Two pairs are equal when their parent ids and child ids match, with nulls matching
		// nulls. The organism objects and the type ids are not compared.
		boolean lRes = false;
		if (pObj instanceof OrganismPairDto) {
			OrganismPairDto lOther = (OrganismPairDto) pObj;
			boolean lSameParent = false;
			boolean lSameChild = false;
			if (parentOrgId_ == null && lOther.parentOrgId_ == null || parentOrgId_ != null && parentOrgId_.equals(lOther.parentOrgId_)) {
				lSameParent = true;
			}
			if (childOrgId_ == null && lOther.childOrgId_ == null || childOrgId_ != null && childOrgId_.equals(lOther.childOrgId_)) {
				lSameChild = true;
			}
			lRes = lSameParent && lSameChild;
		}
		return lRes;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
    public int compareTo(OrganismPairDto pOther) {
		// Orders by parent id, then by child id. Both ids must be set on both pairs and the
		// argument must be non-null, or this throws NullPointerException.
		int lRes = getParentOrgId().compareTo(pOther.getParentOrgId());
		if (lRes == 0) {
			lRes = getChildOrgId().compareTo(pOther.getChildOrgId());
		}
		return lRes;
	}

	/**
	 * Returns the id of this link's parent.
	 *
	 * @return The id of this link's parent.
	 */
	public Integer getParentOrgId() {
		return parentOrgId_;
	}

	/**
	 * Sets the id of this link's parent organism.
	 *
	 * @param pParentOrgId The new id of this link's parent organism.
	 */
	public void setParentOrgId(Integer pParentOrgId) {
		parentOrgId_ = pParentOrgId;
	}

	/**
	 * Returns the id of this link's child organism.
	 *
	 * @return The id of this link's child organism.
	 */
	public Integer getChildOrgId() {
		return childOrgId_;
	}

	/**
	 * Sets the id of this link's child organism.
	 *
	 * @param pChildOrgId The new id of this link's child organism.
	 */
	public void setChildOrgId(Integer pChildOrgId) {
		childOrgId_ = pChildOrgId;
	}

	/**
	 * Returns this link's parent organism.
	 *
	 * @return This link's parent organism.
	 */
	public OrganismDto getParentOrg() {
		return parentOrg_;
	}

	/**
	 * Sets this link's parent organism, and updates the parent id and type id accordingly.
	 *
	 * @param pParentOrg The new parent organism of this link.
	 */
	public void setParentOrg(OrganismDto pParentOrg) {
		parentOrg_ = pParentOrg;
		if (parentOrg_ != null) {
			// Keeps the id and type id in step with the object; the parent must have a non-null
			// type. Calling setParentOrgId alone does not update the stored organism.
			parentOrgId_ = parentOrg_.getId();
			parentOrgTypeId_ = (int)parentOrg_.getType().getDbId();
		}
		else {
			// Clearing the parent also clears its ids, so equals and hashCode no longer see the
			// old parent.
			parentOrgId_ = null;
			parentOrgTypeId_ = null;
		}
	}

	/**
	 * Returns this link's child organism.
	 *
	 * @return This link's child organism.
	 */
	public OrganismDto getChildOrg() {
		return childOrg_;
	}

	/**
	 * Sets this link's child organism, and updates the child id and type id accordingly.
	 *
	 * @param pChildOrg The new child organism of this link.
	 */
	public void setChildOrg(OrganismDto pChildOrg) {
		childOrg_ = pChildOrg;
		if (childOrg_ != null) {
			// Same rules as setParentOrg: the ids follow the object, and the child must have a
			// non-null type.
			childOrgId_ = childOrg_.getId();
			childOrgTypeId_ = (int)childOrg_.getType().getDbId();
		}
		else {
			childOrgId_ = null;
			childOrgTypeId_ = null;
		}
	}

	/**
	 * Returns the parent's type id.
	 *
	 * @return The parent's type id.
	 */
	public Integer getParentOrgTypeId() {
		return parentOrgTypeId_;
	}

	/**
	 * Sets the parents type's id.
	 *
	 * @param pParentOrgTypeId The new parent type id.
	 */
	public void setParentOrgTypeId(Integer pParentOrgTypeId) {
		parentOrgTypeId_ = pParentOrgTypeId;
	}

	/**
	 * Returns the child's type id.
	 *
	 * @return The child's type id.
	 */
	public Integer getChildOrgTypeId() {
		return childOrgTypeId_;
	}

	/**
	 * Sets the child type's id.
	 *
	 * @param pChildOrgTypeId The new child type id.
	 */
	public void setChildOrgTypeId(Integer pChildOrgTypeId) {
		childOrgTypeId_ = pChildOrgTypeId;
	}
}
