package fr.ralrario.sispea.util.file;

import fr.ralrario.sispea.util.message.Messages;

/**
 * Cette classe gère les messages d'application de la librairie (ceux qui sont associés aux exceptions).<br>
 * Ces messages sont stockés dans un fichier de propriétés dont l'adresse est supposée être dans le classpath.
 * 
 */
public class FileMessages extends Messages {

	/**
	 * Package où se trouve le fichier de propriétés de messages applicatifs de la librairie
	 */
	private static final String PACKAGE_NAME = "fr/ralrario/sispea/util/file";

	/**
	 * Instance singleton de cette classe
	 */
	private static FileMessages instance_ = null;

	public static synchronized Messages getInstance() {
		// The instance is built and loaded on first use. Later calls return the same instance with
		// its messages already loaded.
		if (instance_ == null) {
			instance_ = new FileMessages();
			// Loading happens once, right after construction, from the properties under
			// PACKAGE_NAME.
			instance_.load(PACKAGE_NAME, instance_.messages);
		}
		return instance_;
	}
}
