/*
 * Checks a login/password pair through the login service. On success it sets the user's last
 * connection date to now, saves it, then stores the user in the Sispea session. A SispeaException
 * from the check becomes an action error and INPUT, so no date is written and the session is not
 * touched.
 */
package fr.ralrario.sispea.struts.common.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.LoginService;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.struts.AbstractSispeaAction;
import fr.ralrario.sispea.struts.common.menu.MenuConstants;

import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Connexion : verifie l'identifiant et le mot de passe, puis place l'utilisateur dans la session.
 */
public class LoginAction extends AbstractSispeaAction
{
    private static final long serialVersionUID = 1L;

    @Autowired
    protected transient LoginService loginService;

    protected String login;

    protected String password;

    @Override
    protected String doExecute() throws Exception
    {
        this.openMenu(MenuConstants.MENU_KEY_CONNECTION);
        UserDto lUser;
        try
        {
            lUser = loginService.checkUser(login, password);
        }
        catch (final SispeaException e)
        {
            this.addActionError(this.getText(e.getMessage()));
            return INPUT;
        }
        // The date is saved before the user goes into the session; if the update throws, the user
        // is never stored.
        lUser.setLastConnectionDate(Calendar.getInstance());
        loginService.updateLastConnectionDate(lUser);
        this.getSispeaSession().setUser(lUser);
        return SUCCESS;
    }

    public String getLogin()
    {
        return login;
    }

    public void setLogin(final String pLogin)
    {
        this.login = pLogin;
    }

    public void setPassword(final String pPassword)
    {
        this.password = pPassword;
    }
}
