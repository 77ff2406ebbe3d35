package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe clé primaire composite de la table MembCollect
 *
 */
public class MembCollectId implements Serializable {
	
	private static final long serialVersionUID = 1070855219534702318L;
	
	private int colIdOrganism;
	private int idOrganism;
	/**
	 * The exercise is a short, so callers must narrow wider values themselves before building the
	 * key.
	 */
	private short idExercise;
	
	/**
	 * Constructeur par défaut
	 */
	public MembCollectId() {
		// par défaut
	}
	
	/**
	 * @param colIdOrganism
	 * @param idOrganism
	 * @param idExercise
	 */
	public MembCollectId(int colIdOrganism, int idOrganism, short idExercise) {
		super();
		this.colIdOrganism = colIdOrganism;
		this.idOrganism = idOrganism;
		this.idExercise = idExercise;
	}

    /**
     * Accesseur de l'attribut colIdOrganism
     *
     * @return int
     */
    public int getColIdOrganism() {
        return this.colIdOrganism;
    }

    /**
     * Mutateur de l'attribut colIdOrganism
     *
     * @param colIdOrganism int
     */
    public void setColIdOrganism(int colIdOrganism) {
        this.colIdOrganism = colIdOrganism;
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

    @Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}

		if (other == null) {
			return false;
		}

		if (!(other instanceof MembCollectId)) {
			return false;
		}

		MembCollectId castOther = (MembCollectId) other;
		// The key is equal only when all three parts match.
		return this.getColIdOrganism() == castOther.getColIdOrganism() && this.getIdOrganism() == castOther.getIdOrganism()
				&& this.getIdExercise() ==  castOther.getIdExercise();
		
	}

	@Override
	public int hashCode() {
		// Same scheme as MandateId; idExercise widens from short to int, so a negative exercise
		// lowers the result. Example 1, 2, 3 gives 862547, while 2, 1, 3 gives 863879, so field
		// order matters.
		int result = 17;
		result = 37 * result + this.getColIdOrganism();
		result = 37 * result + this.getIdOrganism();
		result = 37 * result + this.getIdExercise();
		return result;
	}
	
}
