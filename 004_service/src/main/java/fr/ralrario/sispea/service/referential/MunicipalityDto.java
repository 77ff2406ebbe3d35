package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A municipality is a territorial collectivity belonging to a {@link TerritoryType#SPEA SPEA}.
 * <p/>
 */
public class MunicipalityDto extends OrganismDto implements Serializable {
	/**
	 * serialVersionUID : long
	 */
	private static final long		serialVersionUID	= 1715839134645471926L;

	/**
	 * {@link DepartmentDto Department} this {@link MunicipalityDto municipality} belongs to.
	 */
	private DepartmentDto			department_			= null;
	/**
	 * {@link SubUnitDto Sub-unit} this {@link MunicipalityDto municipality} belongs to.
	 */
	private SubUnitDto				subUnit_			= null;
	/**
	 * Postal code of this {@link MunicipalityDto municipality}.
	 */
	private String          		postalCode_         = null;
    /**
     * Insee code of this {@link MunicipalityDto municipality}.
     */
    private String                  inseeCode_          = null;
	/**
	 * {@link java.util.Collection Collection} of {@link SPEATransferedDto SPEA}s this {@link MunicipalityDto municipality} is linked to.
	 */
	private List<SPEATransferedDto>	speas_				= null;
    /**
     * {@link Integer population} of this {@link MunicipalityDto municipality}
     */
    private Integer 				population_;

	/**
	 * Creates a new instance of a {@link MunicipalityDto}.
	 */
	public MunicipalityDto() {
		// The organism type is always Municipality. The SPEA list stays null until setSpeas is
		// called.
		super(OrganismType.Municipality);
	}

	/**
	 * Creates a new instance of a {@link MunicipalityDto} with the given parameters.
	 *
	 * @param pName The name of the municipality.
	 * @param pPostalCode The postal code of the municipality.
	 * @param pInseeCode The insee code of the municipality.
	 * @param pSpea The spea this municipality is attached to.
	 */
	public MunicipalityDto(String pName, String pPostalCode, String pInseeCode, List<SPEATransferedDto> pSpea) {
		super(OrganismType.Municipality, pName);
		postalCode_ = pPostalCode;
		inseeCode_ = pInseeCode;

		// The list is kept by reference and, unlike with setSpeas, is not sorted here.
		speas_ = pSpea;
	}

    /**
     * Returns the {@link MunicipalityDto}'s {@link java.util.Collection collection} of {@link SPEATransferedDto}s in a sorted form.
     *
     * @return The sorted {@link fr.ralrario.sispea.service.referential.MunicipalityDto}'s {@link SPEATransferedDto}s.
     */
    public Collection<SPEATransferedDto> getSortedSpeas() {
        // Sorts a copy so the stored list keeps its own order. Throws NullPointerException if no
        // SPEA list was set, since ArrayList cannot copy null.
        List<SPEATransferedDto> lSPEAs = new ArrayList<SPEATransferedDto>(speas_);
        Collections.sort(lSPEAs);
        return lSPEAs;
    }

    /**
	 * Returns the postal code of this municipality.
	 *
	 * @return The postal code of this municipality or null if undefined.
	 */
	public String getPostalCode() {
		return postalCode_;
	}

	public DepartmentDto getDepartment() {
		return department_;
	}

	public void setDepartment(DepartmentDto pDepartment) {
		department_ = pDepartment;
	}

	public SubUnitDto getSubUnit() {
		return subUnit_;
	}

	public void setSubUnit(SubUnitDto pSubUnit) {
		subUnit_ = pSubUnit;
	}

	public void setPostalCode(String pPostalCode) {
		postalCode_ = pPostalCode;
	}

    /**
     * Returns the insee code of this municipality.
     *
     * @return String, The insee code of this municipality or null if undefined.
     */
    public String getInseeCode() {
        return inseeCode_;
    }

    /**
     * Sets the insee code for this municipality
     *
     * @param pInseeCode The insee code of this municipality
     */
    public void setInseeCode(String pInseeCode) {
        this.inseeCode_ = pInseeCode;
    }

	/**
	 * Returns the {@link java.util.Collection} of {@link SPEATransferedDto spea}s the {@link MunicipalityDto municipality} belongs to.
	 *
	 * @return The {@link SPEATransferedDto spea}s the {@link MunicipalityDto municipality} belongs to or null if undefined.
	 */
    public Collection<SPEATransferedDto> getSpeas() {
		return speas_;
	}

	/**
	 * Sets the {@link java.util.List} of {@link SPEATransferedDto}s the {@link MunicipalityDto municipality} belongs to, and sorts it.
	 *
	 * @param pSpeas The {@link java.util.List} of {@link SPEATransferedDto}s to associate the {@link MunicipalityDto municipality} with.
	 */
	public void setSpeas(List<SPEATransferedDto> pSpeas) {
		speas_ = pSpeas;
		// Sorts the caller's list in place, using SPEATransferedDto's natural order. The list must
		// be non-null and modifiable.
		Collections.sort(speas_);
	}

	/**
	 * Returns the number of SPEAs.
	 *
	 * @return The number of SPEAs.
	 */
	public int getNumberOfSpeas() {
		// Requires a SPEA list to have been set; a null list throws NullPointerException here.
		return speas_.size();
	}

    /**
     * Returns the Population.
     *
     * @return Integer, The population number
     */
    public Integer getPopulation() {
        return population_;
    }

    /**
     * Returns the population as a String.
     *
     * @return The population as a String.
     */
    public String getDisplayPopulation(){
        return NumberUtils.integerToString(population_);
    }

    /**
     * Sets the Population.
     *
     * @param pPopulation The population number.
     */
    public void setPopulation(Integer pPopulation) {
        this.population_ = pPopulation;
    }
}
