package fr.ralrario.sispea.service.user;

import fr.ralrario.sispea.SispeaException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Profil d'un user.
 * Correspondant à la table 'profile' dans la base de
 * données
 *
 */
public class ProfileDto implements Serializable {

    /**
     * Changing this value makes previously serialized profiles fail to deserialize.
     */
    private static final long serialVersionUID = 4766499052781253239L;

    /**
     * Name of profile (must be unique).
     */
    protected String name_ = null;

    /**
     * Collection d'objets unique.
     */
    protected Collection<String> members_ = new ArrayList<String>();

    /**
     * Collection d'objets unique.
     */
    protected Collection<Role> roles_ = new ArrayList<Role>();



    /**
     * Affectation membre au profile.
     * @param pLogin logon du membre à ajouter
     * @return membre ou null si déjà existant
     */
    public String addMember( final String pLogin ) {
    	String lRes = null;

    	// setMembers(null) can leave this null. Re-creating it here lets addMember still work
    	// after that.
    	if ( ( members_ == null ) ) {
    		members_ = new ArrayList<String>();
    	}

    	// The duplicate check is a linear search. For a null login the result is null whether it
    	// was just added or already present.
    	if ( !members_.contains( pLogin ) ) {
    		members_.add( pLogin );
    		lRes = pLogin;
    	}

    	return lRes;
    }

    /**
     * Affectation rôle au profile.
     * @param pRoleName nom du rôle a ajouter
     * @return rôle correspondant au nom
     * @throws SispeaException
     */
    public Role addRole( final String pRoleName ) throws SispeaException {

    	if ( roles_ == null ) {
    		roles_ = new ArrayList<Role>();
    	}

    	Role lRes = Role.parse( pRoleName );
    	// Duplicates are skipped according to Role equality. Unlike addMember, the role is
    	// returned even when it was already present.
    	if ( ! roles_.contains( lRes ) ) {
    		roles_.add( lRes );
    	}

    	return lRes;
    }

    /**
     * Accessor.
     * @return name
     */
    public String getName() {
        return name_;
    }

    /**
     * Accessor.
     * @param pName name a écrire
     */
    public void setName( final String pName ) {
        name_ = pName;
    }

    /**
     * Accessor.
     * @return roles
     */
    public Collection<Role> getRoles() {
        return roles_;
    }

    /**
     * Accessor.
     * @param pRoles roles a écrire
     */
    protected void setRoles( final Collection<Role> pRoles ) {
        roles_ = pRoles;
    }

    /**
     * Accessor.
     * @return members
     */
    public Collection<String> getMembers() {
        // Returns the live collection, so adding to it directly bypasses the duplicate check in
        // addMember.
        return members_;
    }

    /**
     * Accessor.
     * @param pMembers members a écrire
     */
    public void setMembers( final Collection<String> pMembers ) {
        members_ = pMembers;
    }
}
