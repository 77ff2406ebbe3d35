package fr.ralrario.sispea.service.ldap;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.ProfileDto;
import fr.ralrario.sispea.service.user.Role;
import fr.ralrario.sispea.service.user.UserDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.naming.Name;
import javax.naming.directory.DirContext;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.ldap.core.ContextSource;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapEntryIdentification;
import org.springframework.ldap.core.LdapEntryIdentificationContextMapper;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.support.LdapUtils;

/**
 * Access to LDAP containing user data and authentication
 */
public class LDAPService {

    /** Logger */
    private static Logger logger = Logger.getLogger(LDAPService.class);

    /**
     * LDAP access which is also pooled.
     */
    @Autowired
    @Qualifier("pooledLdapContextSource")
    protected ContextSource pooledLdapContextSource;

    /**
     * LDAP access dedicated to authentication
     */
    @Autowired
    @Qualifier("ldapContextSourceTarget")
    protected ContextSource authenticationContextSource;

    /**
     * The LDAP root node for users
     */
    @Value("${sispea.ldap.base}")
    protected String baseDn;

    /**
     * FOR TESTS ONLY
     */
    public ContextSource getPooledLdapContextSourceForTests() {
        // Exposes the pooled source as it is. Callers share it with every template this service
        // builds.
        return pooledLdapContextSource;
    }

