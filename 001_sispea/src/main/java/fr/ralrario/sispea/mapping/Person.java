/*
 * Holds a user account: an int id, a territory, a login and e-mail, a type, several flags and
 * rights, a suspension value and end date, timestamps of recent activity, two Long identifiers and
 * two sets of Mandate. It is a serializable bean with two convenience constructors and plain
 * accessors, and it has no behavior. The numeric flag and right codes are not interpreted here.
 * Some fields are primitives that default to 0, while others are boxed and stay null until set, so
 * readers must null-check the boxed ones before unboxing them.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Représentation de la class Java Person.
 */
public class Person implements Serializable
{
    private static final long serialVersionUID = -8867856399895253669L;
    /**
     * Primitive int, so a Person built with the no-argument constructor has 0 here until setIdUser
     * is called.
     */
    private int idUser;
    private Territory territory;
    private String loginPerson;
    /**
     * Set by neither constructor; only setEMail assigns it. The accessors follow the capitalized
     * name as getEMail and setEMail.
     */
    private String EMail;
    /**
     * Boxed Integer, so it can be null, and unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer    typePerson ;
    /**
     * permanent, mandatable and localAdmin are primitive shorts, so they default to 0 and are
     * never null.
     */
    private short 	permanent ;
    private short 	mandatable ;
    private short 	localAdmin ;
    /**
     * editRight, checkRight, publishRight and suspended are boxed Shorts that stay null unless the
     * full constructor or a setter supplies them. Compare them with equals, or unbox them only
     * after a null check.
     */
    private Short editRight ;
    private Short checkRight ;
    private Short publishRight ;
    private Short suspended ; 
    private Date    dateEnd ;
    private Date    dateLastConnection ;
    /**
     * dateLastDownload, dateLastUpload and dateLastUpdate are assigned only through their setters;
     * neither constructor takes them.
     */
    private Date    dateLastDownload ;
    private Date    dateLastUpload ;
    private Date    dateLastUpdate ;
    /**
     * Two identifiers kept as boxed Longs, so a missing value is null rather than 0.
     */
    private Long idGspDdafPerson ;
    private Long idGspPerson ;
    /**
     * Both mandate sets start as empty HashSets, so after the no-argument or short constructor the
     * getters return an empty set, not null. The getters return the live set, so adding to it
     * changes this Person.
     */
    private Set<Mandate> mandatesForPerIdUser = new HashSet<Mandate>(0);
    private Set<Mandate> mandatesForIdUser = new HashSet<Mandate>(0);

    public Person()
    {
    }

    /**
     * Sets only id, territory, login and permanent. The other primitives stay 0, the boxed fields
     * and dates stay null, and both mandate sets stay empty.
     */
    public Person( int idUser, Territory territory, String login, short permanent )
    {
        this.idUser = idUser;
        this.territory = territory;
        this.loginPerson = login;
        this.permanent = permanent;
    }

    /**
     * Stores the given mandate sets by reference in place of the default empty sets, so passing
     * null makes the matching getter return null. EMail and the last download, upload and update
     * dates are not parameters and remain null.
     */
    public Person( int idUser, Territory territory, String login,
    			   Integer typePerson,
    			   short permanent, short mandatable, short localAdmin,
    			   Short editRight, Short checkRight, Short publishRight,
    			   Short suspended, Date dateEnd, Date dateLastConnection,
    			   Long idGspDdafPerson, Long idGspPerson,
    			   Set<Mandate> mandatesForPerIdUser, Set<Mandate> mandatesForIdUser  )
    {
        this.idUser = idUser;
        this.territory = territory;
        this.loginPerson = login;
        this.typePerson = typePerson;
        this.permanent = permanent;
        this.mandatable = mandatable;
        this.localAdmin = localAdmin;
        this.editRight = editRight;
        this.checkRight = checkRight;
        this.publishRight = publishRight; 
        this.suspended = suspended;
        this.dateEnd = dateEnd;
        this.dateLastConnection = dateLastConnection;
        this.idGspDdafPerson = idGspDdafPerson;
        this.idGspPerson = idGspPerson;
        this.mandatesForPerIdUser = mandatesForPerIdUser;
        this.mandatesForIdUser = mandatesForIdUser;
    }

