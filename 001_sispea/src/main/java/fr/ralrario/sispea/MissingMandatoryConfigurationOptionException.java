package fr.ralrario.sispea;

import com.google.common.base.Joiner;

import java.util.Set;

/**
 * Cette exception est levée par la classe {@link fr.ralrario.sispea.SispeaConfiguration} si un paramètre obligatoire est manquant.
 * 
 *
 */
public class MissingMandatoryConfigurationOptionException extends RuntimeException {
    
    private static final long serialVersionUID = 1L;
    private final Set<String> missingMandatoryOptionKeys;
    
    public MissingMandatoryConfigurationOptionException(Set<String> missingMandatoryOptionKeys) {
        this.missingMandatoryOptionKeys = missingMandatoryOptionKeys;
    }
    
    @Override
    public String getMessage() {
        // With keys sispea.smtp.host and sispea.site.name the message is the header followed by
        // "\n-sispea.smtp.host\n-sispea.site.name", one key per line in the set's iteration order.
        return "Il manque des options obligatoires :\n-" + Joiner.on("\n-").join(missingMandatoryOptionKeys);
    }
}
