/*
 * Creates a new territory named from a localized default label, then reads it back by the returned
 * id and sets it as the action's territory. The new id is also kept as a string in
 * createdTerritoryId. The exercise check runs first, so if it throws, no territory is created.
 */
package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.service.referential.TerritoryDto;

public class CreateTerritoryAction extends AbstractTerritoryAction {

	private static final long serialVersionUID = 1L;
	
	protected String createdTerritoryId;

    @Override
    protected String doExecute() throws Exception {
        String lResult = "success";
        this.checkExercise();

        Integer lCreatedID=territoryService.createTerritory(getText("fr.ralrario.sispea.common.newTerritoryName"));
        // The integer id is stored as a string because the field and its accessors use String.
        createdTerritoryId=lCreatedID.toString();
        TerritoryDto lTerr= territoryService.readTerritory(lCreatedID);
        this.setTerritory(lTerr);

        return lResult;
    }

    /**
     * @return the createdTerritoryId
     */
    public String getCreatedTerritoryId() {
        return createdTerritoryId;
    }

    /**
     * @param pCreatedTerritoryId the createdTerritoryId to set
     */
    public void setCreatedTerritoryId(String pCreatedTerritoryId) {
        this.createdTerritoryId = pCreatedTerritoryId;
    }
}
