package fr.ralrario.sispea.mapping;

/**
* Value of value parameter
 *
*/
public class VpValue implements java.io.Serializable {

	private static final long serialVersionUID = 9021213178873219366L;
	private VpValueId id;
	private Vp vp;
	private LotSpea lotSpea;
	private Double vpValue;
	private String commentVp;
	private Short autoComputeVp;

	public VpValue() {
	}

	/**
	 * Leaves the value, the comment and autoComputeVp null.
	 */
	public VpValue(VpValueId id, Vp vp, LotSpea lotSpea) {
		this.id = id;
		this.vp = vp;
		this.lotSpea = lotSpea;
	}

	public VpValue(VpValueId id, Vp vp, LotSpea lotSpea, Double vpValue, String commentVp, Short autoComputeVp) {
		this.id = id;
		this.vp = vp;
		this.lotSpea = lotSpea;
		this.vpValue = vpValue;
		this.commentVp = commentVp;
		this.autoComputeVp = autoComputeVp;
	}

	/**
	 * @return the id
	 */
	public VpValueId getId() {
		return id;
	}

	/**
	 * @param pId
	 *            the id to set
	 */
	public void setId(VpValueId pId) {
		id = pId;
	}

	/**
	 * @return the vp
	 */
	public Vp getVp() {
		return vp;
	}

	/**
	 * @param pVp
	 *            the vp to set
	 */
	public void setVp(Vp pVp) {
		vp = pVp;
	}

	/**
	 * Sets only the vp field and does not register this value on the vp side, unlike addLotSpea.
	 */
	public void addVp(Vp vp) {
		this.vp = vp;
	}

	/**
	 * @return the lotSpea
	 */
	public LotSpea getLotSpea() {
		return lotSpea;
	}

	/**
	 * @param pLotSpea
	 *            the lotSpea to set
	 */
	public void setLotSpea(LotSpea pLotSpea) {
		lotSpea = pLotSpea;
	}

	/**
	 * Sets the lot and registers this value in the lot's values.
	 */
	public void addLotSpea(LotSpea lotSpea) {
		// The field is assigned before the lot is touched, so a null lot throws
		// NullPointerException with this.lotSpea already cleared. Calling this twice adds this
		// value to the lot's values a second time.
		this.lotSpea = lotSpea;
		lotSpea.getVpValues().add(this);
	}

	/**
	 * @return the vpValue
	 */
	public Double getVpValue() {
		return vpValue;
	}

	/**
	 * @param pVpValue
	 *            the vpValue to set
	 */
	public void setVpValue(Double pVpValue) {
		vpValue = pVpValue;
	}

	/**
	 * @return the commentVp
	 */
	public String getCommentVp() {
		return commentVp;
	}

	/**
	 * @param pCommentVp
	 *            the commentVp to set
	 */
	public void setCommentVp(String pCommentVp) {
		commentVp = pCommentVp;
	}

	/**
	 * @return the autoComputeVp
	 */
	public Short getAutoComputeVp() {
		return autoComputeVp;
	}

	/**
	 * @param pAutoComputeVp the autoComputeVp to set
	 */
	public void setAutoComputeVp(Short pAutoComputeVp) {
		autoComputeVp = pAutoComputeVp;
	}

}
