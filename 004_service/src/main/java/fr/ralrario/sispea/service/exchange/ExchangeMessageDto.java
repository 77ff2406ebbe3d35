package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.util.message.Messages;

/**
 * This class defines an exchange message.
 */
public class ExchangeMessageDto extends MessageDto implements IExchangeMessage, Comparable<ExchangeMessageDto>
{
    /*
     * CONSTANTS
     */
    /** The root exchange's type. */
    public static final int ECHANGE_TYPE_ROOT = 1;
    /** The collectivity's exchange's type. */
    public static final int ECHANGE_TYPE_COLL = 2;
    /** The SPEA's exchange's type. */
    public static final int ECHANGE_TYPE_SPEA = 3;
    /** The equipment's exchange's type. */
    public static final int ECHANGE_TYPE_EQPT = 4;

    /** Default serial version UID */
    private static final long serialVersionUID = -5207024922497515523L;

    /*
     * MEMBERS
     */
    /** The exchange's type. */
    protected int exchangeType;

    /*
     * CONSTRUCTORS
     */
    /**
     * Default constructor.
     *
     * @param pCode the message code.
     * @param pType the message type.
     * @param pMessageKey the message key.
     */
    public ExchangeMessageDto(final String pCode, final MessageType pType, final String pMessageKey)
    {
        super(pCode, pType, pMessageKey);

        // Every constructor sets the root type. Only setExchangeType changes it.
        exchangeType = ECHANGE_TYPE_ROOT;
    }

    /**
     * Default constructor.
     *
     * @param pCode the message code.
     * @param pType the message type.
     * @param pMessageKey the message key.
     * @param pArg1 argument 1 of the message
     */
    public ExchangeMessageDto(final String pCode, final MessageType pType, final String pMessageKey, final Object pArg1)
    {
        super(pCode, pType, pMessageKey, pArg1);

        exchangeType = ECHANGE_TYPE_ROOT;
    }

    /**
     * Default constructor.
     *
     * @param pCode the message code.
     * @param pType the message type.
     * @param pMessageKey the message key.
     * @param pArg1 argument 1 of the message
     * @param pArg2 argument 2 of the message
     */
    public ExchangeMessageDto(final String pCode, final MessageType pType, final String pMessageKey, final Object pArg1, final Object pArg2)
    {
        super(pCode, pType, pMessageKey, pArg1, pArg2);

        exchangeType = ECHANGE_TYPE_ROOT;
    }

    /**
     * Default constructor.
     *
     * @param pCode the message code.
     * @param pType the message type.
     * @param pMessageKey the message key.
     * @param pArg1 argument 1 of the message
     * @param pArg2 argument 2 of the message
     * @param pArg3 argument 3 of the message
     */
    public ExchangeMessageDto(final String pCode, final MessageType pType, final String pMessageKey,
        final Object pArg1, final Object pArg2, final Object pArg3)
    {
        super(pCode, pType, pMessageKey, pArg1, pArg2, pArg3);

        exchangeType = ECHANGE_TYPE_ROOT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(final ExchangeMessageDto pMessage)
    {
        int lRes = 0;

        if (pMessage != null)
        {
            // A null argument compares as equal. Ordering is by getName().
            lRes = getName().compareTo(pMessage.getName());
        }

        return lRes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        // The typed Integer local picks the Integer overload. A bare null literal would be
        // ambiguous between the two overloads.
        Integer lId = null;

        // With all arguments null, this always yields "?". As a result, compareTo returns 0 for
        // any two instances unless a subclass overrides getName.
        return buildName(null, lId, null);
    }

    /**
     * Builds the name and id string. It takes the name if not empty, otherwise it
     * takes the id and finally the unknown information.
     *
     * @param pName the name.
     * @param pId the id.
     * @param pUnknown the information to use in unknown case.
     * @return the name.
     */
    public static String buildName(final String pName, final Integer pId, final String pUnknown)
    {
        // A null id stays null, so the String overload falls through to the unknown text.
        String lId = null;
        if (pId != null)
        {
            lId = pId.toString();
        }

        return buildName(pName, lId, pUnknown);
    }

    /**
     * Builds the name and id string. It takes the name if not empty, otherwise it
     * takes the id and finally the unknown information.
     *
     * @param pName the name.
     * @param pId the id.
     * @param pUnknown the information to use in unknown case.
     * @return the name.
     */
    public static String buildName(final String pName, final String pId, final String pUnknown)
    {
        String name = "?";

        // The order of preference is: name, then "id " plus the id, then the unknown text, then
        // "?". For example, ("", 42, "n/a") gives "id 42", and (null, null, "") gives "?".
        if (pName != null && pName.length() > 0)
        {
            name = pName;
        }
        else if (pId != null && pId.length() > 0)
        {
            name = "id " + pId;
        }
        else if(pUnknown != null && pUnknown.length() > 0)
        {
            name = pUnknown;
        }

        return name;
    }

    public MessageDto getCommonMessage()
    {
        // Returns this same object, not a copy.
        return this;
    }

    @Override
    public String getLabelKey()
    {
        return null;
    }

    @Override
    public String getFullMessage(final Messages pMessages) throws SispeaException {
        // Resolves the stored key with the arguments given at construction.
        return pMessages.getMessage(messageKey, arguments);
    }

    /*
     * GETTERS / SETTERS
     */
    /**
     * Gets the exchange's type.
     *
     * @return the exchange's type.
     */
    public int getExchangeType()
    {
        return exchangeType;
    }

    /**
     * Sets the exchange's type.
     *
     * @param pExchangeType the exchange's type to set.
     */
    public void setExchangeType(final int pExchangeType)
    {
        exchangeType = pExchangeType;
    }
}
