package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class EquipmentDto is a transfert object for entities Equipment.
 * 
 */
public class EquipmentDto extends IdentifierDto implements Serializable, Comparable<EquipmentDto>
{
	/** Serial version UID. */
	private static final long serialVersionUID = -7837501136328359701L;

	/** Value of the obsolete flag for an obsolete equipment. */
	private static final Boolean OBSOLETE_EQUIPMENT = true;

	/** Value of the obsolete flag for a non obsolete equipment. */
	private static final Boolean NON_OBSOLETE_EQUIPMENT = false;

	/** The Constant xmlDateParser_. */
	private static final SimpleDateFormat xmlDateParser_ = new SimpleDateFormat("yyyy-MM-dd");

	/** Last DDT's gsp id which managed the equipment. */
	private Long ddtGspId_ = null;

	/** The equipment's function. */
	private EquipmentType functionId_ = null;

	/** The equipment's name. */
	private String name_ = null;

	/** The equipment's code in the SANDRE naming nomenclature. */
	private String sandreCode_ = null;

	/** The equipment's code in the SISEAU naming nomenclature. */
	private String siseauCode_ = null;

	/** The year starting from which the equipment is considered as obsolete. */
	private Short obsoleteYear_;

	/** The obsolete flag of the equipment. */
	private Boolean obsolete_ = EquipmentDto.NON_OBSOLETE_EQUIPMENT;

	/** The technology. */
	protected String technology_ = null;

	/** The commissioning date_. */
	protected Date commissioningDate_ = null;

	/** The capacity_. */
	protected Integer capacity_ = null;

	/** The municipality insee_. */
	protected String municipalityINSEE_ = null;

	/** The reception environment_. */
	protected String receptionEnvironment_ = null;

	/** The reception environment type_. */
	protected String receptionEnvironmentType_ = null;

	/**
	 * Instantiates a new equipment DTO.
	 */
	public EquipmentDto()
	{

	}

