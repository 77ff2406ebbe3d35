package fr.ralrario.sispea.struts.synthesis.bean;

/**
 * Chart types offered by the synthesis pages; each id is also the suffix of its label key.
 */
public enum SynthesisChartType {
	/**
	 * Gestion des barres
	 */
	Category(1),
	/**
	 * Gestion des points
	 */
	Scatter(2),
    /**
     * Gestion des BoxAndWhisker
     */
	BoxAndWhisker(3);
    
    /**
     * Préfixe des clés de libellé.
     */
    public static final String PREFIX = "fr.ralrario.sispea.struts.synthesis.bean.chartType."; 
    /**
     * Chart type id.
     */
    private int id = -1;
    /**
     * the associated label key.
     */
    private String labelKey = null;
    
    /**
     * Default constructor.
     * @param pId the id of the choice
     */
    SynthesisChartType(int pId) {
        this.id = pId;
        // The label key is PREFIX followed by the id, so Scatter maps to "...chartType.2".
        this.labelKey = PREFIX + String.valueOf(this.id);
    }
    
    /**
     * Provides an instance of ChartType parsed from it's identifier.
     * @param pId Enum identifier
     * @return ChartType related to the given identifier or null 
     */
    public static SynthesisChartType parseFromId(int pId) {
        // Returns null when no type has the id, so callers must handle an unknown id.
        SynthesisChartType result = null;
        for (SynthesisChartType type : SynthesisChartType.values()) {
            if (type.getId() == pId) {
                result = type;
                break;
            }
        }
        return result;
    }
    
    public int getId() {
        return this.id;
    }
    
    /**
     * Gets the label key.
     * @return the label Key
     */
    public String getLabelKey() {
        return this.labelKey;
    }
    
    /** Indicates if the slice value is required depending on the chart type.
     * @return True if the slice is required, false in other cases.
     */
    public boolean isSliceRequired() {
    	// Only the scatter chart requires a slice value.
    	return this.equals(Scatter);
    }
}
