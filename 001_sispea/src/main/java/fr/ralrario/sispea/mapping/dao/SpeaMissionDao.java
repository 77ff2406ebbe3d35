package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.SpeaMission;
import fr.ralrario.sispea.mapping.SpeaMissionId;

/**
 * Home object for domain model class SpeaMission.
 */
public class SpeaMissionDao extends SispeaDaoSupport<SpeaMission, SpeaMissionId> {

    public SpeaMissionDao() {
        super(SpeaMission.class);
    }
}
