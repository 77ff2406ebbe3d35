package fr.ralrario.sispea.util.message;

import fr.ralrario.sispea.SispeaException;

/**
 * 
 * Exception liée à la gestion des messages.
 *
 */
public class MessageException extends SispeaException {

    /** Le serialVersionUID. */
    private static final long serialVersionUID = 51844881L;

    /**
     * Constructeur.
     */
    public MessageException() {
        super();
    }

    /**
     * Constructeur.
     * 
     * @param pThrowable Une exception
     */
    public MessageException(final Throwable pThrowable) {
        // Each constructor only forwards to the matching SispeaException constructor, so message
        // and cause handling is decided there and no state is added in this class.
        super(pThrowable);
    }

    /**
     * Constructeur.
     * 
     * @param pMessage Un message d'erreur
     * @param pThrowable Une exception
     */
    public MessageException(final String pMessage, final Throwable pThrowable) {
        super(pMessage, pThrowable);
    }

    /**
     * Constructeur.
     * 
     * @param pMessage Un message d'erreur
     */
    public MessageException(final String pMessage) {
        super(pMessage);
    }

}
