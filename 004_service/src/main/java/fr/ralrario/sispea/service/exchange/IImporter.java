package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;

/**
 * Interface de définition pour les classes d'observations.
 */
public interface IImporter extends IExchanger {

    /**
     * Procedure de lecture du fichier.
     * @param pParams : paramètres d'import
     * @throws SispeaException
     */
    void readFile(final ImportParameters pParams) throws SispeaException;

    /**
     * GETTER : renvoi les paramètres d'import.
     */
    ImportParameters getParams();

    /**
     * SETTER : set les paramètres d'import.
     */

    void setParams(ImportParameters pParams);
}
