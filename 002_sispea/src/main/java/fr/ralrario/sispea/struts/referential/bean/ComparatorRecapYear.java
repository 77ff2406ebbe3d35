package fr.ralrario.sispea.struts.referential.bean;

import java.io.Serializable;

/**
 * Bean pour le récap de comparaison par année.
 *
 */
public class ComparatorRecapYear implements Serializable{
    /**
	 * default id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field, counts and ratio included, is kept as a String; this bean parses nothing and
	 * checks no range, so any conversion or sorting by number happens outside it.
	 */
	String year;
    
    String indicatorValue;
    
    String sliceMeanValue;
    
    /**
     * A count held as text: comparing two of these as Strings orders "10" before "9", so parse
     * before comparing.
     */
    String sliceNbValues;
    
    String nationalSliceMeanValue;
    
    String nationalSliceNbValues;

    /**
     * Package-private like the other fields; all must stay Serializable for the class to
     * serialize, which Strings are.
     */
    String nationalSliceFillRatio;
    
    /**
     * Constructeur par defaut.
     */
    public ComparatorRecapYear() {

    }
    /**
     * Constructeur par copie.
     * @param pRecap
     */
    public ComparatorRecapYear(ComparatorRecapYear pRecap) {

    }
    
    /**
     * Accès à la propriété - year - year.
     * @return la propriété year.
     */
    public String getYear() {
        return year;
    }

    /**
     * Accès à la propriété - year.
     * @param pYear la propriété year.
     */
    public void setYear(String pYear) {
        // The year is stored as text, not validated as a number or against the other year slots.
        year = pYear;
    }
    
    /**
     * Accès à la propriété - indicatorValue - indicatorValue.
     * @return la propriété indicatorValue.
     */
    public String getIndicatorValue() {
        return indicatorValue;
    }

    /**
     * Accès à la propriété - indicatorValue.
     * @param pIndicatorValue la propriété indicatorValue.
     */
    public void setIndicatorValue(String pIndicatorValue) {
        indicatorValue = pIndicatorValue;
    }
    
    
    /**
     * Accès à la propriété - sliceMeanValue - sliceMeanValue.
     * @return la propriété sliceMeanValue.
     */
    public String getSliceMeanValue() {
        return sliceMeanValue;
    }

    /**
     * Accès à la propriété - sliceMeanValue.
     * @param pSliceMeanValue la propriété sliceMeanValue.
     */
    public void setSliceMeanValue(String pSliceMeanValue) {
        sliceMeanValue = pSliceMeanValue;
    }
    
    
    /**
     * Accès à la propriété - sliceNbValues - sliceNbValues.
     * @return la propriété sliceNbValues.
     */
    public String getSliceNbValues() {
        return sliceNbValues;
    }

    /**
     * Accès à la propriété - sliceNbValues.
     * @param pSliceNbValues la propriété sliceNbValues.
     */
    public void setSliceNbValues(String pSliceNbValues) {
        sliceNbValues = pSliceNbValues;
    }
    
    
    /**
     * Accès à la propriété - nationalSliceMeanValue - nationalSliceMeanValue.
     * @return la propriété nationalSliceMeanValue.
     */
    public String getNationalSliceMeanValue() {
        return nationalSliceMeanValue;
    }

    /**
     * Accès à la propriété - nationalSliceMeanValue.
     * @param pNationalSliceMeanValue la propriété nationalSliceMeanValue.
     */
    public void setNationalSliceMeanValue(String pNationalSliceMeanValue) {
        nationalSliceMeanValue = pNationalSliceMeanValue;
    }
    
    
    
    /**
     * Accès à la propriété - nationalSliceNbValues - nationalSliceNbValues.
     * @return la propriété nationalSliceNbValues.
     */
    public String getNationalSliceNbValues() {
        return nationalSliceNbValues;
    }

    /**
     * Accès à la propriété - nationalSliceNbValues.
     * @param pNationalSliceNbValues la propriété nationalSliceNbValues.
     */
    public void setNationalSliceNbValues(String pNationalSliceNbValues) {
        nationalSliceNbValues = pNationalSliceNbValues;
    }
    
    /**
     * Accès à la propriété - nationalSliceFillRatio - nationalSliceFillRatio.
     * @return la propriété nationalSliceFillRatio.
     */
    public String getNationalSliceFillRatio() {
        return nationalSliceFillRatio;
    }

    /**
     * Accès à la propriété - nationalSliceFillRatio.
     * @param pNationalSliceFillRatio la propriété nationalSliceFillRatio.
     */
    public void setNationalSliceFillRatio(String pNationalSliceFillRatio) {
        nationalSliceFillRatio = pNationalSliceFillRatio;
    }
}
