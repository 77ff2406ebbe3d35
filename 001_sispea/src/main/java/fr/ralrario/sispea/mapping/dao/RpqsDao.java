package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Rpqs;

/**
 * Home object for domain model class Rpqs.
 */
public class RpqsDao extends SispeaDaoSupport<Rpqs, Integer> {

    public RpqsDao() {
        super(Rpqs.class);
    }
}
