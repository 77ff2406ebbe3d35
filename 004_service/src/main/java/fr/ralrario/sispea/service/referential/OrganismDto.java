package fr.ralrario.sispea.service.referential;

import java.io.Serializable;

/**
 * A {@link OrganismDto} is an administrative entity in a hierarchy.
 * <p/>
 * A {@link OrganismDto} has a {@link OrganismType type}, a name and an {@link AddressDto address}.
 * It may also have a {@link TerritoryDto territory} (Mixed, Agency and SubUnit exceptions), especially in the case of {@link TerritoryType#SPEA SPEAs}
 * (several {@link TerritoryDto territories} can be affected to a {@link TerritoryType#SPEA SPEA}).
 * <p/>
 */
public abstract class OrganismDto extends IdentifierDto implements Serializable, Comparable<OrganismDto> {
	/**
	 * serialVersionUID : long
	 */
	private static final long	serialVersionUID	= 6494880796257641720L;

    /**Identifier of the {@link fr.ralrario.sispea.service.referential.DdtGspDto}
     *  attached to this {@link OrganismDto}
     */
    private Long ddtGspId_                       = null;

    /**Identifier of the organism from GSP application*/
    private Long organismGspId_                  = null;

    /**
     * {@link OrganismType Type} of this {@link OrganismDto organism}.
     */
	private OrganismType		type_				= null;
	/**
	 * Name of this {@link OrganismDto organism}.
	 */
	private String				name_				= null;
	/**
	 * {@link AddressDto Address} of this {@link OrganismDto organism}.
	 */
	private AddressDto			address_			= null;
	/**
	 * SIREN code of this {@link OrganismDto organism}.
	 */
	private String				sirenCode_			= null;
	/**
	 * Link of this {@link OrganismDto organism}.
	 */
	private String				link_				= null;
	/**
	 * Comment about this {@link OrganismDto organism}.
	 */
	private String				comment_			= null;
	/**
	 * {@link TerritoryDto Territory} of this {@link OrganismDto organism} (may be null in case of
	 * {@link fr.ralrario.sispea.service.referential.SubUnitDto sub-units},
	 * {@link fr.ralrario.sispea.service.referential.DepartmentDto departments} or {@link fr.ralrario.sispea.service.referential.RegionDto Region} owning
	 * several {@link fr.ralrario.sispea.service.referential.DepartmentDto departments}).
	 */
	private TerritoryDto		territory_			= null;

    /**
     * Creates a new instance of an {@link OrganismDto}.
     */
    public OrganismDto() {
        super();
    }

	/**
	 * Creates a new instance of an {@link OrganismDto} with the given type.
	 *
	 * @param pType The type for this new instance.
	 *
	 */
    public OrganismDto(OrganismType pType) {
        // Delegates to the no-arg constructor before setting the type. All other fields start
        // null.
        this();
        type_ = pType;
    }

