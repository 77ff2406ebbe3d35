/*
 * Loads municipalities by id through the inherited support, and by INSEE code through its
 * unique-property lookup.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Municipality;

/**
 * Home object for domain model class Municipality.
 */
public class MunicipalityDao extends SispeaDaoSupport<Municipality, Integer> {

    public MunicipalityDao() {
        super(Municipality.class);
    }

    public Municipality findByInsee(final String pInseeCode) {
        return findUniqueByProperty("codeInsee", pInseeCode);
    }
}
