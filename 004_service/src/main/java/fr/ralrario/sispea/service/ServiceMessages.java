/*
 * Serves service-layer messages by key. Spring calls afterPropertiesSet once the bean is
 * configured, which fills the inherited messages store that getProperty reads.
 */
package fr.ralrario.sispea.service;

import fr.ralrario.sispea.util.message.Messages;

import org.springframework.beans.factory.InitializingBean;

/**
 * Service error messages.
 */
public class ServiceMessages extends Messages implements InitializingBean {

	/**
	 * Property file.
	 */
	private static final String PROPERTIES_FILE = "/service.properties";

	/**
	 * Package name for including the property file.
	 */
	private static final String PACKAGE_NAME = "fr/ralrario/sispea/service";
	
	public String getProperty(String pName) {
		return getMessage(pName);
	}
	
	public void afterPropertiesSet() throws Exception {
		// getProperty lookups depend on this load having run first.
		load(PACKAGE_NAME, PROPERTIES_FILE, messages);
	}
	
}
