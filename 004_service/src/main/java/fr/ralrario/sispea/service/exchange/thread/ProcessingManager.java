package fr.ralrario.sispea.service.exchange.thread;

import fr.ralrario.sispea.SispeaException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * Implementation of the processing manager.<br>
 * <br>
 * The processing manager is an independent thread added to the JEE application.<br>
 * <p>
 * It is started when the first process needs to be executed. When a process is scheduled for a time consuming task, the
 * processing manager starts a new processing thread obtained from the spring bean factory and gives it the process
 * to run.
 * </p>
 * <p>
 * Unless parallel processing is allowed, the ProcessingManager is in blocking state during execution. It will wait for
 * the processing thread to end before continuing execution or ending. This operation is necessary to handle this part
 * in the thread for two main reasons:
 * <ul>
 * <li>Prevent the processing manager from terminating its thread although their a processing thread still active</li>
 * <li>Be able to control the number of processing threads running on the application</li>
 * </ul>
 * </p><br>
 * <br>
 *
 */

public class ProcessingManager implements Runnable, BeanFactoryAware {

    /** Global constant for the thread name */
    public static final String THREAD_NAME = "ProcessingManager";

    /** Common class logger */
    private static Logger logger = Logger.getLogger(ProcessingManager.class);

    /** Internal name of the thread */
    protected String threadName = THREAD_NAME;

    /** Allow the processing manager to run several processing threads in parallel */
    protected boolean allowParallelProcessing;

    /** Set to true when the processing manager is actually running */
    protected boolean running;

    /** The process thread that is running the processing manager code */
    protected Thread myThread;

    /** Process queue. ConcurrentLinkedQueue implementation guarantees thread safety */
    protected Queue<IProcess> processQueue = new ConcurrentLinkedQueue<IProcess>();

    /** Get access to the spring context in order to get specific bean instance at dynamic run-time */
    private BeanFactory beanFactory;

    /**
     * Method for tests to get the process manager thread
     *
     * @return The actual process manager thread. NULL if no thread is running
     */
    public Thread getMyThreadForTests() {
        return myThread;
    }

    /**
     * Execute a process. If no processing manager thread is alive, then this method starts a new one and make it
     * execute the new process that has just been added to the processing queue<br>
     * <br>
     * We can be in two cases:
     * <ul>
     * <li>A new thread has just been started. Then the process that has been added to the process queue will be
     * executed in the new processing manager thread.</li>
     * <li>The processing manager thread is already running. Then, the process that has been added to the process queue
     * will be executed at the end of the current processing thread run.</li>
     * </ul>
     * </p>
     *
     * @param pProcess
     *            The process object to execute
     * @throws SispeaException
     *             Generic exception management
     */
    public void executeProcess(IProcess pProcess) throws SispeaException {
        // Add the process to execute at the end of the queue
        processQueue.add(pProcess);
        // The process is queued before the running check, so a manager thread that is still
        // draining the queue can pick it up.
        if (logger.isInfoEnabled()) {
            logger.info("The process has been added to the processing queue");
            logger.info("There are currently " + processQueue.size() + " scheduled process(es)");
        }

        // Launch processing manager thread if needed
        synchronized (this) {
            if (!running) {
                try {
                    if (logger.isInfoEnabled()) {
                        logger.info("Starting new processing manager thread");
                    }
                    // The manager thread runs this object.
                    myThread = new Thread(this, threadName);
                    myThread.start();
                    // Set while holding the lock; run resets the flag under the same lock, so it
                    // cannot clear the flag before it is set here.
                    running = true;
                }
                catch (Exception e) {
                    // When the start fails, the state is reset and the process stays queued; the
                    // next successful start will run it.
                    String msg = "Error starting the processing manager thread";
                    logger.error(msg, e);
                    try {
                        if (myThread != null) {
                            myThread.interrupt();
                        }
                    }
                    catch (Exception ex) {
                        logger.error("Error stoping the processing manager thread", ex);
                    }
                    finally {
                        // Set to false
                        running = false;
                        myThread = null;
                    }
                    throw new SispeaException(msg, e);
                }
            }
        }
    }

    /**
     * This is the method run by the processing manager thread.
     */
    @Override
    public void run() {
        try {
            // Any exception ends the whole loop. Processes still queued wait for the next
            // executeProcess call.
            startProcessing();
        }
        catch (Exception e) {
            // Catch the exception at thread level.
            logger.error("Error detected in processing manager thread. Stoping thread ...", e);
        }
        finally {
            // Set to false
            synchronized (this) {
                // Reset under the lock used by executeProcess, so the next call starts a new
                // manager thread.
                running = false;
                myThread = null;
                // A process queued after the loop ended but before this reset gets a new manager thread.
                if (!processQueue.isEmpty()) {
                    myThread = new Thread(this, threadName);
                    myThread.start();
                    running = true;
                }
            }
        }
    }

