/*
 * Data access for Competence keyed by a Byte id, with a lookup by GSP id that fails loudly instead
 * of returning null.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Competence;

/**
 * Home object for domain model class TCompetence.
 * 
 * 
 * 
 */
public class CompetenceDao extends SispeaDaoSupport<Competence, Byte> {

    public CompetenceDao() {super(Competence.class);}

	/**
	 * Callers never get null back: a missing idGspCompetence match becomes a SispeaException
	 * carrying the requested id.
	 */
	public Competence findByGspId(Long pGspId) throws SispeaException {
		Competence instance = findUniqueByProperty("idGspCompetence", pGspId);
		if(instance == null) {
			throw new SispeaException("no competence found with gsp id "+pGspId);
		}

		return instance;
	}
}
