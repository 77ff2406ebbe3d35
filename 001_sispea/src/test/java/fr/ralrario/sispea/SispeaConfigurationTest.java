/*
 * Checks how SispeaConfiguration loads its options: the no-argument constructor reads the shipped
 * file, and a named file lacking mandatory options is refused.
 */
package fr.ralrario.sispea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SispeaConfigurationTest {

    @Test
    public void loadsTheShippedConfiguration() {
        SispeaConfiguration configuration = new SispeaConfiguration();
        // The schema option must be read as sispea from the shipped file.
        assertEquals("sispea", configuration.getOption(SispeaConfigurationOption.persistSchema.getKey()));
        // a default that the file does not override
        assertEquals("dd/MM/yyyy", configuration.getOption(SispeaConfigurationOption.formatDateOnly.getKey()));
    }

    @Test
    public void refusesAConfigurationWithoutTheMandatoryOptions() {
        try {
            // Construction itself must throw; reaching fail means the missing options went
            // unnoticed.
            new SispeaConfiguration("sispea-incomplete.conf");
            fail("missing mandatory options accepted");
        } catch (MissingMandatoryConfigurationOptionException e) {
            // The message lists each missing option with a leading dash, so the incomplete file
            // must lack the password and log file options but define the user.
            assertTrue(e.getMessage().contains("-sispea.persist.password"));
            assertTrue(e.getMessage().contains("-sispea.log.file"));
            assertFalse(e.getMessage().contains("-sispea.persist.user"));
        }
    }
}
