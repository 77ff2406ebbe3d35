/*
 * Column positions, header labels and fixed row labels for semicolon-separated dashboard CSV
 * files.
 */
package fr.ralrario.sispea.service.exchange;

public final class DashboardCSVConstants {

    public static final int YEAR_COLUMN = 0;
    public static final int TABLE_COLUMN = 1;
    /**
     * Same index as TABLE_COLUMN, so the two name the same position in whichever row they are read
     * from.
     */
    public static final int DATA_STATUS_COLUMN = 1;
    public static final int DATA_VALUES_COLUMN = 2;

    public static final char SEMI_COLUMN_SEPARATOR = ';';
    public static final String HEADER_YEAR = "ANNEE";
    public static final String HEADER_TABLE = "TABLEAU";
    public static final String HEADER_DATA_STATUS = "STATUT DES DONNEES";
    public static final String NB_COLLECTIVITIES = "Nb de collectivités";
    public static final String NB_SERVICES = "Nb de services";
    public static final String POPULATION = "Population totale estimée";

    /**
     * Constructeur privé.
     */
    private DashboardCSVConstants() {
        super();
    }

}
