package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Cette classe est la classe Java de mapping Hibernate pour la table MANDATE
 *
 */
public class Mandate implements Serializable {

	/**
	 * Fixed so that Mandate objects serialized earlier still deserialize; changing it makes those
	 * streams fail with InvalidClassException. Mandate keeps Object identity for equals and
	 * hashCode, so two instances with equal MandateId are separate entries in a set.
	 */
	private static final long serialVersionUID = 5615130170039274563L;
	
	/**
	 * Clé primaire
	 */
	private MandateId id;
	/**
	 *  Utilisateur communal ou regional
	 */
	private Person personByIdUser;
	/**
	 *  responsable de spea
	 */
	private Person personByPerIdUser;
	/**
	 *  Objet SPEA
	 */
	private Spea spea;
	/**
	 *  autorisation de publication des données
	 */
	private Integer canpublish;

	/**
	 * Constructeur par défaut
	 */
	public Mandate() {
		    // par défaut
	}

	/**
	 * @param id
	 * @param personByIdUser
	 * @param personByPerIdUser
	 * @param spea
	 */
	public Mandate(MandateId id, Person personByIdUser,
			Person personByPerIdUser, Spea spea) {
		// This form leaves canpublish null, so code reading it must accept null as well as a
		// number.
		super();
		this.id = id;
		this.personByIdUser = personByIdUser;
		this.personByPerIdUser = personByPerIdUser;
		this.spea = spea;
	}
	
	/**
	 * @param id
	 * @param personByIdUser
	 * @param personByPerIdUser
	 * @param spea
	 * @param canpublish
	 */
	public Mandate(MandateId id, Person personByIdUser,
			Person personByPerIdUser, Spea spea, Integer canpublish) {
		// All five values are stored as passed, with no null check and no check that id matches
		// the three objects.
		super();
		this.id = id;
		this.personByIdUser = personByIdUser;
		this.personByPerIdUser = personByPerIdUser;
		this.spea = spea;
		this.canpublish = canpublish;
	}

    /**
     * Accesseur de l'attribut id
     *
     * @return MandateId
     */
    public MandateId getId() {
        return this.id;
    }

    /**
     * Accesseur de l'attribut canpublish
     *
     * @return Integer
     */
    public Integer getCanpublish() {
        return this.canpublish;
    }

    /**
     * Mutateur de l'attribut canpublish
     *
     * @param canpublish Integer
     */
    public void setCanpublish(Integer canpublish) {
        // Being an Integer, canpublish can be null, a state distinct from any number, and unboxing
        // it to int then throws NullPointerException.
        this.canpublish = canpublish;
    }

    /**
     * Mutateur de l'attribut id
     *
     * @param id MandateId
     */
    public void setId(MandateId id) {
        this.id = id;
    }

    /**
     * Accesseur de l'attribut personByIdUser
     *
     * @return Person
     */
    public Person getPersonByIdUser() {
        return this.personByIdUser;
    }

    /**
     * Mutateur de l'attribut personByIdUser
     *
     * @param personByIdUser Person
     */
    public void setPersonByIdUser(Person personByIdUser) {
        this.personByIdUser = personByIdUser;
    }

    /**
     * Accesseur de l'attribut personByPerIdUser
     *
     * @return Person
     */
    public Person getPersonByPerIdUser() {
        return this.personByPerIdUser;
    }

    /**
     * Mutateur de l'attribut personByPerIdUser
     *
     * @param personByPerIdUser Person
     */
    public void setPersonByPerIdUser(Person personByPerIdUser) {
        this.personByPerIdUser = personByPerIdUser;
    }

    /**
     * Accesseur de l'attribut spea
     *
     * @return Spea
     */
    public Spea getSpea() {
        return this.spea;
    }

    /**
     * Mutateur de l'attribut spea
     *
     * @param spea Spea
     */
    public void setSpea(Spea spea) {
        this.spea = spea;
    }

}
