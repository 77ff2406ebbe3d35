package fr.ralrario.sispea.service.ldap;

import fr.ralrario.sispea.SispeaException;

import javax.naming.Name;

import org.apache.log4j.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapOperations;

/**
 * basic class to manage objects in an LDAP server
 */
public class LDAPObject {

	/** static logger */
    private static Logger logger_ = Logger.getLogger(LDAPObject.class);

    /** LDAP template used to do operations on LDAP server */
    protected LdapOperations ldapTemplate_ = null;
    /**
     * Kept as a string and parsed only when addBaseDN builds a full DN, so a malformed base
     * surfaces there as SispeaException.
     */
    protected String baseDn_ = null;

    /**
     * constructor
     * @param pLdap
     * @param pBaseDn
     */
    public LDAPObject(final LdapOperations pLdap, final String pBaseDn) {
        this.ldapTemplate_ = pLdap;
        this.baseDn_ = pBaseDn;
    }

    /**
     * build users'dns
     * @param pLogin login
     * @param pFull true if the full dn should be built
     * @return full dn
     * @throws SispeaException
     */
    public Name buildUserDn(final String pLogin, final boolean pFull) throws SispeaException {

    	// Components are appended most specific last, giving "uid=<login>,ou=public people",
    	// followed by the base DN when pFull is true.
    	DistinguishedName lDn = new DistinguishedName();
    	lDn.add(LDAPConstants.KEY_OU, LDAPConstants.VALUE_OU_SISPEA_USERS);
    	lDn.add(LDAPConstants.KEY_LOGIN, pLogin);
    	if (pFull) {
    		lDn = this.addBaseDN(lDn);
    	}
    	if (logger_.isDebugEnabled()) {
    		logger_.debug("User DN : " + lDn.toString());
    	}
    	return lDn;
    }

    /**
     * build a full distinguished name, adding base dn of tree
     * @param pDn dn
     * @return full dn
     * @throws SispeaException
     */
    protected DistinguishedName addBaseDN(final Name pDn) throws SispeaException {
    	try {
    		// Parsed again on every call. Appending pDn after the base components makes it the
    		// most specific part of the result.
    		DistinguishedName baseDn = new DistinguishedName(this.baseDn_);
    		baseDn.addAll(pDn);
            return baseDn;
        } catch (Exception e) {
        		// Any parse error in the base DN is logged together with both DNs and wrapped, so
        		// callers only see SispeaException.
        		logger_.error("Error while adding dn=\"" + pDn + "\" to base dn=\"" + this.baseDn_ + "\"");
        		throw new SispeaException(e);
        }
    }

}
