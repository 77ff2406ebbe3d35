package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.TypeOrganism;

/**
 * Home object for domain model class TypeOrganism.
 */
public class TypeOrganismDao extends SispeaDaoSupport<TypeOrganism, Byte> {

    public TypeOrganismDao() {
        super(TypeOrganism.class);
    }
}
