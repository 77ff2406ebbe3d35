package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.DataList;

/**
 * Home object for domain model class TDataList.
 * 
 * 
 * 
 */
public class DataListDao extends SispeaDaoSupport<DataList, Integer> {

   /**
    * Passes the entity class to the base DAO, with Integer keys.
    */
   public DataListDao() {
      super(DataList.class);
   }
	
}
