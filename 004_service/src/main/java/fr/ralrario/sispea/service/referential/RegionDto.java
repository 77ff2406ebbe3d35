package fr.ralrario.sispea.service.referential;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Defines a region. Each {@link java.util.Collection Collection} of {@link fr.ralrario.sispea.service.referential.DepartmentDto departments} this region
 * contains is in the same {@link fr.ralrario.sispea.service.referential.BasinDto basin}.
 * <p/>
 */
public class RegionDto extends OrganismDto implements Serializable {
	/**
	 * serialVersionUID : long
	 */
	private static final long		serialVersionUID			= -7064968389047497358L;

    public static final Long ORGANISM_GSP_ID = -1l;
	/**
	 * Code of this {@link fr.ralrario.sispea.service.referential.RegionDto region}.
	 */
	private Short                      code_ = null;
	/**
	 * {@link java.util.Collection Collection} of {@link fr.ralrario.sispea.service.referential.DepartmentDto departments} this
	 * {@link fr.ralrario.sispea.service.referential.RegionDto region} is linked to.
	 */
	private Collection<DepartmentDto>	departments_				= null;

	/**
	 * Creates a new instance of a {@link fr.ralrario.sispea.service.referential.RegionDto}.
	 */
	public RegionDto() {
		super(OrganismType.Region);
        // Every region is given ORGANISM_GSP_ID, which is -1, at construction.
        super.setGspId(ORGANISM_GSP_ID);
	}

	/**
	 * Returns the code of this region.
	 *
	 * @return short, The code of this region.
	 */
	public short getCode() {
		// An unset code reads as 0, so it cannot be told apart from a code actually set to 0.
		short lCode = 0;
		if (code_ != null) {
			lCode = code_;
		}
		return lCode;
	}

	/**
	 * Sets the code of this region.
	 *
	 * @param pCode The code for this region.
	 */
	public void setCode(short pCode) {
		code_ = pCode;
	}

	/**
	 * Returns the {@link java.util.Collection Collection} of {@link fr.ralrario.sispea.service.referential.DepartmentDto department}s this
	 * {@link fr.ralrario.sispea.service.referential.RegionDto region} is linked to.
	 *
	 * @return The {@link java.util.Collection Collection} of {@link fr.ralrario.sispea.service.referential.DepartmentDto department}s this
	 * {@link fr.ralrario.sispea.service.referential.RegionDto region} is linked to or null if undefined.
	 */
	public Collection<DepartmentDto> getDepartments() {
		return departments_;
	}

	/**
	 * Sets the {@link java.util.Collection Collection} of {@link fr.ralrario.sispea.service.referential.DepartmentDto department}s this
	 * {@link fr.ralrario.sispea.service.referential.RegionDto region} is linked to.
	 *
	 * @param pDepartments The new {@link java.util.Collection Collection} of
	 * {@link fr.ralrario.sispea.service.referential.DepartmentDto department}s this {@link fr.ralrario.sispea.service.referential.RegionDto region} is
	 * linked to.
	 */
	public void setDepartments(Collection<DepartmentDto> pDepartments) {
		// Stored by reference, so addDepartment writes into the caller's collection.
		departments_ = pDepartments;
	}

	/**
	 * Adds the given {@link fr.ralrario.sispea.service.referential.DepartmentDto department} to the {@link java.util.Collection Collection} of
	 * {@link fr.ralrario.sispea.service.referential.DepartmentDto department}s this {@link fr.ralrario.sispea.service.referential.RegionDto region} is
	 * linked to.
	 *
	 * @param pDepartment The new {@link fr.ralrario.sispea.service.referential.DepartmentDto department}s the
	 * {@link fr.ralrario.sispea.service.referential.RegionDto region} is linked to.
	 */
	public void addDepartment(DepartmentDto pDepartment) {
		// The collection starts null and is created on first add. A collection supplied by
		// setDepartments must be modifiable.
		if (departments_ == null) {
			departments_ = new ArrayList<DepartmentDto>();
		}
		departments_.add(pDepartment);
	}
}
