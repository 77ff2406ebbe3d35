package fr.ralrario.sispea.service.exchange.thread;

import fr.ralrario.sispea.SispeaException;

import java.util.List;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implements basic asynchronous service functionalities.<br>
 * <br>
 * Asynchronous services add new processes into the processing queue. They offer to the user the capability to do long
 * process without having to wait for the process to end.<br>
 * <br>
 * To perform an asynchronous execution, you must provide an object factory to obtain the real process implementation to
 * be executed in the thread.<br>
 * <br>
 * The process configuration is done using the spring framework. Add the process into the spring configuration chain and
 * add a <aop:pointcut...> to run the process execution into an independent transaction. You can also define the
 * transaction attributes through this XML configuration.<br>
 * <br>
 * Refers to existing service/feature for concrete example of use
 *
 */

public class AsynchronousService {

    /** The processing manager */
    @Autowired
    protected ProcessingManager processingManager;

    /** The factory that will provide process instances */
    protected ObjectFactory processFactory;

    /**
     * Process execution method
     *
     * @param pParameters
     *            The process parameters
     * @throws SispeaException
     *             Generic exception
     */
    public void execute(ProcessParameters pParameters) throws SispeaException {
        // Create the process to execute
        IProcess process = (IProcess) processFactory.getObject();
        // The parameters are set before the hook so that the hook can read them. The factory must
        // yield a new process on each call, otherwise a process still waiting in the queue would
        // have its parameters replaced.
        process.setParameters(pParameters);
        // Do any pre-processing required before execution
        doPreAsynchronousProcessing(process);
        // Now ask the process manager to schedule the process
        processingManager.executeProcess(process);
    }

    /**
     * Hook called before the process is scheduled.<br>
     * This method is empty by default.
     *
     * @param pProcess
     *            The process to execute
     * @throws SispeaException
     *             Generic exception
     */
    protected void doPreAsynchronousProcessing(IProcess pProcess) throws SispeaException {
        // Left blank on purpose
    }

    /**
     * Getter
     *
     * @return The processing manager
     */
    public ProcessingManager getProcessingManager() {
        return processingManager;
    }

    /**
     * Setter for the process factory
     * 
     * @param pProcessFactory
     *            The factory that will provide the concrete process implementation objects
     */
    public void setProcessFactory(ObjectFactory pProcessFactory) {
        // Must be set before execute is called, since execute asks this factory for every process.
        processFactory = pProcessFactory;
    }

    /**
     * Return the list of scheduled process' ProcessParameters
     * 
     * @return List of process' ProcessParameters
     */

    public List<ProcessParameters> getProcessParamList() {

        // Only processes still waiting in the queue are listed; a process already taken by the
        // manager no longer appears.
        return processingManager.getProcessParamList();

    }

    public void deleteProcess(String pDescriptionToDelete) throws SispeaException {

        // Matches on ProcessParameters description; throws when no waiting process has that
        // description.
        processingManager.deleteProcess(pDescriptionToDelete);

    }

    public void setProcessingManager(ProcessingManager processingManager) {
        this.processingManager = processingManager;
    }

}
