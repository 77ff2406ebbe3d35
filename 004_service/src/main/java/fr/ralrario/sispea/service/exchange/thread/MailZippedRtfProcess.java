package fr.ralrario.sispea.service.exchange.thread;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.exchange.rtf.RtfUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.generic.MathTool;
import org.apache.velocity.tools.generic.NumberTool;
import org.apache.velocity.util.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.velocity.VelocityEngineUtils;

/**
 * @see MailZipProcess
 * <br>
 *
 */

public abstract class MailZippedRtfProcess extends MailZipProcess {

    private static final Logger logger = Logger.getLogger(MailZippedRtfProcess.class);

    /** Utility methods for the RTF generation */
    @Autowired
    protected RtfUtils rtfUtils;

    /** Reference to the Velocity engine */
    @Autowired
    protected VelocityEngine velocityEngine;

    /** {@inheritDoc} */
    @Override
    protected String doGetFileExtension() {
        // Appended to doGetFilename to name the entry inside the zip.
        return ".rtf";
    }

    /**
     * Provide the writer receiving the merged content. Can be overridden by subclasses.
     * 
     * @return A StringWriter instance
     */
    protected Writer doGetWriter() {
        // A new writer on each call, so separate merges never share output.
        return new StringWriter();
    }

    /**
     * Merge a Velocity template with the data model
     * 
     * @param pTemplateName
     *            The path to the template name
     * @param pModelMap
     *            The object holding the data
     * @return The output object to inject into
     * @throws SispeaException
     *             Generic exception management
     */
    protected Writer merge(String pTemplateName, Map<String, Object> pModelMap) throws SispeaException {
        // The writer that will contain the resulting data
        Writer writer = doGetWriter();
        // The returned writer has already been flushed and closed by merge, so only its content
        // can still be read, for example StringWriter.toString.
        merge(pTemplateName, pModelMap, writer);
        return writer;
    }

    /**
     * Merge a Velocity template with the data model into the given writer
     * 
     * @param pTemplateName
     *            The path to the template name
     * @param pModelMap
     *            The object holding the data
     * @param pWriter
     *            The output writer objet
     * @throws SispeaException
     *             Generic exception
     */
    protected void merge(String pTemplateName, Map<String, Object> pModelMap, Writer pWriter) throws SispeaException {
        // The tools are put into the caller's map and replace any entries already under math,
        // numberTool or stringTool.
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Merging template with data model ...");
            }
            // Add the math tool
            pModelMap.put("math", new MathTool());
            // Tools required for the RTF generation
            pModelMap.put("numberTool", new NumberTool());
            pModelMap.put("stringTool", new StringUtils());

            // Merge template with data model
            VelocityEngineUtils.mergeTemplate(velocityEngine, pTemplateName, pModelMap, pWriter);
            if (logger.isDebugEnabled()) {
                logger.debug("Template successfully merged with data model");
            }
        }
        catch (OutOfMemoryError e) {
            logger.fatal("The process is out of memory. Please configure the JVM memory settings.", e);
            throw e;
        }
        catch (Exception e) {
            String msg = "Error merging template '" + pTemplateName + "' with data model";
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        }
        finally {
            // Flush and close the writer if any
            if (pWriter != null) {
                // The writer is closed even though it belongs to the caller, who cannot write to
                // it afterwards. If closing fails, this exception replaces any exception thrown by
                // the try block.
                try {
                    pWriter.flush();
                    pWriter.close();
                }
                catch (IOException e) {
                    String msg = "Error closing writer while generating RTF template";
                    logger.error(msg, e);
                    throw new SispeaException(msg, e);
                }
            }
        }
    }
}
