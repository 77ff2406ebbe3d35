package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.SpeaEquipment;
import fr.ralrario.sispea.mapping.SpeaEquipmentId;

/**
 * Home object for domain model class SpeaEquipment.
 */
public class SpeaEquipmentDao extends SispeaDaoSupport<SpeaEquipment, SpeaEquipmentId> {

    public SpeaEquipmentDao() {
        super(SpeaEquipment.class);
    }
}
