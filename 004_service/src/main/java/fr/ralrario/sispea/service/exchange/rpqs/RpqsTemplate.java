package fr.ralrario.sispea.service.exchange.rpqs;

import fr.ralrario.sispea.SispeaException;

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
 * Service that merges the RPQS velocity templates with a data-model Map.
 */
public class RpqsTemplate
{
    private static final Logger logger = Logger.getLogger(RpqsTemplate.class);

    /**
     * Velocity engine
     */
    @Autowired
    protected VelocityEngine velocityEngine;

    /**
     * Merge data with velocity template and write the output to the passed {@code pWriter}
     * 
     * @param pTemplateName
     *            String The template filename
     * @param pModelMap
     *            Map<String, Object> The data model Map
     * @param pWriter
     *            java.io.Writer The Writer to write to
     * @throws SispeaException
     */
    public void merge(final String pTemplateName, final Map<String, Object> pModelMap, final Writer pWriter)
            throws SispeaException
    {
        try
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Merging template with data model ...");
            }

            // These three keys are written into the caller's map, overwriting any same-named model
            // entries. The map must be mutable, or the put fails and is wrapped as a
            // SispeaException.
            pModelMap.put("math", new MathTool());
            pModelMap.put("numberTool", new NumberTool());
            pModelMap.put("stringTool", new StringUtils());

            // if merge (or write to the writer) fails, an exception is thrown
            VelocityEngineUtils.mergeTemplate(this.velocityEngine, pTemplateName, pModelMap, pWriter);

            if (logger.isDebugEnabled())
            {
                logger.debug("Template successfully merged with data model");
            }
        }
        catch (final OutOfMemoryError e)
        {
            // An OutOfMemoryError is an Error, not an Exception, so the catch below would not see
            // it. It is logged as fatal and rethrown unwrapped.
            final String msg = "The RPQS generation process is out of memory. Please configure the JVM memory settings.";
            logger.fatal(msg, e);
            throw e;
        }
        catch (final Exception e)
        {
            // Any other failure, including a failed write to the writer, becomes a SispeaException
            // naming the template.
            final String msg = "Error merging template '" + pTemplateName + "' with data model";
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        }
    }
}
