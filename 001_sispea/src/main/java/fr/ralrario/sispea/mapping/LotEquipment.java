/*
 * Places an Equipment within a LotSpea and owns three sets of per-equipment data:
 * VpEquipmentValue, DcEquipment and IpEquipmentValue entries. Other classes add to these live sets
 * directly, as IpEquipmentValue.addLotEquipment does. The add methods link both directions, while
 * the set methods touch only this side.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class LotEquipment  implements Serializable {


     private static final long serialVersionUID = 2833546586253926441L;
	 
	private int idLotEquipment;
     private Equipment equipment;
     private LotSpea lotSpea;
     private Long idGspLotEquipment;
     private Long idGspDdafLotEquipment;
     /**
      * Capacity 0 only sizes the initial table, and the set grows on the first add. Membership
      * follows the element class's equals; IpEquipmentValue declares none, so its entries are
      * distinct by identity.
      */
     private Set<VpEquipmentValue> vpEquipmentValues = new HashSet<VpEquipmentValue>(0);
     private Set<DcEquipment> dcEquipments = new HashSet<DcEquipment>(0);
     private Set<IpEquipmentValue> ipEquipmentValues = new HashSet<IpEquipmentValue>(0);

    public LotEquipment() {
    }

	
    public LotEquipment(int idLotEquipment, Equipment equipment, LotSpea lotSpea) {
        this.idLotEquipment = idLotEquipment;
        this.equipment = equipment;
        this.lotSpea = lotSpea;
    }
    /**
     * The three sets are stored as the caller's references, not copied, so later changes through
     * either reference are seen by both. Passing null replaces the empty default with null.
     */
    public LotEquipment(int idLotEquipment, Equipment equipment, LotSpea lotSpea, Long idGspLotEquipment, Long idGspDdafLotEquipment, Set<VpEquipmentValue> vpEquipmentValues, Set<DcEquipment> dcEquipments, Set<IpEquipmentValue> ipEquipmentValues) {
       this.idLotEquipment = idLotEquipment;
       this.equipment = equipment;
       this.lotSpea = lotSpea;
       this.idGspLotEquipment = idGspLotEquipment;
       this.idGspDdafLotEquipment = idGspDdafLotEquipment;
       this.vpEquipmentValues = vpEquipmentValues;
       this.dcEquipments = dcEquipments;
       this.ipEquipmentValues = ipEquipmentValues;
    }
   
    public int getIdLotEquipment() {
        return this.idLotEquipment;
    }
    
    public void setIdLotEquipment(int idLotEquipment) {
        this.idLotEquipment = idLotEquipment;
    }
    public Equipment getEquipment() {
        return this.equipment;
    }
    
    public void setEquipment(Equipment equipment) {
        this.equipment = equipment;
    }
    
    /**
     * Assigns the field, then adds this object to the equipment's set. LotEquipment declares no
     * equals, so re-adding the same instance changes nothing, but a new instance with the same
     * idLotEquipment becomes a separate member. A null argument throws NullPointerException after
     * the field is set.
     */
    public void addEquipment(Equipment equipment) {
    	this.equipment = equipment;
    	equipment.getLotEquipments().add(this);
    }
    public LotSpea getLotSpea() {
        return this.lotSpea;
    }
    
    public void setLotSpea(LotSpea lotSpea) {
        this.lotSpea = lotSpea;
    }
    
    /**
     * Performs the same two steps against lotSpea.getLotEquipments(). Relinking to a different lot
     * leaves this object in the old lot's set.
     */
    public void addLotSpea(LotSpea lotSpea) {
    	this.lotSpea = lotSpea;
    	lotSpea.getLotEquipments().add(this);
    }
    public Long getIdGspLotEquipment() {
        return this.idGspLotEquipment;
    }
    
    public void setIdGspLotEquipment(Long idGspLotEquipment) {
        this.idGspLotEquipment = idGspLotEquipment;
    }
    public Long getIdGspDdafLotEquipment() {
        return this.idGspDdafLotEquipment;
    }
    
    public void setIdGspDdafLotEquipment(Long idGspDdafLotEquipment) {
        this.idGspDdafLotEquipment = idGspDdafLotEquipment;
    }
    public Set<VpEquipmentValue> getVpEquipmentValues() {
        return this.vpEquipmentValues;
    }
    
    public void setVpEquipmentValues(Set<VpEquipmentValue> vpEquipmentValues) {
        this.vpEquipmentValues = vpEquipmentValues;
    }
    public Set<DcEquipment> getDcEquipments() {
        return this.dcEquipments;
    }
    
    public void setDcEquipments(Set<DcEquipment> dcEquipments) {
        this.dcEquipments = dcEquipments;
    }
    public Set<IpEquipmentValue> getIpEquipmentValues() {
        return this.ipEquipmentValues;
    }
    
    public void setIpEquipmentValues(Set<IpEquipmentValue> ipEquipmentValues) {
        this.ipEquipmentValues = ipEquipmentValues;
    }




}
