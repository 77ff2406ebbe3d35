package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.service.data.VPDto;

import java.io.Serializable;
import java.util.Collection;

/**
 * The Class CompetenceDto is a transfert object for entities Competence. A entity Competence defines a task within the
 * water service. for example, Creation of plans where drinking water is transported (1:n), Management of catchments of
 * human consumption water sources (1:n), etc...
 * 
 */
public class CompetenceDto extends IdentifierDto implements Serializable, Comparable<CompetenceDto>
{
	/** Serial version UID. */
	private static final long serialVersionUID = -7790183976118292737L;

	/*
	 * Those constants must stay synchronized with the competence data section inside the database.
	 */
	/** Identifier of the "All competence" competence. */
	public static final Integer ALL_COMPETENCES = -1;

	/** Identifier of the "Drinking water" competence. */
	public static final Integer COMPETENCE_DRINKING_WATER_ID = 1;

	/** Identifier of the "Collective purification" competence. */
	public static final Integer COMPETENCE_COLLECTIVE_PURIFICATION_ID = 2;

	/** Identifier of the "Not Collective purification" competence. */
	public static final Integer COMPETENCE_NOT_COLLECTIVE_PURIFICATION_ID = 3;

	/** Name of the competence. */
	private String name_ = null;

	/** The pvs where the competence is carried on. */
	private Collection<VPDto> pvs_ = null;

	/**
	 * Instantiates a new competence DTO.
	 */
	public CompetenceDto()
	{

	}

	/**
	 * Instantiates a new competence DTO.
	 * 
	 * @param pName the name of the competence
	 */
	public CompetenceDto(String pName)
	{
		// Only the name is set here and the id stays null, so the competence checks and compareTo
		// cannot be used until setId is called.
		name_ = pName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(CompetenceDto pCompetence)
	{
		// Orders by entity id ascending, which agrees with equals in IdentifierDto. Both this id
		// and the other competence must be non-null, or a NullPointerException is thrown.
		return id.compareTo(pCompetence.getId());
	}

	/**
	 * Gets the name of the competence.
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return name_;
	}

	/**
	 * Sets the name of the competence.
	 * 
	 * @param pName the new name
	 */
	public void setName(String pName)
	{
		name_ = pName;
	}

	/**
	 * Checks if the competence is drinking water.
	 * 
	 * @return the boolean stating if the competence is related to drinking water
	 */
	public Boolean isDrinkingWater()
	{
		// Requires a set id. ALL_COMPETENCES (-1) matches none of the three competence checks.
		return (id.equals(CompetenceDto.COMPETENCE_DRINKING_WATER_ID));
	}

	/**
	 * Checks if the competence is Is collective purification.
	 * 
	 * @return the boolean stating if the competence is related to Collective purification
	 */
	public Boolean isCollectivePurification()
	{
		return (id.equals(CompetenceDto.COMPETENCE_COLLECTIVE_PURIFICATION_ID));
	}

	/**
	 * Checks if the competence is Is not collective purification.
	 * 
	 * @return the boolean stating if the competence is related to Is not collective purification
	 */
	public Boolean isNotCollectivePurification()
	{
		return (id.equals(CompetenceDto.COMPETENCE_NOT_COLLECTIVE_PURIFICATION_ID));
	}

	/**
	 * Gets the pvs where the competence is carried on.
	 * 
	 * @return the pvs
	 */
	public Collection<VPDto> getPvs()
	{
		// pvs_ starts null, and the setter stores the given collection itself, so the caller and
		// this object share it.
		return pvs_;
	}

	/**
	 * Sets the pvs where the competence is carried on.
	 * 
	 * @param pPvs the new pvs where the competence is carried on
	 */
	public void setPvs(Collection<VPDto> pPvs)
	{
		pvs_ = pPvs;
	}
}
