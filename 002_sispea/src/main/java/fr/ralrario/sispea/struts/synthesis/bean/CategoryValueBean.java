package fr.ralrario.sispea.struts.synthesis.bean;

import fr.ralrario.sispea.service.synthesis.ChartValueDto;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Bean representing one value of a category chart: the name is the series, the label the category.
 */
public class CategoryValueBean extends ChartValueDto implements Serializable {
    /** Serial UUID. */
    private static final long serialVersionUID = 1L;

    /** Category label. */
    protected String label = null;
    /** Value. */
    protected String value = null;

    /**
     * Base constructor.
     */
    public CategoryValueBean() {
        super();
    }

    /**
     * Alternative constructor.
     * @param pName Series name.
     * @param pLabel Category label.
     * @param pValue Value.
     */
    public CategoryValueBean(String pName, String pLabel, Double pValue) {
        super(pName);
        label = pLabel;
        value = String.valueOf(pValue);
    }

    /**
     * Provides a string value formated to be stored into struts file.
     * @return Encoded String value representing this object.
     * @throws UnsupportedEncodingException
     */
    public String getEncodedValue() throws UnsupportedEncodingException {
        return URLEncoder.encode(this.label, ENCODING) + SEPARATOR + URLEncoder.encode(this.value, ENCODING);
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
