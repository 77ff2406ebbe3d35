/*
 * Reads the application settings through ApplicationConfig and checks them before anything uses
 * them. The constructor sets UTF-8 and the file name, registers the default of every
 * SispeaConfigurationOption, parses, then runs checkConfiguration and initLog in that order. The
 * check comes first so that a blank mandatory logFile is reported as a missing option before
 * initLog reads it. After construction, other code reads values through getOption.
 */
package fr.ralrario.sispea;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.nuiton.config.ApplicationConfig;
import org.nuiton.config.ArgumentsParserException;

/**
 * Classe de lecture de la configuration de l'application.
 * Cette classe utilise {@link org.nuiton.config.ApplicationConfig} pour effectuer le travail.
 * 
 * Tout d'abord le fichier de configuration {@link SispeaConfiguration#DEFAULT_SISPEA_CONF sispea.conf} est chargé.
 * 
 */
public class SispeaConfiguration {
    
    protected final static String DEFAULT_SISPEA_CONF = "sispea.conf";
    
    private static Log log = LogFactory.getLog(SispeaConfiguration.class);
    
    protected final ApplicationConfig applicationConfig = new ApplicationConfig();
    
    public SispeaConfiguration() {
        this(DEFAULT_SISPEA_CONF);
    }
    
    public SispeaConfiguration(String confFileName) {
        applicationConfig.setEncoding(Charsets.UTF_8.name());
        applicationConfig.setConfigFileName(confFileName);
        // Defaults are registered before parsing so that every key defined in the enum has a value
        // even when the file leaves it out.
        applicationConfig.loadDefaultOptions(SispeaConfigurationOption.values());
        try {
            applicationConfig.parse();
        } catch (ArgumentsParserException e) {
            // A parse failure is rethrown unchecked, so construction either yields a checked
            // configuration or fails outright.
            throw new IllegalStateException("Impossible de charger la configuration", e);
        }
        
        checkConfiguration();
        
        initLog();
    }
    
    public String getOption(String key) {
        return applicationConfig.getOption(key);
    }
    
    /**
     * Cette méthode vérifie la présence des options obligatoires.
     * 
     * @throws MissingMandatoryConfigurationOptionException Si un paramètre obligatoire n'est pas déclaré
     */
    protected void checkConfiguration() {
        // A LinkedHashSet keeps keys in enum declaration order, so the exception message lists
        // sispea.persist.jdbcUrl before sispea.ldap.url when both are missing.
        Set<String> missingMandatoryOptions = new LinkedHashSet<>();
        for (SispeaConfigurationOption optionKey : SispeaConfigurationOption.values()) {
            if (optionKey.isMandatory()) {
                String optionValue = getOption(optionKey.getKey());
                // isBlank counts null, empty and whitespace-only values as missing, so an empty
                // default such as that of persistJdbcUrl fails here unless the file sets it.
                if (StringUtils.isBlank(optionValue)) {
                    missingMandatoryOptions.add(optionKey.getKey());
                }
            }
        }
        if (!missingMandatoryOptions.isEmpty()) {
            throw new MissingMandatoryConfigurationOptionException(missingMandatoryOptions);
        }
    }
    
    protected void initLog() {
        String logFilePath = applicationConfig.getOption(SispeaConfigurationOption.logFile.getKey());
        URL resource;
        // The prefix is 10 characters long, so "classpath:/log4j.properties" becomes
        // getResource("/log4j.properties"). Any other value is taken as a file path that must
        // exist.
        if (logFilePath.startsWith("classpath:")) {
            resource = getClass().getResource(logFilePath.substring(10));
        } else {
            File logFile = applicationConfig.getOptionAsFile(SispeaConfigurationOption.logFile.getKey());
            Preconditions.checkState(logFile.exists(), "Le fichier de configuration des log %s n'existe pas.", logFile);
            try {
                resource = logFile.toURI().toURL();
            } catch (MalformedURLException mue) {
                throw new SispeaTechnicalException("Unable to load log configuration", mue);
            }
        }
        // Resetting first drops any previously set appenders, so the new file fully replaces the
        // logging setup.
        LogManager.resetConfiguration();
        PropertyConfigurator.configure(resource);
        // initialisation du log de cette classe après l'initialisation de log4j
        log = LogFactory.getLog(SispeaConfiguration.class);
        if (log.isInfoEnabled()) {
            log.info("Initialisation de log4j depuis " + logFilePath);
        }
    }
}
