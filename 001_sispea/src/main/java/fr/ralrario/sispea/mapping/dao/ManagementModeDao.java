package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.ManagementMode;

/**
 * Home object for domain model class ManagementMode.
 */
public class ManagementModeDao extends SispeaDaoSupport<ManagementMode, Integer> {

    public ManagementModeDao() {
        super(ManagementMode.class);
    }
}
