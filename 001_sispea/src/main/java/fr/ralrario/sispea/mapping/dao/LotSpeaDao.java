package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.DataDetail;
import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.LotSpea;
import fr.ralrario.sispea.mapping.Spea;
import fr.ralrario.sispea.mapping.referential.AdminPublicationType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.IntegerType;

/**
 * Home object for domain model class LotSpea.
 */
@SuppressWarnings("unchecked")
public class LotSpeaDao extends SispeaDaoSupport<LotSpea, Integer> {

    public LotSpeaDao() {
        super(LotSpea.class);
    }

    /**
     * Lot of the SPEA in the exercise, null if none. Several lots for the pair throw.
     */
    public LotSpea find(final Exercise pExercise, final Spea pSpea) throws SispeaException {
        try {
            return (LotSpea) getCurrentSession().createCriteria(LotSpea.class)
                    .add(Restrictions.eq("exercise", pExercise))
                    .add(Restrictions.eq("spea", pSpea))
                    .uniqueResult();
        } catch (HibernateException e) {
            throw new SispeaException(e);
        }
    }

    /**
     * Lot of the SPEA in the exercise, null if none.
     */
    public LotSpea findFromIds(final Integer pExerciseId, final Integer pSpeaId) {
        return (LotSpea) getCurrentSession().createCriteria(LotSpea.class)
                .add(Restrictions.eq("exercise.idExercise", pExerciseId.shortValue()))
                .add(Restrictions.eq("spea.idOrganism", pSpeaId))
                .uniqueResult();
    }

    /**
     * Lots of the SPEAs in the exercise; the status and competence lists, when not null, restrict
     * the lots to those statuses and to SPEAs of those competences.
     */
    public List<LotSpea> findFromIds(final Integer pExerciseId, final List<Integer> pSpeaIds, final List<Integer> pStatusIds,
            final List<Byte> pCompetenceIds) {
        String lHql = "select l from LotSpea l where l.exercise.idExercise = :exerciseId and l.spea.idOrganism in (:speaIds)";
        if (pStatusIds != null) {
            lHql += " and l.statusLot in (:statusIds)";
        }
        if (pCompetenceIds != null) {
            lHql += " and l.spea.competence.idCompetence in (:competenceIds)";
        }
        final Query lQry = getCurrentSession().createQuery(lHql)
                .setShort("exerciseId", pExerciseId.shortValue())
                .setParameterList("speaIds", pSpeaIds);
        if (pStatusIds != null) {
            lQry.setParameterList("statusIds", pStatusIds, IntegerType.INSTANCE);
        }
        if (pCompetenceIds != null) {
            lQry.setParameterList("competenceIds", pCompetenceIds);
        }
        return lQry.list();
    }

    public DataDetail findDataDetailById(final Integer pDataDetailId) {
        return (DataDetail) getCurrentSession().get(DataDetail.class, pDataDetailId);
    }

    /**
     * Indicator values of the SPEA by exercise year, years in ascending order.
     */
    public Map<Integer, Double> findSpeaIndicatorValues(final Integer pSpeaId, final Integer pIndicatorId) {
        return toYearMap(getCurrentSession().createQuery(
                "select l.exercise.year, v.ipValue from IpValue v join v.lotSpea l "
                + "where l.spea.idOrganism = :speaId and v.id.idIp = :valueId")
                .setShort("valueId", pIndicatorId.shortValue()), pSpeaId);
    }

    /**
     * PV values of the SPEA by exercise year, years in ascending order.
     */
    public Map<Integer, Double> findSpeaPVValues(final Integer pSpeaId, final Integer pPVId) {
        return toYearMap(getCurrentSession().createQuery(
                "select l.exercise.year, v.vpValue from VpValue v join v.lotSpea l "
                + "where l.spea.idOrganism = :speaId and v.id.idVp = :valueId")
                .setShort("valueId", pPVId.shortValue()), pSpeaId);
    }

    protected Map<Integer, Double> toYearMap(final Query pQuery, final Integer pSpeaId) {
        final Map<Integer, Double> lRes = new TreeMap<Integer, Double>();
        for (final Object[] lRow : (List<Object[]>) pQuery.setInteger("speaId", pSpeaId).list()) {
            lRes.put(((Number) lRow[0]).intValue(), (Double) lRow[1]);
        }
        return lRes;
    }

    /**
     * Status of the lot of the SPEA in the exercise, null if there is no lot.
     */
    public Short findLotStatus(final Integer pSpeaId, final Integer pExerciseId) {
        return (Short) getCurrentSession().createQuery(
                "select l.statusLot from LotSpea l where l.spea.idOrganism = :speaId and l.exercise.idExercise = :exerciseId")
                .setInteger("speaId", pSpeaId)
                .setShort("exerciseId", pExerciseId.shortValue())
                .uniqueResult();
    }

    /**
     * Lots of the exercise in the given status whose last origin of the given origin type is one
     * of the input types and is dated before the checking date (written in the given format).
     * The publication type is the one the input types were chosen for.
     */
    public List<LotSpea> findAllVerifiedByOrigin(final Integer pOriginTypeId, final AdminPublicationType pPublicationType,
            final Integer pExerciseId, final String pCheckingDate, final String pCheckingDateFormat, final Integer pStatusId,
            final List<Integer> pInputTypeIds) throws SispeaException {
        try {
            return getCurrentSession().createQuery(
                    "select distinct l from LotSpea l, Origin o where o.lotSpea = l "
                    + "and l.exercise.idExercise = :exerciseId and l.statusLot = :statusId and o.typeOrigin = :originTypeId "
                    + "and o.typeInput in (:inputTypeIds) and o.dateOrigin < :checkingDate "
                    + "and o.dateOrigin = (select max(o2.dateOrigin) from Origin o2 where o2.lotSpea = l and o2.typeOrigin = :originTypeId)")
                    .setShort("exerciseId", pExerciseId.shortValue())
                    .setShort("statusId", pStatusId.shortValue())
                    .setShort("originTypeId", pOriginTypeId.shortValue())
                    .setParameterList("inputTypeIds", pInputTypeIds, IntegerType.INSTANCE)
                    .setTimestamp("checkingDate", new SimpleDateFormat(pCheckingDateFormat).parse(pCheckingDate))
                    .list();
        } catch (ParseException e) {
            throw new SispeaException(e);
        }
    }
}
