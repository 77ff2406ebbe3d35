/*
 * Composite key of a Dc id and a LotSpea id, used as the id of DcValue. equals compares both
 * fields and hashCode mixes the same two, so equal keys always hash alike.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class DcValueId implements Serializable{

	// Fields    

	private static final long serialVersionUID = 2728287699936413364L;
		private short idDc;
	     private int idLotSpea;

	    // Constructors

	    /** default constructor */
	    public DcValueId() {
	    }

	    
	    /** full constructor */
	    public DcValueId(short idDc, int idLotSpea) {
	        this.idDc = idDc;
	        this.idLotSpea = idLotSpea;
	    }

	   
	    // Property accessors

	    public short getIdDc() {
	        return this.idDc;
	    }
	    
	    public void setIdDc(short idDc) {
	        this.idDc = idDc;
	    }

	    public int getIdLotSpea() {
	        return this.idLotSpea;
	    }
	    
	    public void setIdLotSpea(int idLotSpea) {
	        this.idLotSpea = idLotSpea;
	    }

	   
	    @Override
	    public boolean equals(Object other) {
	         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof DcValueId) ) return false;
		 DcValueId castOther = ( DcValueId ) other; 
         
		 return (this.getIdDc()==castOther.getIdDc())
 && (this.getIdLotSpea()==castOther.getIdLotSpea());
   }
   
   @Override
   public int hashCode() {
         // Fields are mixed with idDc first and idLotSpea second, the reverse of DcEquipmentId;
         // for example idDc 3 and idLotSpea 5 give 37*17+3 = 632, then 37*632+5 = 23389.
         int result = 17;
         
         result = 37 * result + this.getIdDc();
         result = 37 * result + this.getIdLotSpea();
         return result;
   }   
}
