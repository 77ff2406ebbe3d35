/*
 * Looks up a Collectivity from its GSP identifiers. It does not query collectivities itself: it
 * asks the injected OrganismDao for the organism and then follows that organism's collectivity
 * link.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Collectivity;
import fr.ralrario.sispea.mapping.Organism;
import fr.ralrario.sispea.mapping.TypeOrganism;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Home object for domain model class TCollectivity.
 * 
 * 
 * 
 */
public class CollectivityDao extends SispeaDaoSupport<Collectivity, Integer> {

   public CollectivityDao() {
      super(Collectivity.class);
   }
   
	/**
	 * Injected by Spring; findByGspId cannot work until this is set.
	 */
	@Autowired
	protected OrganismDao organismDao;
   
   @Autowired
   protected TypeOrganismDao organismTypeDao;
	
	/**
	 * Returns null in two cases: no organism matches the two GSP ids and the type, or the matching
	 * organism has no collectivity attached.
	 */
	public Collectivity findByGspId(final Long pDdtGspId, final Long pGspId, final TypeOrganism pCollectivityType) throws SispeaException {
		
		Collectivity tCollectivity = null;
		Organism tOrganism = organismDao.findByGspId(pDdtGspId, pGspId, pCollectivityType);
		if(tOrganism != null) { 
		   tCollectivity = tOrganism.getCollectivity();
		}

		return tCollectivity;
	}
}
