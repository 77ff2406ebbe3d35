/*
 * Queries SPEA memberships by organism and exercise, and by SPEA across every exercise.
 * findByOrgId and countByOrgId share buildOrgIdQuery, so a page and its total always use the same
 * filter and differ only in the select part and ordering. For a municipality collectivity, the
 * filter goes through MembCollect to the collectivity's member organisms.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.MembSpea;
import fr.ralrario.sispea.mapping.MembSpeaId;

import java.util.List;

import org.hibernate.Query;

/**
 * Home object for domain model class MembSpea.
 */
@SuppressWarnings("unchecked")
public class MembSpeaDao extends SispeaDaoSupport<MembSpea, MembSpeaId> {

    public MembSpeaDao() {
        super(MembSpea.class);
    }

    /**
     * Memberships of the organism in SPEAs for the exercise, paged. For a municipality
     * collectivity, the memberships of its member municipalities in that exercise.
     */
    public List<MembSpea> findByOrgId(final Integer pOrgId, final Integer pExerciseId, final Boolean pIsMunicipality,
            final int pFirstIndex, final int pResultSize) {
        // Ordering by SPEA id gives a stable order from one page to the next.
        final Query lQry = buildOrgIdQuery("select m", pOrgId, pExerciseId, pIsMunicipality, " order by m.id.speIdOrganism");
        // Zero or negative values leave that bound unset: findByOrgId(id, ex, false, 0, 0) returns
        // every matching row.
        if (pFirstIndex > 0) {
            lQry.setFirstResult(pFirstIndex);
        }
        if (pResultSize > 0) {
            lQry.setMaxResults(pResultSize);
        }
        return lQry.list();
    }

    public int countByOrgId(final Integer pOrgId, final Integer pExerciseId, final Boolean pIsMunicipality) {
        return toInt(buildOrgIdQuery("select count(*)", pOrgId, pExerciseId, pIsMunicipality, "").uniqueResult());
    }

    protected Query buildOrgIdQuery(final String pSelect, final Integer pOrgId, final Integer pExerciseId,
            final Boolean pIsMunicipality, final String pOrderBy) {
        String lHql = pSelect + " from MembSpea m where m.id.idExercise = :exerciseId and m.id.idOrganism ";
        // A null flag counts as false, so the organism itself is matched directly.
        if (Boolean.TRUE.equals(pIsMunicipality)) {
            // The subquery reuses :exerciseId, so the collectivity membership and the SPEA
            // membership must both belong to the same exercise.
            lHql += "in (select mc.id.idOrganism from MembCollect mc "
                    + "where mc.id.colIdOrganism = :orgId and mc.id.idExercise = :exerciseId)";
        } else {
            lHql += "= :orgId";
        }
        return getCurrentSession().createQuery(lHql + pOrderBy)
                .setInteger("orgId", pOrgId)
                .setShort("exerciseId", pExerciseId.shortValue());
    }

    /**
     * Memberships of every exercise in the SPEA.
     */
    public List<MembSpea> searchMembSpeas(final Integer pSpeaId) {
        // Unboxing makes a null id throw NullPointerException before any query runs.
        return findAllByProperty("id.speIdOrganism", pSpeaId.intValue());
    }
}
