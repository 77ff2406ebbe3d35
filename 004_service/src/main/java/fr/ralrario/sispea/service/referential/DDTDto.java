package fr.ralrario.sispea.service.referential;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * The Class DDTDto is a transfert object for entities DDT.
 * 
 */
public class DDTDto extends OrganismDto implements Serializable
{
	/** Serial Version UID. */
	private static final long serialVersionUID = -4503718771976068429L;

	/** Logger of the class. */
	private static Logger logger_ = Logger.getLogger(DDTDto.class);

	/** Constant ddt's gsp id. */
	public static final Long ORGANISM_GSP_ID = -1L;

	/** Departments managed or concerned by the DDT. */
	private Collection<DepartmentDto> departments_ = null;

	/** Collectivities managed or concerned by the DDT. */
	private Collection<CollectivityDto> collectivities_ = null;

	/** Updates of the collectivity referential performed by the DDT. */
	private Collection<DdtRefUpdateDto> ddtUpdates_ = null;

	/**
	 * Instantiates a new DDT DTO.
	 */
	public DDTDto()
	{
		// Going through super bypasses this class's own setGspId overrides, so the constant is set
		// here without logging a warning.
		super(OrganismType.DDT);
		super.setGspId(DDTDto.ORGANISM_GSP_ID);
		// Only departments starts as an empty list. Collectivities and DDT updates stay null until
		// they are set.
		departments_ = new ArrayList<DepartmentDto>();
	}

	/**
	 * Adds pre-filled department to the DDT.
	 * 
	 * @param pDepartmentCode the department's code
	 */
	public void addDepartment(String pDepartmentCode)
	{
		// Builds a department holding only its code. Its other fields, including the link back to
		// this DDT, are left null.
		departments_.add(new DepartmentDto(pDepartmentCode));
	}

	/**
	 * Gets the collection of departments.
	 * 
	 * @return the departments
	 */
	public Collection<DepartmentDto> getDepartments()
	{
		return departments_;
	}

	/**
	 * Sets the collection of departments.
	 * 
	 * @param pDepartments the new departments
	 */
	public void setDepartments(Collection<DepartmentDto> pDepartments)
	{
		departments_ = pDepartments;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setGspId(Long pLong)
	{
		// Any value, including null, is replaced by ORGANISM_GSP_ID (-1) after the warning. This
		// also applies when copy() targets a DDT.
		logger_.warn("A DDT should always have a gsp id set to " + DDTDto.ORGANISM_GSP_ID + ". Setting the gsp id to " + DDTDto.ORGANISM_GSP_ID);
		gspId = DDTDto.ORGANISM_GSP_ID;
	}

	/**
	 * Ignores the given value: the gsp id of a DDT is always the constant one.
	 * 
	 * @param pLong the ignored gsp id
	 */
	public void setGspId(long pLong)
	{
		// This primitive overload takes calls made with a long value and behaves exactly like the
		// Long version.
		logger_.warn("A DDT should always have a gsp id set to " + DDTDto.ORGANISM_GSP_ID + ". Setting the gsp id to " + DDTDto.ORGANISM_GSP_ID);
		gspId = DDTDto.ORGANISM_GSP_ID;
	}

	/**
	 * Gets the collectivities managed or concerned by the DDT.
	 * 
	 * @return the collectivities
	 */
	public Collection<CollectivityDto> getCollectivities()
	{
		return collectivities_;
	}

	/**
	 * Sets the collectivities managed or concerned by the DDT.
	 * 
	 * @param pCollectivities the new collectivities
	 */
	public void setCollectivities(Collection<CollectivityDto> pCollectivities)
	{
		collectivities_ = pCollectivities;
	}

	/**
	 * Gets the ddt updates.
	 * 
	 * @return the ddt updates
	 */
	public Collection<DdtRefUpdateDto> getDdtUpdates()
	{
		return ddtUpdates_;
	}

	/**
	 * Sets the ddt updates.
	 * 
	 * @param pDdtUpdates the new ddt updates
	 */
	public void setDdtUpdates(Collection<DdtRefUpdateDto> pDdtUpdates)
	{
		ddtUpdates_ = pDdtUpdates;
	}
}
