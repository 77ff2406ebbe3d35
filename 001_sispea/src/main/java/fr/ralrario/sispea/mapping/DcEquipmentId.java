/*
 * Composite key of a lot-equipment id and a Dc id, used as the id of DcEquipment. equals and
 * hashCode both use exactly these two fields, so two instances holding the same pair act as one
 * key in hash-based collections.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class DcEquipmentId implements Serializable{

	// Fields    

	private static final long serialVersionUID = 995566786116308851L;
		private int idLotEquipment;
	     private short idDc;

	    // Constructors

	    /** default constructor */
	    public DcEquipmentId() {
	    }

	    
	    /** full constructor */
	    public DcEquipmentId(int idLotEquipment, short idDc) {
	        this.idLotEquipment = idLotEquipment;
	        this.idDc = idDc;
	    }

	   
	    // Property accessors

	    public int getIdLotEquipment() {
	        return this.idLotEquipment;
	    }
	    
	    public void setIdLotEquipment(int idLotEquipment) {
	        this.idLotEquipment = idLotEquipment;
	    }

	    public short getIdDc() {
	        return this.idDc;
	    }
	    
	    public void setIdDc(short idDc) {
	        this.idDc = idDc;
	    }

	   
	    @Override
	    public boolean equals(Object other) {
	         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 // instanceof also lets subclasses of DcEquipmentId compare equal.
		 if ( !(other instanceof DcEquipmentId) ) return false;
		 DcEquipmentId castOther = ( DcEquipmentId ) other; 
         
		 return (this.getIdLotEquipment()==castOther.getIdLotEquipment())
 && (this.getIdDc()==castOther.getIdDc());
   }
   
   @Override
   public int hashCode() {
         // Example: idLotEquipment 5 and idDc 3 give 37*17+5 = 634, then 37*634+3 = 23461; large
         // ids only wrap in int arithmetic, which keeps the result stable.
         int result = 17;
         
         result = 37 * result + this.getIdLotEquipment();
         result = 37 * result + this.getIdDc();
         return result;
   }   
}
