package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Notification;

/**
 * Home object for domain model class Notification.
 */
public class NotificationDao extends SispeaDaoSupport<Notification, Integer> {

    public NotificationDao() {
        super(Notification.class);
    }
}
