/*
 * Lets an Administrator's process() run as a Runnable, for example on its own thread.
 */
package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;

import org.apache.log4j.Logger;

/**
 * Exécute un batch d'administration dans son propre thread ; ses erreurs sont seulement journalisées.
 */
public class AdminThread implements Runnable
{
    private static final Logger logger = Logger.getLogger(AdminThread.class);

    protected Administrator administrator;

    public AdminThread(Administrator pAdministrator)
    {
        administrator = pAdministrator;
    }

    @Override
    public void run()
    {
        try
        {
            // Only SispeaException is caught and logged; a runtime exception still escapes run().
            administrator.process();
        }
        catch (SispeaException e)
        {
            logger.error(e.getMessage(), e);
        }
    }
}
