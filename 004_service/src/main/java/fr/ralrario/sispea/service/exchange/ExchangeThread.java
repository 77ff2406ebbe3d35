/*
 * Runs one exchanger's processFile and turns any failure into an ERROR message in that exchanger's
 * parameters, so whoever joins the thread can report the outcome afterwards. ExchangeManager
 * creates one per queued exchanger, starts it, joins it, then calls informUser. A
 * ForceRollbackException is logged at info level and adds no message.
 */
package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.common.MessageType;

import org.apache.log4j.Logger;

/**
 * This class represents a Thread of exchange.
 *
 * It's used in ExchangeManager class.
 */
public class ExchangeThread implements Runnable
{
    /** The Thread name. */
    public static final String THREAD_NAME = "Exchange";

    private static Logger logger_ = Logger.getLogger(ExchangeThread.class);

    /** The Exchanger. */
    private IExchanger exchanger_ = null;

    /**
     * Default constructor.
     */
    public ExchangeThread()
    {
        super();
    }

    /**
     * Constructor with parameters.
     *
     * @param pExchanger the exchanger
     */
    public ExchangeThread(final IExchanger pExchanger)
    {
        this();

        // Only this constructor sets the exchanger that run uses.
        exchanger_ = pExchanger;
    }

    /**
     * Processes the exchange and records an error message if it fails.
     */
    @Override
    public void run()
    {
        try
        {
            if (logger_.isDebugEnabled())
            {
                logger_.debug("Processing export");
            }

            exchanger_.processFile();
        }
        catch (final ForceRollbackException e)
        {
            // Expected exception
            logger_.info("Only validating data. Rollback requested by the importer.", e);
        }
        // Transaction's rollback: catch any exception thrown to manage it
        catch (final Exception e)
        {
            // Importer is tested before exporter, so an exchanger implementing both gets the
            // import key; anything else gets the dashboard-export key.
            if (exchanger_ instanceof IImporter)
            {
                logger_.error("Error while importing ref and/or data. Transaction rolled back.",
                        e);

                // Adding an ERROR-type message makes hasExportSucceeded on these parameters return
                // false, which is how the failure reaches the later informUser call.
                exchanger_.getParams().add(
                    new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.exchange.error.import"));
            }
            else if (exchanger_ instanceof IExporter)
            {
                logger_.error("Error while exporting ref and/or data. Transaction rolled back.",
                        e);

                exchanger_.getParams().add(
                    new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.exchange.error.export"));
            }
            else
            {
                logger_.error("Error while exporting dashboard file. Transaction rolled back.",
                        e);
                // No exception escapes run after this point, so the joining thread only learns of
                // the failure through this message.
                exchanger_.getParams().add(
                        new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.exchange.error.dashboardexport"));
            }
        }
        finally
        {
            if (logger_.isDebugEnabled())
            {
                logger_.debug("Processing terminated. The thread will die.");
            }
        }
    }

}
