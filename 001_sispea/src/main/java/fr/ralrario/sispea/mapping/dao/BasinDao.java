package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Basin;

/**
 * Home object for domain model class Basin.
 * 
 * 
 * 
 */
public class BasinDao extends SispeaDaoSupport<Basin, Integer> {

   /**
    * Passes the entity class to the base DAO, with Integer keys.
    */
   public BasinDao() {
      super(Basin.class);
   }
	
}
