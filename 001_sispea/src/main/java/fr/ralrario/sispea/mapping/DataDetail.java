package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Detail attached to data, with a unit, a code and a decimal count. Only the code drives the
 * default upper bound.
 */
public class DataDetail implements Serializable
{
    private static final long serialVersionUID = -8942532299994819261L;

    /**
     * Codes are compared as exact strings, so "02" or " 2" do not match.
     */
    private static final List<String> DATA_DETAIL_WITH_DEFAULT_UPPER_BOUND = Arrays.asList("2", "4");

    private static final long DEFAULT_SLICE_UPPER_BOUND = 1000000000;

    /**
     * Attribut idDataDetail.
     */
    private Integer idDataDetail;

    /**
     * Attribut unit.
     */
    private Unit unit;

    /**
     * Attribut nameDataDetail.
     */
    private String nameDataDetail;

    /**
     * Attribut codeDataDetail.
     */
    private String codeDataDetail;

    /**
     * Attribut decimal.
     */
    private Integer decimal;

    public DataDetail()
    {
        super();
    }

    /**
     * @param pIdDataDetail
     * @param pUnit
     * @param pNameDataDetail
     * @param pCodeDataDetail
     * @param decimal
     */
    public DataDetail(final Integer pIdDataDetail, final Unit pUnit, final String pNameDataDetail, final String pCodeDataDetail,
            final Integer decimal)
    {
        super();
        // No argument is checked. A null code is stored as given and later gives a bound of 0.
        this.idDataDetail = pIdDataDetail;
        this.unit = pUnit;
        this.nameDataDetail = pNameDataDetail;
        this.codeDataDetail = pCodeDataDetail;
        this.decimal = decimal;
    }

    /**
     * @return the defaultUpperBoundValue
     */
    public Long getDefaultUpperBoundValue()
    {
        // Gives 1000000000 for codes "2" and "4", and 0 for any other code, including null, since
        // the list holds no null. The boxed result is never null.
        long lRes = 0;
        if (DATA_DETAIL_WITH_DEFAULT_UPPER_BOUND.contains(this.codeDataDetail))
        {
            lRes = DEFAULT_SLICE_UPPER_BOUND;
        }
        return lRes;
    }

    /**
     * @return the idDataDetail
     */
    public Integer getIdDataDetail()
    {
        return this.idDataDetail;
    }

    /**
     * @param pIdDataDetail
     *            the idDataDetail to set
     */
    public void setIdDataDetail(final Integer pIdDataDetail)
    {
        this.idDataDetail = pIdDataDetail;
    }

    /**
     * @return the unit
     */
    public Unit getUnit()
    {
        return this.unit;
    }

    /**
     * @param pUnit
     *            the unit to set
     */
    public void setUnit(final Unit pUnit)
    {
        this.unit = pUnit;
    }

    /**
     * @return the nameDataDetail
     */
    public String getNameDataDetail()
    {
        return this.nameDataDetail;
    }

    /**
     * @param pNameDataDetail
     *            the nameDataDetail to set
     */
    public void setNameDataDetail(final String pNameDataDetail)
    {
        this.nameDataDetail = pNameDataDetail;
    }

    /**
     * @return the codeDataDetail
     */
    public String getCodeDataDetail()
    {
        return this.codeDataDetail;
    }

    /**
     * @param pCodeDataDetail
     *            the codeDataDetail to set
     */
    public void setCodeDataDetail(final String pCodeDataDetail)
    {
        this.codeDataDetail = pCodeDataDetail;
    }

    /**
     * @return the decimal
     */
    public Integer getDecimal()
    {
        return this.decimal;
    }

    /**
     * @param pDecimal
     *            the decimal to set
     */
    public void setDecimal(final Integer pDecimal)
    {
        this.decimal = pDecimal;
    }
}
