package fr.ralrario.sispea.service.ldap;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.UserDto;

import java.util.List;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.apache.log4j.Logger;
import org.springframework.ldap.NameAlreadyBoundException;
import org.springframework.ldap.NameNotFoundException;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapOperations;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;

/**
 * Wrapper to manage access to LDAP node containing users
 *
 */
public class LDAPUser extends fr.ralrario.sispea.service.ldap.LDAPObject {

    /** Logger */
    private static Logger logger_ = Logger.getLogger(LDAPUser.class);

    public LDAPUser(LdapOperations pLdap, String pBaseDn) {
        super(pLdap, pBaseDn);
    }

    /**
     * Looks for an LDAP user entry matching the login.
     * @param pLogin login of the user, matching attribute "uid" in LDAP
     * @param pMustExist true if an exception must be raised when the user is not found
     * @param pLoadProfile true to instanciate user's profile(s)
     * @return a poplulated UserDto based on the LDAP entry data. Null if not found
     * @throws SispeaException 
     */
    public UserDto find(String pLogin, boolean pMustExist, boolean pLoadProfile) throws SispeaException {
        Name dn=null;
        try {
            if (logger_.isDebugEnabled()){
                logger_.debug("Looking for user '" + pLogin +"' in LDAP: mustExist="+pMustExist+", loadProfile="+pLoadProfile);
            }
            // build DN for pLogin
            dn = buildUserDn(pLogin, false);

            UserDto foundUser;
            // the exception to catch is when the name (dn) is not found in LDAP
            try{
                // pLoadProfile is only logged. The mapper never loads profiles.
                foundUser = (UserDto) ldapTemplate_.lookup(dn, new UserAttributesMapper());
            }catch (NameNotFoundException e){
                if (pMustExist){
                    logger_.error("Cannot find user '" + pLogin +"' in LDAP with dn=" + dn);
                    // Rethrown so the outer catch wraps it into a SispeaException without logging
                    // it a second time.
                    throw e;                    
                } else {
                    if (logger_.isDebugEnabled()){
                        logger_.debug("Cannot find user '" + pLogin +"' in LDAP with dn=" + dn);
                    }
                    // Not found is only an error when pMustExist is true. Otherwise null is
                    // returned.
                    foundUser=null;
                }
            }
            return foundUser;
        }catch (NameNotFoundException e){
            throw new SispeaException("fr.ralrario.sispea.service.user.LDAPUser.errors.findError", e);
        }catch (Exception e) {
            logger_.error("Unexpected error while looking for user '" + pLogin +"' in LDAP with dn="+dn, e);
            throw new SispeaException("fr.ralrario.sispea.service.user.LDAPUser.errors.findError", e);
        }
    }

    /**
     * Returns all users defined in LDAP
     * @return List of users
     * @throws SispeaException
     */
    public List<UserDto> findUsers() throws SispeaException {
        if (logger_.isDebugEnabled()){
                logger_.debug("finding ldap users");
            }
        DistinguishedName lPeopleDN = new DistinguishedName();
        // The search base is the relative node "ou=public people". An entry must carry both object
        // classes to be returned.
        lPeopleDN.add("ou", "public people");
        //filter to retrieve only users with class "person" and class "organizationalPerson"
        AndFilter andFilter = new AndFilter();
        andFilter.and(new EqualsFilter("objectclass", "person"));
        andFilter.and(new EqualsFilter("objectclass", "organizationalPerson"));
        // EqualsFilter escapes its values. No match gives an empty list.
        List<UserDto> lUsers = ldapTemplate_.search(lPeopleDN.toString(),andFilter.encode(), new UserAttributesMapper());
        return lUsers;
    }
    
