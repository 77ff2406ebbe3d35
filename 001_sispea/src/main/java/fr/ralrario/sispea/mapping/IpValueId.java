/*
 * Composite key for IpValue, made of a short Ip id and an int LotSpea id. It compares by value, so
 * separately built keys for the same pair are equal and hash alike.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class IpValueId  implements Serializable {


	private static final long serialVersionUID = 7116677918684259530L;
	private short idIp;
	private int idLotSpea;

    /**
     * Constructeur vide.
     *
     */
    public IpValueId() {
    }

    /**
     * Constructeur.
     *
     * @param idIp Id IP
     * @param idLotSpea Id lot SPEA
     */
    public IpValueId(short idIp, int idLotSpea) {
       this.idIp = idIp;
       this.idLotSpea = idLotSpea;
    }

    public short getIdIp() {
        return this.idIp;
    }

    public void setIdIp(short idIp) {
        this.idIp = idIp;
    }
    public int getIdLotSpea() {
        return this.idLotSpea;
    }

    public void setIdLotSpea(int idLotSpea) {
        this.idLotSpea = idLotSpea;
    }


   /* (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
   public boolean equals(Object other) {
         if ( (this == other ) ){
	     return true;
	 }
		if ( (other == null ) ){
		    return false;
		}
		if ( !(other instanceof IpValueId) ){
		    return false;
		}
		IpValueId castOther = ( IpValueId ) other;

		// Both ids are compared with ==, and equal keys always yield equal hashCode values because
		// hashCode reads the same two fields.
		return (this.getIdIp()==castOther.getIdIp())
				&& (this.getIdLotSpea()==castOther.getIdLotSpea());
   }

   /* (non-Javadoc)
    * @see java.lang.Object#hashCode()
    */
   public int hashCode() {
         int result = 17;

         // The short is promoted to int without an explicit cast. For idIp 3 and idLotSpea 10 the
         // result is (17*37+3)*37+10 = 23394.
         result = 37 * result + this.getIdIp();
         result = 37 * result + this.getIdLotSpea();
         return result;
   }


}
