/*
 * Data access for Department, keyed by an Integer id, with a lookup by department code and a
 * lookup of the department that an organism belongs to.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Department;
import fr.ralrario.sispea.mapping.referential.OrganismType;

import org.hibernate.Query;

/**
 * Home object for domain model class TDepartment.
 * 
 * 
 * 
 */
public class DepartmentDao extends SispeaDaoSupport<Department, Integer> {

     public DepartmentDao() {
         super(Department.class);
     }

     public Department findByCode(final String pCode) throws SispeaException {
          final Department instance = findUniqueByProperty("codeDepartment", pCode);
          return instance;
     }

     /**
      * Only the municipality type is handled, reaching the department through the municipality's
      * department link; any other type id, null included, throws SispeaException. A municipality
      * id with no match returns null.
      */
     public Department findByOrganismId(Integer pOrganismId, Integer pOrganismTypeId) throws SispeaException {

       if (Integer.valueOf(OrganismType.Municipality.getDbId()).equals(pOrganismTypeId)) {
         final String lHql = "select d from Municipality m inner join m.department d where m.idOrganism = :idOrgansim";

         final Query lQry = getCurrentSession().createQuery(lHql);
         lQry.setInteger("idOrgansim", pOrganismId);
         final Object lQryRes = lQry.uniqueResult();
          return (Department) lQryRes;
       }
       throw new SispeaException("unsupported organism type");
     }
	
}
