package fr.ralrario.sispea.service.exchange;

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
 * This class is the manager for any exchange resquest (like exportation or importation).
 * It queues any exchange requests and executes them one after the other.
 */
public class ExchangeManager implements Runnable, BeanFactoryAware
{
    /*
     * CONSTANTS
     */
    /** This is the Thread's name used when instantiating it. */
    public static final String THREAD_NAME = "ExchangeManager";

    /*
     * MEMBERS
     */
    /** The logger. */
    private static final Logger logger = Logger.getLogger(ExchangeManager.class);
    /** Whether or not the Thread is running. */
    protected boolean running;
    /** The Thread running the object. */
    protected Thread myThread;
    /** The exchange queue. */
    protected Queue<IExchanger> exchangeQueue;
    /** The Spring Bean Factory for creating Spring Beans */
    protected BeanFactory beanFactory;

    /*
     * CONSTRUCTORS
     */
    /**
     * Default constructor.
     */
    public ExchangeManager()
    {
        // A concurrent queue is used because request threads add and delete entries while the
        // manager thread polls. Its iterators never throw ConcurrentModificationException, which
        // deleteExchange and getExchangesParamList rely on.
        exchangeQueue = new ConcurrentLinkedQueue<IExchanger>();
    }

    /**
     * Executes an exchange (import, export or dashboardExport).
     *
     * @param pParameters the parameters
     * @return the number of exchanges awaiting
     * @throws SispeaException if the exchange could not be executed
     */
    public int executeExchange(final ExchangeParameters pParameters) throws SispeaException
    {
        // Every branch below either assigns this or throws, so it is always set by the time
        // setParams is called.
        IExchanger exchanger;

        // Exports
        if(pParameters instanceof ExportParameters)
        {
            final ExportParameters exportParameters = (ExportParameters) pParameters;

            final FileType fileType = exportParameters.getFileType();
            // A null file type makes this switch throw NullPointerException before any exporter is
            // looked up.
            switch (fileType)
            {
                case CSV :
                    exchanger = beanFactory.getBean(CSVExporter.class);
                    break;
                case XML :
                    exchanger = beanFactory.getBean(XmlExporter.class);
                    break;
                case RPQS :
                    exchanger = beanFactory.getBean(RpqsExporter.class);
                    break;
                default :
                    // Reached only for FileType values that have no exporter listed above.
                    final String msg = "Unsupported export file type: " + exportParameters.getFileType().toString();
                    logger.error(msg);
                    throw new SispeaException(msg);
            }
        }
        // Dashboard exports
        else if(pParameters instanceof DashboardExportParameters)
        {
            exchanger = beanFactory.getBean(DashboardExporter.class);
        }
        // Imports
        else
        {
            // Any parameters that are neither an export nor a dashboard export are handled as an
            // import, using the bean named "importer".
            exchanger = beanFactory.getBean("importer", IImporter.class);
        }

        // The parameters are set before queuing, so the worker thread never polls an exchanger
        // that has none.
        exchanger.setParams(pParameters);
        exchangeQueue.add(exchanger);

        if (logger.isInfoEnabled())
        {
            logger.info("The exchange is scheduled.");
            logger.info("The exchange params : " + exchanger.description());
            logger.info("Currently " + exchangeQueue.size() + " scheduled exchange(s)");
        }

        // This records whether a manager thread was already active before this call. The return
        // value below depends on it.
        final boolean lRunning = running;

        synchronized (this)
        {
            // Checked and set under the same lock that run() uses to clear the flag, so a second
            // thread is not started while one is registered as running.
            if (!running)
            {
                running = true;

                try
                {
                    if (logger.isInfoEnabled())
                    {
                        logger.info("Starting exchange manager in new thread");
                    }

                    myThread = new Thread(this, THREAD_NAME);
                    myThread.start();
                }
                catch (final Exception e)
                {
                    final String msg = "Error initializing the exchange manager thread";
                    logger.error(msg, e);

                    try
                    {
                        if (myThread != null)
                        {
                            myThread.interrupt();
                        }
                    }
                    catch (final Exception ex)
                    {
                        logger.error("Error stoping the exchange manager thread", ex);
                    }
                    finally
                    {
                        // The state is reset so the next call tries to start a thread again. The
                        // exchange queued above stays in the queue.
                        running = false;
                        myThread = null;
                    }

                    throw new SispeaException(msg, e);
                }
            }
        }

        // When the manager was idle, the exchange just queued is processed at once and is not counted as awaiting
        int lQueueSize = exchangeQueue.size();
        // For example, if the manager was idle and the queue now holds 1, this returns 0. If it
        // was running with 2 queued, adding one returns 3.
        if(!lRunning && lQueueSize > 0)
        {
            lQueueSize -= 1;
        }

        return lQueueSize;
    }

