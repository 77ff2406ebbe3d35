package fr.ralrario.sispea.struts.user.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.MandateDto;
import fr.ralrario.sispea.struts.AbstractSispeaAction;

/**
 * Base des actions de refus d'un mandat par l'utilisateur connecté, qui en est le mandataire.
 */
public abstract class AbstractRefuseMandateAction extends AbstractSispeaAction {

    private static final long serialVersionUID = 1L;

    /** L'id du SPEA du mandat. */
    protected Integer speaId;

    /** Le login du mandant. */
    protected String mandatorLogin;

    /** Le mandat refusé. */
    protected MandateDto mandate;

    /**
     * Lit le mandat donné par le mandant sur le SPEA à l'utilisateur connecté.
     * @throws SispeaException si ce mandat n'existe pas
     */
    protected void loadMandate() throws SispeaException {
        mandate = userService.readMandate(getCurrentUser().getLogin(), speaId, mandatorLogin);
    }

    public Integer getSpeaId() {
        return speaId;
    }

    public void setSpeaId(Integer pSpeaId) {
        this.speaId = pSpeaId;
    }

    public String getMandatorLogin() {
        return mandatorLogin;
    }

    public void setMandatorLogin(String pMandatorLogin) {
        this.mandatorLogin = pMandatorLogin;
    }

    public MandateDto getMandate() {
        return mandate;
    }
}
