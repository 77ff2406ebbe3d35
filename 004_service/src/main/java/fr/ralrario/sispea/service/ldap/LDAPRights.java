package fr.ralrario.sispea.service.ldap;

import fr.ralrario.sispea.SispeaException;

import javax.naming.Name;

import org.apache.log4j.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapOperations;

/**
 * basic class to manage rights in an LDAP server
 */
public class LDAPRights extends LDAPObject {

	/** static logger */
    private static Logger logger_ = Logger.getLogger(LDAPRights.class);

    /**
     * constructor
     * @param pLdap LDAP template
     * @param pBaseDn LDAP tree BaseDN
     */
    public LDAPRights(final LdapOperations pLdap, final String pBaseDn) {
        super(pLdap, pBaseDn);
    }

    /**
     * build an role's dn
     * @param pRole name of the role
     * @param pFull if the dn should be build completely or just partially
     * @return dn of the role
     * @throws SispeaException
     */
    public Name buildRoleDn(final String pRole, final boolean pFull) throws SispeaException {

        // Gives "cn=<role>,ou=roles", or only the ou=roles container when pRole is null. With
        // pFull set, the base DN is added through addBaseDN.
        DistinguishedName lDn = new DistinguishedName();
        lDn.add(LDAPConstants.KEY_OU, LDAPConstants.VALUE_OU_SISPEA_ROLES);
        if (pRole != null) {
                lDn.add(LDAPConstants.KEY_ROLE_NAME, pRole);
        }
        if (pFull) {
                lDn = this.addBaseDN(lDn);
        }
        if (logger_.isDebugEnabled()) {
            logger_.debug("Role DN: " + lDn.toString());
        }
        return lDn;
    }
}
