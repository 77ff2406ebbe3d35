package fr.ralrario.sispea.service.exchange.thread;

import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.user.UserDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The base parameters for a process<br>
 * <br>
 *
 */

public class ProcessParameters implements Serializable {

    /** Generated ID */
    private static final long serialVersionUID = 1L;

    /** The user running the process */
    protected UserDto user;

    /** The list of information messages added by the process during its execution */
    protected Collection<MessageDto> messages;

    /** The lang to use in mails sent to users */
    protected String lang = "fr";

    /** The process description */
    protected String description = "Please add a process description";

    /**
     * Default constructor
     */
    public ProcessParameters() {
        super();
        // Starts empty so processes can add messages without a null check; setMessages may replace
        // the collection.
        messages = new ArrayList<MessageDto>();
    }

    /**
     * Getter for the user
     *
     * @return The user
     */
    public UserDto getUser() {
        return user;
    }

    /**
     * Setter for the user
     *
     * @param pUser
     *            The user
     */
    public void setUser(UserDto pUser) {
        user = pUser;
    }

    /**
     * Getter for the process messages
     *
     * @return The messages
     */
    public Collection<MessageDto> getMessages() {
        return messages;
    }

    /**
     * Setter for the process messages
     *
     * @param pMessages
     *            The messages
     */
    public void setMessages(Collection<MessageDto> pMessages) {
        messages = pMessages;
    }

    /**
     * Getter for the lang to use in mails sent to users
     *
     * @return The lang
     */
    public String getLang() {
        return lang;
    }

    /**
     * Setter for the lang to use in mails sent to users
     * 
     * @param pLang
     *            The lang
     */
    public void setLang(String pLang) {
        // Passed to the mail and used to resolve the user name; "fr" unless set.
        lang = pLang;
    }

    /**
     * Getter for the process description
     * 
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Setter for the process description
     * 
     * @param pDescription
     *            The description
     */
    public void setDescription(String pDescription) {
        // deleteProcess finds a queued process by equality on this value, so processes that keep
        // the default text all match the same description and the first one waiting is removed.
        description = pDescription;
    }

}
