package fr.ralrario.sispea.service.ldap;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.ProfileDto;

import java.util.List;

import javax.naming.Name;

import org.apache.log4j.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapOperations;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.filter.OrFilter;

/**
 * utilitaries to access to SISPEA's profiles from LDAP server
 */
public class LDAPProfile extends LDAPRights {

	/** static logger */
    private static Logger logger_ = Logger.getLogger(LDAPProfile.class);

	/**
	 * constructor
	 * @param pLdap LDAP template
	 * @param pBaseDn base dn of the ldap
	 */
    public LDAPProfile(final LdapOperations pLdap, final String pBaseDn) {
        super(pLdap,pBaseDn);
    }

    /**
     * get profiles associated to a given profile or group of profiles
     * @param pProfile
     * @return profiles associated to a given profile or group of profiles
     * @throws SispeaException
     */
    protected List<ProfileDto> findGenericProfile(final String pProfile) throws SispeaException {
        if (logger_.isDebugEnabled()) {
            logger_.debug("finding users profiles");
        }
        // filtres
        Name lProfilesDN = this.buildDn(null);
        AndFilter andFilter = new AndFilter();

        // Matches entries of class profile whose cn equals pProfile; EqualsFilter escapes special
        // characters in the value.
        andFilter.and(new EqualsFilter(LDAPConstants.KEY_OBJECT_CLASS, LDAPConstants.VALUE_PROFILE_CLASS));
        OrFilter orFilterProfiles = new OrFilter();
        orFilterProfiles.or(new EqualsFilter(LDAPConstants.KEY_PROFILE_NAME, pProfile));
        andFilter.and(orFilterProfiles);

        // Each matching entry goes through ProfileAttributesMapper; no match gives an empty list.
        return ldapTemplate_.search(lProfilesDN.toString(), andFilter.encode(), new ProfileAttributesMapper());
    }

    /**
     * build a dn for a profile
     * @param pProfile name of the profile
     * @return dn of the profile
     * @throws SispeaException
     */
    private Name buildDn(final String pProfile) throws SispeaException {
    	// A null profile gives only the ou=profiles container, which is how findGenericProfile
    	// gets its search base; otherwise it gives "cn=<profile>,ou=profiles".
    	DistinguishedName dn = new DistinguishedName();
    	dn.add(LDAPConstants.KEY_OU, LDAPConstants.VALUE_OU_SISPEA_PROFILES);
        if (pProfile != null) {
        	dn.add(LDAPConstants.KEY_PROFILE_NAME, pProfile);
        }
        return dn;
    }

}
