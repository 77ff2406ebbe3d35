/*
 * Shows one municipality for the current exercise, along with the SPEAs attached to it, one page
 * at a time. doExecute validates the parameters first, then calls manageViewActions. That method
 * loads the municipality and its territory, sets the view-access flag on each SPEA, decides
 * hasReferential and cuts the SPEA list down to the current page. Afterwards doExecute fills two
 * maps keyed by SPEA id with lot status and display ratio, which the view reads through the
 * getters. The order matters: the display-ratio call passes each SPEA's view-access flag, which
 * manageViewActions sets first.
 */
package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.PagingDto;
import fr.ralrario.sispea.service.data.DataRatioDto;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.referential.DDTDto;
import fr.ralrario.sispea.service.referential.DdtRefUpdateDto;
import fr.ralrario.sispea.service.referential.MunicipalityDto;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.SPEATransferedDto;
import fr.ralrario.sispea.service.referential.TerritoryDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Action to show municipality.
 * @see #doExecute()
 */
public class ShowMunicipalityAction extends AbstractReferentialCardAction {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(ShowMunicipalityAction.class);
    protected MunicipalityDto municipality;
    /**
     * Keyed by SPEA id and filled in doExecute, one entry per SPEA returned by getSortedSpeas;
     * other ids map to nothing.
     */
    protected Map<Integer, SPEALotStatus> speaLotStatusMap = new HashMap<Integer, SPEALotStatus>();
    protected Map<Integer, DataRatioDto> speaDataRatioMap = new HashMap<Integer, DataRatioDto>();
    protected PagingDto pagingService = new PagingDto();
    protected TerritoryDto territory;
    /**
     * Starts true and becomes false only in manageViewActions, when the municipality has no SPEA
     * and no DDT update matches the exercise.
     */
    protected boolean hasReferential = true;

    @Override
    protected String doExecute() throws Exception {
        String result = SUCCESS;

        if (logger.isDebugEnabled()) {
            logger.debug("show Municipality");
        }

        openMenu("fr.ralrario.sispea.common.menu.title.seeMunicipality");

        // The checks run before manageViewActions, because that method reads orgId and exercise
        // directly.
        checkInputParameters();
        manageViewActions();

        // récupère les lots de données pour chaque SPEA
        Integer exerciceId = getExercise().getId();
        for (SPEATransferedDto speaTransferedDto : getMunicipality()
                .getSortedSpeas()) {
            SPEADto spea = speaTransferedDto.getSpea();
            Integer speaId = spea.getId();

            if (logger.isDebugEnabled()) {
                logger.debug("Loading data for spea " + speaId);
            }

            // The lot status and display ratio are both read for the same exercise id, so the two
            // maps describe the same year.
            SPEALotStatus speaLotStatus = speaLotService.readSpeaLotStatus(
                    speaId, exerciceId);
            speaLotStatusMap.put(speaId, speaLotStatus);
            // hasViewAccess was stored on this SPEA by manageViewActions, so this flag reflects
            // the check made for the current exercise.
            DataRatioDto displayRatio = speaLotService.getDisplayRatio(speaId,
                    exerciceId, spea.getHasViewAccess());
            speaDataRatioMap.put(speaId, displayRatio);
        }

        return result;
    }

    /**
     * Retourne le status du lot de données de la spea demandé par son id
     *
     * @param speaId
     * @return SPEALotStatus
     */
    public SPEALotStatus getSpeaLotStatusMap(Integer speaId) {
        // Returns null for an id that doExecute did not load.
        return speaLotStatusMap.get(speaId);
    }

    public DataRatioDto getSpeaDataRatio(Integer speaId) {
        return speaDataRatioMap.get(speaId);
    }

    /**
     * Getter for territory
     *
     * @return the territory
     */
    public TerritoryDto getTerritory() {
        return territory;
    }

    /**
     * Setter for territory
     *
     * @param territory the territory to set
     */
    public void setTerritory(TerritoryDto territory) {
        this.territory = territory;
    }

