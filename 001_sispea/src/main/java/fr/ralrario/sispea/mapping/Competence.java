/*
 * Serializable bean for a competence: a byte id, an optional Long second id, a name and a set of
 * Vp objects, all read and written through plain accessors.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Competence mapping.
 */
public class Competence implements Serializable {

    private static final long serialVersionUID = -8905709166476572254L;
	/**
	 * Stored as a byte, so only -128 to 127 fit; a cast of 130 gives -126.
	 */
	private byte idCompetence;
	/**
	 * A Long so it can be null; only the four-argument constructor and setIdGspCompetence fill it,
	 * and the other constructors leave it null.
	 */
	private Long idGspCompetence;
	private String nameCompetence;
	/**
	 * Empty by default, so the no-argument and one-argument constructors leave a non-null set; the
	 * other constructors store the set they get.
	 */
	private Set<Vp> vps = new HashSet<Vp>(0);

	public Competence() {
	}

	public Competence(byte idCompetence) {
		this.idCompetence = idCompetence;
	}

	public Competence(byte idCompetence, String nameCompetence, Set<Vp> vps) {
		this.idCompetence = idCompetence;
		this.nameCompetence = nameCompetence;
		this.vps = vps;
	}

   /**
    * Constructeur.
    *
    */
	public Competence(byte idCompetence, Long idGspCompetence, String nameCompetence,
        Set<Vp> vps) {
        super();
        this.idCompetence = idCompetence;
        this.idGspCompetence = idGspCompetence;
        this.nameCompetence = nameCompetence;
        this.vps = vps;
    }

    public byte getIdCompetence() {
		return this.idCompetence;
	}

	public void setIdCompetence(byte idCompetence) {
		this.idCompetence = idCompetence;
	}


    /**
     * Accesseur de l'attribut idGspCompetence.
     * 
     * @return idGspCompetence
     */
    public Long getIdGspCompetence() {
        return idGspCompetence;
    }

    /**
     * Mutateur de l'attribut idGspCompetence.
     * 
     *@param pIdGspCompetence la nouvelle valeur de l'attribut idGspCompetence
     */
    public void setIdGspCompetence(Long pIdGspCompetence) {
        this.idGspCompetence = pIdGspCompetence;
    }

    public String getNameCompetence() {
		return this.nameCompetence;
	}

	public void setNameCompetence(String nameCompetence) {
		this.nameCompetence = nameCompetence;
	}

	public Set<Vp> getVps() {
		return this.vps;
	}

	public void setVps(Set<Vp> vps) {
		this.vps = vps;
	}

}
