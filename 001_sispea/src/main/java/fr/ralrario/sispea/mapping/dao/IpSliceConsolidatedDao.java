package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.IpSliceConsolidated;
import fr.ralrario.sispea.mapping.IpSliceConsolidatedId;

import java.util.List;

import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class IpSliceConsolidated.
 */
@SuppressWarnings("unchecked")
public class IpSliceConsolidatedDao extends SispeaDaoSupport<IpSliceConsolidated, IpSliceConsolidatedId> {

    public IpSliceConsolidatedDao() {
        super(IpSliceConsolidated.class);
    }

    /**
     * Consolidated values of one indicator on the slice for the exercise, null if none.
     */
    public IpSliceConsolidated find(final Short pSliceId, final Integer pIndicatorId, final Integer pExerciseId) {
        return findById(new IpSliceConsolidatedId(pExerciseId.shortValue(), pIndicatorId.shortValue(), pSliceId));
    }

    /**
     * Consolidated values of every indicator on the slice for the exercise.
     */
    public List<IpSliceConsolidated> find(final Short pSliceId, final Integer pExerciseId) {
        return getCurrentSession().createCriteria(IpSliceConsolidated.class)
                .add(Restrictions.eq("id.idSlice", pSliceId))
                .add(Restrictions.eq("id.idExercise", pExerciseId.shortValue()))
                .list();
    }
}
