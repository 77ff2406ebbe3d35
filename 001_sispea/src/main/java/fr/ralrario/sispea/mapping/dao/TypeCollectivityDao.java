package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.TypeCollectivity;

/**
 * Home object for domain model class TypeCollectivity.
 */
public class TypeCollectivityDao extends SispeaDaoSupport<TypeCollectivity, Byte> {

    public TypeCollectivityDao() {
        super(TypeCollectivity.class);
    }
}
