package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Equipment;
import fr.ralrario.sispea.mapping.dao.EquipmentDao;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.IndicatorService;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.exchange.message.EquipmentMessage;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.service.user.UserDto;

import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Shared lookups for importers. Every refusal or failure below is also added to the caller's
 * message list, so it stays visible after an exception.
 */
public abstract class BaseImporter {

    private static final Logger logger = Logger.getLogger(BaseImporter.class);
    @Autowired
    protected IndicatorService indicatorService;
    @Autowired
    protected TerritoryService territoryService;
    @Autowired
    protected IUserService userService;
    @Autowired
    protected EquipmentDao equipmentDao;

    /**
     * Checks if user is granted an access right on assigned ORGANISM.
     *
     * @param pMsgs         where to write the messages
     * @param pUser         the user concerned by the granted right
     * @param pRight        the asked for right
     * @param pExercise     the exercise context in which verify the right
     * @param pOrganism     the node against which we need to verify the right
     * @return true if user is granted access, false otherwise
     * @throws fr.ralrario.sispea.SispeaException
     */
    public boolean checkRight(final Collection<ExchangeMessageDto> pMsgs, final UserDto pUser, final Right pRight, final ExerciseDto pExercise, final OrganismDto pOrganism) throws SispeaException {
        // The result is returned as is. When access is refused, two warnings are added: a generic
        // refusal, then one naming the territory.
        final boolean isGrantedAccessRight = this.userService.checkUserRight(pUser, pRight, pOrganism, pExercise);
        if (isGrantedAccessRight) {
            if (logger.isDebugEnabled()) {
                logger.debug("User '" + pUser.getLogin() + "' is granted '" + pRight.name() + "' access to the organism " + (pOrganism != null ? "id=" + pOrganism.getId() : "root"));
            }
        } else {
            TerritoryDto lTerritory;
            // A null organism is checked against the root. The virtual super territory only
            // supplies the id for re-reading the real root territory.
            if (pOrganism != null) {
                lTerritory = territoryService.readTerritory(pOrganism.getId(), pOrganism.getType());
            } else {
                lTerritory = TerritoryDto.getSuperVirtualTerritory();
                //retrieve the real root territory
                lTerritory = territoryService.readTerritory(lTerritory.getId());
            }
            // Placeholder used in the message when the territory lookup returns null.
            String lTerritoryName = " territoire inconnu ";
            if (lTerritory != null) {
                lTerritoryName = lTerritory.getName();
            }
            pMsgs.add(new ExchangeMessageDto("", MessageType.WARN, "fr.ralrario.sispea.exchange.access.refused"));
            pMsgs.add(new ExchangeMessageDto("", MessageType.WARN, "fr.ralrario.sispea.exchange.edit.access.refused", lTerritoryName));
            logger.warn("User '" + pUser.getLogin() + "' is not granted '" + pRight.name() + "' access to the territory " + lTerritoryName);
        }
        return isGrantedAccessRight;
    }

    /**
     * Checks if user is granted an access right on the SPEA of the lot.
     *
     * @param pMsgs         where to write the messages
     * @param pUser         the user concerned by the granted right
     * @param pAccessRight  the asked for right
     * @param pExercise     the exercise context in which verify the right
     * @param pSpeaLot      the lot whose SPEA is checked against the right
     * @return true if user is granted access, false otherwise
     * @throws fr.ralrario.sispea.SispeaException
     */
    public boolean checkRight(final Collection<ExchangeMessageDto> pMsgs, final UserDto pUser, final Right pAccessRight, final ExerciseDto pExercise, final SPEALotDto pSpeaLot) throws SispeaException {
        if (logger.isDebugEnabled()) {
            logger.debug("Checking for '" + pAccessRight + "' access right to all speas");
        }
        // A SPEADto is passed where an OrganismDto is expected, so this call goes to the organism
        // overload. Only the lot's own SPEA is checked.
        SPEADto spea = pSpeaLot.getSpea();
        boolean grantedAccess = checkRight(pMsgs, pUser, pAccessRight, pExercise, spea);
        return grantedAccess;
    }

    /**
     * Lookup keys in order of precedence: equipment id, then the DDT and GSP id pair (both
     * required), then the SANDRE code, then the SISEAU code. Never returns null: failure adds an
     * EquipmentMessage and throws SispeaException.
     */
    protected Equipment loadEquipment(final Collection<ExchangeMessageDto> pMsgs, final Integer pCollectivityId, final String pCollectivityName, final Integer pSpeaId, final String pSpeaName, final Integer pEquipmentId, final Long pDdtGspId, final Long pGspId, final String pCodeSandre, final String pCodeSiseau) throws SispeaException {
        Equipment lEquipment;
        // Records which key was used, e.g. "ddtGspId=3, gspId=7", so messages name it.
        String lUsedId = "";
        if (pEquipmentId != null) {
            lUsedId = "id=" + pEquipmentId;
            lEquipment = equipmentDao.findById(pEquipmentId);
        } else if (pGspId != null && pDdtGspId != null) {
            lUsedId = "ddtGspId=" + pDdtGspId + ", gspId=" + pGspId;
            lEquipment = equipmentDao.findByGspId(pDdtGspId, pGspId);
        } else if (pCodeSandre != null || pCodeSiseau != null) {
            // Only the code lookups are caught here, so their error is reported before being
            // rethrown. Errors from id lookups propagate with no message added.
            try {
                if (pCodeSandre != null) {
                    lUsedId = "SANDRE=" + pCodeSandre;
                    lEquipment = equipmentDao.findBySandre(pCodeSandre);
                } else {
                    lUsedId = "SISEAU=" + pCodeSiseau;
                    lEquipment = equipmentDao.findBySiseau(pCodeSiseau);
                }
            } catch (final SispeaException lExc) {
                pMsgs.add(new EquipmentMessage(pCollectivityId, pCollectivityName, pSpeaId, pSpeaName, lUsedId, null, lUsedId, MessageType.ERROR_NB, lExc.getMessage(), lExc.getArgs()));
                throw lExc;
            }
        } else {
            pMsgs.add(new EquipmentMessage(pCollectivityId, pCollectivityName, pSpeaId, pSpeaName, lUsedId, null, "", MessageType.ERROR_NB, "fr.ralrario.sispea.service.exchange.cannot.find.equipment"));
            throw new SispeaException("Cannot identify the equipment ! No id specified !");
        }
        if (lEquipment == null) {
            pMsgs.add(new EquipmentMessage(pCollectivityId, pCollectivityName, pSpeaId, pSpeaName, lUsedId, lUsedId, "", MessageType.ERROR_NB, "fr.ralrario.sispea.service.exchange.cannot.find.equipment.with.id", lUsedId));
            throw new SispeaException("Cannot find any equipment in db with " + lUsedId);
        }
        return lEquipment;
    }
}
