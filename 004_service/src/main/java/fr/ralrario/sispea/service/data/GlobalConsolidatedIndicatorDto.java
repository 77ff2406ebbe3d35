package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.service.referential.IdentifierDto;

/**
 * This class holds the statistics (average, minimum, maximum) of a calculated indicator.
 * 
 */
public class GlobalConsolidatedIndicatorDto extends IdentifierDto implements Comparable<GlobalConsolidatedIndicatorDto> {

    private static final long serialVersionUID = -4897483678373397924L;

    /**
     * The indicator
     */
    private IndicatorDto indicator_ = null;

    /**
     * The average value for the indicator.
     */
    private Float moyValue_ = null;

    /**
     * The minimum value for the indicator.
     */
    private Float minValue_ = null;

    /**
     * The maximum value for the indicator.
     */
    private Float maxValue_ = null;

    /**
     * Orders by indicator code, ascending. A missing indicator or code counts as "", so those sort
     * first.
     */
    @Override
    public int compareTo(GlobalConsolidatedIndicatorDto pO) {
        try {
            String thisCode = "";
            if (getIndicator() != null && getIndicator().getCode() != null) {
                thisCode = getIndicator().getCode();
            }

            String otherCode = "";
            if (pO.getIndicator() != null && pO.getIndicator().getCode() != null) {
                otherCode = pO.getIndicator().getCode();
            }
            return thisCode.compareTo(otherCode);
        }
        catch (Exception e) {
            // Any exception, such as a null argument, makes the two compare as equal instead of
            // propagating.
            return 0;
        }
    }

    // ACCESSORS
    /** @return the indicator_ */
    public IndicatorDto getIndicator() { return indicator_; }

    /** @param pIndicator the indicator_ to set */
    public void setIndicator(IndicatorDto pIndicator) { indicator_ = pIndicator; }

    /** @return the moyValue_ */
    public Float getMoyValue() { return moyValue_; }

    /** @param pMoyValue the moyValue_ to set */
    public void setMoyValue(Float pMoyValue) { moyValue_ = pMoyValue; }

    /** @return the minValue_ */
    public Float getMinValue() { return minValue_; }

    /** @param pMinValue the minValue_ to set */
    public void setMinValue(Float pMinValue) { minValue_ = pMinValue; }

    /** @return the maxValue_ */
    public Float getMaxValue() { return maxValue_; }

    /** @param pMaxValue the maxValue_ to set */
    public void setMaxValue(Float pMaxValue) { maxValue_ = pMaxValue; }

}
