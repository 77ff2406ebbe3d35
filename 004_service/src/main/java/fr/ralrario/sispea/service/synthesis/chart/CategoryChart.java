package fr.ralrario.sispea.service.synthesis.chart;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Category chart filled by ChartServlet: title, type (0 = bar, 1 = 3D bar, 2 = area, 3 = line,
 * 4 = 3D line), axis labels, orientation, value range and values.
 */
public class CategoryChart {

	/** Chart title. */
	public String title = null;

	/** 0 = bar, 1 = 3D bar, 2 = area, 3 = line, 4 = 3D line. */
	public int type = 0;

	/** Label of the category axis. */
	public String domain = null;

	/** Label of the value axis. */
	public String range = null;

	/** Plot orientation. */
	public PlotOrientation orientation = PlotOrientation.VERTICAL;

	/** Lower bound of the value axis, automatic when null. */
	public Double lower = null;

	/** Upper bound of the value axis, automatic when null. */
	public Double upper = null;

	/** The values, by series and category. */
	public DefaultCategoryDataset dataset = new DefaultCategoryDataset();

	/**
	 * @return the JFreeChart of this type, with a legend and the given value bounds
	 */
	public JFreeChart getChart() {
		JFreeChart lChart;
		switch (type) {
		case 1:
			lChart = ChartFactory.createBarChart3D(title, domain, range, dataset, orientation, true, false, false);
			break;
		case 2:
			lChart = ChartFactory.createAreaChart(title, domain, range, dataset, orientation, true, false, false);
			break;
		case 3:
			lChart = ChartFactory.createLineChart(title, domain, range, dataset, orientation, true, false, false);
			break;
		case 4:
			lChart = ChartFactory.createLineChart3D(title, domain, range, dataset, orientation, true, false, false);
			break;
		default:
			lChart = ChartFactory.createBarChart(title, domain, range, dataset, orientation, true, false, false);
			break;
		}
		ValueAxis lAxis = ((CategoryPlot) lChart.getPlot()).getRangeAxis();
		if (lower != null) {
			lAxis.setLowerBound(lower);
		}
		if (upper != null) {
			lAxis.setUpperBound(upper);
		}
		return lChart;
	}
}
