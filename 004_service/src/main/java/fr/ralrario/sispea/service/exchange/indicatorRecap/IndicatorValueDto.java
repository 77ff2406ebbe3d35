package fr.ralrario.sispea.service.exchange.indicatorRecap;

/**
 * Column set for tabular report of indicators. Data Transfer Object (DTO)
 */
/**
 * Ensembles des valeurs pour un indicateur à afficher dans sa 'case'.
 *
 */
public class IndicatorValueDto {

    /** Generic neutral value to display as some value. */
    public static final String EMPTY_VALUE = "(sans objet)";

    /** Indicator's code. */
    protected String code_ = EMPTY_VALUE;

    /** Indicator's label. */
    protected String label_ = EMPTY_VALUE;

    /** Indicator's unit. */
    protected String unit_ = EMPTY_VALUE;

    /** Value for the SPEA on previous exercise. */
    protected String speaValueN_1_ = EMPTY_VALUE;

    /** Slice's average value for previous exercise. */
    protected String sliceAverageN_1_ = EMPTY_VALUE;

    /** Details for slice's average value for previous exercise. */
    protected String sliceNbValuesN_1_ = EMPTY_VALUE;

    /** National average value for previous exercise. */
    protected String nationalAverageN_1_ = EMPTY_VALUE;

    /** Details for national average value for previous exercise. */
    protected String nationalAverageNbValuesN_1_ = EMPTY_VALUE;

    /** Value for the SPEA on selected exercise. */
    protected String speaValueN_ = EMPTY_VALUE;

    /** Slice's average value for selected exercise. */
    protected String sliceAverageN_ = EMPTY_VALUE;

    /** Details for slice's average value for selected exercise. */
    protected String sliceNbValuesN_ = EMPTY_VALUE;

    /** National average value for selected exercise. */
    protected String nationalAverageN_ = EMPTY_VALUE;

    /** Details for national average value for selected exercise. */
    protected String nationalAverageNbValuesN_ = EMPTY_VALUE;

    /**
     * Get the indicator's code.
     *
     * @return the code or {@code null}.
     * @see #setCode(String)
     */
    public String getCode() {
        // Starts as EMPTY_VALUE, like every field of this row. It is null only if a setter was
        // given null.
        return code_;
    }

    /**
     * Set the indicator's code.
     * @param pCode The code.
     * @see #getCode()
     */
    public void setCode(final String pCode) {
        code_ = pCode;
    }

    /**
     * Get the indicator's label.
     *
     * @return the label or {@code null}.
     * @see #setLabel(String)
     */
    public String getLabel() {
        // Filled from the indicator name message, with the year after N as its last argument.
        return label_;
    }

    /**
     * Set the indicator's label.
     * @param pLabel The label.
     * @see #getLabel()
     */
    public void setLabel(final String pLabel) {
        label_ = pLabel;
    }

    /**
     * Get the indicator's unit.
     *
     * @return the unit or {@code null}.
     * @see #setUnit(String)
     */
    public String getUnit() {
        // Holds the RTF-encoded unit symbol when filled by IndicatorRecapProcess.
        return unit_;
    }

    /**
     * Set the indicator's unit.
     * @param pUnit The unit.
     * @see #getUnit()
     */
    public void setUnit(final String pUnit) {
        unit_ = pUnit;
    }

    /**
     * Get the SPEA's value on previous exercise.
     *
     * @return the value or {@code null}.
     * @see #setSpeaValueN_1(String)
     */
    public String getSpeaValueN_1() {
        // An empty string when there is no previous lot or no previous value for this code.
        return speaValueN_1_;
    }

    /**
     * Set the SPEA's value on previous exercise.
     * @param pSpeaValueN_1 The value.
     * @see #getSpeaValueN_1()
     */
    public void setSpeaValueN_1(final String pSpeaValueN_1) {
        speaValueN_1_ = pSpeaValueN_1;
    }

    /**
     * Get the slice's average value for previous exercise.
     *
     * @return the average or {@code null}.
     * @see #setSliceAverageN_1(String)
     */
    public String getSliceAverageN_1() {
        // EMPTY_VALUE when no slice values matched, NOT_REPRESENTATIVE when the visibility check
        // hides the average.
        return sliceAverageN_1_;
    }

    /**
     * Set the slice's average value for previous exercise.
     * @param pSliceAverageN_1 The average.
     * @see #getSliceAverageN_1()
     */
    public void setSliceAverageN_1(final String pSliceAverageN_1) {
        sliceAverageN_1_ = pSliceAverageN_1;
    }

    /**
     * Get the details for slice's average value for previous exercise.
     *
     * @return the number of slice's value or {@code null}.
     * @see #setSliceNbValuesN_1(String)
     */
    public String getSliceNbValuesN_1() {
        // IndicatorRecapProcess clears this to "". It stays empty when the average is hidden or
        // not found.
        return sliceNbValuesN_1_;
    }

