package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Agency;

/**
 * Home object for domain model class Agency.
 * 
 * 
 * 
 */
public class AgencyDao extends SispeaDaoSupport<Agency, Integer> {

   /**
    * Passes the entity class to the base DAO, with Integer keys.
    */
   public AgencyDao() {
      super(Agency.class);
   }
	
}
