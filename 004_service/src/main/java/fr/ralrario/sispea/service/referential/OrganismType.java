package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.referential.TerritoryType;

/**
 * <p>
 * Enumeration of the possible {@link OrganismType} for SISPEA.
 */
public enum OrganismType {

	/**
	 * OrganismType Basin
	 */
	Basin(1, 1, TerritoryType.Basin),

	/**
	 * OrganismType Region
	 */
	Region(2, 2, TerritoryType.Region),

	/**
	 * OrganismType Department
	 */
	Department(3, 3, TerritoryType.Department),

	/**
	 * OrganismType Collectivity
	 */
	Collectivity(4, 4, TerritoryType.Collectivity),

	/**
	 * OrganismType Municipality
	 */
	Municipality(5, 5, TerritoryType.Municipality),

	/**
	 * OrganismType SPEA
	 */
	SPEA(6, 6, TerritoryType.SPEA),

	/**
	 * OrganismType Mixed
	 */
	Mixed(7, 7, TerritoryType.Mixed),

	/**
	 * OrganismType Agency
	 */
	Agency(8, 8, TerritoryType.Agency),

	/**
	 * OrganismType SubUnit
	 */
	SubUnit(9, 9, TerritoryType.SubUnit),

    /**
     * OrganismType DDT
     */
    DDT(10, 10, TerritoryType.DDT);

	/**
	 * prefix : String. Prefix used for the label resource keys.
	 */
    public static final String  PREFIX = "fr.ralrario.sispea.common.organismTypesValues.";

    /**
	 * labelKey_ : String for labels.
	 */
    private String  labelKey_ = null;

	/**
	 * Database ID of this type.
	 */
	private byte	  dbId_	 = -1;

	/**
	 * Database code of this type.
	 */
	private int		  dbCode_ = -1;

    /**
	 * Territory type corresponding to this {@link OrganismType organism type}.
	 */
	private TerritoryType correspondingTerritoryType_ = null;

	/**
	 * Creates a new instance of an {@link OrganismType}.
	 *
	 * @param pDbId The {@link OrganismType organism type}'s database ID.
	 * @param pDbCode The {@link OrganismType organism type}'s database code.
	 * @param pCorrespondingTerritoryType The {@link TerritoryType territory type} corresponding to
	 * this {@link OrganismType organism type}.
	 */
    private OrganismType(int pDbId, int pDbCode, TerritoryType pCorrespondingTerritoryType) {
        // The id is narrowed to a byte. Values from 1 to 127 survive, but larger ones wrap, so 200
        // would be stored as -56. Every declared id fits.
        dbId_ = Integer.valueOf(pDbId).byteValue();
        dbCode_ = pDbCode;
        // name() is already set when the constructor runs, so Basin gets the key PREFIX + "Basin".
        labelKey_ = PREFIX + name();
        correspondingTerritoryType_ = pCorrespondingTerritoryType;
    }

	/**
	 * Returns an {@link OrganismType} depending on the {@link String} given in parameter.
	 *
	 * @param pTypeName The {@link String} to parse in {@link OrganismType}.
	 * @return An {@link OrganismType}'s enumeration.
	 * @throws SispeaException if there is no {@link OrganismType} corresponding to the given name.
	 *
	 */
	public static OrganismType parse(String pTypeName) throws SispeaException {

		// Case-insensitive match on the constant name. Unlike the other lookups, a null or unknown
		// name throws SispeaException instead of returning null.
		boolean found = false;
		OrganismType type = null;
		for (int i = 0; i < values().length && !found; i++) {
			if (values()[i].name().equalsIgnoreCase(pTypeName)) {
				type = values()[i];
				found = true;
			}
		}
		if (!found) {
			throw new SispeaException("Invalid organism type: " + pTypeName);
		}
		return type;
	}

    /**
     * Returns the OrganismType corresponding to the Database Id given
     * @param pDbTypeId the Database Id
     * @return An {@link OrganismType}'s enumeration or null if no match is found.
     */
    public static OrganismType parseFromDbId(Integer pDbTypeId) {
        OrganismType lRes = null;
        if (pDbTypeId != null) {
            for (OrganismType lType : OrganismType.values()) {
                // Matches on the database code, not the byte database id. The boxed Integer is
                // compared by value, so 5 gives Municipality, and null gives null.
                if (pDbTypeId.equals(lType.getDbCode())) {
                    lRes = lType;
                    break;
                }
            }
        }
        return lRes;
    }

	/**
	 * Returns the OrganismType corresponding to the given Territory Type Id.
	 * @param pTerritoryTypeId The Territory Type Id.
	 * @return The OrganismType corresponding to the given Territory Type Id or null if no match is found.
	 */
    public static OrganismType parseFromTerritoryTypeId(Integer pTerritoryTypeId) {
		OrganismType lRes = null;
		if (pTerritoryTypeId != null) {
			for (OrganismType lType : OrganismType.values()) {
				// Territory type ids are matched against this enum's database codes, so the two
				// numberings must stay identical for this lookup to hold.
				if(pTerritoryTypeId.equals(lType.getDbCode())) {
					lRes = lType;
					break;
				}
			}
		}
        return lRes;
    }

	public byte getDbId() {
		return dbId_;
	}

    public String getLabelKey() {
        return labelKey_;
    }

    public void setLabelKey(String pLabelKey){
        labelKey_ = pLabelKey;
    }

	/**
	 * Setters change the shared constant for the whole JVM, which affects every lookup that reads
	 * it.
	 */
	public void setDbId(byte pDbId) {
		dbId_ = pDbId;
	}

	/**
	 * @param pDbCode The dbCode to set.
	 */
	public void setDbCode(int pDbCode) {
		dbCode_ = pDbCode;
	}

	/**
	 * @return Returns the dbCode.
	 */
	public int getDbCode() {
		return dbCode_;
	}

	/**
	 * Returns the name of the {@link OrganismType Organism type}.
	 * @return The name of the {@link OrganismType Organism type}.
	 */
	public String getName() {
		return name();
	}

	/**
	 * Returns the {@link TerritoryType territory type} corresponding to this {@link OrganismType organism type}.
	 * @return The {@link TerritoryType territory type} corresponding to this {@link OrganismType organism type}.
	 */
    public TerritoryType getCorrespondingTerritoryType() {
        return correspondingTerritoryType_;
    }

	/**
	 * Sets a {@link TerritoryType territory type} as corresponding to this {@link OrganismType organism type}.
	 * @param pCorrespondingTerritoryType The {@link TerritoryType territory type} this {@link OrganismType organism type} corresponds to.
	 */
    public void setCorrespondingTerritoryType(TerritoryType pCorrespondingTerritoryType) {
        this.correspondingTerritoryType_ = pCorrespondingTerritoryType;
    }
}
