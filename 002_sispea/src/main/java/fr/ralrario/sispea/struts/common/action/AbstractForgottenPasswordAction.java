package fr.ralrario.sispea.struts.common.action;

import fr.ralrario.sispea.struts.AbstractSispeaAction;

/**
 * Base for forgotten-password actions; it holds only the email field, which subclasses read after
 * the form has bound it.
 */
public abstract class AbstractForgottenPasswordAction extends AbstractSispeaAction
{
    private static final long serialVersionUID = 1L;

    protected String email;

    /**
     * Getter email value.
     *
     * @return email
     */
    public String getEmail()
    {
        return this.email;
    }

    /**
     * Setter email value.
     *
     * @param pEmail
     *            value
     */
    public void setEmail(String pEmail)
    {
        this.email = pEmail;
    }
}
