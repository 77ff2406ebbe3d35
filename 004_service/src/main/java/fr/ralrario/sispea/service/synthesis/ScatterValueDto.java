package fr.ralrario.sispea.service.synthesis;

import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The Class ScatterValueDto.
 */
public class ScatterValueDto extends ChartValueDto implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -5652903461614683L;
	
	/** The x value_. */
	protected String xValue_ = null;
	
	/** The y value_. */
	protected String yValue_ = null;
    
    /**
     * Instantiates a new scatter value dto.
     */
    public ScatterValueDto(){
    }
	
	/**
     * Instantiates a new scatter value dto.
     * 
     * @param pName
     *            the name
     * @param pXValue
     *            the x value
     * @param pYValue
     *            the y value
     */
    public ScatterValueDto(String pName, int pXValue, int pYValue){
		// Int coordinates are stored as decimal text, so 5 becomes "5".
		super(pName);
		this.xValue_ = String.valueOf(pXValue);
		this.yValue_ = String.valueOf(pYValue);
	}
    
    /**
     * Instantiates a new scatter value dto.
     * 
     * @param pName
     *            the name
     * @param pXValue
     *            the x value
     * @param pYValue
     *            the y value
     */
    public ScatterValueDto(String pName, Double pXValue, Double pYValue){
		super(pName);
		// A null coordinate, or one whose float value is -999999, is stored as null. Any other
		// value keeps Double's text, so 3.0 becomes "3.0".
		if (pXValue != null && pXValue.floatValue() != NumberUtils.DEFAULT_EMPTY_FLOAT_VALUE) {			
			this.xValue_ = String.valueOf(pXValue);
		}
		else {
			this.xValue_ = null;
		}
		
		if (pYValue != null && pYValue.floatValue() != NumberUtils.DEFAULT_EMPTY_FLOAT_VALUE) {			
			this.yValue_ = String.valueOf(pYValue);
		}
		else {
			this.yValue_ = null;
		}
	}
	
	
	/* (non-Javadoc)
     * 
     * @see
     * fr.ralrario.sispea.service.synthesis.ChartValueDto#getEncodedValue()
     */
    @Override
	public String getEncodedValue() throws UnsupportedEncodingException {		
		// Gives "x,y" with each part URL-encoded in UTF-8, while the comma itself stays unencoded.
		// Both coordinates must be non-null.
		return URLEncoder.encode(xValue_, ENCODING) + SEPARATOR + URLEncoder.encode(yValue_, ENCODING);
	}
	
	/**
     * Gets the x value.
     * 
     * @return the x value
     */
    public String getXValue(){
		// The coordinates are kept as text, and createXY parses them back with Double.valueOf.
		return xValue_;
	}

	/**
     * Gets the y value.
     * 
     * @return the y value
     */
    public String getYValue() {
		return yValue_;
	}

	
}