	/**
	 * Creates a new instance of an {@link OrganismDto} with the given parameters.
	 *
	 * @param pType The type for this new instance.
	 * @param pName The name for this new instance.
	 */
    public OrganismDto(OrganismType pType, String pName) {
        super();

        type_ = pType;
        name_ = pName;
    }

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
    public boolean equals(Object pObj) {
		// Equality rests on the id alone: type, name and address are ignored, so a Region and a
		// Department that share id 3 are equal. An argument whose id is null never matches.
		boolean lEquals = false;
		if (pObj instanceof OrganismDto) {
			OrganismDto lOrg = (OrganismDto) pObj;
			if (lOrg.id != null) {
				lEquals = lOrg.id.equals(id);
			}
		}
		return lEquals;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
    public int hashCode() {
		if (id == null) {
			return 0;
		}
		return id;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
    public int compareTo(OrganismDto pO) {
		// Orders by name ignoring case, treating a null name or a null argument as empty. Equality
		// uses the id, so two organisms can compare as 0 without being equal. A sorted set built
		// on this order keeps only one of them.
		try {
			String thisOrgName = "";
			if (getName() != null) {
				thisOrgName = getName();
			}
			String otherOrgName = "";
			if (pO != null && pO.getName() != null) {
				otherOrgName = pO.getName();
			}
			// Example: "beta" sorts before "Gamma" here, which a case-sensitive compare would
			// reverse because 'G' (71) is less than 'b' (98).
			return thisOrgName.compareToIgnoreCase(otherOrgName);
		}
		catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns the type of this {@link OrganismDto organism}.
	 *
	 * @return The {@link OrganismType type} of this {@link OrganismDto organism}.
	 */
	public OrganismType getType() {
		return type_;
	}

	/**
	 * Sets the given {@link OrganismType} as this {@link OrganismDto organism}'s type.
	 *
	 * @param pType The new type for this {@link OrganismDto organism}.
	 */
	public void setType(OrganismType pType) {
		type_ = pType;
	}

	/**
	 * Returns the name of this {@link OrganismDto organism}.
	 *
	 * @return The name of this {@link OrganismDto organism}.
	 */
	public String getName() {
		return name_;
	}

	/**
	 * Sets the given name as this {@link OrganismDto organism name_}.
	 *
	 * @param pName The name for this new instance.
	 */
	public void setName(String pName) {
		name_ = pName;
	}

	/**
	 * Returns the {@link AddressDto address} of this {@link OrganismDto organism}.
	 *
	 * @return This {@link OrganismDto organism}'s {@link AddressDto address}.
	 */
	public AddressDto getAddress() {
		return address_;
	}

	/**
	 * Sets the {@link AddressDto address} of this {@link OrganismDto organism}.
	 *
	 * @param pAddress The new {@link AddressDto address} for this {@link OrganismDto organism}.
	 */
	public void setAddress(AddressDto pAddress) {
		address_ = pAddress;
	}

	/**
	 * Returns this {@link OrganismDto organism}'s SIREN code.
	 *
	 * @return This {@link OrganismDto organism}'s SIREN code.
	 */
	public String getSirenCode() {
		return sirenCode_;
	}

	/**
	 * Sets this {@link OrganismDto organism}'s SIREN code.
	 *
	 * @param pSirenCode The new SIREN code for this {@link OrganismDto organism}.
	 */
	public void setSirenCode(String pSirenCode) {
		sirenCode_ = pSirenCode;
	}

	/**
	 * Returns the link of this {@link OrganismDto organism}.
	 *
	 * @return The link related to this {@link OrganismDto organism}.
	 */
	public String getLink() {
		return link_;
	}

	/**
	 * Sets the link related to this {@link OrganismDto organism}.
	 *
	 * @param pLink The new link for this {@link OrganismDto organism}.
	 */
	public void setLink(String pLink) {
		link_ = pLink;
	}

	/**
	 * Returns the comment of this {@link OrganismDto organism}.
	 *
	 * @return The comment related to this {@link OrganismDto organism}.
	 */
	public String getComment() {
		return comment_;
	}

	/**
	 * Sets the comment related to this {@link OrganismDto organism}.
	 *
	 * @param pComment The new comment for this {@link OrganismDto organism}.
	 */
	public void setComment(String pComment) {
		comment_ = pComment;
	}

	/**
	 * Returns this {@link OrganismDto organism}'s {@link TerritoryDto territory}. May be null in case of
	 * {@link fr.ralrario.sispea.service.referential.SubUnitDto sub-units},
	 * {@link fr.ralrario.sispea.service.referential.DepartmentDto departments} or {@link fr.ralrario.sispea.service.referential.RegionDto Region} owning
	 * several {@link fr.ralrario.sispea.service.referential.DepartmentDto departments}.
	 *
	 * @return The {@link TerritoryDto territory} of this {@link OrganismDto organism} or null if undefined.
	 */
	public TerritoryDto getTerritory() {
		return territory_;
	}

	/**
	 * Sets the {@link TerritoryDto territory} of this {@link OrganismDto organism}.
	 *
	 * @param pTerritory The new {@link TerritoryDto territory} for this {@link OrganismDto organism}.
	 */
	public void setTerritory(TerritoryDto pTerritory) {
		territory_ = pTerritory;
	}

    public Long getDdtGspId() {
        return ddtGspId_;
    }

    public void setDdtGspId(Long pDdtGspId) {
        this.ddtGspId_ = pDdtGspId;
    }

    /**
     * Primitive overload, so callers holding a long need no boxing. Null can only be set through
     * the Long overload.
     */
    public void setDdtGspId(long pDdtGspId) {
        this.ddtGspId_ = pDdtGspId;
    }

    public Long getOrganismGspId() {
        return organismGspId_;
    }

    public void setOrganismGspId(Long pOrganismGspId) {
        this.organismGspId_ = pOrganismGspId;
    }
}
