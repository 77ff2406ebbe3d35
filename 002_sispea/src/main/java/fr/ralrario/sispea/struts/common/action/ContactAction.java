/*
 * Handles a contact form in two modes chosen by whether a submit value is present. On first
 * display it prefills the form from the logged-in user, picks a default sender type and addressee,
 * and lists the sender types. On submit it checks every field and the image captcha, collecting
 * all errors before deciding, and only sends the mail when every check passes. Both modes first
 * look up the user's DDT organism and its users, which the getters for phone and email list then
 * read; a lookup failure turns into an action error and the input result.
 */
package fr.ralrario.sispea.struts.common.action;

import com.octo.captcha.service.CaptchaServiceException;
import com.octo.captcha.service.image.ImageCaptchaService;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.ContactDto;
import fr.ralrario.sispea.service.common.ContactSenderType;
import fr.ralrario.sispea.service.common.ContactService;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryPairDto;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.search.OrderByFieldDto;
import fr.ralrario.sispea.service.search.OrderByFieldType;
import fr.ralrario.sispea.service.search.SearchFieldsDto;
import fr.ralrario.sispea.service.search.SearchTerritoryResultDto;
import fr.ralrario.sispea.service.search.UserOrderByFieldPossibility;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.service.user.UserType;
import fr.ralrario.sispea.struts.AbstractSispeaAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.springframework.beans.factory.annotation.Autowired;

public class ContactAction extends AbstractSispeaAction implements ServletRequestAware
{
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(ContactAction.class);

    /**
     * Injected by Spring; the services are marked transient so they are left out when the action
     * is serialized.
     */
    @Autowired
    protected transient ContactService contactService;

    @Autowired
    protected transient ReferentialService referentialService;

    @Autowired
    protected transient ExerciseService exerciseService;

    @Autowired
    protected transient ImageCaptchaService imageCaptchaService;

    /**
     * Created eagerly so form binding and the display branch always have an object to write into.
     */
    protected ContactDto contactInfo = new ContactDto();
    /**
     * Set only by initializeDdtInformations when the user's type has a DDT contact; stays null
     * otherwise, which makes the default addressee the webmaster.
     */
    protected OrganismDto ddt;
    protected List<UserDto> ddtUsersList;

    protected String captchaResponse;
    /**
     * Supplied by setServletRequest before execution; its session id is the key under which the
     * captcha is checked.
     */
    protected transient HttpServletRequest httpRequest;
    protected Integer contactSenderTypeId;
    protected ContactSenderType contactSenderType;
    /**
     * Filled only in the display branch, so after a failed submit it is still empty.
     */
    protected List<ContactSenderType> contactSenderTypes = new ArrayList<ContactSenderType>();

