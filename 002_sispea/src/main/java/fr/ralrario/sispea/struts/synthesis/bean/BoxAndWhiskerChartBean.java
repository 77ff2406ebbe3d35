package fr.ralrario.sispea.struts.synthesis.bean;

import java.io.Serializable;

/**
 * Bean used to represent a BoxAndWhiskerChart in the front-end
 */
public class BoxAndWhiskerChartBean extends CategoryChartBean implements Serializable{
    /** Serial UUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Provides a constant series identifier.
     * @return Series identifier
     */
    public String getSeries() {
    	// Series and type return the same constant, so the front end gets one fixed value for
    	// either property.
    	return "BoxAndWhisker";
    }
    /** Gets the type of the chart: Bar, Compare, ...
     * @return Type of the chart.
     */
    public String getType() {
    	return "BoxAndWhisker";
    }
}
