/*
 * Holds the data entered in a contact form as a serializable bean with plain getters and setters
 * and no validation. ContactService reads it to choose recipients and to build the mail. It
 * compares contactSenderTypeId with the ContactSenderType ids, uses zipCode to find departments
 * when no user is logged in, uses email as the sender's address, and attaches the whole object to
 * the mail as the "contact" parameter.
 */
package fr.ralrario.sispea.service.common;

import java.io.Serializable;

/**
 * Contact infos
 **/
public class ContactDto
        implements Serializable {
    private static final long serialVersionUID = -3093996200727489912L;
    public static final String CHOICE_WEBMASTER = "webmaster";
    public static final String CHOICE_ADMIN = "admin";
    public static final String CHOICE_DDT = "ddt";

    protected String addressee = null;
    /**
     * Being a primitive, this defaults to 0, which matches no ContactSenderType id; ContactService
     * then falls into its last branch and sends the mail to the webmaster address.
     */
    protected int contactSenderTypeId;
    protected String civility = null;
    protected String name = null;
    protected String firstName = null;
    /**
     * Given to the mail as the sender's email both for an anonymous sender and for a connected
     * one, where it overrides the connected user's own address.
     */
    protected String email = null;
    protected String adress = null;
    /**
     * Only read for municipality senders with no connected user, as the key for
     * territoryService.readDepartment; if no department matches, only the administrator address
     * remains as recipient.
     */
    protected String zipCode = null;
    protected String city = null;
    protected String phone = null;

    protected String message = null;


    public String getAddressee() {
        return addressee;
    }

    public void setAddressee(String pAddressee) {
        this.addressee = pAddressee;
    }

    public String getCivility() {
        return civility;
    }

    public void setCivility(String pCivility) {
        this.civility = pCivility;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String pFirstName) {
        this.firstName = pFirstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String pEmail) {
        this.email = pEmail;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String pAdress) {
        this.adress = pAdress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String pCity) {
        this.city = pCity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String pMessage) {
        this.message = pMessage;
    }
    public String getName() {
        return name;
    }
    public void setName(String pName) {
        this.name = pName;
    }
    public String getZipCode() {
        return zipCode;
    }
    public void setZipCode(String pZipCode) {
        this.zipCode = pZipCode;
    }
	public String getPhone() {
		return phone;
	}
	public void setPhone(String pPhone) {
		this.phone = pPhone;
	}

	public int getContactSenderTypeId() {
		return contactSenderTypeId;
	}

	public void setContactSenderTypeId(int pContactSenderTypeId) {
		this.contactSenderTypeId = pContactSenderTypeId;
	}
}
