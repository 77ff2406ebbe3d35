/*
 * Ties a Spea to an Exercise and holds the lot's scalar state (input mode, status, comment,
 * publication flag, dates and unpublish count) plus six owned sets of values, equipment lots and
 * origins. Child classes link themselves by adding to these live sets, as IpValue.addLotSpea and
 * LotEquipment.addLotSpea do, while addSpea registers this lot in the Spea's own set. isDeleted is
 * the only derived read, and it delegates to the Spea.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LotSpea  implements Serializable {


	private static final long serialVersionUID = 2931313802837923659L;
	
	private int idLotSpea;
	private Exercise exercise;
	private Spea spea;
	private Long idGspLotSpea;
	private Long idGspDdafLotSpea;
	/**
	 * modeInput and autoPublish are wrappers and may be null. dataToInput, statusLot and
	 * unpublishCount are primitives that read 0 after the no-arg constructor.
	 */
	private Short modeInput;
	private short dataToInput;
	private short statusLot;
	private String commentLot;
	private Byte autoPublish;
	/**
	 * The three Date fields hold the caller's object as given, so mutating a Date returned by a
	 * getter changes this lot's state directly.
	 */
	private Date lastUpdateDate;
	private Date lastRPQSDate;
	private Date unpublishDate;
	private short unpublishCount;
	/**
	 * Each set starts empty with capacity 0 and grows on the first add, so getters return non-null
	 * sets unless a setter or the full constructor passes null. Membership follows the element
	 * class's equals.
	 */
	private Set<VpValue> vpValues = new HashSet<VpValue>(0);
	private Set<IpValue> ipValues = new HashSet<IpValue>(0);
	private Set<DataDetailValue> dataDetailValues = new HashSet<DataDetailValue>(0);
	private Set<LotEquipment> lotEquipments = new HashSet<LotEquipment>(0);
	private Set<Origin> origins = new HashSet<Origin>(0);
	private Set<DcValue> dcValues = new HashSet<DcValue>(0);

    public LotSpea() {
    }

	
    /**
     * Required-field constructor: the Long ids, wrappers and dates stay null, unpublishCount stays
     * 0 and the six sets keep their empty defaults.
     */
    public LotSpea(int idLotSpea, Exercise exercise, Spea spea, short dataToInput, short statusLot) {
        this.idLotSpea = idLotSpea;
        this.exercise = exercise;
        this.spea = spea;
        this.dataToInput = dataToInput;
        this.statusLot = statusLot;
    }
    /**
     * Parameter order differs from field order: lastUpdatedate, unpublishDate and lastRPQSdate
     * come in that sequence, and origins comes before vpValues, so positional callers must follow
     * this signature. The sets passed in replace the defaults by reference.
     */
    public LotSpea(int idLotSpea, Exercise exercise, Spea spea, Long idGspLotSpea, Long idGspDdafLotSpea, Short modeInput, short dataToInput, short statusLot, String commentLot, Byte autoPublish, Date lastUpdatedate, Date unpublishDate, Date lastRPQSdate, short unpublishCount, Set<Origin> origins, Set<VpValue> vpValues, Set<IpValue> ipValues, Set<LotEquipment> lotEquipments, Set<DcValue> dcValues, Set<DataDetailValue> dataDetailValues) {
       this.idLotSpea = idLotSpea;
       this.exercise = exercise;
       this.spea = spea;
       this.idGspLotSpea = idGspLotSpea;
       this.idGspDdafLotSpea = idGspDdafLotSpea;
       this.modeInput = modeInput;
       this.dataToInput = dataToInput;
       this.statusLot = statusLot;
       this.commentLot = commentLot;
       this.autoPublish = autoPublish;
       this.lastUpdateDate = lastUpdatedate;
       this.lastRPQSDate = lastRPQSdate;
       this.unpublishDate = unpublishDate;
       this.unpublishCount = unpublishCount;
       this.vpValues = vpValues;
       this.ipValues = ipValues;
       this.lotEquipments = lotEquipments;
       this.dcValues = dcValues;
       this.dataDetailValues = dataDetailValues;
       this.origins = origins;
    }
   
    // Vérifie si le SPEA est marqué comme supprimé            
   public boolean isDeleted() {
	   // With no Spea attached the lot counts as not deleted, and the null check avoids a
	   // NullPointerException before delegating.
	   return this.spea != null && this.spea.isDeleted();
   }
   
    public int getIdLotSpea() {
        return this.idLotSpea;
    }
    
    public void setIdLotSpea(int idLotSpea) {
        this.idLotSpea = idLotSpea;
    }
    public Exercise getExercise() {
        return this.exercise;
    }
    
    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }
    public Spea getSpea() {
        return this.spea;
    }
    
    public void setSpea(Spea spea) {
        this.spea = spea;
    }
    
    /**
     * Assigns the field, then adds this lot to spea.getLotSpeas(). A null spea throws
     * NullPointerException after the field is set, and relinking leaves this lot in the previous
     * Spea's set. LotSpea declares no equals, so the same instance is added only once.
     */
    public void addSpea(Spea spea) {
    	this.spea = spea;
    	spea.getLotSpeas().add(this);
    }
    public Long getIdGspLotSpea() {
        return this.idGspLotSpea;
    }
    
    public void setIdGspLotSpea(Long idGspLotSpea) {
        this.idGspLotSpea = idGspLotSpea;
    }
    public Long getIdGspDdafLotSpea() {
        return this.idGspDdafLotSpea;
    }
    
    public void setIdGspDdafLotSpea(Long idGspDdafLotSpea) {
        this.idGspDdafLotSpea = idGspDdafLotSpea;
    }
    public Short getModeInput() {
        return this.modeInput;
    }
    
    public void setModeInput(Short modeInput) {
        this.modeInput = modeInput;
    }
    public short getDataToInput() {
        return this.dataToInput;
    }
    
    public void setDataToInput(short dataToInput) {
        this.dataToInput = dataToInput;
    }
    public short getStatusLot() {
        return this.statusLot;
    }
    
    public void setStatusLot(short statusLot) {
        this.statusLot = statusLot;
    }
    public String getCommentLot() {
        return this.commentLot;
    }
    
    public void setCommentLot(String commentLot) {
        this.commentLot = commentLot;
    }
    public Set<VpValue> getVpValues() {
        return this.vpValues;
    }
    
    public void setVpValues(Set<VpValue> vpValues) {
        this.vpValues = vpValues;
    }
    /**
     * Returns the live set, not a copy. IpValue.addLotSpea adds through it, so callers iterating
     * the set see those additions.
     */
    public Set<IpValue> getIpValues() {
        return this.ipValues;
    }
    
    public void setIpValues(Set<IpValue> ipValues) {
        this.ipValues = ipValues;
    }
    public Set<LotEquipment> getLotEquipments() {
        return this.lotEquipments;
    }
    
    public void setLotEquipments(Set<LotEquipment> lotEquipments) {
        this.lotEquipments = lotEquipments;
    }
    public Set<DcValue> getDcValues() {
        return this.dcValues;
    }
    
    public void setDcValues(Set<DcValue> dcValues) {
        this.dcValues = dcValues;
    }
    public Set<DataDetailValue> getDataDetailValues() {
        return this.dataDetailValues;
    }
    
    public void setDataDetailValues(Set<DataDetailValue> dataDetailValues) {
        this.dataDetailValues = dataDetailValues;
    }
    public Byte getAutoPublish() {
        return this.autoPublish;
    }
    
    public void setAutoPublish(Byte pAutoPublish) {
        this.autoPublish = pAutoPublish;
    }        
    public Date getLastUpdateDate() {
        return this.lastUpdateDate;
    }
    
    public void setLastUpdateDate(Date pLastUpdateDate) {
        this.lastUpdateDate = pLastUpdateDate;
    }    
    public Date getLastRPQSDate() {
        return this.lastRPQSDate;
    }
    
    public void setLastRPQSDate(Date pLastRPQSDate) {
        this.lastRPQSDate = pLastRPQSDate;
    }
    public Date getUnpublishDate() {
        return this.unpublishDate;
    }
    
    public void setUnpublishDate(Date pUnpublishDate) {
        this.unpublishDate = pUnpublishDate;
    }
    public short getUnpublishCount() {
        return this.unpublishCount;
    }
    
    public void setUnpublishCount(short pUnpublishCount) {
        this.unpublishCount = pUnpublishCount;
    }    
    public Set<Origin> getOrigins() {
        return this.origins;
    }
    
    public void setOrigins(Set<Origin> pOrigins) {
        this.origins = pOrigins;
    }




}
