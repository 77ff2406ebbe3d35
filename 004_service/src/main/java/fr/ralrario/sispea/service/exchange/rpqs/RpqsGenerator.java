package fr.ralrario.sispea.service.exchange.rpqs;

import com.tutego.jrtf.RtfPicture;
import com.tutego.jrtf.RtfText;
import com.tutego.jrtf.RtfUnit;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.data.DCDto;
import fr.ralrario.sispea.service.data.DCValueDto;
import fr.ralrario.sispea.service.data.DataDetailValueDto;
import fr.ralrario.sispea.service.data.DataFloatValueDto;
import fr.ralrario.sispea.service.data.DrinkingWaterService;
import fr.ralrario.sispea.service.data.DrinkingWaterVolumeService;
import fr.ralrario.sispea.service.data.EquipmentLotDto;
import fr.ralrario.sispea.service.data.FormCalculateService;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.data.IndicatorValueDto;
import fr.ralrario.sispea.service.data.PurificationService;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.VPDto;
import fr.ralrario.sispea.service.data.VPValueDto;
import fr.ralrario.sispea.service.exchange.rtf.RtfUtils;
import fr.ralrario.sispea.service.referential.CCSPLType;
import fr.ralrario.sispea.service.referential.CollectivityDto;
import fr.ralrario.sispea.service.referential.CollectivityType;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.MissionDto;
import fr.ralrario.sispea.service.referential.MissionType;
import fr.ralrario.sispea.service.referential.MunicipalityDto;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.SpeaMemberDto;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.reflect.MethodUtils;
import org.apache.log4j.Logger;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Crée le RPQS au format RTF.
 */
public class RpqsGenerator {

    private static final String DEFAULT_VALUE = "____";

    /**
     * Chemin du répertoire des rpqs
     */
    public static final String RPQS_REPOSITORY = "/fr/ralrario/sispea/service/exchange/rpqs/";
    /**
     * Chemin du répertoire des annexes des rpqs
     */
    public static final String RPQS_ANNEX_REPOSITORY = "fr/ralrario/sispea/service/exchange/rpqs/";

    private static final Logger logger = Logger.getLogger(RpqsGenerator.class);

    @Autowired
    protected ReferentialService referentialService;

    @Autowired
    protected FormCalculateService formCalculateService;

    @Autowired
    protected DrinkingWaterVolumeService drinkingWaterVolumeService;

    @Autowired
    protected PurificationService purificationService;

    @Autowired
    protected DrinkingWaterService drinkingWaterService;

    @Autowired
    protected RtfUtils rtfUtils;

    @Autowired
    protected RpqsTemplate rpqsTemplate;

    @Autowired
    protected ServiceMessages serviceMessages;

    /**
     * Permet d'indiquer la formule de calcul de la TVA pour les SPEA de type eau potable
     */
    @Value("${sispea.rpqsGenerator.tvaFormulaWater}")
    protected String tvaFormulaWater;

    /**
     * Permet d'indiquer la formule de calcul de la TVA pour les SPEA de type assainissement
     */
    @Value("${sispea.rpqsGenerator.tvaFormulaPurification}")
    protected String tvaFormulaPurification;

    // To map each competence with the message key of its RPQS template (filename)
    private Map<Integer, String> templates = new HashMap<Integer, String>();

    {
        // Each value is a message key, not a file name. generateRpqs resolves it through
        // serviceMessages.
        templates.put(CompetenceDto.COMPETENCE_DRINKING_WATER_ID, "fr.ralrario.sispea.service.exchange.rpqs.eau");
        templates.put(CompetenceDto.COMPETENCE_COLLECTIVE_PURIFICATION_ID, "fr.ralrario.sispea.service.exchange.rpqs.ass");
        templates.put(CompetenceDto.COMPETENCE_NOT_COLLECTIVE_PURIFICATION_ID, "fr.ralrario.sispea.service.exchange.rpqs.anc");
    }

    /**
     * Génère et écrit le RPQS au format RTF dans un buffer.
     *
     * @param pAllIndicatorCodes Codes des indicateurs à écrire dans le RPQS
     * @param pAllPVCodes Codes des données d'exploitation à écrire dans le RPQS
     * @param pAllCDCodes Codes des données de contexte à écrire dans le RPQS
     * @param pSpeaLot Valeurs de l'année N du lot SPEA
     * @param pSpeaLotN_1 Valeurs de l'année N-1 du lot SPEA. Peut être null
     * @param pSpeaLotN_2 Valeurs de l'année N-2 du lot SPEA. Peut être null
     * @param pSpeaLotN_3 Valeurs de l'année N-3 du lot SPEA. Peut être null
     * @param pSpeaLotN_4 Valeurs de l'année N-4 du lot SPEA. Peut être null
     * @param pSpeaLotN_5 Valeurs de l'année N-5 du lot SPEA. Peut être null
     * @param pIndicatorChartMap Graphiques RTF des indicateurs
     * @param pCDChartMap Graphiques RTF des données de contexte
     * @param pPVChartMap Graphiques RTF des données d'exploitation
     * @return Le buffer contenant le RPQS
     * @throws SispeaException
     */
    public StringWriter generateRpqs(Collection<String> pAllIndicatorCodes, Collection<String> pAllPVCodes,
            Collection<String> pAllCDCodes, SPEALotDto pSpeaLot, SPEALotDto pSpeaLotN_1, SPEALotDto pSpeaLotN_2,
            SPEALotDto pSpeaLotN_3, SPEALotDto pSpeaLotN_4, SPEALotDto pSpeaLotN_5,
            Map<IndicatorDto, JFreeChart> pIndicatorChartMap, Map<DCDto, JFreeChart> pCDChartMap,
            Map<VPDto, JFreeChart> pPVChartMap) throws SispeaException {
        // This flag records that the try block already failed, so a failure while closing the
        // writer does not replace the original exception.
        boolean exceptionCaught = false;
        StringWriter stringWriter = new StringWriter();
        try {

            // The template is chosen by competence id. Any competence without an entry in
            // templates stops generation with a SispeaException.
            String templateName = templates.get(pSpeaLot.getSpea().getCompetence().getId());
            if (templateName == null) {
                String msg = "Cannot find any RPQS template for the competence '"
                        + pSpeaLot.getSpea().getCompetence().getName() + "'";
                logger.error(msg);
                throw new SispeaException(msg);
            }
            // The message key resolves to the template's file name, which is placed under
            // RPQS_REPOSITORY.
            templateName = RPQS_REPOSITORY + serviceMessages.getMessage(templateName);

            if (logger.isDebugEnabled()) {
                logger.debug("Using template '" + templateName + "' for the RPQS");
            }

            Map<String, Object> rpqsModel = new HashMap<String, Object>();

            addCommonProperties(rpqsModel, pSpeaLot);

            // Ajout de l'année suivante avec les valeurs vides pour permettre l'affichage de la colonne avec les
            // références globales vides
            int n = pSpeaLot.getExercise().getYear().intValue();
            // The year after N is added with placeholders only, so the template can show that
            // column with empty values.
            addYear(rpqsModel, "nextExercise", n + 1, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes);

            Map<String, Object> currentExercise = addProperties(rpqsModel, "N", pAllIndicatorCodes, pAllPVCodes,
                    pAllCDCodes, pSpeaLot);
            // The protection index, VMD and CC are computed only for the current exercise. The
            // other years never carry these keys.
            computeProtectionIndex(currentExercise, pSpeaLot.getEquipmentLots());
            computeVCA(currentExercise, pSpeaLot);
            computeVMD(currentExercise, pSpeaLot);
            computeCC(currentExercise, pSpeaLot);
            computeSlices(rpqsModel, pSpeaLot, pSpeaLotN_1);
            computeSlices(rpqsModel, pSpeaLot, pSpeaLotN_1);

            // A missing earlier lot is replaced by a placeholder exercise with the right year, so
            // the template finds every key from N-1 to N-5.
            if (pSpeaLotN_1 == null) {
                addYear(rpqsModel, "N-1", n - 1, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes);
            } else {
                addProperties(rpqsModel, "N-1", pAllIndicatorCodes, pAllPVCodes, pAllCDCodes, pSpeaLotN_1);
            }
            if (rpqsModel.get("N") != null ) {
                // Both services receive the whole model. At this point it holds nextExercise, N
                // and N-1, but not yet N-2 to N-5, the equipments or the charts.
                drinkingWaterService.computeDrinkingWater(rpqsModel, pSpeaLot) ;
                purificationService.computePurification(rpqsModel, pSpeaLot) ;
            }
            if (pSpeaLotN_2 == null) {
                addYear(rpqsModel, "N-2", n - 2, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes);
            } else {
                addProperties(rpqsModel, "N-2", pAllIndicatorCodes, pAllPVCodes, pAllCDCodes, pSpeaLotN_2);
            }
            if (pSpeaLotN_3 == null) {
                addYear(rpqsModel, "N-3", n - 3, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes);
            } else {
                addProperties(rpqsModel, "N-3", pAllIndicatorCodes, pAllPVCodes, pAllCDCodes, pSpeaLotN_3);
            }
            if (pSpeaLotN_4 == null) {
                addYear(rpqsModel, "N-4", n - 4, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes);
            } else {
                addProperties(rpqsModel, "N-4", pAllIndicatorCodes, pAllPVCodes, pAllCDCodes, pSpeaLotN_4);
            }
            if (pSpeaLotN_5 == null) {
                addYear(rpqsModel, "N-5", n - 5, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes);
            } else {
                addProperties(rpqsModel, "N-5", pAllIndicatorCodes, pAllPVCodes, pAllCDCodes, pSpeaLotN_5);
            }

            // The equipment list takes the N-1 lot to fill each equipment's N-1 values.
            addEquipmentList(rpqsModel, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes, pSpeaLot, pSpeaLotN_1);

            addCharts(rpqsModel, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes, pIndicatorChartMap, pCDChartMap,
                    pPVChartMap);

            if (logger.isDebugEnabled()) {
                logger.debug("Generating RPQS ...");
            }

            rpqsTemplate.merge(templateName, rpqsModel, stringWriter);

            if (logger.isInfoEnabled()) {
                logger.info("RPQS written to buffer");
            }
        } catch (Exception e) {
            exceptionCaught = true;
            // Any failure, including a missing template, is rethrown as one SispeaException with
            // the cause attached.
            String msg = "Error while generating RPQS";
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        } finally {
            try {
                // Closing a StringWriter leaves its buffer readable, so the caller can still read
                // the returned writer.
                stringWriter.flush();
                stringWriter.close();
            } catch (IOException e) {
                String msg = "Error while closing writer";
                logger.error(msg, e);
                // A close error is thrown only if generation itself succeeded. Otherwise it is
                // only logged, and the original SispeaException propagates.
                if (!exceptionCaught) {
                    throw new SispeaException(msg, e);
                }
            }
        }

        return stringWriter;
    }

