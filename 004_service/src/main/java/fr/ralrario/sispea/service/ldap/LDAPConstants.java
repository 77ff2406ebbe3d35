package fr.ralrario.sispea.service.ldap;

/**
 * list of constants used with LDAP, related to the LDAP meta data model
 */
public final class LDAPConstants {

    // ---------------
    // SCHEMA CONSTANTS
    // ---------------
   /** top object class, contained by all ldap objects */
    public static final String KEY_TOP_CLASS             = "top";

    // ------------------
    // generic attributes
    // ------------------
    /** key used to access to an objet class */
    public static final String KEY_OBJECT_CLASS          = "objectclass";
    /** ou could be People or profiles */
    public static final String KEY_OU                    = "ou";
    /** o could be an organization, a collectivity */
    public static final String KEY_O                     = "o";
    /** description */
    public static final String KEY_DESCRIPTION           = "description";
    /**
     * This is the RDN attribute for users: buildUserDn places it directly below ou=public people.
     * It holds the same "uid" as KEY_USER_LOGIN. KEY_PROFILE_NAME, KEY_ROLE_NAME and
     * KEY_USER_COMMON_NAME also share "cn". Changing one of these constants alone makes DNs and
     * filters built with it differ from code that uses its twin.
     */
    public static final String KEY_LOGIN                 = "uid";

    /** profile's name */
    public static final String KEY_PROFILE_NAME          = "cn";
    /** role's name */
    public static final String KEY_ROLE_NAME             = "cn";
    /** members of a profile based on their users login */
    public static final String KEY_PROFILE_MEMBERS       = "profileMember";
    /** roles associated to a profile */
    public static final String KEY_PROFILE_ROLES         = "roleName";

    /** proper rights associated to a role, only rights not comuted based on the rights of its children */
    public static final String KEY_ROLE_RIGHTS           = "droits";

    // ----------------
    // user attributes
    // ----------------
    /** user's login */
    public static final String KEY_USER_LOGIN            = "uid";
    /** user's password */
    public static final String KEY_USER_PWD              = "userPassword";
    /** user's first name */
    public static final String KEY_USER_FIRSTNAME        = "givenName";
    /** user's name */
    public static final String KEY_USER_NAME             = "sn";
    /** user's full name */
    public static final String KEY_USER_COMMON_NAME      = "cn";
    /** user's mail address */
    public static final String KEY_USER_MAIL             = "mail";

    // --------------
    // object classes
    // --------------
    /** person object class */
    public static final String VALUE_PERSON_CLASS              = "person";
    /** organization person object class */
    public static final String VALUE_ORG_PERSON_CLASS          = "organizationalPerson";
    /** inet person object class */
    public static final String VALUE_INET_PERSON_CLASS         = "inetOrgPerson";
    /** profile object class */
    public static final String VALUE_PROFILE_CLASS       = "profile";
    /** ROLE object class */
    public static final String VALUE_ROLE_CLASS          = "role";

    // --------------------
    // organization's units
    // --------------------
    /** ou to contain loose people (not linked to a collectivity) */
    public static final String VALUE_OU_SISPEA_TERRITORIES      = "partenaires";

    // ---------------------
    // People's organization
    // ---------------------
    /** ou to manage users (inetOrgPerson) */
   public static final String VALUE_OU_SISPEA_USERS           = "public people";
    /** ou to manage profiles (profile) */
   public static final String VALUE_OU_SISPEA_PROFILES        = "profiles";
    /** ou to manage roles (role object class) */
   public static final String VALUE_OU_SISPEA_ROLES           = "roles";

    // ---------------------
    // collectivities's organization
    // ---------------------
    /** o for collectivities */
   public static final String VALUE_O_SISPEA_COLLECTIVITY     = "collectivites";
    /** o for spea */
   public static final String VALUE_O_SISPEA_SPEA             = "SPEA";
    /** o for ddaf */
   public static final String VALUE_O_SISPEA_DDAF             = "DDAF";
    /** o for delegataire */
   public static final String VALUE_O_SISPEA_DELEGATEE        = "delegataire";

    // -------------------
    // profiles data model
    // -------------------
    /** profile name of permanent users */
    public static final String VALUE_PROFILE_NAME_PERMANENT        = "SISPEA-Permanent";
    /** profile name of local administrators */
    public static final String VALUE_PROFILE_NAME_LOCALADMIN       = "SISPEA-LocalAdmin";
    /** profile name of mandatable users */
    public static final String VALUE_PROFILE_NAME_MANDATABLE       = "SISPEA-Mandatable";
    /** profile name of collectivities */
    public static final String VALUE_PROFILE_NAME_COLLECTIVITY     = "SISPEA-Collectivité";
    /** profile name of SPEA */
    public static final String VALUE_PROFILE_NAME_SPEA             = "SISPEA-SPEA";
    /** profile name of SPEA delegataires */
    public static final String VALUE_PROFILE_NAME_DELEGATEE        = "SISPEA-Délégataire";
     /** profile name of institutional users */
    public static final String VALUE_PROFILE_NAME_INSTITUTIONAL    = "SISPEA-Institutionnel";
     /** profile name of ddaf agents */
    public static final String VALUE_PROFILE_NAME_DDAF             = "SISPEA-DDAF";
     /** profile name used to administrate global SISPEA settings */
    public static final String VALUE_PROFILE_NAME_ADMIN            = "SISPEA-Administrateur";

    /**
     * private constructor
     */
    private LDAPConstants() {
        // do nothing
    }

}
