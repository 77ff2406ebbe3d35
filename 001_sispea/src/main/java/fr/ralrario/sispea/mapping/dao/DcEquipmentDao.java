/*
 * Data access for DcEquipment, whose key is the composite DcEquipmentId; all behaviour comes from
 * the parent.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.DcEquipment;
import fr.ralrario.sispea.mapping.DcEquipmentId;

/**
 * Home object for domain model DcEquipment.
 * 
 * 
 */
public class DcEquipmentDao extends SispeaDaoSupport<DcEquipment, DcEquipmentId> {

   public DcEquipmentDao() {
      super(DcEquipment.class);
   }

}
