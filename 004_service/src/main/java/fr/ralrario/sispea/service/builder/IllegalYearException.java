package fr.ralrario.sispea.service.builder;

import fr.ralrario.sispea.SispeaException;

/**
 * Exception thrown if an illegal year is provided.
 */
public class IllegalYearException extends SispeaException {
	
	/**
	 * UID for serialisation.
	 */
	private static final long serialVersionUID = 2560805540728149497L;
	
	/**
	 * Keeps the underlying exception as the cause so its stack trace is not lost.
	 */
	public IllegalYearException(String pMessage, Throwable pException) {
		super(pMessage, pException);
	}

	public IllegalYearException(String pMessage) {
		super(pMessage);
	}

}
