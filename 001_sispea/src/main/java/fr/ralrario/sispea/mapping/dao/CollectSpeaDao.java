/*
 * Data access for CollectSpea rows, whose composite key holds an exercise id and an organism id.
 * It adds a reattaching update and a lookup of the single collect row for one organism in one
 * exercise, both on the current Hibernate session.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.CollectSpea;
import fr.ralrario.sispea.mapping.CollectSpeaId;

import org.hibernate.Query;

/**
 *
 * Home object for domain model class CollectSpea.
 * 
 * 
 * 
 */
public class CollectSpeaDao extends SispeaDaoSupport<CollectSpea, CollectSpeaId> {

   public CollectSpeaDao() {
      super(CollectSpea.class);
   }
   
   /**
    * Passes the instance to Session.update, which attaches it to the current session so its state
    * is written when that session flushes.
    */
   public void update(CollectSpea transientInstance) {
      getCurrentSession().update(transientInstance);
}

/**
 * The pSpeaId argument is matched against the idOrganism part of the composite key; this returns
 * null when no row matches.
 */
public CollectSpea findBySpeaAndExercise(int pSpeaId, short pExerciseId){
   	final String lHql = "from CollectSpea as cs where cs.id.idExercise = :IdExercise and cs.id.idOrganism = :IdSpea";

		final Query lQry = getCurrentSession().createQuery(lHql);
		lQry.setParameter("IdExercise", pExerciseId);
		lQry.setParameter("IdSpea", pSpeaId);
		
	final	CollectSpea instance = (CollectSpea) lQry.uniqueResult();
	return instance;
   }
   
}
