package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Slice;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class Slice.
 */
@SuppressWarnings("unchecked")
public class SliceDao extends SispeaDaoSupport<Slice, Short> {

    public SliceDao() {
        super(Slice.class);
    }

    /**
     * Slices of the competence; a null population slice means every slice of the competence.
     */
    public List<Slice> find(final byte pCompetenceId, final Integer pPopulationSlice) {
        final Criteria lCriteria = getCurrentSession().createCriteria(Slice.class)
                .add(Restrictions.eq("competence.idCompetence", pCompetenceId));
        if (pPopulationSlice != null) {
            lCriteria.add(Restrictions.eq("populationSlice", pPopulationSlice.byteValue()));
        }
        return lCriteria.list();
    }
}
