package fr.ralrario.sispea.service.ldap;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.UserDto;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

public class UserAttributesMapper extends SispeaAttributesMapper {

     @Override
     public UserDto mapFromAttributes(Attributes pAttrs) throws NamingException {
         UserDto lUser = new UserDto();
         lUser.setLogin(getParam("uid", pAttrs, ""));
         // save oldlogin
         lUser.setOldLogin(lUser.getLogin());
         
         // Both passwords stay null, so mapToAttributes writes no userPassword unless a new one is
         // set later.
         lUser.setPassWord(null); //don't set the LDAP encrypted password in oldpassword
         lUser.setOldPassWord(null);

         lUser.setFirstName(getParam("givenName", pAttrs, ""));
         lUser.setName(getParam("sn", pAttrs, ""));
         lUser.setEmail(getParam("mail", pAttrs, ""));
         //old email
         lUser.setOldEmail(lUser.getEmail());

         // Type, territory and the two flags are not read from LDAP. They always start null or
         // false here.
         lUser.setType(null);
         lUser.setOldType(lUser.getType());        

         lUser.setTerritory(null);

         lUser.setMandatable(false);
         lUser.setLocalAdmin(false);

          return lUser;
    }

     /**
      * Inverse operation of {@link #mapFromAttributes(javax.naming.directory.Attributes)}.
      * Build an LDAP representation of a utilisateur delivered in the pUser as Java object attributes.
      * The procedure checks whether the login and the e-mail are correct or not. If not then an Exception
      * is raised.
      * @param pUser Java object to insert in the LDAP database
      */
     public Attributes mapToAttributes(UserDto pUser) throws SispeaException {
        // Login and e-mail must be non-null and non-empty. A value made only of spaces is
        // accepted.
        if (pUser.getLogin() == null) {
            throw new SispeaException("Login mandatory: null found");
        } else if (pUser.getLogin().length() == 0){
            throw new SispeaException("Login mandatory: empty login");
        }
        if (pUser.getEmail() == null) {
            throw new SispeaException("E-mail mandatory: null found");
        } else if (pUser.getEmail().length() == 0){
            throw new SispeaException("E-mail mandatory: empty e-mail found");
        }

        Attributes attrs = new BasicAttributes();
        // These object classes only take effect when the entry is created. Updates skip them.
        BasicAttribute ocattr = new BasicAttribute("objectclass");
        ocattr.add("top");
        ocattr.add("person");
        ocattr.add("inetOrgPerson");
        ocattr.add("organizationalPerson");
        attrs.put(ocattr);

        //technical identifier for user
        attrs.put("uid", pUser.getLogin());

        // The password is written only when set and different from the old one, and it is stored
        // as given.
        if (pUser.getPassWord() != null && !pUser.getPassWord().equals(pUser.getOldPassWord()) ) {
            attrs.put("userPassword", pUser.getPassWord());
        }

        // CommonName (cn) is mandatory but not necessarly used: use login in this case
        String commonName = pUser.getCommonName();
        // Only null falls back to the login. An empty common name is stored as it is.
        if (commonName == null)
            commonName = pUser.getLogin();
        attrs.put("cn", commonName);

        // first name is optional but if present, it should not be empty
        if (pUser.getFirstName() != null && pUser.getFirstName().length() != 0){
            attrs.put("givenName", pUser.getFirstName());
        }

        // Name is mandatory in LDAP. Use login if not defined
        if (pUser.getName() != null && pUser.getName().length() != 0){
            attrs.put("sn", pUser.getName());
        } else {
            attrs.put("sn", pUser.getLogin());
        }
        attrs.put("mail", pUser.getEmail() );

        return attrs;
     }
 
}
