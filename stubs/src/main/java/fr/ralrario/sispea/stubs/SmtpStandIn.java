/*
 * Stand-in for the mail server (SMTP): GreenMail on 127.0.0.1, accepting any user; each mail received
 * is printed to standard output and written as a .eml file in a folder.
 */
package fr.ralrario.sispea.stubs;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.mail.MovingMessage;
import com.icegreen.greenmail.user.MessageDeliveryHandler;
import com.icegreen.greenmail.user.UserManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

/**
 * SMTP server keeping every mail received.
 */
public final class SmtpStandIn {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private SmtpStandIn() {
    }

    /**
     * Starts the SMTP server.
     * @param pPort port to listen on, on 127.0.0.1
     * @param pMailDir folder receiving one .eml file per mail
     * @return the running server (getReceivedMessages gives the mails)
     */
    public static GreenMail start(int pPort, final File pMailDir) {
        pMailDir.mkdirs();
        GreenMail lServer = new GreenMail(new ServerSetup(pPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        lServer.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        lServer.start();
        UserManager lUsers = lServer.getUserManager();
        final MessageDeliveryHandler lDeliver = lUsers.getMessageDeliveryHandler();
        lUsers.setMessageDeliveryHandler((pMsg, pTo) -> {
            // delivered once per recipient: the mail is shown at its first recipient only
            if (pTo == pMsg.getToAddresses().get(0)) {
                show(pMsg, pMailDir);
            }
            return lDeliver.handle(pMsg, pTo);
        });
        return lServer;
    }

    /** prints the mail and writes it in the folder */
    private static void show(MovingMessage pMsg, File pMailDir) {
        try {
            MimeMessage lMail = pMsg.getMessage();
            File lFile = new File(pMailDir, "mail-" + System.currentTimeMillis() + "-" + COUNT.incrementAndGet() + ".eml");
            try (OutputStream lOut = new FileOutputStream(lFile)) {
                lMail.writeTo(lOut);
            }
            System.out.println("=== Mail received, written to " + lFile.getAbsolutePath()
                    + "\nFrom: " + Arrays.toString(lMail.getFrom())
                    + "\nTo: " + pMsg.getToAddresses()
                    + "\nSubject: " + lMail.getSubject()
                    + "\n" + text(lMail) + "\n===");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** text of a part: text parts as they are, attachments by name */
    private static String text(Part pPart) throws Exception {
        if (Part.ATTACHMENT.equalsIgnoreCase(pPart.getDisposition())) {
            return "[attachment " + pPart.getFileName() + "]\n";
        }
        if (pPart.isMimeType("multipart/*")) {
            Multipart lMulti = (Multipart) pPart.getContent();
            StringBuilder lRes = new StringBuilder();
            for (int i = 0; i < lMulti.getCount(); i++) {
                lRes.append(text(lMulti.getBodyPart(i)));
            }
            return lRes.toString();
        }
        if (pPart.isMimeType("text/*")) {
            return pPart.getContent() + "\n";
        }
        return "[" + pPart.getContentType() + "]\n";
    }
}
