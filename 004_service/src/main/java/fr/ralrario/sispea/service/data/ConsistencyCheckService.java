package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.dao.VerificationDao;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IllegalFormatException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Service d'analyse de cohérence sur les données
 */
public class ConsistencyCheckService {

    /**
     * Valeur acceptable de l'écart (en valeur absolue) entre les 2 réel, compte tenu des arrondis
     */
    public static final Double DOUBLE_EPSILON = 0.0001;
        /**
         * Formule de somme
         */
        public static final String SUM_FORMULA = "SOMME";
        /**
         * Code format booléen
         */
        public static final String FORMAT_BOOLEAN = "%b";
        /**
         * Code format entier
         */
        public static final String FORMAT_INT = "%d";
        /**
         * Code format réel
         */
        public static final String FORMAT_FLOAT = "%f";
    /**
     * Code de l'indicateur P108.3
     */
    public static final String P108_3_CODE = "P108.3";
    /**
     * Code de groupe des messages dans le dialogue avec l'utilisateur lors d'une erreur concernant les indicateurs de la fiche Performance
     */
    public static final String GROUP_CODE_EFFICIENCY = "EFFICIENCY";

    /**
     * Code de la VP199
     */
    public static final String VP199_CODE = "VP.199";

    /**
     * Code de la VP200
     */
    public static final String VP200_CODE = "VP.200";


    /**
     * pour associer les niveaux de vérifications de la base de données et SISPEA
     */
    private static final MessageType[] VERIFICATION_LEVEL = new MessageType[]{
            MessageType.INFO,
            MessageType.WARN,
            MessageType.ERROR
    };

    /**
     * Journalisation.
     */
    private static final Logger logger = Logger
            .getLogger(ConsistencyCheckService.class);

    /**
     * Service de calcul de formules
     */
    @Autowired
    protected FormCalculateService formCalculateService;
    /**
     * DAO des vérifications de cohérence.
     */
    @Autowired
    protected VerificationDao verificationDao;
    /**
     * Service de traduction
     */
    @Autowired
    protected ServiceMessages serviceMessages;
    /**
     * url de base du site web
     */
    @Value("${sispea.site.urlBase}")
    protected String siteUlrBase;

    /**
     * Teste si une chaine représente une formule vraie
     *
     * @param pDisplayFormula La formule à tester
     * @param pSpeaLot   Le lot de spea
     * @return Si la formule est valide
     * @throws fr.ralrario.sispea.SispeaException
     *          en cas de problème lors de l'interprétation de la formule
     */
    public boolean isTrue(String pDisplayFormula, SPEALotDto pSpeaLot)
            throws SispeaException {
        return formCalculateService.isTrue(pDisplayFormula, pSpeaLot);
    }

    /**
     * Est-ce qu'un réél est un entier
     *
     * @param fValue La valeur à tester
     * @return Si la valeur est un entier
     */
    public boolean isIntFormat(Double fValue) {
        Boolean lRes = false;
        if (fValue != null) {
            // longValue truncates toward zero: 2.5 → 2 → 2.0, not equal, so false; 3.0 gives true.
            // NaN becomes 0 and values beyond the long range saturate, so both fail.
            long iValue = fValue.longValue();
            Double f2Value = (double) iValue;
            // compareTo, unlike ==, separates −0.0 from 0.0, so −0.0 does not count as an integer
            // here. A null value gives false.
            lRes = (fValue.compareTo(f2Value) == 0);
        }
        return lRes;
    }

    /**
     * Est-ce qu'une valeur correspond à un format
     *
     * @param pFormat Le format
     * @param pValue  La valeur
     * @return <code>vrai</code> si la valeur correspond au format
     */
    public boolean isInGoodFormat(String pFormat, Double pValue) {
        // Starts true, so a null or unrecognised format accepts any value, even null.
        boolean goodFormat = true;

        try {
            if (FORMAT_BOOLEAN.equals(pFormat)) {
                // A boolean must be an integer equal to 0 or 1. A null value already fails in
                // isIntFormat.
                goodFormat = isIntFormat(pValue);
                if (goodFormat) {
                    goodFormat = (pValue.intValue() == 1 || pValue.intValue() == 0);
                }

            } else if (FORMAT_INT.equals(pFormat)) {
                // Pas de décimales
                goodFormat = isIntFormat(pValue);
                // Pas de signe négatif
                long longValue = pValue.longValue();
                // Only the sign is tested here; fractions were already rejected by isIntFormat. A
                // null value throws here and ends as false in the catch below.
                if (longValue < 0) {
                    goodFormat = false;
                }

            } else if (FORMAT_FLOAT.equals(pFormat)) {
                String strResult = null;
                try {
                    // Formats with %f in the default locale, which gives six decimals. It then
                    // parses back with the default-locale NumberFormat, so the decimal separator
                    // matches. Example: 1.23456789 → "1.234568" in an English locale → gap ≈
                    // 2.1e-7, accepted. A null value gives "null", which fails to parse.
                    strResult = String.format(pFormat, pValue);
                } catch (IllegalFormatException iExc) {
                    // Format incorrect, strResult = null
                }
                if (strResult == null) {
                    goodFormat = false;
                } else {
                    Number lNumber = NumberFormat.getInstance().parse(strResult);
                    double fResult = lNumber.doubleValue();
                    double lDiff = pValue - fResult;
                    if (lDiff < 0) {
                        lDiff = 0 - lDiff;
                    }
                    // Rounding to six decimals moves a value by at most 0.0000005, well inside
                    // DOUBLE_EPSILON.
                    goodFormat = (lDiff <= DOUBLE_EPSILON);
                    double zero = 0;
                    zero = zero - DOUBLE_EPSILON;
                    // Negative values are rejected, with DOUBLE_EPSILON of slack: −0.00005 passes
                    // and −0.5 fails.
                    if (fResult < zero) {
                        goodFormat = false;
                    }
                }

            }
        } catch (Exception anyExc) {
            // Any failure, such as a null value or text that does not parse, means the value does
            // not match.
            goodFormat = false;
        }
        return goodFormat;
    }

