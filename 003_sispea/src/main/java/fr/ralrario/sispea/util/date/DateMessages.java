/*
 * Lazily creates one shared DateMessages and loads its messages from the package path on the first
 * call. Synchronization keeps concurrent first calls from creating or loading it twice.
 */
package fr.ralrario.sispea.util.date;

import fr.ralrario.sispea.util.message.Messages;

public class DateMessages extends Messages {

	public static final String PACKAGE_NAME = "fr/ralrario/sispea/util/date";
	protected static DateMessages instance = null;
    
    public static synchronized Messages getInstance() {
    	if (instance == null) {
    		instance = new DateMessages();
    		instance.load(PACKAGE_NAME, instance.messages);
    	}  
    	return instance;
    }
}
