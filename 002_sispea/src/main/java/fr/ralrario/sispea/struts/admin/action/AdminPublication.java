/*
 * Publishes the verified SPEA lots of one origin type as an administration batch: init stores the
 * publication type, exercise, cutoff date with its format, language and modifying user, and
 * process passes them all to the lot service in one call. init must therefore run before process.
 */
package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.AdminPublicationType;
import fr.ralrario.sispea.service.data.SPEALotService;
import fr.ralrario.sispea.service.user.UserDto;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Batch d'administration qui publie les lots vérifiés d'un type d'origine, saisis avant une date.
 */
public class AdminPublication extends Administrator
{
    @Autowired
    protected SPEALotService speaLotService;

    protected AdminPublicationType publicationType;
    protected Integer exerciseId;
    protected String beforeDate;
    protected String dateFormat;
    protected String lang;
    protected UserDto modifier;

    /**
     * Fixe ce que publiera {@link #process()}.
     */
    public void init(AdminPublicationType pPublicationType, Integer pExerciseId, String pBeforeDate, String pDateFormat,
        String pLang, UserDto pModifier)
    {
        publicationType = pPublicationType;
        exerciseId = pExerciseId;
        beforeDate = pBeforeDate;
        dateFormat = pDateFormat;
        lang = pLang;
        modifier = pModifier;
    }

    /**
     * Nothing is checked here, and any SispeaException from the service goes to the caller; under
     * AdminThread it is only logged.
     */
    @Override
    public void process() throws SispeaException
    {
        speaLotService.publishSpeaLotVerifiedByOrigin(publicationType, exerciseId, beforeDate, dateFormat, lang, modifier);
    }
}
