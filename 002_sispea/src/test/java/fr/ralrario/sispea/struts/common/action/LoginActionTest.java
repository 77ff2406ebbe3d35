/*
 * Checks the login pages: the menu that session initialisation builds for a visitor, the menu and
 * current user after the administrator logs in, and the refusal of a wrong password with its
 * message. Menu entries are checked by their message keys.
 */
package fr.ralrario.sispea.struts.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.ralrario.sispea.struts.AbstractActionTest;

import org.junit.Test;

public class LoginActionTest extends AbstractActionTest {

    /**
     * Message key of the administration menu title, hidden for a visitor and visible to the
     * administrator.
     */
    private static final String ADMINISTRATION = "fr.ralrario.sispea.common.menu.title.administration";

    @Test
    public void homeBuildsTheMenuOfAVisitor() throws Exception {
        // Builds the session menu without any login, as a visitor sees it.
        assertEquals("success", run("/initSession.action"));
        assertTrue(action.getSispeaSession().getMenu().isVisible("fr.ralrario.sispea.common.menu.title.personalSpace"));
        assertFalse(action.getSispeaSession().getMenu().isVisible(ADMINISTRATION));
    }

    @Test
    public void theAdministratorLogsInAndSeesTheAdministration() throws Exception {
        logInAsAdmin();
        assertEquals("admin", action.getCurrentUser().getLogin());
        assertTrue(action.getSispeaSession().getMenu().isVisible(ADMINISTRATION));
        assertTrue(action.getSispeaSession().getMenu().isVisible("fr.ralrario.sispea.common.menu.title.changeExercise"));
    }

    @Test
    public void aWrongPasswordComesBackToTheFormWithTheMessage() throws Exception {
        request.setParameter("login", "admin");
        request.setParameter("password", "wrong");
        assertEquals("input", run("/login.action"));
        // A failed login leaves no current user in the session.
        assertNull(action.getCurrentUser());
        assertEquals("Identifiant ou mot de passe incorrect", action.getActionErrors().iterator().next());
    }
}
