package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Chart;

/**
 * Home object for domain model class Chart.
 * 
 * 
 * 
 */
public class ChartDao extends SispeaDaoSupport<Chart, Byte> {

   /**
    * Passes the entity class to the base DAO, with Byte keys.
    */
   public ChartDao() {
      super(Chart.class);
   }
	
}
