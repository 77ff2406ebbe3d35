package fr.ralrario.sispea.util.file;

/**
 * Constants à utilisés
 * 
 */
public final class FileConstants {
	
	/**
	 * Constructeur privé
	 */
	private FileConstants() {
		// This class holds constants only. The private constructor keeps it from being
		// instantiated.
		super();
	}

	/**
	 * type MIME du format csv
	 */
	public static final String MIME_CSV = "text/csv";
	
	/**
	 * suffixe du fichier en format csv
	 */
	public static final String CSV_SUFFIX = ".csv";
	
	/**
	 * Délimitation en cas de chargement d'un fichier. On distingue les Colonnes par ';'
	 */
	public static final char CSV_SEPARATOR = ';';	

	/**
	 * suffixe du fichier en format rtf
	 */
	public static final String RTF_SUFFIX = ".rtf";
	
}
