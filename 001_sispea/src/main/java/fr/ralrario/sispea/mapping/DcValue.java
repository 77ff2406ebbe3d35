/*
 * Links one Dc to one LotSpea and stores a string value, a comment and a unit string for that
 * pair, keyed by a DcValueId. It works like DcEquipment: addLotSpea sets the parent and adds this
 * object to the lot's dcValues collection, while addDc only assigns the reference. The DcValueId
 * is set separately and is not recomputed when dc or lotSpea change.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class DcValue implements Serializable{

	// Fields    

	private static final long serialVersionUID = 6991025597465485912L;
		private DcValueId id;
		private Dc dc;
	     private LotSpea lotSpea;
	     private String dcValue;
	     private String commentDc;
	     /**
	      * Neither constructor sets dcValueUnit; it stays null until setDcValueUnit is called.
	      */
	     private String dcValueUnit;

	    // Constructors

	    /** default constructor */
	    public DcValue() {
	    }

	    
	    /** minimal constructor */
	    public DcValue(DcValueId id, Dc dc, LotSpea lotSpea) {
	        this.id = id;
	        this.dc = dc;
	        this.lotSpea = lotSpea;
	    }
	    
	    /** full constructor */
	    public DcValue(DcValueId id, Dc dc, LotSpea lotSpea, String dcValue, String commentDc) {
	        this.id = id;
	        this.dc = dc;
	        this.lotSpea = lotSpea;
	        this.dcValue = dcValue;
	        this.commentDc = commentDc;
	    }

	   
	    // Property accessors

	    public DcValueId getId() {
	        return this.id;
	    }
	    
	    public void setId(DcValueId id) {
	        this.id = id;
	    }

	    public Dc getDc() {
	        return this.dc;
	    }
	    
	    public void setDc(Dc dc) {
	        this.dc = dc;
	    }
	    
	    /**
	     * Same effect as setDc; nothing on the Dc side is updated.
	     */
	    public void addDc(Dc dc) {
	        this.dc = dc;
	    }

	    public LotSpea getLotSpea() {
	        return this.lotSpea;
	    }
	    
	    public void setLotSpea(LotSpea lotSpea) {
	        this.lotSpea = lotSpea;
	    }
	   
	    /**
	     * Sets the field first, then calls getDcValues() on the argument, so a null lot throws
	     * NullPointerException after the field has been cleared.
	     */
	    public void addLotSpea(LotSpea lotSpea) {
	        this.lotSpea = lotSpea;
	        lotSpea.getDcValues().add(this);
	    }

	    public String getDcValue() {
	        return this.dcValue;
	    }
	    
	    public void setDcValue(String dcValue) {
	        this.dcValue = dcValue;
	    }

	    public String getCommentDc() {
	        return this.commentDc;
	    }
	    
	    public void setCommentDc(String commentDc) {
	        this.commentDc = commentDc;
	    }


	    /**
	     * @return the dcValueUnit
	     */
	    public String getDcValueUnit() {
	        return this.dcValueUnit;
	    }


	    /**
	     * @param pDcValueUnit the dcValueUnit to set
	     */
	    public void setDcValueUnit(final String pDcValueUnit) {
	        this.dcValueUnit = pDcValueUnit;
	    }
	    
	    
}
