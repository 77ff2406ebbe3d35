/*
 * Data access for Export, with a query for exports due for generation at a given moment.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Export;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class Export
 * 
 * 
 * 
 */
@SuppressWarnings("unchecked")
public class ExportDao extends SispeaDaoSupport<Export, Short> {

   public ExportDao() {
      super(Export.class);
   }
   
   /**
    * The "le" restriction is inclusive: an export whose nextGeneration equals pDate is returned
    * along with all earlier ones.
    */
   public List<Export> findByNextGeneration(Date pDate){
		final List<Export> exports = getCurrentSession().createCriteria(Export.class)
				.add(Restrictions.le("nextGeneration", pDate))
				.list();
		return exports;
	}
   
}
