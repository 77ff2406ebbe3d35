package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.TypeTerritory;

/**
 * Home object for domain model class TypeTerritory.
 */
public class TypeTerritoryDao extends SispeaDaoSupport<TypeTerritory, Byte> {

    public TypeTerritoryDao() {
        super(TypeTerritory.class);
    }
}
