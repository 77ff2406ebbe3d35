package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe clé primaire composite de la table Mandate
 */
public class MandateId implements Serializable {

	/**
	 * Hibernate compares composite keys through equals and hashCode and needs them Serializable,
	 * so all three ids take part in both.
	 */
	private static final long serialVersionUID = -2146879370524234480L;
	
	/**
	 *  Utilisateur communal ou regional
	 */
	private int idUser;
	/**
	 * Organisme communal ou SPEA
	 */
	private int idOrganism;
	/**
	 *  responsable de spea
	 */
	private int perIdUser;
	
	
	/**
	 * Constructeur par défaut
	 */
	public MandateId() {// par défaut
	}
	
	/**
	 * @param idUser
	 * @param idOrganism
	 * @param perIdUser
	 */
	public MandateId(int idUser, int idOrganism, int perIdUser) {
		super();
		this.idUser = idUser;
		this.idOrganism = idOrganism;
		this.perIdUser = perIdUser;
	}

	/**
	 * Obtenir l'id de l'utilisateur
	 *
	 * @return int
	 */
    public int getIdUser() {
        return idUser;
    }

    /**
     * Positionner l'id de l'utilisateur
     *
     * @param idUser int
     */
    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    /**
     * Obtenir l'identifiant de l'organisme communal ou spea
     *
     * @return int
     */
    public int getIdOrganism() {
        return idOrganism;
    }

    /**
     * Positionner l'identifiant de l'organisme communal ou spea
     *
     * @param idOrganism int
     */
    public void setIdOrganism(int idOrganism) {
        this.idOrganism = idOrganism;
    }

    /**
     * Obtenir l'identifiant du responsable de spea
     *
     * @return int
     */
    public int getPerIdUser() {
        return perIdUser;
    }

    /**
     * Positionner l'identifiant du responsable de spea
     *
     * @param perIdUser int
     */
    public void setPerIdUser(int perIdUser) {
        this.perIdUser = perIdUser;
    }
    

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof MandateId)) {
            return false;
        }
        MandateId castOther = (MandateId) other;

        // All three ids must match. The instanceof test also lets a subclass instance compare
        // equal.
        return (this.getIdUser() == castOther.getIdUser()) && (this.getIdOrganism() == castOther.getIdOrganism()) && (this.getPerIdUser() == castOther.getPerIdUser());
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal keys hash alike. Example with idUser 1,
        // idOrganism 2, perIdUser 3: 17*37+1=630, 630*37+2=23312, 23312*37+3=862547. Large ids
        // overflow int and wrap, which only changes the hash value.
        int result = 17;
        result = 37 * result + this.getIdUser();
        result = 37 * result + this.getIdOrganism();
        result = 37 * result + this.getPerIdUser();
        return result;
    }
    
    

}
