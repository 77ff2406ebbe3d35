/*
 * Reads the memberships of organisms in a collectivity for one exercise. It adds this lookup to
 * the generic operations inherited from SispeaDaoSupport.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Collectivity;
import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.MembCollect;
import fr.ralrario.sispea.mapping.MembCollectId;

import java.util.List;

import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class MembCollect.
 */
@SuppressWarnings("unchecked")
public class MembCollectDao extends SispeaDaoSupport<MembCollect, MembCollectId> {

    public MembCollectDao() {
        super(MembCollect.class);
    }

    /**
     * Members of the collectivity in the exercise.
     */
    public List<MembCollect> find(final Exercise pExercise, final Collectivity pCollectivity) {
        // Both restrictions match on associated entities, which Hibernate compares by their
        // identifiers. No match gives an empty list.
        return getCurrentSession().createCriteria(MembCollect.class)
                .add(Restrictions.eq("exercise", pExercise))
                .add(Restrictions.eq("collectivity", pCollectivity))
                .list();
    }
}
