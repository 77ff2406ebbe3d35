/*
 * Composite key for IpEquipmentValue, made of a short Ip id and an int lot id. Equality is by
 * value, so two separately built keys for the same pair match in hash-based collections.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class IpEquipmentValueId  implements Serializable {

	/** serialVersion UID */
	private static final long serialVersionUID = -2787283328308288672L;
	private short idIp;
    private int idLotEquipment;

    public IpEquipmentValueId() {
    }

    public IpEquipmentValueId(short idIp, int idLotEquipment) {
       this.idIp = idIp;
       this.idLotEquipment = idLotEquipment;
    }
   
    public short getIdIp() {
        return this.idIp;
    }
    
    public void setIdIp(short idIp) {
        this.idIp = idIp;
    }
    public int getIdLotEquipment() {
        return this.idLotEquipment;
    }
    
    public void setIdLotEquipment(int idLotEquipment) {
        this.idLotEquipment = idLotEquipment;
    }


   /**
    * Two keys are equal only when both ids match, and equal keys always give the same hashCode
    * because it reads the same two fields.
    */
   public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof IpEquipmentValueId) ) return false;
		 IpEquipmentValueId castOther = ( IpEquipmentValueId ) other; 
         
		 return (this.getIdIp()==castOther.getIdIp())
 && (this.getIdLotEquipment()==castOther.getIdLotEquipment());
   }
   
   public int hashCode() {
         int result = 17;
         
         // The short is widened with its sign, and overflow wraps silently. For idIp 2 and
         // idLotEquipment 5 the result is (17*37+2)*37+5 = 23352.
         result = 37 * result + (int) this.getIdIp();
         result = 37 * result + this.getIdLotEquipment();
         return result;
   }   


}
