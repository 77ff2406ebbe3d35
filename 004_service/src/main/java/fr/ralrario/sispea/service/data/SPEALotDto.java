package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.referential.EquipmentDto;
import fr.ralrario.sispea.service.referential.SPEADto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** A SPEA with all its related data (indicators, equipments, origins, ...) */
public class SPEALotDto extends DataLotDto {
    /**
     * Serialized form identifier for this lot DTO.
     */
    private static final long serialVersionUID = -4867787224459460502L;

    /**
     * Equipment-lot count above which the indicator scans are skipped. 200 lots still get scanned
     * and 201 do not.
     */
    public static final int MAX_DISPLAY_EQUIPMENTS_SIZE = 200;

    private ExerciseDto exercise_ = null;

    private SPEADto spea_ = null;

    private SPEALotInputDataType inputDataType_ = null;

    private SPEALotStatus lotStatus_ = null;
    private String comment_ = null;
    private Boolean autoPublish_;
    private Calendar lastUpdateDate_;
    private Calendar lastRPQSDate_;
    private Calendar unpublishDate_;
    private short unpublishCount_;
    private String opinion_ = null;
    private List<EquipmentLotDto> equipmentLots_ = null;
    private Collection<DataDetailValueDto> dataDetailValues_ = null;

    /**
     * Starts as an empty list, so getOriginFromType finds nothing rather than failing until
     * setOrigins supplies origins. setOrigins may still store null.
     */
    private List<OriginDto> origins_ = new ArrayList<OriginDto>();

    // ======================================
    // Constructor
    // ======================================

    /** Default constructor */
    public SPEALotDto() {
        // Both collections start empty, so the loops in isEmptyData, addEquipmentLot and
        // addDataDetailValue work on a new lot. The setters may later replace them with null.
        this.equipmentLots_ = new ArrayList<EquipmentLotDto>(0);
        this.dataDetailValues_ = new ArrayList<DataDetailValueDto>();
    }

    // ======================================
    // Public methods
    // ======================================

    /**
     * Tells if the SPEA lot has at least one pertinent indicator
     * @return <b>true</b> if at least one pertinent indicator value found, <b>false</b> otherwise
     */
    public boolean isWithPertinentIps() {
        // Only the lot-level PI and DI values are scanned, not those of the equipment lots. The
        // loop stops at the first pertinent value.
        boolean withPertinentIps = false;
        List<IndicatorValueDto> lData = new ArrayList<IndicatorValueDto>();
        lData.addAll(getPiValues());
        lData.addAll(getDiValues());
        Iterator<IndicatorValueDto> iterator = lData.iterator();
        while (iterator.hasNext() && !withPertinentIps) {
            IndicatorValueDto ipValue = iterator.next();
            if (ipValue.getPertinent()) {
                withPertinentIps = true;
            }
        }
        return withPertinentIps;
    }

    /**
     * Tells if the datalot is empty using all available values
     * @return true if no value found, false otherwise
     */
    @Override
    public Boolean isEmptyData() {
        // Each step runs only while everything so far is empty: first the base values, then the
        // detail values, then the equipment lots.
        Boolean lRes = super.isEmptyData();
        if (lRes) {
            List<DataFloatValueDto> lData = new ArrayList<DataFloatValueDto>();
            // The detail values are copied into a list of the float-value type so that the base
            // overload can check them.
            lData.addAll(getDataDetailValues());
            lRes = super.isEmptyData(lData);
        }
        if (lRes) {
            // Any equipment lot with data makes the whole lot non-empty. An empty equipment list
            // leaves the result unchanged.
            for (EquipmentLotDto lLot : getEquipmentLots()) {
                if (!lLot.isEmptyData()) {
                    lRes = false;
                }
            }
        }
        return lRes;
    }
    
    /**
     * Avoid loading too many equipments in the grid : prior operation
     * @return true if too many equipments
     */
    public Boolean tooManyEquipments() {
    	// Strictly greater than the limit counts. A null equipment list never counts as too many.
    	Boolean lRes = false;
        // The set of all equipment of the SPEALot
        if(equipmentLots_!=null && equipmentLots_.size() > MAX_DISPLAY_EQUIPMENTS_SIZE) {
           lRes = true;
        }
        return lRes;
    }

