package fr.ralrario.sispea.struts.synthesis.bean;

import fr.ralrario.sispea.service.synthesis.ChartValueDto;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Bean representing a scatter chart point
 */
public class ScatterValueBean extends ChartValueDto implements Serializable {
    /** Serial UUID. */
    private static final long serialVersionUID = 1L;

    /** Point X Value. */
    protected String xValue = null;
    /** Point Y Value. */
    protected String yValue = null;

    /**
     * Base constructor.
     */
    public ScatterValueBean() {
        super();
    }

    /**
     * Alternative constructor.
     * @param pName Name value.
     * @param pXValue X value.
     * @param pYValue Y value.
     */
    public ScatterValueBean(String pName, int pXValue, int pYValue) {
        super(pName);
        // Integer coordinates are stored as their decimal text, so 3 becomes "3".
        xValue = String.valueOf(pXValue);
        yValue = String.valueOf(pYValue);
    }

    /**
     * Alternative constructor.
     * @param pName Name value.
     * @param pXValue X value.
     * @param pYValue Y value.
     */
    public ScatterValueBean(String pName, Double pXValue, Double pYValue) {
        super(pName);
        // -999999.0 marks a missing value
        if(pXValue != null && pXValue.floatValue() != NumberUtils.DEFAULT_EMPTY_FLOAT_VALUE) {
        	xValue = String.valueOf(pXValue);
        } else {
        	xValue = null;
        }
        if(pYValue != null && pYValue.floatValue() != NumberUtils.DEFAULT_EMPTY_FLOAT_VALUE) {
        	yValue = String.valueOf(pYValue);
        } else {
            yValue = null;
        }
    }

    /**
     * Provides a string value formated to be stored into struts file.
     * @return Encoded String value representing this object.
     * @throws UnsupportedEncodingException 
     */
    public String getEncodedValue() throws UnsupportedEncodingException {
        // Each coordinate is URL-encoded, so the comma between them stays the only raw separator;
        // the point 1.5, 2.0 gives "1.5,2.0".
        return URLEncoder.encode(this.xValue, "UTF-8") + "," + URLEncoder.encode(this.yValue, "UTF-8");
    }

    /**
     * Gets the xValue.
     * @return X value.
     */
    public String getXValue() {
        return xValue;
    }

    /**
     * Gets the yValue.
     * @return Y value.
     */
    public String getYValue() {
        return yValue;
    }
}
