package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.referential.IdentifierDto;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Base for one value attached to a lot. The raw user string is kept in value, and subclasses
 * derive typed values from it.
 */
public abstract class DataValueDto  extends IdentifierDto implements Cloneable {

	/**
	 * Default serial ID
	 */
	private static final long serialVersionUID = 6942322639334780972L;

	/**
	 * The data lot associated to the value
	 */
	protected DataLotDto dataLot = null;

	/**
	 * Value given from the user. Can be anything
	 */
	protected String value = null;

	/**
	 * User comment concerning this value
	 */
	protected String comment = null;


	// Methods


	/**
	 * Copy data from another instance
	 * @param pSource The instance to copy from
	 */
	public void copy(DataValueDto pSource) {
		super.copy(pSource);

		// Add list specific copy instructions here

		setComment(pSource.getComment());
		// The lot reference is shared with the source, not copied.
		setDataLot(pSource.getDataLot());
		// setValue is overridden, so in a DataFloatValueDto this also re-parses the float value.
		setValue(pSource.getValue());
	}


	//
	// Getters and setters
	//

	/**
	 * @return the data lot
	 */
	public DataLotDto getDataLot() {
		return this.dataLot;
	}

	/**
	 * @param pDataLot the data lot to set
	 */
	public void setDataLot(DataLotDto pDataLot) {
		this.dataLot = pDataLot;
	}

	public String getValue() {
		return this.value;
	}
	/**
	 * Method that will be overriden by subclasses
	 * @param pValue the format value str to set
	 */
	public void setValue(String pValue) {
		//Check for manual string null...
		if(pValue == null)
			this.value = null;
		else if(pValue.equalsIgnoreCase("null"))
			this.value = null;
		else
			this.value = pValue;
	}

	/**
	 * Method that will be overriden by DataFloatValueDto
	 */
	public void setFormattedFloatValue(String value){
		// Dispatches to the subclass's setValue when overridden.
		setValue(value);
	}

	/**
	 * Method that will be overriden by DataFloatValueDto
	 * @return the float value
	 * @throws SispeaException
	 */
	public String getFormattedFloatValue() throws SispeaException{
		return this.value;
	}


	public String getFloatValueAsString() {

		// Parses the raw string with Double.valueOf, so "1.5" gives "1,5" but "1,5" fails and
		// gives "". Default locale symbols apply with ',' forced as the separator, no grouping,
		// and at most 3 fraction digits.
		NumberFormat nf = NumberFormat.getInstance();
		DecimalFormat df = (DecimalFormat) nf; 
		DecimalFormatSymbols lSymbols = df.getDecimalFormatSymbols();
		lSymbols.setDecimalSeparator(',');
		df.setDecimalFormatSymbols(lSymbols);
		df.setGroupingUsed(false);
		String lRes = "";
		if(this.value != null){
			try{
				lRes =  df.format(Double.valueOf(this.value)).toString();
			}
			catch(NumberFormatException e){
				lRes = "";
			}
			catch(Exception e){
				lRes = "";
			}

		}

		return lRes;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return this.comment;
	}
	/**
	 * @param pComment the comment to set
	 */
	public void setComment(String pComment) {
		this.comment = pComment;
	}




}
