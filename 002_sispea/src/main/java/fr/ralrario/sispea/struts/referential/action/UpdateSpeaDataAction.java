package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.SispeaInputException;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.DataDetailValueDto;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.struts.referential.bean.DataDetailType;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTab;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetail;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetailValue;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Action SISPEA de mise à jour des données de groupes du lot.
 * 
 */
public class UpdateSpeaDataAction extends AbstractSpeaIndicatorsAction {

    /** Ce champ est une constante. */
    private static final long      serialVersionUID             = 1L;
    /** Ce champ est une constante. */
    private static final String    BACK_TO_SPEA_DATA            = "back";
    /** Ce champ est une constante. */
    private static final String    BACK_TO_SPEA_INDICATORS      = "indicators";
    /** Ce champ est une constante. */
    private static final String    DEFAULT_NEW_BOUND_VALUE      = "";
    /** Ce champ est une constante. */
    private static final Logger    logger                       = Logger.getLogger(UpdateSpeaDataAction.class);
        
    /** {@inheritDoc} */
    @Override
    protected String doExecute() throws Exception {
        String lResult = SUCCESS;
        boolean isSlice = false;
        if (logger.isDebugEnabled()) {
            logger.debug("update spea data");
        }
        if (logger.isInfoEnabled()) {
            String username = "not authenticated";
            if (this.getCurrentUser() != null) {
                username = this.getCurrentUser().getCommonName() + " ("
                        + this.getCurrentUser().getLogin() + ")";
            }
            logger.info("update spea data by " + username);
        }
        try {
            checkSpeaParameter();
            checkExerciseParameter();
            loadSpea(exercise);
            loadUserRights();
            if (!this.isHasEditRight() && !this.isHasCheckRight()) {
                // l'utilisateur n'a pas les droits suffisants pour afficher la
                // page
                // On le redirige vers la page des indicateurs
                openMenu("fr.ralrario.sispea.common.menu.title.speaIndicators");
                lResult = BACK_TO_SPEA_INDICATORS;
            } else {
                // chargement du lot
                this.loadLot();
                this.loadOldLot();
                openMenu("fr.ralrario.sispea.common.menu.title.speaData");
                if (logger.isInfoEnabled()) {
                    if (submitValue != null) {
                        logger.info("update spea data - Submit Value: "
                                + submitValue);
                    } else {
                        logger.info("update spea data - Submit Value is null");
                    }
                }
                // chargement de la page
                if (submitValue != null
                        && submitValue
                                .equals(getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.editData"))) {
                    // mode édition
                    lResult = SUCCESS;
                } else if (submitValue != null
                        && (submitValue
                                .equals(getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEditAndEnd"))
                                || submitValue
                                        .equals(getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEditAndChange"))
                                || submitValue
                                        .equals(getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEdit")) || submitValue
                                    .equals(getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEditAndComputeRPQS")))) {
                    // sauvegarde de l'édition
                    List<XmlGroupTab> lXmlGroups = this.getSispeaSession()
                            .getXmlGroups();
                    Collection<MessageDto> lMessages = new HashSet<MessageDto>();
                    try {
                        lot = this.updateLotWithGroupData(lXmlGroups, lot);
                        lMessages.addAll(this.speaLotService.saveSpeaLot(
                                    exercise, lot, true, this.getLocale()
                                            .getLanguage(), this
                                            .getCurrentUser(), true, false,true));
                        lot.canPublish();
                    } catch (SispeaInputException lEx) {
                        // erreur bloquant l'enregistrement
                        MessageDto lMessage = new MessageDto("",
                                MessageType.ERROR, lEx.getMessage());
                        lMessage.setArguments(lEx.getArgs());
                        lMessages.add(lMessage);
                    }
                    boolean lErrorFound = this
                            .displayResultMessages(lMessages);
                    if (lErrorFound) {
                        // Une erreur bloque la validation
                        lResult = INPUT;
                        addActionError(this
                                .getText("fr.ralrario.sispea.referential.action.showSpeaIndicators.error.notSaved"));
                        // Nous devons rafraichir xmlGroups
                        xmlGroups = this.getSispeaSession().getXmlGroups();
                    } else {
                        addActionMessage(this
                                .getText("fr.ralrario.sispea.referential.action.showSpeaIndicators.message.saved"));

                    }
                } else if (submitValue != null
                        && submitValue
                                .equals(getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.confirmChange"))) {
                    Boolean lDelegatee = false;
                    Boolean lAddSlice = false;
                    Boolean lDeleteSlice = false;
                    if ((this.slicesToAddVP177 != null
                            && this.slicesToAddVP177.length() > 0)
                            || (this.slicesToAddVP178 != null && this.slicesToAddVP178.length() > 0)) {
                        lAddSlice = true;
                    }
                    if ((this.slicesToDeleteVP177 != null && this.slicesToDeleteVP177.length() > 0)
                            || (this.slicesToDeleteVP178 != null && this.slicesToDeleteVP178.length() > 0)) {
                        lDeleteSlice = true;

                    }
                    if ((this.slicesToAddVP177 != null && this.slicesToAddVP177.length() > 0)
                            || (this.slicesToDeleteVP177 != null && this.slicesToDeleteVP177.length() > 0)) {
                        lDelegatee = true;
                    }
                    Integer lDetailTypeId;
                    if (lDelegatee) {
                        lDetailTypeId = DataDetailType.DelegateePriceDetail
                                .getId();
                    } else {
                        lDetailTypeId = DataDetailType.CollectivityPriceDetail
                                .getId();
                    }
                    List<XmlGroupTab> lXmlGroups = this.getSispeaSession()
                            .getXmlGroups();// prise de la version utilisée et
                                            // affichée par la boucle
                    // récupération de la valeur détaillée globale à modifier,
                    // ne retenons que les tables
                    XmlGroupTableValue lXmlGroupDetailed = null;
                    for (Iterator<XmlGroupTab> iterator = lXmlGroups.iterator(); iterator
                            .hasNext()
                            && lXmlGroupDetailed == null;) {
                        XmlGroupTab lXmlGroupTab = iterator.next();
                        lXmlGroupDetailed = XmlGroupTab.findTableValueContainingDetail(
                                    lDetailTypeId, lXmlGroupTab);
                    }
                    if (lXmlGroupDetailed != null) {
                        if (lAddSlice) {
                            if (this.slicesToAddVP177 != null
                                    && this.slicesToAddVP177.length() > 0) {
                                XmlGroupTableDetail lXmlGroupToDetail = lXmlGroupDetailed
                                        .getGroupTableDetails().get(0);
                                String[] lSlicesToAddVP177str = this.slicesToAddVP177
                                        .replace(",", "").replace(" ", "")
                                        .split(";");
                                for (String lSlice : lSlicesToAddVP177str) {
                                    try {
                                        this.addSlice(lXmlGroupToDetail, Long
                                                .valueOf(lSlice));
                                    } catch (Exception lEx) {
                                        String lMessage = this
                                                .getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.upperBound.notANumber");
                                        throw new SispeaException(lMessage);
                                    }
                                }
                            } else if (this.slicesToAddVP178 != null
                                    && this.slicesToAddVP178.length() > 0) {
                                XmlGroupTableDetail lXmlGroupToDetail = lXmlGroupDetailed
                                        .getGroupTableDetails().get(0);
                                String[] lSlicesToAddVP178str = this.slicesToAddVP178
                                        .replace(",", "").replace(" ", "")
                                        .split(";");
                                for (String lSlice : lSlicesToAddVP178str) {
                                    try {
                                        this.addSlice(lXmlGroupToDetail, Long
                                                .valueOf(lSlice));
                                    } catch (Exception lEx) {
                                        String lMessage = this
                                                .getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.upperBound.notANumber");
                                        throw new SispeaException(lMessage);
                                    }
                                }
                            }
                        }
                        if (lDeleteSlice) {
                            // appel boucle suppression de toutes les tranches
                            // sélectionnées
                            XmlGroupTableDetail lXmlGroupToDetail = lXmlGroupDetailed
                                    .getGroupTableDetails().get(0);
                            List<Long> lUpperBounds = null;
                            if (this.slicesToDeleteVP177 != null
                                    && this.slicesToDeleteVP177.length() > 0) {
                                // nettoyage et découpage des valeurs par rapport
                                // au ;
                                lUpperBounds = new ArrayList<Long>();
                                String[] lSlicesToDeleteVP177str = this.slicesToDeleteVP177
                                        .replace(",", "").replace(" ", "")
                                        .split(";");
                                for (String lSlice : lSlicesToDeleteVP177str) {
                                    try {
                                        lUpperBounds.add(Long.valueOf(lSlice));
                                    } catch (Exception lEx) {
                                        String lMessage = this
                                                .getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.deleteslice.error",
                                                        "", lSlice);
                                        throw new SispeaException(lMessage);
                                    }
                                }
                            } else if (this.slicesToDeleteVP178 != null
                                    && this.slicesToDeleteVP178.length() > 0) {
                                // nettoyage et découpage des valeurs par rapport
                                // au ;
                                lUpperBounds = new ArrayList<Long>();
                                String[] lSlicesToDeleteVP178str = this.slicesToDeleteVP178
                                        .replace(",", "").replace(" ", "")
                                        .split(";");
                                for (String lSlice : lSlicesToDeleteVP178str) {
                                    try {
                                        lUpperBounds.add(Long.valueOf(lSlice));
                                    } catch (Exception lEx) {
                                        String lMessage = this
                                                .getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.deleteslice.error",
                                                        "", lSlice);
                                        throw new SispeaException(lMessage);
                                    }
                                }
                            }
                            this.deleteSlice(lXmlGroupToDetail, lUpperBounds);
                        }
                        lot = this.updateLotWithGroupData(lXmlGroups, lot);
                        speaLotService.recomputeVPs(lot);
                        lXmlGroups = buildXmlBean(lot,oldLot,spea.getCompetence().getId(),this.isHasViewRight());
                        this.getSispeaSession().setXmlGroups(lXmlGroups);
                    }
                    isSlice = true;
                } else if (submitValue != null
                        && submitValue
                                .equals(getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.cancelEdit"))) {
                    // annulation de l'édition
                    // retour en mode visualisation
                    editingGroupId = null;
                } else if (submitValue != null
                        && (submitValue
                                .equals(getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.button.cancel")) || submitValue
                                    .equals(getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.button.save")))) {
                    // retour à la saisie détaillée (des délégataires).
                    xmlGroups = this.getSispeaSession().getXmlGroups();
                    lResult = BACK_TO_SPEA_DATA;
                } else if (submitValue != null
                        && submitValue
                                .equals(getText("fr.ralrario.sispea.referential.datagroup.general.submit.commentEdit"))) {
                    // on ne fait rien de plus que d'afficher un message
                    addActionMessage(this
                            .getText("fr.ralrario.sispea.referential.action.showSpeaIndicators.message.saved"));
                }
            }
            // faut-il calculer le RPQS ?
            if (SUCCESS.equals(lResult)
                    && submitValue != null
                    && (submitValue
                            .equals(getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEditAndEnd"))
                    || submitValue
                            .equals(getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEditAndComputeRPQS")) ) && !isSlice) {
                this.getSispeaSession().setXmlGroups(null);
            }
            if (SUCCESS.equals(lResult)
                    && submitValue != null
                    && submitValue
                            .equals(getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEditAndComputeRPQS")) && !isSlice) {
                this.generateRpqs(this.getCurrentUser(), spea, exercise);
                lResult = "rpqs";
            }
        } catch (SispeaException lEx) {
            lResult = INPUT;
            String lMessage = getText(lEx.getMessage());
            addActionError(getText(
                    "fr.ralrario.sispea.referential.action.showSpeaIndicators.error.common",
                    "", lMessage));
        }

        // règles d'affichage
        if (SUCCESS.equals(lResult) || BACK_TO_SPEA_INDICATORS.equals(lResult)) {
            if (!isSlice) {

                if (getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.editData").equals(submitValue)
                        || getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEditAndChange")
                                .equals(submitValue)) {
                    // pas d'édition globale, uniquement une édition des
                    // commentaires par tableau
                    manageViewActions(false, false, true);
                    // Aller sur un nouvel onglet...
                    if (groupToEditId == null
                            && (editingGroupId == null || editingGroupId
                                    .length() == 0)) {
                        // aucun groupe n'a été choisi
                        Iterator<XmlGroupTab> iterator = xmlGroups.iterator();
                        while (iterator.hasNext() && groupToEditId == null) {
                            // récupération du premier onglet de groupe de
                            // données
                            XmlGroupTab myGroupTab = iterator.next();
                            if (!myGroupTab.isGeneralTab()) {
                                groupToEditId = myGroupTab.getId();
                            }
                        }
                        // positionnement de l'onglet en cours d'édition
                        editingGroupId = groupToEditId;
                    } else if (groupToEditId == null) {
                        // correction ou ajout de note, réaffichage de l'onglet
                        // en cours d'édition
                        if(!submitValue.equals(getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEditAndChange"))){
                            addActionError(getText("fr.ralrario.sispea.referential.action.showSpeaIndicators.error.groupIdNotChose"));
                        }
                        groupToEditId = editingGroupId;
                    } else {
                        // positionnement de l'onglet en cours d'édition
                        editingGroupId = groupToEditId;
                    }
                } else if (getText("fr.ralrario.sispea.jsp.fixRef.showSPEAData.saveEdit")
                        .equals(submitValue)) {
                    // pas d'édition globale, par contre il faut les édition des
                    // commentaires par tableau
                    manageViewActions(false, false, true);
                    groupToEditId = editingGroupId;
                } else {
                    // pas d'édition globale, par contre il faut les édition des
                    // commentaires par tableau
                    manageViewActions(false, false, true);
                    // positionnement de l'onglet en cours d'édition
                    groupToEditId = editingGroupId;
                    editingGroupId = null;

                }
            } else {
                // les tranches ont été ajoutées ou modifiées, les tableaux doivent
                // rester ouverts
                // passons en mode Edition Globale
                manageViewActions(false, true, true);
            }
        }
        return lResult;
    }

    /**
     * Ajoute une tranche à une table d'un groupe de données.
     * 
     * @param pXmlGroupToEdit le groupe à modifier
     * @param pUpperBound la valeur à ajouter.
     * @throws SispeaException une erreur bloquante
     */
    protected void addSlice(XmlGroupTableDetail pXmlGroupToEdit, Long pUpperBound)
            throws SispeaException {
        // vérifions les bornes min et max.
        List<Long> lUpperBoundList = this
                .getUpperBoundList(pXmlGroupToEdit);
        List<Long> lLowerBoundList = this
                .getLowerBoundList(pXmlGroupToEdit);
        if (lUpperBoundList.contains(pUpperBound)) {
            addActionError(this
                    .getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.addSlice.boundAlreadyExists"));
        } else if (lLowerBoundList.contains(pUpperBound)) {
            addActionError(this
                    .getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.addSlice.boundAlreadyExists"));
        } else if (pUpperBound.longValue() > DataDetailValueDto.DEFAULT_UPPER_BOUND) {
            // erreur : la borne dépasse la borne maximale
            addActionError(this
                    .getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.addSlice.boundTohigh"));
        } else {
            // création valeur et détail unique
            XmlGroupTableDetailValue lNewSliceValue = null;
            XmlGroupTableDetailValue lClonedSliceValue = null;
            // nous devons insérer la nouvelle tranche par rapport aux
            // tranches existantes : retenons la dernière tranche dont la
            // borne basse est inférieure à la nouvelle borne haute
            for (XmlGroupTableDetailValue lXmlGroupTableDetailValue : pXmlGroupToEdit
                    .getGroupTableDetailValues()) {
                if (lXmlGroupTableDetailValue.isSliceValue()) {
                    if (lNewSliceValue == null) {
                        // aucune tranche élue donc prenons la première de la
                        // liste
                        lNewSliceValue = lXmlGroupTableDetailValue.clone();
                        lClonedSliceValue = lXmlGroupTableDetailValue;
                    } else {
                        // Une tranche existe, vérifions s'il y en a une avec une
                        // borne basse inférieure au upperbound
                        DataDetailValueDto lTestValue = (DataDetailValueDto) lXmlGroupTableDetailValue
                                .getValue();
                        if (lTestValue != null && lTestValue.getLowerBound().intValue() < pUpperBound.intValue()) {
                            lNewSliceValue = lXmlGroupTableDetailValue.clone();
                            lClonedSliceValue = lXmlGroupTableDetailValue;
                        }
                    }
                }
            }
            // création de la nouvelle tranche (valeur et détail) (detail id est
            // utilisé comme clé dans la req et le struts)
            lNewSliceValue.setId(passwordService.generateNewPassword());
            DataDetailValueDto lOldValue = (DataDetailValueDto) lNewSliceValue
                    .getValue();
            // ce n'est pas sauvée, donc nous devons simuler une création
            // forcée.
            DataDetailValueDto lDataDetailValue = new DataDetailValueDto(
                    lOldValue.getDataDetail(), lOldValue.getUpperBound(),
                    lOldValue.getLowerBound(), lOldValue.getFloatValue());
            lNewSliceValue.setValue(lDataDetailValue);
            lNewSliceValue.setComment(null);
            lowerBound = getMinBound(lUpperBoundList, pUpperBound);
            // Sauvons les informations
            DataDetailValueDto lDetailValue = (DataDetailValueDto) lNewSliceValue
                    .getValue();
            lDetailValue.setUpperBound(pUpperBound);
            lDetailValue.setLowerBound(lowerBound);
            lDetailValue
                    .setFormattedFloatValue(((DataDetailValueDto) lClonedSliceValue
                            .getValue()).getFormattedFloatValue());
            lClonedSliceValue.getValue().setFormattedFloatValue(
                    DEFAULT_NEW_BOUND_VALUE);
            // insertion du nouvel élement et réorganisation
            pXmlGroupToEdit.add(lNewSliceValue);
            // réattribuion des upperbound et lowerbound
            this.refreshBounds(pXmlGroupToEdit);
        }
    }

    /**
     * Supprime des tranches d'une table d'un groupe de données.
     * 
     * @param pXmlGroupToEdit le groupe à modifier
     * @param pUpperBounds liste des valeurs à supprimer.
     * @throws SispeaException une erreur bloquante
     */
    protected void deleteSlice(XmlGroupTableDetail pXmlGroupToEdit,
            List<Long> pUpperBounds) throws SispeaException {
        for (Iterator<XmlGroupTableDetailValue> iterator = pXmlGroupToEdit
                .getGroupTableDetailValues().iterator(); iterator.hasNext();) {
            XmlGroupTableDetailValue lXmlGroupTableDetailValue = iterator.next();
            if (lXmlGroupTableDetailValue.isSliceValue()) {
                DataDetailValueDto lValue = (DataDetailValueDto) lXmlGroupTableDetailValue
                        .getValue();
                if (lValue.getUpperBound() != null
                    && !lValue.getUpperBound().equals(getMaxSliceUpperBound())
                    && pUpperBounds.contains(lValue.getUpperBound())) {
                    iterator.remove();
                }
            }
        }
        // réattribuion des upperbound et lowerbound
        this.refreshBounds(pXmlGroupToEdit);
    }

    /**
     * Recalcul des bornes min et max des tranches
     * 
     * @param pXmlGroupToEdit la table à traiter
     */
    protected void refreshBounds(XmlGroupTableDetail pXmlGroupToEdit) {
        // faisons une dernière fois le tri.
        Collections.sort(pXmlGroupToEdit.getGroupTableDetailValues());
        
        Long lLowerBound = 0L;
        for (XmlGroupTableDetailValue lXmlGroupTableDetailValue : pXmlGroupToEdit
                .getGroupTableDetailValues()) {
            // reset bounds.
            if (lXmlGroupTableDetailValue.isSliceValue()) {
                DataDetailValueDto lValue = (DataDetailValueDto) lXmlGroupTableDetailValue
                        .getValue();
                lValue.setLowerBound(lLowerBound);
                lLowerBound = lValue.getUpperBound();
                lXmlGroupTableDetailValue
                        .setName(getText(
                                "fr.ralrario.sispea.dataDetail.collectivity.slice.read",
                                "", new String[] {
                                        lValue.getLowerBound().toString(),
                                        lValue.getUpperBound().toString() }));
            }

        }
    }

    /**
     * Récupère la liste des bornes hautes ou des bornes basses de chaque table
     * de groupe des données.
     * 
     * @param pXmlGroupTableDetail la table à traiter
     * @param pUperBounds true pour les bornes hautes, false pour les bornes basses
     * 
     * @return liste des bornes
     */
    protected List<Long> getBoundList(XmlGroupTableDetail pXmlGroupTableDetail,
            Boolean pUperBounds) {
        List<Long> lRes = new ArrayList<Long>();
        if (pXmlGroupTableDetail != null) {
            for (XmlGroupTableDetailValue lXmlGroupTableDetailValue : pXmlGroupTableDetail
                    .getGroupTableDetailValues()) {
                if (lXmlGroupTableDetailValue.isSliceValue()) {
                    DataDetailValueDto lVal = (DataDetailValueDto) lXmlGroupTableDetailValue
                            .getValue();
                    if (pUperBounds) {
                        lRes.add(lVal.getUpperBound());
                    } else {
                        lRes.add(lVal.getLowerBound());
                    }
                }
            }
        }

        return lRes;
    }

    /**
     * Récupère la plus grande borne connue strictement inférieure à la borne
     * cible, de façon à ce qu'elle puisse être utilisée comme borne basse pour
     * la nouvelle tranche à ajouter (0 si aucune).
     * 
     * @param upperBoundList valeurs potentielles
     * @param pCurrentUpperBound borne cible
     * @return la borne basse de la nouvelle tranche
     */
    protected Long getMinBound(List<Long> upperBoundList, Long pCurrentUpperBound){
        Long lRes = 0L;
        for (Long lBound : upperBoundList) {
            if (pCurrentUpperBound > lBound && lBound > lRes) {
                lRes = lBound;
            }
        }
        return lRes;
    }
    
    /**
     * Récupère la liste des bornes hautes de chaque table de groupe des
     * données.
     * 
     * @param pXmlGroupTableDetail la table à traiter
     * 
     * @return liste des bornes
     */
    protected List<Long> getUpperBoundList(
            XmlGroupTableDetail pXmlGroupTableDetail) {
        return getBoundList(pXmlGroupTableDetail, true);
    }

    /**
     * Récupère la liste des bornes basses de chaque table de groupe des
     * données.
     * 
     * @param pXmlGroupTableDetail la table à traiter
     * 
     * @return liste des bornes
     */
    protected List<Long> getLowerBoundList(
            XmlGroupTableDetail pXmlGroupTableDetail) {
        return getBoundList(pXmlGroupTableDetail, false);
    }

    /**
     * Retourne la liste des onglets représentant les différents groupes de
     * données.
     * 
     * @return la liste des onglet
     */
    public List<XmlGroupTab> getXmlDisplayGroups() {
        return this.getSispeaSession().getXmlGroups();
    }

    /**
     * Initialise la liste des onglets représentant les différents groupes de
     * données.
     * 
     * @param pXmlGroups la liste des onglets à initialiser
     */
    public void setXmlDisplayGroups(List<XmlGroupTab> pXmlGroups) {
        this.getSispeaSession().setXmlGroups(pXmlGroups);
    }

    /**
     * Met à jour le lot avec les données de l'onglet en cours d'édition.
     * 
     * @param pXmlGroupTabs les onglets des groupes de données
     * @param pLot le lot à mettre à jour
     * @return retourne le lot mis à jour
     * @throws SispeaException une erreur bloquante
     * @throws SispeaInputException une erreur de saisie
     */
    protected SPEALotDto updateLotWithGroupData(List<XmlGroupTab> pXmlGroupTabs,
            SPEALotDto pLot) throws SispeaException, SispeaInputException {
        SPEALotDto lRes = pLot;
        for (XmlGroupTab lXmlGroupTab : pXmlGroupTabs) {
            if (lXmlGroupTab.getId().equals(editingGroupId)) {
                lRes = XmlGroupTab.updateLotWithGroupData(lXmlGroupTab, lRes);
            }
        }
        return lRes;

    }


}
