package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.util.message.Messages;

/**
 * Interface des messages gérés par les Exchangers.
 *
 */
public interface IExchangeMessage {

	/**
     * GETTER : Retourne le nom d'un message
     * @return String
     */
    String getName();

    /**
     * GETTER : Retourne le libellé d'un message
     * @return String
     */
    String getLabelKey();


	/**
     * Retourne le message complet.
     * @param pMessages : Messages
     * @return String
     * @throws SispeaException
     */
    String getFullMessage(final Messages pMessages) throws SispeaException;

}
