package fr.ralrario.sispea.struts.user.action;

import fr.ralrario.sispea.SispeaException;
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

    /**
     * Lit les sélections de l'utilisateur connecté.
     */
    protected void manageShowUserSelectionMultiple() throws SispeaException {
        selections = referentialService.readUserSelections(getCurrentUser());
    }

    public List<TerritoryDto> getSelections() {
        return selections;
    }
}
