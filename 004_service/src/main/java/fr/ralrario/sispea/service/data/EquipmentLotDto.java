/*
 * Ties a data lot to an optional equipment and orders such lots by the equipment's name.
 */
package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.service.referential.EquipmentDto;

/**
 * A data lot attached to an equipment.
 * 
 */
public class EquipmentLotDto extends DataLotDto implements Comparable<EquipmentLotDto> {
    private static final long serialVersionUID = -7986539386496944129L;

    private EquipmentDto equipment_ = null;

    /**
     * Default constructor
     */
    public EquipmentLotDto() {
        super();
    }

    /**
     * Constructor with the equipment of the lot.
     * 
     * @param pEquipment
     */
    public EquipmentLotDto(EquipmentDto pEquipment) {
        this();
        equipment_ = pEquipment;
    }


    @Override
    public int compareTo(EquipmentLotDto pOTher) {
        int lRes;
        // A null argument sorts after this lot.
        if (pOTher == null){
            lRes = -1;
        } else {
            String lThisEquipmentName = null;
            if (getEquipment() != null){
                lThisEquipmentName = getEquipment().getName();
            }
            String lOtherEquipmentName = null;
            if (pOTher.getEquipment() != null){
                lOtherEquipmentName = pOTher.getEquipment().getName();
            }
            // A lot whose equipment or equipment name is missing goes after a named one: a named
            // lot against an unnamed other gives -1, and an unnamed lot against a named other
            // gives 1.
            if (lOtherEquipmentName == null){
                lRes = -1;
            } else if (lThisEquipmentName == null){
                lRes = 1;
            } else {
                // Negating the reversed comparison keeps ascending name order: for "Alpha" against
                // "Beta", "Beta".compareTo("Alpha") is positive, so the result is negative and
                // Alpha comes first.
                lRes = -1 * lOtherEquipmentName.compareTo(lThisEquipmentName);
            }
        }
        return lRes;
    }

    /**
     * 
     * @return the {@link EquipmentDto}
     */
    public EquipmentDto getEquipment() {
        return equipment_;
    }

    public void setEquipment(EquipmentDto pEquipment) {
        equipment_ = pEquipment;
    }
}
