package fr.ralrario.sispea.service.synthesis;

import java.io.Serializable;

/**
 * The Class ScatterChartLineDto.
 */
public class ScatterChartLineDto extends ScatterChartDto implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -8748794268143231013L;
	
	/* (non-Javadoc)
     * 
     * @see fr.ralrario.sispea.service.synthesis.ScatterChartDto#getType()
     */
    @Override
	public String getType() {		
		// Only the type differs from the parent. createXY maps "Line" to chart type 3.
		return "Line";
	}
	
	
}
