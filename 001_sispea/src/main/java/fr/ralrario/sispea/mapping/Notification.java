package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.Date;

/**
 * Objet Java de mapping de la table NOTIFICATION
 *
 */
public class Notification implements Serializable {
	
	/**
	 * Fixed so that earlier serialized instances still deserialize.
	 */
	private static final long serialVersionUID = -7785855865257707634L;
	
	/**
	 * Identifiant technique de la notification
	 */
	private Integer idNotif;
	/**
	 * destinataire
	 */
	private String recipientNotif;
	/**
	 * expéditeur
	 */
	private String senderNotif;
	/**
	 * titre de la notification
	 */
	private String titleNotif;
	/**
	 * descriptif de la notification 
	 */
	private String messageNotif;
	/**
	 * date 
	 */
	private Date dateNotif;
	/**
	 * statut
	 */
	private short statusNotif;
	
	/**
	 * Leaves idNotif and every String and Date null, and statusNotif at 0, which cannot be told
	 * apart from an explicit status of 0.
	 */
	public Notification() {
		// constructeur par défaut
	}

	/**
	 * @param idNotif
	 * @param recipientNotif
	 * @param senderNotif
	 * @param messageNotif
	 * @param dateNotif
	 * @param statusNotif
	 */
	public Notification(Integer idNotif, String recipientNotif,
			String senderNotif
			, String messageNotif, Date dateNotif, short statusNotif) {
		// This form leaves titleNotif null. The String parameters match only by position, so
		// swapping sender and message compiles without error.
		super();
		this.idNotif = idNotif;
		this.recipientNotif = recipientNotif;
		this.senderNotif = senderNotif;
		this.messageNotif = messageNotif;
		this.dateNotif = dateNotif;
		this.statusNotif = statusNotif;
	}
	
	/**
	 * @param idNotif
	 * @param recipientNotif
	 * @param senderNotif
	 * @param titleNotif
	 * @param messageNotif
	 * @param dateNotif
	 * @param statusNotif
	 */
	public Notification(Integer idNotif, String recipientNotif,
			String senderNotif, String titleNotif, String messageNotif, Date dateNotif, short statusNotif) {
		// Here title comes before message; both are Strings, so exchanging them compiles and
		// stores them in the wrong fields.
		super();
		this.idNotif = idNotif;
		this.recipientNotif = recipientNotif;
		this.senderNotif = senderNotif;
		this.titleNotif = titleNotif;
		this.messageNotif = messageNotif;
		// The Date is stored as the same object, so later changes made by the caller show up here,
		// and getDateNotif hands back that same object.
		this.dateNotif = dateNotif;
		this.statusNotif = statusNotif;
	}
	

    /**
     * Accesseur de l'attribut idNotif
     *
     * @return Integer
     */
    public Integer getIdNotif() {
        return this.idNotif;
    }

    /**
     * Mutateur de l'attribut idNotif
     *
     * @param idNotif Integer
     */
    public void setIdNotif(Integer idNotif) {
        // The id is an Integer, so it stays null until assigned.
        this.idNotif = idNotif;
    }

    /**
     * Accesseur de l'attribut recipientNotif
     *
     * @return String
     */
    public String getRecipientNotif() {
        return this.recipientNotif;
    }

    /**
     * Mutateur de l'attribut recipientNotif
     *
     * @param recipientNotif String
     */
    public void setRecipientNotif(String recipientNotif) {
        this.recipientNotif = recipientNotif;
    }

    /**
     * Accesseur de l'attribut senderNotif
     *
     * @return String
     */
    public String getSenderNotif() {
        return this.senderNotif;
    }

    /**
     * Mutateur de l'attribut senderNotif
     *
     * @param senderNotif String
     */
    public void setSenderNotif(String senderNotif) {
        this.senderNotif = senderNotif;
    }

    /**
     * @return the titleNotif
     */
    public String getTitleNotif() {
        return titleNotif;
    }

    /**
     * @param titleNotif
     *          the titleNotif to set
     */
    public void setTitleNotif(String titleNotif) {
        this.titleNotif = titleNotif;
    }

    /**
     * Accesseur de l'attribut messageNotif
     *
     * @return String
     */
    public String getMessageNotif() {
        return this.messageNotif;
    }

    /**
     * Mutateur de l'attribut messageNotif
     *
     * @param messageNotif String
     */
    public void setMessageNotif(String messageNotif) {
        this.messageNotif = messageNotif;
    }

    /**
     * Accesseur de l'attribut dateNotif
     *
     * @return Date
     */
    public Date getDateNotif() {
        return this.dateNotif;
    }

    /**
     * Mutateur de l'attribut dateNotif
     *
     * @param dateNotif Date
     */
    public void setDateNotif(Date dateNotif) {
        this.dateNotif = dateNotif;
    }

    /**
     * Accesseur de l'attribut statusNotif
     *
     * @return short
     */
    public short getStatusNotif() {
        return this.statusNotif;
    }

    /**
     * Mutateur de l'attribut statusNotif
     *
     * @param statusNotif short
     */
    public void setStatusNotif(short statusNotif) {
        this.statusNotif = statusNotif;
    }

}
