package fr.ralrario.sispea.util.file;

import fr.ralrario.sispea.SispeaException;

/**
 * Common parent of the file exceptions, so callers can catch FileException or its SispeaException
 * base.
 */
public class FileException extends SispeaException {

	private static final long serialVersionUID = 51844882L;

	/**
	 * Constructeur par défaut
	 */
	public FileException() {
		super();
	}

	/**
	 * Constructeur avec message
	 */
	public FileException(final String pMsg) {
		super(pMsg);
	}

	/**
	 * Constructeur avec cause
	 */
	public FileException(final Throwable pException) {
		super(pException);
	}

	/**
	 * Constructeur avec message et cause
	 */
	public FileException(final String pMessage, final Throwable pException) {
		super(pMessage, pException);
	}
}