    public int getIdUser()
    {
        return this.idUser;
    }

    public void setIdUser(int idUser)
    {
        this.idUser = idUser;
    }

    public Territory getTerritory()
    {
        return this.territory;
    }

    public void setTerritory(Territory territory)
    {
        this.territory = territory;
    }

    public String getLoginPerson()
    {
        return this.loginPerson;
    }

    public void setLoginPerson(String loginPerson)
    {
        this.loginPerson = loginPerson;
    }

    public Integer getTypePerson()
    {
        return this.typePerson;
    }
    
    public void setTypePerson(Integer pTypePerson)
    {
        this.typePerson = pTypePerson;
    }

    public short getPermanent()
    {
        return this.permanent;
    }
    
    public void setPermanent(short permanent)
    {
        this.permanent = permanent;
    }

    public short getMandatable()
    {
        return this.mandatable;
    }
    
    public void setMandatable(short pMandatable)
    {
        this.mandatable = pMandatable;
    }

    public short getLocalAdmin()
    {
        return this.localAdmin;
    }
    
    public void setLocalAdmin(short pLocalAdmin)
    {
        this.localAdmin = pLocalAdmin;
    }

    public Short getEditRight()
    {
        return this.editRight;
    }
    
    public void setEditRight(Short pEditRight)
    {
        this.editRight = pEditRight;
    }

    public Short getCheckRight()
    {
        return this.checkRight;
    }
    
    public void setCheckRight(Short pCheckRight)
    {
        this.checkRight = pCheckRight;
    }

    public Short getPublishRight()
    {
        return this.publishRight;
    }
    
    public void setPublishRight(Short pPublishRight)
    {
        this.publishRight = pPublishRight;
    }

    public Short getSuspended()
    {
        return this.suspended;
    }
    
    public void setSuspended(Short pSuspended)
    {
        this.suspended = pSuspended;
    }

    public Date getDateEnd()
    {
        return this.dateEnd;
    }
    
    public void setDateEnd(Date dateEnd)
    {
        this.dateEnd = dateEnd;
    }

    public Date getDateLastConnection()
    {
        return this.dateLastConnection;
    }
    
    public void setDateLastConnection(Date dateLastConnection)
    {
        this.dateLastConnection = dateLastConnection;
    }

    public Long getIdGspDdafPerson()
    {
        return this.idGspDdafPerson;
    }
    
    public void setIdGspDdafPerson(Long pIdGspDdafPerson)
    {
        this.idGspDdafPerson = pIdGspDdafPerson;
    }

    public Long getIdGspPerson()
    {
        return this.idGspPerson;
    }
    
    public void setIdGspPerson(Long pIdGspPerson)
    {
        this.idGspPerson = pIdGspPerson;
    }

    public Set<Mandate> getMandatesForPerIdUser()
    {
        return this.mandatesForPerIdUser;
    }
    
    /**
     * Replaces the set reference as given; the previous set, including the initial empty one, is
     * no longer held by this Person.
     */
    public void setMandatesForPerIdUser(Set<Mandate> pMandatesForPerIdUser)
    {
        this.mandatesForPerIdUser = pMandatesForPerIdUser;
    }

    public Set<Mandate> getMandatesForIdUser()
    {
        return this.mandatesForIdUser;
    }
    
    public void setMandatesForIdUser(Set<Mandate> pMandatesForIdUser)
    {
        this.mandatesForIdUser = pMandatesForIdUser;
    }

	public Date getDateLastDownload() {
		return this.dateLastDownload;
	}

	public void setDateLastDownload(Date pDateLastDownload) {
		this.dateLastDownload = pDateLastDownload;
	}

	public Date getDateLastUpload() {
		return this.dateLastUpload;
	}

	public void setDateLastUpload(Date pDateLastUpload) {
		this.dateLastUpload = pDateLastUpload;
	}

	public Date getDateLastUpdate() {
		return this.dateLastUpdate;
	}

	public void setDateLastUpdate(Date pDateLastUpdate) {
		this.dateLastUpdate = pDateLastUpdate;
	}

	public String getEMail() {
		return EMail;
	}

	public void setEMail(String eMail) {
		EMail = eMail;
	}

}
