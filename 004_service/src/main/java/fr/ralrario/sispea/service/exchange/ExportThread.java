/*
 * Runs an IExporter's file generation on a separate thread. The exporter must be supplied through
 * the one-argument constructor, because run calls it without a null check. A failure is not thrown
 * out of run: it is logged and an error message is added to the exporter's parameters, where the
 * caller has to look for the outcome.
 */
package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.common.MessageType;

import org.apache.log4j.Logger;

public class ExportThread implements Runnable {

    /**
     * Nom du thread d'export
     */
    public static final String THREAD_NAME = "Exporter";


    /*
    * ====================
    * Attributs
    * ====================
    */
    /**
     * Logger
     */
    private static Logger   logger_          = Logger.getLogger(ExportThread.class);

    /**
     * Exporteur exécuté par le thread
     */
    private IExporter 		exporter_		 = null;

    /*
    * ====================
    * Constructeur et initialisation
    * ====================
    */
    /**
     * Constructeur par défaut
     */
    public ExportThread() {
        super();
    }

    /**
     * Constructeur
     * @param pExporter exporteur
     */
    public ExportThread(IExporter pExporter) {
        this();
        // Only this constructor sets the exporter that run depends on.
        this.exporter_ = pExporter;
    }

    /*
    * ====================
    * Méthodes d'exécution du thread
    * ====================
    */
    public void run() {
        try {
            if (logger_.isDebugEnabled()) {
                logger_.debug("Processing export");
            }
            this.exporter_.processFile(); // <=== generate the export file
        } catch (Exception e) {
            logger_.error("Error while exporting ref and/or data. Transaction rolled back.", e);
            // The empty first argument and the message key let the caller report a generic
            // exchange error through the same parameters it reads after the thread ends.
            this.exporter_.getParams().add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.exchange.error"));
            return;
        }
        finally {
            if (logger_.isDebugEnabled()) {
                logger_.debug("Processing terminated. The thread will die.");
            }
        }

    }

}
