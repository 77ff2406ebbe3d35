package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Mission;

/**
 * Home object for domain model class Mission.
 */
public class MissionDao extends SispeaDaoSupport<Mission, Byte> {

    public MissionDao() {
        super(Mission.class);
    }
}
