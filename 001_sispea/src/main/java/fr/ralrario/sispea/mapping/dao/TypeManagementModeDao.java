package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.TypeManagementMode;

/**
 * Home object for domain model class TypeManagementMode.
 */
public class TypeManagementModeDao extends SispeaDaoSupport<TypeManagementMode, Byte> {

    public TypeManagementModeDao() {
        super(TypeManagementMode.class);
    }
}
