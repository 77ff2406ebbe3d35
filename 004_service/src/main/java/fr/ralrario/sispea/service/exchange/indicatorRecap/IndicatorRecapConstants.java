package fr.ralrario.sispea.service.exchange.indicatorRecap;

/** Constants for {@link IndicatorRecapProcess}. */
/**
 * Constantes pour IndicatorRecapProcess
 *
 * @see IndicatorRecapProcess
 */
public class IndicatorRecapConstants {

    /** Value to use if no data available in a field. */
    public static final String DEFAULT_VALUE = "____";

    /** Value to use if a value cannot be displayed for confidentiality reason. */
    public static final String NOT_REPRESENTATIVE = "***";

    /** Identifiant de la compétence. */
    public static final String COMPETENCE_ID = "competenceId";

    /** Compétence (service dans sa dénomination réglementaire). */
    public static final String COMPETENCE = "competence";

    /** Année de sélection de l'exercice epour lequel le tableau récapitulatif est généré. */
    public static final String CURRENT_EXERCISE = "yearN";

    /** Année de l'exercice précédent. */
    public static final String PREVIOUS_EXERCISE = "yearN-1";

    /** Production date. */
    public static final String PRODUCTION_DATE = "productionDate";

    /** Nom de la collectivité. */
    public static final String COLLECTIVITY_NAME = "collectivityName";

    /** Type de la collectivité (commune). */
    public static final String COLLECTIVITY_TYPE = "collectivityType";

    /** Clé {@code true} si le service est mutualisé via une CCSP(L), {@code false} sinon. */
    public static final String CCSPL = "ccspl";

    /** Nom du SPEA (dans le cas d'un service mutualisé). */
    public static final String SPEA_NAME = "speaName";

    /** Missions du service. */
    public static final String MISSION = "mission";

    /** Code dans la Map de MISSION référençant la collecte. */
    public static final String MISSION_COLLECTION = "collection";

    /** Code dans la Map de MISSION référençant le tranfert. */
    public static final String MISSION_TRANSFER = "transfer";

    /** Code dans l Map de MISSION référençant le transport. */
    public static final String MISSION_TRANSPORT = "transport";

    /** Code dans l Map de MISSION référençant la remédiation. */
    public static final String MISSION_REMEDIATION = "remediation";

    /** Code dans l Map de MISSION référençant la production. */
    public static final String MISSION_PRODUCTION = "production";

    /** Code dans l Map de MISSION référençant la distribution. */
    public static final String MISSION_DISTRIBUTION = "distribution";

    /** Mode d'exploitation du service. */
    public static final String MANAGEMENT_MODE = "managementMode";

    /** Echéance du contrat (si pertinent). */
    public static final String END_OF_CONTRACT = "endOfContract";

    /** Tranche de population intéressant le service. */
    public static final String POPULATION_SLICE = "popSlice";

    /** List of indicators, each code and value. */
    public static final String INDICATORS = "indicators";

    /**
     * Constructor.
     */
    private IndicatorRecapConstants() {
        // Not instantiable. The string values are the keys of the model map that
        // IndicatorRecapProcess hands to the template merge, so renaming a value means the
        // template must use the new key. DEFAULT_VALUE fills text fields that have no data, and
        // NOT_REPRESENTATIVE replaces averages hidden by the visibility check.
        super();
    }
}
