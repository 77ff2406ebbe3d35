package fr.ralrario.sispea.struts.synthesis.bean;

import fr.ralrario.sispea.service.synthesis.ChartDto;

import java.io.Serializable;

/**
 * Bean representing a (generic) PieChart into the front-end world
 */
public class PieChartBean extends ChartDto implements Serializable {
    /** Serial UUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Provides a constant series identifier.
     * @return Series identifier
     */
    public String getSeries() {
    	return "Pie";
    }

    /** Gets the type of the chart: Bar, Compare, ...
     * @return Type of the chart.
     */
    public String getType() {
    	// Unlike the other chart beans, the type here is "3D" instead of repeating the series
    	// name.
    	return "3D";
    }
}
