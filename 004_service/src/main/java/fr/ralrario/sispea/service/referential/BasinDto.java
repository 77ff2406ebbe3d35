/*
 * Basin organism with a code, an owning agency and its sub-units. As in AgencyDto, its GSP id is
 * fixed at -1.
 */
package fr.ralrario.sispea.service.referential;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class BasinDto extends OrganismDto implements Serializable {

	private static final long serialVersionUID = 3142005511271938516L;

	public static final Long ORGANISM_GSP_ID = -1L;

	private AgencyDto agency_ = null;

	private String code_ = null;

	private Collection<SubUnitDto> subUnits_ = null;

	public BasinDto() {
		super(OrganismType.Basin);
		super.setGspId(ORGANISM_GSP_ID);
		// Starting with an empty list lets addSubUnit append at once. Passing null to setSubUnits
		// makes the next addSubUnit throw NullPointerException.
		subUnits_ = new ArrayList<SubUnitDto>();
	}

	public Collection<SubUnitDto> getSubUnits() {
		return subUnits_;
	}

	public void setSubUnits(Collection<SubUnitDto> pSubUnits) {
		this.subUnits_ = pSubUnits;
	}

	public void addSubUnit(SubUnitDto pSubUnit) {
		this.subUnits_.add(pSubUnit);
	}

	public AgencyDto getAgency() {
		return agency_;
	}

	public void setAgency(AgencyDto pAgency) {
		this.agency_ = pAgency;
	}

	public String getCode() {
		return code_;
	}

	public void setCode(String pCode) {
		this.code_ = pCode;
	}

}
