package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Unit;

/**
 * Home object for domain model class Unit.
 */
public class UnitDao extends SispeaDaoSupport<Unit, Integer> {

    public UnitDao() {
        super(Unit.class);
    }
}
