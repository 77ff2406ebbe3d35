/*
 * Deletes each territory whose id is in territoryIdsSave and adds a deletion message per removal.
 * It then reopens the search menu and returns "success" or "error".
 */
package fr.ralrario.sispea.struts.referential.action;

import java.util.List;

public class RemoveTerritoryAction extends AbstractTerritoryAction {

	private static final long serialVersionUID = 1L;

	private List<String> territoryIdsSave;

	@Override
	protected String doExecute() throws Exception {
		String lResult = "success";
		this.checkExercise();
		// A null or empty list counts as an error, so nothing is removed.
		if(territoryIdsSave!=null && territoryIdsSave.size()>0){
		    // The try wraps the whole loop, so a non-numeric id stops it there. Ids before it stay
		    // removed and later ones are skipped; for example ["4","x","7"] removes only 4 and
		    // returns "error".
		    try{
				for(String lIdToRemove : territoryIdsSave){
					Integer lRemoveTerritoryId = Integer.parseInt(lIdToRemove);
					territoryService.removeTerritoryById(lRemoveTerritoryId);
					addActionMessage(getText("fr.ralrario.sispea.jsp.fixRef.showTerritory.msg.deletion"));
				}
			}catch (NumberFormatException nfe) {
				addActionError(getText("fr.ralrario.sispea.jsp.fixRef.showTerritory.error.invalidTerritoryId"));
				lResult = "error";
			}
        }else{
			addActionError(getText("fr.ralrario.sispea.jsp.fixRef.showTerritory.error.noTerritoryId"));
			lResult = "error";
		}
		// recharge le menu à gauche 
		openMenu("fr.ralrario.sispea.common.menu.title.search.text");
		// The overall success message is added only when every id parsed.
		if ("success".equals(lResult)) {
			addActionMessage(getText("fr.ralrario.sispea.jsp.fixRef.showTerritory.msg.removeOrganism.success"));
		}
		return lResult;
	}

	/**
	 * @return the territoryIdsSave
	 */
	public List<String> getTerritoryIdsSave() {
		return territoryIdsSave;
	}

	/**
	 * @param pTerritoryIdsSave the territoryIdsSave to set
	 */
	public void setTerritoryIdsSave(List<String> pTerritoryIdsSave) {
		this.territoryIdsSave = pTerritoryIdsSave;
	}

}
