package fr.ralrario.sispea.service.exchange.thread;

import fr.ralrario.sispea.service.exchange.ForceRollbackException;

import org.apache.log4j.Logger;

/**
 * Thread run internally by the ProcessingManager in order to run a managed process.<br>
 * <br>
 * The process to execute is given either on creation or through the setter.<br>
 * <br>
 */

public class ProcessingThread implements Runnable {

    /** Common class logger */
    private static Logger logger = Logger.getLogger(ProcessingThread.class);

    /** The internal process to execute */
    private IProcess process = null;

    /**
     * Empty constructor
     */
    public ProcessingThread() {
    }

    /**
     * Create a ProcessingThread with the process to execute as the parameter
     * 
     * @param pProcess
     *            The process to execute
     */
    public ProcessingThread(IProcess pProcess) {
        this();
        process = pProcess;
    }

    public String getName() {
        // Prefix of the processing thread names; the manager appends "-" and a counter, for
        // example "Process-3".
        return "Process";
    }

    @Override
    public void run() {
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Starting the processing");
            }
            // The process must be set before the thread starts.
            process.execute();
        }
        catch (ForceRollbackException e) {
            // Catch the exception at thread level to avoid thread stop so the
            // Manager thread can continue processing the queue and inform the user
            logger.info("Rollback requested by the process", e);
        }
        catch (Exception e) {
            // Catch the exception at thread level to avoid thread stop so the
            // Manager thread can continue processing the queue and inform the user
            logger.error("Error while running the process. Transaction rolled back", e);
        }
        finally {
            if (logger.isDebugEnabled()) {
                logger.debug("Processing terminated. The thread will die");
            }
        }

    }

    /**
     * Set the process to internally execute
     * 
     * @param pProcess
     *            The process to execute
     */
    public void setProcess(IProcess pProcess) {
        process = pProcess;
    }
}
