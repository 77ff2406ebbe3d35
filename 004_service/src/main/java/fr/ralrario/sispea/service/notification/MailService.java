/*
 * Sends SispeaMail objects through Spring's JavaMailSender and keeps the ones that fail in the
 * database for a later retry. send checks that a mail has recipients and hands it to
 * prepareAndSend. That method wraps the mail in a SispeaMessagePreparator and sends it. If sending
 * fails, it stores one unsent Notification row per recipient and throws SispeaException. After a
 * send that got through, send can call resendAllFromDataBase, which rebuilds a mail from each
 * stored row, sends it directly and deletes the row once it is delivered. The notification table
 * is the retry queue shared by the failing and the resending paths.
 */
package fr.ralrario.sispea.service.notification;

import fr.ralrario.sispea.SispeaConfiguration;
import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Notification;
import fr.ralrario.sispea.mapping.dao.NotificationDao;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.builder.NotificationBuilder;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.TerritoryService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.log4j.Logger;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;

/**
 * Defines the main notification service
 */
public class MailService {

    private static final Logger logger = Logger.getLogger(MailService.class);

    @Autowired
    protected VelocityEngine velocityEngine;

    @Autowired
    protected NotificationBuilder notificationBuilder;

    @Autowired
    protected NotificationDao notificationDao;

    @Autowired
    protected ReferentialService referentialService;

    @Autowired
    protected TerritoryService territoryService;

    @Autowired
    protected ExerciseService exerciseService;

    @Autowired
    protected JavaMailSender mailSender;

    @Autowired
    protected SispeaConfiguration configuration;

    @Autowired
    protected MailTools mailTools;

    @Autowired
    protected ServiceMessages serviceMessages;

    /**
     * Read from the property sispea.mail.resend. The database retry after send runs only when both
     * this value and the caller's pTryToResend are true.
     */
    @Value("${sispea.mail.resend}")
    protected boolean resend;

	/**
     * Send the given mail
     *
     * @param pMail
     *            the object containing all the informations to send
     */
    public boolean send(SispeaMail pMail, boolean pTryToResend) throws SispeaException {
        // Starts true, so a mail skipped for having no recipients still counts as sent. Only a
        // SispeaException from prepareAndSend turns it false.
        boolean mailSent = true;

		boolean tryToResend = pTryToResend;
		SispeaMail lMail = pMail;

        try {
			// A null mail, a null recipient collection or an empty one is logged and skipped
			// without throwing. getFromAdress returns the generic sender address for a null mail,
			// so the log line still has a from value.
			if (lMail == null || lMail.getToAddress() == null ||
					lMail.getToAddress().size() <= 0) {

				logger.info(
						"E-mail not sent with no to adresses "
								+ "from=" + mailTools.getFromAdress(pMail) + " " +
								"subject=" + (lMail != null ? lMail.getSubject() : null));

				} else
			{
			String lFromAdress = mailTools.getFromAdress(lMail);

				boolean lReSendToFromAdress = false;

				// On failure this has already stored unsent copies and then throws
				// SispeaException, which lands in the catch below.
				prepareAndSend(lMail);

				if (lReSendToFromAdress) {
					// Resend the e-mail to its sender

					// remove translations infos
					lMail.setUnknownModifier(null);

					// remove original to Adress
					Collection<String> lToAdress = new ArrayList<String>();

					// Add lFromAdress
					lToAdress.add(lFromAdress);

					// override toAdresses
					lMail.setToAddress(lToAdress);

					//send the mail.
					prepareAndSend(lMail);
				}

			}
        } catch (SispeaException lEx) {
            // A failed send turns off the database retry for this call, so stored mails are
            // retried only after a send that got through.
            tryToResend = false;
            mailSent = false;
        }

        // we try to send email from the database
        if (tryToResend && resend) {
            // Example: with sispea.mail.resend=true, send(mail, true) retries every stored row
            // after a successful send, while send(mail, false) or any failed send never does.
            resendAllFromDataBase();
        }

        return mailSent;

    }

