package fr.ralrario.sispea.mapping;

import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A piece of equipment.
 */
public class Equipment implements Serializable {

    private static final long serialVersionUID = -5923729151058550815L;
    private int idEquipment;
    private Long idGspEquipment;
    private String codeSiseau;
    private Long idGspDdafEquipment;
    private String codeSandre;
    /**
     * Primitive short, so it reads 0 rather than null when built with the no-argument constructor.
     */
    private short idFunction;
    private String nameEquipment;
    /**
     * Flag kept as a nullable Byte; getObsoleteAsBoolean writes 1 into it when the obsolete year
     * is reached.
     */
    private Byte obsolete;
    /**
     * Year compared with the exercise year in getObsoleteAsBoolean; null disables that check.
     */
    private Short obsoleteEquipmentYear;
    /** Technology used in this equipment (ex: Lagunes, cultures bactériennes fixées, ..). */
    private String technology;
    /** Date on which the equipment was commissioned*/
    private Date commissioningDate;
    /** The capacity of the equipment.  */
    private Integer capacity;
    /** The INSEE code of the municipality where the equipment is located. */
    private String municipalityINSEE;
    /** The kind of surface for this equipment. */
    private String receptionEnvironment;
    /** The type of surface for this equipment. */
    private String receptionEnvironmentType;
    /**
     * Both sets start empty. The two long constructors and the setters replace them with the
     * caller's set itself, not a copy, and may leave them null.
     */
    private Set<SpeaEquipment> speaEquipments = new HashSet<>(0);
    private Set<LotEquipment> lotEquipments = new HashSet<>(0);

    public Equipment() {
    }

    /**
     * Sets only these three fields; the codes, the years, the descriptive fields and the obsolete
     * flag stay null.
     */
    public Equipment(int idEquipment, short idFunction, String nameEquipment) {
        this.idEquipment = idEquipment;
        this.idFunction = idFunction;
        this.nameEquipment = nameEquipment;
    }

    /**
     * Leaves technology, commissioningDate, capacity, municipalityINSEE and both reception
     * environment fields null.
     */
    public Equipment(int idEquipment, Long idGspEquipment, String codeSiseau, Long idGspDdafEquipment, String codeSandre, Byte obsolete,
        Short obsoleteEquipmentYear, short idFunction, String nameEquipment, Set<SpeaEquipment> speaEquipments, Set<LotEquipment> lotEquipments) {
        this.idEquipment = idEquipment;
        this.idGspEquipment = idGspEquipment;
        this.codeSiseau = codeSiseau;
        this.idGspDdafEquipment = idGspDdafEquipment;
        this.codeSandre = codeSandre;
        this.obsolete = obsolete;
        this.obsoleteEquipmentYear = obsoleteEquipmentYear;
        this.idFunction = idFunction;
        this.nameEquipment = nameEquipment;
        this.speaEquipments = speaEquipments;
        this.lotEquipments = lotEquipments;
    }

    public Equipment(int idEquipment, Long idGspEquipment, String codeSiseau, Long idGspDdafEquipment, String codeSandre, Byte obsolete,
        Short obsoleteEquipmentYear, short idFunction, String nameEquipment, String technology, Date commissioningDate, Integer capacity,
        String municipalityINSEE, String receptionEnvironment, String receptionEnvironmentType, 
            Set<SpeaEquipment> speaEquipments, Set<LotEquipment> lotEquipments) {
        this.idEquipment = idEquipment;
        this.idGspEquipment = idGspEquipment;
        this.codeSiseau = codeSiseau;
        this.idGspDdafEquipment = idGspDdafEquipment;
        this.codeSandre = codeSandre;
        this.obsolete = obsolete;
        this.obsoleteEquipmentYear = obsoleteEquipmentYear;
        this.idFunction = idFunction;
        this.nameEquipment = nameEquipment;
        this.technology = technology;
        // The Date is kept by reference, so changing it from outside later changes this
        // equipment's commissioning date.
        this.commissioningDate = commissioningDate;
        this.capacity = capacity;
        this.municipalityINSEE = municipalityINSEE;
        this.receptionEnvironment = receptionEnvironment;
        this.receptionEnvironmentType = receptionEnvironmentType;
        this.speaEquipments = speaEquipments;
        this.lotEquipments = lotEquipments;
    }

    /**
     * @return the idEquipment
     */
    public int getIdEquipment() {
        return idEquipment;
    }

    /**
     * @param idEquipment the idEquipment to set
     */
    public void setIdEquipment(int idEquipment) {
        this.idEquipment = idEquipment;
    }

    /**
     * @return the idGspEquipment
     */
    public Long getIdGspEquipment() {
        return idGspEquipment;
    }

    /**
     * @param idGspEquipment the idGspEquipment to set
     */
    public void setIdGspEquipment(Long idGspEquipment) {
        this.idGspEquipment = idGspEquipment;
    }

    /**
     * @return the codeSiseau
     */
    public String getCodeSiseau() {
        return codeSiseau;
    }

    /**
     * @param codeSiseau the codeSiseau to set
     */
    public void setCodeSiseau(String codeSiseau) {
        this.codeSiseau = codeSiseau;
    }

    /**
     * @return the idGspDdafEquipment
     */
    public Long getIdGspDdafEquipment() {
        return idGspDdafEquipment;
    }

