package fr.ralrario.sispea.service.exchange.indicatorRecap;

import fr.ralrario.sispea.service.exchange.thread.MailZipProcessParameters;

/** Parameters for {@link IndicatorRecapProcess}. */
/**
 * Paramètres pour le processus de téléchargement et envoi du tableau de récapitulatif des indicateurs par mail.
 *
 * @see IndicatorRecapProcess
 */
public class IndicatorRecapParameters extends MailZipProcessParameters {

    /** Identifiant de l'exercice pour lequel le tableau récapitulatif est généré. */
    protected Integer exerciseId_ = null;

    /** Identifiant du SPEA pour lequel le tableau récapitulatif est généré. */
    protected Integer speaId_ = null;

    /** Constructeur. */
    public IndicatorRecapParameters() {
        // This text describes the process run; it is not part of the generated document.
        description = "Génération RTF du tableau récapulatif des indicateurs d'un service";
    }

    /**
     * Get the exercise's id
     *
     * @return the id or {@code null}.
     * @see #setExerciseId(Integer)
     */
    public Integer getExerciseId() {
        // Null until set. IndicatorRecapProcess throws when no exercise matches this id, so a null
        // id ends the generation.
        return exerciseId_;
    }

    /**
     * Definit l'identifiant de l'exercice
     *
     * @param pExerciseId Identifiant de l'exercice.
     */
    public void setExerciseId(final Integer pExerciseId) {
        exerciseId_ = pExerciseId;
    }

    /**
     * Get the SPEA's id
     *
     * @return the id or {@code null}.
     * @see #setSpeaId(Integer)
     */
    public Integer getSpeaId() {
        // Null until set. IndicatorRecapProcess unboxes this id with intValue(), so it must be set
        // before the process runs.
        return speaId_;
    }

    /**
     * Definit l'identifiant du SPEA.
     *
     * @param pSpeaId Identifiant du SPEA.
     */
    public void setSpeaId(final Integer pSpeaId) {
        speaId_ = pSpeaId;
    }
}