    /**
     * Main code managing the processing threads.<br>
     * <br>
     * This method manage the execution of the queue elements, one by one. For each process, it will start a new thread,
     * give to it the process to run and, unless parallel processing is allowed, wait for it to achieve the execution.
     *
     * @throws SispeaException
     *             Generic exception management
     */
    protected void startProcessing() throws SispeaException {
        // Suffix for thread names. With getName returning "Process", threads are named
        // "Process-1", "Process-2" and so on.
        int count = 1;
        // Retrieve process one by one to execute them
        while (!processQueue.isEmpty()) {
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("Starting new processing thread");
                }
                // Obtain de process to execute and remove it from the queue
                IProcess currentProcess = processQueue.poll();
                // Create a processing thread and run the process. Spring injection cannot be done
                // as the thread needs a parameter (ie. the process).
                // Spring injection doesn't allow template method
                ProcessingThread runnableProcess = beanFactory.getBean(ProcessingThread.class);
                runnableProcess.setProcess(currentProcess);

                // Start the thread
                Thread processThread = new Thread(runnableProcess, runnableProcess.getName() + "-" + count);
                count++;
                processThread.start();

                // Wait for the thread to end if required
                if (allowParallelProcessing) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Processing thread started, not waiting for it to end");
                    }
                }
                else {
                    // Wait for it to end
                    waitForThread(processThread);
                }
            }
            catch (Exception e) {
                // Catch the error for the process and move to the next one
                logger.error("Error while processing", e);
                // The failed process has already been polled, so it is not retried.
                logger.info("Passing to the next process in the queue");

            }
        }
    }

    /**
     * Simple method waiting for the thread to end. This is protected to be able to stub it with unit testing
     *
     * @param pThread
     *            The thread to wait for
     */
    protected void waitForThread(Thread pThread) {
        // An interrupt is logged and swallowed. The loop then starts the next process without
        // waiting for this one.
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Waiting for processing thread to end");
            }
            // Wait for the thread to end before continuing
            pThread.join();
            if (logger.isDebugEnabled()) {
                logger.debug("Processing thread terminated");
            }
        }
        catch (InterruptedException e) {
            // Simple log to let the loop progress if there are some
            logger.error("Processing thread interrupted", e);
        }
    }

    /** delete scheduled process from processQueue */
    public void deleteProcess(String pDescriptionToDelete) throws SispeaException {

        // Only the first waiting process with an equal description is removed.
        Boolean lFound = false;

        Iterator<IProcess> iterator = processQueue.iterator();

        while (iterator.hasNext() && !lFound) {

            IProcess lProcess = iterator.next();
            if (lProcess != null) {
                String lDescription = lProcess.getParameters().getDescription();
                if (lDescription != null && lDescription.equals(pDescriptionToDelete)) {
                    // ConcurrentLinkedQueue iterators support remove and tolerate concurrent polls
                    // by the manager thread.
                    iterator.remove();
                    lFound = true;
                }
            }

        }

        if (!lFound) {
            // The message is a resource key, not display text.
            throw new SispeaException("fr.ralrario.sispea.jsp.admin.exchangeQueue.error.deletion");
        }
    }

    /** Returns process parameters list for each process scheduled */
    public List<ProcessParameters> getProcessParamList() {

        // A copy taken at call time; the live queue is not returned.
        List<ProcessParameters> processParameters = new ArrayList<ProcessParameters>();

        for (IProcess lProcess : processQueue) {

            processParameters.add(lProcess.getParameters());
        }

        return processParameters;
    }

    /**
     * Setter for parallel processing
     *
     * @param pAllowParallelProcessing
     *            Set to true to allow parallel execution
     */
    public void setAllowParallelProcessing(boolean pAllowParallelProcessing) {
        // Read for each queued process by startProcessing, so a change applies from the next
        // process.
        allowParallelProcessing = pAllowParallelProcessing;
    }

    /**
     * Getter for the processing manager thread
     * 
     * @return The processing manager thread. NULL if no thread is running
     */
    public Thread getProcessingManagerThread() {
        return myThread;
    }

    /** {@inheritDoc} */
    public void setBeanFactory(BeanFactory pBeanFactory) throws BeansException {
        beanFactory = pBeanFactory;
    }
}