    /**
     * Test if an indicator defined by its code is present in the equipments of a dataLot
     * @param pIndicatorCode - indicator's code
     * @return {@code true} if the indicator is used
     */
    public boolean hasPIIndicator(String pIndicatorCode) {
        boolean result = false;
        // Above the limit, no scan is made and false comes back, so false means either "not found"
        // or "not checked".
        if(!tooManyEquipments()) {
	        // The set of all equipment of the SPEALot
	        for (EquipmentLotDto equipLot : this.equipmentLots_) {
	            for (IndicatorValueDto piValue : equipLot.getPiValues()) {
	                // pIndicatorCode must be non-null, since equals is called on it.
	                if (pIndicatorCode.equals(piValue.getIndicator().getCode())) {
	                    result = true;
	                    break;
	                }
	            }
	            // The inner break only leaves the value loop, so this check is what ends the scan
	            // over equipment lots.
	            if (result) {
	                break;
	            }
	        }
        }
        return result;
    }
    
    /**
     * Test if an indicator defined by its code is present in the equipments of a dataLot
     * @param pIndicatorCode - indicator's code
     * @return {@code true} if the indicator is used
     */
    public boolean hasDIIndicator(String pIndicatorCode) {
        boolean result = false;
        // As in hasPIIndicator, this returns false without scanning when there are too many
        // equipment lots.
        if(!tooManyEquipments()) {
	        // The set of all equipment of the SPEALot
	        for (EquipmentLotDto equipLot : this.equipmentLots_) {
	            for (IndicatorValueDto diValue : equipLot.getDiValues()) {
	                // pIndicatorCode must be non-null, since equals is called on it.
	                if (pIndicatorCode.equals(diValue.getIndicator().getCode())) {
	                    result = true;
	                    break;
	                }
	            }
	            // The inner break only leaves the value loop, so this check is what ends the scan
	            // over equipment lots.
	            if (result) {
	                break;
	            }
	        }
        }
        return result;
    }

    /**
     * Check is a PV value needs equipment detail for indicators linked to it
     * @param pPVCode the PV unique code
     * @return true if some linked indicators have equipment scale
     */
    public boolean pvNeedsEquipmentDetail(String pPVCode) {
        boolean lRes = false;
        // A null code, or too many equipment lots, gives false. Only the lot-level PI and DI
        // values are looked at.
        if (!tooManyEquipments() && pPVCode!=null) {
            List<IndicatorValueDto> lValues = new ArrayList<IndicatorValueDto>(getPiValues());
            lValues.addAll(getDIValues());
            for (IndicatorValueDto lValue : lValues) {
                IndicatorDto lIndicator = lValue.getIndicator();
                // Only indicators whose minimum compute scale is Equipment can require equipment
                // detail for a PV.
                if (lIndicator.getComputeMinScale() == ComputeScale.Equipment) {
                    for (VPDto lPv : lIndicator.getVpList()) {
                        if (pPVCode.equals(lPv.getCode())) {
                            lRes = true;
                        }
                    }
                    // Stops at the first indicator that links the PV.
                    if (lRes) {
                        break;
                    }
                }
            }
        }
        return lRes;
    }

