/*
 * Holds one value recorded for an Ip against a LotEquipment, keyed by an IpEquipmentValueId that
 * pairs the two ids, together with a verification code, a comment and a pertinence flag. The set
 * methods change only this object. addLotEquipment also registers the object in the lot's
 * ipEquipmentValues set, so the lot and the value point to each other.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

public class IpEquipmentValue  implements Serializable {


     private static final long serialVersionUID = 6578503159567256657L;
	private IpEquipmentValueId id;
     private LotEquipment lotEquipment;
     private Ip ip;
     private Double ipEquipmentValue;
     private Short verificationIpEquipment;
     private String commentIpEquipment;
     private byte ipEquipmentPertinent;

    public IpEquipmentValue() {
    }

	
    /**
     * Leaves the value, verification and comment null and ipEquipmentPertinent at 0. The id is
     * stored as given and is not derived from lotEquipment or ip, so the caller must keep them in
     * step.
     */
    public IpEquipmentValue(IpEquipmentValueId id, LotEquipment lotEquipment, Ip ip) {
        this.id = id;
        this.lotEquipment = lotEquipment;
        this.ip = ip;
    }
    public IpEquipmentValue(IpEquipmentValueId id, LotEquipment lotEquipment, Ip ip, Double ipEquipmentValue, Short verificationIpEquipment, String commentIpEquipment, byte ipEquipmentPertinent) {
       this.id = id;
       this.lotEquipment = lotEquipment;
       this.ip = ip;
       this.ipEquipmentValue = ipEquipmentValue;
       this.verificationIpEquipment = verificationIpEquipment;
       this.commentIpEquipment = commentIpEquipment;
       this.ipEquipmentPertinent = ipEquipmentPertinent;
    }
   
    public IpEquipmentValueId getId() {
        return this.id;
    }
    
    public void setId(IpEquipmentValueId id) {
        this.id = id;
    }
    public LotEquipment getLotEquipment() {
        return this.lotEquipment;
    }
    
    public void setLotEquipment(LotEquipment lotEquipment) {
        this.lotEquipment = lotEquipment;
    }
    
    /**
     * Assigns the field first, then adds to the lot's set, so a null argument throws
     * NullPointerException with the field already changed. Moving to another lot this way leaves
     * the object in the previous lot's set.
     */
    public void addLotEquipment(LotEquipment lotEquipment) {
    	this.lotEquipment = lotEquipment;
    	lotEquipment.getIpEquipmentValues().add(this);
    }
    public Ip getIp() {
        return this.ip;
    }
    
    public void setIp(Ip ip) {
        this.ip = ip;
    }
    
    /**
     * Has the same effect as setIp: only this object's reference changes.
     */
    public void addIp(Ip ip) {
    	this.ip = ip;
    }
    
    public Double getIpEquipmentValue() {
        return this.ipEquipmentValue;
    }
    
    public void setIpEquipmentValue(Double ipEquipmentValue) {
        this.ipEquipmentValue = ipEquipmentValue;
    }
    public Short getVerificationIpEquipment() {
        return this.verificationIpEquipment;
    }
    
    public void setVerificationIpEquipment(Short verificationIpEquipment) {
        this.verificationIpEquipment = verificationIpEquipment;
    }
    public String getCommentIpEquipment() {
        return this.commentIpEquipment;
    }
    
    public void setCommentIpEquipment(String commentIpEquipment) {
        this.commentIpEquipment = commentIpEquipment;
    }
    public byte getIpEquipmentPertinent() {
        return this.ipEquipmentPertinent;
    }
    
    public void setIpEquipmentPertinent(byte ipEquipmentPertinent) {
        this.ipEquipmentPertinent = ipEquipmentPertinent;
    }




}
