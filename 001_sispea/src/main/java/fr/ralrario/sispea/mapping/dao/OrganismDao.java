package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Organism;
import fr.ralrario.sispea.mapping.TypeOrganism;

import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class Organism.
 */
public class OrganismDao extends SispeaDaoSupport<Organism, Integer> {

    public OrganismDao() {
        super(Organism.class);
    }

    /**
     * Organisme d'un type donne, connu par son identifiant GSP dans la DDT identifiee par pDdtGspId.
     */
    public Organism findByGspId(Long pDdtGspId, Long pGspId, TypeOrganism pType) {
        return (Organism) getCurrentSession().createCriteria(Organism.class)
                .add(pDdtGspId == null ? Restrictions.isNull("idGspDdafOrganism") : Restrictions.eq("idGspDdafOrganism", pDdtGspId))
                .add(Restrictions.eq("idGsp", pGspId))
                .add(Restrictions.eq("typeOrganism", pType))
                .uniqueResult();
    }
}
