/*
 * Authenticates a login through the user service and then loads that user's record, turning each
 * failure into a SispeaException with its own message key. checkUser runs its steps in a fixed
 * order: credential check, then database existence check, then read. Each step must succeed before
 * the next runs. updateLastConnectionDate hands a user's date fields back to the user service.
 */
package fr.ralrario.sispea.service.common;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.UserDto;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ldap.CommunicationException;

public class LoginService {

    private static Logger logger =
            Logger.getLogger(LoginService.class);

    /** User service. */
    @Autowired
    protected IUserService userService;

    /**
     * Checks user validity and returns user DTO.
     *
     * @param pUserLogin user login of the user wishing to log in
     * @param pUserPwd user password of the user wishing to log in
     * @return user DTO
     * @throws SispeaException if an error occurs
     */
    public UserDto checkUser(String pUserLogin, String pUserPwd)
            throws SispeaException {
        if (logger.isDebugEnabled()) {
            logger.debug("check user: ");
        }
        boolean lAuth;
        try {
            // A Spring LDAP CommunicationException becomes the connectionError key, so a
            // communication failure is reported apart from wrong credentials; other runtime
            // exceptions pass through unchanged.
            lAuth =
                    this.userService.authenticateUser(pUserLogin,
                            pUserPwd);
        } catch (CommunicationException lEx) {
            if (logger.isInfoEnabled()) {
                logger.info("Authentication failed for login " + pUserLogin, lEx);
            }
            throw new SispeaException(
                    "fr.ralrario.sispea.service.login.errors.connectionError",
                    lEx);
        }
        // Tested before any database lookup, so a rejected password gives authError even for a
        // login missing from the database.
        if (!lAuth) {
            if (logger.isInfoEnabled()) {
                logger.info("Authentication failed for login " + pUserLogin);
            }
            throw new SispeaException(
                    "fr.ralrario.sispea.service.login.errors.authError");
        }
        // A login can pass authentication yet be absent from the database; that case gets
        // dbAuthError, kept distinct from the read failure below.
        if (!this.userService.usersExistsinDb(pUserLogin)) {
            if (logger.isInfoEnabled()) {
                logger
                        .info("User does not exist in DB with login "
                                + pUserLogin);
            }
            throw new SispeaException(
                    "fr.ralrario.sispea.service.login.errors.dbAuthError");
        }
        UserDto lRes =
                this.userService.readUser(pUserLogin);
        // A null from readUser after the existence check passed is reported separately as
        // dbReadError, so the method never returns null.
        if (lRes == null) {
            if (logger.isInfoEnabled()) {
                logger
                        .info("User cannot be read with login "
                                + pUserLogin);
            }
            throw new SispeaException(
                    "fr.ralrario.sispea.service.login.errors.dbReadError");
        }
        return lRes;
    }

    /**
     * User last connection date updating.
     *
     * @param pUser user
     * @throws SispeaException if an error occurs
     */
    public void updateLastConnectionDate(UserDto pUser)
            throws SispeaException {
        // No date is computed here: the permanence flag, validity end date and last connection
        // date are read from pUser as they stand and passed on unchanged.
        userService.updateUserDates(pUser.getLogin(),
                pUser.isPermanent(), pUser.getValidityEndDate(),
                pUser.getLastConnectionDate());
    }

}
