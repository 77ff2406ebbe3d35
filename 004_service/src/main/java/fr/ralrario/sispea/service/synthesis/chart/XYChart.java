package fr.ralrario.sispea.service.synthesis.chart;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * XY chart filled by ScatterChartFactory: title, type (0 = bar, 1 = step, 2 = area, 3 = line,
 * 4 = scatter, 6 = time), axis labels, orientation, y range and series.
 */
public class XYChart {

	/** Chart title. */
	public String title = null;

	/** 0 = bar, 1 = step, 2 = area, 3 = line, 4 = scatter, 6 = time; scatter by default. */
	public int type = 4;

	/** Label of the x axis. */
	public String xLabel = null;

	/** Label of the y axis. */
	public String yLabel = null;

	/** Plot orientation. */
	public PlotOrientation orientation = PlotOrientation.VERTICAL;

	/** Lower bound of the y axis, automatic when null. */
	public Double lower = null;

	/** Upper bound of the y axis, automatic when null. */
	public Double upper = null;

	/** The series of points. */
	public XYSeriesCollection dataset = new XYSeriesCollection();

	/**
	 * @return the JFreeChart of this type, with a legend and the given y bounds
	 */
	public JFreeChart getChart() {
		JFreeChart lChart;
		switch (type) {
		case 0:
			lChart = ChartFactory.createXYBarChart(title, xLabel, false, yLabel, dataset, orientation, true, false, false);
			break;
		case 1:
			lChart = ChartFactory.createXYStepChart(title, xLabel, yLabel, dataset, orientation, true, false, false);
			break;
		case 2:
			lChart = ChartFactory.createXYAreaChart(title, xLabel, yLabel, dataset, orientation, true, false, false);
			break;
		case 3:
			lChart = ChartFactory.createXYLineChart(title, xLabel, yLabel, dataset, orientation, true, false, false);
			break;
		case 6:
			lChart = ChartFactory.createTimeSeriesChart(title, xLabel, yLabel, dataset, true, false, false);
			break;
		default:
			lChart = ChartFactory.createScatterPlot(title, xLabel, yLabel, dataset, orientation, true, false, false);
			break;
		}
		ValueAxis lAxis = ((XYPlot) lChart.getPlot()).getRangeAxis();
		if (lower != null) {
			lAxis.setLowerBound(lower);
		}
		if (upper != null) {
			lAxis.setUpperBound(upper);
		}
		return lChart;
	}
}
