package fr.ralrario.sispea.util.message;

import fr.ralrario.sispea.SispeaException;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This function will contain all application messages and explanations. Not
 * that it is not the logging file. Thses messages are shown to the operator
 * 
 */
public class Messages {
    private static final Logger log = Logger.getLogger(Messages.class);

    public static final String MESSAGE_FILE = "/messages.properties";
    
    public static final String PACKAGE_NAME = "fr/ralrario/sispea/util/messages";
    
    /** erreur lors du chargement du fichier de messages. */
    public static final String LOAD_FILE_ERROR = "Error while loading message file ";
    
    public static final String FILE_NOK = "No messages available. Error occured while loading message file.";

    protected Properties messages = new Properties();

    /**
     * Set by any successful load through this instance, even one into another Properties object,
     * and never reset by a later failed load.
     */
    protected boolean fileOk = false;

    protected static Messages instance = null;

    /**
     * Returns the single instance, loading the messages on first use.
     * @return the instance of Messages
     */
    public static synchronized Messages getInstance() {
        // The file is read only on the first call; a failed load is not retried, so every lookup
        // then returns FILE_NOK.
        if (instance == null) {
            instance = new Messages();
            instance.load(Messages.PACKAGE_NAME, instance.messages);
        }
        return instance;
    }

    protected Messages() {
    }

    /**
     * Ask to load a file.
     * 
     * @param pPackage package of the file
     * @param pMessages Loading the usable messages by this class
     */
    public void load(final String pPackage, final Properties pMessages) {
        this.load(pPackage, MESSAGE_FILE, pMessages);
    }

    /**
     * Ask to load a file.
     * 
     * @param pPackage the package of the file
     * @param pMessageFile the name of the file to load
     * @param pMessages Loading the usable messages by this class
     */
    public void load(final String pPackage, final String pMessageFile, final Properties pMessages) {
            String fileToLoad = null;
            InputStream in = null;
            try {

                // Both constants supply one separator: "fr/ralrario/sispea/util/messages" +
                // "/messages.properties" gives
                // "fr/ralrario/sispea/util/messages/messages.properties", a class-loader path without
                // a leading slash.
                fileToLoad = pPackage + pMessageFile;


                // If the resource is absent the stream is null, Properties.load throws, and the
                // catch leaves fileOk unchanged. Keys already present are overwritten by a later
                // file.
                in = this.getClass().getClassLoader().getResourceAsStream(fileToLoad);
                pMessages.load(in);
                fileOk = true;

                if (log.isDebugEnabled()) {
                    log.debug("Message file \"" + fileToLoad + "\" loaded");
                }
            } catch (final Exception e) {
                log.error(LOAD_FILE_ERROR + fileToLoad, e);

            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (final IOException e) {
                        log.warn("Error while closing message file " + fileToLoad, e);
                    }
                }
            }
    }

        /**
         * Returns a message.
         * 
         * @param pName the message key
         * @return the message, or FILE_NOK if the file could not be loaded
         */
        public String getMessage(final String pName) {
            String message;
            // With no loaded file every key gives FILE_NOK; with a loaded file an unknown key
            // gives null.
            if (!fileOk) {
                message = FILE_NOK;
            } else {
                message = messages.getProperty(pName);
            }

            return message;
        }

        /**
         * Returns a message formatted with the given arguments.
         * 
         * @param pName the message key
         * @param args the arguments
         * @return the formatted message
         */
        public String getMessageWithListArgs(final String pName, final List<String> args) {
            String message;
            if (args != null) {
                message = MessageFormat.format(getMessage(pName), args.toArray());
            } else {
                // A null array leaves every placeholder as written, so "{0}" stays "{0}" in the
                // result.
                message = MessageFormat.format(getMessage(pName), (Object[]) null);
            }
            return message;
        }


        /**
         * Returns a message formatted with one argument.
         * 
         * @param pName the message key
         * @param pArg1 the first argument
         * @return the formatted message
         */
        public String getMessage(final String pName, final Object pArg1) {
            // Patterns follow MessageFormat rules: a single quote starts quoted text, so a literal
            // apostrophe in the file must be written as two.
            final Object[] args = { pArg1 };
            return MessageFormat.format(getMessage(pName), args);
        }

        /**
         * Returns a message formatted with two arguments.
         * 
         * @param pName the message key
         * @param pArg1 the first argument
         * @param pArg2 the second argument
         * @return the formatted message
         */
        public String getMessage(final String pName, final Object pArg1, final Object pArg2) {
            final Object[] args = { pArg1, pArg2 };
            return MessageFormat.format(getMessage(pName), args);
        }

        /**
         * Returns a message formatted with three arguments.
         * 
         * @param pName the message key
         * @param pArg1 the first argument
         * @param pArg2 the second argument
         * @param pArg3 the third argument
         * @return the formatted message
         */
        public String getMessage(final String pName, final Object pArg1, final Object pArg2, final Object pArg3) throws SispeaException {
            final Object[] args = { pArg1, pArg2, pArg3 };
            return MessageFormat.format(getMessage(pName), args);
        }

        public String getMessage(final String pName, final Object pArg1, final Object pArg2, final Object pArg3,
            final Object pArg4) {
            final Object[] args = { pArg1, pArg2, pArg3, pArg4 };
            return MessageFormat.format(getMessage(pName), args);
        }

        public String getMessage(final String pName, final Object pArg1, final Object pArg2, final Object pArg3,
            final Object pArg4, final Object pArg5) {
            final Object[] args = { pArg1, pArg2, pArg3, pArg4, pArg5 };
            return MessageFormat.format(getMessage(pName), args);
        }

        /**
         * Returns a message formatted with the given arguments.
         * 
         * @param pName the message key
         * @param pArgs the arguments
         * @return the formatted message
         */
        public String getMessage(final String pName, final Object[] pArgs) {
            return MessageFormat.format(getMessage(pName), pArgs);
        }

        /**
         * Returns a message formatted with the given arguments.
         * 
         * @param pName the message key
         * @param pArgs the arguments
         * @return the formatted message
         */
        public String getMessage(final String pName, final Collection<Object> pArgs) {
            String lMessage;
            if (pArgs != null) {
                lMessage = MessageFormat.format(getMessage(pName), pArgs.toArray());
            } else {
                // Unlike the list variant, this passes one null argument, so "{0}" is rendered as
                // "null" while "{1}" and above stay as written.
                lMessage = MessageFormat.format(getMessage(pName), (Object) null);
            }

            return lMessage;
        }

    }
