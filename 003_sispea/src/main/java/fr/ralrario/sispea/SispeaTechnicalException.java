/*
 * Unchecked exception with a message and an optional cause, so callers need not declare it.
 */
package fr.ralrario.sispea;

public class SispeaTechnicalException extends RuntimeException {

    public SispeaTechnicalException(String message) {
        super(message);
    }

    public SispeaTechnicalException(String message, Throwable cause) {
        super(message, cause);
    }

}
