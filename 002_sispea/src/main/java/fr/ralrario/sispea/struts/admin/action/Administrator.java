package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;

/**
 * process() has an empty body here, so calling it does nothing unless overridden.
 */
public class Administrator
{
    /**
     * Méthode générique pour le démarrage des batchs d'administration
     * @throws SispeaException
     */
    public void process() throws SispeaException
    {
        
    }

}
