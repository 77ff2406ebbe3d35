package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Mandate;
import fr.ralrario.sispea.mapping.MandateId;

import java.util.List;

import org.hibernate.Query;

/**
 * Home object for domain model class Mandate.
 */
@SuppressWarnings("unchecked")
public class MandateDao extends SispeaDaoSupport<Mandate, MandateId> {

    /** Mandate m with its mandated person, its mandator and its SPEA s. */
    private static final String FROM_MANDATES =
            " from Mandate m join m.personByIdUser mandated join m.personByPerIdUser mandator join m.spea s";

    public MandateDao() {
        super(Mandate.class);
    }

    /**
     * Mandates matching the non-null criteria, each row holding the mandate, the mandated person,
     * the mandator and the territory of the SPEA. The sort criterion is an HQL order by list on
     * the aliases m (mandate), mandated, mandator (persons), s (SPEA) and t (its territory). With
     * pCheckMandatable, only mandates whose mandated person is still mandatable.
     */
    public List<Object[]> findByParams(final String pMandatedLogin, final Integer pSpeaId, final String pMandatorLogin,
            final boolean pCheckMandatable, final int pFirstIndex, final int pResultSize, final String pSortCriterion) {
        String lHql = "select m, mandated, mandator, t" + FROM_MANDATES + ", Territory t join t.organisms o "
                + "where o.idOrganism = s.idOrganism and t.typeTerritory.idTypeTerritory = :speaTerritoryType"
                + criteria(pMandatedLogin, pSpeaId, pMandatorLogin);
        if (pCheckMandatable) {
            lHql += " and mandated.mandatable <> 0";
        }
        if (pSortCriterion != null) {
            lHql += " order by " + pSortCriterion;
        }
        final Query lQry = bind(getCurrentSession().createQuery(lHql), pMandatedLogin, pSpeaId, pMandatorLogin)
                .setByte("speaTerritoryType", (byte) TerritoryDao.TYPE_SPEA);
        if (pFirstIndex > 0) {
            lQry.setFirstResult(pFirstIndex);
        }
        if (pResultSize > 0) {
            lQry.setMaxResults(pResultSize);
        }
        return lQry.list();
    }

    /**
     * Number of mandates matching the non-null criteria.
     */
    public int countByParams(final String pMandatedLogin, final Integer pSpeaId, final String pMandatorLogin) {
        final String lHql = "select count(*)" + FROM_MANDATES + " where 1 = 1" + criteria(pMandatedLogin, pSpeaId, pMandatorLogin);
        return toInt(bind(getCurrentSession().createQuery(lHql), pMandatedLogin, pSpeaId, pMandatorLogin).uniqueResult());
    }

    protected String criteria(final String pMandatedLogin, final Integer pSpeaId, final String pMandatorLogin) {
        return (pMandatedLogin == null ? "" : " and mandated.loginPerson = :mandatedLogin")
                + (pSpeaId == null ? "" : " and s.idOrganism = :speaId")
                + (pMandatorLogin == null ? "" : " and mandator.loginPerson = :mandatorLogin");
    }

    protected Query bind(final Query pQuery, final String pMandatedLogin, final Integer pSpeaId, final String pMandatorLogin) {
        if (pMandatedLogin != null) {
            pQuery.setString("mandatedLogin", pMandatedLogin);
        }
        if (pSpeaId != null) {
            pQuery.setInteger("speaId", pSpeaId);
        }
        if (pMandatorLogin != null) {
            pQuery.setString("mandatorLogin", pMandatorLogin);
        }
        return pQuery;
    }

    /**
     * Number of mandates of the user, as mandated, on the SPEAs of the collectivity of the
     * territory in the exercise.
     */
    public int countMandatesWhereMandatedOnCollectivity(final Integer pUserId, final Integer pCollectivityTerritoryId,
            final Integer pExerciseId) {
        return toInt(getCurrentSession().createQuery(
                "select count(*) from Mandate m, CollectSpea cs, Territory t join t.organisms o "
                + "where m.id.idUser = :userId and cs.id.idOrganism = m.id.idOrganism and cs.id.colIdOrganism = o.idOrganism "
                + "and cs.id.idExercise = :exerciseId and t.idTerritory = :territoryId")
                .setInteger("userId", pUserId)
                .setShort("exerciseId", pExerciseId.shortValue())
                .setInteger("territoryId", pCollectivityTerritoryId)
                .uniqueResult());
    }
}
