package fr.ralrario.sispea.service.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message carrying a code, a type, a resource key and positional arguments for that key.
 */
public class MessageDto implements Serializable {
    /** Serial version identifier. */
    private static final long serialVersionUID = 4858985820938689433L;

    /** Message code. */
    protected String code = null;
    /** Type of message as enum. */
    protected MessageType type = null;
    /** Type of message as string. */
    protected String stringType = null;
    /** Contents of the message. */
    protected String message = null;
    /** Message identifier. */
    protected String messageKey = null;
    /** List of arguments for a message. */
    protected List<Object> arguments = new ArrayList<Object>();
    /** Specifies if the message won't be displayed in the traces. It is displayed
     * only for user front-end.*/
    protected boolean displayOnlyLocally = false;

    /** Empty constructor. */
    public MessageDto() {
        super();
    }

    /**
     * Creation of a message.
     *
     * @param pCode code
     * @param pType type of message
     * @param pMessageKey message identifier
     */
    public MessageDto(final String pCode,
            final MessageType pType, final String pMessageKey) {
        // Runs the empty constructor first so the argument list exists before the fields are set.
        this();
        this.code = pCode;
        this.type = pType;
        this.messageKey = pMessageKey;
    }

    /**
     * Creation of a message.
     *
     * @param pCode code
     * @param pType type of message
     * @param pMessageKey message identifier
     * @param pArg1 data
     */
    public MessageDto(final String pCode,
            final MessageType pType, final String pMessageKey, final Object pArg1) {
        // Arguments are appended in parameter order; a null argument is stored as an element.
        this(pCode, pType, pMessageKey);
        arguments.add(pArg1);
    }

    /**
     * Creation of a message.
     *
     * @param pCode code
     * @param pType type of message
     * @param pMessageKey message identifier
     * @param pArg1 data
     * @param pArg2 data
     */
    public MessageDto(final String pCode,
            final MessageType pType, final String pMessageKey, final Object pArg1,
            final Object pArg2) {
        this(pCode, pType, pMessageKey);
        arguments.add(pArg1);
        arguments.add(pArg2);
    }

    /**
     * Creation of a message.
     *
     * @param pCode code
     * @param pType type of message
     * @param pMessageKey message identifier
     * @param pArg1 data
     * @param pArg2 data
     * @param pArg3 data
     */
    public MessageDto(final String pCode,
            final MessageType pType, final String pMessageKey, final Object pArg1,
            final Object pArg2, final Object pArg3) {
        this(pCode, pType, pMessageKey);
        arguments.add(pArg1);
        arguments.add(pArg2);
        arguments.add(pArg3);
    }

    /**
     * Equality looks only at messageKey; code, type and arguments are ignored. When the other key
     * is null the result is false, even for the same instance.
     */
    @Override
    public boolean equals(Object pObj) {
        boolean lEquals = false;
        if(pObj instanceof MessageDto) {
            MessageDto lMsg = (MessageDto) pObj;
            if(lMsg.getMessageKey() != null) {
                // False when this key is null and the other is not.
                lEquals = lMsg.getMessageKey().equals(this.messageKey);
            }
        }
        return lEquals;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(final String pCode) {
        this.code = pCode;
    }
    /**
     * Kept separately from type; setting one does not update the other.
     */
    public String getStringType() {
        return this.stringType;
    }

    public void setStringType(final String pType) {
        this.stringType = pType;
    }
    public MessageType getType() {
        return this.type;
    }

    public void setType(final MessageType pType) {
        this.type = pType;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(final String pMessage) {
        this.message = pMessage;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String pMessageKey) {
        this.messageKey = pMessageKey;
    }

    /**
     * Returns the live list, so callers' changes affect this message.
     */
    public List<Object> getArguments() {
        return arguments;
    }

    /**
     * First argument, or null when the list is empty or was set to null.
     */
    public Object getArgument(){
        Object arg = null;
        if((arguments != null) && (arguments.size() > 0)){
            arg = arguments.iterator().next();
        }
        return arg;
    }

    public void addArgument(final Object pArgument) {
        this.arguments.add(pArgument);
    }

    /**
     * Stores the given list by reference; a later addArgument changes the caller's list, and with
     * null it throws.
     */
    public void setArguments(List<Object> pArguments) {
        this.arguments = pArguments;
    }
    public boolean isDisplayOnlyLocally() {
        return displayOnlyLocally;
    }

    public void setDisplayOnlyLocally(boolean pDisplayOnlyLocally) {
        this.displayOnlyLocally = pDisplayOnlyLocally;
    }
}
