/*
 * Base for the Spring LDAP attribute mappers: subclasses build their object in mapFromAttributes
 * using these helpers. getParams gathers every value of one attribute, while the getParam
 * overloads read the first value and fall back to the caller's default on any failure; the type of
 * the default picks the overload.
 */
package fr.ralrario.sispea.service.ldap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.springframework.ldap.core.AttributesMapper;

public abstract class SispeaAttributesMapper implements AttributesMapper {

    protected static final String LDAP_DATE_FORMAT ="dd/MM/yyyy";

    @Override
    public abstract Object mapFromAttributes(Attributes pAttrs) throws NamingException;

    
    /**
     * Returns an empty list, not null, when the attribute is absent.
     */
    public static Collection<String> getParams(String pKeyName, Attributes pAttrs) throws NamingException{
        ArrayList<String> lRes = new ArrayList<String>();
        Attribute lAttr = pAttrs.get(pKeyName);
        if (lAttr !=null) {
            NamingEnumeration enumeration = lAttr.getAll();
            // As Attribute was a String, the returned NamingEnumeration is a list of Strings.
            // the cast is a bit dangerous but all the rest of the code ensures that only Strings
            // are stored in attributes
            while (enumeration.hasMoreElements()) {
                lRes.add((String)enumeration.nextElement());
            }
        }
        return lRes;
    }

    protected String getParam(String pKeyName, Attributes pAttrs, String pDefaultValue){
        String lRes;
        try{
            // A missing attribute makes get(pKeyName) null and an empty one fails on get(0); both
            // fall back to the default.
            lRes = pAttrs.get(pKeyName).get(0).toString();
        } catch (Exception lEx){
            lRes = pDefaultValue;
        }
        return lRes;
    }

    protected Boolean getParam(String pKeyName, Attributes pAttrs, Boolean pDefaultValue){
        Boolean lRes;
        try{
            // parseBoolean gives true only for "true" in any case, so "yes" gives false; the
            // default applies only when the value cannot be read.
            lRes = Boolean.parseBoolean(pAttrs.get(pKeyName).get(0).toString());
        } catch (Exception lEx){
            lRes = pDefaultValue;
        }
        return lRes;
    }

    protected Date getParam(String pKeyName, Attributes pAttrs, Date pDefaultValue){
        Date lRes;
        try{
            // A missing attribute yields "" here, so the parse fails and the default is returned;
            // a new SimpleDateFormat per call keeps that non thread-safe class unshared.
            String lStrDate = getParam(pKeyName, pAttrs, "");
            SimpleDateFormat lDateFormat = new SimpleDateFormat(LDAP_DATE_FORMAT);

            lRes = lDateFormat.parse(lStrDate);
        } catch (Exception lEx){
            lRes = pDefaultValue;
        }
        return lRes;
    }
}