    /**
     * Returns all users defined in LDAP with the given email
     * @param pEmailAdress email to match
     * @return List of users
     * @throws SispeaException
     */
    public List<UserDto> findUsers(String pEmailAdress) throws SispeaException {
        if (logger_.isDebugEnabled()){
                logger_.debug("finding ldap users from email");
            }
        DistinguishedName lPeopleDN = new DistinguishedName();
        lPeopleDN.add("ou", "public people");
        //filter to retrieve only users with class "person" and class "organizationalPerson"
        AndFilter andFilter = new AndFilter();
        andFilter.and(new EqualsFilter("objectclass", "person"));
        andFilter.and(new EqualsFilter("objectclass", "organizationalPerson"));
        // Several users may share one address, so a list is returned rather than a single user.
        andFilter.and(new EqualsFilter("mail", pEmailAdress));
        List<UserDto> lUsers = ldapTemplate_.search(lPeopleDN.toString(),andFilter.encode(), new UserAttributesMapper());
        return lUsers;
    }

    /**
     * Create or update a user object in LDAP.
     * @param pUser user to create or update
     * @return user data been saved. Cannot be null.
     */
    public UserDto saveUser(UserDto pUser) throws SispeaException {
        try {
            if (logger_.isDebugEnabled()){
                logger_.debug("Saving LDAP user: " + pUser.getLogin());
            }
            // build DN for pLogin
            Name lDn = buildUserDn(pUser.getLogin(), false);
            UserAttributesMapper lUserMapper = new UserAttributesMapper();
            try{
                // Creation is tried first. An existing entry raises NameAlreadyBoundException and
                // is updated in place instead.
                ldapTemplate_.bind(lDn, null, lUserMapper.mapToAttributes(pUser));
            } catch (NameAlreadyBoundException lEx){
                 updateUserAttributes(pUser, lDn);
            }
            // If the login has changed, then we remove the entry with the old login, once the new
            // one is written
            if (pUser.getOldLogin() != null &&
                pUser.getOldLogin().trim().length() > 0 &&
                !pUser.getLogin().equals(pUser.getOldLogin())) {
                deleteUser(pUser.getOldLogin());
            }
            return pUser;
        } catch (SispeaException e) {
            throw new SispeaException("fr.ralrario.sispea.service.user.LDAPUser.errors.saveError", e);
        }
    }
    
    /**
     * Update the attributes of an existing LDAP user entry, except its object classes.
     * @param pUser user to update
     * @param pUserDn user LDAP Dn
     * @return user data been saved. Cannot be null.
     * @throws SispeaException 
     */
    private UserDto updateUserAttributes(UserDto pUser, Name pUserDn)throws SispeaException{
        try{
            DirContextOperations lContext  = ldapTemplate_.lookupContext(pUserDn);

            UserAttributesMapper lUserMapper = new UserAttributesMapper();
            
            Attributes lAttributes = lUserMapper.mapToAttributes(pUser);
           
            //Modification des attributes
            NamingEnumeration<String> lKeys = lAttributes.getIDs();
            while(lKeys.hasMoreElements()){
                String lKey = lKeys.nextElement();
                // Object classes stay as they are on the existing entry. All other mapped
                // attributes are overwritten.
                if(!lKey.equals("objectclass")){
                    // Only the first value of each attribute is written, which covers the
                    // single-valued attributes the mapper builds.
                    String lValue = (String) lAttributes.get(lKey).get();
                    // Attributes the mapper left out keep their current LDAP value and are never
                    // removed. Examples are an empty first name or an unchanged password.
                    lContext.setAttributeValue(lKey, lValue);
                }
            }
            // Only the values changed on the context are sent to the directory.
            this.ldapTemplate_.modifyAttributes(lContext);
            return pUser;
        }catch(NamingException e){
            throw new SispeaException("fr.ralrario.sispea.service.user.LDAPUser.errors.saveError", e);
        }
    }
    
    

    /**
     * Delete the LDAP user with provided login
     * @throws SispeaException
     */
    public void deleteUser(String pLogin) throws SispeaException {
        try {
            if (logger_.isDebugEnabled()){
                logger_.debug("Deleting LDAP user: " + pLogin);
            }
            // build DN for pLogin
            Name lDn = buildUserDn(pLogin, false);
            // Only a SispeaException from building the DN is wrapped. Errors from unbind propagate
            // as Spring LDAP exceptions.
            ldapTemplate_.unbind(lDn);
        } catch (SispeaException e) {
            throw new SispeaException("fr.ralrario.sispea.service.user.LDAPUser.errors.deleteError", e);
        }
    }
}