    /**
     * Resends all the e-mails saved as unsent on database. If sent successfully, they are deleted.
     */
    public void resendAllFromDataBase () {
        try {
            // Every stored notification is retried, whatever its status field holds. Each row has
            // a single recipient, because prepareAndSend writes one row per address.
            final List<Notification> dbNotifications = notificationDao.findAll();
            if (dbNotifications == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No notifications to send");
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Resending " + dbNotifications.size() + " notification(s) in failure from database");
                }
                for (final Notification dbNotification : dbNotifications) {
                    // we try to send the email
                    final SispeaMail eMail = new SispeaMail(MailType.resendFromDB, null, null, null);
                    eMail.setBody(dbNotification.getMessageNotif());
                    eMail.setUnknownModifier(dbNotification.getSenderNotif());
                    eMail.addToAddress(dbNotification.getRecipientNotif());
                    eMail.setSubject(dbNotification.getTitleNotif());
                    // The mail is sent directly so that a failure keeps the stored row without
                    // storing another one, and no other full database retry is started.
                    boolean sent;
                    try {
                        mailSender.send(new SispeaMessagePreparator(eMail, velocityEngine, configuration, mailTools,
                                serviceMessages));
                        sent = true;
                    } catch (Exception sendException) {
                        logger.error("Failed to resend e-mail from database", sendException);
                        sent = false;
                    }
                    // Only a delivered row is deleted, and a failed one stays for the next retry.
                    // An exception from delete goes to the outer catch and ends the loop for the
                    // rows still left.
                    if (sent) {
                        notificationDao.delete(dbNotification);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, including one from findAll, is logged and swallowed, so a failing
            // retry never changes what send returns.
            logger.error("Error while resending failed e-mails", e);
        }
    }

	/**
     * Prepares the e-mail with the velocity engine and sends it.
     * On failure, the e-mail is stored in database as unsent.
     *
     * @param pMail
     *            the object containing all the informations to send
     * @return true if the mail has been sent, false if it had no to address.
     */
    private boolean prepareAndSend(SispeaMail pMail)
            throws SispeaException {
		// Stays false when the mail has no recipients. In that case the method returns without
		// sending or storing anything.
		boolean lRes = false;
        SispeaMessagePreparator lMessagePreparator = null;

		SispeaMail lMail = pMail;

		try {
			if (lMail == null || CollectionUtils.isEmpty(lMail.getToAddress())) {
				logger.info(
						"E-mail not sent with no to adresses "
								+ "from=" + mailTools.getFromAdress(lMail) + " " +
								"subject=" + lMail.getSubject());
			} else {

				// The preparator is assigned before the send, so if send throws, the catch can
				// read the mail back from it and store it.
				lMessagePreparator = new SispeaMessagePreparator(lMail, velocityEngine, configuration, mailTools,
						serviceMessages);
				mailSender.send(lMessagePreparator);
				if (logger.isInfoEnabled()) {
					// Joins the recipients with ", ". For example, [a@x, b@y] gives "a@x, b@y".
					// This is built only when info logging is on.
					String allToAddress = null;
					for (final String toAddress : lMail.getToAddress()) {
						if (allToAddress == null) {
							allToAddress = toAddress;
						} else {
							allToAddress += ", " + toAddress;
						}
					}
					logger.info("E-mail sent successfully: from=" + mailTools.getFromAdress(lMail) + " " +
							"to=" + allToAddress + " subject=" + lMail.getSubject());
				}
				lRes = true;
			}
		} catch (Exception e) {
            // A null preparator means its constructor threw, so there is no mail to store and only
            // the error is logged.
            if (lMessagePreparator != null) {
                final NotificationDto mNotification = new NotificationDto();
                mNotification.setDateNotif(new Date());
                if (lMessagePreparator.getEMail() != null && lMessagePreparator.getEMail().getBody() != null) {
                    // Bodies over 3000 characters are cut to their first 2900. For example, a
                    // 3500-character body is stored as 2900 characters, while a body of exactly
                    // 3000 is kept whole.
                    if (lMessagePreparator.getEMail().getBody().length() > 3000) {
                        mNotification.setMessageNotif(lMessagePreparator.getEMail().getBody().substring(0, 2900));
                    } else {
                        mNotification.setMessageNotif(lMessagePreparator.getEMail().getBody());
                    }
                } else {
                    // A null body is stored as an empty string rather than null.
                    mNotification.setMessageNotif("");
                }
                mNotification.setSenderNotif(mailTools.getFromAdress(lMessagePreparator.getEMail()));
                mNotification.setStatusNotif(NotificationStatus.Unsent);
                mNotification.setTitleNotif(lMessagePreparator.getEMail().getSubject());
                String allToAddress = null;
                // The same DTO is reused and its recipient is overwritten on each pass. A mail to
                // three addresses therefore yields three rows that differ only in recipient, and
                // the joined address list is built alongside for the error log.
                for (final String toAddress : lMessagePreparator.getEMail().getToAddress()) {
                    if (allToAddress == null) {
                        allToAddress = toAddress;
                    } else {
                        allToAddress += ", " + toAddress;
                    }
                    mNotification.setRecipientNotif(toAddress);
                    // Each row is built and persisted in its own try, so one database failure is
                    // logged and the other recipients are still stored.
                    try {
                        final Notification notif = notificationBuilder.build(mNotification);
                        // A row whose built message is null is skipped instead of persisted.
                        if (notif.getMessageNotif() == null) {
                            logger.error("No body found in e-mail. The e-mail will not be inserted in db.");
                        } else {
                            notificationDao.persist(notif);
                        }
                    } catch (Exception dbException) {
                        logger.error("Error while inserting e-mail in database", dbException);
                    }
                }
                final String msg = "Failed to send e-mail: from=" + mailTools.getFromAdress(lMessagePreparator.getEMail()) + " to="
                        + allToAddress + " subject=" + lMessagePreparator.getEMail().getSubject();
                logger.error(msg, e);
            } else {
                logger.error("send fail with null MessagePreparator");
            }
            // Thrown on every failure, whether or not anything was stored. The original exception
            // is logged above and not attached as the cause.
            throw new SispeaException("send fail");
        }

		return lRes;

    }

}
