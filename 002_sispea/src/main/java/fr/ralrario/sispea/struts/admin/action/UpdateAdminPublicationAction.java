/*
 * Handles the admin publication form for users with the Manage right. One button counts the
 * unpublished lots that match the chosen origin and cut-off date, and the other starts the
 * publication batch on a background thread. The count is kept in result, and publishing proceeds
 * only when a count exists, so a count must come before a publish. result is cleared once the
 * batch starts.
 */
package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.SPEALotService;
import fr.ralrario.sispea.service.user.Right;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateAdminPublicationAction extends AbstractAdminPublicationAction
{
    // constants
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(ShowExchangeQueueAction.class);

    // Services
    @Autowired
    protected transient SPEALotService speaLotService;

    @Override
    protected String doExecute() throws Exception
    {
        String lResult = SUCCESS;

        if (logger.isDebugEnabled())
        {
            logger.debug("show publication action");
        }
        if (!checkUserRight(Right.Manage))
        {
            throw new SispeaException("fr.ralrario.sispea.autentication.notAllowed");
        }

        openMenu("fr.ralrario.sispea.common.menu.title.adminPublication");

        // These run outside the try, so their exceptions escape doExecute instead of giving INPUT.
        checkExercise();
        checkAdminPublishType();

        try
        {
            if (submitValue != null && submitValue.equals(getText("fr.ralrario.sispea.jsp.admin.adminPublication.btnCount")))
            {
                countPotentialPublishes();
            }
            else if (submitValue != null && submitValue.equals(getText("fr.ralrario.sispea.jsp.admin.adminPublication.btnPublish")))
            {
                // If any condition is missing the click does nothing and no message is added; an
                // invalid date throws from isBeforeDateValid and is reported.
                if (originType != null && beforeDate != null && result != null && isBeforeDateValid())
                {
                    // lance batch
                    AdminPublication adminProcessToLaucnh = getAdministratorProcess();
                    // The batch runs on its own thread named AdminPublication, so the response
                    // returns before the publication finishes.
                    AdminThread adminProcess = new AdminThread(adminProcessToLaucnh);

                    // lancement processus
                    Thread myThread = new Thread(adminProcess, "AdminPublication");
                    myThread.start();

                    // Clearing result afterwards forces a new count before another publish.
                    addActionMessage(getText("fr.ralrario.sispea.jsp.admin.adminPublication.message.info.publish"));

                    // Init count result
                    result = null;
                }
            }
        }
        catch (SispeaException e)
        {
            lResult = INPUT;
            addActionError(getText(e.getMessage()));
        }

        return lResult;
    }

    /**
     * Compte le nombre de lot respectant les critères de date et d'origine, et non publiés
     */
    protected void countPotentialPublishes() throws SispeaException
    {
        // Without an origin or a date nothing is counted and result keeps its previous value.
        if (originType != null && beforeDate != null && isBeforeDateValid())
        {
            // The count is asked for with publicationType, the current exercise id, the cut-off
            // date as typed and the date format it uses.
            result = speaLotService.countSpeaLotVerifiedByOrigin(publicationType, exercise.getId(), beforeDate, getFormatDateOnly());
        }
    }

    /**
     * Vérifie la date limite saisie : respect du format de date
     * 
     * @return
     * @throws SispeaException
     */
    protected boolean isBeforeDateValid() throws SispeaException
    {
        try
        {
            // Non-lenient parsing rejects impossible dates such as a 32nd day instead of rolling
            // them over; the method never returns false and throws instead.
            DateFormat formatter = new SimpleDateFormat(getFormatDateOnly());
            formatter.setLenient(false);
            formatter.parse(beforeDate);

            return true;
        }
        catch (ParseException e)
        {
            throw new SispeaException("fr.ralrario.sispea.jsp.admin.adminPublication.beforeDate.error");
        }
    }
}
