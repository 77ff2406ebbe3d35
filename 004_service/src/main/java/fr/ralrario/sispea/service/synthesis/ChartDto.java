package fr.ralrario.sispea.service.synthesis;

import fr.ralrario.sispea.SispeaException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * The Class ChartDto.
 */
public abstract class ChartDto implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -6031129484484377247L;
	
	/** The title_. */
	protected String title_ = null;
	
	/** The width_. */
	protected String width_ = null;
	
	/** The height_. */
	protected String height_ = null;
	
	/** The values_. */
	protected Collection<ChartValueDto> values_ = null;
	
	
	
	/**
     * Gets the series.
     * 
     * @return the series
     */
    public abstract String getSeries();
	
	
	/**
     * Gets the type.
     * 
     * @return the type
     */
    public abstract String getType();
	
	
	/**
     * Instantiates a new chart dto.
     */
    public ChartDto(){
    	// The list starts empty so add never meets a null collection, and getValues always hands
    	// back this same list.
    	values_ = new ArrayList<ChartValueDto>();
    }
    
	
	/**
     * Adds the.
     * 
     * @param pValue
     *            the value
     */
    public void add(ChartValueDto pValue){
    	values_.add(pValue);
    }
	
	
	/**
     * Gets the anti cache.
     * 
     * @return the anti cache
     * 
     * @throws SispeaException
     *             the sispea exception
     */
    public String getAntiCache() throws SispeaException{
		// Twelve digits from year to seconds, then the zone offset such as +0100. The text changes
		// every second, so a URL carrying it differs between requests.
		SimpleDateFormat lFormat = new SimpleDateFormat("yyMMddHHmmssZ");

		Calendar lCal = Calendar.getInstance();
		String lRes = lFormat.format(lCal.getTime());
		return lRes;
	}
	
	
	/**
     * Gets the title.
     * 
     * @return the title
     */
    public String getTitle(){
		return title_;
	}
	
	
	/**
     * Gets the encoded title.
     * 
     * @return the encoded title
     * 
     * @throws UnsupportedEncodingException
     *             the unsupported encoding exception
     */
    public String getEncodedTitle() throws UnsupportedEncodingException{
		// URLEncoder turns spaces into '+'. A null title throws NullPointerException here.
		return URLEncoder.encode(title_, "UTF-8");
	}
	

	/**
     * Sets the title.
     * 
     * @param pTitle
     *            the title
     */
    public void setTitle(String pTitle) {
		title_ = pTitle;
	}
	

	/**
     * Gets the width.
     * 
     * @return the width
     */
    public String getWidth(){
		return width_;
	}
	

	/**
     * Sets the width.
     * 
     * @param pWidth
     *            the width
     */
    public void setWidth(String pWidth) {
		width_ = pWidth;
	}
	

	/**
     * Sets the width.
     * 
     * @param pWidth
     *            the width
     */
    public void setWidth(int pWidth) {
		// The int overloads store decimal text, so 700 is kept as "700". Width and height are
		// always held as strings.
		width_ = String.valueOf(pWidth);
	}
	

	/**
     * Gets the height.
     * 
     * @return the height
     */
    public String getHeight(){
		return height_;
	}
	

	/**
     * Sets the height.
     * 
     * @param pHeight
     *            the height
     */
    public void setHeight(String pHeight) {
		height_ = pHeight;
	}
	
	
	/**
     * Sets the height.
     * 
     * @param pHeight
     *            the height
     */
    public void setHeight(int pHeight) {
		height_ = String.valueOf(pHeight);
	}
	
	
	/**
     * Gets the values.
     * 
     * @return the values
     */
    public Collection<ChartValueDto> getValues(){
		// Returns the live list held by this object, so changes by callers show up in the chart.
		return values_;
	}
	
	
}
