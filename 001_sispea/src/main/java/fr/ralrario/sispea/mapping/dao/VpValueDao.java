package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.VpValue;
import fr.ralrario.sispea.mapping.VpValueId;

import java.util.List;

/**
 * Home object for domain model class VpValue.
 */
public class VpValueDao extends SispeaDaoSupport<VpValue, VpValueId> {

    public VpValueDao() {
        super(VpValue.class);
    }

    /**
     * Value of the PV in the lot of the SPEA for the exercise, when that lot has one of the given
     * statuses; null otherwise.
     */
    public VpValue find(final Integer pVpId, final Integer pSpeaId, final Integer pExerciseId, final List<Short> pLotStatus) {
        return (VpValue) getCurrentSession().createQuery(
                "select v from VpValue v join v.lotSpea l "
                + "where v.id.idVp = :vpId and l.spea.idOrganism = :speaId "
                + "and l.exercise.idExercise = :exerciseId and l.statusLot in (:lotStatus)")
                .setShort("vpId", pVpId.shortValue())
                .setInteger("speaId", pSpeaId)
                .setShort("exerciseId", pExerciseId.shortValue())
                .setParameterList("lotStatus", pLotStatus)
                .uniqueResult();
    }
}