    /**
     * Tells if the SPEA management is delegated or not
     * @return <code>true</code> the management is delegated
     */
    public Boolean isDelegated() {
        // Not delegated only when a management mode is set, its withDelegatee is Boolean.FALSE and
        // the SPEA has exactly three missions. Every other case, including a null mode, counts as
        // delegated. spea_ must be set before this is called.
        if ((spea_.getManagementMode() != null) && (spea_.getManagementMode().getWithDelegatee() == Boolean.FALSE)
                && (spea_.getMissions().size()==3)) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Tells if the indicator is displayed according to the input data type
     * @param pCodeIndicator the String unique code of indicator
     * @return true if the indicator is displayed
     */
    public boolean isDisplayedIndicator(String pCodeIndicator) {
        boolean lRes = false;

        // The value is fetched before the switch even though the All case never reads it. For the
        // other cases it must be non-null.
        IndicatorValueDto lValue = this.getIndicatorValueByCode(pCodeIndicator);
        
        // The input data type must be set, because switching on a null enum throws
        // NullPointerException. A type outside these cases leaves the result false.
        switch (getInputDataType()) {
            case All:
                lRes = true;
                break;
            case Pertinent:
                lRes = lValue.getPertinent();
                break;
            case PertinentAndCcspl:
                lRes = lValue.getPertinent() && lValue.getIndicator().isCcspl();
                break;

            default:
                break;
        }
        return lRes;
    }

    /**
     * Returns true if at least one of the values has a value and all the entities with a value can be published Entities with no value are skipped.
     * @return <code>true</code> if the data lot can be published
     */
    public Boolean canPublish() {
        // Empty values are ignored. For example, a lot whose values are all empty gives false. A
        // lot with one publishable value and one non-publishable value also gives false.
        Boolean oneValueIsNotEmpty = Boolean.FALSE;
        Boolean notEmptyValuePublishable = Boolean.TRUE;
        List<IndicatorValueDto> lValues = new ArrayList<IndicatorValueDto>();
        lValues.addAll(this.getDIValues());
        lValues.addAll(this.getPiValues());
        // Equipment-level values count as well as lot-level ones.
        for (EquipmentLotDto modelEquipmentLot : this.getEquipmentLots()) {
            lValues.addAll(modelEquipmentLot.getDIValues());
            lValues.addAll(modelEquipmentLot.getPiValues());
        }

        for (IndicatorValueDto lValue : lValues) {
            if (!lValue.isEmpty()) {
                oneValueIsNotEmpty = Boolean.TRUE;
                if (!lValue.canPublish()) {
                    notEmptyValuePublishable = Boolean.FALSE;
                }
            }
        }
        Boolean lRes = oneValueIsNotEmpty && notEmptyValuePublishable;
        return lRes;
    }

    /**
     * Returns the equipments of the SPEA that have a value defining the indicator with the given code.
     * @param pCode the unique code of the indicator
     * @return All the equipments with a value for the indicator, an empty map if none
     */
    public Map<DataValueDto, EquipmentDto> getEquipmentDataValueByCode(String pCode) {
        Map<DataValueDto, EquipmentDto> lRes = new HashMap<DataValueDto, EquipmentDto>();
        // Gives one entry per equipment lot that has a value for the code. Lots without such a
        // value are skipped, and no lots give an empty map.
        for (EquipmentLotDto lEquipmentLot : equipmentLots_) {
            DataValueDto lDataValue = lEquipmentLot.getDataValueByCode(pCode);
            if (lDataValue != null) {
                lRes.put(lDataValue, lEquipmentLot.getEquipment());
            }
        }
        return lRes;
    }

    /**
     * Searches and returns the origin of the given type.
     * @param pInput a origin type
     * @return the dto or null if not found
     */
    public OriginDto getOriginFromType(OriginType pInput) {
        OriginDto lRes = null;
        if (this.getOrigins() != null) {
            Iterator<OriginDto> iterator = this.getOrigins().iterator();
            // The first origin of the requested type wins. A null origin list gives null.
            while (iterator.hasNext() && (lRes == null)) {
                OriginDto lOrigin = iterator.next();
                if (lOrigin.getType() == pInput) {
                    lRes = lOrigin;
                }
            }
        }
        return lRes;
    }

    // ======================================
    // Accessors
    // ======================================

    /** @return the exercise_ */
    public ExerciseDto getExercise() {
        return exercise_;
    }

    /** @param pExercise the exercise_ to set */
    public void setExercise(ExerciseDto pExercise) {
        this.exercise_ = pExercise;
    }

    /** @return the spea_ */
    public SPEADto getSpea() {
        return spea_;
    }

    /** @param pSpea the spea_ to set */
    public void setSpea(SPEADto pSpea) {
        this.spea_ = pSpea;
    }

    /** @return the inputDataType_ */
    public SPEALotInputDataType getInputDataType() {
        return inputDataType_;
    }

    /** @return the name of the input data type */
    public String getInputDataName() {
        // Requires a non-null input data type.
        return inputDataType_.name();
    }

    /** @param pTypeName the name of the input data type to set */
    public void setInputDataName(String pTypeName) {
        // Matching is case-insensitive. An unknown name sets the type to null rather than
        // throwing.
        this.inputDataType_ = SPEALotInputDataType.parse(pTypeName);
    }

    /** @param pInputDataType the object to set */
    public void setInputDataType(SPEALotInputDataType pInputDataType) {
        this.inputDataType_ = pInputDataType;
    }

    /** @return the lotStatus_ */
    public SPEALotStatus getLotStatus() {
        return lotStatus_;
    }

    /** @return the name of the lotStatus_ */
    public String getLotStatusName() {
        return lotStatus_.name();
    }

    /** @param pLotStatus the lotStatus_ to set */
    public void setLotStatus(SPEALotStatus pLotStatus) {
        this.lotStatus_ = pLotStatus;
    }

    /** @param pStatus the id of the lotStatus_ to set */
    public void setLotStatus(Integer pStatus) throws SispeaException {
        // Throws on a null or unknown id before the assignment, so the previous status is kept in
        // that case.
        this.lotStatus_ = SPEALotStatus.parseFromId(pStatus);
    }

    /** @return the comment_ */
    public String getComment() {
        return comment_;
    }

    /** @return the opinion */
    public String getOpinion() {
        return opinion_;
    }

    /**
     * @param pOpinion the opinion
     */
    public void setOpinion_(String pOpinion) {
        this.opinion_ = pOpinion;
    }

    /** @return the comment_ with line breaks as HTML */
    public String getCommentDisplay() {
        // Only CRLF pairs are replaced, so a lone "\n" stays as is. comment_ must be non-null
        // here.
        return comment_.replace("\r\n", "<br/>");
    }

    /** @param pComment the comment_ to set */
    public void setComment(String pComment) {
        this.comment_ = pComment;
    }

    /** @return the equipmentLots_ */
    public List<EquipmentLotDto> getEquipmentLots() {
        return equipmentLots_;
    }

    /** @param pEquipmentLots the equipmentLots_ to set */
    public void setEquipmentLots(List<EquipmentLotDto> pEquipmentLots) {
        this.equipmentLots_ = pEquipmentLots;
        // The list is stored as given and sorted in place, so the caller's list is reordered too.
        Collections.sort(this.equipmentLots_);
    }

    /** @param pEquipmentLot the equipment to add */
    public void addEquipmentLot(EquipmentLotDto pEquipmentLot) {
        this.equipmentLots_.add(pEquipmentLot);
        // The whole list is sorted again after each add to keep the sorted order that
        // setEquipmentLots sets up.
        Collections.sort(this.equipmentLots_);
    }

    /**
     * @param pEquipmentId the equipment id
     * @return the equipment lot with the equipment id pEquipmentId, null if not exists
     */
    public EquipmentLotDto getEquipmentLot(Integer pEquipmentId) {
        EquipmentLotDto lRes = null;
        Iterator<EquipmentLotDto> iterator = this.getEquipmentLots().iterator();

        while (iterator.hasNext() && (lRes == null)) {
            EquipmentLotDto lEquipmentLot = iterator.next();
            // Lots without equipment are skipped. The first lot whose equipment id matches is
            // returned.
            if ((lEquipmentLot.getEquipment() != null) && lEquipmentLot.getEquipment().getId().equals(pEquipmentId)) {
                lRes = lEquipmentLot;
            }
        }
        return lRes;
    }

    /**
     * @param pValueOf DataDetail code
     * @return the <code>dataDetailValue</code>s of the slice, an empty list if none found
     */
    public ArrayList<DataDetailValueDto> getDataDetailSliceValueByCode(String pValueOf) {
        ArrayList<DataDetailValueDto> lRes = new ArrayList<DataDetailValueDto>();
        // A null detail-value collection gives an empty list.
        if (this.dataDetailValues_ != null) {
            for (DataDetailValueDto lDataDetailValue : this.dataDetailValues_) {
                // The match is exact and case-sensitive. Details with a null code are skipped, but
                // each value must have a non-null data detail.
                if (lDataDetailValue.getDataDetail().code != null && lDataDetailValue.getDataDetail().code.equals(pValueOf)) {
                    lRes.add(lDataDetailValue);
                }
            }
        }
        return lRes;
    }

    /**
     * Remove the slice <code>DataDetailValueDto</code> from the data detail values of this
     * @param pValueOf DataDetail code
     */
    public void removeDataDetailSliceValueByCode(String pValueOf) {
        if (this.dataDetailValues_ != null) {
            Iterator<DataDetailValueDto> iterator = this.dataDetailValues_.iterator();
            while (iterator.hasNext()) {
                DataDetailValueDto lDataDetailValue = iterator.next();
                if (lDataDetailValue.getDataDetail().code != null && lDataDetailValue.getDataDetail().code.equals(pValueOf)) {
                    // Removing through the iterator keeps the for-each style loop from failing
                    // with ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * @param pCode the unique code of the detail
     * @return null if not in the list
     */
    public DataDetailValueDto getDataDetailValueByCode(String pCode) {
        DataDetailValueDto lRes = null;
        // Unlike the slice methods above, this needs dataDetailValues_ to be non-null. The first
        // match is returned.
        Iterator<DataDetailValueDto> iterator = this.dataDetailValues_.iterator();
        while (iterator.hasNext() && (lRes == null)) {
            DataDetailValueDto lDataDetailValue = iterator.next();
            if (lDataDetailValue.getDataDetail().code != null && lDataDetailValue.getDataDetail().code.equals(pCode)) {
                lRes = lDataDetailValue;
            }
        }
        return lRes;
    }

    /**
     * @param pUpperBound the upper bound of the slice
     * @param pCode the unique code of the detail
     * @return null if not in the list
     */
    public DataDetailValueDto getDataDetailValueByUpperBoundAndCode(Long pUpperBound, String pCode) {
        DataDetailValueDto lRes = null;
        // The loop does not stop at a match, so the last value with the same bound and code wins.
        // A null pUpperBound never matches.
        for (DataDetailValueDto lDataDetailValue : this.dataDetailValues_) {
            String lCode = null;
            if (lDataDetailValue.getDataDetail() != null) {
                lCode = lDataDetailValue.getDataDetail().code;
            }
            if ((lDataDetailValue.getUpperBound() != null) &&
                    (lDataDetailValue.getUpperBound().equals(pUpperBound)) &&
                    (lCode != null) && (lCode.equals(pCode))) {
                lRes = lDataDetailValue;
            }
        }
        return lRes;
    }
    
    /**
     * @param pDataDetailValuesCollec a dataDetail values collection
     * @return the upperbounds list from the detailValues list
     */
    public ArrayList<Long> getUpperboundList(Collection<DataDetailValueDto> pDataDetailValuesCollec) {
        ArrayList<Long> lRes = new ArrayList<Long>();
        for (DataDetailValueDto lDataDetailValue : pDataDetailValuesCollec) {
            // Collects distinct upper bounds in first-seen order, with null kept once. For
            // example, bounds 10, 20, 10 give [10, 20].
            if (!lRes.contains(lDataDetailValue.getUpperBound())) {
                lRes.add(lDataDetailValue.getUpperBound());
            }
        }
        return lRes;
    }

    /** @param pDataDetailValue the data detail value to add */
    public void addDataDetailValue(DataDetailValueDto pDataDetailValue) {
        // No duplicate check is made, so adding a second value with the same code and bound leaves
        // both in place.
        this.dataDetailValues_.add(pDataDetailValue);
    }

    /** @return the dataDetailValues_ */
    public Collection<DataDetailValueDto> getDataDetailValues() {
        return dataDetailValues_;
    }

    /** @param pDataDetailValues the dataDetailValues_ to set */
    public void setDataDetailValues(Collection<DataDetailValueDto> pDataDetailValues) {
        // Stored as given, and may be null. The slice lookups allow null, but the single-value
        // lookups do not.
        this.dataDetailValues_ = pDataDetailValues;
    }

    /** @return the autoPublish_ */
    public Boolean getAutoPublish() {
        return autoPublish_;
    }

    /** @param pAutoPublish the autoPublish_ to set */
    public void setAutoPublish(Boolean pAutoPublish) {
        this.autoPublish_ = pAutoPublish;
    }

    /** @return the lastUpdateDate_ */
    public Calendar getLastUpdateDate() {
        return lastUpdateDate_;
    }

    /** @param pLastUpdateDate the lastUpdateDate_ to set */
    public void setLastUpdateDate(Calendar pLastUpdateDate) {
        this.lastUpdateDate_ = pLastUpdateDate;
    }

    /** @return the lastRPQSDate_ */
    public Calendar getLastRPQSDate() {
        return lastRPQSDate_;
    }

    /** @param pLastRPQSDate the lastRPQSDate_ to set */
    public void setLastRPQSDate(Calendar pLastRPQSDate) {
        this.lastRPQSDate_ = pLastRPQSDate;
    }

    /** @return the unpublishDate_ */
    public Calendar getUnpublishDate() {
        return unpublishDate_;
    }

    /** @param pUnpublishDate the unpublishDate_ to set */
    public void setUnpublishDate(Calendar pUnpublishDate) {
        this.unpublishDate_ = pUnpublishDate;
    }

    /** @return the unpublishCount_ */
    public short getUnpublishCount() {
        return unpublishCount_;
    }

    /** @param pUnpublishCount the unpublishCount_ to set */
    public void setUnpublishCount(short pUnpublishCount) {
        this.unpublishCount_ = pUnpublishCount;
    }

    /** @return the origins_ */
    public List<OriginDto> getOrigins() {
        return origins_;
    }

    /** @param pOrigins the origins_ to set */
    public void setOrigins(List<OriginDto> pOrigins) {
        this.origins_ = pOrigins;
    }

    /** @param pOpinion the opinion_ to set */
    public void setOpinion(String pOpinion) {
        this.opinion_ = pOpinion;
    }

}
