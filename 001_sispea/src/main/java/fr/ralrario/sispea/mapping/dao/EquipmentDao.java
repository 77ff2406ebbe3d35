/*
 * Data access for Equipment. It finds equipment by its pair of GSP ids, by SANDRE or SISEAU code
 * through one shared query builder, and lists equipment not linked to any SPEA equipment row.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Equipment;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class TEquipment.
 * 
 * 
 * 
 */
public class EquipmentDao extends SispeaDaoSupport<Equipment, Integer> {

   public EquipmentDao() {
      super(Equipment.class);
   }
   
	/**
	 * Both the DDAF GSP id and the equipment GSP id must match; uniqueResult throws if more than
	 * one row does.
	 */
	public Equipment findByGspId(Long pDdtGspId, Long pGspId) {

		Equipment instance = (Equipment)getCurrentSession()
				.createCriteria(Equipment.class)
				.add(Restrictions.eq("idGspDdafEquipment", pDdtGspId))
				.add(Restrictions.eq("idGspEquipment", pGspId))
				.uniqueResult();
		return instance;
	}
   
   public Equipment findBySandre(final String pSandre) throws SispeaException {
     return findByCode(pSandre, true);
   }
   
   public Equipment findBySiseau(final String pSiseau) throws SispeaException {
     return findByCode(pSiseau, false);
   }
   
   /**
    * The flag picks which code column the HQL filters on. The full list is fetched instead of a
    * unique result so duplicates can be reported with a message key and the code: two equipments
    * sharing SANDRE code "X" throw the "toomany.sandre" key with "X", one returns it, none returns
    * null.
    */
   protected Equipment findByCode(final String pCode, final boolean pSandre) throws SispeaException {
   
     Equipment lEquipment = null;
   
     String lHql = "select e from Equipment e ";
     if (pSandre) {
       lHql += " where e.codeSandre = :code";
     } else {
       lHql += " where e.codeSiseau = :code";
     }
     final Query lQry = getCurrentSession().createQuery(lHql);
     lQry.setString("code", pCode);
     final List<Equipment> lEquipments = (List<Equipment>)lQry.list();
     if (lEquipments != null && lEquipments.size() > 0) {
       if (lEquipments.size() > 1) {
         if (pSandre) {
           throw new SispeaException("fr.ralrario.sispea.service.exchange.cannot.find.equipment.toomany.sandre", pCode, null);
         }
           throw new SispeaException("fr.ralrario.sispea.service.exchange.cannot.find.equipment.toomany.siseau", pCode, null);
       }
       lEquipment = lEquipments.get(0);
     }
   
     return lEquipment;
   }


	/**
	 * The left join keeps equipment with no SPEA equipment row, and the "se.equipment is null"
	 * filter drops those that have one.
	 */
	public List<Equipment> lonlyEquipments(short pExerciseId) {

		List<Equipment> lRes = new ArrayList<Equipment>();
		final String lHql = "from Equipment e left join e.speaEquipments as se " + "where se.equipment is null";
		// Because the HQL has a join and no select clause, each row is an Object[] whose first
		// element is the Equipment.
		List<Object[]> lEquipments = getCurrentSession().createQuery(lHql).list();
		for (Object[] lEquipmentArray : lEquipments) {
			Equipment lEquipment = (Equipment) lEquipmentArray[0];
			// A second guard: an equipment whose loaded speaEquipments collection is not empty is
			// skipped even if the query returned it.
			if (lEquipment.getSpeaEquipments() != null && lEquipment.getSpeaEquipments().size() != 0) {
				continue;
			}
			lRes.add(lEquipment);
		}
		return lRes;
	}

}
