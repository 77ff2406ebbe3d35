package fr.ralrario.sispea.service.exchange;

import org.springframework.beans.factory.ObjectFactory;

/**
 * Factory pattern for building the good file exporter
 *
 */
public class ExporterFactory {

    private ObjectFactory factory_ = null;

    public ExporterFactory() {
    }

    /**
     * Creates a new file exporter
     * @return The file exporter
     */
    public IExporter buildExporter() {
        // setFactory must be called first, otherwise this throws NullPointerException. The
        // produced object must implement IExporter.
        return (IExporter) this.factory_.getObject();
    }

    public void setFactory(final ObjectFactory pFactory) {
        this.factory_ = pFactory;
    }
}
