package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.Objects;

/**
 * Composite key of a DataDetailValue: data detail id, lot id and upper bound. The bound may be
 * null.
 */
public class DataDetailValueId implements Serializable {
	
	private static final long serialVersionUID = 1654494057251541124L;

	/**
	 * Attribut idDataDetail.
	 */
	private short idDataDetail;
	
	/**
	 * Attribut idLotSpea.
	 */
	private int idLotSpea;
	
	/**
	 * Attribut idUpperBound.
	 */
	private Long idUpperBound;

	public DataDetailValueId() {
	    super();
	}
	
	/**
	 * @param pIdDataDetail l'identifiant du {@link DataDetail}
	 * @param pIdLotSpea l'identifiant du {@link LotSpea}
	 * @param pUpperBound la borne supérieure
	 */
	public DataDetailValueId(final short pIdDataDetail, final int pIdLotSpea, final Long pUpperBound) {
	    super();
	    this.idDataDetail = pIdDataDetail;
	    this.idLotSpea = pIdLotSpea;
	    this.idUpperBound = pUpperBound;
	}

	/**
	 * Getter de l'attribut idDataDetail.
	 * 
	 * @return la valeur de l'attribut idDataDetail
	 */
	public short getIdDataDetail() {
	    return this.idDataDetail;
	}

	/**
	 * Setter de l'attribut idDataDetail.
	 * 
	 * @param pIdDataDetail
	 *            la nouvelle valeur de l'attribut idDataDetail
	 */
	public void setIdDataDetail(final short pIdDataDetail) {
	    this.idDataDetail = pIdDataDetail;
	}

	/**
	 * Getter de l'attribut idLotSpea.
	 * 
	 * @return la valeur de l'attribut idLotSpea
	 */
	public int getIdLotSpea() {
	    return this.idLotSpea;
	}

	/**
	 * Setter de l'attribut idLotSpea.
	 * 
	 * @param pIdLotSpea
	 *            la nouvelle valeur de l'attribut idLotSpea
	 */
	public void setIdLotSpea(final int pIdLotSpea) {
	    this.idLotSpea = pIdLotSpea;
	}

	/**
	 * Getter de l'attribut idUpperBound.
	 * 
	 * @return la valeur de l'attribut idUpperBound
	 */
	public Long getIdUpperBound() {
	    return this.idUpperBound;
	}

	/**
	 * Setter de l'attribut idUpperBound.
	 * 
	 * @param pUpperBound
	 *            la nouvelle valeur de l'attribut idUpperBound
	 */
	public void setIdUpperBound(final Long pUpperBound) {
	    this.idUpperBound = pUpperBound;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
	    if (this == other) {
	        return true;
	    }
	    if (other == null) {
	        return false;
	    }
	    if (!(other instanceof DataDetailValueId)) {
	        return false;
	    }
	    final DataDetailValueId castOther = (DataDetailValueId) other;

	    // Upper bounds are compared with Objects.equals, so two null bounds are equal and a null
	    // bound never equals a set one.
	    return (this.getIdDataDetail() == castOther.getIdDataDetail() && this.getIdLotSpea() == castOther.getIdLotSpea() && Objects
	            .equals(this.getIdUpperBound(), castOther.getIdUpperBound()));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
	    // The hash leaves out the upper bound, which still keeps equal keys hashing alike; keys
	    // that differ only by bound collide. Example: detail 2, lot 5 gives 37*(37*17+2)+5 =
	    // 23352.
	    int result = 17;

	    result = 37 * result + this.getIdDataDetail();
	    result = 37 * result + this.getIdLotSpea();
	    return result;
	}

}
