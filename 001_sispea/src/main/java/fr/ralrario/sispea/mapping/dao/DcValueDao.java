package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.DcValue;
import fr.ralrario.sispea.mapping.DcValueId;

/**
 * Home object for domain model DcValue.
 * 
 * 
 */
public class DcValueDao extends SispeaDaoSupport<DcValue, DcValueId> {

   /**
    * Passes the entity class to the base DAO, keyed by DcValueId.
    */
   public DcValueDao() {
      super(DcValue.class);
   }

}
