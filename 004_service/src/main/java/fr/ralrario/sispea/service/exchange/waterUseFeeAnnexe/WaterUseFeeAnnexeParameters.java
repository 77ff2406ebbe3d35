/*
 * Carries the exercise id and SPEA id that WaterUseFeeAnnexeProcess reads to build the annexe, on
 * top of what MailZipProcessParameters already holds; both start null and are set only through the
 * setters.
 */
package fr.ralrario.sispea.service.exchange.waterUseFeeAnnexe;

import fr.ralrario.sispea.service.exchange.thread.MailZipProcessParameters;

/**
 * Class used to store parameters to generate RTF annexe.
 */
public class WaterUseFeeAnnexeParameters extends MailZipProcessParameters {

    /** Serial identifier */
    private static final long serialVersionUID = 1L;
    /** Current exercise id */
    protected Integer exerciseId;
    /** SPEA id */
    protected Integer speaId;

    /**
     * Constructor
     */
    public WaterUseFeeAnnexeParameters() {
        // The inherited description field gets a fixed French label for this kind of run.
        description = "Génération RTF de l'annexe de la redevance prélèvement";
    }

    public Integer getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(final Integer pExerciseId) {
        this.exerciseId = pExerciseId;
    }

    public Integer getSpeaId() {
        return speaId;
    }

    public void setSpeaId(final Integer pSpeaId) {
        this.speaId = pSpeaId;
    }
    
    
    
}
