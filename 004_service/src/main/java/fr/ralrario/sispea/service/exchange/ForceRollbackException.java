package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;

import java.io.Serializable;

/**
 * Classe Exception utilsée pour le rollback auto.
 */
public class ForceRollbackException extends SispeaException implements Serializable
{

	//Constantes de classe
	private static final long serialVersionUID = -9165606750707002880L;

	/**
	 * Constructeur de la classe <code>ForceRollbackException</code>.
	 */
	public ForceRollbackException()
	{
		super();
	}

	/**
	 * Constructeur de la classe <code>ForceRollbackException</code>.
	 * @param pException Throwable
	 */
	public ForceRollbackException(final Throwable pException)
	{
		// The message is taken from the cause, so a null cause throws NullPointerException here.
		this(pException.getMessage(),pException);
	}

	/**
	 * Constructeur de la classe <code>ForceRollbackException</code>.
	 * @param pException ForceRollbackException
	 */
	public ForceRollbackException(final ForceRollbackException pException)
	{
		// This resolves to the (String, ForceRollbackException) overload, the more specific one.
		// The cause's message is reused, and a null cause fails here as well.
		this(pException.getMessage(), pException);
	}

	/**
	 * Constructeur de la classe <code>ForceRollbackException</code>.
	 * @param pMessage String
	 * @param pException Throwable
	 */
	public ForceRollbackException(final String pMessage,final Throwable pException)
	{
		super(pMessage,pException);
	}

	/**
	 * Constructeur de la classe <code>ForceRollbackException</code>.
	 * @param pMessage String
	 * @param pException ForceRollbackException
	 */
	public ForceRollbackException(final String pMessage,final ForceRollbackException pException)
	{
		super(pMessage, pException);
	}

	/**
	 * Constructeur de la classe <code>ForceRollbackException</code>.
	 * @param pMessage String
	 */
	public ForceRollbackException(final String pMessage)
	{
		super(pMessage);
	}

}
