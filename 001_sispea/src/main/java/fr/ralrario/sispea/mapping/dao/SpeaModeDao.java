package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.SpeaMode;
import fr.ralrario.sispea.mapping.SpeaModeId;

/**
 * Home object for domain model class SpeaMode.
 */
public class SpeaModeDao extends SispeaDaoSupport<SpeaMode, SpeaModeId> {

    public SpeaModeDao() {
        super(SpeaMode.class);
    }
}
