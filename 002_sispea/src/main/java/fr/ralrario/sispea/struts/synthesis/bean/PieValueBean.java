package fr.ralrario.sispea.struts.synthesis.bean;

import fr.ralrario.sispea.service.synthesis.ChartValueDto;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Bean representing one slice of a pie chart.
 */
public class PieValueBean extends ChartValueDto implements Serializable {
    /** Serial UUID. */
    private static final long serialVersionUID = 1L;

    /** Slice value. */
    protected String value = null;

    /**
     * Base constructor.
     */
    public PieValueBean() {
        super();
    }

    /**
     * Alternative constructor.
     * @param pName Slice name.
     * @param pValue Slice value.
     */
    public PieValueBean(String pName, Double pValue) {
        super(pName);
        value = String.valueOf(pValue);
    }

    /**
     * Provides a string value formated to be stored into struts file.
     * @return Encoded String value representing this object.
     * @throws UnsupportedEncodingException
     */
    public String getEncodedValue() throws UnsupportedEncodingException {
        return URLEncoder.encode(this.value, ENCODING);
    }

    public String getValue() {
        return value;
    }
}
