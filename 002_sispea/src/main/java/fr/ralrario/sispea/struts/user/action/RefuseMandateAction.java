package fr.ralrario.sispea.struts.user.action;

import fr.ralrario.sispea.SispeaException;

/**
 * Refus par l'utilisateur connecté du mandat affiché : le mandant en est averti par mail, avec le commentaire.
 */
public class RefuseMandateAction extends AbstractRefuseMandateAction {

    private static final long serialVersionUID = 1L;

    /** Le commentaire du mandataire sur son refus. */
    protected String comment;

    @Override
    protected String doExecute() throws Exception {
        openMenu("fr.ralrario.sispea.common.menu.title.myMandates");
        try {
            loadMandate();
            userService.notifyRefuseMandate(getCurrentUser(), mandate, comment, getLocale().getLanguage());
        } catch (SispeaException lEx) {
            addActionError(getText(lEx.getMessage()));
            return INPUT;
        }
        addActionMessage(getText("fr.ralrario.sispea.struts.user.action.RefuseMandateAction.message.refused"));
        return SUCCESS;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String pComment) {
        this.comment = pComment;
    }
}
