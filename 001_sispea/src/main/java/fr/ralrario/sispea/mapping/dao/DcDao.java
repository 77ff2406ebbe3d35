/*
 * Data access for Dc, keyed by a Short id, with unique lookups by GSP id and by code.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Dc;

/**
 * Home object for domain model class TDc.
 * 
 * 
 * 
 */
public class DcDao extends SispeaDaoSupport<Dc, Short> {

   public DcDao() {
      super(Dc.class);
   }
   
	/**
	 * Matches the idGspDc property.
	 */
	public Dc findByGspId(final Long pGspId) {
      final Dc cd = findUniqueByProperty("idGspDc", pGspId);
		return cd;
	}

	/**
	 * Matches the codeDc property.
	 */
	public Dc findByCode(final String pCode) {
		return findUniqueByProperty("codeDc", pCode);
	}
}