    /**
     * @param idGspDdafEquipment the idGspDdafEquipment to set
     */
    public void setIdGspDdafEquipment(Long idGspDdafEquipment) {
        this.idGspDdafEquipment = idGspDdafEquipment;
    }

    /**
     * @return the codeSandre
     */
    public String getCodeSandre() {
        return codeSandre;
    }

    /**
     * @param codeSandre the codeSandre to set
     */
    public void setCodeSandre(String codeSandre) {
        this.codeSandre = codeSandre;
    }

    /**
     * @return the idFunction
     */
    public short getIdFunction() {
        return idFunction;
    }

    /**
     * @param idFunction the idFunction to set
     */
    public void setIdFunction(short idFunction) {
        this.idFunction = idFunction;
    }

    /**
     * @return the nameEquipment
     */
    public String getNameEquipment() {
        return nameEquipment;
    }

    /**
     * @param nameEquipment the nameEquipment to set
     */
    public void setNameEquipment(String nameEquipment) {
        this.nameEquipment = nameEquipment;
    }

    /**
     * @return the speaEquipments
     */
    public Set<SpeaEquipment> getSpeaEquipments() {
        return speaEquipments;
    }

    /**
     * @param speaEquipments the speaEquipments to set
     */
    public void setSpeaEquipments(Set<SpeaEquipment> speaEquipments) {
        this.speaEquipments = speaEquipments;
    }

    /**
     * @return the lotEquipments
     */
    public Set<LotEquipment> getLotEquipments() {
        return lotEquipments;
    }

    /**
     * @param lotEquipments the lotEquipments to set
     */
    public void setLotEquipments(Set<LotEquipment> lotEquipments) {
        this.lotEquipments = lotEquipments;
    }

    public Short getObsoleteEquipmentYear() {
        return obsoleteEquipmentYear;
    }

    public void setObsoleteEquipmentYear(Short pObsoleteYear) {
        this.obsoleteEquipmentYear = pObsoleteYear;
    }

    public Byte getObsolete() {
        return obsolete;
    }

    public void setObsolete(Byte obsolete) {
        this.obsolete = obsolete;
    }

    /**
     * Return the obsolete statement. If the obsolete year is lower than or equal to the current exercice year then obsolete is set to TRUE otherwise it's
     * the original value. If the obsolete year value or the current exercice year are equal to NULL then the method behaves as getObsolete.
     * 
     * @param pCurrentExerciceYear : The current exercice year.
     * @return TRUE if the obsolete year is set and is lower than or equal to the current exercice year. Otherwise return the original value.
     */
    public boolean getObsoleteAsBoolean(Short pCurrentExerciceYear) {
        // This method writes state despite its name. Once the obsolete year is on or before the
        // given year, obsolete is set to 1 and stays 1, so later calls with an earlier year and
        // getObsolete also report it obsolete. Example: obsolete year 2015 with year 2016 stores 1
        // and returns true. With year 2014 and no earlier call, the stored flag is returned
        // unchanged.
        if (this.obsoleteEquipmentYear != null && pCurrentExerciceYear != null) {
            // We have all the valuable datas to check it.
            if (this.obsoleteEquipmentYear <= pCurrentExerciceYear) {
                this.obsolete = 1; // we force obsolete to TRUE.
            }
        }
        // When either year is null, the stored flag is converted by NumberUtils and returned with
        // no change.
        return NumberUtils.numberToBoolean(this.obsolete);
    }

    /**
     * @return the technology
     */
    public String getTechnology() {
        return technology;
    }

    /**
     * @param pTechnology the technology to set
     */
    public void setTechnology(String pTechnology) {
        this.technology = pTechnology;
    }

    /**
     * @return the commissioningDate
     */
    public Date getCommissioningDate() {
        return commissioningDate;
    }

    /**
     * @param pCommissioningDate the commissioningDate to set
     */
    public void setCommissioningDate(Date pCommissioningDate) {
        this.commissioningDate = pCommissioningDate;
    }

    /**
     * @return the capacity
     */
    public Integer getCapacity() {
        return capacity;
    }

    /**
     * @param pCapacity the capacity to set
     */
    public void setCapacity(Integer pCapacity) {
        this.capacity = pCapacity;
    }

    /**
     * @return the municipalityINSEE
     */
    public String getMunicipalityINSEE() {
        return municipalityINSEE;
    }

    /**
     * @param pMunicipalityINSEE the municipalityINSEE to set
     */
    public void setMunicipalityINSEE(String pMunicipalityINSEE) {
        this.municipalityINSEE = pMunicipalityINSEE;
    }

    /**
     * @return the receptionEnvironment
     */
    public String getReceptionEnvironment() {
        return receptionEnvironment;
    }

    /**
     * @param pReceptionEnvironment the receptionEnvironment to set
     */
    public void setReceptionEnvironment(String pReceptionEnvironment) {
        this.receptionEnvironment = pReceptionEnvironment;
    }

    /**
     * @return the receptionEnvironmentType
     */
    public String getReceptionEnvironmentType() {
        return receptionEnvironmentType;
    }

    /**
     * @param pReceptionEnvironmentType the receptionEnvironmentType to set
     */
    public void setReceptionEnvironmentType(String pReceptionEnvironmentType) {
        this.receptionEnvironmentType = pReceptionEnvironmentType;
    }
}
