/*
 * Links one Dc to one LotEquipment and stores a string value and comment for that pair, keyed by a
 * DcEquipmentId. Callers fill it through the constructors or the add methods, and addLotEquipment
 * also registers this object in the lot's dcEquipments collection. The key is a separate object
 * holding two numeric ids and is not derived from the dc and lotEquipment references.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class DcEquipment implements Serializable{

	// Fields    

	private static final long serialVersionUID = -5464788082862278068L;
		/**
		 * setDc, setLotEquipment and the add methods leave this key unchanged, so a caller that
		 * changes either reference must update the id itself to keep them consistent.
		 */
		private DcEquipmentId id;
		private Dc dc;
	     private LotEquipment lotEquipment;
	     private String dcEquipmentValue;
	     private String commentDcEquipment;

	    // Constructors

	    /** default constructor */
	    public DcEquipment() {
	    }

	    
	    /** minimal constructor */
	    public DcEquipment(DcEquipmentId id, Dc dc, LotEquipment lotEquipment) {
	        this.id = id;
	        this.dc = dc;
	        this.lotEquipment = lotEquipment;
	    }
	    
	    /** full constructor */
	    public DcEquipment(DcEquipmentId id, Dc dc, LotEquipment lotEquipment, String dcEquipmentValue, String commentDcEquipment) {
	        this.id = id;
	        this.dc = dc;
	        this.lotEquipment = lotEquipment;
	        this.dcEquipmentValue = dcEquipmentValue;
	        this.commentDcEquipment = commentDcEquipment;
	    }

	   
	    // Property accessors

	    public DcEquipmentId getId() {
	        return this.id;
	    }
	    
	    public void setId(DcEquipmentId id) {
	        this.id = id;
	    }

	    public Dc getDc() {
	        return this.dc;
	    }
	    
	    public void setDc(Dc dc) {
	        this.dc = dc;
	    }
	    
	    /**
	     * Only assigns the reference, exactly like setDc; Dc holds no collection back to its
	     * values, so there is nothing else to update.
	     */
	    public void addDc(Dc dc) {
	        this.dc = dc;
	    }

	    public LotEquipment getLotEquipment() {
	        return this.lotEquipment;
	    }
	    
	    public void setLotEquipment(LotEquipment lotEquipment) {
	        this.lotEquipment = lotEquipment;
	    }
	   
	    /**
	     * Keeps both sides in step: the field is set first, then this object is added to the lot's
	     * collection; a null argument throws NullPointerException after the field has already been
	     * cleared.
	     */
	    public void addLotEquipment(LotEquipment lotEquipment) {
	        this.lotEquipment = lotEquipment;
	        lotEquipment.getDcEquipments().add(this);
	    }

	    public String getDcEquipmentValue() {
	        return this.dcEquipmentValue;
	    }
	    
	    public void setDcEquipmentValue(String dcEquipmentValue) {
	        this.dcEquipmentValue = dcEquipmentValue;
	    }

	    public String getCommentDcEquipment() {
	        return this.commentDcEquipment;
	    }
	    
	    public void setCommentDcEquipment(String commentDcEquipment) {
	        this.commentDcEquipment = commentDcEquipment;
	    }
}
