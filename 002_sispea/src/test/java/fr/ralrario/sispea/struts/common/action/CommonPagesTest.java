/*
 * Runs the common pages through the shared action harness and checks each result code, the
 * messages and what the action leaves behind: the keep-alive, the contact form, the forgotten
 * password, the personal space and the sandbox. The contact test first fetches the captcha image,
 * which makes the captcha service store a challenge under the session id. It then reads the
 * expected answer from the service's private store by reflection and submits it with the form.
 * Within a test the same request is used for every run, so a parameter stays set until it is
 * overwritten.
 */
package fr.ralrario.sispea.struts.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.octo.captcha.service.captchastore.CaptchaStore;
import com.octo.captcha.service.image.ImageCaptchaService;

import fr.ralrario.sispea.struts.AbstractActionTest;


import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Keep-alive, contact, forgotten password, personal space and sandbox.
 */
public class CommonPagesTest extends AbstractActionTest {

    /**
     * Service whose internal "store" field holds the challenge the image shows, keyed by the
     * session id.
     */
    @Autowired
    private ImageCaptchaService imageCaptchaService;

    @Test
    public void stayAliveAnswers() throws Exception {
        assertEquals("success", run("/stayAlive.action"));
    }

    @Test
    public void aVisitorSendsTheContactFormWithTheCaptchaOfTheImage() throws Exception {
        long lStart = System.currentTimeMillis();
        // "none" means the action writes the PNG to the response itself instead of rendering a
        // view; this call also registers the challenge that the store lookup below finds.
        assertEquals("none", getActionProxy("/captchaImage.action").execute());
        assertEquals("image/png", response.getContentType());
        assertTrue(response.getContentAsByteArray().length > 0);
        // the answer of the challenge that the image shows, read from the service's store
        Object lCaptcha = ((CaptchaStore) ReflectionTestUtils.getField(imageCaptchaService, "store")).getCaptcha(request.getSession().getId());
        // The start time makes the message unique, so the mail checked is the one sent by this run
        // and not by an earlier one.
        String lToken = "Essai " + lStart;
        fillContactForm(lToken, (String) ReflectionTestUtils.getField(lCaptcha, "response"));
        assertEquals("success", run("/contact.action"));
        assertEquals("Votre message a \u00e9t\u00e9 envoy\u00e9", action.getActionMessages().iterator().next());
        // The mail is looked for from the start time on, with both the webmaster recipient line
        // and the token.
        assertTrue(mailReceived(lStart, "To: webmaster@localhost", lToken));
    }

    @Test
    public void aMissingFieldAndAWrongCaptchaAreRefused() throws Exception {
        // The image is fetched so that a challenge exists for the session; the answer "wrong" is
        // then checked against it and fails.
        getActionProxy("/captchaImage.action").execute();
        fillContactForm("Essai", "wrong");
        // Replaces the city that fillContactForm set, since setting a parameter again overwrites
        // its earlier value.
        request.setParameter("contactInfo.city", "");
        assertEquals("input", run("/contact.action"));
        // The error is keyed "contact.city" even though the submitted field is "contactInfo.city".
        assertEquals("[Ce champ est obligatoire]", action.getFieldErrors().get("contact.city").toString());
        assertEquals("[Le code recopi\u00e9 est incorrect]", action.getFieldErrors().get("captchaResponse").toString());
        // Exactly two errors: every other field filled by fillContactForm passes validation.
        assertEquals(2, action.getFieldErrors().size());
    }

    @Test
    public void aForgottenPasswordSendsTheAccountsOfTheAddress() throws Exception {
        long lStart = System.currentTimeMillis();
        request.setParameter("email", "admin@localhost");
        assertEquals("success", run("/forgottenPassword.action"));
        // The subject is a MIME encoded word in UTF-8 Q encoding, so the accented subject is
        // matched by its encoded prefix; the body lists the account of the address as an HTML list
        // item.
        assertTrue(mailReceived(lStart, "Subject: =?UTF-8?Q?Mot_de_passe_oubli", "<li>admin (Tous)</li>"));

        // Same request, only the address changes: an address with no account gives "input" and an
        // action error.
        request.setParameter("email", "nobody@localhost");
        assertEquals("input", run("/forgottenPassword.action"));
        assertEquals("Aucun compte n'est li\u00e9 \u00e0 cette adresse", action.getActionErrors().iterator().next());
    }

    @Test
    public void thePersonalSpaceShowsTheUserLoggedIn() throws Exception {
        // Before any login the personal space gives "input".
        assertEquals("input", run("/showPersonalSpace.action"));
        logInAsAdmin();
        assertEquals("success", run("/showPersonalSpace.action"));
        assertEquals("admin", action.getCurrentUser().getLogin());
    }

    @Test
    public void theSandboxGreetsTheNameAndListsTheExercises() throws Exception {
        // no name given yet: no greeting
        assertEquals("success", run("/showTestNCS.action"));
        assertNull(((ShowTestNCSAction) action).getName());
        request.setParameter("name", "Dupont");
        assertEquals("success", run("/showTestNCS.action"));
        // The action puts "Monsieur" in front of the given name.
        assertEquals("Monsieur Dupont", ((ShowTestNCSAction) action).getName());
        assertFalse(((ShowTestNCSAction) action).getExercises().isEmpty());
    }

    /**
     * Fills every field of the contact form with fixed test values; callers can override one field
     * afterwards by setting it again.
     */
    private void fillContactForm(String pMessage, String pCaptchaResponse) {
        request.setParameter("submitValue", "Envoyer");
        request.setParameter("contactSenderTypeId", "4");
        request.setParameter("contactInfo.name", "Dupont");
        request.setParameter("contactInfo.firstName", "Jean");
        request.setParameter("contactInfo.email", "jean.dupont@example.org");
        request.setParameter("contactInfo.zipCode", "99100");
        request.setParameter("contactInfo.city", "Alpha");
        request.setParameter("contactInfo.message", pMessage);
        request.setParameter("captchaResponse", pCaptchaResponse);
    }
}
