package fr.ralrario.sispea;

import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * Cette classe étend la classe standard de résolution de placeholder de spring,
 * pour prendre appui sur la fonctionnalité de résolution des variables de la
 * classe {@link org.nuiton.config.ApplicationConfig} de nuiton-config.
 */
public class SispeaConfigurationPlaceHolder extends PropertyPlaceholderConfigurer {
    
    protected SispeaConfiguration configuration;
    
    @Override
    protected String resolvePlaceholder(String placeholder, Properties props) {
        // Options from SispeaConfiguration take precedence. Spring's own lookup is used only when
        // getOption returns null. setConfiguration must have been called before any placeholder is
        // resolved.
        String result = configuration.getOption(placeholder);
        if (result == null) {
            result = super.resolvePlaceholder(placeholder, props);
        }
        return result;
    }
    
    public void setConfiguration(SispeaConfiguration configuration) {
        this.configuration = configuration;
    }
    
}