    /**
     * Set the details for slice's average value for previous exercise.
     * @param pSliceNbValuesN_1 The details.
     * @see #getSliceNbValuesN_1()
     */
    public void setSliceNbValuesN_1(final String pSliceNbValuesN_1) {
        sliceNbValuesN_1_ = pSliceNbValuesN_1;
    }

    /**
     * Get the national average value for previous exercise.
     *
     * @return the average or {@code null}.
     * @see #setNationalAverageN_1(String)
     */
    public String getNationalAverageN_1() {
        // EMPTY_VALUE when no national values matched, NOT_REPRESENTATIVE when hidden.
        return nationalAverageN_1_;
    }

    /**
     * Set the national average value for previous exercise.
     * @param pNationalAverageN_1 The average.
     * @see #getNationalAverageN_1()
     */
    public void setNationalAverageN_1(final String pNationalAverageN_1) {
        nationalAverageN_1_ = pNationalAverageN_1;
    }

    /**
     * Get the details for national average value for previous exercise.
     *
     * @return the details or {@code null}.
     * @see #setNationalAverageNbValuesN_1(String)
     */
    public String getNationalAverageNbValuesN_1() {
        // Holds the count and the percentage message, or "" when the average is hidden or not
        // found.
        return nationalAverageNbValuesN_1_;
    }

    /**
     * Set the details for national average value for previous exercise.
     * @param pNationalAverageNbValuesN_1 The details.
     * @see #getNationalAverageNbValuesN_1()
     */
    public void setNationalAverageNbValuesN_1(final String pNationalAverageNbValuesN_1) {
        nationalAverageNbValuesN_1_ = pNationalAverageNbValuesN_1;
    }

    /**
     * Get the SPEA's value for selected exercise.
     *
     * @return the value or {@code null}.
     * @see #setSpeaValueN(String)
     */
    public String getSpeaValueN() {
        // Always set by IndicatorRecapProcess from the SPEA's current formatted value.
        return speaValueN_;
    }

    /**
     * Set the SPEA's value for selected exercise.
     * @param pSpeaValueN The value.
     * @see #getSpeaValueN()
     */
    public void setSpeaValueN(final String pSpeaValueN) {
        speaValueN_ = pSpeaValueN;
    }

    /**
     * Get the slice's average value for selected exercise.
     *
     * @return the average or {@code null}.
     * @see #setSliceAverageN(String)
     */
    public String getSliceAverageN() {
        // EMPTY_VALUE when no slice values matched, NOT_REPRESENTATIVE when the visibility check
        // hides the average.
        return sliceAverageN_;
    }

    /**
     * Set the slice's average value for selected exercise.
     * @param pSliceAverageN The average.
     * @see #getSliceAverageN()
     */
    public void setSliceAverageN(final String pSliceAverageN) {
        sliceAverageN_ = pSliceAverageN;
    }

    /**
     * Get the details for slice's average value for selected exercise.
     *
     * @return the number of slice's value or {@code null}.
     * @see #setSliceNbValuesN(String)
     */
    public String getSliceNbValuesN() {
        // IndicatorRecapProcess clears this to "". It stays empty when the average is hidden or
        // not found.
        return sliceNbValuesN_;
    }

    /**
     * Set the details for slice's average value for selected exercise.
     * @param pSliceNbValuesN The details.
     * @see #getSliceNbValuesN()
     */
    public void setSliceNbValuesN(final String pSliceNbValuesN) {
        sliceNbValuesN_ = pSliceNbValuesN;
    }

    /**
     * Get the national average value for selected exercise.
     *
     * @return the average or {@code null}.
     * @see #setNationalAverageN(String)
     */
    public String getNationalAverageN() {
        // EMPTY_VALUE when no national values matched, NOT_REPRESENTATIVE when hidden.
        return nationalAverageN_;
    }

    /**
     * Set the national average value for selected exercise.
     * @param pNationalAverageN The average.
     * @see #getNationalAverageN()
     */
    public void setNationalAverageN(final String pNationalAverageN) {
        nationalAverageN_ = pNationalAverageN;
    }

    /**
     * Get the details for national average value for selected exercise.
     *
     * @return the details or {@code null}.
     * @see #setNationalAverageNbValuesN(String)
     */
    public String getNationalAverageNbValuesN() {
        // Holds the count and the percentage message, or "" when the average is hidden or not
        // found.
        return nationalAverageNbValuesN_;
    }

    /**
     * Set the details for national average value for selected exercise.
     * @param pNationalAverageNbValuesN The details.
     * @see #getNationalAverageNbValuesN()
     */
    public void setNationalAverageNbValuesN(final String pNationalAverageNbValuesN) {
        nationalAverageNbValuesN_ = pNationalAverageNbValuesN;
    }

}
