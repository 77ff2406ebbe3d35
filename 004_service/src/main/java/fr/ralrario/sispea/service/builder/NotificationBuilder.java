/*
 * Copies notification fields both ways, one field at a time, between the persisted Notification
 * entity and NotificationDto. Only the status is transformed: build stores the enum's id as a
 * short, and retrieve resolves that short back to an enum.
 */
package fr.ralrario.sispea.service.builder;

import fr.ralrario.sispea.mapping.Notification;
import fr.ralrario.sispea.service.notification.NotificationDto;
import fr.ralrario.sispea.service.notification.NotificationStatus;

public class NotificationBuilder {
	
	
	public Notification build(NotificationDto pModelNotification) {
		Notification notifDao = new Notification();
		notifDao.setDateNotif(pModelNotification.getDateNotif());
		notifDao.setIdNotif(pModelNotification.getIdNotif());
		notifDao.setMessageNotif(pModelNotification.getMessageNotif());
		notifDao.setRecipientNotif(pModelNotification.getRecipientNotif());
		notifDao.setSenderNotif(pModelNotification.getSenderNotif());
		// The DTO must carry a non-null status, and shortValue narrows its id to fit the entity's
		// short column.
		notifDao.setStatusNotif(pModelNotification.getStatusNotif().getId().shortValue());
		notifDao.setTitleNotif(pModelNotification.getTitleNotif());
		return notifDao;
	}
	
	public NotificationDto retrieve(Notification pDaoNotification) {
		NotificationDto notifModel = new NotificationDto();
		notifModel.setDateNotif(pDaoNotification.getDateNotif());
		notifModel.setIdNotif(pDaoNotification.getIdNotif());
		notifModel.setMessageNotif(pDaoNotification.getMessageNotif());
		notifModel.setRecipientNotif(pDaoNotification.getRecipientNotif());
		notifModel.setSenderNotif(pDaoNotification.getSenderNotif());
		// The stored short is widened to int to match parseFromId.
		notifModel.setStatusNotif(NotificationStatus.parseFromId((int) pDaoNotification.getStatusNotif()));
		notifModel.setTitleNotif(pDaoNotification.getTitleNotif());
		return notifModel;
	}
}