    /**
     * Calcule les messages de seuils critiques et d'avertissements pour tous les indicateurs d'un lot de données
     *
     * @param pDataLot Le lot de données
     * @param pExercise Exercice
     * @return La liste des messages
     */
    public List<MessageDto> checkThreshold(DataLotDto pDataLot, ExerciseDto pExercise) {
        List<MessageDto> messages = new LinkedList<>();

        // PI values come first, then DI values, so messages follow that order. The lot's own lists
        // are not modified.
        List<IndicatorValueDto> indicatorValues = new LinkedList<>(pDataLot
                .getPiValues());
        indicatorValues.addAll(pDataLot.getDIValues());

        for (IndicatorValueDto piValue : indicatorValues) {
            MessageDto message = checkThreshold(piValue, pExercise);
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Vérifie qu'un indicateur est ou non dans les seuils critiques et d'alerte
     *
     * @param piValue la valeur à tester
     * @param pExercise l'exercice
     * @return <code>MessageDto</code> si l'indicateur n'est pas dans les limites
     */
    public MessageDto checkThreshold(IndicatorValueDto piValue, ExerciseDto pExercise) {

        MessageDto message = null;
        IndicatorDto indicator = piValue.getIndicator();
        if (indicator.hasCriticalMaxLimit()) {
            if (!piValue.isInCriticalThreshold()) {
                message = new MessageDto();
                // Arguments are code, label, critical minimum, critical maximum and unit symbol,
                // in that order.
                message
                        .setMessageKey("fr.ralrario.sispea.service.data.error.notInCritical");
                message.setType(MessageType.ERROR);
                message.setCode(indicator.getCode());
                message.addArgument(indicator.getCode());
                message.addArgument(serviceMessages
                        .getMessage(indicator.getName() + ".write",
                                pExercise.getExerciceParamsForDataName()));
                message.addArgument(indicator.getCriticMin());
                message.addArgument(indicator.getCriticMax());
                message.addArgument(indicator.getUnit().getSymbol());
            }
        } else {
            // Without a critical maximum, only the lower bound is checked, and the message has no
            // maximum argument.
            if (!piValue.isAboveCriticalMin()) {
                message = new MessageDto();
                message
                        .setMessageKey("fr.ralrario.sispea.service.data.error.notAboveCriticalMin");
                message.setType(MessageType.ERROR);
                message.setCode(indicator.getCode());
                message.addArgument(indicator.getCode());
                message.addArgument(serviceMessages
                        .getMessage(indicator.getName() + ".write",
                                pExercise.getExerciceParamsForDataName()));
                message.addArgument(indicator.getCriticMin());
                message.addArgument(indicator.getUnit().getSymbol());
            }
        }

        // The warning range is checked only when no critical message was built. An indicator
        // therefore yields at most one message, with the error taking precedence.
        if (message == null) {
            if (indicator.hasWarningMaxLimit()) {
                if (!piValue.isInWarningThreshold()) {
                    message = new MessageDto();
                    message
                            .setMessageKey("fr.ralrario.sispea.service.data.error.notInWarning");
                    message.setType(MessageType.WARN);
                    message.setCode(indicator.getCode());
                    message.addArgument(indicator.getCode());
                    message.addArgument(serviceMessages
                            .getMessage(indicator.getName() + ".write",
                                    pExercise.getExerciceParamsForDataName()));
                    message.addArgument(indicator.getWarningMin());
                    message.addArgument(indicator.getWarningMax());
                    message.addArgument(indicator.getUnit().getSymbol());
                }
            } else {
                if (!piValue.isAboveWarningMin()) {
                    message = new MessageDto();
                    message
                            .setMessageKey("fr.ralrario.sispea.service.data.error.notAboveWarningMin");
                    message.setType(MessageType.WARN);
                    message.setCode(indicator.getCode());
                    message.addArgument(indicator.getCode());
                    message.addArgument(serviceMessages
                            .getMessage(indicator.getName() + ".write",
                                    pExercise.getExerciceParamsForDataName()));
                    message.addArgument(indicator.getWarningMin());
                    message.addArgument(indicator.getUnit().getSymbol());
                }
            }
        }
        return message;
    }

    /**
     * Appliquer les vérifications de la base de données sur l'ensemble du lot.
     * <p/>
     * L'utilisateur est donc alerté à chaque vérification échouée.
     * <p>
     * Chaque vérification est testée d'abord sur chacun des lots d'équipements un à un, puis sur le lot SPEA.
     * </p>
     *
     * @param pSpeaLot le lot de données
     * @return la liste des messages potentiels
     * @throws fr.ralrario.sispea.SispeaException exceptions Erreur de traitement.
     */
    public List<MessageDto> runVerifications(SPEALotDto pSpeaLot)
            throws SispeaException {

        ArrayList<MessageDto> messages = new ArrayList<>();
        CompetenceDto competence = pSpeaLot.getSpea().getCompetence();
        // The competence id is narrowed to a byte for the DAO, so an id above 127 wraps.
        List<fr.ralrario.sispea.mapping.Verification> verifications = verificationDao.findAllByCompetence(competence.getId().byteValue());
        for (fr.ralrario.sispea.mapping.Verification verification : verifications) {
            // verification d'abord sur chacun des lots equipement puis sur le lot SPEA
            for (EquipmentLotDto equipmentLot : pSpeaLot.getEquipmentLots()) {
                // Each formula is tested on every equipment lot, then on the SPEA lot.
                boolean ok = formCalculateService.isTrue(
                        verification.getFormula(), equipmentLot);
                if (!ok) {
                    // Guarded so that the string is only built when debug logging is enabled.
                    if (logger.isDebugEnabled()) {
                        logger.debug("SPEA \""
                                + pSpeaLot.getSpea().getName()
                                + "\", equipment \""
                                + equipmentLot.getEquipment().getName()
                                + "\" failed to verify: "
                                + verification.getFormula());
                    }
                    // générer le message et l'ajouter à la liste
                    MessageDto message = new MessageDto();
                    message.setMessageKey(verification.getMessage());
                    // Database levels 0, 1 and 2 map to INFO, WARN and ERROR. Any other level
                    // throws ArrayIndexOutOfBoundsException.
                    message.setType(VERIFICATION_LEVEL[verification.getLevel()]);// transco Database vs sispea
                    message.addArgument(verification.getFormula());
                    // éviter d'ajouter plusieurs fois le même message
                    if (!messages.contains(message)) {
                        messages.add(message);
                    }
                }
            }

            boolean ok = formCalculateService.isTrue(
                    verification.getFormula(), pSpeaLot);
            if (!ok) {
                if (logger.isDebugEnabled()) {
                    logger.debug("SPEA \""
                            + pSpeaLot.getSpea().getName()
                            + "\" failed to verify: "
                            + verification.getFormula());
                }
                // générer le message et l'ajouter à la liste
                MessageDto message = new MessageDto();
                message.setMessageKey(verification.getMessage());
                message.setType(VERIFICATION_LEVEL[verification.getLevel()]);// transco Database vs sispea
                message.addArgument(verification.getFormula());
                // éviter d'ajouter plusieurs fois le même message
                if (!messages.contains(message)) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * Vérifier le format d'un lot de données
     *
     * @param dataLot Le lot de données
     * @param pIpIdemVpVpCodes les codes des indicateurs pour lesquels la valeur est égale à la VP dont la valeur est saisie
     * @return les messages à présenter à l'utilisateur
     */
    public List<MessageDto> checkFormat(DataLotDto dataLot, Set<String> pIpIdemVpVpCodes) {
        ArrayList<MessageDto> messages = new ArrayList<>();
        // Tester le format des rendements épuratoires des lots équipements UNIQUEMENT
        if (dataLot instanceof EquipmentLotDto) {
            Collection<IndicatorValueDto> piValues = new ArrayList<>(dataLot.getPiValues());
            for (IndicatorValueDto piValue : piValues) {
                if (piValue != null && piValue.getIndicator() != null &&
                        ("P203.3".equals(piValue.getIndicator().getCode())
                                || "P204.3".equals(piValue.getIndicator().getCode())
                                || "P205.3".equals(piValue.getIndicator().getCode())
                        )) {
                    // ce sont les 3 indicateurs qui mesurent le rendements épuratoires
                    MessageDto lMessage = checkFormatForERUValues(dataLot, piValue.getIndicator(), piValue);
                    if (lMessage != null) {
                        messages.add(lMessage);
                    }
                }
            }
        }
        // Vérifier si les VP remplissent bien les formats demandés - sauf celles qui ont reçu la valeur d'un indicateur
        Collection<VPValueDto> vpValues = dataLot.getPVValues();
        for (VPValueDto vpValue : vpValues) {
            // Si la VP n'est pas un remplacement d'indicateur
            if (!pIpIdemVpVpCodes.contains(vpValue.getVp().getCode())) {
                MessageDto lMessage = checkFormatForNumericValues(vpValue.getVp(), vpValue);
                if (lMessage != null) {
                    messages.add(lMessage);
                }
            }
        }


        // Vérifier si les CD qui dépendent de VP remplissent bien les formats demandés
        Collection<DCValueDto> cdValues = dataLot.getCDValues();
        for (DCValueDto dcValue : cdValues) {
            DCDto cd = dcValue.getDc();
            // An unparsable value becomes null and fails every known format. With an unrecognised
            // format it still passes.
            if (cd.isOriginatedFromVP() && !dcValue.isEmpty()) {
                Double lDoubleValue;
                try {
                    lDoubleValue = NumberUtils.stringToDouble(dcValue.getValue());
                } catch (Exception e) {
                    lDoubleValue = null;
                }
                if (!isInGoodFormat(cd.getFormat(), lDoubleValue)) {
                    MessageDto message = new MessageDto();
                    message.setMessageKey("fr.ralrario.sispea.service.data.error.valueDcFormat");
                    message.setType(MessageType.ERROR);
                    message.setCode(dcValue.getDc().getCode());
                    message.addArgument(dcValue.getDc().getCode());
                    message.addArgument(getName(dcValue.getDc().getName()));
                    message.addArgument(getFormatDescription(cd.getFormat()));
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * Vérifier le format d'une valeur
     * Limitation: la valeur est une valeur décimale.
     *
     * @param pData  la définition de la donnée à analyser (@link IndicatorDto VPDto ou DCDto)
     * @param pValue la valeur de donnée (@link DataIndValueDto VPValueDto ou DCValueDto)
     * @return <code>MessageDto</code> en cas d'erreur de format.<code>null sinon</code>
     */
    public MessageDto checkFormatForNumericValues(DataDto pData, DataFloatValueDto pValue) {
        MessageDto lMessage = null;
        Boolean lError = false;

        if (pValue.getValue() != null) {
            // Empty text is normalised to null on the value object itself, so the caller sees the
            // change.
            if (pValue.getValue().length() == 0) {
                pValue.setValue(null);
            }
        }

        if (pValue.getValue() != null) {
            Double lDoubleValue;
            try {
                lDoubleValue = NumberUtils.stringToDouble(pValue.getValue());
            } catch (Exception e) {
                lDoubleValue = null;
            }
            // It is an error when the text does not parse, or when its number differs from the
            // stored float value. The format is only checked when both agree.
            if (lDoubleValue == null || !pValue.getFloatValue().equals(lDoubleValue)) {
                lError = true;
            } else if (!pValue.isEmpty()) {
                if (!isInGoodFormat(pData.getFormat(), pValue.getFloatValue())) {
                    lError = true;
                }
            }
        }

        if (lError) {
            lMessage = new MessageDto();
            lMessage.setType(MessageType.ERROR);
            // The message key follows the runtime type of the data: VP, then indicator, otherwise
            // DC.
            if (pData instanceof VPDto) {
                lMessage.setMessageKey("fr.ralrario.sispea.service.data.error.valueVpFormat");
            } else if (pData instanceof IndicatorDto) {
                lMessage.setMessageKey("fr.ralrario.sispea.service.data.error.valueFormat");
            } else {
                lMessage.setMessageKey("fr.ralrario.sispea.service.data.error.valueDcFormat");
            }
            lMessage.setCode(pData.getCode());
            lMessage.addArgument(pData.getCode());
            lMessage.addArgument(getName(pData.getName()));
            lMessage.addArgument(getFormatDescription(pData.getFormat()));
        }

        return lMessage;
    }

    /**
     * Vérifier le format des rendements épuratoires (0 ou 100)
     * Limitation: la valeur est une valeur décimale.
     *
     * @param equipmentLot le lot équipement contenant la valeur
     * @param pData  la définition de la donnée à analyser (@link IndicatorDto VPDto ou DCDto)
     * @param pValue la valeur de donnée (@link DataIndValueDto VPValueDto ou DCValueDto)
     * @return <code>MessageDto</code> en cas d'erreur de format.<code>null sinon</code>
     */
    public MessageDto checkFormatForERUValues(DataLotDto equipmentLot, DataDto pData, DataFloatValueDto pValue) {
        MessageDto lMessage = null;
        Boolean lError = false;

        if (pValue.getValue() != null) {
            if (pValue.getValue().length() == 0) {
                pValue.setValue(null);
            }
        }

        if (pValue.getValue() != null) {
            Double lDoubleValue;
            try {
                lDoubleValue = NumberUtils.stringToDouble(pValue.getValue());
            } catch (Exception e) {
                lDoubleValue = null;
            }
            if (lDoubleValue == null || !pValue.getFloatValue().equals(lDoubleValue)) {
                lError = true;
            } else if (!pValue.isEmpty()) {
                // A purification yield must be exactly 0 or 100; 50 or 99.5 is rejected.
                if (lDoubleValue != 0 && lDoubleValue != 100) {
                    lError = true;
                }
            }
        }

        if (lError) {
            lMessage = new MessageDto();
            lMessage.setType(MessageType.ERROR);
            lMessage.setMessageKey("fr.ralrario.sispea.service.data.error.valueERUFormat");
            lMessage.setCode(pData.getCode());
            lMessage.addArgument(pData.getCode());
            // Requires an equipment lot; any other lot type throws ClassCastException.
            lMessage.addArgument(((EquipmentLotDto) equipmentLot).getEquipment().getName());
        }

        return lMessage;
    }

    /**
     * Libellé d'une donnée
     *
     * @param pKey La clé
     * @return Le libellé de la donnée
     */
    protected String getName(String pKey) {
        // Labels are looked up under the data name followed by ".write".
        return serviceMessages.getProperty(pKey + ".write");
    }

    /**
     * Libellé du format
     *
     * @param pFormat Le code
     * @return Le libellé du format associé
     */
    public String getFormatDescription(String pFormat) {
        String lRes;
        if (FORMAT_BOOLEAN.equals(pFormat)) {
            lRes = serviceMessages.getProperty("fr.ralrario.sispea.service.consistency.format.bool");
        } else if (FORMAT_INT.equals(pFormat)) {
            lRes = serviceMessages.getProperty("fr.ralrario.sispea.service.consistency.format.int");
        } else if (FORMAT_FLOAT.equals(pFormat)) {
            lRes = serviceMessages.getProperty("fr.ralrario.sispea.service.consistency.format.float");
        } else {
            // Covers a null format as well as any unrecognised one.
            lRes = serviceMessages.getProperty("fr.ralrario.sispea.service.consistency.format.unknown");
        }
        return lRes;
    }

    /**
     * Vérifier la compatibilité de l'échelle de calcul de tous les indicateurs
     *
     * @param dataLot le lot de données
     * @param pLotScale l'échelle de calcul
     * @return les messages d'erreur
     */
    public List<MessageDto> checkComputeScale(DataLotDto dataLot, ComputeScale pLotScale) {
        ArrayList<MessageDto> lMessages = new ArrayList<>();
        lMessages.addAll(checkComputeScale(dataLot.getPiValues(), pLotScale));
        lMessages.addAll(checkComputeScale(dataLot.getDIValues(), pLotScale));
        return lMessages;
    }

    /**
     * Vérifier la compatibilité de l'échelle de calcul des indicateurs saisis
     *
     * @param pValues les indicateurs
     * @param pLotScale l'échelle de calcul
     * @return les messages d'erreur
     */
    public List<MessageDto> checkComputeScale(List<IndicatorValueDto> pValues,
                                              ComputeScale pLotScale) {
        ArrayList<MessageDto> lMessages = new ArrayList<>();
        if (pValues != null) {
            for (IndicatorValueDto lValue : pValues) {
                IndicatorDto lIndicator = lValue.getIndicator();
                // A SPEA-scale indicator filled in an equipment lot is reported and then cleared.
                // Its float value is added to the message before the clearing.
                if (lIndicator.getComputeMinScale() == ComputeScale.SPEA
                        && pLotScale == ComputeScale.Equipment
                        && !lValue.isEmpty()) {
                    MessageDto lMessage = new MessageDto("",
                            MessageType.WARN,
                            "fr.ralrario.sispea.service.data.error.scaleError");
                    lMessage.addArgument(lIndicator.getCode());
                    lMessage.addArgument(lValue.getFloatValue());
                    lMessages.add(lMessage);
                    // on réinitialise la valeur
                    lValue.setValue(null);
                }
            }
        }
        return lMessages;
    }

    /**
     * Vérifier si pour chaque IP du lot de données, on pourra en faire le calcul plus tard.
     * Cela consiste à vérifier que les codes des VP ou CD contenus dans ses formules de consolidation
     * correspondent bien à des données que l'on fournit dans le formulaire.
     *
     * @param dataLot Le lot de données
     * @return Un reporting à présenter à l'utilisateur pour l'alerter des erreurs
     */
    public List<MessageDto> checkForm(DataLotDto dataLot) {
        ArrayList<MessageDto> reporting = new ArrayList<>();
        Collection<IndicatorValueDto> pIValues = dataLot.getPiValues();
        for (IndicatorValueDto pIValue : pIValues) {
            IndicatorDto indicator = pIValue.getIndicator();
            // On n'effectue pas la vérification des indicateurs à l'échelle SPEA pour les lots de données d'équipements
            boolean lDoTest = true;
            if (dataLot instanceof EquipmentLotDto
                    && indicator.getComputeMinScale() == ComputeScale.SPEA) {
                lDoTest = false;
            }
            if (lDoTest) {
                List<String> variables = formCalculateService.getVariables(indicator.getConsolidation());
                for (String code : variables) {
                    // A variable is looked up as a VP first, then as a DC. A warning is raised
                    // only when it is neither.
                    if (indicator.getPvByGspId(code, dataLot) == null) {
                        // chercher parmi les données DC par leur numéro (identifiant sous GSPDESC)
                        DCDto cd = indicator.getDcByGspId(code, dataLot);
                        if (cd == null) {
                            // pas de VP ni de CD avec code "code" dans la formule du code
                            MessageDto message = new MessageDto();
                            message
                                    .setMessageKey("fr.ralrario.sispea.service.data.error.unknownVP");
                            message.setType(MessageType.WARN);
                            message.setCode(code);
                            message.addArgument(code);
                            message.addArgument(indicator.getConsolidation());
                            message.addArgument(indicator.getCode());
                            reporting.add(message);
                        }
                    }
                }
            }
        }
        return reporting;
    }

    /**
     * Calcul du coefficient  pour les valeurs d'indicateur à consolider
     *
     * @param piValuesToConsolidate        Les valeurs d'indicateur à consolider)
     * @param pLotUsedForConsolidating     Le lot utilisé pour faire la consolidation (les valeurs des VP)
     * @throws SispeaException Exception
     */
    private void calCoefConsolIndicatorValues(Collection<IndicatorValueDto> piValuesToConsolidate, DataLotDto pLotUsedForConsolidating)
            throws SispeaException {
        if (piValuesToConsolidate != null) {
            for (IndicatorValueDto lValueToConsolidate : piValuesToConsolidate) {
                if (lValueToConsolidate != null && lValueToConsolidate.getIndicator() != null) {
                    String formula = lValueToConsolidate.getIndicator().getConsolidation();

                    Double res;
                    // SOMME gives every value a weight of 1. Other formulas are evaluated with the
                    // VP values of the consolidating lot.
                    if (formula.equals(SUM_FORMULA)) {
                        res = 1d;
                    } else {
                        // remplacer les noms des Vp par leurs valeurs
                        formula = formCalculateService.replaceVariable(pLotUsedForConsolidating, formula);
                        // interprêter la formule pour obtenir le résultat
                        res = formCalculateService.interpret(formula);
                    }

                    // Pas de coefficient si le résultat est NaN
                    if (res.isNaN()) {
                        // A null coefficient keeps the value out of calConsolidationIP. Infinite
                        // results are stored as they are.
                        lValueToConsolidate.setCoef(null);
                    } else {
                        lValueToConsolidate.setCoef(res);
                    }
                }
            }
        }
    }

    /**
     * Calcul des coefficients des valeurs d'indicateurs à consolider à l'échelle Equipement
     *
     * @param pSpeaLot               Le lot de données à consolider
     * @throws SispeaException Exception
     */
    public void calCoefConsolEquipment(SPEALotDto pSpeaLot)
            throws SispeaException {
        Collection<EquipmentLotDto> pEquipmentLots = pSpeaLot.getEquipmentLots();
        if (pEquipmentLots != null) {
            for (EquipmentLotDto equipmentLot : pEquipmentLots) {
                // Each equipment lot weighs its indicators with its own VP values.
                calCoefConsol(equipmentLot, equipmentLot);
            }
        }
    }
    /**
     * Calcul des coefficients des indicateurs à consolider d'un lot de données
     * utilisant pour cela un lot de données contenant les valeurs des VP
     *
     * @param pDataLotToConsolidate         Le lot de données à consolider
     * @param pSpeaLotUsedForConsolidating          Le lot de données utilisé pour la consolidation (les valeurs des VP)
     * @throws SispeaException Exception
     */
    public void calCoefConsol(DataLotDto pDataLotToConsolidate, DataLotDto pSpeaLotUsedForConsolidating)
            throws SispeaException {
        List<IndicatorValueDto> lValuesToConsolidate = new ArrayList<>();
        // compute PIValue
        lValuesToConsolidate.addAll(pDataLotToConsolidate.getPiValues());
        lValuesToConsolidate.addAll(pDataLotToConsolidate.getDiValues());
        calCoefConsolIndicatorValues(lValuesToConsolidate, pSpeaLotUsedForConsolidating);
    }

    /**
     * Dans chaque lot équipement, reporter la valeur de chaque indicateur identique à une VP
     * sur cette VP.
     *
     * @param pLots les lots équipements
     * @param pIpIdemVpVpCodes les codes des VP qui mesurent le même indicateur que l'indicateur qui va être remplacé
     * @throws SispeaException Remontée d'une exception.
     */
    public void updateIpsToIdemVp(List<EquipmentLotDto> pLots, Set<String> pIpIdemVpVpCodes) throws SispeaException {
        for (EquipmentLotDto pLot : pLots) {
            // The same set is filled across all lots.
            updateIpsToIdemVp(pLot, pIpIdemVpVpCodes);
        }
    }

    /**
     * Reporter la valeur de chaque indicateur du lot identique à une VP sur cette VP.
     *
     * @param pLot le lot équipement
     * @param pIpIdemVpVpCodes les codes des VP qui mesurent le même indicateur que l'indicateur qui va être remplacé
     * @throws SispeaException Remontée d'une exception.
     */
    public void updateIpsToIdemVp(DataLotDto pLot, Set<String> pIpIdemVpVpCodes) throws SispeaException {
        List<IndicatorValueDto> indicatorValues = new ArrayList<>();
        indicatorValues.addAll(pLot.getPiValues());
        indicatorValues.addAll(pLot.getDiValues());
        for (IndicatorValueDto indicatorValue : indicatorValues) {
            IndicatorDto indicator = indicatorValue.getIndicator();
            if (indicator.isIdemVP()) {
                updateIpToIdemVp(indicatorValue, pLot, pIpIdemVpVpCodes);
            }
        }
    }

    /**
     * Vérifier si un indicateur est le même que la valeur d'une VP saisie (IP_IDEMVP),
     * et s'il l'est alors remplacer la valeur de cette VP par celle de l'indicateur.
     *
     * @param pIndicatorValue La valeur d'indicateur qu'il faut vérifier
     * @param pLot Le lot de données (SPEA ou équipement) qui contient cette valeur
     * @param pIpIdemVpVpCodes les codes des VP qui mesurent le même indicateur que l'indicateur qui va être remplacé
     * @throws SispeaException Remontée d'une exception.
     */
    protected void updateIpToIdemVp(IndicatorValueDto pIndicatorValue,
                                    DataLotDto pLot, Set<String> pIpIdemVpVpCodes) throws SispeaException {
        if (pIndicatorValue.getIndicator().isIdemVP()) {
            // Chercher la première variable de la formule : c'est la VP correspondante
            List<String> lVariablesGspIds = formCalculateService.getVariables(
                    pIndicatorValue.getIndicator().getFormuleIP());
            // The formula must contain at least one variable; an empty list throws
            // IndexOutOfBoundsException.
            String lVpGspIdToProcess = lVariablesGspIds.get(0);

            // extraire la valeur de cette VP
            VPValueDto valueToReplace = pLot.getPvValueByGspId(lVpGspIdToProcess);

            // si on a bien la VP, enregistrer son code pour savoir que l'on a déjà traité cette VP.
            if (valueToReplace != null) {
                // The code is recorded even in the D203.0 case below, where the VP is not
                // overwritten, so checkFormat skips that VP too.
                pIpIdemVpVpCodes.add(valueToReplace.getVp().getCode());
            }

            // D203.0 dans un lot équipement : la valeur n'est pas reportée sur la VP correspondante
            if ("D203.0".equals(pIndicatorValue.getIndicator().getCode()) && pLot instanceof EquipmentLotDto) {
                // ne pas modifier la VP, mais l'indicateur
                if (valueToReplace != null) {
                    // The direction is reversed here: the indicator takes the VP value.
                    pIndicatorValue.setFloatValue(valueToReplace.getFloatValue());
                }

            } else if (valueToReplace != null) {

                // remplacer la valeur de la VP par celle de l'indicateur
                valueToReplace.setFloatValue(pIndicatorValue.getFloatValue());
            }

        }
    }

    /**
     * Effectuer le calcul des VP à l'échèle SPEA sur la base
     * d'autres VP à l'échelle SPEA
     *
     * @param pSpeaLot Le lot de données utilisés pour réaliser le calcul
     * @return Des messages d'information quand un indicateur n'a pas la valeur attendue
     * @throws SispeaException Exception
     */
    public List<MessageDto> calVPToVP(SPEALotDto pSpeaLot) throws SispeaException {
        List<MessageDto> lRes = new ArrayList<>();
        if (pSpeaLot != null) {
            List<VPValueDto>  lPvValues = pSpeaLot.getPvValues();
            if (lPvValues != null && lPvValues.size() > 0) {
                for (VPValueDto lValue : lPvValues) {
                    if (lValue.getVp() != null && "VP.062".equals(lValue.getVp().getCode())) {
                        lRes.addAll(computeVP062(lValue, pSpeaLot));
                    } else if (lValue.getVp() != null && "VP.059".equals(lValue.getVp().getCode())) {
                        lRes.addAll(computeVP059(lValue, pSpeaLot));
                    } else if (lValue.getVp() != null && "VP.077".equals(lValue.getVp().getCode())) {
                        // Ids are compared as int values, not as boxed objects. VP.077 is only
                        // computed for collective purification.
                        if (CompetenceDto.COMPETENCE_COLLECTIVE_PURIFICATION_ID.intValue()==pSpeaLot.getSpea().getCompetence().getId().intValue()){
                            computeVP077(lValue, pSpeaLot);
                        }
                    } else {
                        // Any other VP is recomputed only if it is a ratio.
                        computePvValue(lValue, pSpeaLot);
                    }
                }
            }
        }
        return lRes;
    }
    /**
     * Effectue le calcul d'une VP de type ratio
     *
     * @param pValue La valeur de VP à calculer
     * @param pSpeaLot Les données pour le calcul
     * @throws SispeaException Exception
     */
    protected void computePvValue( VPValueDto pValue,
                                  SPEALotDto pSpeaLot) throws SispeaException {
        if (pValue.getVp().isRatio()) {
            String formula = pValue.getVp().getFormule();
            String formulaWithVariables = formCalculateService.replaceVariable(pSpeaLot, formula);
            Double res = formCalculateService.interpret(formulaWithVariables);
            // NaN and both infinities clear the value. Double.equals matches NaN, unlike ==.
            if (!(res.equals(Double.NaN) || res.equals(Double.NEGATIVE_INFINITY) || res.equals(Double.POSITIVE_INFINITY))) {
                pValue.setValue(res.toString());
            } else {
                pValue.setValue(null);
            }
        }
    }

    /**
     * Effectuer le calcul des IP performance et d'indicateurs SDAGE à l'échèle équipement
     * sur la base des VP (contenant les compteurs) des lots équipements
     *
     * @param pEquipmentLots Les lots équipements utilisés pour réaliser le calcul
     * @param pSpeaLot Le lot de données SPEA
     * @param pIpIdemVpVpCodes les codes des indicateurs pour lesquels la valeur est égale à la VP dont la valeur est saisie
     * @throws SispeaException Exception
     * @return Les messages d'alerte
     */
    public List<MessageDto> calVPToIP(Collection<EquipmentLotDto> pEquipmentLots, SPEALotDto pSpeaLot, Set<String> pIpIdemVpVpCodes)
            throws SispeaException {
        List<MessageDto> lRes = new ArrayList<>();
        if (pEquipmentLots != null) {
            for (EquipmentLotDto equipmentLot : pEquipmentLots) {
                Collection<IndicatorValueDto> indicatorValues = new ArrayList<>(equipmentLot.getPiValues());
                indicatorValues.addAll(equipmentLot.getDiValues());
                for (IndicatorValueDto value : indicatorValues) {
                    // Only editable indicators are recomputed. Their value is always replaced by
                    // the formula result, evaluated on this equipment lot's own values.
                    if (value.getIndicator().isEditable()) {
                        String formula = value.getIndicator().getFormuleIP();
                        String formulaWithVariables = formCalculateService.replaceVariable(equipmentLot, formula);
                        Double res = formCalculateService.interpret(formulaWithVariables);
                        // An infinite result clears the value and raises an error. NaN clears it
                        // without a message. Double.equals treats every NaN as equal, so the NaN
                        // test below matches any NaN.
                        if (Double.isInfinite(res)) {
                            value.setValue(null);
                            MessageDto message = new MessageDto();
                            message.setMessageKey("fr.ralrario.sispea.service.data.error.infiniteValue");
                            message.setCode(value.getIndicator().getCode());
                            message.setType(MessageType.ERROR);
                            message.addArgument(value.getIndicator().getCode());
                            lRes.add(message);
                        } else if (res.equals(Double.NaN)) {
                            value.setValue(null);
                        } else {
                            // Stored through Double.toString, so values from 10^7 up take exponent
                            // form: 12345678.0 becomes "1.2345678E7".
                            value.setValue(res.toString());
                        }
                        // cas ou l'indicateur est idem VP
                        updateIpToIdemVp(value, equipmentLot, pIpIdemVpVpCodes);
                    }
                }
            }
        }
        return lRes;
    }

    /**
     * Effectuer le calcul des IP performance et d'indicateurs SDAGE à l'échèle SPEA
     * sur la base des VP (contenant les compteurs).
     *
     * @param pSpeaLot Le lot de données SPEA utilisé pour réaliser le calcul
     * @param pIpIdemVpVpCodes les codes des VP qui mesurent le même indicateur que l'indicateur qui va être remplacé
     * @throws SispeaException Exception
     * @return Les messages d'alerte
     */
    public List<MessageDto> calVPToIP(SPEALotDto pSpeaLot, Set<String> pIpIdemVpVpCodes)
            throws SispeaException {
        List<MessageDto> lRes = new ArrayList<>();
        if (pSpeaLot != null) {
            Collection<IndicatorValueDto> indicatorValues = new ArrayList<>(pSpeaLot.getPiValues());
            indicatorValues.addAll(pSpeaLot.getDiValues());
            for (IndicatorValueDto value : indicatorValues) {
                if (value.getIndicator().isEditable()) {
                    String formula = value.getIndicator().getFormuleIP();
                    String formulaWithVariables = formCalculateService.replaceVariable(pSpeaLot, formula);
                    // Evaluated for every editable indicator. The result either replaces the
                    // entered value or is only compared with it.
                    double res = formCalculateService.interpret(formulaWithVariables);

                    // Indicateur SPEA calculé automatiquement (P108.3 est calculé à part) :
                    // la valeur calculée remplace la valeur saisie
                    if (!"NULL".equalsIgnoreCase(value.getIndicator().getFormuleIP())
                            && value.getAutoCompute() != null && value.getAutoCompute()
                            && value.getIndicator().getComputeMinScale() == ComputeScale.SPEA
                            && !P108_3_CODE.equals(value.getIndicator().getCode())) {
                        // An infinite result clears the value and raises an error. NaN clears it
                        // silently.
                        if (Double.isInfinite(res)) {
                            value.setValue(null);
                            MessageDto message = new MessageDto();
                            message.setMessageKey("fr.ralrario.sispea.service.data.error.infiniteValue");
                            message.setType(MessageType.ERROR);
                            message.setCode(value.getIndicator().getCode());
                            message.addArgument(value.getIndicator().getCode());
                            lRes.add(message);
                        }
                        else if (Double.valueOf(res).isNaN()) {
                            value.setValue(null);
                        } else {
                            value.setValue(Double.toString(res));
                        }
                        // cas ou l'indicateur est idem VP
                        updateIpToIdemVp(value, pSpeaLot, pIpIdemVpVpCodes);
                    }
                    else if (value.getFloatValue() != null) {
                        // Sinon, signaler un écart entre la valeur saisie et la valeur calculée
                        Double lDiff=null;
                        Double lRoundedRes = null;
                        // A NaN or infinite computed value leaves the gap null, so no warning is
                        // raised.
                        if (!Double.valueOf(res).isNaN() && !Double.isInfinite(res)) {
                            lRoundedRes = NumberUtils.roundDouble(res, value.getIndicator().getDecimal());
                            Double lRoundedValue = NumberUtils.roundDouble(value.getFloatValue(), value.getIndicator().getDecimal());
                            // Relative gap in percent against the computed value, with both values
                            // first rounded to the indicator's decimals. Example with one decimal:
                            // computed 12.34 → 12.3 and entered 12.5 give (12.5 − 12.3) / 12.3 ×
                            // 100 ≈ 1.63, displayed with one decimal.
                            lDiff = (lRoundedValue - lRoundedRes)/lRoundedRes * 100;
                        }
                        // Any nonzero gap is reported. When the computed value rounds to zero, a
                        // nonzero entered value gives an infinite gap, which is reported. Zero
                        // against zero gives NaN, which fails the comparison, so nothing is
                        // reported.
                        if (lDiff!=null && lDiff!=Double.NaN && Math.abs(lDiff)> 0.0) { // aucun écart toléré
                            MessageDto message = new MessageDto();
                            message.setMessageKey("fr.ralrario.sispea.service.data.error.diffEditedAndCalculatedValues");
                            message.setType(MessageType.WARN);
                            message.setCode(value.getIndicator().getCode());
                            message.addArgument(value.getIndicator().getCode());
                            message.addArgument(NumberUtils.doubleToString(lRoundedRes, value.getIndicator().getDecimal(), false));
                            message.addArgument(NumberUtils.doubleToString(lDiff, 1, false));
                            lRes.add(message);
                        }
                    }
                }
            }
        }
        return lRes;
    }
    /**
     * Effectuer le calcul des IP performance à l'échèle SPEA
     * sur la base des VP vectorielles (compteurs au niveau équipements)
     * dans la fiche performance (et à l'échelle SPEA)
     *
     * @param pSpeaLot Le lot de données utilisés pour réaliser le calcul
     * @throws SispeaException Exception
     * @return les messages
     */
    public List<MessageDto> calIPP1083(SPEALotDto pSpeaLot) throws SispeaException {
        List<MessageDto> lRes = new ArrayList<>();

        final int VP60_GSPID = 60;
        final int VP193_GSPID = 193;
        final int VP194_GSPID = 194;
        final int VP212_GSPID = 212;

        boolean lMissingDataToCompute = false;
        Double lValueComputed = null;
        // Nothing is computed, and the list stays empty, unless the lot holds P108.3 flagged for
        // automatic computation.
        IndicatorValueDto lIndicatorValue = pSpeaLot.getIndicatorValueByCode(P108_3_CODE);
        if (lIndicatorValue!=null && BooleanUtils.isTrue(lIndicatorValue.getAutoCompute())) {
            // Calcul de la somme de tous les rendements épuratoires pondérés par les débits des équipements de tous les lots Equipements
            Double lEquipmentSum212_194 = 0.0;
            // Calcul de la somme de tous les débits entrants des équipements de tous les lots Equipements
            Double lEquipmentSum_194 = 0.0;

            for (EquipmentLotDto lEquipmentLot : pSpeaLot.getEquipmentLots()) {
                VPValueDto lPv212Value = lEquipmentLot.getPvValueByGspId(Integer.valueOf(VP212_GSPID).toString());
                VPValueDto lPv194Value = lEquipmentLot.getPvValueByGspId(Integer.valueOf(VP194_GSPID).toString());
                if (lPv212Value!=null && !lPv212Value.isEmpty()
                        && lPv194Value!=null && !lPv194Value.isEmpty()){
                    lEquipmentSum212_194 += lPv212Value.getFloatValue()*lPv194Value.getFloatValue();
                    lEquipmentSum_194 += lPv194Value.getFloatValue();
                } else {
                    // An equipment lacking VP212 or VP194 only raises the warning. The sums keep
                    // the other equipments, and the value is still computed from them.
                    lMissingDataToCompute = true;
                }
            }
            // On récupère le lot spea pour les valeurs VP60 et VP193
            VPValueDto lPv60Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP60_GSPID).toString());
            VPValueDto lPv193Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP193_GSPID).toString());

            // La VP60 est obligatoire, et la VP193 l'est aussi si la VP60 est positive
            if (lPv60Value == null || lPv60Value.isEmpty()){
                lMissingDataToCompute = true;
            } else if (lPv60Value.getFloatValue().floatValue() > 0.0
                    && (lPv193Value == null || lPv193Value.isEmpty())) {
                        lMissingDataToCompute = true;
            } else {

                // Calcul de la P108.3
                Double lTmpPv193Value = 0.0;
                // A negative VP60 also reaches this branch, and there a missing VP193 simply
                // counts as 0.
                if (lPv193Value!=null && !lPv193Value.isEmpty()){
                    lTmpPv193Value = lPv193Value.getFloatValue();
                }
                // Compared as float, so a VP60 too small for float precision counts as zero.
                if (lPv60Value.getFloatValue().floatValue()==0.0){
                    // With VP60 at zero, the SPEA-level inflow drops out and VP193 is ignored. If
                    // the equipment flows also sum to zero, this is 0 / 0, i.e. NaN, which is
                    // cleared below.
                    lValueComputed = (0.0 + lEquipmentSum212_194) / lEquipmentSum_194;
                } else {
                    // Flow-weighted mean: (VP193 × VP60 + Σ VP212 × VP194) / (VP60 + Σ VP194).
                    // Example: VP60 = 100 and VP193 = 90, with equipments (VP212 80, VP194 50) and
                    // (VP212 60, VP194 50), give (9000 + 4000 + 3000) / 200 = 80.
                    lValueComputed = (lTmpPv193Value*lPv60Value.getFloatValue() + lEquipmentSum212_194)
                                        /
                                            (lPv60Value.getFloatValue() + lEquipmentSum_194);
                }
                if (lValueComputed.isNaN()) {
                    lValueComputed = null;
                }
            }
            if (lMissingDataToCompute){
                MessageDto message = new MessageDto();
                message.setMessageKey("fr.ralrario.sispea.service.data.error.missingDataToCompute");
                message.setCode(P108_3_CODE);
                message.setType(MessageType.WARN);
                message.addArgument(P108_3_CODE);
                lRes.add(message);
            }

            // Les messages ne sont affichés que si la valeur change
            boolean lDisplayMessages;
            // Messages are kept only when the new value differs from the stored one. An empty
            // value with nothing computed, or an unchanged value, drops even the missing-data
            // warning.
            if (lIndicatorValue.isEmpty()){
                lDisplayMessages = (lValueComputed!=null);
            } else {
                lDisplayMessages = !lIndicatorValue.getFloatValue().equals(lValueComputed);
            }
            if (!lDisplayMessages) {
                // si pas d'erreur, alors ne pas afficher le message concernant une donnée manquante (contrairement à d'autres indicateurs)
                lRes = new ArrayList<>();
            }

            // The stored value is always overwritten, with null when nothing could be computed.
            lIndicatorValue.setFloatValue(lValueComputed);
        }
        return lRes;
    }
    
    /**
     * Effectuer le calcul du seuil d'optimisation.
     * 
     * @param pSpeaLot le lot utilisé pour le calcul
     * @param pSpeaLotN1 le lot utilisé pour calculer P104.3 à N-1 
     * @param pSpeaLotN2 le lot utilisé pour calculer P104.3 à N-2 
     * @throws SispeaException Exception
     * @return Les messages d'alerte
     */
    public List<MessageDto> calEfficiencyThreshold(SPEALotDto pSpeaLot, SPEALotDto pSpeaLotN1, SPEALotDto pSpeaLotN2)
            throws SispeaException {
        List<MessageDto> lRes = new ArrayList<>();
        
        final int VP225_GSPID = 225;
        final int VP226_GSPID = 226;
        final int VP227_GSPID = 227;
        final String P1043 = "P104.3";

        // VP225 : moyenne de P104.3 sur N, N-1 et N-2, pondérée par les coefficients de chaque année

        IndicatorValueDto lIndicatorValue = pSpeaLot.getIndicatorValueByCode(P1043);
        Double lValue225 = null;
        // Without both previous years' lots, VP225 is left null.
        if (pSpeaLotN1 != null && pSpeaLotN2 != null) {
            IndicatorValueDto lIndicatorValueN1 = pSpeaLotN1.getIndicatorValueByCode(P1043);
            IndicatorValueDto lIndicatorValueN2 = pSpeaLotN2.getIndicatorValueByCode(P1043);
            if (lIndicatorValue!=null && lIndicatorValueN1!=null && lIndicatorValueN2!=null){
                Double lValue = lIndicatorValue.getFloatValue();
                Double lValueN1 = lIndicatorValueN1.getFloatValue();
                Double lValueN2 = lIndicatorValueN2.getFloatValue();
                Double lCoef = lIndicatorValue.getCoef();
                Double lCoefN1 = lIndicatorValueN1.getCoef();
                Double lCoefN2 = lIndicatorValueN2.getCoef();
                if (lValue!=null && lValueN1!=null && lValueN2!=null &&
                        lCoef!=null && lCoefN1!=null && lCoefN2!=null) {
                    // Coefficient-weighted mean of P104.3 over three years. Example: values 10, 12
                    // and 14 with coefficients 1, 2 and 1 give (10 + 24 + 14) / 4 = 12. The
                    // coefficients are those set by calCoefConsol, so it must run on all three
                    // lots first.
                    lValue225 = (lValue*lCoef + lValueN1*lCoefN1 + lValueN2*lCoefN2) / (lCoef+lCoefN1+lCoefN2);
                }
            }
        }
        
        VPValueDto lPv225Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP225_GSPID).toString());
        // VP225 is always overwritten, with null when any year's value or coefficient is missing.
        // The lot must contain VP225, VP226 and VP227.
        lPv225Value.setFloatValue(lValue225);
        
        VPValueDto lPv226Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP226_GSPID).toString());
        // VP226 and VP227 are recomputed after VP225 is written, and only if they are ratio VPs.
        computePvValue(lPv226Value, pSpeaLot);
        
        VPValueDto lPv227Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP227_GSPID).toString());
        computePvValue(lPv227Value, pSpeaLot);

