/*
 * Finds the DdeaDdaf entity tied to an organism by several routes: GSP identifiers through
 * OrganismDao, a SPEA's collect row for an exercise, a territory, or an organism id whose type
 * picks the query. The two-argument GSP lookup resolves a TypeOrganism through TypeOrganismDao
 * before calling the three-argument one, so both injected DAOs must be set first.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.CollectSpea;
import fr.ralrario.sispea.mapping.DdeaDdaf;
import fr.ralrario.sispea.mapping.Organism;
import fr.ralrario.sispea.mapping.TypeOrganism;
import fr.ralrario.sispea.mapping.referential.OrganismType;

import org.hibernate.Query;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Home object for domain model class TDdeaDdaf.
 * 
 * 
 * 
 */
public class DdeaDdafDao extends SispeaDaoSupport<DdeaDdaf, Integer> {

   public DdeaDdafDao() {
      super(DdeaDdaf.class);
   }
   
	@Autowired
	protected OrganismDao organismDao;
	
   @Autowired
   protected TypeOrganismDao organismTypeDao;
   
	/**
	 * Returns null when no organism matches, but throws a SispeaException when an organism matches
	 * and has no DdeaDdaf attached.
	 */
	public DdeaDdaf findByGspId(Long pDdtGspId, Long pGspId, TypeOrganism pDdafType) throws SispeaException {
		DdeaDdaf tDdaf = null;
		Organism tOrganism = organismDao.findByGspId(pDdtGspId, pGspId, pDdafType);
		if(tOrganism!=null) {
			tDdaf = tOrganism.getDdeaDdaf();
			if(tDdaf==null) {
				throw new SispeaException("The organism idGspDdafOrganism="+pDdtGspId+", idGsp="+pGspId+" is not a DDAF");
			}
		}
		
		return tDdaf; 
	}

	
   /**
    * Loads the TypeOrganism whose id is the database id of OrganismType.DDT, then applies the
    * three-argument lookup with it.
    */
   public DdeaDdaf findByGspId(final Long pDdtGspId, final Long pGspId) throws SispeaException {
      // organism type 10 is the DDAF type
      TypeOrganism ddafType = organismTypeDao.findById(OrganismType.DDT.getDbId());
      return findByGspId(pDdtGspId, pGspId, ddafType);
   }
   
   /**
    * Goes through the CollectSpea of the given SPEA and exercise; the result is null when there is
    * no such collect row or when it has no collectivity, otherwise the collectivity's DdeaDdaf,
    * which may itself be null.
    */
   public DdeaDdaf findBySpeaId(Integer pSpeaId, Integer pExerciseId) {
      final String lHql = "from CollectSpea as cs where cs.spea.idOrganism = :speaId and cs.exercise = :exerciseId";

      final Query lQry = getCurrentSession().createQuery(lHql);
      lQry.setInteger("speaId", pSpeaId);
      lQry.setInteger("exerciseId", pExerciseId);
      final CollectSpea lCollectSpea = (CollectSpea)lQry.uniqueResult();

      DdeaDdaf lRes = null;
      if (lCollectSpea != null && lCollectSpea.getCollectivity() != null) {
         lRes = lCollectSpea.getCollectivity().getDdeaDdaf();
      }

      return lRes;
   }
   
   /**
    * Follows DdeaDdaf to its organism and that organism's territories; uniqueResult throws if
    * several DdeaDdaf rows share the territory.
    */
   public DdeaDdaf findByTerritoryId(final Integer pTerritoryId) {
      final String lHql = "select d from DdeaDdaf d inner join d.organism o "
                  + "inner join o.territories t where t.idTerritory = :territoryId";
      final Query lQry = getCurrentSession().createQuery(lHql);
      lQry.setInteger("territoryId", pTerritoryId);
      final Object lQryRes = lQry.uniqueResult();
      final DdeaDdaf lRes = (DdeaDdaf) lQryRes;

      return lRes;   
   }

   /**
    * The organism type chooses the path: for a municipality the DdeaDdaf comes from its
    * department, for a collectivity straight from the collectivity; any other type id, null
    * included, raises a SispeaException before a query is built.
    */
   public DdeaDdaf findByOrganismId(Integer pOrganismId, Integer pOrganismTypeId) throws SispeaException {
     String lHql;
     if (Integer.valueOf(OrganismType.Municipality.getDbId()).equals(pOrganismTypeId)) {
       lHql = "select dd from Municipality m inner join m.department d inner join d.ddeaDdaf dd where m.idOrganism = :idOrgansim";
     } else if (Integer.valueOf(OrganismType.Collectivity.getDbId()).equals(pOrganismTypeId)) {
       lHql = "select c.ddeaDdaf from Collectivity c where c.idOrganism = :idOrgansim";
     } else {
       throw new SispeaException("unsupported organism type");
     }
     final Query lQry = getCurrentSession().createQuery(lHql);
     lQry.setInteger("idOrgansim", pOrganismId);
     final Object lQryRes = lQry.uniqueResult();
     return (DdeaDdaf) lQryRes;
   }
   
}
