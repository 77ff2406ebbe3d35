package fr.ralrario.sispea.service.referential;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The Class DepartmentDto is a transfert object for entities DepartmentDto.
 * 
 */
public class DepartmentDto extends OrganismDto implements Serializable
{
	/** Serial version UID. */
	private static final long serialVersionUID = -6368208816239670905L;

	/** The department code. */
	private String code_ = null;

	/** The region where the department is located. */
	private RegionDto region_ = null;

	/** The ddt which manages this department. */
	private DDTDto ddt_ = null;

	/** The municipalities located in the current department. */
	private Collection<MunicipalityDto> municipalities_ = null;

	/**
	 * Instantiates a new department DTO.
	 */
	public DepartmentDto()
	{

	}

	/**
	 * Instantiates a new department DTO.
	 * 
	 * @param pCode the department code
	 */
	public DepartmentDto(String pCode)
	{
		// Delegates to the empty constructor, so the municipalities collection is still null
		// afterwards.
		this();
		code_ = pCode;
	}

	/**
	 * Gets the department code.
	 * 
	 * @return the code
	 */
	public String getCode()
	{
		return code_;
	}

	/**
	 * Sets the department code.
	 * 
	 * @param pCode the new code
	 */
	public void setCode(String pCode)
	{
		code_ = pCode;
	}

	/**
	 * Gets the municipalities located in the department.
	 * 
	 * @return the municipalities
	 */
	public Collection<MunicipalityDto> getMunicipalities()
	{
		return municipalities_;
	}

	/**
	 * Sets the municipalities located in the department.
	 * 
	 * @param pMunicipalities the new municipalities
	 */
	public void setMunicipalities(Collection<MunicipalityDto> pMunicipalities)
	{
		municipalities_ = pMunicipalities;
	}

	/**
	 * Adds the municipality located in the department.
	 * 
	 * @param pMunicipality the municipality to add
	 */
	public void addMunicipality(MunicipalityDto pMunicipality)
	{
		// municipalities_ starts null, so a collection is created here when setMunicipalities
		// has not supplied one.
		if (municipalities_ == null)
		{
			municipalities_ = new ArrayList<MunicipalityDto>();
		}
		municipalities_.add(pMunicipality);
	}

	/**
	 * Gets the region which the department belongs to.
	 * 
	 * @return the region
	 */
	public RegionDto getRegion()
	{
		return region_;
	}

	/**
	 * Sets the region which the department belongs to.
	 * 
	 * @param pRegion the new region
	 */
	public void setRegion(RegionDto pRegion)
	{
		region_ = pRegion;
	}

	/**
	 * Gets the ddt which the department belongs to.
	 * 
	 * @return the ddt
	 */
	public DDTDto getDdt()
	{
		return ddt_;
	}

	/**
	 * Sets the ddt which the department belongs to.
	 * 
	 * @param pDdt the new ddt
	 */
	public void setDdt(DDTDto pDdt)
	{
		// Only this side of the link is set. The department is not added to the DDT's own
		// department collection.
		ddt_ = pDdt;
	}
}
