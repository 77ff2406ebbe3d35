package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.service.referential.IdentifierDto;

/**
 * The DTO representing the data represented by a chart point
 * 
 */
public class ChartDto extends IdentifierDto {
	
	/**
	 * Default UID
	 */
	private static final long serialVersionUID = 248654238684558006L;
	
	/**
	 * X value
	 */
	private Integer x_ = null;
	
	/**
	 * Y value
	 */
	private Integer y_ = null;
	
	/**
	 * @return the x
	 */
	public Integer getX() {
		// Null until set, so callers must handle a point with no x.
		return x_;
	}
	
	/**
	 * @param pX the x to set
	 */
	public void setX(Integer pX) {
		x_ = pX;
	}
	
	/**
	 * @return the y
	 */
	public Integer getY() {
		// Null until set, like x.
		return y_;
	}
	
	/**
	 * @param pY the y to set
	 */
	public void setY(Integer pY) {
		y_ = pY;
	}
	
}
