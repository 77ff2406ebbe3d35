/*
 * Builds a ProfileDto from one LDAP profile entry: the name from "cn", members from the "uid" part
 * of each "profileMember" DN, roles from "roleName" values. Naming errors while reading either
 * list are swallowed, so a partly filled profile is still returned.
 */
package fr.ralrario.sispea.service.ldap;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.ProfileDto;

import java.util.Collection;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.springframework.ldap.core.DistinguishedName;

public class ProfileAttributesMapper extends SispeaAttributesMapper {

    @Override
    public ProfileDto mapFromAttributes(Attributes pAttrs) throws NamingException {
        ProfileDto lProfile = new ProfileDto();

        lProfile.setName(getParam("cn", pAttrs, ""));

        // get the list of users associated to the profile
        try{
            Collection<String> lMembersDn = SispeaAttributesMapper.getParams("profileMember", pAttrs);
            for(String lUserDn : lMembersDn){
                DistinguishedName lDn = new DistinguishedName();
                // The member value is parsed as a whole DN so getValue("uid") can pick out its uid
                // component; members added before a failure are kept.
                lDn.add(lUserDn);
                lProfile.addMember(lDn.getValue("uid"));
            }
        } catch(NamingException e){
            //do nothing instead of raising an exception
        }
        // Roles are read in a separate try so that a failure while reading members does not stop
        // roles from loading.
        try{
            Collection<String>lRolesDn = SispeaAttributesMapper.getParams("roleName", pAttrs);
            for(String lRole : lRolesDn){
                lProfile.addRole(lRole);
            }
        } catch(SispeaException e){
            // ignore and continue
        } catch(NamingException e) {
            //do nothing instead of raising an exception
        }
        return lProfile;
    }
}
