/*
 * Stand-in for the user directory (LDAP server, the sign-in service): an UnboundID in-memory
 * directory on 127.0.0.1, seeded from sispea.ldif, taking the bind DN and password of sispea.conf.
 */
package fr.ralrario.sispea.stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.net.InetAddress;

/**
 * In-memory LDAP directory holding people, profiles and roles.
 */
public final class LdapStandIn {

    /** base of the tree (sispea.ldap.base) */
    public static final String BASE_DN = "dc=eaufrance,dc=fr";
    /** DN the application binds with (sispea.ldap.userDn) */
    public static final String BIND_DN = "cn=LDAP-Administrator, ou=profiles, dc=eaufrance, dc=fr";
    /** password the application binds with (sispea.ldap.password) */
    public static final String BIND_PASSWORD = "admin";

    private LdapStandIn() {
    }

    /**
     * Starts the directory, loaded from sispea.ldif.
     * @param pPort port to listen on, on 127.0.0.1
     * @return the running server
     * @throws Exception on start or load error
     */
    public static InMemoryDirectoryServer start(int pPort) throws Exception {
        InMemoryDirectoryServerConfig lConfig = new InMemoryDirectoryServerConfig(BASE_DN);
        // no schema checking: the project's own classes (profile, role) and attributes load as they are
        lConfig.setSchema(null);
        lConfig.addAdditionalBindCredentials(BIND_DN, BIND_PASSWORD);
        lConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("LDAP",
                InetAddress.getByName("127.0.0.1"), pPort, null));
        InMemoryDirectoryServer lServer = new InMemoryDirectoryServer(lConfig);
        lServer.importFromLDIF(true, new LDIFReader(LdapStandIn.class.getResourceAsStream("/sispea.ldif")));
        lServer.startListening();
        return lServer;
    }
}