    /**
     * Ajoute les propriétés communes à tous les exercices au data model
     *
     * @param pRpqsModel RPQS data model
     * @param pSpeaLot Lot SPEA actuel
     */
    protected void addCommonProperties(Map<String, Object> pRpqsModel, SPEALotDto pSpeaLot) throws SispeaException {
        try {
            SPEADto spea = pSpeaLot.getSpea();

            CollectivityDto collectivity = spea.getCollectivity();
            // Title
            pRpqsModel.put("title", rtfUtils.encode(collectivity.getName()));
            // Collectivity
            collectivity.setName(rtfUtils.encode(collectivity.getName()));
            pRpqsModel.put("collectivity", collectivity);
            pRpqsModel.put("collectivityType",
                    rtfUtils.encode(serviceMessages.getMessage(collectivity.getCollType().getLabelKey(), "")));
            // Management level
            if (CollectivityType.Municipality.equals(spea.getCollectivity().getCollType())) {
                pRpqsModel.put("managementLevel", "communal");
            } else {
                pRpqsModel.put("managementLevel", "intercommunal");
            }
            // Management mode
            if (spea.getManagementMode() == null) {
                pRpqsModel.put("managementMode", DEFAULT_VALUE);
                pRpqsModel.put("endOfContract", DEFAULT_VALUE);
            } else {
                pRpqsModel.put("managementMode", spea.getManagementMode().getTypeId());
                if (spea.getManagementMode().getEndingDate() == null) {
                    pRpqsModel.put("endOfContract", DEFAULT_VALUE);
                } else {
                    pRpqsModel.put("endOfContract", spea.getManagementMode().getEndingDateString());
                }
            }
            // Missions
            Map<String, Boolean> missions = new HashMap<String, Boolean>();
            pRpqsModel.put("mission", missions);
            missions.put("collection", Boolean.FALSE);
            missions.put("transfer", Boolean.FALSE);
            missions.put("transport", Boolean.FALSE);
            missions.put("remediation", Boolean.FALSE);
            missions.put("production", Boolean.FALSE);
            missions.put("distribution", Boolean.FALSE);
            for (MissionDto mission : spea.getMissions().values()) {
                MissionType missionType = mission.getType();
                if (MissionType.Collection.equals(missionType)) {
                    missions.put("collection", Boolean.TRUE);
                } else if (MissionType.Transfer.equals(missionType)) {
                    missions.put("transfer", Boolean.TRUE);
                } else if (MissionType.Transport.equals(missionType)) {
                    missions.put("transport", Boolean.TRUE);
                } else if (MissionType.Cleanup.equals(missionType)) {
                    missions.put("remediation", Boolean.TRUE);
                } else if (MissionType.Production.equals(missionType)) {
                    missions.put("production", Boolean.TRUE);
                } else if (MissionType.Distribution.equals(missionType)) {
                    missions.put("distribution", Boolean.TRUE);
                }
            }
            // Members
            Collection<SpeaMemberDto> speaMembers = spea.getMembers();
            // Member names are joined with ", " and encoded once as a whole. Only organisms of
            // type Municipality go into communes, each encoded separately. If there are members
            // but none is a municipality, neither hasCommunes nor communes is put in the model.
            if (speaMembers != null && !speaMembers.isEmpty()) {
                Collection<String> communes = new ArrayList<String>();
                String memberString = null;
                for (SpeaMemberDto speaMember : speaMembers) {
                    if (memberString == null) {
                        memberString = speaMember.getOrganism().getName();
                    } else {
                        memberString += ", " + speaMember.getOrganism().getName();
                    }
                    if (OrganismType.Municipality.equals(speaMember.getOrganism().getType())) {
                        communes.add(rtfUtils.encode(speaMember.getOrganism().getName()));
                    }
                }
                if (memberString != null) {
                    memberString = rtfUtils.encode(memberString);
                }
                pRpqsModel.put("serviceMembers", memberString);
                if (!communes.isEmpty()) {
                    pRpqsModel.put("hasCommunes", communes.size());
                    pRpqsModel.put("communes", communes);
                }
            } else {
                // With no members, hasCommunes is set to 0 and communes is left out of the model.
                pRpqsModel.put("serviceMembers", "Sans objet");
                pRpqsModel.put("hasCommunes", 0);
            }
            // CCSPL
            if (CCSPLType.Exists.equals(collectivity.getCcsplType())) {
                pRpqsModel.put("ccspl", Boolean.TRUE);
            } else {
                pRpqsModel.put("ccspl", Boolean.FALSE);
            }
        } catch (Exception e) {
            String msg = "Error adding common properties to the RPQS data model";
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        }
    }

