/*
 * Shared constants for the semicolon-separated import and export layout: header labels, the
 * zero-based column index each label occupies, and the codes that the lot type column uses to say
 * whether a row describes an equipment or a SPEA.
 */
package fr.ralrario.sispea.service.exchange;

public final class CSVConstants {
    public static final char SEMI_COLUMN_SEPARATOR = ';';
    
    
    /**
     * Header spécifique pour l'identification de l'export par organisme/équipement
     */
    public static final String HEADER_ORGANISM_ID = "ORGANISME_ID";
    public static final String HEADER_ORGANISM_NAME = "ORGANISME_NAME";
    public static final String HEADER_EQUIPEMENT_ID = "EQUIPEMENT_ID";
    public static final String HEADER_EQUIPEMENT_NAME = "EQUIPEMENT_NAME";
    public static final String HEADER_LOT_TYPE = "TYPE_LOT";
    
    /**
     * Codes expected in the TYPE_LOT column: "1" marks an equipment lot and "2" marks a SPEA lot.
     */
    public static final String LOT_EQUIPMENT = "1";
    public static final String LOT_SPEA = "2";
    
    public static final String HEADER_COLLECTIVITY_ID = "COLLECTIVITY_ID";
    public static final String HEADER_COLLECTIVITY_NAME = "COLLECTIVITY_NAME";
    public static final String HEADER_COMPETENCE = "COMPETENCE";
    public static final String HEADER_STATUS = "STATUS";
    public static final String HEADER_MANAGEMENT_MODE = "MANAGEMENT_MODE";
    
    // Indices des colonnes de l'en-tête
    public static final int HEADER_ORGANISM_ID_COLUMN = 0;
    /**
     * Indices are zero-based, so the organism id is in column 0 and its name is in the second
     * column.
     */
    public static final int HEADER_ORGANISM_NAME_COLUMN = 1;
    public static final int HEADER_EQUIPEMENT_ID_COLUMN = 2;
    public static final int HEADER_EQUIPEMENT_NAME_COLUMN = 3;
    public static final int HEADER_LOT_TYPE_COLUMN = 4;
    public static final int START_DATA_COLUMN = 9;
    /**
     * The header is the first line of the file, at index 0.
     */
    public static final int HEADER_LINE_INDEX = 0;
    
    /**
     * The collectivity block fills columns 5 to 9, right after the lot type column at 4.
     */
    public static final int HEADER_COLLECTIVITY_ID_COLUMN = 5;
    public static final int HEADER_COLLECTIVITY_NAME_COLUMN = 6;
    public static final int HEADER_COMPETENCE_COLUMN = 7;
    public static final int HEADER_STATUS_COLUMN = 8;
    public static final int HEADER_MANAGEMENT_MODE_COLUMN = 9;

    private CSVConstants() {}
}
