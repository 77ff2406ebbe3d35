package fr.ralrario.sispea.service.builder;

import fr.ralrario.sispea.mapping.SpeaEquipmentId;

/**
 * Contains an id of a SPEA and the relationtype type of this SPEA.
 */
public class EquipmentDto{
	
	/**
	 * Relationship.
	 */
	private SpeaEquipmentId speaEquipmentId_ = null;
	
	/**
	 * Constructor with SPEA equipment ID.
	 * @param pSpeaEquipmentId Relationship
	 */
	public EquipmentDto(SpeaEquipmentId pSpeaEquipmentId) {
		// The id is stored as given; null is accepted and returned unchanged by the getter.
		speaEquipmentId_ = pSpeaEquipmentId;
	}
	
	/**
	 * Getter.
	 * @return Relationship.
	 */
	public SpeaEquipmentId getSpeaEquipmentId() {
		return speaEquipmentId_;
	}
}
