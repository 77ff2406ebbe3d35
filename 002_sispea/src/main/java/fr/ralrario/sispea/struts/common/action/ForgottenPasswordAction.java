/*
 * Handles the forgotten-password form. With no email it only shows the form; otherwise it reads
 * the accounts under that address and asks the user service to notify them in the request locale's
 * language. An empty result is reported as an unknown address and service errors become action
 * errors, both returning INPUT.
 */
package fr.ralrario.sispea.struts.common.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.struts.common.menu.MenuConstants;

import java.util.List;

/**
 * Mot de passe oublié : les comptes de l'adresse saisie sont envoyés à cette adresse.
 */
public class ForgottenPasswordAction extends AbstractForgottenPasswordAction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected String doExecute() throws Exception
    {
        this.openMenu(MenuConstants.MENU_KEY_CONNECTION);
        // Sans adresse, le formulaire est seulement affiché.
        if (this.email == null)
        {
            return INPUT;
        }
        try
        {
            final List<UserDto> lUsers = this.userService.readUsersFromMail(this.email);
            // Only whether the returned collection is empty matters here, not its contents or
            // lUsers.
            if (this.userService.notifyUsersForPasswordReinit(this.email, lUsers, this.getLocale().getLanguage()).isEmpty())
            {
                this.addActionError(this.getText("fr.ralrario.sispea.common.forgottenPassword.error.unknownEmail"));
                return INPUT;
            }
        }
        catch (final SispeaException e)
        {
            this.addActionError(this.getText(e.getMessage()));
            return INPUT;
        }
        this.addActionMessage(this.getText("fr.ralrario.sispea.common.forgottenPassword.message.sent"));
        return SUCCESS;
    }
}
