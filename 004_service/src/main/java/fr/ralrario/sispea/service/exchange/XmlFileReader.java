/*
 * Parses an uploaded XML file into a SispeaDto with a Digester whose rules are loaded from a
 * classpath rule file, on top of a SAX parser that validates against XML Schema. parse builds the
 * parser, finds the rule file, plugs in XsdResolver to supply schemas and an XmlErrorManager to
 * collect problems, parses, and then turns the collected problems into exchange messages. Any
 * failure, including a file found invalid, is logged and rethrown as a SispeaException that
 * carries the caller's file name.
 */
package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageType;

import java.io.File;
import java.net.URL;
import java.util.Collection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.FromXmlRuleSet;
import org.apache.log4j.Logger;
import org.xml.sax.SAXParseException;

/**
 * Class in charge of XML child parsing.
 *
 */
public class XmlFileReader implements IFileReader
{
    /** Logger. */
    private static Logger logger_ = Logger.getLogger(XmlFileReader.class);


    /**
     * @see fr.ralrario.sispea.service.exchange.IFileReader#parse(java.util.Collection, java.lang.String, java.io.File).
     * @param pMessages messages collection
     * @param pFilename The file name
     * @param pFile The file to be parsed
     * @return The resulted {@link SispeaDto} from parsing
     * @throws SispeaException In case of exception
     */
    @Override
    public SispeaDto parse(Collection<ExchangeMessageDto> pMessages, String pFilename, File pFile) throws SispeaException
    {
        // Every exception in this block is caught below and wrapped again, including the one
        // updateMessages throws for an invalid file, so callers only ever see SispeaException.
        try
        {
            if (logger_.isDebugEnabled())
            {
                logger_.debug("Parsing file " + pFile.getAbsolutePath());
            }
            // collects the validation messages
            XmlErrorManager errorManager = new XmlErrorManager();
            // create the parser
            SAXParser parser = buildParser();
            URL ruleFile = getUrl("/fr/ralrario/sispea/service/exchange/rules.xml");
            // create the digester with the parser
            Digester digester = new Digester(parser);
            // Schema references in the uploaded file are answered from the classpath by
            // XsdResolver instead of being loaded from their system ID.
            digester.setEntityResolver(new XsdResolver());
            // Validation problems are passed to the error manager, so the parse can go on and
            // report them all at the end.
            digester.setErrorHandler(errorManager);
            // set the rule set
            FromXmlRuleSet xmlRuleSet = new FromXmlRuleSet(ruleFile);
            // push the rule instances to the digester
            xmlRuleSet.addRuleInstances(digester);
            // parse the xml file
            SispeaDto sispea = (SispeaDto) digester.parse(pFile);
            // Runs after the whole file is parsed; if any error was collected it throws, and the
            // parsed object is dropped even though pMessages already holds the messages.
            updateMessages(pMessages, errorManager);

            if (logger_.isDebugEnabled())
            {
                logger_.debug("File parsed successfully" );
            }

            return sispea;
        }
        catch (Exception e)
        {
            logger_.error("Error while parsing uploaded file: " + pFilename + " - " + pFile.getName(), e);
            throw new SispeaException("Error while parsing uploaded file: " + pFilename, e);
        }

    }



    protected SAXParser buildParser() throws SispeaException
    {
        try
        {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // activate validation against the schema
            parserFactory.setValidating(true);
            // Namespace awareness, together with the two Apache schema features below, makes the
            // parser validate against XML Schema rather than a DTD; a parser that does not know a
            // feature makes setFeature throw, and that becomes a SispeaException.
            parserFactory.setNamespaceAware(true);
            parserFactory.setFeature("http://apache.org/xml/features/validation/schema", true);
            parserFactory.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);

            SAXParser parser = parserFactory.newSAXParser();

            return parser;
            }
        catch (Exception e)
        {
            logger_.error("Creating parser failed");

            throw new SispeaException(e);
        }
    }



    protected void updateMessages(Collection<ExchangeMessageDto> pMessages, XmlErrorManager pErrorManager) throws SispeaException
    {
        // Warnings are only recorded, while errors and fatal errors are both reported as ERROR and
        // mark the file invalid; for example, two warnings and one error add three messages and
        // then throw.
        boolean validated = true;

        for (SAXParseException e : pErrorManager.getWarnings())
        {
            pMessages.add(new ExchangeMessageDto("", MessageType.WARN, e.getMessage()));
        }
        for (SAXParseException e : pErrorManager.getErrors())
        {
            validated = false;
            pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, e.getMessage()));
        }
        for (SAXParseException e : pErrorManager.getFatalErrors())
        {
            validated = false;
            pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, e.getMessage()));
        }

        if (!validated)
        {
            logger_.error("File is not valid");

            throw new SispeaException("File is not valid");
        }
    }



    protected URL getUrl(String pName) throws SispeaException
    {
        // retrieving URLs to configuration files
        URL url = getClass().getResource(pName);
        // getResource returns null when no resource has that name; the leading slash makes the
        // lookup start at the classpath root.
        if (url == null)
        {
            String msg = "Cannot find the file in the classpath: " + pName;
            logger_.error(msg);
            throw new SispeaException(msg);
        }
        return url;
    }


}
