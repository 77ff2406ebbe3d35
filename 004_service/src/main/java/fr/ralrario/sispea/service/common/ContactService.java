package fr.ralrario.sispea.service.common;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.notification.SispeaMail;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.UserDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Picks the recipients from the sender type, then builds and sends the contact mail.
 */
public class ContactService {
    /** Logging system. */
    private static Logger logger =
        Logger.getLogger(ContactService.class);

    /** User service. */
    @Autowired
    protected IUserService userService;

    /** Territory service. */
    @Autowired
    protected TerritoryService territoryService;

    
    /** Webmaster mail */
    @Value("${sispea.notification.webmaster}")
    protected String webmasterEmail;
    
    /** Administrator mail */
    @Value("${sispea.notification.admin}")
    protected String administratorEmail;

    
    /**
     * Routing: Municipality goes to DDT users plus the administrator, Institutional to the
     * administrator, and every other id (including 0) to the webmaster.
     */
    public void sendMail(UserDto pModifier, ContactDto pContact, String pLang) throws SispeaException {
        if (logger.isDebugEnabled()) {
            logger.debug("Sending contact mail");
        }

        try {

        // Construct recipients
        List<String> toAddresses = new ArrayList<String>();
        // Municipality
        if (pContact.getContactSenderTypeId() == ContactSenderType.Municipality.getSenderTypeId()) {
            // Sender is not connected: departments come from the zip code, and only territories of
            // type Department lead to DDT users.
            if (pModifier == null) {
                Collection<TerritoryDto> lDepartments =
                        territoryService.readDepartment(pContact.getZipCode());
                for (TerritoryDto department : lDepartments) {
                    if (department.getType() == TerritoryType.Department) {
                        TerritoryDto lDDT =
                                territoryService.readDdtTerritoryFromDepartmentTerritory(department);
                        List<UserDto> lUsersDDT = userService.readUsersDDT(lDDT, null);
                        for (UserDto lUserDDT : lUsersDDT) {
                            // Users without an email are skipped.
                            if (lUserDDT.getEmail() != null) {
                                toAddresses.add(lUserDDT.getEmail());
                            }
                        }
                    }
                }
            } else { // we have a modifier
                // fetch the DDT users of the modifier and send them the message
                Collection<UserDto> ddtLocalAdmins = userService.readUsersDDT(pModifier, null);
                for (UserDto localAdmin : ddtLocalAdmins) {
                    toAddresses.add(localAdmin.getEmail());
                }
            }
            // The administrator is added even when no DDT user was found.
            toAddresses.add(administratorEmail);
        } else {
            if(pContact.getContactSenderTypeId() == ContactSenderType.Institutional.getSenderTypeId()) {
                toAddresses.add(administratorEmail);
            } else {
                toAddresses.add(webmasterEmail);
            }
        }
        if (toAddresses == null || toAddresses.size() == 0) {
            // no recipients
            throw new SispeaException("fr.ralrario.sispea.common.contact.errors.noRecipientAdresses");
        }
        // construction and sending of contact mail
        notifContact(pModifier, pContact, toAddresses, pLang);

        } catch (SispeaException e) {
            // Only SispeaException is logged and rethrown unchanged; runtime exceptions pass
            // through without this log line.
            logger.error("Error sending contact mail");
            throw e;
        }
    }


    /**
     * Sends the notification email to the intended addresses.
     * @param pModifier connected sender, or null
     * @param pContactInfos contact infos
     * @param pRecipients recipient addresses
     * @param pLang language of the mail
     * @return true if the mail was successfully sent, false otherwise
     * @throws SispeaException if an error occurs
     */
    protected boolean notifContact(UserDto pModifier, ContactDto pContactInfos,
        List<String> pRecipients, String pLang) throws SispeaException {
        //building mail
        SispeaMail eMail = new SispeaMail(MailType.contact, pModifier, null, null);

        // add the contact infos
        eMail.addParam("contact", pContactInfos);

        // setting the sender and receiver and modifier
        if (pModifier == null) {
            // sender who is not connected
            eMail.setUnknownModifier(pContactInfos.getEmail());
        } else {
            // For a connected sender, the email typed in the form is passed alongside the user.
            eMail.setModifierWithSpecificEmail(pModifier, pContactInfos.getEmail());
        }
        // add all recipients
        for (String lAdress : pRecipients) {
            eMail.addToAddress(lAdress);
        }
        // add the locale info
        eMail.setLang(pLang);

        // The contact DTO is available to the mail under the key "contact"; recipients are added
        // in list order.
        return userService.sendMail(eMail, true);
    }
}