    /**
     * Ajoute les propriétés d'un exercice pour un lot SPEA, au data model
     *
     * @param pRpqsModel RPQS data model
     * @param pExerciseKey Clé de l'exercice dans la Map
     * @param pAllIndicatorCodes Codes des indicateurs
     * @param pAllPVCodes Codes des données d'exploitation
     * @param pAllCDCodes Codes des données de contexte
     * @param pSpeaLot Lot SPEA en cours d'exécution
     */
    protected Map<String, Object> addProperties(Map<String, Object> pRpqsModel, String pExerciseKey,
            Collection<String> pAllIndicatorCodes, Collection<String> pAllPVCodes, Collection<String> pAllCDCodes,
            SPEALotDto pSpeaLot) throws SispeaException {
        try {
            Map<String, Object> exercise = new HashMap<String, Object>();
            // The exercise map is registered under its key before it is filled, and it is returned
            // so the caller can add more values to it.
            pRpqsModel.put(pExerciseKey, exercise);

            // Year
            exercise.put("year", pSpeaLot.getExercise().getYear().shortValue());

            // DI, PI, VP and DC values
            addLotProperties(exercise, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes, pSpeaLot.getDiValues(),
                    pSpeaLot.getPiValues(), pSpeaLot.getPvValues(), pSpeaLot.getCdValues());

            // VP177_1 - delegator's variable part
            DataDetailValueDto delegatorVariablePart = pSpeaLot.getDataDetailValueByCode("1");
            if (delegatorVariablePart == null) {
                exercise.put("VP177_1", "____");
            } else if (DataDetailValueDto.isEmpty(delegatorVariablePart.getFloatValue())) {
                exercise.put("VP177_1", "____");
            } else {
                exercise.put("VP177_1", delegatorVariablePart.getFormattedFloatValue());
            }

            // VP178_3 - LE collectivity's variable part
            DataDetailValueDto collectivityVariablePart = pSpeaLot.getDataDetailValueByCode("3");
            if (collectivityVariablePart == null) {
                exercise.put("VP178_3", DEFAULT_VALUE);
            } else if (DataDetailValueDto.isEmpty(collectivityVariablePart.getFloatValue())) {
                exercise.put("VP178_3", DEFAULT_VALUE);
            } else {
                exercise.put("VP178_3", collectivityVariablePart.getFormattedFloatValue());
            }

            // TVA computation
            computeTva(exercise, pSpeaLot);

            // VCA computation
            computeVCA(exercise, pSpeaLot);

            // VP223 is the total over all equipment lots of the exercise.
            computeVP223(exercise, pSpeaLot.getEquipmentLots());

            return exercise;
        } catch (Exception e) {
            String msg = "Error adding exercise '" + pExerciseKey + "' property to the RPQS data model";
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        }
    }

    /**
     * Ajoute au data model les valeurs DI, PI, CD et VP d'un lot, équipement ou SPEA
     *
     * @param pDataModel Data model au sein duquel les valeurs seront ajoutées
     * @param pAllIndicatorCodes Codes des indicateurs à ajouter
     * @param pAllPVCodes Codes des données d'exploitation à ajouter
     * @param pAllCDCodes Codes des données de contexte à ajouter
     * @param pDis Valeurs des indicateurs du lot SPEA / Equipement
     * @param pPis Variables d'entrée du lot SPEA / Equipement (même dto que les indicateurs une fois le calcul effectué pour obtenir le
     *            résultat)
     * @param pPvs Valeurs des données d'exploitation du lot SPEA / Equipement
     * @param pCds Valeurs des données de contexte du lot SPEA / Equipement
     */
    protected void addLotProperties(Map<String, Object> pDataModel, Collection<String> pAllIndicatorCodes,
            Collection<String> pAllPVCodes, Collection<String> pAllCDCodes, Collection<IndicatorValueDto> pDis,
            Collection<IndicatorValueDto> pPis, Collection<VPValueDto> pPvs, Collection<DCValueDto> pCds) {

        // Initializes DI, PI, PV and CD values with default value
        initializeDataValues(pDataModel, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes, DEFAULT_VALUE);

        // DI values
        for (IndicatorValueDto di : pDis) {
            String code = transformCode(di.getIndicator());
            if (di.getValue() != null) {

                pDataModel.put(code, di.getFormattedFloatValue());
            }
        }

        // PI values
        for (IndicatorValueDto pi : pPis) {
            String code = transformCode(pi.getIndicator());
            if (pi.getValue() != null) {
                pDataModel.put(code, pi.getFormattedFloatValue());
            }
        }

        // PV values
        for (VPValueDto pv : pPvs) {
            String code = transformCode(pv.getVp());
            if (pv.getValue() != null) {
                pDataModel.put(code, pv.getFormattedFloatValue());
            }
        }

        // CD values
        for (DCValueDto cd : pCds) {
            String code = transformCode(cd.getDc());
            if (cd.getValue() != null) {
                // Context values are stored as returned, without the number formatting used for
                // the other kinds.
                pDataModel.put(code, cd.getValue());
            }
        }

    }

    /**
     * Initialise les données de l'année pour un lot SPEA, un équipement ou un ratio
     *
     * @param pDataModel Data model au sein duquel les valeurs sont initialisées
     * @param pAllIndicatorCodes Codes des indicateurs à initialiser
     * @param pAllPVCodes Codes des données d'exploitation à initialiser
     * @param pAllCDCodes Codes des données de contexte à initialiser
     */
    protected void initializeDataValues(Map<String, Object> pDataModel, Collection<String> pAllIndicatorCodes,
            Collection<String> pAllPVCodes, Collection<String> pAllCDCodes, String pDefaultValue) {
        for (String indicatorCode : pAllIndicatorCodes) {
            pDataModel.put(indicatorCode, pDefaultValue);
        }
        for (String pvCode : pAllPVCodes) {
            pDataModel.put(pvCode, pDefaultValue);
        }
        for (String cdCode : pAllCDCodes) {
            pDataModel.put(cdCode, pDefaultValue);
        }
    }

