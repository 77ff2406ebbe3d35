/*
 * Turns a map of yearly values for one indicator into a line-type scatter chart description, then
 * renders such a description as a JFreeChart. buildDataComparatorChart fills a ScatterChartLineDto
 * with a localized title and labels, one point per year, and padded Y and X bounds. It returns
 * null when no year holds a usable value. The single-argument createXY packs that DTO's title,
 * type, labels, orientation and bounds into a map of string arrays and passes it to the
 * two-argument createXY. That method consumes those keys, groups the points into series by name
 * and applies the X range to the built plot.
 */
package fr.ralrario.sispea.service.synthesis;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.data.DataDto;
import fr.ralrario.sispea.service.data.DataFloatValueDto;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.synthesis.chart.XYChart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;

/**
 * The Class ScatterChartFactory.
 */
public class ScatterChartFactory {

	/** The Constant SCATTER_CHART_WIDTH. */
	public static final int SCATTER_CHART_WIDTH = 700;
	
	/** The Constant SCATTER_CHART_HEIGHT. */
	public static final int SCATTER_CHART_HEIGHT = 400;
	
	/** The Constant MAX_PERCENTAGE. */
	public static final int MAX_PERCENTAGE = 100;
	
	/** The Constant MIN_PERCENTAGE. */
	public static final int MIN_PERCENTAGE = 0;
	
	/** The min range_. */
	private final Double minRange_ = 0.1;	
	
	/** The min margin_. */
	private final Double minMargin_ = 0.01;
	
	/**
	 * Message source for titles and labels; it must be set through setServiceMessages before
	 * buildDataComparatorChart is called, since that method uses it without a null check.
	 */
	private ServiceMessages serviceMessages;
	

