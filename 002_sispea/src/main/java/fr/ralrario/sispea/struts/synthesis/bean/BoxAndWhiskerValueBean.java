package fr.ralrario.sispea.struts.synthesis.bean;

import fr.ralrario.sispea.service.synthesis.ChartValueDto;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Bean representing values associated with a BoxAndWhisker type chart
 * 
 */
public class BoxAndWhiskerValueBean extends ChartValueDto implements Serializable {
	/**
	 * Serial UUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * BoxAndWhisker data label.
	 */
	protected String label = null;
	/**
	 * values of the BoxAndWhisker
	 */
	protected List<Double> values = null;

	/**
	 * Base constructor.
	 */
	public BoxAndWhiskerValueBean() {
		super();
	}

	/**
	 * Alternative constructor.
	 * 
	 * @param pName
	 *            Name value.
	 * @param pLabel
	 *            BoxAndWhisker Label.
	 * @param pValues
	 *            values of the BoxAndWhisker
	 */
	public BoxAndWhiskerValueBean(String pName, String pLabel, List<Double> pValues) {
		super(pName);
		label = pLabel;
		values = pValues;
	}

	/**
	 * Provides a string value formated to be stored into struts file.
	 * 
	 * @return Encoded String value representing this object.
	 * @throws UnsupportedEncodingException
	 */
	public String getEncodedValue() throws UnsupportedEncodingException {
		// Label and list text are each URL-encoded, so only the middle comma is a raw separator;
		// values [1.0, 2.5] encode as %5B1.0%2C+2.5%5D.
		return URLEncoder.encode(this.label, "UTF-8") + "," + URLEncoder.encode(this.values.toString(), "UTF-8");
	}

	/**
	 * Gets the label.
	 * 
	 * @return BoxAndWhisker label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Gets the values in a list
	 * 
	 * @return values of the BoxAndWhisker.
	 */
	public List<Double> getValues() {
		return values;
	}
}
