package fr.ralrario.sispea.service.synthesis.chart;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Pie chart filled by ChartServlet: title, type (0 = 2D, 1 = 3D, 2 = ring) and values.
 */
public class PieChart {

	/** Chart title. */
	public String title = null;

	/** 0 = 2D pie, 1 = 3D pie, 2 = ring. */
	public int type = 0;

	/** The values, one per section. */
	public DefaultPieDataset dataset = new DefaultPieDataset();

	/**
	 * @return the JFreeChart of this type, with a legend
	 */
	public JFreeChart getChart() {
		JFreeChart lChart;
		if (type == 1) {
			lChart = ChartFactory.createPieChart3D(title, dataset, true, false, false);
		} else if (type == 2) {
			lChart = ChartFactory.createRingChart(title, dataset, true, false, false);
		} else {
			lChart = ChartFactory.createPieChart(title, dataset, true, false, false);
		}
		return lChart;
	}
}
