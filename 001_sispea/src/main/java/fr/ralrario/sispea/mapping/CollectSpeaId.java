/*
 * Composite key of two int organism ids and a short exercise id, the type held in CollectSpea's id
 * field. equals and hashCode compare all three values, so separate instances with the same values
 * act as one key.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * CollectSpeaId mapping.
 */
public class CollectSpeaId  implements Serializable {

    private static final long serialVersionUID = 3046350126031480318L;
	private int colIdOrganism;
     private int idOrganism;
     private short idExercise;

    public CollectSpeaId() {
    }

    public CollectSpeaId(int colIdOrganism, int idOrganism, short idExercise) {
       this.colIdOrganism = colIdOrganism;
       this.idOrganism = idOrganism;
       this.idExercise = idExercise;
    }
   
    public int getColIdOrganism() {
        return this.colIdOrganism;
    }
    
    public void setColIdOrganism(int colIdOrganism) {
        this.colIdOrganism = colIdOrganism;
    }
    public int getIdOrganism() {
        return this.idOrganism;
    }
    
    public void setIdOrganism(int idOrganism) {
        this.idOrganism = idOrganism;
    }
    public short getIdExercise() {
        return this.idExercise;
    }
    
    public void setIdExercise(short idExercise) {
        this.idExercise = idExercise;
    }


   /**
    * Checks identity, then null and type, then the three fields with ==; because of instanceof, a
    * subclass instance with equal values also counts as equal.
    */
   public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof CollectSpeaId) ) return false;
		 CollectSpeaId castOther = ( CollectSpeaId ) other; 
         
		 return (this.getColIdOrganism()==castOther.getColIdOrganism())
 && (this.getIdOrganism()==castOther.getIdOrganism())
 && (this.getIdExercise()==castOther.getIdExercise());
   }
   
   /**
    * Folds the fields with the 17/37 scheme: for (1, 2, 3) it gives 630, then 23312, then 862547.
    * Large ids overflow and wrap, but equal keys still get equal hashes. Changing a field while
    * the key sits in a hashed set or map changes its hash.
    */
   public int hashCode() {
         int result = 17;
         
         result = 37 * result + this.getColIdOrganism();
         result = 37 * result + this.getIdOrganism();
         result = 37 * result + this.getIdExercise();
         return result;
   }   


}
