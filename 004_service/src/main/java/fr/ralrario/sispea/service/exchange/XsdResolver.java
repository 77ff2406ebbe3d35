/*
 * Supplies schema files during validation: it takes the file name from the system ID, maps it to a
 * classpath resource, and falls back to the bundled import schema for any name it does not know.
 * The constructor fills the name-to-resource map and resolveEntity reads it.
 */
package fr.ralrario.sispea.service.exchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class in charge with Xsd resolution.
 *
 */
public class XsdResolver implements EntityResolver
{
    /** SISPEA_Import.xsd file. */
    private static final String XSD = "/fr/ralrario/sispea/service/exchange/SISPEA_Import.xsd";

    /** Logger. */
    private static Logger logger_ = Logger.getLogger(XsdResolver.class);

    /** Xsd resources. */
    private Map<String, String> xsdMap_ = null;

    /**
     * Constructor.
     */
    public XsdResolver()
    {
        super();
        xsdMap_ = new HashMap<String, String>();
        // The key is the bare file name, so every URI whose name is SISPEA_Import.xsd resolves to
        // the same resource, whatever its directory.
        xsdMap_.put("SISPEA_Import.xsd", XSD);
    }


    /**
     * @param pPublicId The public ID
     * @param pSystemId The system ID
     * @return The {@link InputSource}.
     * @throws SAXException throws SAXException.
     * @throws IOException throws IOException.
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String).
     */
    @Override
    public InputSource resolveEntity(String pPublicId, String pSystemId) throws SAXException, IOException
    {
        if (logger_.isDebugEnabled())
        {
            logger_.debug("Resolve entity pPublicId: \"" + pPublicId + "\" pSystemId: \"" + pSystemId + "\"");
        }

        String xsdFileName;
        try
        {
            // new File(URI) accepts only absolute file URIs; a system ID that is not even valid
            // URI syntax is reported as a SAXException below.
            File xsdFile = new File(new URI(pSystemId));
            xsdFileName = xsdFile.getName();
        }
        catch (URISyntaxException e)
        {
            String msg = "Cannot get the filename from the uri " + pSystemId;
            logger_.error(msg, e);
            throw new SAXException(msg, e);
        }

        String fileName = xsdMap_.get(xsdFileName);
        // An unknown name does not fail; the file is validated against the default schema instead.
        // For example, file:/tmp/other.xsd gives other.xsd, which is not in the map, so XSD is
        // used.
        if (fileName == null)
        {
            logger_.error("The xsd file " + pSystemId + " cannot be loaded");
            logger_.error("Using the default xsd file: " + XSD);
            fileName = XSD;
        }
        InputStream stream = getClass().getResourceAsStream(fileName);
        // A null stream means the resource is missing from the classpath; the SAXException stops
        // the parse.
        if (stream == null)
        {
            String msg = "Cannot find the " + fileName + " file in the classpath";
            logger_.error(msg);
            throw new SAXException(msg);
        }
        return new InputSource(stream);
    }

}