    /**
     * Ajoute les propriétés liées aux équipements du SPEA, au data model
     *
     * @param pRpqsDataModel Data model du RPQS
     * @param pAllIndicatorCodes Codes des indicateurs
     * @param pAllPVCodes Codes des données d'exploitation
     * @param pAllCDCodes Codes des données de contexte
     * @param pSpeaLot Lot SPEA en cours
     * @param pSpeaLotN_1 Lot SPEA N-1
     */
    protected void addEquipmentList(Map<String, Object> pRpqsDataModel, Collection<String> pAllIndicatorCodes,
            Collection<String> pAllPVCodes, Collection<String> pAllCDCodes, SPEALotDto pSpeaLot, SPEALotDto pSpeaLotN_1) {

        // hasEquipments holds the number of equipment lots, or 0 when there are none. The
        // "equipments" key is set only when there is at least one lot.
        pRpqsDataModel.put("hasEquipments", 0);

        if (pSpeaLot.getEquipmentLots() != null && !pSpeaLot.getEquipmentLots().isEmpty()) {
            pRpqsDataModel.put("hasEquipments", pSpeaLot.getEquipmentLots().size());

            Map<Integer, Map<String, Object>> equipments = new HashMap<Integer, Map<String, Object>>();

            // On parse tous les lots de l'année N pour générer les propriétés associées aux équipements
            for (EquipmentLotDto equipmentLot : pSpeaLot.getEquipmentLots()) {
                Map<String, Object> equipmentMap = new HashMap<String, Object>();
                // Equipments are keyed by id, so two lots for the same equipment share one entry,
                // and the later lot replaces the earlier one. hasEquipments still counts lots, not
                // entries.
                equipments.put(equipmentLot.getEquipment().getId(), equipmentMap);
                equipmentMap.put("name", rtfUtils.encode(equipmentLot.getEquipment().getName()));
                if (equipmentLot.getEquipment().getSandreCode() != null && !"".equals(equipmentLot.getEquipment().getSandreCode())) {
                    // The SANDRE code is stored without RTF encoding, unlike the other text
                    // fields.
                    equipmentMap.put("sandre", equipmentLot.getEquipment().getSandreCode());
                } else {
                    equipmentMap.put("sandre", DEFAULT_VALUE);
                }
                equipmentMap.put("tech", DEFAULT_VALUE);
                equipmentMap.put("comDate", DEFAULT_VALUE);
                equipmentMap.put("capacity", DEFAULT_VALUE);
                equipmentMap.put("municipalityInsee", DEFAULT_VALUE);
                equipmentMap.put("receptionEnvironment", DEFAULT_VALUE);
                equipmentMap.put("receptionEnvironmentType", DEFAULT_VALUE);
                if (equipmentLot.getEquipment().getTechnology() != null && !"".equals(equipmentLot.getEquipment().getTechnology())) {
                    equipmentMap.put("tech", rtfUtils.encode(equipmentLot.getEquipment().getTechnology()));
                }
                Map<String, Object> equipmentLotValues;
                if (equipmentLot.getEquipment().getCommissioningDate() != null) {
                    equipmentMap.put("comDate", new SimpleDateFormat("dd/MM/yyyy").format(equipmentLot.getEquipment().getCommissioningDate()));
                }
                if (equipmentLot.getEquipment().getCapacity() != null) {
                    equipmentMap.put("capacity", equipmentLot.getEquipment().getCapacity());
                }
                if (equipmentLot.getEquipment().getMunicipalityINSEE() != null
                        && !"".equals(equipmentLot.getEquipment().getMunicipalityINSEE())) {
                    MunicipalityDto lMunicipality;
                    // A SispeaException from the lookup is treated as "municipality unknown", and
                    // the raw INSEE code is shown instead. Any other exception propagates.
                    try {
                        lMunicipality = referentialService.findMunicipalityByInseeCode(equipmentLot.getEquipment()
                                .getMunicipalityINSEE());
                    } catch (SispeaException e) {
                        lMunicipality = null;
                    }
                    String lMunicipalityString;
                    if (lMunicipality != null) {
                        // Gives "Name (code)", which is encoded as one string below.
                        lMunicipalityString = lMunicipality.getName() + " (" + lMunicipality.getInseeCode() + ")";
                    } else {
                        lMunicipalityString = equipmentLot.getEquipment().getMunicipalityINSEE();
                    }
                    equipmentMap.put("municipalityInsee", rtfUtils.encode(lMunicipalityString));
                }
                if (equipmentLot.getEquipment().getReceptionEnvironment() != null
                        && !"".equals(equipmentLot.getEquipment().getReceptionEnvironment())) {
                    equipmentMap.put("receptionEnvironment", rtfUtils.encode(equipmentLot.getEquipment().getReceptionEnvironment()));
                }
                if (equipmentLot.getEquipment().getReceptionEnvironmentType() != null
                        && !"".equals(equipmentLot.getEquipment().getReceptionEnvironmentType())) {
                    equipmentMap.put("receptionEnvironmentType",
                            rtfUtils.encode(equipmentLot.getEquipment().getReceptionEnvironmentType()));
                }

                // DI, PI, VP and CD values
                equipmentLotValues = new HashMap<String, Object>();
                equipmentMap.put("N", equipmentLotValues);
                addLotProperties(equipmentLotValues, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes,
                        equipmentLot.getDiValues(), equipmentLot.getPiValues(), equipmentLot.getPVValues(),
                        equipmentLot.getCDValues());

                // On les initialise pour l'année N-1, au cas où pSpeaLotN_1 serait null, le reste sera fait après
                equipmentLotValues = new HashMap<String, Object>();
                equipmentMap.put("N-1", equipmentLotValues);
                initializeDataValues(equipmentLotValues, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes, DEFAULT_VALUE);
            }

            // On s'occupe maintenant des équipements N-1
            if (pSpeaLotN_1 != null && pSpeaLotN_1.getEquipmentLots() != null && !pSpeaLotN_1.getEquipmentLots().isEmpty()) {
                for (EquipmentLotDto equipmentLot : pSpeaLotN_1.getEquipmentLots()) {
                    Map<String, Object> equipmentMap = equipments.get(equipmentLot.getEquipment().getId());

                    // Si l'équipement n'existe plus en N, on ne l'exporte pas en N-1
                    if (equipmentMap == null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Dropping equipment '" + equipmentLot.getEquipment().getName()
                                    + "', not found in current exercise");
                        }
                    } else {
                        Map<String, Object> equipmentLotValues = new HashMap<String, Object>();
                        equipmentMap.put("N-1", equipmentLotValues);
                        addLotProperties(equipmentLotValues, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes,
                                equipmentLot.getDiValues(), equipmentLot.getPiValues(), equipmentLot.getPVValues(),
                                equipmentLot.getCDValues());
                    }
                }
            }

