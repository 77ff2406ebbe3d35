/*
 * Exchange message for one equipment item within a service of a collectivity. It adds a string
 * equipment id and a name to the collectivity and service fields it inherits. Its display name
 * chains the service-level name with an equipment part. getFullMessage picks either a detailed
 * label or a simple label built on that name, depending on which fields are set. Ordering against
 * other messages follows the same rule as in the parent classes.
 */
package fr.ralrario.sispea.service.exchange.message;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.exchange.ExchangeMessageDto;
import fr.ralrario.sispea.util.message.Messages;

import java.util.ArrayList;
import java.util.List;

public class EquipmentMessage extends SpeaMessage {


    private static final long serialVersionUID = -5977287951568981422L;
    /**
     * Fallback text handed to the three-argument buildName for the equipment part only. The
     * collectivity and service parts use the fallbacks of their own classes.
     */
    private static final String UNKNOWN = "Ouvrage inconnu";
    private static final String labelKey_ = "fr.ralrario.sispea.exchange.message.equipment";
    /**
     * Used only by getFullMessage when a detail field is missing. getLabelKey never returns it.
     */
    private static final String simpleLabelKey_ = "fr.ralrario.sispea.exchange.message.equipment.simple";


    /**
     * A String here, unlike the Integer ids of collectivity and service.
     */
    protected String equipmentId_ = null;
    protected String equipmentName_ = null;

    public EquipmentMessage(final Integer pCollectivityId, final String pCollectivityName,
            final Integer pSpeaId, final String pSpeaName, final String pEquipmentId, final String pEquipmentName,
            final String pCode, final MessageType pType, final String pMessageKey) {


        super(pCollectivityId, pCollectivityName, pSpeaId, pSpeaName, pCode, pType, pMessageKey);
        equipmentId_ = pEquipmentId;
        equipmentName_ = pEquipmentName;

        // Replaces the service type that the SpeaMessage constructor set, which had itself
        // replaced the collectivity type.
        exchangeType = ECHANGE_TYPE_EQPT;


    }

    public EquipmentMessage(final Integer pCollectivityId, final String pCollectivityName,
            final Integer pSpeaId, final String pSpeaName, final String pEquipmentId, final String pEquipmentName,
            final String pCode, final MessageType pType, final String pMessageKey,
            final Object pArg1) {


        super(pCollectivityId, pCollectivityName, pSpeaId, pSpeaName, pCode, pType, pMessageKey, pArg1);

        equipmentId_ = pEquipmentId;
        equipmentName_ = pEquipmentName;

        exchangeType = ECHANGE_TYPE_EQPT;

    }

    public EquipmentMessage(final Integer pCollectivityId, final String pCollectivityName,
            final Integer pSpeaId, final String pSpeaName, final String pEquipmentId, final String pEquipmentName,
            final String pCode, final MessageType pType, final String pMessageKey,
            final Object pArg1, final Object pArg2) {


        super(pCollectivityId, pCollectivityName, pSpeaId, pSpeaName, pCode, pType, pMessageKey,
                pArg1, pArg2);

        equipmentId_ = pEquipmentId;
        equipmentName_ = pEquipmentName;

        exchangeType = ECHANGE_TYPE_EQPT;

    }

    public EquipmentMessage(final Integer pCollectivityId, final String pCollectivityName,
            final Integer pSpeaId, final String pSpeaName, final String pEquipmentId, final String pEquipmentName,
            final String pCode, final MessageType pType, final String pMessageKey,
            final Object pArg1, final Object pArg2, final Object pArg3) {


        super(pCollectivityId, pCollectivityName, pSpeaId, pSpeaName, pCode, pType, pMessageKey,
                pArg1, pArg2, pArg3);

        equipmentId_ = pEquipmentId;
        equipmentName_ = pEquipmentName;

        exchangeType = ECHANGE_TYPE_EQPT;
    }

    public EquipmentMessage(final Integer pCollectivityId, final String pCollectivityName,
            final Integer pSpeaId, final String pSpeaName, final String pEquipmentId, final String pEquipmentName,
            final String pCode, final MessageType pType, final String pMessageKey,
            final List<Object> pArguments) {


        // The list goes up the chain to the CollectivityMessage list constructor, which stores it
        // by reference as arguments.
        super(pCollectivityId, pCollectivityName, pSpeaId, pSpeaName, pCode, pType, pMessageKey,
                pArguments);
        equipmentId_ = pEquipmentId;
        equipmentName_ = pEquipmentName;

        exchangeType = ECHANGE_TYPE_EQPT;

    }


    @Override
    public List<Object> getLabelArguments() {
        // Seven entries, in the order collectivity id and name, service id and name, equipment id
        // and name, then the resolved text.
        List<Object> lRes = new ArrayList<Object>();
        lRes.add(collectivityId_);
        lRes.add(collectivityName_);
        lRes.add(speaId_);
        lRes.add(speaName_);
        lRes.add(equipmentId_);
        lRes.add(equipmentName_);
        lRes.add(getMessage());
        return lRes;
    }

    @Override
    public String getFullMessage(final Messages pMessages) throws SispeaException {
        String lErrorMessage = pMessages.getMessage(messageKey, arguments);

        String lFullMessage;
        // The detailed label needs the collectivity name, the service name, the service id and the
        // equipment name. The collectivity id and the equipment id are not checked. If any of the
        // four is null, the simple label gets getName, which passes fallback texts to buildName
        // for the missing parts.
        if (collectivityName_ != null && speaName_ != null && speaId_ != null && equipmentName_ != null) {
            lFullMessage =pMessages.getMessage( labelKey_,
                    collectivityName_, speaName_, speaId_, equipmentName_, lErrorMessage);
        } else {
            lFullMessage =pMessages.getMessage( simpleLabelKey_,
                    this.getName(), lErrorMessage);
        }

        return lFullMessage;
    }




    @Override
    public String getName() {
        return buildName(collectivityName_, collectivityId_, speaName_, speaId_, equipmentName_, equipmentId_);
    }

    public static String buildName(final String pCollectivityName, final Integer pCollectivityId,
            final String pSpeaName, final Integer pSpeaId, final String pEquipmentName, final String pEquipmentId) {
        // Example: if the service-level call returns "C - S (7)" and the equipment part comes back
        // as "E", the result is "C - S (7) - E".
        String name = SpeaMessage.buildName(pCollectivityName, pCollectivityId, pSpeaName, pSpeaId);
        String equipmentName= buildName(pEquipmentName, pEquipmentId, UNKNOWN);
        // A null or empty service-level name gives only the equipment part, with no leading
        // separator.
        if (name != null && name.length() > 0) {
            return name + " - " + equipmentName;
        } else {
            return equipmentName;
        }
    }

    @Override
    public int compareTo(final ExchangeMessageDto pMessage) {
        int lRes = 0;
        // Same rule as the parent classes, but here getName carries the collectivity and service
        // prefix. "C - S (7)" therefore sorts before "C - S (7) - E", because String.compareTo
        // ranks a proper prefix first, and each equipment item lands right after its service.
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
        // Returns the detailed key even when getFullMessage used the simple one.
        return labelKey_;
    }


    public String getEquipmentId() {
        return equipmentId_;
    }

    public void setEquipmentId(final String pEquipmentId) {
        equipmentId_ = pEquipmentId;
    }

    public String getEquipmentName() {
        return equipmentName_;
    }

    public void setEquipmentName(final String pEquipmentName) {
        equipmentName_ = pEquipmentName;
    }




}
