package fr.ralrario.sispea.service.synthesis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class ScatterChartDto.
 */
public class ScatterChartDto extends ChartDto implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1784156369391579335L;
	
	/** The Constant SCATTER_CHART_COMPARATOR. */
	public static String SCATTER_CHART_COMPARATOR = "SCATTER_CHART_COMPARATOR";

	/** The x label_. */
	protected String xLabel_ = null;
	
	/** The y label_. */
	protected String yLabel_ = null;
	
	/** The orientation_. */
	protected String orientation_ = null;
	
	/** The y max value_. */
	protected Double yMaxValue_ = null;
	
	/** The y min value_. */
	protected Double yMinValue_ = null;
	
	/** The x max value_. */
	protected Double xMaxValue_ = null;
	
	/** The x min value_. */
	protected Double xMinValue_ = null;
	
	/** The title series_. */
	protected List<String> titleSeries_ = new ArrayList<String>();
	
	/** The session chart name_. */
	protected String sessionChartName_ = null;
	
	
	/* (non-Javadoc)
     * 
     * @see fr.ralrario.sispea.service.synthesis.ChartDto#getSeries()
     */
    public String getSeries() {
		// This series kind is shared by every scatter chart; subclasses change only the type.
		return "XY";
	}
	
	
	/* (non-Javadoc)
     * 
     * @see fr.ralrario.sispea.service.synthesis.ChartDto#getType()
     */
    public String getType() {
		// createXY matches this text case-insensitively, and "Scatter" selects chart type 4.
		// ScatterChartLineDto replaces it with "Line".
		return "Scatter";
	}
	
	
	/**
     * Gets the x label.
     * 
     * @return the x label
     */
    public String getXLabel(){
		// createXY uses the x and y labels in place of the map labels only when they are non-null.
		return xLabel_;
	}
	
	
	/**
     * Sets the x label.
     * 
     * @param pLabel
     *            the label
     */
    public void setXLabel(String pLabel){
		xLabel_ = pLabel;
	}
	
	
	/**
     * Gets the y label.
     * 
     * @return the y label
     */
    public String getYLabel(){
		return yLabel_;
	}
	
	
	/**
     * Sets the y label.
     * 
     * @param pLabel
     *            the label
     */
    public void setYLabel(String pLabel){
		yLabel_ = pLabel;
	}
	
	
	/**
     * Gets the orientation.
     * 
     * @return the orientation
     */
    public String getOrientation(){
		// createXY reads "V" or "H" in any case. Any other text leaves xy.orientation unchanged.
		return orientation_;
	}
	
	
	/**
     * Sets the orientation.
     * 
     * @param pOrientation
     *            the orientation
     */
    public void setOrientation(String pOrientation){
		orientation_ = pOrientation;
	}
	
	/**
     * Gets the title series.
     * 
     * @return the title series
     */
    public List<String> getTitleSeries() {
		// Returns the live list. buildDataComparatorChart sets the list before filling it, which
		// only works because the same list is returned.
		return titleSeries_;
	}


	/**
     * Sets the title series.
     * 
     * @param pTitleSeries
     *            the title series
     */
    public void setTitleSeries(List<String> pTitleSeries) {
		// Stores the given list itself, so later changes to the caller's list are seen here.
		titleSeries_ = pTitleSeries;
	}
	

	/**
     * Gets the y max value.
     * 
     * @return the y max value
     */
    public Double getYMaxValue() {
		// The bounds stay null until set. createXY(ScatterChartDto) joins all four into text and
		// parses them back, so it needs every one of them set.
		return yMaxValue_;
	}


	/**
     * Sets the y max value.
     * 
     * @param pMaxValue
     *            the max value
     */
    public void setYMaxValue(Double pMaxValue) {
		yMaxValue_ = pMaxValue;
	}
	
	
	/**
     * Gets the y min value.
     * 
     * @return the y min value
     */
    public Double getYMinValue() {
		return yMinValue_;
	}


	/**
     * Sets the y min value.
     * 
     * @param pMinValue
     *            the min value
     */
    public void setYMinValue(Double pMinValue) {
		yMinValue_ = pMinValue;
	}
	
	
	/**
     * Gets the x max value.
     * 
     * @return the x max value
     */
    public Double getXMaxValue() {
		return xMaxValue_;
	}


	/**
     * Sets the x max value.
     * 
     * @param pMaxValue
     *            the max value
     */
    public void setXMaxValue(Double pMaxValue) {
		xMaxValue_ = pMaxValue;
	}
	
	
	/**
     * Gets the x min value.
     * 
     * @return the x min value
     */
    public Double getXMinValue() {
		return xMinValue_;
	}


	/**
     * Sets the x min value.
     * 
     * @param pMinValue
     *            the min value
     */
    public void setXMinValue(Double pMinValue) {
		xMinValue_ = pMinValue;
	}


	/**
     * Gets the session chart name.
     * 
     * @return the session chart name
     */
    public String getSessionChartName() {
		return sessionChartName_;
	}


	/**
     * Sets the session chart name.
     * 
     * @param pSessionChartName
     *            the session chart name
     */
    public void setSessionChartName(String pSessionChartName) {
		sessionChartName_ = pSessionChartName;
	}

}
