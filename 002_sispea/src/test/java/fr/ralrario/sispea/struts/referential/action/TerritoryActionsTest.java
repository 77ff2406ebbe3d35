/*
 * Creates a territory as the administrator, renames it, opens it again without a button and
 * removes it, checking each step through TerritoryService; removing without an id gives "error"
 * with its message.
 */
package fr.ralrario.sispea.struts.referential.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.struts.AbstractActionTest;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class TerritoryActionsTest extends AbstractActionTest {

    @Autowired
    private TerritoryService territoryService;

    @Test
    public void aTerritoryIsCreatedRenamedAndRemoved() throws Exception {
        logInAsAdmin();
        assertEquals("success", run("/createTerritory.action"));
        // The action gives the new id as a string, which the following runs send back as "id".
        Integer lId = Integer.valueOf(((CreateTerritoryAction) action).getCreatedTerritoryId());
        request.setParameter("id", lId.toString());
        request.setParameter("submitValue", "Enregistrer le nom");
        request.setParameter("territoryName", "Territoire essai");
        assertEquals("success", run("/updateTerritory.action"));
        assertEquals("Territoire essai", territoryService.readTerritory(lId).getName());
        // Clears the name and the button, so the next run only consults the territory.
        request.removeAllParameters();
        // consulted, no button pressed
        request.setParameter("id", lId.toString());
        assertEquals("success", run("/updateTerritory.action"));
        request.removeAllParameters();
        // Removal takes its ids from "territoryIdsSave"; once it has run, readTerritory returns
        // null for the id.
        request.setParameter("territoryIdsSave", lId.toString());
        assertEquals("success", run("/removeTerritory.action"));
        assertNull(territoryService.readTerritory(lId));
    }

    @Test
    public void removingWithoutAnIdIsRefused() throws Exception {
        assertEquals("error", run("/removeTerritory.action"));
        assertEquals("Identifiant de territoire absent", action.getActionErrors().iterator().next());
    }
}
