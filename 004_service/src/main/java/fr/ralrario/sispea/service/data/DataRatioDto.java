package fr.ralrario.sispea.service.data;

import java.io.Serializable;

/**
 * Holds a filled count and a displayed count for one ratio. Both are null with the default
 * constructor, and no division happens here.
 */
public class DataRatioDto implements Serializable {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * The number of filled values
	 */
	protected Integer filled;

	/**
	 * The number of values concerned
	 */
	protected Integer displayed;


	/**
	 * Default constructor. Do nothing
	 */
	public DataRatioDto(){
		//Does nothing
	}

	/**
	 * Constructor creating a ratio object containing the given filled and displayed values
	 * @param pFiled the number of filled values
	 * @param pDisplayed the number of values concerned
	 */
	public DataRatioDto(Integer pFiled, Integer pDisplayed) {
		super();
		// Stored as given. Nothing checks that filled is at most displayed, or that either is
		// non-null.
		this.filled = pFiled;
		this.displayed = pDisplayed;
	}

	/**
	 * @return the filled
	 */
	public Integer getFilled() {
		return this.filled;
	}

	/**
	 * @param pFilled the filled to set
	 */
	public void setFilled(Integer pFilled) {
		this.filled = pFilled;
	}

	/**
	 * @return the displayed
	 */
	public Integer getDisplayed() {
		return this.displayed;
	}

	/**
	 * @param pDisplayed the displayed to set
	 */
	public void setDisplayed(Integer pDisplayed) {
		this.displayed = pDisplayed;
	}


}
