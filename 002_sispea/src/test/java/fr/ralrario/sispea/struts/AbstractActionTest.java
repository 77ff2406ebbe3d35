package fr.ralrario.sispea.struts;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import com.opensymphony.xwork2.ActionProxy;

/**
 * Runs actions through struts.xml and the program's Spring context, against the database and stand-ins that
 * scripts/test.sh starts.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:applicationContext-persistence.xml", "classpath:applicationContext-service.xml",
        "classpath:applicationContext-web.xml" })
public abstract class AbstractActionTest extends StrutsSpringJUnit4TestCase<AbstractSispeaAction> {

    /** The action last run. */
    protected AbstractSispeaAction action;

    /** Runs the action of the URI with the request's parameters, in the session kept between calls. */
    protected String run(String pUri) throws Exception {
        ActionProxy lProxy = getActionProxy(pUri);
        lProxy.getInvocation().getInvocationContext().setSession(session);
        // the locale the site runs in (struts.locale), which the proxy made here doesn't take
        lProxy.getInvocation().getInvocationContext().setLocale(java.util.Locale.FRENCH);
        action = (AbstractSispeaAction) lProxy.getAction();
        return lProxy.execute();
    }

    protected java.util.Map<String, Object> session = new java.util.HashMap<String, Object>();

    /** Logs the administrator of the LDAP stand-in in. */
    protected void logInAsAdmin() throws Exception {
        request.setParameter("login", "admin");
        request.setParameter("password", "admin");
        run("/login.action");
        request.removeAllParameters();
    }

    /**
     * Whether the SMTP stand-in (its folder: stubs.mails.dir, ../target/mails as scripts/test.sh starts it) received,
     * since pSince, a mail holding every text (soft line breaks removed); waits a few seconds for it.
     */
    protected boolean mailReceived(long pSince, String... pTexts) throws Exception {
        File lDir = new File(System.getProperty("stubs.mails.dir", "../target/mails"));
        for (int i = 0; i < 50; i++) {
            File[] lFiles = lDir.listFiles();
            for (File lFile : lFiles == null ? new File[0] : lFiles) {
                if (lFile.lastModified() >= pSince - 1000) {
                    String lMail = new String(Files.readAllBytes(lFile.toPath()), StandardCharsets.UTF_8).replaceAll("=\r?\n", "");
                    boolean lAll = true;
                    for (String lText : pTexts) {
                        lAll &= lMail.contains(lText);
                    }
                    if (lAll) {
                        return true;
                    }
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
