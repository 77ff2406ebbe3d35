/*
 * Exchange message for one service of a collectivity. It adds an Integer service id and a name to
 * the collectivity fields it inherits. getName builds on the collectivity display name and appends
 * the service part, with the id in parentheses. getFullMessage wraps the resolved message in the
 * service label, and compareTo applies the shared ordering rule. EquipmentMessage extends this
 * class and reuses its static buildName and its protected fields.
 */
package fr.ralrario.sispea.service.exchange.message;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.exchange.ExchangeMessageDto;
import fr.ralrario.sispea.util.message.Messages;

import java.util.ArrayList;
import java.util.List;

public class SpeaMessage extends CollectivityMessage {


    private static final long serialVersionUID = -5977287951568981422L;
    private static final String labelKey_ = "fr.ralrario.sispea.exchange.message.spea";
    /**
     * Fallback text for the service part of the name, passed to the three-argument buildName.
     */
    private static final String UNKNOWN = "Service inconnu";

    /**
     * Besides being a label parameter, it is appended in parentheses to the service part of the
     * display name.
     */
    protected Integer speaId_ = null;
    protected String speaName_ = null;

    public SpeaMessage(final Integer pCollectivityId, final String pCollectivityName,
            final Integer pSpeaId, final String pSpeaName, final String pCode, final MessageType pType,
            final String pMessageKey) {

        super(pCollectivityId, pCollectivityName, pCode, pType, pMessageKey);
        speaId_ = pSpeaId;
        speaName_ = pSpeaName;

        // Replaces the collectivity type set by the parent constructor. EquipmentMessage replaces
        // it again after chaining here.
        exchangeType = ECHANGE_TYPE_SPEA;


    }

    public SpeaMessage(final Integer pCollectivityId, final String pCollectivityName,
            final Integer pSpeaId, final String pSpeaName, final String pCode, final MessageType pType,
            final String pMessageKey, final Object pArg1) {

        super(pCollectivityId, pCollectivityName, pCode, pType, pMessageKey, pArg1);

        speaId_ = pSpeaId;
        speaName_ = pSpeaName;

        exchangeType = ECHANGE_TYPE_SPEA;

    }

    public SpeaMessage(final Integer pCollectivityId, final String pCollectivityName,
            final Integer pSpeaId, final String pSpeaName, final String pCode, final MessageType pType,
            final String pMessageKey,
            final Object pArg1, final Object pArg2) {

        super(pCollectivityId, pCollectivityName, pCode, pType, pMessageKey, pArg1, pArg2);

        speaId_ = pSpeaId;
        speaName_ = pSpeaName;

        exchangeType = ECHANGE_TYPE_SPEA;

    }

    public SpeaMessage(final Integer pCollectivityId, final String pCollectivityName,
            final Integer pSpeaId, final String pSpeaName, final String pCode, final MessageType pType,
            final String pMessageKey,
            final Object pArg1, final Object pArg2, final Object pArg3) {

        super(pCollectivityId, pCollectivityName, pCode, pType, pMessageKey, pArg1, pArg2, pArg3);

        speaId_ = pSpeaId;
        speaName_ = pSpeaName;

        exchangeType = ECHANGE_TYPE_SPEA;

    }

    public SpeaMessage(final Integer pCollectivityId, final String pCollectivityName,
            final Integer pSpeaId, final String pSpeaName, final String pCode, final MessageType pType,
            final String pMessageKey, final List<Object> pArguments) {

        // The list variant forwards to the CollectivityMessage list constructor, which stores the
        // list by reference as arguments.
        super(pCollectivityId, pCollectivityName, pCode, pType, pMessageKey, pArguments);

        speaId_ = pSpeaId;
        speaName_ = pSpeaName;

        exchangeType = ECHANGE_TYPE_SPEA;


    }




    @Override
    public List<Object> getLabelArguments() {
        // Five entries: collectivity id and name, service id and name, then the resolved text.
        List<Object> lRes = new ArrayList<Object>();
        lRes.add(collectivityId_);
        lRes.add(collectivityName_);
        lRes.add(speaId_);
        lRes.add(speaName_);
        lRes.add(getMessage());
        return lRes;
    }

    @Override
    public String getFullMessage(final Messages pMessages) throws SispeaException {
        String lErrorMessage = pMessages.getMessage(messageKey, arguments);

        // Takes the collectivity name, the service name, the service id and the resolved message.
        // The collectivity id is left out here even though getLabelArguments includes it.
        String lFullMessage =pMessages.getMessage( labelKey_,
                collectivityName_, speaName_, speaId_, lErrorMessage);

        return lFullMessage;
    }




    @Override
    public String getName() {
        return buildName(collectivityName_, collectivityId_, speaName_, speaId_);
    }

    public static String buildName(final String pCollectivityName, final Integer pCollectivityId,
            final String pSpeaName, final Integer pSpeaId) {

        // The collectivity part is built first, with its own fallback, and becomes the prefix.
        String name = CollectivityMessage.buildName(pCollectivityName, pCollectivityId);
        String speaName = buildName(pSpeaName, pSpeaId, UNKNOWN);
        // The id is added only when it is non-null and the service part is non-empty. If the
        // three-argument call returns "S" for id 7, speaName becomes "S (7)", and with
        // collectivity part "C" the result is "C - S (7)".
        if (pSpeaId != null && speaName != null && speaName.length() > 0) {
            speaName = speaName + " (" + pSpeaId +")";
        }
        // A null or empty collectivity part gives only the service part, with no separator.
        if (name != null && name.length() > 0) {
            return name + " - " + speaName;
        } else {
            return speaName;
        }
    }

    @Override
    public int compareTo(final ExchangeMessageDto pMessage) {
        int lRes = 0;
        // Root messages always compare as 1. Collectivity, service and equipment messages compare
        // by the prefixed display names, so "C" sorts before "C - S (7)". Any other type gives 0.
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
        // Each class keeps a private labelKey_, so this override returns the service key and not
        // the inherited collectivity one.
        return labelKey_;
    }



    public Integer getSpeaId() {
        return speaId_;
    }

    public void setSpeaId(final Integer pSpeaId) {
        speaId_ = pSpeaId;
    }

    public String getSpeaName() {
        return speaName_;
    }

    public void setSpeaName(final String pSpeaName) {
        speaName_ = pSpeaName;
    }



}
