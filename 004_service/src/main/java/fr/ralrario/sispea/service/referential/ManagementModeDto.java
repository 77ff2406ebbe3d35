package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.SispeaException;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Class ManagementModeDto is a transfert object for entities IdentifierDto.
 * 
 */
public class ManagementModeDto extends IdentifierDto implements Serializable
{
	/**
	 * Two shared formats are used: "yyyy-MM-dd" for XML and "dd/MM/yyyy" for display. For example,
	 * 15 March 2012 gives "2012-03-15" and "15/03/2012".
	 */
	private static final long serialVersionUID = -2459527747276837558L;

	/** The xml date parser_. */
	private static final SimpleDateFormat xmlDateParser_ = new SimpleDateFormat("yyyy-MM-dd");

	/** The gui date parser_. */
	private static final SimpleDateFormat guiDateParser_ = new SimpleDateFormat("dd/MM/yyyy");

	/** The type_id_. */
	private Integer typeId_ = null;

	/** The ending date_. */
	private Date endingDate_ = null;

	/** The name_type_management_mode_. */
	private String nameTypeManagementMode_ = null;

	/** The regie_. */
	private Boolean regie_ = null;

	/** The with operator_. */
	private Boolean withOperator_ = null;

	/** The with delegatee_. */
	private Boolean withDelegatee_ = null;

	/**
	 * Instantiates a new management mode dto.
	 */
	public ManagementModeDto()
	{
		super();
	}

	/**
	 * Instantiates a new management mode dto.
	 * 
	 * @param pId the entity's id
	 * @param pTypeId the type's id
	 * @param pEndingDate the end date of the contract
	 * @param pRegie the management in regie flag
	 * @param pWithOperator the with operator flag
	 * @param pWithDelegatee the with delegatee flag
	 */
	public ManagementModeDto(int pId, Integer pTypeId, Date pEndingDate, Boolean pRegie, Boolean pWithOperator, Boolean pWithDelegatee)
	{
		// The int id is boxed into the inherited Integer id, so an instance built here has a
		// non-null id. gspId and the type name stay null.
		this.id = pId;
		typeId_ = pTypeId;
		endingDate_ = pEndingDate;
		regie_ = pRegie;
		withDelegatee_ = pWithDelegatee;
		withOperator_ = pWithOperator;
	}

	/**
	 * Gets the type's id.
	 * 
	 * @return the type id
	 */
	public Integer getTypeId()
	{
		return typeId_;
	}

	/**
	 * Sets the type's id.
	 * 
	 * @param pTypeId the type id
	 */
	public void setTypeId(Integer pTypeId)
	{
		typeId_ = pTypeId;
	}

	/**
	 * Gets the end date of the contract.
	 * 
	 * @return the date
	 */
	public Date getEndingDate()
	{
		return endingDate_;
	}

	/**
	 * Gets the end date of the contract as a string.
	 * 
	 * @return the date
	 */
	public String getEndingDateString()
	{
		// endingDate_ must be set, since formatting a null date throws NullPointerException.
		synchronized (guiDateParser_)
		{
			return guiDateParser_.format(endingDate_);
		}
	}

	/**
	 * Gets the end date of the contract as a string.
	 * 
	 * @return the date
	 */
	public String getXMLEndingDateString()
	{
		// Same precondition as the display string, but the output uses the XML pattern, for
		// example "2012-03-15".
		synchronized (xmlDateParser_)
		{
			return xmlDateParser_.format(endingDate_);
		}
	}

	/**
	 * Sets the end date of the contract.
	 * 
	 * @param pEndingDate the new date
	 */
	public void setEndingDate(Date pEndingDate)
	{
		endingDate_ = pEndingDate;
	}

	/**
	 * Sets the end date of the contract as a string.
	 * 
	 * @param pEndingDate the new date string
	 * @throws SispeaException raised if the string is not a valid date
	 */
	public void setEndingDate(String pEndingDate) throws SispeaException
	{
		try
		{
			// Parsing is lenient in the default time zone, so out-of-range fields roll over and
			// trailing text is ignored. A null string throws NullPointerException, not
			// SispeaException.
			synchronized (xmlDateParser_)
			{
				endingDate_ = xmlDateParser_.parse(pEndingDate);
			}
		}
		catch (ParseException e)
		{
			throw new SispeaException("Error while parsing date \"" + pEndingDate + "\"", e);
		}
	}

	/**
	 * Gets the name of the type.
	 * 
	 * @return the name_type_management_mode_
	 */
	public String getNameTypeManagementMode()
	{
		return nameTypeManagementMode_;
	}

	/**
	 * Sets the name of the type.
	 * 
	 * @param pNameTypeManagementMode the name_type_management_mode_ to set
	 */
	public void setNameTypeManagementMode(String pNameTypeManagementMode)
	{
		nameTypeManagementMode_ = pNameTypeManagementMode;
	}

	/**
	 * Gets the flag stating if is is a management in regie.
	 * 
	 * @return the regie_
	 */
	public Boolean getRegie()
	{
		return regie_;
	}

	/**
	 * Sets the flag stating if is is a management in regie.
	 * 
	 * @param pRegie the regie to set
	 */
	public void setRegie(Boolean pRegie)
	{
		regie_ = pRegie;
	}

	/**
	 * Gets the flag stating if is is a management with operator.
	 * 
	 * @return the with_operator_
	 */
	public Boolean getWithOperator()
	{
		return withOperator_;
	}

	/**
	 * Sets the flag stating if is is a management with operator.
	 * 
	 * @param pWithOperator the with operator to set
	 */
	public void setWithOperator(Boolean pWithOperator)
	{
		withOperator_ = pWithOperator;
	}

	/**
	 * Gets the flag stating if is is a management with delegatee.
	 * 
	 * @return the with_delegatee_
	 */
	public Boolean getWithDelegatee()
	{
		return withDelegatee_;
	}

	/**
	 * Sets the flag stating if is is a management with delegatee.
	 * 
	 * @param pWithDelegatee the with delegatee to set
	 */
	public void setWithDelegatee(Boolean pWithDelegatee)
	{
		withDelegatee_ = pWithDelegatee;
	}
}