    @Override
    protected String doExecute() throws Exception
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Contact action");
        }

        // Starts true and any failed check sets it false; checks do not stop early, so the user
        // sees every field error at once.
        boolean lDoSend = true;
        String result = "success";
        // Selects the menu entry whose title key is the contact page.
        this.openMenu("fr.ralrario.sispea.common.menu.title.contact");

        try
        {
            // On recupere les infos sur la ddt
            initializeDdtInformations();

            // A non-null submit value means the form was posted; null means it is being shown for
            // the first time.
            if (this.submitValue != null)
            {
                // The Empty sender type acts as the unselected placeholder, so choosing it fails
                // like leaving the field blank.
                if (this.contactSenderTypeId == null
                        || this.contactSenderTypeId.intValue() == ContactSenderType.Empty.getSenderTypeId())
                {
                    this.addFieldError("contactSenderTypeId",
                            this.getText("fr.ralrario.sispea.common.contact.form.compulsoryFields"));
                    lDoSend = false;
                }
                else
                {
                    this.contactInfo.setContactSenderTypeId(this.contactSenderTypeId);
                }
                if (this.contactInfo.getName() == null)
                {
                    this.addFieldError("contact.name",
                            this.getText("fr.ralrario.sispea.common.contact.form.compulsoryFields"));
                    lDoSend = false;
                }
                else
                {
                    // Text fields need at least two characters: "A" is rejected, "Al" is accepted.
                    if (this.contactInfo.getName().length() < 2)
                    {
                        this.addFieldError("contact.name",
                                this.getText("fr.ralrario.sispea.common.contact.form.compulsoryFields"));
                        lDoSend = false;
                    }
                }
                if (this.contactInfo.getFirstName() == null)
                {
                    this.addFieldError("contact.firstName",
                            this.getText("fr.ralrario.sispea.common.contact.form.compulsoryFields"));
                    lDoSend = false;
                }
                else
                {
                    if (this.contactInfo.getFirstName().length() < 2)
                    {
                        this.addFieldError("contact.firstName",
                                this.getText("fr.ralrario.sispea.common.contact.form.compulsoryFields"));
                        lDoSend = false;
                    }
                }
                if (this.contactInfo.getEmail() == null)
                {
                    this.addFieldError("contact.email",
                            this.getText("fr.ralrario.sispea.common.contact.form.compulsoryFields"));
                    lDoSend = false;
                }
                else
                {
                    // Addresses shorter than five characters are rejected before the pattern is
                    // tried.
                    if (this.contactInfo.getEmail().length() < 5)
                    {
                        this.addFieldError("contact.email",
                                this.getText("fr.ralrario.sispea.common.contact.form.wrongEmail"));
                        lDoSend = false;
                    }
                    else
                    {
                        String patrn =
                                "^[a-zA-Z0-9]+([\\.\\-_]([a-zA-Z0-9])+)*@[a-zA-Z0-9]+([\\.\\-_]([a-zA-Z0-9])+)*\\.[a-zA-Z]{2,4}";
                        if (!this.contactInfo.getEmail().matches(patrn))
                        {
                            this.addFieldError("contact.email",
                                    this.getText("fr.ralrario.sispea.common.contact.form.wrongEmail"));
                            lDoSend = false;
                        }
                    }
                }
                if (this.contactInfo.getZipCode() == null)
                {
                    this.addFieldError("contact.zipCode",
                            this.getText("fr.ralrario.sispea.common.contact.form.compulsoryFields"));
                    lDoSend = false;
                }
                else
                {
                    if (this.contactInfo.getZipCode().length() < 2)
                    {
                        this.addFieldError("contact.zipCode",
                                this.getText("fr.ralrario.sispea.common.contact.form.compulsoryFields"));
                        lDoSend = false;
                    }
                }
                if (this.contactInfo.getCity() == null)
                {
                    this.addFieldError("contact.city",
                            this.getText("fr.ralrario.sispea.common.contact.form.compulsoryFields"));
                    lDoSend = false;
                }
                else
                {
                    if (this.contactInfo.getCity().length() < 2)
                    {
                        this.addFieldError("contact.city",
                                this.getText("fr.ralrario.sispea.common.contact.form.compulsoryFields"));
                        lDoSend = false;
                    }
                }
                if (this.contactInfo.getMessage() == null)
                {
                    this.addFieldError("contact.message",
                            this.getText("fr.ralrario.sispea.common.contact.form.compulsoryFields"));
                    lDoSend = false;
                }
                else
                {
                    // Unlike the other fields, the message only needs to be non-empty; a single
                    // character passes.
                    if (this.contactInfo.getMessage().length() < 1)
                    {
                        this.addFieldError("contact.message",
                                this.getText("fr.ralrario.sispea.common.contact.form.compulsoryFields"));
                        lDoSend = false;
                    }
                }

                // Controle Captcha
                if (this.captchaResponse == null)
                {
                    this.addFieldError("captchaResponse",
                            this.getText("fr.ralrario.sispea.common.contact.form.emptyCaptcha"));
                    lDoSend = false;
                }
                else
                {
                    // Verification de CAPTCHA
                    final String sessionId = this.httpRequest.getSession().getId();
                    Boolean lMatches;

                    try
                    {
                        // The answer is checked against the captcha stored for this HTTP session.
                        lMatches = this.imageCaptchaService.validateResponseForID(sessionId,
                                this.getCaptchaResponse());
                    }
                    catch (CaptchaServiceException e)
                    {
                        // A captcha service error counts as a wrong answer, so the form is shown
                        // again instead of failing the request.
                        lMatches = Boolean.valueOf(false);
                    }

                    if (!lMatches)
                    {
                        this.addFieldError("captchaResponse",
                                this.getText("fr.ralrario.sispea.common.contact.form.wrongCaptcha"));
                        lDoSend = false;
                    }
                }

                // Si les controles sont OK alors envoi du message
                if (lDoSend)
                {
                    // Sends the current user (which may be null), the filled contact data and the
                    // language code of the locale, such as "fr".
                    this.contactService.sendMail(this.getCurrentUser(), this.contactInfo, this.getLocale()
                            .getLanguage());
                    this.addActionMessage(this.getText("fr.ralrario.sispea.common.contact.form.sendok"));
                    result = "success";
                }
                else
                {
                    result = "input";
                }
            }
            else
            {
                // Fills the list with every sender type constant, including Empty, for the
                // selection list.
                Collections.addAll(this.contactSenderTypes, ContactSenderType.values());

                UserDto lUser = getCurrentUser();

                if (lUser != null)
                {
                    this.contactInfo.setName(lUser.getName());
                    this.contactInfo.setEmail(lUser.getEmail());
                    this.contactInfo.setFirstName(lUser.getFirstName());

                    // Municipality, collectivity and SPEA users are preselected as municipality
                    // senders; every other logged-in user type gets Institutional.
                    if (lUser.getType() == UserType.Municipality || lUser.getType() == UserType.Collectivity
                            || lUser.getType() == UserType.SPEA)
                    {
                        this.contactSenderType = ContactSenderType.Municipality;
                        this.contactSenderTypeId = ContactSenderType.Municipality.getSenderTypeId();
                    }
                    else
                    {
                        this.contactSenderType = ContactSenderType.Institutional;
                        this.contactSenderTypeId = ContactSenderType.Institutional.getSenderTypeId();
                    }
                }

                // Par defaut on envoie le mail au webmaster...
                if (this.contactInfo.getAddressee() == null)
                {
                    if (this.ddt != null)
                    {
                        // Si l'utilisateur a une DDT, alors proposition par defaut de l'envoi de mail a la DDT
                        this.contactInfo.setAddressee("ddt");
                    }
                    else
                    {
                        this.contactInfo.setAddressee("webmaster");
                    }
                }
            }
            // Cleared after both branches so the page shows an empty captcha field; it is not
            // cleared when a SispeaException skips this line.
            this.captchaResponse = null;
        }
        catch (SispeaException e)
        {
            // The exception message is a resource key, such as the wrongDdt key thrown below, so
            // it is translated here.
            this.addActionError(this.getText(e.getMessage()));
            result = "input";
        }

        return result;
    }

    /**
     * Initialise les info sur la DDT de l'utilisateur courant
     *
     * @throws SispeaException
     *             trouble
     */
    protected void initializeDdtInformations() throws SispeaException
    {
        final UserDto currentUser = this.getCurrentUser();
        // Only user types flagged with a DDT contact trigger the lookup; anonymous users and other
        // types leave ddt and ddtUsersList unset.
        if ((currentUser != null) && currentUser.getType().getHasDDTContact())
        {
            // Searches for DDT-type territories linked to the user's territory in the current
            // exercise.
            List<SearchTerritoryResultDto> lResults =
                    territoryService.search(currentUser.getTerritory().getId(),
                            currentUser.getTerritory().getType(), null, null, TerritoryType.DDT, null,
                            exerciseService.getCurrentExerciseId(), null, null, false);

            List<TerritoryPairDto> lPairs = SearchTerritoryResultDto.getPairs(lResults);
            // Exactly one territory pair is required: zero or two results both raise the wrongDdt
            // error.
            if (lPairs.size() != 1)
            {
                throw new SispeaException("fr.ralrario.sispea.common.contact.error.wrongDdt");
            }
            final TerritoryDto lDdtTerritory = lPairs.get(0).getChildTerritory();
            if (lDdtTerritory == null)
            {
                throw new SispeaException("fr.ralrario.sispea.common.contact.error.wrongDdt");
            }
            this.ddt = this.referentialService.readDDTFromTerritoryId(lDdtTerritory.getId(),
                    this.exerciseService.getCurrentExercise());

            // Sorts the DDT users ascending on the default user sort field.
            SearchFieldsDto lFilter = new SearchFieldsDto();
            lFilter.getOrderByFields().add(
                    new OrderByFieldDto(OrderByFieldType.ASC,
                            UserOrderByFieldPossibility.defaut.getTableAlias(),
                            UserOrderByFieldPossibility.defaut.getHqlFieldName(),
                            UserOrderByFieldPossibility.defaut.getSqlFieldName()));

            this.ddtUsersList = userService.readUsers(lDdtTerritory, true, false, 0, -1, lFilter);
        }
    }

    /**
     * Gives the selection entry for the webmaster addressee, keyed by the same value the display
     * branch uses as a default.
     */
    public Map<String, String> getWebMaster()
    {
        final Map<String, String> webMaster = new HashMap<String, String>();
        webMaster.put("webmaster",
                this.getText("fr.ralrario.sispea.common.contact.form.addressee.webmaster"));
        return webMaster;
    }

    public Map<String, String> getAdmin()
    {
        final Map<String, String> admin = new HashMap<String, String>();
        admin.put("admin", this.getText("fr.ralrario.sispea.common.contact.form.addressee.admin"));
        return admin;
    }

    /**
     * The key "ddt" is the addressee value preselected when a DDT was found.
     */
    public Map<String, String> getDdea()
    {
        final Map<String, String> ddea = new HashMap<String, String>();
        ddea.put("ddt", this.getText("fr.ralrario.sispea.common.contact.form.addressee.ddea"));
        return ddea;
    }

    /**
     * Uses the translated label as both key and value; the TreeMap orders the civility options
     * alphabetically by that label.
     */
    public Map<String, String> getCivilityList()
    {
        final Map<String, String> lRes = new TreeMap<String, String>();

        lRes.put(this.getText("fr.ralrario.sispea.common.contact.form.civility.M"),
                this.getText("fr.ralrario.sispea.common.contact.form.civility.M"));
        lRes.put(this.getText("fr.ralrario.sispea.common.contact.form.civility.Mme"),
                this.getText("fr.ralrario.sispea.common.contact.form.civility.Mme"));
        lRes.put(this.getText("fr.ralrario.sispea.common.contact.form.civility.Mlle"),
                this.getText("fr.ralrario.sispea.common.contact.form.civility.Mlle"));

        return lRes;
    }

    public ContactDto getContactInfo()
    {
        return this.contactInfo;
    }

    public void setContactInfo(ContactDto pContact)
    {
        this.contactInfo = pContact;
    }

    public String getCaptchaResponse()
    {
        return this.captchaResponse;
    }

    public void setCaptchaResponse(String pCaptchaResponse)
    {
        this.captchaResponse = pCaptchaResponse;
    }

    @Override
    public void setServletRequest(HttpServletRequest pRequest)
    {
        this.httpRequest = pRequest;
    }

    public OrganismDto getDdt()
    {
        return this.ddt;
    }

    public void setDdt(OrganismDto pDdt)
    {
        this.ddt = pDdt;
    }

    /**
     * Returns null when there is no DDT or it has no address.
     */
    public String getDdtPhone()
    {
        String lRes = null;
        if (this.ddt != null && this.ddt.getAddress() != null)
        {
            lRes = this.ddt.getAddress().getPhone();
        }

        return lRes;
    }

    public String getDdtEmailListAsString()
    {
        String lRes = null;
        for (UserDto lUser : this.ddtUsersList)
        {
            if (lUser.getEmail() != null)
            {
                if (lRes == null)
                {
                    lRes = lUser.getEmail();
                }
                else
                {
                    lRes += ", " + lUser.getEmail();
                }
            }
        }

        return lRes;
    }

    /**
     * Getter contactSenderType value.
     *
     * @return contactSenderType
     */
    public ContactSenderType getContactSenderType()
    {
        return this.contactSenderType;
    }

    /**
     * Setter contactSenderType value.
     *
     * @param pContactSenderType
     *            value
     */
    public void setContactSenderType(ContactSenderType pContactSenderType)
    {
        this.contactSenderType = pContactSenderType;
    }

    /**
     * Getter contactSenderTypes value.
     *
     * @return contactSenderTypes
     */
    public List<ContactSenderType> getContactSenderTypes()
    {
        return this.contactSenderTypes;
    }

    /**
     * Setter contactSenderTypes value.
     *
     * @param pContactSenderTypes
     *            value
     */
    public void setContactSenderTypes(List<ContactSenderType> pContactSenderTypes)
    {
        this.contactSenderTypes = pContactSenderTypes;
    }

    /**
     * Permet de recuperer la liste des types d'envoyeurs.
     *
     * @return Map avec en clef l'id du type d'envoyeur et en valeur le libelle de presentation
     */
    public Map<Integer, String> getContactSenderTypesList()
    {
        // The TreeMap keys on the sender type id, so entries come out in ascending id order
        // whatever the declaration order of the constants is.
        final Map<Integer, String> lRes = new TreeMap<Integer, String>();

        for (ContactSenderType lSenderType : ContactSenderType.values())
        {
            lRes.put(Integer.valueOf(lSenderType.getSenderTypeId()),
                    this.getText(lSenderType.getDisplayedValue()));
        }

        return lRes;
    }

    /**
     * Getter contactSenderTypeId value.
     *
     * @return contactSenderTypeId
     */
    public Integer getContactSenderTypeId()
    {
        return this.contactSenderTypeId;
    }

    /**
     * Setter contactSenderTypeId value.
     *
     * @param pContactSenderTypeId
     *            value
     */
    public void setContactSenderTypeId(Integer pContactSenderTypeId)
    {
        this.contactSenderTypeId = pContactSenderTypeId;
    }

}
