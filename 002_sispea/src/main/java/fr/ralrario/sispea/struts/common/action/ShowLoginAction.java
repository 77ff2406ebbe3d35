/*
 * Opens the menu on the connection title entry and returns success to show the login page.
 */
package fr.ralrario.sispea.struts.common.action;

import fr.ralrario.sispea.struts.AbstractSispeaAction;

public class ShowLoginAction extends AbstractSispeaAction
{
    private static final long serialVersionUID = 1L;

    @Override
    protected String doExecute() throws Exception
    {
        this.openMenu("fr.ralrario.sispea.common.menu.title.connection");

        return "success";
    }

}
