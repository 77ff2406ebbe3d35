/*
 * Loads the verifications tied to one competence.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Verification;

import java.util.List;

/**
 * Home object for domain model class Verification.
 */
public class VerificationDao extends SispeaDaoSupport<Verification, Short> {

    public VerificationDao() {
        super(Verification.class);
    }

    public List<Verification> findAllByCompetence(final byte pCompetenceId) {
        // The byte id is boxed and compared to competence.idCompetence; no match gives an empty
        // list.
        return findAllByProperty("competence.idCompetence", pCompetenceId);
    }
}