	/**
     * Builds the data comparator chart.
     * 
     * @param pSpea
     *            the spea
     * @param pData
     *            the data
     * @param pValues
     *            the values
     * 
     * @return the scatter chart dto
     * 
     * @throws SispeaException
     *             the sispea exception
     */
    public ScatterChartDto buildDataComparatorChart(SPEADto pSpea, DataDto pData, Map<Integer, Double> pValues) throws SispeaException{

		// The Line subtype makes getType return "Line", which createXY maps to chart type 3.
		ScatterChartDto scatterChart = new ScatterChartLineDto();
		ArrayList<String> listTitle = new ArrayList<String>();
		Boolean lFoundValues = false;
		// Sentinels for the running extremes: the first non-empty value replaces both Y sentinels
		// and the first year replaces both X sentinels.
		Double lMin = Double.MAX_VALUE;
		Double lMax = -Double.MAX_VALUE;
		Integer lXMin = Integer.MAX_VALUE;
		Integer lXMax = Integer.MIN_VALUE;

		
		scatterChart.setTitleSeries(listTitle);
		
		String lIndicatorName = serviceMessages.getMessage(pData.getName()+".read");
		String lCollectivityName = "";
		
		if(pSpea.getCollectivity() != null){
			lCollectivityName = pSpea.getCollectivity().getName();
		}
		
		String lTitle = serviceMessages.getMessage("fr.ralrario.sispea.referential.dataComparator.graph.title", lIndicatorName, lCollectivityName, pSpea.getName());
		// A missing message falls back to an empty title rather than null, and the X label below
		// does the same.
		if(lTitle == null)lTitle = "";

		scatterChart.setTitle(lTitle);
		scatterChart.setWidth(SCATTER_CHART_WIDTH);
		scatterChart.setHeight(SCATTER_CHART_HEIGHT);

		String xLabel = serviceMessages.getMessage("fr.ralrario.sispea.referential.dataComparator.graph.X");
		if(xLabel == null)xLabel = "";
		scatterChart.setXLabel(xLabel);


		String yLabel = pData.getUnit() != null ? pData.getUnit().getSymbol() : null;
		if(yLabel == null)yLabel = "";
		scatterChart.setYLabel(yLabel);

		// This text is the series name: it is stored in the title series list and given to every
		// point, so createXY puts all points into that one series.
		String lSerieTitle = pData.getCode() + " " + serviceMessages.getMessage(pData.getName()+".read", "", "N-1", "N+1");

		listTitle.add(lSerieTitle);
		scatterChart.setOrientation("V");

		for (Integer lYear : pValues.keySet()) {
			Double lValue = pValues.get(lYear);
			
			if(lValue != null){			
				// Any non-null value becomes a point, but ScatterValueDto stores a null Y when the
				// value equals the empty-float marker, so such a year shows as a gap.
				scatterChart.add(new ScatterValueDto(lSerieTitle, Double.valueOf(lYear), lValue));
									
				// Only values that DataFloatValueDto.isEmpty rejects count toward the Y extremes
				// and toward deciding that the chart has data.
				if(!DataFloatValueDto.isEmpty(lValue)){
					lFoundValues = true;
					
					if(lMin.compareTo(lValue)>0){
						lMin = lValue;
					}
					
					if(lMax.compareTo(lValue)<0){
						lMax = lValue;
					}
				}
			}
			
			// même s'il n'y a pas de valeurs pour l'année on remplit les X Max et X Min à partir de l'année
			if(lXMin.compareTo(lYear)>0){
				lXMin = lYear;
			}
			
			if(lXMax.compareTo(lYear)<0){
				lXMax = lYear;
			}			
		}

		// With no usable value the method returns null, so callers must check the result before
		// passing it to createXY.
		if(!lFoundValues){
			scatterChart = null;
		}
		else {			
			// calcul de Marge
			Double lMargin = lMax != 0 ? Math.abs((lMax - lMin)/lMax) : minMargin_;				
			
			
			
			// The margin is the span relative to the maximum, so values 40 and 50 give 0.2. A
			// margin below minRange_ (0.1) is cut to minMargin_ (0.01), so data with a small
			// relative spread gets little padding; a zero maximum also uses 0.01.
			if(lMargin < minRange_){
				lMargin = minMargin_;
			}
				
			scatterChart.setYMaxValue(lMax);
			scatterChart.setYMinValue(lMin);
			
			// A span under minRange_ is widened by lowering the minimum: a constant 20 gives
			// bounds 19.9 to 20, and a margin of 0.01 then pads them to 19.701 and 20.2.
			if((lMax - lMin) < minRange_){
				scatterChart.setYMinValue(lMax - minRange_);
			}
			
			// Each bound grows outward by the margin times its own magnitude: max 50, min 40 and margin 0.2
			// give 60 and 32.
			scatterChart.setYMaxValue(scatterChart.getYMaxValue() + (lMargin * Math.abs(scatterChart.getYMaxValue())));
			scatterChart.setYMinValue(scatterChart.getYMinValue() - (lMargin * Math.abs(scatterChart.getYMinValue())));
			
			// gestion des % pour afficher les axes entre 0 et 100 
			if(pData.getUnit()!=null && "%".equals(pData.getUnit().getSymbol())){
												
				// Percentage data ignores the computed bounds and always shows the fixed range
				// -0.1 to 100.1.
				scatterChart.setYMaxValue((double) MAX_PERCENTAGE + minRange_);
				scatterChart.setYMinValue((double) MIN_PERCENTAGE - minRange_);		
			}			
					
			// Years are stored as doubles so they can feed the XRange string that createXY parses.
			scatterChart.setXMaxValue(lXMax.doubleValue());
			scatterChart.setXMinValue(lXMin.doubleValue());
		}
		
		return scatterChart;

	}

	
	/**
     * Creates the xy.
     * 
     * @param map
     *            the map
     * @param pScatterChart
     *            the scatter chart
     * 
     * @return the j free chart
     */
    public JFreeChart createXY(Map<String, String[]> map, ScatterChartDto pScatterChart){
		Double lXMin;
		Double lXMax;
		XYChart xy = new XYChart();

		// Title
		if (map.containsKey( "Title" )){
			// Each key read here is removed from the map, so this call changes the caller's map.
			xy.title = (map.get("Title"))[0];
			map.remove("Title");
		}

		// Type
		if (map.containsKey( "Type" )){
			// Recognized names map to numeric codes; any other name leaves xy.type unchanged.
			String type = (map.get("Type"))[0];

			if (type.equalsIgnoreCase("Bar")){
				xy.type  = 0;
			}
			else if ( type.equalsIgnoreCase( "Step" ) ){
				xy.type  = 1;
			}
			else if ( type.equalsIgnoreCase( "Area" ) ){
				xy.type  = 2;
			}
			else if ( type.equalsIgnoreCase( "Line" ) ){
				xy.type  = 3;
			}
			else if ( type.equalsIgnoreCase( "Scatter" ) ){
				xy.type  = 4;
			}
			else if ( type.equalsIgnoreCase( "Time" ) ){
				xy.type  = 6;
			}

			map.remove("Type");
		}

		// xLabel
		if (map.containsKey( "XLabel" )){
			xy.xLabel = (map.get("XLabel"))[0];
			map.remove("XLabel");
		}

		// yLabel
		if (map.containsKey( "YLabel" )){
			xy.yLabel = (map.get("YLabel"))[0];
			map.remove("YLabel");
		}

		// Orientation
		if (map.containsKey( "Orientation" )){
			String orientation = (map.get("Orientation"))[0];
			if (orientation.equalsIgnoreCase("V")){
				xy.orientation = PlotOrientation.VERTICAL;
			}
			else if ( orientation.equalsIgnoreCase("H") ){
				xy.orientation = PlotOrientation.HORIZONTAL;
			}

			map.remove("Orientation");
		}

		// Range
		if (map.containsKey( "Range" ) ){
			// Range holds the Y bounds as "min,max", for example "32.0,60.0"; both parts are
			// parsed with new Double, so each must be a numeric string.
			String[] rangeArray = (map.get("Range"))[0].split(",");

			xy.lower = new Double( rangeArray[0] );
			xy.upper = new Double( rangeArray[1] );
			map.remove("Range");
		}

		// Data
		List<XYSeries> lSeries = new ArrayList<XYSeries>();
		// Series are created first in title order, so titled series keep that order in the dataset
		// whatever the order of the points.
		for (String lTitle : pScatterChart.getTitleSeries()) {
			XYSeries xySeries = new XYSeries(lTitle);
			lSeries.add(xySeries);			
		}

		NumberFormat lNumberFormat = NumberFormat.getInstance();
		lNumberFormat.setMinimumFractionDigits(2);
		lNumberFormat.setMaximumFractionDigits(0);

		// Every value is cast to ScatterValueDto, so the chart must hold only that value type.
		for (ChartValueDto chartValueBean : pScatterChart.getValues()) {
			ScatterValueDto value = (ScatterValueDto)chartValueBean;

			XYSeries xySeries = null;

			// recherche de la serie correspondante
			Iterator<XYSeries> iterator = lSeries.iterator();
			// Linear search for the series whose key equals the point's name; the first match
			// wins.
			while (iterator.hasNext() && xySeries == null) {
				XYSeries lLoopXYSeries = (XYSeries) iterator.next();
				if(lLoopXYSeries.getKey().equals(value.getName())){
					xySeries = lLoopXYSeries;
				}
			}

			// A point whose name matches no title gets its own new series, appended after the
			// titled ones.
			if(xySeries == null){
				xySeries = new XYSeries(value.getName());
				lSeries.add(xySeries);				
			}

			// X and Y are kept as strings in the DTO and converted back here; a null Y stays null.
			Double xValue = null;
			if(value.getXValue()!= null){
				xValue = Double.valueOf(value.getXValue());
			}
			
			Double yValue = null;
			if(value.getYValue()!= null){
				yValue = Double.valueOf(value.getYValue());
			}

			xySeries.add(xValue, yValue);
			
		}


		for (XYSeries xySeries : lSeries) {
			xy.dataset.addSeries(xySeries);
		}

		// Non-null DTO title and labels take precedence over the map entries, and they must be set
		// before getChart, which builds the chart from these fields.
		if(pScatterChart.getTitle() != null){
			xy.title = pScatterChart.getTitle();
		}			
		if(pScatterChart.getXLabel() != null){
			xy.xLabel = pScatterChart.getXLabel();
		}
		if(pScatterChart.getYLabel() != null){
			xy.yLabel = pScatterChart.getYLabel();
		}

		JFreeChart chart = xy.getChart();


		// XRange
		if (map.containsKey( "XRange" ) ){
			
			// XRange is applied after getChart because it changes the domain axis of the built
			// plot; on the DTO path the string comes from the year bounds, for example
			// "2010.0,2012.0".
			String[] rangeArray = (map.get("XRange"))[0].split(",");

			lXMin = new Double( rangeArray[0] );
			lXMax = new Double( rangeArray[1] );
			map.remove("XRange");

			XYPlot lPlot = (XYPlot) chart.getPlot();

			// Axis changes are made only when the plot has a domain axis at index 0.
			if(lPlot.getDomainAxisCount() > 0){
				ValueAxis lAxis = lPlot.getDomainAxis(0);
				lAxis.setRange(lXMin, lXMax);

				// After setRange each bound is widened by 0.1, so years 2010 to 2012 give an axis
				// from 2009.9 to 2012.1.
				lAxis.setLowerBound(lXMin - 0.1);
				lAxis.setLowerMargin(0.5);

				lAxis.setUpperBound(lXMax + 0.1);
				lAxis.setUpperMargin(0.25);
			}

			lPlot.setDomainCrosshairValue(1.0);

		}
			

		return chart;
	}
	
	
	/**
     * Creates the xy.
     * 
     * @param pScatterChart
     *            the scatter chart
     * 
     * @return the j free chart
     */
    public JFreeChart createXY(ScatterChartDto pScatterChart){
		
		// Each entry holds one string, the layout the two-argument createXY reads at index 0.
		// Concatenation writes an unset bound as "null", which new Double cannot parse, so all
		// four bounds must be set first.
		Map<String, String[]> map = new HashMap<String, String[]>();
		
		map.put("Title", new String[]{pScatterChart.getTitle()});
		map.put("Type", new String[]{pScatterChart.getType()});
		map.put("XLabel", new String[]{pScatterChart.getXLabel()});
		map.put("YLabel", new String[]{pScatterChart.getYLabel()});
		map.put("Orientation", new String[]{pScatterChart.getOrientation()});
		map.put("Range", new String[]{pScatterChart.getYMinValue() + "," + pScatterChart.getYMaxValue()});
		map.put("XRange", new String[]{pScatterChart.getXMinValue() + "," + pScatterChart.getXMaxValue()});
		
		return createXY(map, pScatterChart);
	}


	public void setServiceMessages(ServiceMessages serviceMessages) {
		this.serviceMessages = serviceMessages;
	}


	public ServiceMessages getServiceMessages() {
		return serviceMessages;
	}
	
	
	
}
