/*
 * Composite key for DdtUpdates made of an exercise id and the id of the DdeaDdaf organism. equals
 * compares exactly these two fields and hashCode mixes the same pair, so keys with equal values
 * hash alike.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class DdtUpdatesId implements Serializable {

	private static final long serialVersionUID = 7663028043214421942L;

	private short idExercise;
	
	private int idDdt;
	
	public DdtUpdatesId(){}
	
	/**
	 * The third argument, idOrganism, is stored as idDdt, and idExercise is stored as given.
	 */
	public DdtUpdatesId(final int speIdOrganism, final short idExercise, final int idOrganism) {
		this.idExercise = idExercise;
		this.idDdt = idOrganism;
	}
	
	/** get the value of the attribute idExercise*/
	public short getIdExercise(){
		return this.idExercise;
	}
	
	/** set the value of the attribute idExercise*/
	public void setIdExercise(short pIdExercise){
		this.idExercise = pIdExercise;
	}
	
	public int getIdDdt(){
		return this.idDdt;
	}
	
	public void setIdDdt(int pIdDdt){
		this.idDdt = pIdDdt;
	}
	
	@Override
    public boolean equals(Object other) {
        if ( (this == other ) ) return true;
        if ( (other == null ) ) return false;
        if ( !(other instanceof DdtUpdatesId) ) return false;
        DdtUpdatesId castOther = ( DdtUpdatesId ) other;
        
        return (this.getIdExercise()==castOther.getIdExercise())
		&& (this.getIdDdt()==castOther.getIdDdt());
    }

	@Override
    public int hashCode() {
        // Example: idExercise 2 and idDdt 10 give 37*17+2 = 631, then 37*631+10 = 23357.
        int result = 17;

        result = 37 * result + this.getIdExercise();
        result = 37 * result + this.getIdDdt();
        return result;
    }

	
}
