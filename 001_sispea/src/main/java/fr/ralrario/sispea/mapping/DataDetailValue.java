package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * A value of a DataDetail for one LotSpea, keyed by DataDetailValueId. It holds both a numeric
 * value and a text value.
 */
public class DataDetailValue implements Serializable {
	
	private static final long serialVersionUID = -4846612897598503782L;

	/**
	 * Attribut id.
	 */
	private DataDetailValueId id;
	
	/**
	 * Attribut dataDetail.
	 */
	private DataDetail dataDetail;
	
	/**
	 * Attribut lotSpea.
	 */
	private LotSpea lotSpea;
	
	/**
	 * Attribut dataDetailValue.
	 */
	private Double dataDetailValue;
	
	/**
	 * Attribut comment.
	 */
	private String comment;
	
	/**
	 * Attribut value.
	 */
	private String value;

	public DataDetailValue() {
	    super();
	}

	/**
	 * @param pId
	 * @param pDataDetail
	 * @param pLotSpea
	 * @param pUpperBound
	 * @param pLowerBound
	 * @param pDataDetailValue
	 * @param pComment
	 * @param pValue
	 */
	public DataDetailValue(final DataDetailValueId pId, final DataDetail pDataDetail, final LotSpea pLotSpea,
	        final Long pUpperBound, final Long pLowerBound, final Double pDataDetailValue, final String pComment,
	        final String pValue) {
	    super();
	    this.id = pId;
	    this.dataDetail = pDataDetail;
	    this.lotSpea = pLotSpea;
	    this.dataDetailValue = pDataDetailValue;
	    this.comment = pComment;
	    this.value = pValue;
	}

	/**
	 * Add the parent lotSpea to this object and this object to the set of children in parent.
	 * 
	 * @param pLotSpea
	 */
	public void addLotSpea(final LotSpea pLotSpea) {
	    // Sets both ends of the link. pLotSpea and its collection of data detail values must be
	    // non-null, or this throws after the field has already changed. Calling it twice adds this
	    // object again unless that collection rejects duplicates.
	    this.lotSpea = pLotSpea;
	    this.lotSpea.getDataDetailValues().add(this);
	}

	/**
	 * Adds the data detail.
	 * 
	 * @param pDataDetail
	 *            the data detail
	 */
	public void addDataDetail(final DataDetail pDataDetail) {
	    // Unlike addLotSpea, this sets only this side; the DataDetail gets no back-reference here.
	    this.dataDetail = pDataDetail;
	}

	/**
	 * Getter de l'attribut id.
	 * 
	 * @return la valeur de l'attribut id
	 */
	public DataDetailValueId getId() {
	    return this.id;
	}

	/**
	 * Getter de l'attribut dataDetail.
	 * 
	 * @return la valeur de l'attribut dataDetail
	 */
	public DataDetail getDataDetail() {
	    return this.dataDetail;
	}

	/**
	 * Sets the data detail.
	 * 
	 * @param dataDetail
	 *            the new data detail
	 */
	public void setDataDetail(final DataDetail dataDetail) {
	    this.dataDetail = dataDetail;
	}

	/**
	 * Setter de l'attribut id.
	 * 
	 * @param id
	 *            la nouvelle valeur de l'attribut id
	 */
	public void setId(final DataDetailValueId id) {
	    this.id = id;
	}

	/**
	 * Getter de l'attribut lotSpea.
	 * 
	 * @return la valeur de l'attribut lotSpea
	 */
	public LotSpea getLotSpea() {
	    return this.lotSpea;
	}

	/**
	 * Setter de l'attribut lotSpea.
	 * 
	 * @param lotSpea
	 *            la nouvelle valeur de l'attribut lotSpea
	 */
	public void setLotSpea(final LotSpea lotSpea) {
	    // Leaves the lot's collection untouched; addLotSpea keeps both sides in step.
	    this.lotSpea = lotSpea;
	}

	/**
	 * Getter de l'attribut dataDetailValue.
	 * 
	 * @return la valeur de l'attribut dataDetailValue
	 */
	public Double getDataDetailValue() {
	    return this.dataDetailValue;
	}

	/**
	 * Setter de l'attribut dataDetailValue.
	 * 
	 * @param pDataDetailValue
	 *            la nouvelle valeur de l'attribut dataDetailValue
	 */
	public void setDataDetailValue(final Double pDataDetailValue) {
	    this.dataDetailValue = pDataDetailValue;
	}

	/**
	 * Getter de l'attribut comment.
	 * 
	 * @return la valeur de l'attribut comment
	 */
	public String getComment() {
	    return this.comment;
	}

	/**
	 * Setter de l'attribut comment.
	 * 
	 * @param pComment
	 *            la nouvelle valeur de l'attribut comment
	 */
	public void setComment(final String pComment) {
	    this.comment = pComment;
	}

	/**
	 * Getter de l'attribut value.
	 * 
	 * @return la valeur de l'attribut value
	 */
	public String getValue() {
	    return this.value;
	}

	/**
	 * Setter de l'attribut value.
	 * 
	 * @param pValue
	 *            la nouvelle valeur de l'attribut value
	 */
	public void setValue(final String pValue) {
	    this.value = pValue;
	}

	
	
	
}
