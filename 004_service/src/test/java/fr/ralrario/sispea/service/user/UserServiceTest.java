/*
 * Checks user management across the directory and the database through IUserService and
 * LDAPService. One test creates two users, checks sign-in with the generated password and changes
 * rights in bulk. It then has one user mandate the other on SPEA 5130 and deletes both, reading
 * each mail sent with StandInMails.text. The other test checks the rights checkUserRight grants by
 * user type and territory, and that readMandate rejects a call with no id.
 */
package fr.ralrario.sispea.service.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.StandInMails;
import fr.ralrario.sispea.service.ldap.LDAPService;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Users, profiles and mandates in the LDAP stand-in and the database; the rights these rest on.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:applicationContext-persistence.xml", "classpath:applicationContext-service.xml" })
public class UserServiceTest {

    @Autowired
    protected IUserService userService;
    @Autowired
    protected LDAPService ldapService;
    @Autowired
    protected TerritoryService territoryService;

    // Builds a user from the territory's defaults, fills in login, mail and names, and saves it
    // through updateUser as the given admin. The returned DTO carries the password that the
    // creation mail quotes and that sign-in accepts.
    private UserDto create(String pLogin, int pTerritoryId, UserDto pAdmin) throws Exception {
        UserDto lUser = userService.createUser(territoryService.readTerritory(pTerritoryId));
        lUser.setLogin(pLogin);
        lUser.setEmail(pLogin + "@localhost");
        lUser.setFirstName("Essai");
        lUser.setName(pLogin);
        return userService.updateUser(lUser, true, false, false, "fr", pAdmin, false, false);
    }

    @Test
    public void createsMandatesAndDeletesUsers() throws Exception {
        long lStart = System.currentTimeMillis();
        // The suffix keeps the last eight digits of the start time, e.g. 1234567890123 gives
        // 67890123, so logins differ between runs yet stay short.
        String lSuffix = Long.toString(lStart % 100000000L);
        UserDto lAdmin = userService.readUser("admin");
        UserDto lMandator = create("mandator" + lSuffix, 5130, lAdmin);
        UserDto lMandated = create("mandated" + lSuffix, 120, lAdmin);
        String lMail = StandInMails.text(lStart, lMandator.getEmail(), "Eau potable Calcul : Cr\u00e9ation de votre compte");
        // The creation mail must quote the password the returned DTO holds. That exact password
        // must sign in, and a changed one must not.
        assertTrue(lMail, lMail.contains("Mot de passe : " + lMandator.getPassWord()));
        assertTrue(userService.authenticateUser(lMandator.getLogin(), lMandator.getPassWord()));
        assertFalse(userService.authenticateUser(lMandator.getLogin(), "x" + lMandator.getPassWord()));

        UserDto lRead = userService.readUser(lMandated.getLogin());
        // A user created on territory 120 must read back as a Collectivity user of that territory,
        // with the mail it was saved with.
        assertEquals(UserType.Collectivity, lRead.getType());
        assertEquals(Integer.valueOf(120), lRead.getTerritory().getId());
        assertEquals(lMandated.getEmail(), lRead.getEmail());
        // a new login that cannot be written keeps the entry under the old one
        UserDto lRenamed = userService.readUser(lMandated.getLogin());
        lRenamed.setLogin(lMandated.getLogin() + "b");
        lRenamed.setEmail("");
        try {
            ldapService.updateUser(lRenamed);
            fail("an e-mail is mandatory");
        } catch (SispeaException e) {
            // After the failed update, the entry must still be found under the old login with its
            // old mail.
            assertEquals(lMandated.getEmail(), ldapService.readUser(lMandated.getLogin(), false, false).getEmail());
        }
        List<String> lLogins = Collections.singletonList(lMandated.getLogin());
        List<String> lNone = Collections.emptyList();
        // The mandated login is given in the first two login lists and the other four lists are
        // empty. Afterwards the user must be mandatable and editor but not checker, and the rights
        // mail must list saisie as granted.
        userService.updateUsers(lAdmin, Arrays.asList(lRead), lLogins, lLogins, lNone, lNone, lNone, lNone, "fr");
        lRead = userService.readUser(lMandated.getLogin());
        assertTrue(lRead.getMandatable() && lRead.getEditor() && !lRead.getChecker());
        lMail = StandInMails.text(lStart, lMandated.getEmail(), "Modification de vos droits");
        assertTrue(lMail, lMail.contains("<li>saisie : vous ont \u00e9t\u00e9 accord\u00e9s</li>"));
        // The Admin profile read from the directory must list admin among its members.
        assertTrue(ldapService.readProfile(Role.Admin).get(0).getMembers().contains("admin"));

        TerritoryDto lSpea = territoryService.readTerritory(5130);
        // Before the mandate, the user on territory 120 has no Edit right on SPEA 5130. After the
        // mandate it gains Edit but not Manage, and deleting the mandate by its ids takes Edit
        // away again.
        assertFalse(userService.checkUserRight(lRead, Right.Edit, lSpea, null));
        userService.mandate(lMandated.getLogin(), 5130, lMandator.getLogin());
        MandateDto lMandate = userService.readMandate(lMandated.getLogin(), 5130, lMandator.getLogin());
        assertEquals(lMandator.getLogin(), lMandate.getMandator().getLogin());
        assertTrue(userService.checkUserRight(lRead, Right.Edit, lSpea, null));
        assertFalse(userService.checkUserRight(lRead, Right.Manage, lSpea, null));
        // The mandate notice goes to the mandated user's mail and must name the SPEA's service.
        userService.notifyUserMandated(lMandator, lMandate, "fr");
        lMail = StandInMails.text(lStart, lMandated.getEmail(), "Eau potable Calcul : Vous avez \u00e9t\u00e9 mandat\u00e9");
        assertTrue(lMail, lMail.contains("pour le service Eau potable Calcul"));
        userService.deleteMandate(lMandate.getIds());
        assertFalse(userService.checkUserRight(lRead, Right.Edit, lSpea, null));

        // After both deletions, userExists must be false for the mandator and usersExistsinDb
        // false for the mandated user. The deletion mail must say the administrator removed the
        // account.
        userService.deleteUser(lAdmin, lMandated.getLogin(), "fr");
        userService.deleteUser(lAdmin, lMandator.getLogin(), "fr");
        assertFalse(userService.userExists(lMandator.getLogin()));
        assertFalse(userService.usersExistsinDb(lMandated.getLogin()));
        lMail = StandInMails.text(lStart, lMandated.getEmail(), "Suppression de votre compte");
        assertTrue(lMail, lMail.contains("Votre compte a &eacute;t&eacute; supprim&eacute; par l'administrateur."));
    }

