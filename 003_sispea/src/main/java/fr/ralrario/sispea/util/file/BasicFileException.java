package fr.ralrario.sispea.util.file;

/**
 * Thrown by BasicFile. Each layer wraps the lower exception as its cause, usually adding the path
 * to the message.
 */
public class BasicFileException extends FileException {

	private static final long serialVersionUID = 51844882L;

	/**
	 * Constructeur par défaut
	 */
	public BasicFileException() {
		super();
	}

	/**
	 * Constructeur avec message
	 */
	public BasicFileException(final String pMsg) {
		super(pMsg);
	}

	/**
	 * Constructeur avec cause
	 */
	public BasicFileException(final Throwable pException) {
		super(pException);
	}

	/**
	 * Constructeur avec message et cause
	 */
	public BasicFileException(final String pMessage, final Throwable pException) {
		super(pMessage, pException);
	}
}
