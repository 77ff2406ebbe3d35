/*
 * Opens the card of municipality 110 and checks its name and the status of the lot of service 130;
 * without an id the action answers "error" with its message.
 */
package fr.ralrario.sispea.struts.referential.action;

import static org.junit.Assert.assertEquals;

import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.struts.AbstractActionTest;

import org.junit.Test;

public class ShowMunicipalityActionTest extends AbstractActionTest {

    @Test
    public void theCardShowsTheMunicipalityAndTheLotOfItsService() throws Exception {
        request.setParameter("id", "110");
        assertEquals("success", run("/showMunicipality.action"));
        ShowMunicipalityAction lAction = (ShowMunicipalityAction) action;
        assertEquals("Commune Alpha", lAction.getMunicipality().getName());
        // The status map is looked up by the service id, here 130.
        assertEquals(SPEALotStatus.InputInProgress, lAction.getSpeaLotStatusMap(130));
    }

    @Test
    public void aMissingIdIsRefused() throws Exception {
        assertEquals("error", run("/showMunicipality.action"));
        assertEquals("Identifiant absent", action.getActionErrors().iterator().next());
    }
}
