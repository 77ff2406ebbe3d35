package fr.ralrario.sispea.service.exchange.thread;

import fr.ralrario.sispea.SispeaException;

/**
 * Defines the interface to implement to be able to use asyncrhonous services<br>
 * <br>
 *
 */
public interface IProcess {

    /**
     * Main process method. To implement in real implementations
     *
     * @throws SispeaException
     *             Generic exception management
     */
    void execute() throws SispeaException;

    /**
     * Return the actual process parameters
     *
     * @return The process parameters
     */
    ProcessParameters getParameters();

    /**
     * Set the parameters for the process
     *
     * @param pParameters
     *            The process parameters
     */
    void setParameters(ProcessParameters pParameters);
}