    /**
     * @return the pagingService
     */
    public PagingDto getPagingService() {
        return pagingService;
    }

    /**
     * Getter for hasReferential
     *
     * @return the hasReferential
     */
    public boolean isHasReferential() {
        return hasReferential;
    }

    /**
     * Getter de municipality.
     *
     * @return The municipality.
     */
    public MunicipalityDto getMunicipality() {
        return municipality;
    }

    /**
     * Setter de municipality.
     *
     * @param pMunicipality The municipality to set.
     */
    public void setMunicipality(MunicipalityDto pMunicipality) {
        municipality = pMunicipality;
    }

    protected void checkInputParameters() throws SispeaException {
        checkId();
        checkExercise();
    }

    protected void manageViewActions() throws SispeaException {
        initSession();

        municipality = referentialService.readMunicipality(orgId, exercise);

        // get extended territory
        territory = territoryService.readTerritory(municipality.getId(),
                OrganismType.Municipality);

        // The access flag is stored on each SPEA DTO so that later steps and the view can read it
        // without checking again.
        for (SPEATransferedDto transferedSpea : municipality.getSpeas()) {
            boolean hasViewAccess = hasViewAccess(transferedSpea.getSpea(),
                    exercise);
            transferedSpea.getSpea().setHasViewAccess(hasViewAccess);
        }

        // if no curren speas, show ddt referential used for the municipality
        if (municipality.getSpeas().isEmpty()) {
            hasReferential = false;

            municipality.setTerritory(territoryService
                    .readTerritory(municipality));

            DDTDto ddt = referentialService.readAssociatedDdtFromTerritory(
                    municipality.getTerritory(), exercise);

            if (ddt != null) {
                Collection<DdtRefUpdateDto> updates = ddt.getDdtUpdates();

                Iterator<DdtRefUpdateDto> refUpdateIter = updates.iterator();
                while (refUpdateIter.hasNext() && !hasReferential) {
                    DdtRefUpdateDto ddtRefUpdate = refUpdateIter.next();

                    // The ids are compared as int values rather than with ==, since == on Integer
                    // objects would compare references.
                    if (exercise.getId().intValue() == ddtRefUpdate.getExercise().getId().intValue()) {
                        hasReferential = true;
                    }
                }
            }

            if (logger.isDebugEnabled()) {
                if (hasReferential) {
                    logger.debug("Referential uploaded for municipality "
                            + municipality.getName() + ", exercise "
                            + exercise.getYear());
                } else {
                    logger.debug("No referential uploaded for municipality "
                            + municipality.getName() + ", exercise "
                            + exercise.getYear());
                }
            }
        }

        // Paging runs last, so the access flags and the hasReferential decision are based on the
        // full SPEA list.
        manageServicePaging();
    }

    protected void manageServicePaging() {
        int lCount = municipality.getSpeas().size();

        // Calcul les index du sous ensemble à afficher
        pagingService.setResultCount(lCount);
        // getStartIndex holds a page number, not a row index. With page 2, size 10 and 25 SPEAs,
        // start is 20 and end is 30, which is clamped to 25.
        Integer lStartIdx = pagingService.getStartIndex()
                * pagingService.getPageSize();
        Integer lEndIdx = lStartIdx + pagingService.getPageSize();

        if (lEndIdx >= lCount) {
            lEndIdx = lCount;
        }
        // If the page lies past the end, for example page 2 with only 15 SPEAs, start is pulled
        // down to end and the page is empty.
        if (lStartIdx > lEndIdx) {
            lStartIdx = lEndIdx;
        }

        // Positionne le membres selon la page en cours
        ArrayList<SPEATransferedDto> lMembers = (ArrayList<SPEATransferedDto>) municipality.getSpeas();
        List<SPEATransferedDto> lSubList = lMembers.subList(lStartIdx, lEndIdx);
        // The municipality's SPEA list is replaced by the page slice, so later reads see only the
        // current page.
        municipality.setSpeas(lSubList);
        pagingService.setPageOffset(pagingService.getStartIndex());
    }
}
