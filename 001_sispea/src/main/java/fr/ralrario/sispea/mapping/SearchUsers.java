/*
 * Stores a user search definition owned by a Person. It holds login, territory and name text, an
 * e-mail, and boxed Integer values for connexion type, person type, mandatable and local-admin
 * status. It is a plain serializable bean: the constructor fills most fields and EMail is set
 * through its setter.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Representation de la class Java search_users.
 */
public class SearchUsers implements Serializable 
{
	/**
	 * Same value as in SearchTerritorys and Selection. Java serialization checks it only against
	 * the same class's serialized form, so the shared number causes no conflict.
	 */
	private static final long serialVersionUID = 4226664605357517366L;

	private int idSearchUsers;
    private Person user;
    private String loginSearchPerson;
    private String territorySearchPerson;
    /**
     * connexionType, typeSearchPerson, mandatableSearchPerson and adminLocalSearchPerson are
     * boxed, so they can be null, and unboxing a null one throws NullPointerException.
     */
    private Integer connexionType;
    private Integer typeSearchPerson;
    /**
     * Held as an Integer, whereas Person.mandatable is a primitive short, so comparing the two
     * needs a conversion such as intValue.
     */
    private Integer mandatableSearchPerson;
    private Integer adminLocalSearchPerson;
    private String nameSearchPerson;
    /**
     * Not a constructor parameter, so it stays null until setEMail is called.
     */
    private String EMail;

    public SearchUsers()
    {
    }

    /**
     * Assignments run in a different order from the parameters, but each parameter goes to its
     * like-named field, and the first one becomes idSearchUsers.
     */
    public SearchUsers ( int idSearchUsers, Person user, String loginSearchPerson,
    					 String territorySearchPerson, Integer connexionType,
    					 Integer typeSearchPerson, Integer mandatableSearchPerson,
    					 Integer adminLocalSearchPerson, String nameSearchPerson,
    					 short permanent )
    {
        this.idSearchUsers = idSearchUsers;
        this.user = user;
        this.loginSearchPerson = loginSearchPerson;
        this.territorySearchPerson = territorySearchPerson; 
        this.nameSearchPerson = nameSearchPerson;
        this.connexionType = connexionType;
        this.typeSearchPerson = typeSearchPerson;
        this.mandatableSearchPerson = mandatableSearchPerson;
        this.adminLocalSearchPerson = adminLocalSearchPerson;
    }

    public int getIdSearchUsers()
    {
        return this.idSearchUsers;
    }

    public void setIdSearchUsers(int idSearchUsers)
    {
        this.idSearchUsers = idSearchUsers;
    }

    public Person getUser()
    {
        return this.user;
    }

    public void setUser(Person user)
    {
        this.user = user;
    }

    public String getLoginSearchPerson()
    {
        return this.loginSearchPerson;
    }

    public void setLoginSearchPerson(String loginSearchPerson)
    {
        this.loginSearchPerson = loginSearchPerson;
    }

    public String getTerritorySearchPerson()
    {
        return this.territorySearchPerson;
    }

    public void setTerritorySearchPerson(String territorySearchPerson)
    {
        this.territorySearchPerson = territorySearchPerson;
    }
    
    public Integer getConnexionType()
    {
        return this.connexionType;
    }

    public void setConnexionType(Integer connexionType)
    {
        this.connexionType = connexionType;
    }
    
    public Integer getTypeSearchPerson()
    {
        return this.typeSearchPerson;
    }

    public void setTypeSearchPerson(Integer typeSearchPerson)
    {
        this.typeSearchPerson = typeSearchPerson;
    }
    
    public Integer getMandatableSearchPerson()
    {
        return this.mandatableSearchPerson;
    }

    public void setMandatableSearchPerson(Integer mandatableSearchPerson)
    {
        this.mandatableSearchPerson = mandatableSearchPerson;
    }
    
    public Integer getAdminLocalSearchPerson()
    {
        return this.adminLocalSearchPerson;
    }

    public void setAdminLocalSearchPerson(Integer adminLocalSearchPerson)
    {
        this.adminLocalSearchPerson = adminLocalSearchPerson;
    }

    public String getNameSearchPerson()
    {
        return this.nameSearchPerson;
    }

    public void setNameSearchPerson(String nameSearchPerson)
    {
        this.nameSearchPerson = nameSearchPerson;
    }

	public String getEMail() {
		return EMail;
	}

	public void setEMail(String eMail) {
		EMail = eMail;
	}
    
}
