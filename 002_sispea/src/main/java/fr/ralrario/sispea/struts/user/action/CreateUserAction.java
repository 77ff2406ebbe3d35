/*
 * Creates a user from the add-page form for a user holding the EditUser right: the form is
 * switched to its creation form id, an empty territory choice is dropped, then the user is
 * validated and saved through the user service. A SispeaException during saving comes back as a
 * translated action error on the input page.
 */
package fr.ralrario.sispea.struts.user.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.struts.user.bean.UserFormBean;

/**
 * Crée l'utilisateur saisi sur la page d'ajout (annuaire et base), ce qui lui envoie son mail de création.
 */
public class CreateUserAction extends AbstractUserAction {

    private static final long serialVersionUID = 1L;

    @Override
    protected String doExecute() throws Exception {
        openMenu("fr.ralrario.sispea.common.menu.title.myUsers");
        // The refusal is thrown outside the try block, so it propagates instead of becoming an
        // INPUT result.
        if (!checkUserRight(Right.EditUser)) {
            throw new SispeaException("fr.ralrario.sispea.autentication.notAllowed");
        }
        user.setForm(user.getCreationFormId());
        if (user.getTerritory() != null && user.getTerritory().getId() == null) {
            // champ territoire laissé vide : pas de territoire
            user.setTerritory(null);
        }
        try {
            validateUser(user, true);
            updateLastUpdateDateWithCurrentTime();
            // The bean is replaced by the service's result only on success; on failure the entered
            // values stay for the INPUT page.
            user = new UserFormBean(userService.updateUser(user, true, false, false, getLocale().getLanguage(), getCurrentUser(), false, false));
        } catch (SispeaException lEx) {
            addActionError(getText(lEx.getMessage()));
            return INPUT;
        }
        addActionMessage(getText("fr.ralrario.sispea.struts.user.action.CreateUserAction.message.create"));
        return SUCCESS;
    }
}
