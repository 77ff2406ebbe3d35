package fr.ralrario.sispea.service.exchange;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * SAX error handler collecting the schema validation problems of a parsed file, by severity,
 * instead of stopping at the first one. XmlFileReader turns them into messages after parsing.
 */
public class XmlErrorManager implements ErrorHandler
{
    /** Warnings reported by the parser. */
    private List<SAXParseException> warnings_ = new ArrayList<SAXParseException>();
    /** Errors reported by the parser. */
    private List<SAXParseException> errors_ = new ArrayList<SAXParseException>();
    /** Fatal errors reported by the parser. */
    private List<SAXParseException> fatalErrors_ = new ArrayList<SAXParseException>();

    @Override
    public void warning(SAXParseException pException)
    {
        warnings_.add(pException);
    }

    @Override
    public void error(SAXParseException pException)
    {
        errors_.add(pException);
    }

    @Override
    public void fatalError(SAXParseException pException)
    {
        fatalErrors_.add(pException);
    }

    public List<SAXParseException> getWarnings()
    {
        return warnings_;
    }

    public List<SAXParseException> getErrors()
    {
        return errors_;
    }

    public List<SAXParseException> getFatalErrors()
    {
        return fatalErrors_;
    }
}
