package fr.ralrario.sispea.service.exchange;

/**
 * Interface de définition du type "tableau de bord"
 */
public interface IDashboardExporter extends IExchanger {

    /**
     * GETTER : Retourne l'objet contenant les données nécessaires à l'export
     * @return DashboardExportParameters
     */
    DashboardExportParameters getExportParams();

    /**
     * SETTER : Défini l'objet contenant les données nécessaires à l'export
     * @param pParams : DashboardExportParameters
     */
    void setExportParams(DashboardExportParameters pParams);
}
