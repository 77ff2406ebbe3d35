package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;

/**
 * Interface de définition pour les classes d'observations
 */
public interface IExchanger {

    /**
     * Procedure de traitement du fichier
     */
    void processFile() throws SispeaException;

    /**
     * Informe l'utilisateur.
     */
    void informUser() throws SispeaException;

    /**
     * GETTER : Retourne la déscription du type de fichier
     * @return String
     */
    String description();

    /**
     * GETTER : renvoi les paramètres d'échange.
     */
    ExchangeParameters getParams();

    /**
     * SETTER set les paramètres d'échange.
     */
    void setParams(ExchangeParameters pParams);
}
