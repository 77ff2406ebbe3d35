package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.LotEquipment;

/**
 * Home object for domain model class LotEquipment.
 */
public class LotEquipmentDao extends SispeaDaoSupport<LotEquipment, Integer> {

    public LotEquipmentDao() {
        super(LotEquipment.class);
    }
}