        return lRes;
    }
    
    /**
     * Après le calcul du seuil d'optimisation, générer le bon message selon le résultat obtenu.
     * 
     * @param pSpeaLot le lot utilisé pour le calcul
     * @throws SispeaException Exception
     * @return Le message
     */
    public MessageDto generateEfficiencyThresholdMessage(SPEALotDto pSpeaLot) throws SispeaException {
        final int VP225_GSPID = 225;
        final int VP226_GSPID = 226;
        final int VP227_GSPID = 227;
        final int VP234_GSPID = 234;
        final int VP235_GSPID = 235;
        final double VP234_MAX = 1600000.0;
        final String P1043 = "P104.3";

        // Choix du message (la VP225 n'est prise en compte que si la VP235 est vraie) :
        // 1 : une des valeurs est absente
        // si VP234 < VP234_MAX, comparaison à la VP226 seule :
        //   2 : valeurs supérieures ou égales, 3 : valeurs inférieures, 4 : sinon
        // sinon, comparaison à la VP226 et à la VP227 :
        //   5 : valeurs supérieures ou égales, 6 : valeurs inférieures, 7 : sinon

        VPValueDto lPv225Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP225_GSPID).toString());
        VPValueDto lPv226Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP226_GSPID).toString());
        VPValueDto lPv227Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP227_GSPID).toString());
        VPValueDto lPv234Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP234_GSPID).toString());
        VPValueDto lPv235Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP235_GSPID).toString());
        IndicatorValueDto lIndicatorValue = pSpeaLot.getIndicatorValueByCode(P1043);

        Integer lMessageKey;
        MessageType lMessageType;
        // True when VP235 is absent, empty or false. VP225 then plays no part, in neither the
        // presence check nor the comparisons.
        boolean lCondition0 = (lPv235Value==null || lPv235Value.isEmpty() || !NumberUtils.numberToBoolean(lPv235Value.getFloatValue(), false));
        if (!lCondition0) {
            boolean lCondition1 = (lPv225Value==null || lPv225Value.isEmpty() ||
                                  lPv226Value==null || lPv226Value.isEmpty() ||
                                  lPv227Value==null || lPv227Value.isEmpty() ||
                                  lIndicatorValue==null || lIndicatorValue.isEmpty());
            if (lCondition1) {
                // une valeur est absente
                lMessageKey = 1;
                lMessageType = MessageType.WARN;
            } else {
                // A missing or empty VP234 counts as not below 1600000, so the comparison then
                // uses both VP226 and VP227.
                boolean lCondition2 = (lPv234Value!=null && !lPv234Value.isEmpty() && (lPv234Value.getFloatValue()<VP234_MAX));
                if (lCondition2) {
                    // comparaison de P104.3 et VP225 à VP226
                    boolean lCondition3 = (lIndicatorValue.getFloatValue()>=lPv226Value.getFloatValue() && lPv225Value.getFloatValue()>=lPv226Value.getFloatValue());
                    boolean lCondition4;
                    if (lCondition3) {
                        lMessageKey = 2;
                        lMessageType = MessageType.INFO;
                        
                    } else if (lCondition4 = (lIndicatorValue.getFloatValue()<lPv226Value.getFloatValue() && lPv225Value.getFloatValue()<lPv226Value.getFloatValue())) {
                        lMessageKey = 3;
                        lMessageType = MessageType.ERROR_NB;
                        
                    } else {
                        lMessageKey = 4;
                        lMessageType = MessageType.WARN;
                    }
                } else {
                    // comparaison de P104.3 et VP225 à VP226 et VP227
                    boolean lCondition3 = (lIndicatorValue.getFloatValue()>=lPv226Value.getFloatValue() &&
                            lIndicatorValue.getFloatValue()>=lPv227Value.getFloatValue() &&
                            lPv225Value.getFloatValue()>=lPv226Value.getFloatValue() &&
                            lPv225Value.getFloatValue()>=lPv227Value.getFloatValue());
                    boolean lCondition4;
                    if (lCondition3) {
                        lMessageKey = 5;
                        lMessageType = MessageType.INFO;
                        
                    } else if (lCondition4 = (lIndicatorValue.getFloatValue()<lPv226Value.getFloatValue() &&
                            lIndicatorValue.getFloatValue()<lPv227Value.getFloatValue() &&
                            lPv225Value.getFloatValue()<lPv226Value.getFloatValue() &&
                            lPv225Value.getFloatValue()<lPv227Value.getFloatValue())) {
                        lMessageKey = 6;
                        lMessageType = MessageType.ERROR_NB;
                        
                    } else {
                        lMessageKey = 7;
                        lMessageType = MessageType.WARN;
                    }
                }
            }
            
        } else {
            // VP227 is required here as well, even when only VP226 is compared afterwards.
            boolean lCondition1Bis = (lPv226Value==null || lPv226Value.isEmpty() ||
                                  lPv227Value==null || lPv227Value.isEmpty() ||
                                  lIndicatorValue==null || lIndicatorValue.isEmpty());
            if (lCondition1Bis) {
                // une valeur est absente
                lMessageKey = 1;
                lMessageType = MessageType.WARN;

            } else {
                boolean lCondition2 = (lPv234Value!=null && !lPv234Value.isEmpty() && (lPv234Value.getFloatValue()<VP234_MAX));
                if (lCondition2) {
                    // comparaison de P104.3 à VP226
                    boolean lCondition3Bis = (lIndicatorValue.getFloatValue()>=lPv226Value.getFloatValue());
                    if (lCondition3Bis) {
                        lMessageKey = 2;
                        lMessageType = MessageType.INFO;
                    } else {
                        lMessageKey = 3;
                        lMessageType = MessageType.ERROR_NB;
                    }
                } else {
                    // comparaison de P104.3 à VP226 et VP227
                    boolean lCondition5Bis = (lIndicatorValue.getFloatValue()>=lPv226Value.getFloatValue() &&
                            lIndicatorValue.getFloatValue()>=lPv227Value.getFloatValue());
                    if (lCondition5Bis) {
                        lMessageKey = 5;
                        lMessageType = MessageType.INFO;
                    } else {
                        boolean lCondition6Bis = (lIndicatorValue.getFloatValue()<lPv226Value.getFloatValue() &&
                                lIndicatorValue.getFloatValue()<lPv227Value.getFloatValue());
                        if (lCondition6Bis) {
                            lMessageKey = 6;
                            lMessageType = MessageType.ERROR_NB;
                        } else {
                            lMessageKey = 7;
                            lMessageType = MessageType.WARN;
                        }
                    }
                }
            }
        }

        MessageDto lMessage = new MessageDto();
        // The key suffix runs from 1 to 7. Values all above give INFO, all below give ERROR_NB,
        // and mixed or missing values give WARN. The base site URL is the only message argument.
        String key = "fr.ralrario.sispea.service.data.error.efficiencythreshold." + lMessageKey.toString();
        List<Object> list = new ArrayList<>();
        list.add(siteUlrBase);
        lMessage.setArguments(list);
        lMessage.setMessageKey(key);
        // Messages carry the efficiency group code rather than a data code.
        lMessage.setCode(GROUP_CODE_EFFICIENCY);
        lMessage.setType(lMessageType);
        
        return lMessage;
    }
    
    /**
     * Effectuer le calcul des consolidations IP du lot SPEA sur la base des IP des lots équipements
     *
     * @param pSpeaLot Le lot de données utilisés pour réaliser le calcul
     * @param pIpIdemVpVpCodes les codes des VP qui mesurent le même indicateur que l'indicateur qui va être remplacé
     * @throws SispeaException Exception
     */
    public void calConsolidationIP(SPEALotDto pSpeaLot, Set<String> pIpIdemVpVpCodes)
            throws SispeaException {
        Collection<IndicatorValueDto> ipValues = new ArrayList<>(pSpeaLot.getPiValues());
        ipValues.addAll(pSpeaLot.getDIValues());
        Collection<EquipmentLotDto> pEquipmentLots = pSpeaLot.getEquipmentLots();
        for (IndicatorValueDto value : ipValues) {
            // A null autoCompute flag counts as true; only an explicit false keeps the entered
            // value.
            boolean computeValue = value != null && value.getIndicator() != null
                    && BooleanUtils.isNotFalse(value.getAutoCompute());

            if (computeValue) {
                // ip consolidée sur la base des valeurs d'equipement
                IndicatorDto indicator = value.getIndicator();
                // Only indicators whose minimum compute scale is Equipment are consolidated; the
                // others keep their value.
                if (indicator.getComputeMinScale() != null
                        && indicator.getComputeMinScale() == ComputeScale.Equipment
                        && pEquipmentLots != null) {
                    Double ipSPEA = null; // Initialisation à null car sinon INeQuipments SPEA calculés=0.0
                    Double coefficientsSum = null; // Initialisation à null car sinon INeQuipments SPEA calculés=0.0
                    for (EquipmentLotDto equipmentLot : pEquipmentLots) {
                        if (equipmentLot.getPiValues() != null) {
                            Collection<IndicatorValueDto> piValues = new ArrayList<>(equipmentLot.getPiValues());           
                            if(equipmentLot.getDIValues() != null){
                                piValues.addAll(equipmentLot.getDIValues());
                            }
                            for (IndicatorValueDto piValue : piValues) {

                                if (piValue != null && piValue.getIndicator() != null) {
                                    IndicatorDto piIndicator = piValue.getIndicator();
                                    // Values are matched across equipment lots by indicator code.
                                    // Empty values and null coefficients, such as those set for a
                                    // NaN coefficient, are left out of both sums.
                                    if (piIndicator.getCode() != null
                                            && piIndicator.getCode().equals(indicator.getCode())
                                            && !piValue.isEmpty()
                                            && piValue.getCoef() != null) {

                                        Double coef = piValue.getCoef();

                                        if (ipSPEA == null) {
                                            ipSPEA = 0d;
                                        }

                                        if (coefficientsSum == null) {
                                            coefficientsSum = 0d;
                                        }

                                        ipSPEA += coef * piValue.getFloatValue();

                                        coefficientsSum += coef;
                                    }
                                }
                            }
                        }
                    }
                    Double res;
                    if (coefficientsSum != null && ipSPEA != null) {
                        if (coefficientsSum != 0 && !indicator.getConsolidation().equals(SUM_FORMULA)) {
                            // Coefficient-weighted mean rounded to three decimals. Example:
                            // coefficient 2 on 1.0 and coefficient 1 on 2.0 give 4 / 3 → 1.333.
                            res = Math.round((ipSPEA / coefficientsSum) * 1000) / 1000.0;
                        } else {
                            // SOMME, or a zero coefficient sum, keeps the weighted sum itself,
                            // unrounded.
                            res = ipSPEA;
                        }
                        // Pas de valeur si le résultat est NaN
                        if (res.isNaN()) {
                            // Math.round maps NaN to 0, so only the unrounded branch can still
                            // yield NaN here.
                            res = null;
                        }
                    } else {
                        res = null;
                    }
                    value.setFloatValue(res);
                    // Runs after setFloatValue, so an idem-VP indicator copies the consolidated
                    // value onto its VP.
                    updateIpToIdemVp(value, pSpeaLot, pIpIdemVpVpCodes);
                }
            }
        }
    }

    /**
     * Renseigner la VP.077 à partir de la VP199 et de la VP200
     * @param pValue La valeur de VP à calculer
     * @param pSpeaLot Les données pour le calcul
     */
    protected void computeVP077( VPValueDto pValue, SPEALotDto pSpeaLot) {
        // Applies only to an auto-computed VP.077. The result is the sum of whichever of VP199 and
        // VP200 hold a float value, or null when neither does.
        if (pValue.getAutoCompute()!=null && pValue.isAutoCompute()) {
            VPValueDto vp199value = pSpeaLot.getPVValueByCode(VP199_CODE);
            VPValueDto vp200value = pSpeaLot.getPVValueByCode(VP200_CODE);
            // Presence is judged by the float value, not by isEmpty.
            boolean isVp199valueNull = (vp199value == null || vp199value.getFloatValue() == null);
            boolean isVp200valueNull = (vp200value == null || vp200value.getFloatValue() == null);
            if (!isVp199valueNull && !isVp200valueNull) {
                // VP199+VP200 si toutes les deux sont renseignées
                pValue.setFloatValue(vp199value.getFloatValue() + vp200value.getFloatValue());
            }
            if (!isVp199valueNull && isVp200valueNull) {
                // VP199 si seule la VP199 est renseignée
                pValue.setFloatValue(vp199value.getFloatValue());
            }
            if (isVp199valueNull && !isVp200valueNull) {
                // VP200 si seule la VP200 est renseignée
                pValue.setFloatValue(vp200value.getFloatValue());
            }
            if (isVp199valueNull && isVp200valueNull) {
                // Null si aucune des deux n'est renseignée
                pValue.setFloatValue(null);
            }
        }
    }
    
    /**
     * Renseigner la VP.062 à la somme des débits de la VP223
     *
     * @param pValue
     *            La valeur de VP à calculer
     * @param pSpeaLot
     *            Les données pour le calcul
     * @return les messages d'alerte
     */
    protected List<MessageDto> computeVP062(VPValueDto pValue, SPEALotDto pSpeaLot) {
        List<MessageDto> lRes = new ArrayList<>();
        if (pValue.getAutoCompute() != null && pValue.isAutoCompute()) {
            boolean isOneValueNOK = false, isOneValueOK = false;
            double vp223 = 0;
            int counterNullValue = 0;
            Collection<EquipmentLotDto> pEquipmentLots = pSpeaLot.getEquipmentLots();
            if (pEquipmentLots != null) {
                for (EquipmentLotDto equipmentLot : pEquipmentLots) {
                    VPValueDto vp223value = equipmentLot.getPVValueByCode("VP.223");
                    if (vp223value != null && !vp223value.isEmpty()) {
                        vp223 += vp223value.getFloatValue();
                        isOneValueOK = true;

                    } else {
                        counterNullValue++;
                        isOneValueNOK = true;
                    }
                }
                // Valeurs renseignées seulement pour une partie des équipements
                if (isOneValueOK && isOneValueNOK) {
                    pValue.setFloatValue(null);
                    MessageDto message = new MessageDto();
                    message.setMessageKey("fr.ralrario.sispea.service.data.verification.warning.VP062");
                    message.setCode(pValue.getVp().getCode());
                    message.setDisplayOnlyLocally(true);
                    message.setType(MessageType.WARN);
                    lRes.add(message);
                    return lRes;
                } else if (!isOneValueNOK && isOneValueOK) {
                    pValue.setFloatValue(vp223);
                }
                // Si aucun débit n'est renseigné
                if (counterNullValue == pEquipmentLots.size()) {
                    pValue.setFloatValue(null);
                }
            }
        }
        return lRes;
    }

    /**
     * Renseigner la VP059 à la somme des débits de la VP.194 des équipements
     *
     * @param pValue
     *            La valeur de VP à calculer
     * @param pSpeaLot
     *            Les données pour le calcul
     * @return les messages d'alerte
     */
    protected List<MessageDto> computeVP059(VPValueDto pValue, SPEALotDto pSpeaLot) {
        List<MessageDto> lRes = new ArrayList<>();
        if (pValue.getAutoCompute() != null && pValue.isAutoCompute()) {
            boolean isOneValueNOK = false, isOneValueOK = false;
            double vp194 = 0;
            int counterNullValue = 0;
            Collection<EquipmentLotDto> pEquipmentLots = pSpeaLot.getEquipmentLots();
            if (pEquipmentLots != null) {
                for (EquipmentLotDto equipmentLot : pEquipmentLots) {
                    VPValueDto vp194value = equipmentLot.getPVValueByCode("VP.194");
                    if (vp194value != null && !vp194value.isEmpty()) {
                        vp194 += vp194value.getFloatValue();
                        isOneValueOK = true;

                    } else {
                        counterNullValue++;
                        isOneValueNOK = true;
                    }
                }
                // Valeurs renseignées seulement pour une partie des équipements
                if (isOneValueOK && isOneValueNOK) {
                    pValue.setFloatValue(null);
                    MessageDto message = new MessageDto();
                    message.setMessageKey("fr.ralrario.sispea.service.data.verification.warning.VP059");
                    message.setCode(pValue.getVp().getCode());
                    message.setDisplayOnlyLocally(true);
                    message.setType(MessageType.WARN);
                    lRes.add(message);
                    return lRes;
                } else if (!isOneValueNOK && isOneValueOK) {
                    pValue.setFloatValue(vp194);
                }
                // Si aucun débit n'est renseigné
                if (counterNullValue == pEquipmentLots.size()) {
                    pValue.setFloatValue(null);
                }
            }
        }
        return lRes;
    }

    /**
     * Renseigner la VP.177 à partir de la VP190 et des tranches tarifaires du délégataire
     *
     * @param pSpeaLot L'instance de lot de données qui contient les valeurs de données
     * @throws SispeaException Exception
     */
    public void computeVP177(SPEALotDto pSpeaLot) throws SispeaException {
        if (pSpeaLot==null) {
            return;
        }
        final int VP177_GSPID = 177;
        VPValueDto lPvValue = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP177_GSPID).toString());
        if (lPvValue==null) {
            return;
        }
        // Appliquer Formule
        Double lFixPartValue = null;
        Double lVariablePartValue = null;
        boolean lOneValueIsNull = false;
        for(DataDetailValueDto lDataDetailValue : pSpeaLot.getDataDetailSliceValueByCode(PriceSliceType.DelegateeSlice.getCode())){
            if (!lDataDetailValue.isEmpty()){
                if (lVariablePartValue==null){
                    lVariablePartValue = 0.0;
                }
                // Calcul de la partie variable, limitée aux 120 premiers m3
                if (lDataDetailValue.getLowerBound()<120L) {
                    // Each filled slice adds price × the part of the slice lying below 120 m3.
                    // Example: slices 0–30 at 1.0 and 30–200 at 2.0 give 1.0 × 30 + 2.0 × (120 −
                    // 30) = 210. The upper bound must be set on every filled slice starting below
                    // 120.
                    lVariablePartValue += lDataDetailValue.getFloatValue()*(Math.min(lDataDetailValue.getUpperBound().longValue(),120L) - lDataDetailValue.getLowerBound());
                }
            } else {
                // Si au moins un des tarifs n'a pas été rempli, on ne peut calculer les parties variables
                if (lDataDetailValue.getLowerBound()<120L) {
                    lOneValueIsNull = true;
                }
            }
        }
        // An empty slice starting below 120 makes the variable part unknown, even when other
        // slices were summed. Empty slices starting at 120 or above are ignored. When no slice is
        // filled at all, the variable part also stays null.
        if (lOneValueIsNull){
            lVariablePartValue = null;
        }
        
        // Calcul de la partie fixe
        final int VP190_GSPID = 190;
        VPValueDto lPV190Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP190_GSPID).toString());
        // VP190 must be present in the lot; only its emptiness is tested.
        if (!lPV190Value.isEmpty()){
            lFixPartValue = lPV190Value.getFloatValue();
        }
        
        // Maintenant que nous avons les 2 parties, on peut remplir les valeurs de balance et tarifs
        for(DataDetailValueDto lDataDetailValue : pSpeaLot.getDataDetailSliceValueByCode(PriceSliceType.DelegateePrice.getCode())){
            // Price rows are written even when VP177 itself is not auto-computed. They are cleared
            // when the variable part is unknown.
            if (lDataDetailValue.getDataDetail().getType().isPrice()){
                if (lVariablePartValue!=null){
                    lDataDetailValue.setFloatValue(lVariablePartValue);
                    lDataDetailValue.setDataDetailValue(lVariablePartValue);
                } else {
                    lDataDetailValue.setFloatValue(null);
                    lDataDetailValue.setDataDetailValue(null);
                }
            }
        }
        // VP177 is replaced only when flagged for automatic computation. It then gets a value only
        // when both the variable and fixed parts are known.
        if (lPvValue.getAutoCompute()!=null && lPvValue.getAutoCompute().equals(Boolean.TRUE)) {
            if (lVariablePartValue!=null && lFixPartValue!=null){
                lPvValue.setFloatValue(lVariablePartValue+lFixPartValue);
            } else {
                lPvValue.setFloatValue(null);
            }
        }
    }
    
    
    /**
     * Renseigner la VP.178 à partir de la VP191 et des tranches tarifaires de la collectivité
     *
     * @param pSpeaLot L'instance de lot de données qui contient les valeurs de données
     * @throws SispeaException Exception
     */
    public void computeVP178(SPEALotDto pSpeaLot) throws SispeaException {
        if (pSpeaLot==null) {
            return;
        }
        final int VP178_GSPID = 178;
        VPValueDto lPvValue = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP178_GSPID).toString());
        if (lPvValue==null) {
            return;
        }

        // Appliquer Formule
        Double lFixPartValue = null;
        Double lVariablePartValue = null;
        boolean lOneValueIsNull = false;
        // Same rules as computeVP177, applied to the collectivity slices with VP191 as the fixed
        // part.
        for(DataDetailValueDto lDataDetailValue : pSpeaLot.getDataDetailSliceValueByCode(PriceSliceType.CollectivitySlice.getCode())){
            if (!lDataDetailValue.isEmpty()){
                if (lVariablePartValue==null){
                    lVariablePartValue = 0.0;
                }
                // Calcul de la partie variable, limitée aux 120 premiers m3
                if (lDataDetailValue.getLowerBound()<120L) {
                  lVariablePartValue += lDataDetailValue.getFloatValue()*(Math.min(lDataDetailValue.getUpperBound().longValue(),120L) - lDataDetailValue.getLowerBound());
                }
            } else {
                // Si au moins un des tarifs n'a pas été rempli, on ne peut calculer les parties variables
                if (lDataDetailValue.getLowerBound()<120L) {
                    lOneValueIsNull = true;
                }
            }
        }
        if (lOneValueIsNull){
            lVariablePartValue = null;
        }
        
        // Calcul de la partie fixe
        final int VP191_GSPID = 191;
        VPValueDto lPV191Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP191_GSPID).toString());
        // VP191 must be present in the lot; only its emptiness is tested.
        if (!lPV191Value.isEmpty()){
            lFixPartValue = lPV191Value.getFloatValue();
        }
        
        // Maintenant que nous avons les 2 parties, on peut remplir les valeurs de balance et tarifs
        for(DataDetailValueDto lDataDetailValue : pSpeaLot.getDataDetailSliceValueByCode(PriceSliceType.CollectivityPrice.getCode())){
            if (lDataDetailValue.getDataDetail().getType().isPrice()){
                if (lVariablePartValue!=null){
                    lDataDetailValue.setFloatValue(lVariablePartValue);
                    lDataDetailValue.setDataDetailValue(lVariablePartValue);
                } else {
                    lDataDetailValue.setFloatValue(null);
                    lDataDetailValue.setDataDetailValue(null);
                }
            }
        }
        if (lPvValue.getAutoCompute()!=null && lPvValue.getAutoCompute().equals(Boolean.TRUE)) {
            if (lVariablePartValue!=null && lFixPartValue!=null){
                lPvValue.setFloatValue(lVariablePartValue+lFixPartValue);
            } else {
                lPvValue.setFloatValue(null);
            }
        }
    }
    
    /**
     * Renseigner la VP.179 à partir des VP177, VP178, VP213 et des VP214 à VP219 selon la compétence.
     * 
     * @param pSpeaLot Les données de toutes les valeurs
     * @throws SispeaException Exception
     */
    public void computeVP179(SPEALotDto pSpeaLot) throws SispeaException {
        final int VP177_GSPID = 177;
        final int VP178_GSPID = 178;
        final int VP179_GSPID = 179;
        final int VP213_GSPID = 213;
        VPValueDto lPV177Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP177_GSPID).toString());
        VPValueDto lPV178Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP178_GSPID).toString());
        VPValueDto lPV179Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP179_GSPID).toString());
        VPValueDto lPV213Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP213_GSPID).toString());
        
        // VP179 must exist in the lot. VP177, VP178 and VP213 are read as currently stored, so new
        // values from computeVP177 and computeVP178 only count if those ran first.
        if (lPV179Value.getAutoCompute()!=null && lPV179Value.getAutoCompute().equals(Boolean.TRUE)){
            
            // Somme des débits efficaces des équipements
            Double lSum = 0.0;
            Double l213 = null;
            Double l177 = null;
            Double l178 = null;
            Double l177Plus178 = null;
            
            if (lPV177Value!=null && !lPV177Value.isEmpty()){
                l177 = lPV177Value.getFloatValue();
            } else if (!pSpeaLot.isDelegated()){
                l177 = 0.0;
            }
            if (lPV178Value!=null && !lPV178Value.isEmpty()){
                l178 = lPV178Value.getFloatValue();
            }
            if (l177!=null && l178!=null){
                l177Plus178 = l177 + l178;
            }
            if (lPV213Value!=null && !lPV213Value.isEmpty()){
                l213 = lPV213Value.getFloatValue();
            }
            
            // Somme des débits des équipements
            final int VP219_GSPID = 219;
            VPValueDto lPV219Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP219_GSPID).toString());
            // VP219 is added for every competence and must exist in the lot, as must VP214 to
            // VP216 for drinking water. VP217 and VP218 may be absent.
            if (!lPV219Value.isEmpty()){
                lSum += lPV219Value.getFloatValue();
            }

            // Somme des entrants (prise d'eau, importation) OU
            // Somme des débits entrants
            if (pSpeaLot.getSpea().getCompetence().getId()==CompetenceDto.COMPETENCE_DRINKING_WATER_ID){
                // EP
                final int VP214_GSPID = 214;
                VPValueDto lPV214Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP214_GSPID).toString());
                if (!lPV214Value.isEmpty()){
                    lSum += lPV214Value.getFloatValue();
                }

                final int VP215_GSPID = 215;
                VPValueDto lPV215Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP215_GSPID).toString());
                if (!lPV215Value.isEmpty()){
                    lSum += lPV215Value.getFloatValue();
                }
                
                final int VP216_GSPID = 216;
                VPValueDto lPV216Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP216_GSPID).toString());
                if (!lPV216Value.isEmpty()){
                    lSum += lPV216Value.getFloatValue();
                }
            } else if (pSpeaLot.getSpea().getCompetence().getId()==CompetenceDto.COMPETENCE_COLLECTIVE_PURIFICATION_ID){
                // ASS
                final int VP217_GSPID = 217;
                VPValueDto lPV217Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP217_GSPID).toString());
                if (lPV217Value!=null && !lPV217Value.isEmpty()){
                    lSum += lPV217Value.getFloatValue();
                }
                
                final int VP218_GSPID = 218;
                VPValueDto lPV218Value = pSpeaLot.getPvValueByGspId(Integer.valueOf(VP218_GSPID).toString());
                if (lPV218Value!=null && !lPV218Value.isEmpty()){
                    lSum += lPV218Value.getFloatValue();
                }
            }
            
            if (l213!=null && l177Plus178!=null){
                // VP179 = Σ flows × 120 × (1 + VP213 / 100) + (VP177 + VP178) × VP213 / 100.
                // Example: flows summing to 2, VP213 = 5.5 and VP177 + VP178 = 300 give 240 ×
                // 1.055 + 16.5 = 269.7.
                Double lResult = lSum*120.0*(1 + l213/100) + (l177Plus178 * l213) / 100;
                lPV179Value.setFloatValue(lResult);
            } else {
                // Without VP213, or without either VP177 or VP178, the value is cleared.
                lPV179Value.setFloatValue(null);
            }
        }
    }
    

}
