/*
 * Checked exception that carries a message, an optional cause and an optional argument list. The
 * constructors that wrap another throwable reuse its message as their own. Only the three-string
 * constructor fills the argument list; otherwise it stays null until setArgs is called.
 */
package fr.ralrario.sispea;

import java.util.ArrayList;
import java.util.List;

public class SispeaException extends Exception {
	
	private static final long serialVersionUID = 51844880L;
	private List<Object> args_ = null;
	
	public SispeaException() {
	}
	
	/**
	 * Throws NullPointerException when pException is null, because its message is read before
	 * delegating.
	 */
	public SispeaException(final Throwable pException) {
		this(pException.getMessage(), pException);
	}
	
	public SispeaException(final SispeaException pException) {
		this(pException.getMessage(), pException);
	}
	
	public SispeaException(final String pMessage, final Throwable pException) {
		super(pMessage, pException);
	}

	public SispeaException(final String pMessage, final String pArg1, final String pArg2) {
		this(pMessage);
		final List<Object> lArgs = new ArrayList<Object>();
		lArgs.add(pArg1);
		lArgs.add(pArg2);
		this.args_ = lArgs;
	}	

	public SispeaException(final String pMessage, final SispeaException pException) {
		super(pMessage, pException);
	}

	public SispeaException(final String pMessage) {		
		super(pMessage);
	}
	
	
	public List<Object> getArgs() {
		return args_;
	}
	
	public void setArgs(final List<Object> pArgs) {
		args_ = pArgs;
	}
}
