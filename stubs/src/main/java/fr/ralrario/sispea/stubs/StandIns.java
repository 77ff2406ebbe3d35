/*
 * Stand-ins for the servers the application talks to: the user directory (LDAP) and the mail
 * server (SMTP). Settings (system properties): stubs.ldap.port (10389), stubs.smtp.port (3025),
 * stubs.mails.dir (target/mails).
 */
package fr.ralrario.sispea.stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;

/**
 * Starts both stand-ins, from a main or from a test.
 */
public final class StandIns {

    /** running LDAP stand-in */
    public static InMemoryDirectoryServer ldap;
    /** running SMTP stand-in */
    public static GreenMail smtp;

    private StandIns() {
    }

    /**
     * Starts both stand-ins on the ports of the settings.
     * @throws Exception on start error
     */
    public static void start() throws Exception {
        ldap = LdapStandIn.start(Integer.getInteger("stubs.ldap.port", 10389));
        smtp = SmtpStandIn.start(Integer.getInteger("stubs.smtp.port", 3025),
                new File(System.getProperty("stubs.mails.dir", "target/mails")));
    }

    /** Stops both stand-ins. */
    public static void stop() {
        smtp.stop();
        ldap.shutDown(true);
    }

    /**
     * Starts both stand-ins and runs until killed.
     * @param args unused
     * @throws Exception on start error
     */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("LDAP stand-in on ldap://127.0.0.1:" + ldap.getListenPort() + " base " + LdapStandIn.BASE_DN
                + ", bind \"" + LdapStandIn.BIND_DN + "\" / " + LdapStandIn.BIND_PASSWORD);
        System.out.println("SMTP stand-in on 127.0.0.1:" + smtp.getSmtp().getPort() + ", mails written to "
                + new File(System.getProperty("stubs.mails.dir", "target/mails")).getAbsolutePath());
        Thread.currentThread().join();
    }
}
