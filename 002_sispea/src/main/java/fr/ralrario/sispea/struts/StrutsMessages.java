package fr.ralrario.sispea.struts;

import fr.ralrario.sispea.util.message.Messages;

import org.springframework.beans.factory.InitializingBean;

/**
 * Cette classe permet d'accéder aux ressources messages de Struts2.<br />
 * Elle ne sert donc que pour les messages de logs de Struts2 et les exceptions {@link fr.ralrario.sispea.SispeaException}.
 */
public class StrutsMessages extends Messages implements InitializingBean {

  private static final String PACKAGE_NAME = "fr/ralrario/sispea/struts";

  /**
   * {@inheritDoc}
   */
  public void afterPropertiesSet() throws Exception {
    // Spring calls this after injection, so the Struts message bundle is loaded into the inherited
    // map before any action asks for a message.
    load(PACKAGE_NAME, this.messages);
  }
}
