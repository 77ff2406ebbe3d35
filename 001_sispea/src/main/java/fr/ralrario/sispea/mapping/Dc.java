/*
 * Holds one Dc definition as a serializable bean: a short identifier, a Unit, code, name, format,
 * help and description strings, a BigDecimal and a Float, all reached through plain getters and
 * setters. DcValue and DcEquipment point to it through their dc field and repeat its idDc as a
 * short in their composite keys. It declares no equals or hashCode, so two instances are equal
 * only when they are the same object.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.math.BigDecimal;

public class Dc implements Serializable {

	// Fields    

		private static final long serialVersionUID = -6079514877459862358L;
		/**
		 * Kept as a short so it matches the short idDc carried by DcValueId and DcEquipmentId;
		 * values above 32767 cannot be stored here.
		 */
		private short idDc;
		private Unit unit;
	     /**
	      * Boxed Long, so it may be null; only the full constructor or setIdGspDc fills it.
	      */
	     private Long idGspDc;
	     private String codeDc;
	     private String nameDc;
	     private String formatDc;
	     private String helpDc;
	     private String descriptionDc;
	     private BigDecimal displayForAll;
	     private Float numOrderDc;

	    // Constructors

	    /** default constructor */
	    public Dc() {
	    }

	    
	    /** minimal constructor */
	    public Dc(short idDc, Unit unit, String codeDc, String formatDc, BigDecimal displayForAll) {
	        // The minimal constructor leaves idGspDc, nameDc, helpDc, descriptionDc and numOrderDc
	        // null, so code reading those getters must handle null.
	        this.idDc = idDc;
	        this.unit = unit;
	        this.codeDc = codeDc;
	        this.formatDc = formatDc;
	        this.displayForAll = displayForAll;
	    }
	    
	    /** full constructor */
	    public Dc(short idDc, Unit unit, Long idGspDc, String codeDc, String nameDc, String formatDc, String helpDc, String descriptionDc, BigDecimal displayForAll, Float numOrderDc) {
	        // Every field is assigned as given with no checks, so the caller's Unit and BigDecimal
	        // references are shared with this object rather than copied.
	        this.idDc = idDc;
	        this.unit = unit;
	        this.idGspDc = idGspDc;
	        this.codeDc = codeDc;
	        this.nameDc = nameDc;
	        this.formatDc = formatDc;
	        this.helpDc = helpDc;
	        this.descriptionDc = descriptionDc;
	        this.displayForAll = displayForAll;
	        this.numOrderDc = numOrderDc;
	    }

	   
	    // Property accessors

	    public short getIdDc() {
	        return this.idDc;
	    }
	    
	    public void setIdDc(short idDc) {
	        this.idDc = idDc;
	    }

	    public Unit getUnit() {
	        return this.unit;
	    }
	    
	    public void setUnit(Unit unit) {
	        this.unit = unit;
	    }

	    public Long getIdGspDc() {
	        return this.idGspDc;
	    }
	    
	    public void setIdGspDc(Long idGspDc) {
	        this.idGspDc = idGspDc;
	    }

	    public String getCodeDc() {
	        return this.codeDc;
	    }
	    
	    public void setCodeDc(String codeDc) {
	        this.codeDc = codeDc;
	    }

	    public String getNameDc() {
	        return this.nameDc;
	    }
	    
	    public void setNameDc(String nameDc) {
	        this.nameDc = nameDc;
	    }

	    public String getFormatDc() {
	        return this.formatDc;
	    }
	    
	    public void setFormatDc(String formatDc) {
	        this.formatDc = formatDc;
	    }

	    public String getHelpDc() {
	        return this.helpDc;
	    }
	    
	    public void setHelpDc(String helpDc) {
	        this.helpDc = helpDc;
	    }

	    public String getDescriptionDc() {
	        return this.descriptionDc;
	    }
	    
	    public void setDescriptionDc(String descriptionDc) {
	        this.descriptionDc = descriptionDc;
	    }

	    public BigDecimal getDisplayForAll() {
	        return this.displayForAll;
	    }
	    
	    public void setDisplayForAll(BigDecimal displayForAll) {
	        this.displayForAll = displayForAll;
	    }

	    /**
	     * Returns the boxed Float as stored; unboxing it when the minimal constructor was used
	     * throws NullPointerException.
	     */
	    public Float getNumOrderDc() {
	        return this.numOrderDc;
	    }
	    
	    /**
	     * @param pNumOrderDc the numOrderDc to set
	     */
	    public void setNumOrderDc(final Float pNumOrderDc) {
	        this.numOrderDc = pNumOrderDc;
	    }
}
