/*
 * Finds a PV by its GSP id or by its code.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Vp;

/**
 * Home object for domain model class Vp.
 */
public class VpDao extends SispeaDaoSupport<Vp, Short> {

    public VpDao() {
        super(Vp.class);
    }

    /**
     * Both lookups use uniqueResult: null for no match, an exception for several.
     */
    public Vp findByGspId(final Long pGspId) {
        return findUniqueByProperty("idGspVp", pGspId);
    }

    public Vp findByCode(final String pCode) {
        return findUniqueByProperty("codeVp", pCode);
    }
}
