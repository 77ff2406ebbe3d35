package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.Serializable;

/** A slice
 */
public class SliceDto implements Serializable {

    // ======================================
    // Constants
    // ======================================

    private static final long serialVersionUID = -3920593077678997677L;

    // ======================================
    // Instance Attributes
    // ======================================

    private short id_ ;
    private CompetenceDto competence_ ;
    private CriterionDto criterion_ ;
    private short idCriterion_;
    private String nameSlice_ ;
    private Float xMin_ ;
    private Float xMax_ ;
    /**
     * Stored as a byte, and isPopulation turns it into a boolean.
     */
    private byte populationSlice_ ;
    private boolean allSpea_ ;
    private Integer relevantLevel_ ;
    private Integer relevantRate_ ;
    private Integer speaCount_ ;
    private Integer value_ ;
    private String label_ = null;

    // ======================================
    // Constructors
    // ======================================

    /** Default constructor */
    public SliceDto(){
    }

    /**
     * Copy constructor
     * @param pSlice the DTO
     */
    public SliceDto(SliceDto pSlice) {
        // Shallow copy: competence and criterion are shared with the source, not duplicated.
        this.id_ = pSlice.id_;
        this.competence_ = pSlice.competence_;
        this.criterion_ = pSlice.criterion_;
        this.idCriterion_ = pSlice.idCriterion_;
        this.nameSlice_ = pSlice.nameSlice_;
        this.xMin_ = pSlice.xMin_;
        this.xMax_ = pSlice.xMax_;
        this.populationSlice_ = pSlice.populationSlice_;
        this.allSpea_ = pSlice.allSpea_;
        this.relevantLevel_ = pSlice.relevantLevel_;
        this.relevantRate_ = pSlice.relevantRate_;
        this.speaCount_ = pSlice.speaCount_;
        this.value_ = pSlice.value_;
        this.label_ = pSlice.label_;
    }

    // ======================================
    // Public Methods
    // ======================================

    /**
     * Tells if the slice is visible for slices tree creation
     * @param pSliceNbValuesUsed the Integer number of value used by the slice
     * @return <code>true</code> if the slice is visible
     */
    public boolean isVisible(Integer pSliceNbValuesUsed) {
        // A null used count always gives false.
        boolean visible = false;
        if (pSliceNbValuesUsed!=null) {
            // If there is a pertinence rate defined
            if(relevantRate_!=null && speaCount_!=null) {
                // Percentage of SPEAs using the slice. For example, 3 used out of 12 gives 25.0,
                // which is visible when relevantRate_ is 25 or less. A count of 0 gives an
                // infinite rate, or NaN when none are used, so the slice shows only if something
                // is used.
                Float lUsedRate = (100f * Float.valueOf(pSliceNbValuesUsed))/Float.valueOf(speaCount_);
                visible = lUsedRate >= Float.valueOf(relevantRate_);
            }
            else {
              // With neither rule set, the slice stays hidden.
              if(relevantLevel_!=null){
                 visible = pSliceNbValuesUsed >= relevantLevel_;
              }
            }
         }
        return visible;
    }

    /**
     * Checks if the slice contains the given value
     * @param pValue the expected value
     * @return <code>boolean</code> true if the slice contains the given value
     */
    public boolean contains(double pValue) {
        boolean isInSlice = false;
        // A missing bound means the slice is open and accepts any value, whatever the other bound
        // is.
        if (xMin_==null) {
            isInSlice = true;
        }
        else if (xMax_==null) {
            isInSlice = true;
        }
        else if (pValue >= xMin_ && pValue < xMax_) {
            isInSlice = true;
        }
        return isInSlice ;
    }

    // ======================================
    // Getters/Setters
    // ======================================

    /** @return the id_ */
    public short getId() {
        return id_ ;
    }

    /** @param pId the id to set */
    public void setId(short pId) {
        this.id_ = pId ;
    }

    /** @return the competence_ */
    public CompetenceDto getCompetence() {
        return competence_ ;
    }

