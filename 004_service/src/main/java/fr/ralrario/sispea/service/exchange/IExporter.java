package fr.ralrario.sispea.service.exchange;

/**
 * Interface de définition des exporteurs.
 */
public interface IExporter extends IExchanger {

    /**
     * SETTER : Défini l'objet contenant les données nécessaires à l'export
     * @param pParams : ExportParameters
     */
    void setExportParams(ExportParameters pParams);
}
