package fr.ralrario.sispea.service.exchange.rpqs;

/**
 * Generic Slice Bean
 */
public class RpqsSlice
{
    /**
     * Index of the slice
     */
    private Integer index;
    /**
     * The Lower Bound for N
     */
    private String lBound;

    /**
     * The Upper Bound for N
     */
    private String uBound;

    /**
     * The Value for N
     */
    private String valueN;

    /**
     * The value for N-1
     */
    private String valueN1;

    /**
     * The designation
     */
    private String designation;

    /**
     * @return the index
     */
    public Integer getIndex()
    {
        // Boxed, so it is null until set.
        return index;
    }

    /**
     * @param pIndex
     *            the index to set
     */
    public void setIndex(final Integer pIndex)
    {
        index = pIndex;
    }

    /**
     * @return the valueN
     */
    public String getValueN()
    {
        return valueN;
    }

    /**
     * @param pValueN
     *            the valueN to set
     */
    public void setValueN(final String pValueN)
    {
        this.valueN = pValueN;
    }

    /**
     * @return the lBound
     */
    public String getLBound()
    {
        // Bounds and values are held as ready-made text; this bean neither parses nor formats
        // numbers.
        return lBound;
    }

    /**
     * @param pBound
     *            the lower bound to set
     */
    public void setLBound(final String pBound)
    {
        lBound = pBound;
    }

    /**
     * @return the uBound
     */
    public String getUBound()
    {
        return uBound;
    }

    /**
     * @param pBound
     *            the upper bound to set
     */
    public void setUBound(final String pBound)
    {
        // Only N has bounds here; for N-1 only a value is kept, so the N bounds serve both
        // columns.
        uBound = pBound;
    }

    /**
     * @return the valueN1
     */
    public String getValueN1()
    {
        return valueN1;
    }

    /**
     * @param pValueN1
     *            the value N-1 to set
     */
    public void setValueN1(final String pValueN1)
    {
        this.valueN1 = pValueN1;
    }

    /**
     * @return the designation
     */
    public String getDesignation()
    {
        return designation;
    }

    /**
     * @param designation
     *            the designation to set
     */
    public void setDesignation(final String designation)
    {
        this.designation = designation;
    }

}
