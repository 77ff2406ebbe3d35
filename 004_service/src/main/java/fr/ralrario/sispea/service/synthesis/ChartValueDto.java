package fr.ralrario.sispea.service.synthesis;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The Class ChartValueDto.
 */
public abstract class ChartValueDto implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 4764500387580036693L;

	/** The Constant encoding. */
	protected static final String ENCODING = "UTF-8";

	/** The Constant equal. */
	protected static final String EQUAL = "=";
	
	/** The Constant separator. */
	protected static final String SEPARATOR = ",";

	/** The name_. */
	protected String name_ = null;
	
	/**
     * Instantiates a new chart value dto.
     */
    public ChartValueDto(){
    }

	/**
     * Instantiates a new chart value dto.
     * 
     * @param pName
     *            the name
     */
    public ChartValueDto(String pName){
		// Runs the no-arg constructor first, so any setup placed there also applies when a name is
		// given.
		this();
		name_ = pName;
	}
	
	
	/**
     * Gets the encoded name.
     * 
     * @return the encoded name
     * 
     * @throws UnsupportedEncodingException
     *             the unsupported encoding exception
     */
    public String getEncodedName() throws UnsupportedEncodingException{
		// The name uses the same UTF-8 URL encoding as the values and must be non-null.
		return URLEncoder.encode(name_, ENCODING);
	}
	
	
	/**
     * Gets the encoded value.
     * 
     * @return the encoded value
     * 
     * @throws UnsupportedEncodingException
     *             the unsupported encoding exception
     */
    public abstract String getEncodedValue() throws UnsupportedEncodingException;
	
	
	/**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName(){
		return name_;
	}
	
	/**
     * Sets the name.
     * 
     * @param pName
     *            the name
     */
    public void setName(String pName) {
		name_ = pName;
	}
	
}