    @Test
    public void rightsFollowTypeAndTerritory() throws Exception {
        TerritoryDto lSpea = territoryService.readTerritory(5130);
        TerritoryDto lOtherSpea = territoryService.readTerritory(130);
        // With no user, Visit is granted on SPEA 5130 but View is not.
        assertTrue(userService.checkUserRight(null, Right.Visit, lSpea, null));
        assertFalse(userService.checkUserRight(null, Right.View, lSpea, null));
        assertTrue(userService.checkUserRight(userService.readUser("admin"), Right.Edit, lSpea, null));

        UserDto lUser = new UserDto();
        lUser.setLogin("nobody");
        lUser.setType(UserType.Collectivity);
        // A Collectivity user on 5120 may Edit SPEA 5130 but not SPEA 130, and may not EditRef. As
        // a DDT user on 102 it may View SPEA 130 but not Edit it.
        lUser.setTerritory(territoryService.readTerritory(5120));
        assertTrue(userService.checkUserRight(lUser, Right.Edit, lSpea, null));
        assertFalse(userService.checkUserRight(lUser, Right.Edit, lOtherSpea, null));
        assertFalse(userService.checkUserRight(lUser, Right.EditRef, lSpea, null));
        lUser.setType(UserType.DDT);
        lUser.setTerritory(territoryService.readTerritory(102));
        assertTrue(userService.checkUserRight(lUser, Right.View, lOtherSpea, null));
        assertFalse(userService.checkUserRight(lUser, Right.Edit, lOtherSpea, null));

        try {
            // With all three ids null, readMandate must throw, and the exception's message is a
            // message key.
            userService.readMandate(null, null, null);
            fail("a mandate is read by one of its ids at least");
        } catch (SispeaException e) {
            assertEquals("fr.ralrario.sispea.service.users.UsersService.errors.mandateNumber", e.getMessage());
        }
    }
}
