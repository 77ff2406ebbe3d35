package fr.ralrario.sispea.struts.user.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.struts.AbstractSispeaAction;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base des actions sur les sélections de territoires de l'utilisateur connecté.
 */
public abstract class AbstractUserSelectionMultipleAction extends AbstractSispeaAction {

    private static final long serialVersionUID = 1L;

    @Autowired
    protected transient ReferentialService referentialService;

    /** Les territoires sélectionnés par l'utilisateur. */
    protected List<TerritoryDto> selections;

    /** Le type des territoires cherchés. */
    protected TerritoryType searchType;

    /** Les territoires trouvés, parmi lesquels l'utilisateur choisit. */
    protected List<TerritoryDto> results;

    /** Les ids des territoires choisis, à garder dans la sélection. */
    protected List<Integer> territoryIds;

    /**
     * Les sélections sont celles de l'utilisateur connecté : un visiteur est refusé.
     */
    @Override
    protected void checkRight() throws SispeaException {
        if (getCurrentUser() == null) {
            throw new SispeaException("fr.ralrario.sispea.autentication.notAllowed");
        }
    }

    /**
     * Ajoute les territoires choisis à la sélection de l'utilisateur connecté, cherche les territoires du type
     * demandé, puis lit ses sélections.
     */
    protected void manageShowUserSelectionMultiple() throws SispeaException {
        if (territoryIds != null) {
            for (Integer lId : territoryIds) {
                referentialService.addToUserSelection(getCurrentUser(), territoryService.readTerritory(lId));
            }
        }
        if (searchType != null) {
            results = territoryService.readTerritories(searchType);
        }
        selections = referentialService.readUserSelections(getCurrentUser());
    }

    public List<TerritoryDto> getSelections() {
        return selections;
    }

    public TerritoryType getSearchType() {
        return searchType;
    }

    public void setSearchType(TerritoryType pSearchType) {
        this.searchType = pSearchType;
    }

    public List<TerritoryDto> getResults() {
        return results;
    }

    public void setTerritoryIds(List<Integer> pTerritoryIds) {
        this.territoryIds = pTerritoryIds;
    }
}
