/*
 * Exchange message attached to one collectivity, holding its id and name next to the code, type,
 * message key and arguments kept by ExchangeMessageDto. getName turns the two fields into a
 * display name. getFullMessage resolves the message text and wraps it in the collectivity label.
 * compareTo orders the message against others by that name. SpeaMessage extends this class and
 * EquipmentMessage extends SpeaMessage; both read the protected fields directly, and each of their
 * constructors resets exchangeType after this constructor has set it.
 */
package fr.ralrario.sispea.service.exchange.message;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.exchange.ExchangeMessageDto;
import fr.ralrario.sispea.util.message.Messages;

import java.util.ArrayList;
import java.util.List;

public class CollectivityMessage extends ExchangeMessageDto {
    

    private static final long serialVersionUID = -5977287951568981422L;
    /**
     * Fallback text passed to the inherited three-argument buildName. Being private and static, it
     * is only used by this class's buildName, and the subclasses pass their own fallbacks.
     */
    private static final String UNKNOWN = "Collectivité inconnue";
    /**
     * Key of the outer label. getLabelKey returns it, and getFullMessage resolves it with the
     * collectivity name, the id and the already resolved message.
     */
    private static final String labelKey_ = "fr.ralrario.sispea.exchange.message.collectivity";


    /**
     * Protected so that subclasses put it straight into their label arguments, names and full
     * messages.
     */
    protected Integer collectivityId_ = null;
    protected String collectivityName_ = null;

    public CollectivityMessage(final Integer pCollectivityId, final String pCollectivityName,
            final String pCode, final MessageType pType, final String pMessageKey) {
        super(pCode, pType, pMessageKey);
        collectivityId_ = pCollectivityId;
        collectivityName_ = pCollectivityName;

        // Set after super(...) so it replaces whatever the parent constructor left. SpeaMessage
        // and EquipmentMessage chain here first and then overwrite it, so the value that remains
        // is that of the most derived class.
        exchangeType = ECHANGE_TYPE_COLL;

    }

    public CollectivityMessage(final Integer pCollectivityId, final String pCollectivityName,
            final String pCode, final MessageType pType, final String pMessageKey,
            final Object pArg1) {
        super(pCode, pType, pMessageKey, pArg1);
        collectivityId_ = pCollectivityId;
        collectivityName_ = pCollectivityName;

        exchangeType = ECHANGE_TYPE_COLL;

    }

    public CollectivityMessage(final Integer pCollectivityId, final String pCollectivityName,
            final String pCode, final MessageType pType, final String pMessageKey,
            final Object pArg1, final Object pArg2) {
        super(pCode, pType, pMessageKey, pArg1, pArg2);
        collectivityId_ = pCollectivityId;
        collectivityName_ = pCollectivityName;

        exchangeType = ECHANGE_TYPE_COLL;

    }

    public CollectivityMessage(final Integer pCollectivityId, final String pCollectivityName,
            final String pCode, final MessageType pType, final String pMessageKey,
            final Object pArg1, final Object pArg2, final Object pArg3) {
        super(pCode, pType, pMessageKey, pArg1, pArg2, pArg3);
        collectivityId_ = pCollectivityId;
        collectivityName_ = pCollectivityName;

        exchangeType = ECHANGE_TYPE_COLL;
    }

    public CollectivityMessage(final Integer pCollectivityId, final String pCollectivityName,
            final String pCode, final MessageType pType, final String pMessageKey,
            final List<Object> pArguments) {
        // Only the key-only parent constructor exists for this case, so the caller's list is then
        // stored as arguments by reference, not copied. Later changes to that list show up when
        // the message is resolved.
        super(pCode, pType, pMessageKey);
        arguments = pArguments;

        collectivityId_ = pCollectivityId;
        collectivityName_ = pCollectivityName;

        exchangeType = ECHANGE_TYPE_COLL;
    }



    public List<Object> getLabelArguments() {
        // Builds a new list of three entries in the order id, name, resolved text from getMessage.
        List<Object> lRes = new ArrayList<Object>();
        lRes.add(collectivityId_);
        lRes.add(collectivityName_);
        lRes.add(getMessage());
        return lRes;
    }

    @Override
    public String getFullMessage(final Messages pMessages) throws SispeaException {
        // The inner message is resolved first from messageKey and arguments, so its text can
        // become the last parameter of the outer label.
        String lErrorMessage = pMessages.getMessage(messageKey, arguments);

        // Parameters go as name, id, message, which is not the order of getLabelArguments (id,
        // name, message).
        String lFullMessage =pMessages.getMessage( labelKey_,
                collectivityName_, collectivityId_, lErrorMessage);

        return lFullMessage;
    }




    @Override
    public String getName() {
        return buildName(collectivityName_, collectivityId_);
    }

    /**
     * Static so that callers can build the same display name without an instance. It only adds
     * this class's fallback text.
     */
    public static String buildName(final String pCollectivityName, final Integer pCollectivityId) {
        return buildName(pCollectivityName, pCollectivityId, UNKNOWN);
    }

    @Override
    public int compareTo(final ExchangeMessageDto pMessage) {
        int lRes = 0;
        // Against a root message the result is always 1, so this message sorts after it in
        // ascending order. Against a collectivity, service or equipment message it compares
        // display names, so "A" against "B" gives a negative value. Any other type gives 0 and
        // counts as equal.
        switch (pMessage.getExchangeType()) {
        case ECHANGE_TYPE_ROOT:
            lRes = 1;
            break;

        // collectivity, service and equipment messages are ordered by name
        case ECHANGE_TYPE_COLL:
        case ECHANGE_TYPE_SPEA:
        case ECHANGE_TYPE_EQPT:
            lRes = getName().compareTo(pMessage.getName());
            break;

        default:
            break;
        }
        return lRes;
    }

    @Override
    public String getLabelKey() {
        return labelKey_;
    }


    public Integer getCollectivityId() {
        return collectivityId_;
    }

    public void setCollectivityId(final Integer pCollectivityId) {
        collectivityId_ = pCollectivityId;
    }

    public String getCollectivityName() {
        return collectivityName_;
    }

    public void setCollectivityName(final String pCollectivityName) {
        collectivityName_ = pCollectivityName;
    }




}