	/**
	 * Instantiates a new equipment DTO.
	 * 
	 * @param pName the equipment's name
	 * @param pFunctionId the equipment's function
	 * @param pSandreCode the equipment's code in the SANDRE naming nomenclature
	 * @param pSiseauCode the equipment's code in the SISEAU naming nomenclature
	 */
	public EquipmentDto(String pName, EquipmentType pFunctionId, String pSandreCode, String pSiseauCode)
	{
		// Sets only the identifying fields. obsolete_ still starts false and every other field
		// stays null.
		name_ = pName;
		functionId_ = pFunctionId;
		sandreCode_ = pSandreCode;
		siseauCode_ = pSiseauCode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(EquipmentDto pO)
	{
		// Sorts by name ignoring case, reading a null name or a null other equipment as an empty
		// string. For example, "pump" sorts before "Well", and a nameless equipment sorts first.
		// Two equipments with the same name compare as 0 even with different ids, so a sorted set
		// keeps only one of them.
		try
		{
			String thisEquipName = "";
			if (this.getName() != null)
			{
				thisEquipName = this.getName();
			}
			String otherEquipName = "";
			if ((pO != null) && (pO.getName() != null))
			{
				otherEquipName = pO.getName();
			}
			return thisEquipName.compareToIgnoreCase(otherEquipName);
		}
		catch (Exception e)
		{
			// Any exception is reported as equal order instead of being thrown.
			return 0;
		}
	}

	/**
	 * Gets the equipment's code in the SANDRE naming nomenclature or if it is empty in the SISEAU naming nomenclature.
	 * 
	 * @return the code
	 */
	public String getCode()
	{
		// The SANDRE code wins whenever it is non-empty and SISEAU is the fallback. When both are
		// null or empty the result is "" rather than null.
		String result = "";
		boolean siseauEmpty = ((this.siseauCode_ == null) || (this.siseauCode_.length() == 0));
		boolean sandreEmpty = ((this.sandreCode_ == null) || (this.sandreCode_.length() == 0));
		if (!sandreEmpty)
		{
			result = this.sandreCode_;
		}
		else
		{
			if (!siseauEmpty)
			{
				result = this.siseauCode_;
			}
		}
		return result;
	}

	/**
	 * Gets the equipment's function.
	 * 
	 * @return the functionId
	 */
	public EquipmentType getFunctionId()
	{
		return functionId_;
	}

	/**
	 * Sets the equipment's function.
	 * 
	 * @param pFunctionId the functionId to set
	 */
	public void setFunctionId(EquipmentType pFunctionId)
	{
		functionId_ = pFunctionId;
	}

	/**
	 * Sets the equipment's function from its gsp id.
	 * 
	 * @param pGspId the new function id from gsp id
	 * @throws SispeaException raised if the gsp id does not correspond to any function's gsp id.
	 */
	public void setFunctionIdFromGspId(Integer pGspId) throws SispeaException
	{
		// The Integer is unboxed for parseFromGspId, so null throws NullPointerException. An
		// unknown id throws SispeaException before the assignment, leaving the function unchanged.
		functionId_ = EquipmentType.parseFromGspId(pGspId);
	}

	/**
	 * Gets the equipment's name.
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return name_;
	}

	/**
	 * Sets the equipment's name.
	 * 
	 * @param pName the name to set
	 */
	public void setName(String pName)
	{
		name_ = pName;
	}

	/**
	 * Gets the equipment's code within the SANDRE naming nomenclature.
	 * 
	 * @return the sandreCode
	 */
	public String getSandreCode()
	{
		return sandreCode_;
	}

	/**
	 * Sets the equipment's code within the SANDRE naming nomenclature.
	 * 
	 * @param pSandreCode the new code
	 */
	public void setSandreCode(String pSandreCode)
	{
		sandreCode_ = pSandreCode;
	}

	/**
	 * Gets the equipment's code within the SISEAU naming nomenclature.
	 * 
	 * @return the siseauCode
	 */
	public String getSiseauCode()
	{
		return siseauCode_;
	}

	/**
	 * Sets the equipment's code within the SISEAU naming nomenclature.
	 * 
	 * @param pSiseauCode the new code
	 */
	public void setSiseauCode(String pSiseauCode)
	{
		siseauCode_ = pSiseauCode;
	}

	/**
	 * Gets the last DDT's gsp id which is managed the equipment.
	 * 
	 * @return the last DDT's gsp id
	 */
	public Long getDdtGspId()
	{
		return ddtGspId_;
	}

	/**
	 * Sets the last DDT's gsp id which is managed the equipment.
	 * 
	 * @param pDdtGspId the new last DDT's gsp id
	 */
	public void setDdtGspId(Long pDdtGspId)
	{
		ddtGspId_ = pDdtGspId;
	}

	/**
	 * Gets the year starting from which the equipment is considered as obsolete.
	 * 
	 * @return the year
	 */
	public Short getObsoleteYear()
	{
		return obsoleteYear_;
	}

	/**
	 * Gets the year (as a String) starting from which the equipment is considered as obsolete.
	 * 
	 * @return the String year
	 */
	public String getStrObsoleteYear()
	{
		Integer lYear = null;
		if (obsoleteYear_ != null)
		{
			// The Short is widened to Integer for NumberUtils. A missing year is passed on as
			// null.
			lYear = (int) obsoleteYear_;
		}
		return NumberUtils.integerToString(lYear, false);
	}

	/**
	 * Sets the year starting from which the equipment is considered as obsolete.
	 * 
	 * @param pObsoleteYear the new year of obsolescence
	 */
	public void setObsoleteYear(Short pObsoleteYear)
	{
		this.obsoleteYear_ = pObsoleteYear;
	}

	/**
	 * Gets the flag stating if the equipment is obsolete.
	 * 
	 * @return the obsolete flag of the equipment
	 */
	public Boolean getObsolete()
	{
		return obsolete_;
	}

	/**
	 * Sets the flag stating if the equipment is obsolete.
	 * 
	 * @param pObsolete the new obsolete flag
	 */
	public void setObsolete(Boolean pObsolete)
	{
		obsolete_ = pObsolete;
	}

	/**
	 * Mark the equipment as obsolete.
	 */
	public final void markAsObsolete()
	{
		// Only the flag is set. obsoleteYear_ is left as it is, so isObsolete(year) may still
		// return false.
		obsolete_ = EquipmentDto.OBSOLETE_EQUIPMENT;
	}

	/**
	 * Checks if is the equipment is obsolete for the given exercise's year.
	 * 
	 * @param pExerciseYear the exercise's year
	 * 
	 * @return the boolean is the equipment obsolete
	 */
	public boolean isObsolete(Short pExerciseYear)
	{
		// Obsolete from the obsolete year onward: with obsolete year 2010, exercises 2010 and 2011
		// give true and 2009 gives false. Without an obsolete year this returns false, and the
		// obsolete_ flag is never consulted. When a year is set, pExerciseYear must not be null.
		if ((obsoleteYear_ != null) && (obsoleteYear_.compareTo(pExerciseYear) <= 0))
		{
			return true;
		}
		return false;
	}

	/**
	 * Gets the technology of the equipment (if any).
	 * 
	 * @return the technology
	 */
	public String getTechnology()
	{
		return technology_;
	}

	/**
	 * Sets the equipment technology.
	 * 
	 * @param pTechnology the new technology
	 */
	public void setTechnology(String pTechnology)
	{
		technology_ = pTechnology;
	}

	/**
	 * Gets the commissioning date (if any) of the equipment.
	 * 
	 * @return the commissioning date
	 */
	public Date getCommissioningDate()
	{
		return commissioningDate_;
	}

	/**
	 * Sets the equipment's date of putting into service.
	 * 
	 * @param pCommissioningDate the equipment's date
	 */
	public void setCommissioningDate(Date pCommissioningDate)
	{
		commissioningDate_ = pCommissioningDate;
	}

	/**
	 * Sets the equipment's date of putting into service.
	 * 
	 * @param pStartDate the equipment's date as a string
	 * @throws SispeaException raised if the string is not a valid date
	 */
	public void setCommissioningDate(String pStartDate) throws SispeaException
	{
		try
		{
			// The pattern is "yyyy-MM-dd", for example "2012-03-15", read in the default time
			// zone. The parser is lenient, so out-of-range fields roll over ("2012-13-01" gives
			// 2013-01-01) and trailing text is ignored. Only unparsable text becomes
			// SispeaException; a null string throws NullPointerException.
			synchronized (xmlDateParser_)
			{
				commissioningDate_ = xmlDateParser_.parse(pStartDate);
			}
		}
		catch (ParseException e)
		{
			throw new SispeaException("Error while parsing date \"" + pStartDate + "\"", e);
		}
	}

	/**
	 * Gets the capacity of the equipment.
	 * 
	 * @return the capacity
	 */
	public Integer getCapacity()
	{
		return capacity_;
	}

	/**
	 * Sets the capacity of the equipment.
	 * 
	 * @param pCapacity the new capacity
	 */
	public void setCapacity(Integer pCapacity)
	{
		capacity_ = pCapacity;
	}

	/**
	 * Gets the insee code of the equipment's municipality.
	 * 
	 * @return the municipality's insee code
	 */
	public String getMunicipalityINSEE()
	{
		return municipalityINSEE_;
	}

	/**
	 * Sets the insee code of the equipment's municipality.
	 * 
	 * @param pMunicipalityINSEE the new municipality's insee code
	 */
	public void setMunicipalityINSEE(String pMunicipalityINSEE)
	{
		municipalityINSEE_ = pMunicipalityINSEE;
	}

	/**
	 * Gets the reception environment of the equipment.
	 * 
	 * @return the reception environment
	 */
	public String getReceptionEnvironment()
	{
		return receptionEnvironment_;
	}

	/**
	 * Sets the reception environment of the equipment.
	 * 
	 * @param pReceptionEnvironment the new reception environment
	 */
	public void setReceptionEnvironment(String pReceptionEnvironment)
	{
		receptionEnvironment_ = pReceptionEnvironment;
	}

	/**
	 * Gets the reception environment type of the equipment.
	 * 
	 * @return the reception environment type
	 */
	public String getReceptionEnvironmentType()
	{
		return receptionEnvironmentType_;
	}

	/**
	 * Sets the reception environment type of the equipment.
	 * 
	 * @param pReceptionEnvironmentType the new reception environment type
	 */
	public void setReceptionEnvironmentType(String pReceptionEnvironmentType)
	{
		receptionEnvironmentType_ = pReceptionEnvironmentType;
	}
}
