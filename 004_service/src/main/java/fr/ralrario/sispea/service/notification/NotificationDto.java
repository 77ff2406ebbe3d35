/*
 * Carries one stored notification: recipient, sender, title, message, date and status. Each getter
 * returns its field as is and each setter replaces it, with no check, default or conversion, so
 * every field is null until set.
 */
package fr.ralrario.sispea.service.notification;

import java.io.Serializable;
import java.util.Date;

/**
 * An e-mail that could not be sent, kept to be sent again later.
 */
public class NotificationDto implements Serializable {

	/**
	 * Fixed value, so serialized instances stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -1630577320862251746L;

	private Integer idNotif;
	private String recipientNotif;
	private String senderNotif;
	private String titleNotif;
	private String messageNotif;
	/**
	 * setDateNotif keeps the caller's Date object itself, so changing that Date afterwards also
	 * changes this notification.
	 */
	private Date dateNotif;
	/**
	 * A NotificationStatus value, null until set.
	 */
	private NotificationStatus statusNotif;

	public Integer getIdNotif() {
		return idNotif;
	}

	public void setIdNotif(Integer pIdNotif) {
		this.idNotif = pIdNotif;
	}

	public String getRecipientNotif() {
		return recipientNotif;
	}

	public void setRecipientNotif(String pRecipientNotif) {
		this.recipientNotif = pRecipientNotif;
	}

	public String getSenderNotif() {
		return senderNotif;
	}

	public void setSenderNotif(String pSenderNotif) {
		this.senderNotif = pSenderNotif;
	}

	public String getTitleNotif() {
		return titleNotif;
	}

	public void setTitleNotif(String pTitleNotif) {
		this.titleNotif = pTitleNotif;
	}

	public String getMessageNotif() {
		return messageNotif;
	}

	public void setMessageNotif(String pMessageNotif) {
		this.messageNotif = pMessageNotif;
	}

	public Date getDateNotif() {
		return dateNotif;
	}

	public void setDateNotif(Date pDateNotif) {
		this.dateNotif = pDateNotif;
	}

	public NotificationStatus getStatusNotif() {
		return statusNotif;
	}

	public void setStatusNotif(NotificationStatus pStatusNotif) {
		this.statusNotif = pStatusNotif;
	}
}