    /**
     * The service to authenticate a user againt LDAP.
     * The authentication is done using an LDAP query thar retrieve unique LDAP entry matching the login.
     * If one and only one matching entry is found, then its DN and the password are checked against
     * provided credentials.
     * @param pUserLogin id of user
     * @param pUserPwd password to check
     * @return true if user credentials are validated.
     * @throws SispeaException on unexpected error
     * 
     */
    public boolean authenticateUser(String pUserLogin, String pUserPwd) throws SispeaException {
        boolean authenticated;
        try {
            if (logger.isDebugEnabled()){
                logger.debug("Authenticating user '" + pUserLogin +"' with LDAP");
            }
            // EqualsFilter escapes the login, so characters such as "*" or ")" in it match
            // literally instead of widening the filter.
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("objectclass", "person"));
            filter.and(new EqualsFilter("uid", pUserLogin));
            // This local name hides the baseDn field. The search base here is only the node
            // "ou=public people", resolved against the base configured on the pooled context
            // source.
            DistinguishedName baseDn = new DistinguishedName();
            baseDn.add("ou", "public people");
            // authenticate turns every failure it meets into false, so this catch only sees errors
            // raised while building the filter or the base.
            authenticated = authenticate(baseDn, filter.toString(), pUserLogin, pUserPwd);
        } catch (Exception e) {
            logger.error("Error authenticating user '" + pUserLogin +"'");
            // Unlike a rejected login, an error here is thrown rather than returned as false.
            throw new SispeaException("fr.ralrario.sispea.service.user.LDAPService.errors.authError", e);
        }
        return authenticated;
    }

    /**
     * A query on provided filter is done on LDAP base node.
     * If one and only one matching entry is found, then its DN and the password are checked.
     * @param base LDAP base node
     * @param filter LDAP query
     * @param pLogin id of the user
     * @param password password to check
     * @return true if user credentials are validated.
     */
    private boolean authenticate(Name base, String filter, String pLogin, String password) {
        // Starts false, so every path that does not pass the DN check below returns false.
        boolean authenticated = false;
        try {
            //first query to get unique entry matching provided credentials. No password involved
            LdapTemplate ldapTemplate = getPooledLdapAccess();
            // The search uses the pooled connection and no password. It only locates the entry
            // whose DN is then used to bind.
            List result = ldapTemplate.search(base, filter, new LdapEntryIdentificationContextMapper());
            // Zero matches and several matches are both refused. Binding with one of several DNs
            // could authenticate the wrong person.
            if (result.size() == 1) {
                LdapEntryIdentification entryIdentification = (LdapEntryIdentification) result.get(0);

                // Check the password by building an authenticated context using the dn retreived AND the password.
                // if no error while building context, then it is ok.
                // performed on LDAP used for authentication
                DirContext ctx = null;
                try {
                    // The bind with the found DN and the given password is the actual credential
                    // check. The authentication source throws if the directory rejects them, and
                    // that lands in the catch below.
                    if (password == null || password.length() == 0) {
                        throw new SispeaException("Empty password refused for entry with DN '" + entryIdentification.getAbsoluteDn() + "'");
                    }
                    ctx = authenticationContextSource.getContext(entryIdentification.getAbsoluteDn().toString(), password);
                    
                    // test should be redundant, but it is an added security to check that data are consistent:
                    // compute expected DN with the login and check if it matches what has been found.
                    LDAPUser lLDAPUser =  new LDAPUser(getPooledLdapAccess(), baseDn);
                    
                    // build DN for pUserLogin
                    Name lTestDn = lLDAPUser.buildUserDn(pLogin, true);
                    
                    // Plain string comparison. The DN built from the login must match the found DN
                    // character for character, so a difference in case or spacing alone gives
                    // false even after a successful bind.
                    if (lTestDn.toString().equals(entryIdentification.getAbsoluteDn().toString())){
                        authenticated = true;
                    }

                } catch (Exception e) {
                    // Logged, then rethrown as SispeaException, which the outer catch turns into
                    // false.
                    String msg = "Authentication failed for entry with DN '" + entryIdentification.getAbsoluteDn() + "'";
                    logger.error(msg, e);
                    throw new SispeaException(msg, e);
                } finally {
                    // Closes the bound context on every path. A null ctx, left when getContext
                    // threw, is accepted.
                    LdapUtils.closeContext(ctx);
                }
            } else {
                // The count is logged to tell a missing login from a duplicated one. The exception
                // only serves to reach the outer catch.
                String msg = "Unable to find unique entry matching in authentication; base: '" + base + "'; filter: '" + filter + "'. Found " + result.size() + " matching entries";
                logger.error(msg);
                throw new SispeaException(msg);
            }
        } catch (SispeaException se){
            // Expected refusals (no unique entry, bad password, DN mismatch) end here already
            // logged, and are reported as false rather than thrown.
            authenticated=false;
        } catch (Exception e) {
            // Anything else is logged with base and filter and also yields false. This includes a
            // failure to build the pooled template.
            logger.error("Unexpected error authenticating user: base: '" + base + "' filter: '" + filter + "'", e);
            authenticated=false;
        }
        return authenticated;
    }

    /**
     * List users subscribed to the given profile.
     * @param pRole user's role to match
     * @return List<ProfileDto> user's profile
     * @throws SispeaException Pooling LDAP access not available
     */
    public List<ProfileDto> readProfile(Role pRole) throws SispeaException {
        LdapTemplate lTemplate = getPooledLdapAccess();
        LDAPProfile ldapProfile = new LDAPProfile(lTemplate, baseDn);
        // Profiles are looked up by the role's name. The query itself is done by LDAPProfile under
        // baseDn.
        return ldapProfile.findGenericProfile(pRole.getName());
    }

    /**
     * Retreive data of a user according to the given login.
     * @param pUserLogin identifier of the user in LDAP: match to attribute "uid"
     * @param pWithProfile profile loading flag (profiles are not loaded)
     * @param pMustExist true if the user must exist in LDAP, else exception
     * @return a user object carrying data retrieved from LDAP. Null if not found, corrupted user on error
     * @throws SispeaException Unable to create connexion to LDAP
     */
    public UserDto readUser(String pUserLogin, boolean pWithProfile, boolean pMustExist) throws SispeaException {
        // Argument order differs: findUser takes pMustExist before pWithProfile.
        return findUser(pUserLogin, pMustExist, pWithProfile);
    }

    /**
     * Same as {@link #readUser} but allows the user to be either corrupted (containing error report)
     * or valid: when user is not found, it is not an error: return value is 'clean'.
     * @param pUserLogin identifier of the user in LDAP: match to attribute "uid"
     * @param pWithProfile profile loading flag (profiles are not loaded)
     * @return a user object carrying data retrieved from LDAP. Null if not found, corrupted user on error
     * @throws SispeaException Unable to create connexion to LDAP
     */
    public UserDto searchUser(String pUserLogin, boolean pWithProfile) throws SispeaException {
        // pMustExist is false, so an unknown login gives null rather than a corrupted user.
        return findUser(pUserLogin, false, pWithProfile);
    }
    
    /**
     * Same as {@link #readUser(java.lang.String, boolean, boolean)} but allows the user to be either corrupted (containing error report)
     * or valid: when user is not found, it is not an error: return value is 'clean'.
     * @param pUserLogin identifier of the user in LDAP: match to attribute "uid"
     * @param pMustExist true if an exception is to be raised when user does not exists
     * @param pWithProfile profile loading flag (profiles are not loaded)
     * @return the user found, null if not found, or a corrupted user carrying the error message
     * @throws SispeaException unexpected error while reading LDAP
     */
    protected UserDto findUser(String pUserLogin, boolean pMustExist, boolean pWithProfile) throws SispeaException {
        UserDto lRes;
        try{
            if (logger.isDebugEnabled()){
                logger.debug("Searching for user '" + pUserLogin +"' in LDAP");
            }
            LdapTemplate lTemplate = getPooledLdapAccess();
            LDAPUser lLDAPUser =  new LDAPUser(lTemplate, baseDn);
            // pWithProfile is not passed on. Profiles are never loaded here, whatever the flag.
            lRes = lLDAPUser.find(pUserLogin, pMustExist, false);
        } catch (SispeaException lEx){
            // this exception can be raised as an error report about the user
            // => return as a corrupted user
            lRes = new UserDto();
            // Any SispeaException from the lookup becomes a corrupted user carrying the message
            // instead of an exception. This includes an unknown login when pMustExist is true, and
            // a failure to build the template. Only other exceptions are thrown.
            lRes.setCorrupted(true);
            lRes.setCorruptionMessage(lEx.getMessage());
        } catch (Exception e) {
            throw new SispeaException("fr.ralrario.sispea.service.user.LDAPService.errors.readError", e);
        }
        return lRes;
    }

    /**
     * List all users defined in LDAP.
     * @return a list of all user data
     * @throws SispeaException Unable to create connexion to LDAP or error while reading users
     */
    public List<UserDto> findUsers() throws SispeaException {
         try{
            if (logger.isDebugEnabled()){
                logger.debug("finding users from ldap");
            }
            LdapTemplate lTemplate = getPooledLdapAccess();
            LDAPUser lLDAPUser =  new LDAPUser(lTemplate, baseDn);
            // Every failure, including a SispeaException from building the template, is wrapped
            // again under the read error key.
            return lLDAPUser.findUsers();
        } catch (Exception lExp) {
            throw new SispeaException("fr.ralrario.sispea.service.user.LDAPService.errors.readError", lExp);
        }
    }
    
    /**
     * List all users defined in LDAP with the given email.
     * @param pEmailAdress email to match
     * @return a list of matching user data
     * @throws SispeaException Unable to create connexion to LDAP or error while reading users
     */
    public List<UserDto> findUsers(String pEmailAdress) throws SispeaException {
        try{
            if (logger.isDebugEnabled()){
                logger.debug("finding users from email from ldap");
            }
            LdapTemplate lTemplate = getPooledLdapAccess();
            LDAPUser lLDAPUser =  new LDAPUser(lTemplate, baseDn);
            // An unknown email gives an empty list, not null.
            return lLDAPUser.findUsers(pEmailAdress);
        } catch (Exception lExp) {
            throw new SispeaException("fr.ralrario.sispea.service.user.LDAPService.errors.readError", lExp);
        }
     }

    /**
     * Update several users. See {@link #updateUser(fr.ralrario.sispea.service.user.UserDto)}.
     * @param pUsers list of users to update
     * @return list of updated users
     * @throws SispeaException  Unable to create connexion to LDAP
     */
    public Collection<UserDto> updateUsers(Collection<UserDto> pUsers) throws SispeaException{
        // Users are saved one by one with no rollback. The first failure stops the loop, and users
        // already saved stay saved.
        for (UserDto lUser : pUsers){
            updateUser(lUser);
        }
        // The same collection instance is returned, not a copy.
        return pUsers;
    }
    
    /**
     * Store data of the given user, according to its identifier (unique uid attribute).
     * If the user already exists (according to its identifier), then it is updated.
     * @param pUserToUpdate user data to store (using its uid has unique indentifier)
     * @return the whole user data
     * @throws SispeaException Unable to create connexion to LDAP, or user not usual in LDAP
     */
    public UserDto updateUser(UserDto pUserToUpdate) throws SispeaException {
        try {
            if (logger.isDebugEnabled()){
                logger.debug("Updating user \"" + pUserToUpdate.getLogin() + "\" in LDAP");
            }
            LdapTemplate lTemplate = getPooledLdapAccess();
            LDAPUser lLDAPUser =  new LDAPUser(lTemplate, baseDn);
            // saveUser creates the entry, or updates it when it already exists.
            return lLDAPUser.saveUser(pUserToUpdate);
         } catch (Exception e) {
            logger.error("Error updating user \"" + pUserToUpdate.getLogin() + "\" in LDAP", e);
            throw new SispeaException("fr.ralrario.sispea.service.user.LDAPService.errors.updateError", e);
        }
    }

    /**
     * Delete several users from LDAP according to their identifier (uid)
     * @param pUsers collection of users to delete
     * @throws SispeaException Unable to create connexion to LDAP
     */
    public void deleteUsers(Collection<UserDto> pUsers) throws SispeaException {
        // builds a list of uid from users
         List<String> lLogins = new ArrayList<String>();
         for (UserDto lUser : pUsers){
            // A user with a null login adds a null entry. Nothing filters it out here.
            lLogins.add(lUser.getLogin());
         }
        deleteUsersFromLogins(lLogins);
    }
    
    /**
     * Delete several users from LDAP according to their identifier (uid)
     * @param pUsersLogin collection of users login to delete
     * @throws SispeaException Unable to create connexion to LDAP or error while deleting
     */
    public void deleteUsersFromLogins(Collection<String> pUsersLogin) throws SispeaException {
         try {
            // An empty collection returns without creating a template or touching LDAP.
            if (pUsersLogin.size()>0){
                LdapTemplate lTemplate = getPooledLdapAccess();
                LDAPUser lLDAPUser =  new LDAPUser(lTemplate, baseDn);
                for (String lLogin : pUsersLogin){
                    if (logger.isDebugEnabled()){
                        logger.debug("Deleting user \"" + lLogin + "\" from LDAP");
                    }
                    // Deletion stops at the first failing login. Earlier deletions are not undone.
                    lLDAPUser.deleteUser(lLogin);
                }
            }
         } catch (Exception lExp) {
            throw new SispeaException("fr.ralrario.sispea.service.user.LDAPService.errors.deleteError", lExp);
        }
    }

    /**
     * Retrieve a LDAP access, which is pooled
     * @return a template on the pooled context source
     * @throws SispeaException unable to build the template
     */
    private LdapTemplate getPooledLdapAccess() throws SispeaException {
        try{
            if (logger.isDebugEnabled()){
                logger.debug("Building LDAP template with pooled context source");
            }
            // A new template is built per call. Connection reuse comes from the pooled context
            // source, not from the template.
            return new LdapTemplate(pooledLdapContextSource);
        }catch (Exception e){
            throw new SispeaException("fr.ralrario.sispea.service.user.LDAPService.errors.getLdapUserAccess", e);
        }
    }
}
