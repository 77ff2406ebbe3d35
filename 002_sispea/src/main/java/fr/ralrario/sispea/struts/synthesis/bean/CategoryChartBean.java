package fr.ralrario.sispea.struts.synthesis.bean;

import fr.ralrario.sispea.service.synthesis.ChartDto;

import java.io.Serializable;

/**
 * Bean representing a category chart (bars, lines, ...) into the front-end world, with its axis labels.
 */
public class CategoryChartBean extends ChartDto implements Serializable {
    /** Serial UUID. */
    private static final long serialVersionUID = 1L;

    /** Label of the X axis (domain). */
    protected String xLabel = null;
    /** Label of the Y axis (range). */
    protected String yLabel = null;

    /**
     * Provides a constant series identifier.
     * @return Series identifier
     */
    public String getSeries() {
        return "Category";
    }

    /** Gets the type of the chart: Bar, Compare, ...
     * @return Type of the chart.
     */
    public String getType() {
        return "Category";
    }

    public String getXLabel() {
        return xLabel;
    }

    public void setXLabel(String pXLabel) {
        xLabel = pXLabel;
    }

    public String getYLabel() {
        return yLabel;
    }

    public void setYLabel(String pYLabel) {
        yLabel = pYLabel;
    }
}
