/*
 * Checks mail handling in the Spring context built from the persistence and service
 * configurations. One test sends a templated mail through userService and reads its rendered text
 * back with StandInMails.text. One merges the French HTML template of every MailType that names a
 * file. One makes MailService.send fail and then finds the mail stored as a notification. Each
 * test builds its recipient from the current time, so lookups match only the mails or rows of its
 * own run.
 */
package fr.ralrario.sispea.service.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.ralrario.sispea.mapping.Notification;
import fr.ralrario.sispea.mapping.dao.NotificationDao;
import fr.ralrario.sispea.service.StandInMails;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.service.user.IUserService;

import java.util.HashMap;
import java.util.List;

import org.apache.velocity.app.VelocityEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.ui.velocity.VelocityEngineUtils;

/**
 * Mails: a Velocity template for each MailType, mails sent to the SMTP stand-in, unsent mails stored as
 * notifications.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:applicationContext-persistence.xml", "classpath:applicationContext-service.xml" })
public class MailServiceTest {

    @Autowired
    protected IUserService userService;
    @Autowired
    protected MailService mailService;
    @Autowired
    protected TerritoryService territoryService;
    @Autowired
    protected ExerciseService exerciseService;
    @Autowired
    protected VelocityEngine velocityEngine;
    @Autowired
    protected NotificationDao notificationDao;
    @Autowired
    protected PlatformTransactionManager transactionManager;

    @Test
    public void sendsMailWithItsTemplate() throws Exception {
        // The start time is part of the unique recipient and is also the first argument of
        // StandInMails.text, given with the recipient and the expected subject.
        long lStart = System.currentTimeMillis();
        String lTo = "mail-" + lStart + "@localhost";
        SispeaMail lMail = new SispeaMail(MailType.changeToVerified, userService.readUser("admin"), territoryService.readTerritory(5130),
                exerciseService.getCurrentExercise());
        lMail.addParam("speaId", "Eau potable Calcul");
        lMail.addParam("year", 2025);
        lMail.addToAddress(lTo);
        lMail.setLang("fr");
        // sendMail must return true. The body read back must then hold the speaId and year params,
        // with accents escaped as HTML entities, and the DDT contact line.
        assertTrue(userService.sendMail(lMail, false));
        String lText = StandInMails.text(lStart, lTo, "Eau potable Calcul : Lot v\u00e9rifi\u00e9");
        assertTrue(lText, lText.contains("service Eau potable Calcul pour l'exercice 2025 a &eacute;t&eacute; v&eacute;rifi&eacute;")
                && lText.contains("Votre contact DDT : DDT Calcul"));
    }

    @Test
    public void everyMailTypeHasItsTemplate() throws Exception {
        for (MailType lType : MailType.values()) {
            if (lType.getFileName() != null) {
                // Each template is named from the file name plus "fr.html" and merged with an
                // empty model, so it must render without any param. Types whose file name is null
                // are skipped.
                String lBody = VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, lType.getFileName() + "fr.html", new HashMap<String, Object>());
                assertTrue(lType.name(), lBody.contains("</p>"));
            }
        }
    }

    @Test
    public void storesUnsentMail() throws Exception {
        // The recipient holds an unclosed '<', and send is expected to return false for it.
        final String lTo = "unsent <" + System.currentTimeMillis() + "@localhost";
        SispeaMail lMail = new SispeaMail(MailType.userDeletion, null, null, null);
        lMail.addToAddress(lTo);
        lMail.setLang("fr");
        assertFalse(mailService.send(lMail, false));
        // Reading and deleting run in one transaction, so the stored rows are gone before the test
        // ends and a rerun starts clean. The list read before the deletes is returned for the
        // checks.
        List<Notification> lStored = new TransactionTemplate(transactionManager).execute(new TransactionCallback<List<Notification>>() {
            public List<Notification> doInTransaction(TransactionStatus pStatus) {
                List<Notification> lRes = notificationDao.findAllByProperty("recipientNotif", lTo);
                for (Notification lNotification : lRes) {
                    notificationDao.delete(lNotification);
                }
                return lRes;
            }
        });
        assertEquals(1, lStored.size());
        // Exactly one row must exist for the recipient, and its status must equal the Unsent id as
        // a short.
        assertEquals(NotificationStatus.Unsent.getId().shortValue(), lStored.get(0).getStatusNotif());
    }
}
