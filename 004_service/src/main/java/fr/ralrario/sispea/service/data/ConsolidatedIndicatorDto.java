package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.service.referential.IdentifierDto;

/**
 * The Dto representing a consolidated indicator (basically, an indicator summed over the year), all values represented as floats.
 * 
 */
public class ConsolidatedIndicatorDto extends IdentifierDto implements Comparable<ConsolidatedIndicatorDto> {

	/**
	 * Default UID
	 */
	private static final long serialVersionUID = -4897483678373397924L;

	/**
	 * The indicator
	 */
	private IndicatorDto indicator_ = null;

	/**
	 * The mean value over the year
	 */
	private Float moyValue_ = null;
	
	/**
	 * The min value over the year
	 */
	private Float minValue_ = null;
	
	/**
	 * The max value over the year
	 */
	private Float maxValue_ = null;

	/**
	 * Compare this to another consolidated indicator (using alphabetical order on indicator code)
	 * @param pO the other indicator
	 * @return the comparison result as an int :<br>
	 *  - < 0 if this < other
	 *  - = 0 if this equals other (or on error)
	 *  - > 0 if this > other
	 */
	@Override
	public int compareTo(ConsolidatedIndicatorDto pO) {
		// Works only on indicator codes, so two entries with the same code compare equal whatever
		// their values.
		try {
			String thisCode="";
			// A missing indicator or code counts as "", which sorts before any non-empty code.
			if (getIndicator() !=null && getIndicator().getCode()!=null) {
				thisCode = getIndicator().getCode();
			}
			String otherCode="";
			if (pO.getIndicator() !=null && pO.getIndicator().getCode()!=null) {
				otherCode= pO.getIndicator().getCode();
			}
			return thisCode.compareTo(otherCode);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * @return the indicator
	 */
	public IndicatorDto getIndicator() {
		return indicator_;
	}

	/**
	 * @param pIndicator the indicator to set
	 */
	public void setIndicator(IndicatorDto pIndicator) {
		indicator_ = pIndicator;
	}

	/**
	 * @return the moyValue
	 */
	public Float getMoyValue() {
		return moyValue_;
	}

	/**
	 * @param pMoyValue the moyValue to set
	 */
	public void setMoyValue(Float pMoyValue) {
		moyValue_ = pMoyValue;
	}

	/**
	 * @return the minValue
	 */
	public Float getMinValue() {
		return minValue_;
	}

	/**
	 * @param pMinValue the minValue to set
	 */
	public void setMinValue(Float pMinValue) {
		minValue_ = pMinValue;
	}

	/**
	 * @return the maxValue
	 */
	public Float getMaxValue() {
		return maxValue_;
	}

	/**
	 * @param pMaxValue the maxValue to set
	 */
	public void setMaxValue(Float pMaxValue) {
		maxValue_ = pMaxValue;
	}
	

}
