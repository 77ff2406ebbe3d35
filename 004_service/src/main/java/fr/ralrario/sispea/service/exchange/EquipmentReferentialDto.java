package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.referential.EquipmentDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Classe contenant les equipements
 */
public class EquipmentReferentialDto implements Serializable {

	//Containt definition
	private static final long serialVersionUID = 8248910474555984853L;

	protected Collection<EquipmentDto> equipments_=null;	

	
	public EquipmentReferentialDto(){
		// Starts with an empty list, so addEquipment works without calling setEquipments.
		equipments_ = new ArrayList<>();
	}
	

	/**
	 * @param equipment the equipment to add
	 */
	public void addEquipment(EquipmentDto equipment) {
		equipments_.add(equipment);
	}
	
	/**
	 * @return the equipments
	 */
	public Collection<EquipmentDto> getEquipments() {
		// Returns the live collection, so changes made by callers show up here.
		return equipments_;
	}
	/**
	 * @param pEquipments the equipments to set
	 */
	public void setEquipments(Collection<EquipmentDto> pEquipments) {
		// Replaces the list. After a null argument, addEquipment throws a NullPointerException.
		equipments_=pEquipments;
	}
	
	

}
