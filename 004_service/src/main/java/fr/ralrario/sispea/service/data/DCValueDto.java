package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.util.constants.NumberUtils;

/**
 * The data value Dto for DC
 * 
 */
public class DCValueDto extends DataValueDto implements Comparable<DCValueDto> {

	/**
	 * Default UID
	 */
	private static final long serialVersionUID = -5080853537163790107L;

	/**
	 * The descriptive data
	 */
	private DCDto dc = null;
	
	/**
	 * The descriptive data unit
	 */
	private String unit = null;
	
	/**
	 * Default constructor
	 */
    public DCValueDto() {
        super();
    }
    
    /**
     * Advanced constructor
     * @param pCD
     */
    public DCValueDto(DCDto pCD) {
        this();
        this.dc = pCD;
    }

    /* (non-Javadoc)
     * @see fr.ralrario.sispea.service.data.DataValueDto#getFormattedFloatValue()
     */
    @Override
    public String getFormattedFloatValue() throws SispeaException {
        String lRes;

        try {
            // Round trip through NumberUtils so the stored text is returned in its formatted form.
            // Unparsable text is rethrown as SispeaException.
            Double lDouble = NumberUtils.stringToDouble(this.value);
            lRes = NumberUtils.doubleToString(lDouble);
        } catch (NumberFormatException nfe) {
            throw new SispeaException(nfe);
        }

        return lRes;
    }

    /* (non-Javadoc)
     * @see fr.ralrario.sispea.service.data.DataValueDto#setFormattedFloatValue(java.lang.String)
     */
    @Override
    public void setFormattedFloatValue(String pDoubleValue) {

        // An empty or null input clears the value instead of storing "".
        if (pDoubleValue == null || pDoubleValue.length() == 0) {
            this.setValue(null);
        } else {
            // replace the comma by a dot
            String lDoubleValue = pDoubleValue.replace(',', '.');

            // remove all whitespaces
            lDoubleValue = lDoubleValue.replaceAll("\\s+", "");
            // RegEx:
            // s: white space
            // +: one or more time

            this.setValue(lDoubleValue);
        }
    }

    /**
     * Compare this to another CD (using alphabetical order on cd code)
     * @param pO the other DCValue
     * @return the comparison result as an int :<br>
     *  - < 0 if this < other
     *  - = 0 if this equals other (or on error)
     *  - > 0 if this > other
     */
	@Override
	public int compareTo(DCValueDto pO) {
		// Orders by dc code only. A missing dc or code counts as "" and sorts first.
		try {
			String thisCode="";
			if (getDc() !=null && getDc().getCode()!=null) {
				thisCode = getDc().getCode();
			}
			String otherCode="";
			if (pO.getDc() !=null && pO.getDc().getCode()!=null) {
				otherCode= pO.getDc().getCode();
			}
			return thisCode.compareTo(otherCode);
		} catch (Exception e) {
			// Any exception, including a null argument, counts as equal.
			return 0;
		}
	}

	/**
	 * Null, "" and -999999.0 all count as empty. The last matches only when the text equals that
	 * number as formatted by NumberUtils.doubleToString.
	 */
	public boolean isEmpty() {
	    return this.value == null 
	    || this.value.length() == 0
	    || this.value.equals(NumberUtils.doubleToString(Double.valueOf(NumberUtils.DEFAULT_EMPTY_FLOAT_VALUE)));
	}

	/**
	 * Copy values from another instance
	 * @param pSource
	 */
	public void copy(DCValueDto pSource) {
		super.copy(pSource);
		// The DCDto reference is shared with the source, not duplicated.
		setDc(pSource.getDc());
		setUnit(pSource.getUnit());
	}

	/**
	 * @return the dc
	 */
	public DCDto getDc(){
		return dc;
	}

	/**
	 * @param pCd the dc to set
	 */
	public void setDc(DCDto pCd){
		dc = pCd;
	}

    /**
     * @return the unit
     */
    public String getUnit() {
        return unit;
    }

    /**
     * @param unit the unit to set
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

}
