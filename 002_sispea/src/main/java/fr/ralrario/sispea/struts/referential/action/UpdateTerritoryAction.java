/*
 * Serves the territory page: checks the exercise and territory parameters, works out whether the
 * current user may see the territory's users, loads those users only when allowed, and always
 * loads the territory's SPEAs for the exercise. It then picks an action by comparing the submitted
 * button label with localized texts. It can switch name or organism editing on or off, save a new
 * name, or remove selected organisms and save the territory. Returns SUCCESS whenever it
 * completes.
 */
package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.service.referential.OrganismDto;

import java.util.Collection;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Action de modification et consultation d'un territoire
 * 
 */
public class UpdateTerritoryAction extends AbstractTerritoryAction {
    /** Ce champ est une constante. */
    private static final long           serialVersionUID = 1L;
    /** Ce champ est une constante. */
    private static final Logger         logger           = Logger.getLogger(UpdateTerritoryAction.class);
    /** Indique si l'utilisateur peut afficher les utilisateurs du territoire */
    protected boolean canViewUsers;
    
    /** {@inheritDoc} */
    @Override
    protected String doExecute() throws Exception {
        String lResult = SUCCESS;
        if (logger.isDebugEnabled()) {
            logger.debug("update Territory");
        }

        openMenu("fr.ralrario.sispea.common.menu.title.seeTerritory");
        /** vérifie que des paramètres sont présent et bien formés */
        checkExercise();
        checkTerritory();
        
        // droits 
        canViewUsers=computeCanViewUsers(getCurrentUser(), territory, exercise);
        
        // Users are loaded only when the computed right allows it, so a user without that right
        // never has them loaded.
        if(canViewUsers){
            // chargement des infos relatives aux utilisateurs du territoire
            loadTerritoryUsers(territory);
        }
         // chargement d'information relative aux SPEA du territoire
        loadTerritorySpeas(territory, exercise);
        // traitement de l'action demandée sur le territoire
        if (territory != null) {
            // Branches match the exact localized button text from getText; a value matching none
            // of them leaves the territory and editing flags unchanged.
            if (submitValue.equals(getText("fr.ralrario.sispea.jsp.fixRef.showTerritory.cancelName"))) {
                modifName = false;
            } else if (submitValue.equals(getText("fr.ralrario.sispea.jsp.fixRef.showTerritory.saveName"))) {
                // The name typed in the form replaces the territory name before the service saves
                // it.
                territory.setName(this.territoryName);
                referentialService.updateTerritory(territory);
                modifName = false;
            } else if (submitValue.equals(getText("fr.ralrario.sispea.jsp.fixRef.showTerritory.modifyName"))) {
                modifName = true;
            } else if (submitValue.equals(getText("fr.ralrario.sispea.jsp.fixRef.showTerritory.modifyOrganisms"))) {
                manageOrganismPaging();
                modifOrganisms = true;
            } else if (submitValue.equals(getText("fr.ralrario.sispea.jsp.fixRef.showTerritory.removeFromTerritory"))) {
                Collection<OrganismDto> lOrganisms = territory.getOrganisms();
                // Organisms are indexed by their id as a string, so the string ids in
                // getOrganismsToRemove can be matched; ids not found in the territory are ignored.
                HashMap<String, OrganismDto> lMap = new HashMap<String, OrganismDto>();
                for (OrganismDto lOrg : lOrganisms) {
                    lMap.put(lOrg.getId().toString(), lOrg);
                }
                for (String lOrgId : this.getOrganismsToRemove()) {
                    if (lMap.containsKey(lOrgId)) {
                        lOrganisms.remove(lMap.get(lOrgId));
                    }
                }
                referentialService.updateTerritory(territory);
                // Paging is rebuilt after the update, and organism editing mode is then closed.
                this.manageOrganismPaging();
                modifOrganisms = false;
            }
            
        }
        return lResult;
    }

    public boolean isCanViewUsers() {
        return canViewUsers;
    }

    public void setCanViewUsers(boolean canViewUsers) {
        this.canViewUsers = canViewUsers;
    }


}
