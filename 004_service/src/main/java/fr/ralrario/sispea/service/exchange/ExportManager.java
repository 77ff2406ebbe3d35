package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

/**
 * This class is the manager for any export resquest.
 *
 * It queues any export requests and executes them one after the other.
 */
public class ExportManager implements Runnable
{
    /*
     * CONSTANTS
     */
    /** This is the Thread's name used when instantiating it. */
    public static final String THREAD_NAME = "ExportManager";

    /*
     * MEMBERS
     */
    /** The logger. */
    private static Logger logger_ = Logger.getLogger(ExportManager.class);
    /** Whether or not the Thread is running. */
    private boolean running_;
    /** The Thread running the object. */
    private Thread myThread_;
    /** The export queue. */
    private Queue<IExporter> exportQueue_ = null;
    /** The factory for any exporter. */
    private ExporterFactory factory_ = null;

    /*
     * CONSTRUCTORS
     */
    /**
     * Default constructor.
     */
    public ExportManager()
    {
        running_ = false;
        myThread_ = null;

        // A concurrent queue is used because request threads add entries while the manager thread
        // polls.
        exportQueue_ = new ConcurrentLinkedQueue<IExporter>();

        factory_ = null;
    }

    /**
     * Executes an export.
     *
     * @param pParameters the export's parameters.
     * @throws SispeaException if the export couldn't be executed.
     */
    public void executeExport(final ExportParameters pParameters) throws SispeaException
    {
        // setFactory must have been called before the first export. A new exporter is built for
        // each request.
        final IExporter exporter = factory_.buildExporter();
        // The parameters are set before queuing, so the worker thread never sees an exporter
        // without them.
        exporter.setParams(pParameters);
        exportQueue_.add(exporter);

        if (logger_.isInfoEnabled())
        {
            logger_.info("The export is scheduled.");
            logger_.info("Currently " + exportQueue_.size() + " scheduled export(s)");
        }

        synchronized (this)
        {
            // Checked and set under the same lock that run() uses to clear the flag, so a second
            // thread is not started while one is registered as running.
            if (!running_)
            {
                running_ = true;

                try
                {
                    if (logger_.isInfoEnabled())
                    {
                        logger_.info("Starting export manager in new thread");
                    }

                    myThread_ = new Thread(this, THREAD_NAME);
                    myThread_.start();
                }
                catch (final Exception e)
                {
                    final String msg = "Error initializing the export manager thread";
                    logger_.error(msg, e);

                    try
                    {
                        if (myThread_ != null)
                        {
                            myThread_.interrupt();
                        }
                    }
                    catch (final Exception ex)
                    {
                        logger_.error("Error stoping the export manager thread", ex);
                    }
                    finally
                    {
                        // The state is reset so the next call tries to start a thread again. The
                        // export stays queued.
                        running_ = false;
                        myThread_ = null;
                    }

                   throw new SispeaException(msg, e);
                }
            }
        }
    }

    /**
     * This is the Thread method launched when the ExportManager has been asked
     * to export a file and the Thread isn't already running.
     */
    @Override
    public void run()
    {
        try
        {
            // Returns once the queue is seen empty.
            processDownloadedFiles();
        }
        catch (final Exception e)
        {
            logger_.error("Error detected in export manager thread. Stoping thread ...", e);
        }
        finally
        {
            synchronized (this)
            {
                // Checked and cleared under the lock: a queued export gets a fresh thread, otherwise
                // the next executeExport starts one.
                if (exportQueue_.isEmpty())
                {
                    running_ = false;
                    myThread_ = null;
                }
                else
                {
                    myThread_ = new Thread(this, THREAD_NAME);
                    myThread_.start();
                }
            }
        }
    }

    /**
     * Process the files to export.
     * @throws SispeaException */
    protected void processDownloadedFiles() throws SispeaException
    {
        int count = 1;
        // Exports queued while another one runs are processed in the same pass.
        while (!exportQueue_.isEmpty())
        {
            Thread exportThread = null;

            try
            {
                if (logger_.isDebugEnabled())
                {
                    logger_.debug("Starting new export thread.");
                }

                // Gets the first export to proceed.
                final IExporter currentExport = exportQueue_.poll();

                // Runs the export in a Thread to be able to interrupt
                // it and report the problems to the user.
                final Runnable runnable = new ExportThread(currentExport);
                exportThread = new Thread(runnable, "Exporter-" + count);
                ++count;

                exportThread.start();

                try
                {
                    if (logger_.isDebugEnabled())
                    {
                        logger_.debug("Waiting for export thread to end");
                    }

                    // Waiting here makes exports run one at a time, in queue order.
                    exportThread.join();

                    if (logger_.isDebugEnabled())
                    {
                        logger_.debug("Export thread returned");
                    }

                    if (logger_.isDebugEnabled())
                    {
                        logger_.debug("Informing the user of export status.");
                    }
                }
                catch (final InterruptedException e)
                {
                    // Only the wait is abandoned. The export thread is not stopped, and the user
                    // is still informed below.
                    logger_.error("Export thread interrupted.", e);
                    logger_.info("Informing the user of the failure.");
                }

                // Called both after a normal end and after an interrupted wait.
                currentExport.informUser();
            }
            catch (final Exception e)
            {
                // A failure of one export is logged and the loop continues with the next one.
                logger_.error("Error while exporting data from file.", e);
                logger_.info("Executing the next scheduled export.");
            }
        }
    }

    /**
     * Sets the factory.
     *
     * @param pFactory the factory to set.
     */
    public void setFactory(final ExporterFactory pFactory)
    {
        factory_ = pFactory;
    }
}
