/*
 * Runs the user actions on the users of try-users.sql under different logins and checks the
 * results, the messages, the stored users through IUserService and the mails sent. The helpers
 * logIn, create and move each fill the request and run one action. delete removes a created user
 * from the directory and the database and is called in finally, so no test leaves a new user
 * behind. Created logins end with the start time, so each run uses fresh logins and mails are
 * looked for from that time on. The right rules are also checked directly through checkUserRight.
 */
package fr.ralrario.sispea.struts.user.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.ralrario.sispea.service.ldap.LDAPService;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.service.user.UserType;
import fr.ralrario.sispea.struts.AbstractActionTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Users, refusing a mandate and the selection of several territories, on the rows of try-users.sql.
 */
public class UserActionsTest extends AbstractActionTest {

    @Autowired
    private IUserService userService;

    @Autowired
    private TerritoryService territoryService;

    @Autowired
    private LDAPService ldapService;

    @Autowired
    private DataSource dataSource;

    /**
     * Set when the test instance is built; JUnit 4 builds one instance per test method, so each
     * test has its own start time.
     */
    private final long start = System.currentTimeMillis();

    @Test
    public void anAdministratorCreatesAUserWhoIsInTheDirectoryAndTheDatabaseAndGetsTheCreationMail() throws Exception {
        String lLogin = "created" + start;
        logInAsAdmin();
        // The short create makes a Collectivity user on territory 120, which the reads below
        // confirm.
        assertEquals("success", create(lLogin, lLogin + "@essai.fr"));
        try {
            UserDto lUser = userService.readUser(lLogin);
            assertEquals(lLogin + "@essai.fr", lUser.getEmail());
            assertEquals(UserType.Collectivity, lUser.getType());
            assertEquals(Integer.valueOf(120), lUser.getTerritory().getId());
            // The creation mail goes to the new address and contains the login.
            assertTrue(mailReceived(start, "To: " + lLogin + "@essai.fr", lLogin));
        } finally {
            // Runs even when an assertion fails, so the login does not stay in the directory or
            // the database.
            delete(lLogin);
        }
    }

    @Test
    public void aDelegateeIsCreatedWithTheTerritoryFieldLeftEmpty() throws Exception {
        String lLogin = "delegatee" + start;
        logInAsAdmin();
        try {
            // an address with capitals
            assertEquals("success", create(lLogin, "Jean.Dupont@Essai.fr", "Delegatee", ""));
            assertNull(userService.readUser(lLogin).getTerritory());
        } finally {
            delete(lLogin);
        }
    }

    @Test
    public void aLoginTakenOrAnEmptyLoginIsRefusedWithItsMessage() throws Exception {
        logInAsAdmin();
        // "colluser" already exists in the test data, so the login is refused.
        assertEquals("input", create("colluser", "autre@essai.fr"));
        assertEquals("Cet identifiant existe d\u00e9j\u00e0", action.getActionErrors().iterator().next());
        // Clears the request so the second create starts from nothing; create sets every field
        // again anyway.
        request.removeAllParameters();
        assertEquals("input", create("", "autre@essai.fr"));
        assertEquals("L'identifiant est obligatoire", action.getActionErrors().iterator().next());
    }

    @Test
    public void cancellingShowsTheUserAsSentAndSavesNothing() throws Exception {
        logInAsAdmin();
        request.setParameter("user.login", "colluser");
        request.setParameter("user.name", "Autre");
        // Cancelling returns the user as sent, named "Autre", while the stored user keeps the name
        // "Essai".
        assertEquals("success", run("/cancelEditUser.action"));
        assertEquals("Autre", ((CancelEditUserAction) action).getUser().getName());
        assertEquals("Essai", userService.readUser("colluser").getName());
    }

    @Test
    public void theUserIsMovedToAnotherTerritoryUnlessItIsOutsideTheLocalAdministratorsOne() throws Exception {
        logInAsAdmin();
        // The administrator moves colluser to 111 and then back to 120, so the later check again
        // starts from 120.
        assertEquals("success", move("colluser", "111"));
        assertEquals(Integer.valueOf(111), userService.readUser("colluser").getTerritory().getId());
        assertEquals(Integer.valueOf(111), ((UpdateUserTerritoryAction) action).getUser().getTerritory().getId());
        assertEquals("success", move("colluser", "120"));

        // logIn clears the session, so the administrator's login does not carry over.
        logIn("localmanager");
        // Territory 101 is outside the local manager's rights: "input" with a message, and
        // colluser stays on 120.
        assertEquals("input", move("colluser", "101"));
        assertEquals("Vous n'avez pas de droit sur ce territoire", action.getActionErrors().iterator().next());
        assertEquals(Integer.valueOf(120), userService.readUser("colluser").getTerritory().getId());
    }

    @Test
    public void aUserWithoutTheEditUserRightIsRefused() throws Exception {
        logIn("colluser");
        // colluser lacks EditUser, so both create and move give "error"; the message checked is
        // the one from the last run, the move.
        assertEquals("error", create("refused" + start, "refused@essai.fr"));
        assertEquals("error", move("colluser", "111"));
        assertEquals("Vous n'avez pas les droits n\u00e9cessaires pour acc\u00e9der \u00e0 cette page",
                action.getActionErrors().iterator().next());
        // The refused create stored nothing.
        assertFalse(userService.userExists("refused" + start));
    }