    /** @param pCompetence the competence to set */
    public void setCompetence(CompetenceDto pCompetence) {
        this.competence_ = pCompetence ;
    }

    /**  @return the criterion        */
    public CriterionDto getCriterion() {
        return criterion_ ;
    }

    /** @param pCriterion the criterion to set */
    public void setCriterion(CriterionDto pCriterion) {
        this.criterion_ = pCriterion ;
    }

    /** @return the nameSlice_ */
    public String getNameSlice() {
        return nameSlice_ ;
    }

    /** @param pNameSlice the nameSlice to set */
    public void setNameSlice(String pNameSlice) {
        this.nameSlice_ = pNameSlice ;
    }

    /**
     * @return the xMin_
     */
    public Float getXMin() {
        return xMin_;
    }

    /** @return the string for XMin value */
    public String getFormattedXMin() {
        // An unset bound is shown as an empty string.
        String stringValue = "";
        if (xMin_ != null) {
            stringValue = NumberUtils.floatToString(xMin_);
        }
        return stringValue;
    }

    /** @param pMin the xMin to set */
    public void setXMin(Float pMin) {
        this.xMin_ = pMin;
    }

    /**
     * @return the xMax_
     */
    public Float getXMax() {
        return xMax_;
    }

    /** @return a string for XMax value */
    public String getFormattedXMax() {
        // An unset bound is shown as an empty string.
        String stringValue = "";
        if (xMax_ != null) {
            stringValue = NumberUtils.floatToString(xMax_);
        }
        return stringValue;
    }

    /** @param pMax the xMax to set */
    public void setXMax(Float pMax) {
        this.xMax_ = pMax;
    }

    /** @return the populationSlice_ */
    public byte getPopulationSlice() {
        return populationSlice_ ;
    }

    /** @param pPopulationSlice the populationSlice to set */
    public void setPopulationSlice(byte pPopulationSlice) {
        this.populationSlice_ = pPopulationSlice ;
    }

    /** @return the allSpea_ */
    public boolean getAllSpea() {
        return allSpea_ ;
    }

    /** @param pAllSpea the allSpea to set */
    public void setAllSpea(boolean pAllSpea) {
        this.allSpea_ = pAllSpea ;
    }

    /** @return the value_ */
    public Integer getValue() {
        return value_ ;
    }

    /** @param pValue the value to set */
    public void setValue(Integer pValue) {
        this.value_ = pValue ;
    }

    /** @param pIdCriterion the idCriterion_ to set */
    public void setIdCriterion(short pIdCriterion) {
        this.idCriterion_ = pIdCriterion;
    }

    /** @return the idCriterion_ */
    public short getIdCriterion() {
        return idCriterion_;
    }

    /** @return true if the slice is a population slice */
    public boolean isPopulation() {
        return NumberUtils.numberToBoolean(populationSlice_);
    }

    /** @return the relevantLevel_ */
    public Integer getRelevantLevel() {
        return relevantLevel_;
    }

    /** @param pRelevantLevel the relevantLevel_ to set */
    public void setRelevantLevel(Integer pRelevantLevel) {
        this.relevantLevel_ = pRelevantLevel;
    }

    /** @return the label_ */
    public String getLabel() {
        return label_;
    }

    /** @param pLabel the label_ to set */
    public void setLabel(String pLabel) {
        this.label_ = pLabel;
    }

    /**
     * @return the relevantRate
     */
    public Integer getRelevantRate() {
        return relevantRate_;
    }

    /**
     * @param pRelevantRate the relevantRate to set
     */
    public void setRelevantRate(Integer pRelevantRate) {
        relevantRate_ = pRelevantRate;
    }

    /** @return the speaCount_ */
    public Integer getSpeaCount() {
        return speaCount_;
    }

    /** @param pSpeaCount the speaCount_ to set */
    public void setSpeaCount(Integer pSpeaCount) {
        this.speaCount_ = pSpeaCount;
    }

}
