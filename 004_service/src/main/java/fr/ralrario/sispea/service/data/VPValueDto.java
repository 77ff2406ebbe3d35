package fr.ralrario.sispea.service.data;

/**
 * Response (value) for a Parameter Value (VP) for a SPEA/Exercise/Entry.
 *
 */
public class VPValueDto extends DataFloatValueDto implements Comparable<VPValueDto>, Cloneable {

	private static final long serialVersionUID = 987386879510633527L;
	
	protected VPDto vp = null ;
	protected Integer decimal = null;

	/**
	 * Constructor.
	 */
	public VPValueDto() {
		super();
	}

	/**
	 * Constructor.
	 * @param pPV associated VP
	 */
	public VPValueDto(VPDto pPV) {
		this();
		this.vp = pPV ;
	}
	
	/**
	 * Constructor.
	 * @param pPV associated VP
	 * @param pDouble the float value
	 * @param pComment Value comment
	 * @param pDecimal Number of decimals
	 */
	public VPValueDto(VPDto pPV, Double pDouble, String pComment, Integer pDecimal) {
		// this(pPV) runs first, so vp is in place before the value, comment and decimal are set.
		this(pPV) ;
		this.setFloatValue(pDouble);
		this.setComment(pComment);
		this.setDecimal(pDecimal);
	}
	
	@Override
	public int compareTo(VPValueDto pO) {
		int lRes = 0;
		try {
			Float thisOrder = null;
			if (this.getVp() != null && this.getVp().getNumOrder() != null) {
				thisOrder = this.getVp().getNumOrder();
			}
			
			Float otherOrder = null;
			if (pO.getVp() != null && pO.getVp().getNumOrder() != null) {
				otherOrder = pO.getVp().getNumOrder();
			}
			
			// Compare
			if (thisOrder != null && otherOrder != null) {
				lRes = thisOrder.compareTo(otherOrder);
			}
		} catch (Exception ex) {
			lRes = 0;
		}
		
		return lRes;
	}
	
	/**
	 * Clone this VP valueDto
	 */
	@Override
	public VPValueDto clone() {
		// The same vp instance is shared, not duplicated. The decimal count is not set on the
		// result, whereas copy does set it.
		VPValueDto lRes = new VPValueDto();
		lRes.setComment(comment);
		lRes.setDataLot(dataLot);
		lRes.setFormattedFloatValue(value);
		lRes.setId(id);
		lRes.setValue(value);
		lRes.setVp(vp);
		return lRes;
	}
	
	
	public void copy(VPValueDto pSource) {
		// Base fields are copied first, then vp and decimal. pSource must not be null.
		super.copy(pSource);
		setVp(pSource.getVp()); 
		setDecimal(pSource.getDecimal());
	}
	

	/**
	 * Get the VP
	 */
	public VPDto getVp() {
		return vp;
	}
	
	/**
	 * Set the VP
	 */
	public void setVp(VPDto pPv) {
		this.vp = pPv;
	}
	

	public Integer getDecimal() {
		return decimal;
	}

	public void setDecimal(Integer pDecimal) {
		this.decimal = pDecimal;
	}
	
	
}
