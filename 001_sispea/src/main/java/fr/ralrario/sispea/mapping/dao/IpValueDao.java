package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.IpValue;
import fr.ralrario.sispea.mapping.IpValueId;

import java.util.List;

/**
 * Home object for domain model class IpValue.
 */
public class IpValueDao extends SispeaDaoSupport<IpValue, IpValueId> {

    public IpValueDao() {
        super(IpValue.class);
    }

    /**
     * Value of the indicator in the lot of the SPEA for the exercise, when that lot has one of
     * the given statuses; null otherwise.
     */
    public IpValue find(final Integer pIndicatorId, final Integer pSpeaId, final Integer pExerciseId, final List<Short> pLotStatus) {
        return (IpValue) getCurrentSession().createQuery(
                "select v from IpValue v join v.lotSpea l "
                + "where v.id.idIp = :indicatorId and l.spea.idOrganism = :speaId "
                + "and l.exercise.idExercise = :exerciseId and l.statusLot in (:lotStatus)")
                .setShort("indicatorId", pIndicatorId.shortValue())
                .setInteger("speaId", pSpeaId)
                .setShort("exerciseId", pExerciseId.shortValue())
                .setParameterList("lotStatus", pLotStatus)
                .uniqueResult();
    }
}
