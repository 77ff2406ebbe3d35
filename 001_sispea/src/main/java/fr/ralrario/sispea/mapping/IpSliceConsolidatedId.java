/*
 * Composite key for IpSliceConsolidated, made of three short ids for exercise, Ip and slice. Its
 * equals and hashCode are value-based, so equal triples find each other in hash-based collections.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class IpSliceConsolidatedId  implements Serializable {


    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 2355311781752771782L;
	private short idExercise;
     private short idIp;
     private short idSlice;

    public IpSliceConsolidatedId() {
    }

    public IpSliceConsolidatedId(short idExercise, short idIp, short idSlice) {
       this.idExercise = idExercise;
       this.idIp = idIp;
       this.idSlice = idSlice;
    }
   
    public short getIdExercise() {
        return this.idExercise;
    }
    
    public void setIdExercise(short idExercise) {
        this.idExercise = idExercise;
    }
    public short getIdIp() {
        return this.idIp;
    }
    
    public void setIdIp(short idIp) {
        this.idIp = idIp;
    }
    public short getIdSlice() {
        return this.idSlice;
    }
    
    public void setIdSlice(short idSlice) {
        this.idSlice = idSlice;
    }


   public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof IpSliceConsolidatedId) ) return false;
		 IpSliceConsolidatedId castOther = ( IpSliceConsolidatedId ) other; 
         
		 // Each field is compared with ==, which is exact for short values, and all three must
		 // match.
		 return (this.getIdExercise()==castOther.getIdExercise())
 && (this.getIdIp()==castOther.getIdIp())
 && (this.getIdSlice()==castOther.getIdSlice());
   }
   
   public int hashCode() {
         int result = 17;
         
         // Each step multiplies by 37, so field order matters. (1,2,3) gives ((17*37+1)*37+2)*37+3
         // = 862547, while (3,2,1) gives 865283.
         result = 37 * result + (int) this.getIdExercise();
         result = 37 * result + (int) this.getIdIp();
         result = 37 * result + (int) this.getIdSlice();
         return result;
   }   


}
