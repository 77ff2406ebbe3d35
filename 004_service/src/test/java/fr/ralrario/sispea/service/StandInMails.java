package fr.ralrario.sispea.service;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Reads the mails received by the SMTP stand-in, which writes each one as a .eml file in its folder (property
 * stubs.mails.dir, else target/mails of the project root, as scripts/test.sh starts it).
 */
public final class StandInMails {

    private StandInMails() {
    }

    /**
     * Text of the mails written since a time, sent to an address, whose subject holds a text: subject, body, and
     * the entries of their zipped attachments (name and content); waits a few seconds for a first one.
     */
    public static String text(long pSince, String pTo, String pSubjectPart) throws Exception {
        File lDir = new File(System.getProperty("stubs.mails.dir", "../target/mails"));
        StringBuilder lRes = new StringBuilder();
        for (int i = 0; i < 50 && lRes.length() == 0; i++) {
            File[] lFiles = lDir.listFiles();
            Arrays.sort(lFiles);
            for (File lFile : lFiles) {
                if (lFile.lastModified() >= pSince - 1000) {
                    MimeMessage lMail;
                    try (InputStream lIn = new FileInputStream(lFile)) {
                        lMail = new MimeMessage(null, lIn);
                        if (InternetAddress.toString(lMail.getRecipients(RecipientType.TO)).contains(pTo)
                                && lMail.getSubject().contains(pSubjectPart)) {
                            lRes.append(lMail.getSubject()).append('\n').append(text(lMail));
                        }
                    }
                }
            }
            if (lRes.length() == 0) {
                Thread.sleep(100);
            }
        }
        return lRes.toString();
    }

    private static String text(Part pPart) throws Exception {
        StringBuilder lRes = new StringBuilder();
        if (pPart.getFileName() != null) {
            lRes.append(pPart.getFileName()).append('\n');
            ZipInputStream lZip = new ZipInputStream(pPart.getInputStream());
            for (ZipEntry lEntry = lZip.getNextEntry(); lEntry != null; lEntry = lZip.getNextEntry()) {
                ByteArrayOutputStream lOut = new ByteArrayOutputStream();
                for (int lByte = lZip.read(); lByte >= 0; lByte = lZip.read()) {
                    lOut.write(lByte);
                }
                lRes.append(lEntry.getName()).append('\n').append(lOut.toString("ISO-8859-1"));
            }
        } else if (pPart.isMimeType("multipart/*")) {
            Multipart lMulti = (Multipart) pPart.getContent();
            for (int i = 0; i < lMulti.getCount(); i++) {
                lRes.append(text(lMulti.getBodyPart(i)));
            }
        } else if (pPart.isMimeType("text/*")) {
            lRes.append(pPart.getContent()).append('\n');
        }
        return lRes.toString();
    }
}