    @Test
    public void rightsComeFromTheTypeThenTheRolesAndOnASpeaFromTheMandates() throws Exception {
        TerritoryDto lSpea = territoryService.readTerritory(130);
        // A null user, as for a visitor, has Visit on SPEA 130 but not EditUser.
        assertTrue(userService.checkUserRight(null, Right.Visit, lSpea, null));
        assertFalse(userService.checkUserRight(null, Right.EditUser, (TerritoryDto) null, null));
        // EditUser comes from the user and not from a territory: the local manager has it,
        // colluser does not.
        assertTrue(userService.checkUserRight(userService.readUser("localmanager"), Right.EditUser, (TerritoryDto) null, null));
        assertFalse(userService.checkUserRight(userService.readUser("colluser"), Right.EditUser, (TerritoryDto) null, null));
        // the mandated delegatee edits and publishes the SPEA of its mandator, but gets no right that isn't transitive
        UserDto lMandated = userService.readUser("mandated");
        // Without a territory the mandated user cannot edit; on SPEA 130 it can edit and publish
        // but not mandate in turn.
        assertFalse(userService.checkUserRight(lMandated, Right.Edit, (TerritoryDto) null, null));
        assertTrue(userService.checkUserRight(lMandated, Right.Edit, lSpea, null));
        assertTrue(userService.checkUserRight(lMandated, Right.Publish, lSpea, null));
        assertFalse(userService.checkUserRight(lMandated, Right.Mandate, lSpea, null));
    }

    @Test
    public void theMandatedUserSeesTheMandateAndRefusingItMailsTheMandator() throws Exception {
        logIn("mandated");
        // The SPEA id and the mandator's login together identify the mandate.
        request.setParameter("speaId", "130");
        request.setParameter("mandatorLogin", "mandator");
        assertEquals("success", run("/showRefuseMandate.action"));
        assertEquals("Eau potable Essai", ((ShowRefuseMandateAction) action).getMandate().getSpea().getName());
        request.setParameter("comment", "refus" + start);
        assertEquals("success", run("/refuseMandate.action"));
        // The refusal mail goes to the mandator and carries the comment.
        assertTrue(mailReceived(start, "To: mandator@localhost", "refus" + start));
    }

    @Test
    public void aMandateGivenToSomeoneElseIsNotShown() throws Exception {
        logIn("localmanager");
        request.setParameter("speaId", "130");
        request.setParameter("mandatorLogin", "mandator");
        // The local manager is not the one mandated, so the page answers "input" with a missing
        // parameter message.
        assertEquals("input", run("/showRefuseMandate.action"));
        assertEquals("Param\u00e8tre manquant", action.getActionErrors().iterator().next());
    }

    @Test
    public void territoriesFoundByTypeAreChosenAndKeptInTheSelection() throws Exception {
        logIn("localmanager");
        request.setParameter("searchType", "Municipality");
        // Searching by type Municipality returns at least municipalities 110, 111 and 112.
        assertEquals("success", run("/showUserSelectionMultiple.action"));
        assertTrue(ids(((ShowUserSelectionMultipleAction) action).getResults()).containsAll(Arrays.asList(110, 111, 112)));
        request.removeAllParameters();
        // Several values under one parameter name; the selected territories come back as the
        // selections.
        request.setParameter("territoryIds", new String[] { "110", "112" });
        assertEquals("success", run("/showUserSelectionMultiple.action"));
        assertTrue(ids(((ShowUserSelectionMultipleAction) action).getSelections()).containsAll(Arrays.asList(110, 112)));
    }

    @Test
    public void aVisitorHasNoSelections() throws Exception {
        // A visitor gets "error" and the access message.
        assertEquals("error", run("/showUserSelectionMultiple.action"));
        assertEquals("Vous n'avez pas les droits n\u00e9cessaires pour acc\u00e9der \u00e0 cette page",
                action.getActionErrors().iterator().next());
    }

    /**
     * Logs in with the password equal to the login, as in the test data; the session is cleared
     * first so the previous user is gone, and the parameters afterwards so the login fields reach
     * no later run.
     */
    private void logIn(String pLogin) throws Exception {
        session.clear();
        request.setParameter("login", pLogin);
        request.setParameter("password", pLogin);
        run("/login.action");
        request.removeAllParameters();
    }

    private String create(String pLogin, String pEmail) throws Exception {
        return create(pLogin, pEmail, "Collectivity", "120");
    }

    /**
     * Sets every field of the new user, always as permanent, and runs the creation.
     */
    private String create(String pLogin, String pEmail, String pType, String pTerritoryId) throws Exception {
        request.setParameter("user.login", pLogin);
        request.setParameter("user.name", "Essai");
        request.setParameter("user.email", pEmail);
        request.setParameter("user.type", pType);
        request.setParameter("user.territory.id", pTerritoryId);
        request.setParameter("user.permanent", "true");
        return run("/createUser.action");
    }

    /** Removes the user from the directory and the database. */
    private void delete(String pLogin) throws Exception {
        // Removes the login from the directory first, then its row in sispea.person.
        ldapService.deleteUsersFromLogins(Collections.singletonList(pLogin));
        new JdbcTemplate(dataSource).update("delete from sispea.person where login_person = ?", pLogin);
    }

    private String move(String pLogin, String pTerritoryId) throws Exception {
        request.setParameter("user.login", pLogin);
        request.setParameter("territoryId", pTerritoryId);
        return run("/updateUserTerritory.action");
    }

    /**
     * Collects the ids in list order, so the tests can check them with containsAll.
     */
    private static List<Integer> ids(List<TerritoryDto> pTerritories) {
        List<Integer> lRes = new ArrayList<Integer>();
        for (TerritoryDto lTerritory : pTerritories) {
            lRes.add(lTerritory.getId());
        }
        return lRes;
    }
}
