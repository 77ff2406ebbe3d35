package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.SynthDisplay;
import fr.ralrario.sispea.mapping.SynthDisplayId;

/**
 * Home object for domain model class SynthDisplay.
 */
public class SynthDisplayDao extends SispeaDaoSupport<SynthDisplay, SynthDisplayId> {

    public SynthDisplayDao() {
        super(SynthDisplay.class);
    }

    /**
     * Null when the indicator has no display setting for the exercise.
     */
    public SynthDisplay findByExerciceIdAndIndicateurId(final Integer pExerciseId, final Integer pIndicatorId) {
        return findById(new SynthDisplayId(pExerciseId.shortValue(), pIndicatorId.shortValue()));
    }
}
