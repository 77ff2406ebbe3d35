package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe représentant un objet Slice de la base de donnée Sispea correspondant à une tranche de résultats d'une compétence donnée.
 *
 */
public class Slice implements Serializable {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = -3920593077678997677L;
    /**
     * id de la tranche.
     */
    private short idSlice;
    /**
     * id de la competence associée à la tranche.
     */
    private Competence competence;
    /**
     * id du critère associé à la tranche.
     */
    private Criterion criterion;
    /**
     * Nom de la tranche.
     */
    private String nameSlice;
    /**
     * Coordonnée de X MIN.
     */
    private Float XMin;
    /**
     * Coordonnée de X MAX.
     */
    private Float XMax;
    /**
     * Tranche de la Population DESSERVIE de l'organisme.
     */
    private byte populationSlice;
    /**
     * Tranche du Nombre total de services de l'organisme.
     */
    private byte allSpea;
    /**
     * Pertinence finale associée à la tranche.
     */
    private Integer relevantLevel;
    /**
     * Taux de pertinence.
     */
    private Integer relevantRate;
    /**
     * Nombre Total de service à présenter sur l'écran de réponse.
     */
    private Integer speaSliceCount;
    /**
     * label de la tranche.
     */
    private String labelSlice;

    /**
     * Contructeur par défaut.
     */
    public Slice() {
    }

    /**
     * Constructeur de la classe avec les clés primaire et étrangères.
     * @param pIdSlice id de la tranche
     * @param pCompetence id de la compétence
     * @param pCriterion id du critère
     */
    public Slice(final short pIdSlice, final Competence pCompetence, final Criterion pCriterion) {
        // Only the keys are set. The byte fields stay 0, and the Float, Integer and String fields
        // stay null until their setters are called.
        this.idSlice = pIdSlice;
        this.competence = pCompetence;
        this.criterion = pCriterion;
    }

    /**
     * Constructeur de la classe avec les attributs de la classe.
     * @param pIdSlice id de la tranche
     * @param pCompetence id de la compétence
     * @param pCriterion id du critère
     * @param pNameSlice nom de la tranche
     * @param pXMin valeur XMin correspondant à la tranche.
     * @param pXMax valeur XMax correspondant à la tranche.
     * @param pPopulationSlice tranche de la population desservie.
     * @param pAllSpea tranche du nombre total de services.
     * @param pRelevantLevel pertinence finale associée à la tranche.
     * @param pRelevantRate taux de pertinence.
     * @param pSpeaSliceCount Nombre Total de service à présenter sur l'écran de réponse.
     * @param pLabelSlice label de la tranche.
     */
    public Slice(final short pIdSlice, final Competence pCompetence, final Criterion pCriterion,
            final String pNameSlice, final Float pXMin, final Float pXMax,
            final byte pPopulationSlice, final byte pAllSpea, final Integer pRelevantLevel,
            final Integer pRelevantRate, final Integer pSpeaSliceCount,
            final String pLabelSlice) {
        // Values are stored as given, with no checks. XMin is not required to be below XMax, and
        // null is accepted for every wrapper and String argument.
        this.idSlice = pIdSlice;
        this.competence = pCompetence;
        this.criterion = pCriterion;
        this.nameSlice = pNameSlice;
        this.XMin = pXMin;
        this.XMax = pXMax;
        // populationSlice and allSpea are primitive bytes, so they range from -128 to 127 and
        // cannot hold null; an unset value reads as 0.
        this.populationSlice = pPopulationSlice;
        this.allSpea = pAllSpea;
        this.relevantLevel = pRelevantLevel;
        this.relevantRate = pRelevantRate;
        this.speaSliceCount = pSpeaSliceCount;
        this.labelSlice = pLabelSlice;
    }

    /**
     * Getter de l'attribut IdSlice de la clé primaire.
     * @return l'id de la tranche.
     */
    public short getIdSlice() {
        // idSlice is a short, so identifiers above 32767 cannot be represented.
        return this.idSlice;
    }

    /**
     * Setter de la clé primaire.
     * @param pIdSlice id de la tranche
     */
    public void setIdSlice(final short pIdSlice) {
        this.idSlice = pIdSlice;
    }

    /**
     * Getter de l'attribut Competence.
     * @return l'id de la Competence correspondant à la Slice.
     */
    public Competence getCompetence() {
        return competence;
    }

