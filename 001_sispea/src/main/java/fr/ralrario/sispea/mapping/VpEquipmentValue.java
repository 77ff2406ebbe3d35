/*
 * Holds a Double value and a comment for one pairing of a Vp and a LotEquipment, keyed by a
 * VpEquipmentValueId built from the two ids. The setters change only this object. addLotEquipment
 * also registers this value in the lot's own collection, and addVp only sets the field.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * VpEquipmentValue table
 *
 */
public class VpEquipmentValue implements Serializable {
 
    private static final long serialVersionUID = 7148828713523729510L;
    /**
     * The key's idVp and idLotEquipment are not synced with the vp and lotEquipment references by
     * any method here.
     */
    private VpEquipmentValueId id;
    private Vp vp;
    private LotEquipment lotEquipment;
    /**
     * Boxed Double, so a value built with the three-argument constructor stays null rather than
     * 0.0.
     */
    private Double vpEquipmentValue;
    private String commentVpEquipment;

    public VpEquipmentValue() {
    }

    public VpEquipmentValue(VpEquipmentValueId id, Vp vp,
                            LotEquipment lotEquipment) 
    {
        this.id = id;
        this.vp = vp;
        this.lotEquipment = lotEquipment;
    }


    public VpEquipmentValue(VpEquipmentValueId id, Vp vp,
            LotEquipment lotEquipment, Double vpEquipmentValue,
            String commentVpEquipment) {
        this.id = id;
        this.vp = vp;
        this.lotEquipment = lotEquipment;
        this.vpEquipmentValue = vpEquipmentValue;
        this.commentVpEquipment = commentVpEquipment;
    }

    public VpEquipmentValueId getId() {
        return this.id;
    }

    public void setId(VpEquipmentValueId id) {
        this.id = id;
    }

    public Vp getVp() {
        return this.vp;
    }

    public void setVp(Vp vp) {
        this.vp = vp;
    }
    
    /**
     * Does the same as setVp, assigning the field only. The Vp class has no collection of these
     * values to update.
     */
    public void addVp(Vp vp) {
        this.vp = vp;
    }

    public LotEquipment getLotEquipment() {
        return this.lotEquipment;
    }

    public void setLotEquipment(LotEquipment lotEquipment) {
        this.lotEquipment = lotEquipment;
    }
    /**
     * Add the lotEquipment to this VpEquipment and add this VpEquipment
     * to the lotEquipment
     * @param lotEquipment 
     */
    public void addLotEquipment(LotEquipment lotEquipment) {
        // Assigns the field first and then adds this object to the lot's collection, so both sides
        // point at each other after one call. The lot must not be null.
        this.lotEquipment = lotEquipment;
        
        lotEquipment.getVpEquipmentValues().add(this);
    }

    public Double getVpEquipmentValue() {
        return vpEquipmentValue;
    }

    public void setVpEquipmentValue(Double vpEquipmentValue) {
        this.vpEquipmentValue = vpEquipmentValue;
    }

    public String getCommentVpEquipment() {
        return commentVpEquipment;
    }

    public void setCommentVpEquipment(String commentVpEquipment) {
        this.commentVpEquipment = commentVpEquipment;
    }
    
    
}
