package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.util.constants.NumberUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import org.apache.log4j.Logger;

/**
 * Implement data int the context of a referential value (exercise, station, year, indicator) and a float
 */
public abstract class DataFloatValueDto  extends DataValueDto {

	/**
	 * Default serial ID
	 */
	private static final long serialVersionUID = -5704540129510350632L;

	/**
	 * Logger
	 */
	private static Logger logger_ = Logger.getLogger(DataFloatValueDto.class);

	/**
	 * Decimal count used by getFormattedFloatValue when the value is not an indicator, VP or data
	 * detail value.
	 */
	private static final Integer DEFAULT_DIGIT_VALUE = Integer.valueOf(1);

	/**
	 * Numeric value of the value
	 */
	protected Double floatValue = null;

	/**
	 * Null until set. copy() carries it over from the source.
	 */
	private Boolean autoCompute = null;



	/**
	 * Protected constructor to avoid instance creations
	 */
	protected DataFloatValueDto() {
		// Does nothing
	}

	/**
	 * Copy data from another instance
	 * @param pSource The instance to copy from
	 */
	public void copy(DataFloatValueDto pSource) {
		super.copy(pSource);

		// Add list specific copy instructions here
		setAutoCompute(pSource.getAutoCompute());
		// This must run after super.copy. That call sets the string through the overridden
		// setValue, and setFloatValue then rewrites both fields from the source's float, so the
		// float wins.
		setFloatValue(pSource.getFloatValue());
	}


	public Double getFloatValue() {
		return this.floatValue;
	}

	public boolean isEmpty(){
		// Empty when the string is missing, the float is missing, or the float holds the -999999.0
		// marker.
		return this.value == null || isEmpty(this.floatValue) ;
	}

	public boolean isCorrect(){
		boolean lCorrect = true;

		Double lValue = getFloatValue();

		// Only null, infinity and NaN are rejected. The -999999.0 empty marker counts as correct
		// here.
		if( lValue == null ||
				lValue.isInfinite() ||
				lValue.isNaN())
			lCorrect = false;

		return lCorrect;
	}

	// -999999.0 is the marker of an empty value
	public static boolean isEmpty(Double pFloatValue){
		// Exact boxed comparison, so -999999.0 matches but -999999.01 does not.
		return pFloatValue == null || pFloatValue.equals(NumberUtils.DEFAULT_EMPTY_FLOAT_VALUE);
	}

	/**
	 * Set the float value in currency to a double. Also set the string value of the float
	 * @param pDouble The Double value to set
	 */
	public void setFloatValue(Double pDouble){

		Double lDouble = pDouble;
		if(lDouble != null){
			//test if null manually
			if( lDouble.isNaN())
				lDouble = null;

			// The string follows Double.toString, e.g. 12.5 gives "12.5" and 12345678.0 gives
			// "1.2345678E7".
			this.floatValue = lDouble;

			//init string value
			if(this.floatValue == null || this.floatValue.equals(NumberUtils.DEFAULT_EMPTY_FLOAT_VALUE))
				value = null;
			else
				value = lDouble.toString();
		}
		else{
			// A null input clears both the float and its string form.
			this.floatValue = null;
			this.value = null;

		}
	}

	@Override
	public String getFormattedFloatValue(){
		String stringValue = "";

		// Null and the -999999.0 marker both give an empty string.
		if(floatValue != null && floatValue.doubleValue() != NumberUtils.DEFAULT_EMPTY_FLOAT_VALUE) {

			// The decimal count comes from the referenced indicator, VP or data detail. That
			// reference must not be null.
			Integer lDigits = DEFAULT_DIGIT_VALUE;
			//FIXME the inheritance tree is wrong
			if( this instanceof  IndicatorValueDto){
				//case of indicator value
				IndicatorValueDto lValue = (IndicatorValueDto)this;
				lDigits = lValue.getIndicator().getDecimal();
			}
			else if (this instanceof  VPValueDto){
				//case of VP value
				VPValueDto lValue = (VPValueDto)this;
				lDigits = lValue.getVp().getDecimal();
			}
			else  if (this instanceof  DataDetailValueDto){
				//case of data detail value
				DataDetailValueDto lValue = (DataDetailValueDto)this;
				lDigits = lValue.getDataDetail().getDecimal();
			}

			stringValue = NumberUtils.doubleToString(this.floatValue, lDigits, false);
		}

		return stringValue;
	}


	/**
	 * Set the value of the indicator reading the currency string parameter
	 * @param pFloatValue The new value
	 */
	@Override
	public void setFormattedFloatValue(String pFloatValue){

		// Null or "" clears both the string and the float through setValue(null).
		if(pFloatValue != null && pFloatValue.length() != 0){

			//Parse the currency string to get the currencies
			String lFloatValue = pFloatValue.replace(',', '.');
			// After the comma becomes a point, all whitespace is removed, e.g. "1 234,5" gives
			// "1234.5" before parsing.
			lFloatValue = lFloatValue.replaceAll("\\s+", "");

			//set the value containing all structure values
			setValue(lFloatValue);

		}
		else{
			this.setValue(null);
		}
	}

	/**
	 * Set the string value and the float value
	 * @param pValue new String float value
	 */
	public void setValue(String pValue) {

		// The parent runs first, so "null" in any case clears the string. Here only the exact
		// forms "null", "'null'" and "" skip parsing.
		super.setValue(pValue);

		if(pValue == null)
			this.floatValue=null;
		else if(pValue.equals("null") || pValue.equals("'null'") || pValue.equals(""))
			this.floatValue=null;
		else{
			// A parse failure keeps the string but sets the float to null, so isEmpty() is true
			// while getValue() still returns the text.
			try{
				this.floatValue = NumberUtils.stringToDouble(pValue); 
			} 
			catch (NumberFormatException e){
				logger_.warn("Error while setting float value to '"+pValue+"'", e);
				logger_.info("Reverting float value to null");
				this.floatValue=null;
			}
			catch (Exception e){
				logger_.warn("Error while setting float value to '"+pValue+"'", e);
				logger_.info("Reverting float value to null");
				this.floatValue=null;
			}
		}
	}


	public boolean isAutoCompute() {
		return Boolean.TRUE.equals(this.autoCompute);
	}

	public Boolean getAutoCompute() {
		return this.autoCompute;
	}

	public void setAutoCompute(Boolean pAutoCompute) {
		this.autoCompute = pAutoCompute;
	}

	/**
	 * Get the float value with french separator ',' and no thousandth separator
	 * @return the float value
	 */
	public String getFloatValueAsString() {

		// The symbols come from the default locale, with only the decimal separator forced to ','.
		// NumberFormat.getInstance keeps at most 3 fraction digits, e.g. 1234.56789 gives
		// "1234,568". The empty marker is not filtered and gives "-999999".
		NumberFormat nf = NumberFormat.getInstance();
		DecimalFormat df = (DecimalFormat) nf; 
		DecimalFormatSymbols lSymbols = df.getDecimalFormatSymbols();
		lSymbols.setDecimalSeparator(',');
		df.setDecimalFormatSymbols(lSymbols);
		df.setGroupingUsed(false);
		String lRes = "";
		// A null float gives "".
		if(this.floatValue != null){
			try{
				lRes =  df.format(floatValue).toString();
			}
			catch(NumberFormatException e){
				logger_.warn("Error while converting float value '"+this.floatValue+"' to string", e);
				lRes = "";
			}
			catch(Exception e){
				logger_.warn("Error while converting float value '"+this.floatValue+"' to string", e);
				lRes = "";
			}

		}

		return lRes;
	}
}