    /**
     * This is the Thread method launched when the ExchangeManager has been asked
     * to export a file and the Thread isn't already running.
     */
    @Override
    public void run()
    {
        try
        {
            // Returns once the queue is seen empty.
            processFiles();
        }
        catch (final Exception e)
        {
            logger.error("Error detected in exchange manager thread. Stoping thread ...", e);
        }
        finally
        {
            synchronized (this)
            {
                // Checked and cleared under the lock so the next executeExchange starts a fresh
                // thread, or a fresh thread is started here for exchanges queued meanwhile.
                if (exchangeQueue.isEmpty())
                {
                    running = false;
                    myThread = null;
                }
                else
                {
                    myThread = new Thread(this, THREAD_NAME);
                    myThread.start();
                }
            }
        }
    }

    /**
     * Process the files to export.
     * @throws SispeaException */
    protected void processFiles() throws SispeaException
    {
        int count = 1;
        // Exchanges queued while another one runs are picked up in the same pass.
        while (!exchangeQueue.isEmpty())
        {
            Thread exchangeThread = null;

            try
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Starting new exchange thread.");
                }

                // Gets the first exchange to proceed.
                final IExchanger currentExchange = exchangeQueue.poll();

                // Runs the export in a Thread to be able to interrupt
                // it and report the problems to the user.
                final Runnable runnable = new ExchangeThread(currentExchange);
                // Threads are named "Exporter-" for imports too. The counter restarts at 1 on each
                // run of processFiles.
                exchangeThread = new Thread(runnable, "Exporter-" + count);
                ++count;

                exchangeThread.start();

                try
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Waiting for exchange thread to end");
                    }

                    // Waiting here makes exchanges run one at a time, in queue order.
                    exchangeThread.join();

                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Exchange thread returned");
                    }

                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Informing the user of exchange status.");
                    }
                }
                catch (final InterruptedException e)
                {
                    // Only the wait is abandoned; the exchange thread itself is not stopped here.
                    logger.error("Exchange thread interrupted.", e);
                    logger.info("Informing the user of the failure.");
                }

                // Called both after a normal end and after an interrupted wait.
                currentExchange.informUser();
            }
            catch (final Exception e)
            {
                // A failure of one exchange is logged and the loop moves on to the next one.
                logger.error("Error while exchanging data from file.", e);
                logger.info("Executing the next scheduled export.");
            }
        }
    }

    /**
     * Deletes an exchange.
     *
     * @param pDescriptionToDelete the definition of the exchange to delete
     * @throws SispeaException if any error occured
     */
    public void deleteExchange(final String pDescriptionToDelete) throws SispeaException
    {
        String lDescription;
        Boolean lFound = false;

        final Iterator<IExchanger> iterator = exchangeQueue.iterator();
        // Only the first exchanger whose description matches is removed. Any duplicates stay
        // queued.
        while (iterator.hasNext() && !lFound)
        {
            final IExchanger lExchanger = iterator.next();
            if (lExchanger != null)
            {
                lDescription = lExchanger.description();
                // Null descriptions never match, even when pDescriptionToDelete is null.
                if (lDescription != null && lDescription.equals(pDescriptionToDelete))
                {
                    iterator.remove();
                    lFound = true;
                }
            }
        }

        if (!lFound)
        {
            // The exception text is a message key, not a readable message.
            throw new SispeaException("fr.ralrario.sispea.jsp.admin.exchangeQueue.error.deletion");
        }
    }

    /**
     * Gets the exchanges parameters.
     *
     * @return the list of exchanges parameters.
     */
    public List<ExchangeParameters> getExchangesParamList()
    {
        ExchangeParameters lParams;
        final List<ExchangeParameters> lRes = new ArrayList<ExchangeParameters>();

        for (final IExchanger lExchanger : exchangeQueue)
        {
            if (lExchanger != null)
            {
                lParams = lExchanger.getParams();

                // The description is written into the params so callers can show it or pass it
                // back to deleteExchange.
                lParams.setDescription(lExchanger.description());

                lRes.add(lParams);
            }
        }

        return lRes;
    }

    /**
     * Gets the thread.
     *
     * @return the Thread running the process.
     */
    public Thread getThread()
    {
        // Null whenever no manager thread is registered as running.
        return myThread;
    }

    /**
     * @param beanFactory the beanFactory to set
     */
    public void setBeanFactory(final BeanFactory beanFactory) throws BeansException
    {
        this.beanFactory = beanFactory;
    }
}