    /**
     * Setter de la clé étrangère Competence.
     * @param pCompetence la compétence correspondant à la tranche.
     */
    public void setCompetence(final Competence pCompetence) {
        this.competence = pCompetence;
    }

    /**
     * Getter de l'attribut Criterion.
     * @return l'id du Criterion correspondant à la Slice.
     */
    public Criterion getCriterion() {
        return criterion;
    }

    /**
     * Setter de la clé étrangère Criterion.
     * @param pCriterion le critère correspondant à la tranche.
     */
    public void setCriterion(final Criterion pCriterion) {
        this.criterion = pCriterion;
    }

    /**
     * Getter de l'attribut nameSlice.
     * @return le nom de la tranche.
     */
    public String getNameSlice() {
        return nameSlice;
    }

    /**
     * Setter de l'attribut nameSlice.
     * @param pNameSlice nom de la tranche
     */
    public void setNameSlice(final String pNameSlice) {
        this.nameSlice = pNameSlice;
    }

    /**
     * Getter de l'attribut XMin.
     * @return le coefficient xMin de la tranche.
     */
    public Float getXMin() {
        // May return null, since the field is a Float wrapper. Unboxing it without a check throws
        // NullPointerException; the same holds for XMax.
        return XMin;
    }

    /**
     * Setter de l'attribut XMin.
     * @param pXMin coefficient xMin de la tranche
     */
    public void setXMin(final Float pXMin) {
        this.XMin = pXMin;
    }

    /**
     * Getter de l'attribut XMax.
     * @return le coefficient xMax de la tranche.
     */
    public Float getXMax() {
        return XMax;
    }

    /**
     * Setter de l'attribut XMax.
     * @param pXMax coefficient xMax de la tranche
     */
    public void setXMax(final Float pXMax) {
        this.XMax = pXMax;
    }

    /**
     * Getter de l'attribut populationSlice.
     * @return la tranche de la population DESSERVIE de l'organisme.
     */
    public byte getPopulationSlice() {
        return populationSlice;
    }

    /**
     * Setter de l'attribut populationSlice.
     * @param pPopulationSlice tranche de la population DESSERVIE de l'organisme
     */
    public void setPopulationSlice(final byte pPopulationSlice) {
        this.populationSlice = pPopulationSlice;
    }

    /**
     * Getter de l'attribut allSpea.
     * @return la tranche du nombre total de service de l'organisme.
     */
    public byte getAllSpea() {
        return allSpea;
    }

    /**
     * Setter de l'attribut allSpea.
     * @param pAllSpea tranche du nombre total de service de l'organisme
     */
    public void setAllSpea(final byte pAllSpea) {
        this.allSpea = pAllSpea;
    }

    /**
     * Getter de l'attribut relevantLevel.
     * @return le niveau de pertinence de la tranche.
     */
    public Integer getRelevantLevel() {
        // Integer wrapper that may be null when never set; relevantRate and speaSliceCount behave
        // the same way.
        return relevantLevel;
    }

    /**
     * Setter de l'attribut relevantLevel.
     * @param pRelevantLevel niveau de pertinence de la tranche
     */
    public void setRelevantLevel(final Integer pRelevantLevel) {
        this.relevantLevel = pRelevantLevel;
    }

    /**
     * Getter de l'attribut labelSlice.
     * @return le label de la tranche.
     */
    public String getLabelSlice() {
        return labelSlice;
    }

    /**
     * Setter de l'attribut labelSlice.
     * @param pLabelSlice label de la tranche.
     */
    public void setLabelSlice(final String pLabelSlice) {
        this.labelSlice = pLabelSlice;
    }

    /**
     * Getter de l'attribut relevantRate.
     * @return le taux de pertinence de la tranche.
     */
    public Integer getRelevantRate() {
        return relevantRate;
    }

    /**
     * Setter de l'attribut relevantRate.
     * @param pRelevantRate taux de pertinence de la tranche
     */
    public void setRelevantRate(final Integer pRelevantRate) {
        this.relevantRate = pRelevantRate;
    }

    /**
     * Getter de l'attribut speaSliceCount.
     * @return le Nombre Total de service à présenter sur l'écran de réponse.
     */
    public Integer getSpeaSliceCount() {
        return speaSliceCount;
    }

    /**
     * Setter de l'attribut speaSliceCount.
     * @param pSpeaSliceCount Nombre Total de service à présenter sur l'écran de réponse
     */
    public void setSpeaSliceCount(final Integer pSpeaSliceCount) {
        this.speaSliceCount = pSpeaSliceCount;
    }

}
