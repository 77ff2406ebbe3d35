package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe clé primaire composite de la table MembSpea
 *
 */
public class MembSpeaId implements Serializable {

	/**
	 * Hibernate needs composite keys to be Serializable with value-based equals and hashCode,
	 * which this class provides.
	 */
	private static final long serialVersionUID = -8149370571314231546L;
	
	/**
	 * The constructor takes the exercise in the middle, unlike MembCollectId, which takes it last.
	 * Because it is a short, passing an int id in that slot fails to compile.
	 */
	private int speIdOrganism;
	private short idExercise;
	private int idOrganism;
	
	
	public MembSpeaId() {
	}
	
	
	/**
	 * @param speIdOrganism
	 * @param idExercise
	 * @param idOrganism
	 */
	public MembSpeaId(int speIdOrganism, short idExercise, int idOrganism) {
		super();
		this.speIdOrganism = speIdOrganism;
		this.idExercise = idExercise;
		this.idOrganism = idOrganism;
	}


    /**
     * Accesseur de l'attribut speIdOrganism
     *
     * @return int
     */
    public int getSpeIdOrganism() {
        return this.speIdOrganism;
    }

    /**
     * Mutateur de l'attribut speIdOrganism
     *
     * @param speIdOrganism int
     */
    public void setSpeIdOrganism(int speIdOrganism) {
        this.speIdOrganism = speIdOrganism;
    }

    /**
     * Accesseur de l'attribut idExercise
     *
     * @return short
     */
    public short getIdExercise() {
        return this.idExercise;
    }

    /**
     * Mutateur de l'attribut idExercise
     *
     * @param idExercise short
     */
    public void setIdExercise(short idExercise) {
        this.idExercise = idExercise;
    }

    /**
     * Accesseur de l'attribut idOrganism
     *
     * @return int
     */
    public int getIdOrganism() {
        return this.idOrganism;
    }

    /**
     * Mutateur de l'attribut idOrganism
     *
     * @param idOrganism int
     */
    public void setIdOrganism(int idOrganism) {
        this.idOrganism = idOrganism;
    }
    
    /**
     * Equivalent de la méthode equals pour la clé primaire
     *
     * @param other l'objet à comparer
     * @return le résultat de l'équivalence
     */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}

		if (other == null) {
			return false;
		}

		if (!(other instanceof MembSpeaId)) {
			return false;
		}

		MembSpeaId castOther = (MembSpeaId) other;
		// All three parts must match, compared as primitives.
		return this.getSpeIdOrganism() == castOther.getSpeIdOrganism()
				&& this.getIdExercise() == castOther.getIdExercise()
				&& this.getIdOrganism() == castOther.getIdOrganism();
		
	}

	
	/**
	 * Code de hachage pour la clé primaire
	 *
	 * @return le code de hachage
	 */
	@Override
	public int hashCode() {
		// Example with speIdOrganism 1, idExercise 3, idOrganism 2: 630, then 630*37+3=23313, then
		// 23313*37+2=862583. The same numbers in MembCollectId's order give 862547.
		int result = 17;
		result = 37 * result + this.getSpeIdOrganism();
		result = 37 * result + this.getIdExercise();
		result = 37 * result + this.getIdOrganism();
		return result;
	}

}
