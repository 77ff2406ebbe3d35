/*
 * Returns IDashboardExporter objects by casting what the injected ObjectFactory yields; setFactory
 * must be called before any build.
 */
package fr.ralrario.sispea.service.exchange;

import org.springframework.beans.factory.ObjectFactory;

public class DashboardExporterFactory {

    private ObjectFactory factory_ = null;

    public IDashboardExporter buildDashboardExporter(){
        return (IDashboardExporter)factory_.getObject();
    }

    public void setFactory(final ObjectFactory pFactory){
        factory_ = pFactory;
    }

}