            // These are the values of a HashMap, so the equipment order in the report is not
            // defined by the order of the lots.
            pRpqsDataModel.put("equipments", equipments.values());
        }

    }

    /**
     * Ajoute les données des graphiques RTF (indicateurs, DC et PV) au RPQS data model
     *
     * @param pRpqsModel RPQS data model
     * @param pAllIndicatorCodes Codes des indicateurs
     * @param pAllPVCodes Codes des données d'exploitation
     * @param pAllCDCodes Codes des données de contexte
     * @param pIndicatorChartMap Graphiques RTF des indicateurs
     * @param pCDChartMap Graphiques RTF des données de contexte
     * @param pPVChartMap Graphiques RTF des données d'exploitation
     * @throws SispeaException en cas d'erreur
     */
    protected void addCharts(Map<String, Object> pRpqsModel, Collection<String> pAllIndicatorCodes,
            Collection<String> pAllPVCodes, Collection<String> pAllCDCodes,
            Map<IndicatorDto, JFreeChart> pIndicatorChartMap, Map<DCDto, JFreeChart> pCDChartMap,
            Map<VPDto, JFreeChart> pPVChartMap) throws SispeaException {
        Map<String, Object> rtfCharts = new HashMap<String, Object>();
        // Charts default to an empty string rather than the placeholder, so a code without a chart
        // prints nothing. Entries with a null chart are skipped and keep that default.
        initializeDataValues(rtfCharts, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes, "");

        // Ajout des graphiques indicateurs
        for (IndicatorDto indicator : pIndicatorChartMap.keySet()) {
            JFreeChart chart = pIndicatorChartMap.get(indicator);
            if (chart != null) {
                // The raw code is passed only for the error message. The chart is stored under the
                // transformed code, the same key used for the value.
                String chartStr = writeChartAsRtf(indicator.getCode(), chart);
                rtfCharts.put(transformCode(indicator), chartStr);
            }
        }

        // Ajout des graphiques DC
        for (DCDto cd : pCDChartMap.keySet()) {
            JFreeChart chart = pCDChartMap.get(cd);
            if (chart != null) {
                String chartStr = writeChartAsRtf(cd.getCode(), chart);
                rtfCharts.put(transformCode(cd), chartStr);
            }
        }

        // Ajout des graphiques PV
        for (VPDto pv : pPVChartMap.keySet()) {
            JFreeChart chart = pPVChartMap.get(pv);
            if (chart != null) {
                String chartStr = writeChartAsRtf(pv.getCode(), chart);
                rtfCharts.put(transformCode(pv), chartStr);
            }
        }

        pRpqsModel.put("charts", rtfCharts);

    }

    /**
     * Ecris le graphique JFreeChart au format RTF dans une chaine de caractères
     *
     * @param pCode Code du graphique
     * @param pChart Le graphique
     * @return Le graphique en RTF
     * @throws SispeaException en cas d'erreur
     */
    protected String writeChartAsRtf(String pCode, JFreeChart pChart) throws SispeaException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The PNG is rendered at 700 x 400 pixels. The picture is then declared as 700 x 400
            // points and scaled to 70 percent, so it shows at 490 x 280 points.
            ChartUtilities.writeChartAsPNG(out, pChart, 700, 400);
            RtfPicture rtfPicture = RtfText.picture(new ByteArrayInputStream(out.toByteArray()));
            rtfPicture.height(400d, RtfUnit.POINT);
            rtfPicture.width(700d, RtfUnit.POINT);
            rtfPicture.scale(70, 70);
            RtfText textImage = rtfPicture.type(RtfPicture.PictureType.AUTOMATIC);

            StringBuilder rtfCode = new StringBuilder();
            // The library's rtf(Appendable) method is called by name through reflection, and the
            // picture's RTF code is appended to the builder. If that method is renamed or its
            // signature changes in the library, the compiler will not catch it; the failure
            // surfaces only at run time, wrapped in a SispeaException for the chart's code.
            MethodUtils.invokeMethod(textImage, true, "rtf", new Object[] { rtfCode }, new Class[] { Appendable.class });
            String chartStr = rtfCode.toString();
            return chartStr;
        } catch (Exception e) {
            String msg = "Error generating RTF chart for " + pCode;
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        }
    }

    /**
     * Compute the protection index: the average of VP.212 weighted by VP.194 over all the equipment lots.
     *
     * @param pExerciseDataModel RPQS data model
     * @param pEquipmentLots Tous les équipements du SPEA
     */
    protected void computeProtectionIndex(Map<String, Object> pExerciseDataModel,
            Collection<EquipmentLotDto> pEquipmentLots) {

        // Weighted average sum(VP.212 x VP.194) / sum(VP.194). For example, lots (VP.194 = 100,
        // VP.212 = 80) and (300, 40) give (8000 + 12000) / 400 = 50. As soon as one lot lacks
        // either value, the loop stops and the placeholder is stored. A null collection is caught
        // below and also yields the placeholder.
        boolean valueOk = true;
        double vp212vp194sum = 0d;
        double vp194sum = 0d;

        try {
            Iterator<EquipmentLotDto> eqLotIter = pEquipmentLots.iterator();
            while (valueOk && eqLotIter.hasNext()) {
                EquipmentLotDto eqLot = eqLotIter.next();
                VPValueDto vp194 = eqLot.getPVValueByCode("VP.194");
                if (vp194 != null && !DataFloatValueDto.isEmpty(vp194.getFloatValue())) {
                    VPValueDto vp212 = eqLot.getPVValueByCode("VP.212");
                    if (vp212 != null && !DataFloatValueDto.isEmpty(vp212.getFloatValue())) {
                        vp194sum += vp194.getFloatValue();
                        vp212vp194sum += vp212.getFloatValue() * vp194.getFloatValue();
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Found empty value for VP.212 for equipment lot " + eqLot.getEquipment().getName());
                        }
                        valueOk = false;
                    }
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Found empty value for VP.194 for equipment lot " + eqLot.getEquipment().getName());
                    }
                    valueOk = false;
                }
            }
            if (valueOk && vp194sum != 0d) {
                double protectionIndex = vp212vp194sum / vp194sum;
                pExerciseDataModel.put("protectionIndex", NumberUtils.doubleToString(protectionIndex));
            } else {
                pExerciseDataModel.put("protectionIndex", DEFAULT_VALUE);
            }

        } catch (Exception e) {
            logger.warn("Cannot compute the protection index for the SPEA lot", e);
            pExerciseDataModel.put("protectionIndex", DEFAULT_VALUE);
        }
    }

    protected void computeVP223(Map<String, Object> pExerciseDataModel, Collection<EquipmentLotDto> pEquipmentLots) {
        // Unlike the protection index, lots without a VP.223 value are skipped rather than voiding
        // the total. For example, 2.5 and 4 with a third lot empty give 6.5. The placeholder
        // appears only when no lot has a value or the collection is null.
        boolean valueOk = false;
        double vp223 = 0d;

        if (pEquipmentLots != null) {
            for (EquipmentLotDto equipmentLot : pEquipmentLots) {
                VPValueDto vp223value = equipmentLot.getPVValueByCode("VP.223");
                if (vp223value != null && vp223value.getFloatValue() != null) {
                    vp223 += vp223value.getFloatValue();
                    valueOk = true;
                }
            }
        }

        String strValue = DEFAULT_VALUE;
        if (valueOk) {
            strValue = NumberUtils.doubleToString(vp223);
        }

        pExerciseDataModel.put("VP223", strValue);
    }

    /**
     * Calcule le taux de TVA avec la formule configurée pour la compétence du SPEA.
     *
     * @param pExerciseDataModel RPQS data model
     * @param pSpeaLot Lot SPEA en cours de calcul
     * @throws SispeaException en cas d'erreur
     */
    protected void computeTva(Map<String, Object> pExerciseDataModel, SPEALotDto pSpeaLot) throws SispeaException {
        Double tva = null;
        // The formula is kept so the error message can name it. It stays null for competences
        // without a TVA formula, which end with the TVA placeholder.
        String formula = null;
        try {
            // Only drinking water and collective purification have a configured formula. Any other
            // competence skips the computation and gets the placeholder.
            if (CompetenceDto.COMPETENCE_DRINKING_WATER_ID.equals(pSpeaLot.getSpea().getCompetence().getId())) {
                // EAU
                formula = tvaFormulaWater;
                tva = formCalculateService.computeFormula(tvaFormulaWater, pSpeaLot);

            } else if (CompetenceDto.COMPETENCE_COLLECTIVE_PURIFICATION_ID.equals(pSpeaLot.getSpea().getCompetence().getId())) {
                // ASS
                formula = tvaFormulaPurification;
                tva = formCalculateService.computeFormula(tvaFormulaPurification, pSpeaLot);
            } else if (logger.isDebugEnabled()) {
                logger.debug("Not computing any TVA value");

            }
            // Double.equals matches NaN, while == never would, which is why equals is used here.
            // TVA also maps zero to the placeholder, unlike VCA, VMD and CC, which keep a zero
            // value.
            if (tva != null && !tva.equals(Double.NaN) && !tva.equals(new Double(0d))) {
                pExerciseDataModel.put("TVA", tva);
            } else {
                pExerciseDataModel.put("TVA", DEFAULT_VALUE);
            }
        } catch (Exception e) {
            String msg = "Error while computing the 'TVA' with formula '" + formula + "'";
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        }
    }

    /**
     * Calcule le VCA du SPEA.
     *
     * @param pExerciseDataModel RPQS data model
     * @param pSpeaLot Lot SPEA en cours de calcul
     * @throws SispeaException en cas d'erreur
     */
    protected void computeVCA(Map<String, Object> pExerciseDataModel, SPEALotDto pSpeaLot) throws SispeaException {
        Double vca = drinkingWaterVolumeService.computeVCA(pSpeaLot);
        // A NaN result or a null result is replaced by the placeholder, but zero is kept.
        // Exceptions from the volume service are not wrapped here; addProperties wraps them when
        // it calls this method.
        if (vca != null && !vca.equals(Double.NaN)) {
            pExerciseDataModel.put("VCA", vca);
        } else {
            pExerciseDataModel.put("VCA", DEFAULT_VALUE);
        }
    }

    /**
     * Calcule le VMD du SPEA.
     *
     * @param pExerciseDataModel RPQS data model
     * @param pSpeaLot Lot SPEA en cours de calcul
     * @throws SispeaException en cas d'erreur
     */
    protected void computeVMD(Map<String, Object> pExerciseDataModel, SPEALotDto pSpeaLot) throws SispeaException {
        Double vmd = drinkingWaterVolumeService.computeVMD(pSpeaLot);
        if (vmd != null && !vmd.equals(Double.NaN)) {
            pExerciseDataModel.put("VMD", vmd);
        } else {
            pExerciseDataModel.put("VMD", DEFAULT_VALUE);
        }
    }

    /**
     * Calcule le CC du SPEA.
     *
     * @param pExerciseDataModel RPQS data model
     * @param pSpeaLot Lot SPEA en cours de calcul
     * @throws SispeaException en cas d'erreur
     */
    protected void computeCC(Map<String, Object> pExerciseDataModel, SPEALotDto pSpeaLot) throws SispeaException {
        Double cc = drinkingWaterVolumeService.computeCC(pSpeaLot);
        if (cc != null && !cc.equals(Double.NaN)) {
            pExerciseDataModel.put("CC", cc);
        } else {
            pExerciseDataModel.put("CC", DEFAULT_VALUE);
        }
    }

    /**
     * Calcule les tranches de prix (VP177 et VP178) du SPEA pour N et N-1 et les formate.
     *
     * @param pRpqsModel RPQS data model
     * @param pSpeaLot Lot SPEA en cours de calcul
     * @param pSpeaLotN_1 Lot SPEA N-1. Peut être null
     * @throws SispeaException en cas d'erreur
     */
    protected void computeSlices(Map<String, Object> pRpqsModel, SPEALotDto pSpeaLot, SPEALotDto pSpeaLotN_1)
            throws SispeaException {
        try {
            // /Vérifier la présence de prix dans les variables pour adapter les étiquettes de colonnes/
            Boolean showDelegatedPricesN = Boolean.TRUE;
            if (pSpeaLot.isDelegated().equals(Boolean.FALSE)) {
                showDelegatedPricesN = Boolean.FALSE;
            }
            Boolean showDelegatedPricesN1 = Boolean.TRUE;
            if (pSpeaLotN_1 != null && pSpeaLotN_1.isDelegated().equals(Boolean.FALSE)) {
                showDelegatedPricesN1 = Boolean.FALSE;
            }
            pRpqsModel.put("withRatesOperatorN", showDelegatedPricesN);
            pRpqsModel.put("withRatesOperatorN1", showDelegatedPricesN1);
            // /Fin de la vérification/

            ArrayList<DataDetailValueDto> lSlices_N1 = null;
            // VP177
            Boolean sameSlices177 = Boolean.TRUE;
            // The VP177 tables are built only if either year has a value with GSP id "177". When
            // this block is skipped, sameSlices177 stays TRUE and hasSameSlices depends on VP178
            // alone.
            if (pSpeaLot.getPvValueByGspId("177") != null
                    || (pSpeaLotN_1 != null && pSpeaLotN_1.getPvValueByGspId("177") != null)) {
                ArrayList<DataDetailValueDto> lSlices = pSpeaLot.getDataDetailSliceValueByCode("2");
                lSlices_N1 = new ArrayList<DataDetailValueDto>();
                if (pSpeaLotN_1 != null) {
                    lSlices_N1 = pSpeaLotN_1.getDataDetailSliceValueByCode("2");
                }
                // Each list is sorted in the natural order of DataDetailValueDto and then
                // reversed. N and N-1 slices are compared position by position, so both lists must
                // be ordered the same way.
                Collections.sort(lSlices);
                Collections.reverse(lSlices);
                Collections.sort(lSlices_N1);
                Collections.reverse(lSlices_N1);
                if (lSlices.size() != lSlices_N1.size()) {
                    sameSlices177 = false;
                } else {
                    for (int i = 0; i < lSlices.size(); i++) {
                        if (lSlices.get(i).getLowerBound().longValue() != (lSlices_N1.get(i).getLowerBound().longValue())
                                || (lSlices.get(i).getUpperBound().longValue() != lSlices_N1.get(i).getUpperBound()
                                        .longValue())) {
                            sameSlices177 = false;
                        }
                    }
                }
                // Autoboxing false gives the shared Boolean.FALSE constant, so this reference
                // comparison works. Separate N and N-1 tables are built only when an N-1 lot
                // exists. Without one, the shared-table branch below runs, and it guards every N-1
                // access on pSpeaLotN_1.
                if (sameSlices177 != Boolean.TRUE && pSpeaLotN_1 != null) {
                    ArrayList<RpqsSlice> lSlicesValues = new ArrayList<RpqsSlice>();
                    for (int i = 0; i < lSlices.size(); i++) {
                        RpqsSlice r = new RpqsSlice();
                        r.setIndex(i + 1);
                        r.setLBound(lSlices.get(i).getLowerBound().toString());
                        r.setUBound(lSlices.get(i).getUpperBound().toString());
                        if (lSlices.get(i).getFloatValue() != null && !lSlices.get(i).isEmpty()) {
                            r.setValueN(lSlices.get(i).getFormattedFloatValue());
                        } else {
                            r.setValueN(DEFAULT_VALUE);
                        }
                        r.setDesignation("");
                        if (lSlices.size() == 1) {
                            r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceSinglelabel"));
                        } else {
                            // The open-ended slice, the one whose upper bound is
                            // DEFAULT_UPPER_BOUND, is labelled from the previous slice's upper
                            // bound. It must not be first in the sorted list, because index i - 1
                            // would then be -1. The resulting exception is wrapped as "Error while
                            // computing slices".
                            if (lSlices.get(i).getUpperBound().longValue() == DataDetailValueDto.DEFAULT_UPPER_BOUND
                                    .longValue()) {
                                r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceLabelInfinity",
                                        lSlices.get(i - 1).getUpperBound()));
                            } else {
                                // A slice's label starts one above its stored lower bound, except
                                // for a lower bound of 0. For example, bounds 120 and 500 give
                                // label arguments 121 and 500, and bounds 0 and 120 give 0 and
                                // 120.
                                Long previousSlice = lSlices.get(i).getLowerBound().longValue() == 0 ? 0 : lSlices.get(i)
                                        .getLowerBound().longValue() + 1;
                                r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceLabel",
                                        previousSlice, lSlices.get(i).getUpperBound()));
                            }
                        }
                        lSlicesValues.add(r);
                    }
                    pRpqsModel.put("slicesVP177_N", lSlicesValues);

                    lSlicesValues = new ArrayList<RpqsSlice>();
                    for (int i = 0; i < lSlices_N1.size(); i++) {
                        RpqsSlice r = new RpqsSlice();
                        r.setIndex(i + 1);
                        r.setLBound(lSlices_N1.get(i).getLowerBound().toString());
                        r.setUBound(lSlices_N1.get(i).getUpperBound().toString());
                        if (lSlices_N1.get(i).getFloatValue() != null && !lSlices_N1.get(i).isEmpty()) {
                            r.setValueN1(lSlices_N1.get(i).getFormattedFloatValue());
                        } else {
                            r.setValueN1(DEFAULT_VALUE);
                        }
                        r.setDesignation("");
                        if (lSlices_N1.size() == 1) {
                            r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceSinglelabel"));
                        } else {
                            if (lSlices_N1.get(i).getUpperBound().longValue() == DataDetailValueDto.DEFAULT_UPPER_BOUND
                                    .longValue()) {
                                r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceLabelInfinity",
                                        lSlices_N1.get(i - 1).getUpperBound()));
                            } else {
                                Long previousSlice = lSlices_N1.get(i).getLowerBound().longValue() == 0 ? 0 : lSlices_N1
                                        .get(i).getLowerBound().longValue() + 1;
                                r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceLabel",
                                        previousSlice, lSlices_N1.get(i).getUpperBound()));

                            }
                        }
                        lSlicesValues.add(r);
                    }
                    pRpqsModel.put("slicesVP177_N1", lSlicesValues);
                } else {
                    // When both years have the same slices, one list is built. Each entry carries
                    // both the N and the N-1 value, and the list is stored under three keys, so
                    // the template can read it under any of them. In the other branch, each list
                    // carries only valueN or only valueN1.
                    ArrayList<RpqsSlice> lSlicesValues = new ArrayList<RpqsSlice>();
                    for (int i = 0; i < lSlices.size(); i++) {
                        RpqsSlice r = new RpqsSlice();
                        r.setIndex(i + 1);
                        r.setLBound(lSlices.get(i).getLowerBound().toString());
                        r.setUBound(lSlices.get(i).getUpperBound().toString());
                        if (lSlices.get(i).getFloatValue() != null && !lSlices.get(i).isEmpty()) {
                            r.setValueN(lSlices.get(i).getFormattedFloatValue());
                        } else {
                            r.setValueN(DEFAULT_VALUE);
                        }
                        // Index i is valid in lSlices_N1 here because this branch is reached with
                        // an N-1 lot only when both lists have the same size.
                        if (pSpeaLotN_1 != null && lSlices_N1.get(i).getFloatValue() != null
                                && !lSlices_N1.get(i).isEmpty()) {
                            r.setValueN1(lSlices_N1.get(i).getFormattedFloatValue());
                        } else {
                            r.setValueN1(DEFAULT_VALUE);
                        }
                        r.setDesignation("");
                        if (lSlices.size() == 1) {
                            r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceSinglelabel"));
                        } else {
                            if (lSlices.get(i).getUpperBound().longValue() == DataDetailValueDto.DEFAULT_UPPER_BOUND
                                    .longValue()) {
                                r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceLabelInfinity",
                                        lSlices.get(i - 1).getUpperBound()));
                            } else {
                                Long previousSlice = lSlices.get(i).getLowerBound().longValue() == 0 ? 0 : lSlices.get(i)
                                        .getLowerBound().longValue() + 1;
                                r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceLabel",
                                        previousSlice, lSlices.get(i).getUpperBound()));
                            }
                        }
                        lSlicesValues.add(r);
                    }
                    pRpqsModel.put("slicesVP177", lSlicesValues);
                    pRpqsModel.put("slicesVP177_N", lSlicesValues);
                    pRpqsModel.put("slicesVP177_N1", lSlicesValues);
                }
            }

            // VP178
            ArrayList<DataDetailValueDto> lSlices = pSpeaLot.getDataDetailSliceValueByCode("4");
            Collections.sort(lSlices);
            Collections.reverse(lSlices);
            if (pSpeaLotN_1 != null) {
                lSlices_N1 = pSpeaLotN_1.getDataDetailSliceValueByCode("4");
                Collections.sort(lSlices_N1);
                Collections.reverse(lSlices_N1);
            }
            Boolean sameSlices178 = Boolean.TRUE;
            if (pSpeaLotN_1 == null) {
                sameSlices178 = Boolean.TRUE;
            } else if (lSlices.size() != lSlices_N1.size()) {
                sameSlices178 = Boolean.FALSE;
            } else {
                for (int i = 0; i < lSlices.size(); i++) {
                    if (lSlices.get(i).getLowerBound().longValue() != (lSlices_N1.get(i).getLowerBound().longValue())
                            || (lSlices.get(i).getUpperBound().longValue() != lSlices_N1.get(i).getUpperBound()
                                    .longValue())) {
                        sameSlices178 = Boolean.FALSE;
                    }
                }
            }
            if (sameSlices178 == Boolean.TRUE) {
                ArrayList<RpqsSlice> lSlicesValues = new ArrayList<RpqsSlice>();
                for (int i = 0; i < lSlices.size(); i++) {
                    RpqsSlice r = new RpqsSlice();
                    r.setIndex(i + 1);
                    r.setLBound(lSlices.get(i).getLowerBound().toString());
                    r.setUBound(lSlices.get(i).getUpperBound().toString());
                    if (lSlices.get(i).getFloatValue() != null && !lSlices.get(i).isEmpty()) {
                        r.setValueN(lSlices.get(i).getFormattedFloatValue());
                    } else {
                        r.setValueN(DEFAULT_VALUE);
                    }
                    if (pSpeaLotN_1 != null && lSlices_N1.get(i).getFloatValue() != null
                            && !lSlices_N1.get(i).isEmpty()) {
                        r.setValueN1(lSlices_N1.get(i).getFormattedFloatValue());
                    } else {
                        r.setValueN1(DEFAULT_VALUE);
                    }
                    r.setDesignation("");
                    if (lSlices.size() == 1) {
                        r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceSinglelabel"));
                    } else {
                        if (lSlices.get(i).getUpperBound().longValue() == DataDetailValueDto.DEFAULT_UPPER_BOUND
                                .longValue()) {
                            r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceLabelInfinity",
                                    lSlices.get(i - 1).getUpperBound()));
                        } else {
                            Long previousSlice = lSlices.get(i).getLowerBound().longValue() == 0 ? 0 : lSlices.get(i)
                                    .getLowerBound().longValue() + 1;
                            r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceLabel",
                                    previousSlice, lSlices.get(i).getUpperBound()));
                        }
                    }
                    lSlicesValues.add(r);
                }
                pRpqsModel.put("slicesVP178", lSlicesValues);
                pRpqsModel.put("slicesVP178_N", lSlicesValues);
                pRpqsModel.put("slicesVP178_N1", lSlicesValues);
            } else {
                ArrayList<RpqsSlice> lSlicesValues = new ArrayList<RpqsSlice>();
                for (int i = 0; i < lSlices.size(); i++) {
                    RpqsSlice r = new RpqsSlice();
                    r.setIndex(i + 1);
                    r.setLBound(lSlices.get(i).getLowerBound().toString());
                    r.setUBound(lSlices.get(i).getUpperBound().toString());
                    if (lSlices.get(i).getFloatValue() != null && !lSlices.get(i).isEmpty()) {
                        r.setValueN(lSlices.get(i).getFormattedFloatValue());
                    } else {
                        r.setValueN(DEFAULT_VALUE);
                    }
                    r.setDesignation("");
                    if (lSlices.size() == 1) {
                        r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceSinglelabel"));
                    } else {
                        if (lSlices.get(i).getUpperBound().longValue() == DataDetailValueDto.DEFAULT_UPPER_BOUND
                                .longValue()) {
                            r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceLabelInfinity",
                                    lSlices.get(i - 1).getUpperBound()));
                        } else {
                            Long previousSlice = lSlices.get(i).getLowerBound().longValue() == 0 ? 0 : lSlices.get(i)
                                    .getLowerBound().longValue() + 1;
                            r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceLabel",
                                    previousSlice, lSlices.get(i).getUpperBound()));
                        }
                    }
                    lSlicesValues.add(r);
                }
                pRpqsModel.put("slicesVP178_N", lSlicesValues);

                lSlicesValues = new ArrayList<RpqsSlice>();
                for (int i = 0; i < lSlices_N1.size(); i++) {
                    RpqsSlice r = new RpqsSlice();
                    r.setIndex(i + 1);
                    r.setLBound(lSlices_N1.get(i).getLowerBound().toString());
                    r.setUBound(lSlices_N1.get(i).getUpperBound().toString());
                    if (lSlices_N1.get(i).getFloatValue() != null && !lSlices_N1.get(i).isEmpty()) {
                        r.setValueN1(lSlices_N1.get(i).getFormattedFloatValue());
                    } else {
                        r.setValueN1(DEFAULT_VALUE);
                    }
                    r.setDesignation("");
                    if (lSlices_N1.size() == 1) {
                        r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceSinglelabel"));
                    } else {
                        if (lSlices_N1.get(i).getUpperBound().longValue() == DataDetailValueDto.DEFAULT_UPPER_BOUND
                                .longValue()) {
                            r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceLabelInfinity",
                                    lSlices_N1.get(i - 1).getUpperBound()));
                        } else {
                            Long previousSlice = lSlices_N1.get(i).getLowerBound().longValue() == 0 ? 0 : lSlices_N1
                                    .get(i).getLowerBound().longValue() + 1;
                            r.setDesignation(serviceMessages.getMessage("fr.ralrario.sispea.rpqs.sliceLabel",
                                    previousSlice, lSlices_N1.get(i).getUpperBound()));
                        }
                    }
                    lSlicesValues.add(r);
                }
                pRpqsModel.put("slicesVP178_N1", lSlicesValues);

            }
            // fin du VP178
            if ((sameSlices177 == Boolean.TRUE && sameSlices178 == Boolean.TRUE) || pSpeaLotN_1 == null) {
                pRpqsModel.put("hasSameSlices", Boolean.TRUE);
            } else {
                pRpqsModel.put("hasSameSlices", Boolean.FALSE);
            }
        } catch (Exception e) {
            String msg = "Error while computing slices";
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        }
    }

    /**
     * Transforme la liste d'indicateurs en liste de codes rtf.
     *
     * @param pIndicators Liste des indicateurs à transformer
     * @return la liste des codes rtf des indicateurs
     */
    public Collection<String> transformIndicatorCodes(Collection<IndicatorDto> pIndicators) {
        // The input order is kept, and duplicate codes produce duplicate entries.
        Collection<String> allIndicatorCodes = new ArrayList<String>();
        for (IndicatorDto indicator : pIndicators) {
            allIndicatorCodes.add(transformCode(indicator));
        }
        return allIndicatorCodes;
    }

    /**
     * Transforme la liste des données d'exploitation en liste de codes rtf.
     *
     * @param pAllPVs Liste des données d'exploitation à transformer
     * @return la liste des codes rtf des données d'exploitation
     */
    public Collection<String> transformPVCodes(Collection<VPDto> pAllPVs) {
        Collection<String> allPVCodes = new ArrayList<String>();
        for (VPDto pv : pAllPVs) {
            allPVCodes.add(transformCode(pv));
        }
        return allPVCodes;
    }

    /**
     * Transforme la liste de données de contexte en liste de codes rtf.
     *
     * @param pAllCDs Liste des données de contexte à transformer
     * @return la liste des codes rtf des données de contexte
     */
    public Collection<String> transformCDCodes(Collection<DCDto> pAllCDs) {
        Collection<String> allCDCodes = new ArrayList<String>();
        for (DCDto cd : pAllCDs) {
            allCDCodes.add(transformCode(cd));
        }
        return allCDCodes;
    }

    /**
     * Transforme un code de données d'exploitation en code rtf La transformation consiste à supprimer les points et à les remplacer par des
     * _.
     *
     * @param pPV une donnée d'exploitation à transformer
     * @return le code rtf d'une donnée d'exploitation
     */
    protected String transformCode(VPDto pPV) {
        // tous les VP commencent par VP.
        String transformedCode = pPV.getCode();
        // "VP." loses its dot and the remaining dots become underscores. For example, "VP.177.1"
        // becomes "VP177_1", which is the form of the VP177_1 key used in the exercise map.
        transformedCode = transformedCode.replace("VP.", "VP");
        transformedCode = transformedCode.replace('.', '_');
        return transformedCode;
    }

    /**
     * Transforme un code de données de contexte en code rtf. La transformation consiste à supprimer les points et à les remplacer par _.
     *
     * @param pCD une donnée de contexte à transformer
     * @return le code rtf d'une donnée de contexte
     */
    protected String transformCode(DCDto pCD) {
        // tous les CD commencent par DC.
        String transformedCode = pCD.getCode();
        // Same rule for context data: "DC." loses its dot and the remaining dots become
        // underscores.
        transformedCode = transformedCode.replace("DC.", "DC");
        transformedCode = transformedCode.replace('.', '_');
        return transformedCode;
    }

    /**
     * Transforme un code d'indicateur en code rtf. La transformation consiste à remplacer les points par _.
     *
     * @param pIndicator un indicateur à transformer
     * @return le code rtf d'un indicateur
     */
    protected String transformCode(IndicatorDto pIndicator) {
        // Indicator codes keep their prefix, and only the dots become underscores. For example,
        // "P101.1" becomes "P101_1".
        String transformedCode = pIndicator.getCode();
        transformedCode = transformedCode.replace('.', '_');
        return transformedCode;
    }

    /**
     * Builds an exercise that has no lot. It carries the year and the same placeholder keys that
     * addProperties writes.
     */
    protected Map<String, Object> addYear(Map<String, Object> pRpqsModel, String pExerciseKey, int pYear,
            Collection<String> pAllIndicatorCodes, Collection<String> pAllPVCodes, Collection<String> pAllCDCodes)
            throws SispeaException {
        try {
            Map<String, Object> exercise = new HashMap<String, Object>();
            pRpqsModel.put(pExerciseKey, exercise);

            // Year
            exercise.put("year", pYear);

            // DI, PI, VP and DC values
            initializeDataValues(exercise, pAllIndicatorCodes, pAllPVCodes, pAllCDCodes, DEFAULT_VALUE);

            // VP177_1
            exercise.put("VP177_1", DEFAULT_VALUE);

            // VP178_3
            exercise.put("VP178_3", DEFAULT_VALUE);

            // TVA
            exercise.put("TVA", DEFAULT_VALUE);

            exercise.put("VP223", DEFAULT_VALUE);

            return exercise;
        } catch (Exception e) {
            String msg = "Error adding exercise properties to the RPQS data model for exercise '" + pExerciseKey
                    + "', year " + pYear;
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        }
    }

    protected Writer createFileWriter(File pRpqsToWrite) throws SispeaException {
        try {
            // An existing file is overwritten, because FileWriter truncates it. A false result
            // from createNewFile is reported as an error.
            if (pRpqsToWrite.exists()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("File '" + pRpqsToWrite.getAbsolutePath() + "' exists. Overwriting file.");
                }
            } else {
                boolean created = pRpqsToWrite.createNewFile();
                if (!created) {
                    String msg = "Cannot create file " + pRpqsToWrite.getAbsolutePath();
                    logger.error(msg);
                    throw new SispeaException(msg);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("File '" + pRpqsToWrite.getAbsolutePath() + "' successfully created");
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Creating file writer ...");
            }
            // The writer uses the platform default charset. The caller owns the writer and must
            // close it.
            return new FileWriter(pRpqsToWrite);
        } catch (IOException e) {
            String msg = "Error creating file " + pRpqsToWrite.getAbsolutePath();
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        }
    }

}
