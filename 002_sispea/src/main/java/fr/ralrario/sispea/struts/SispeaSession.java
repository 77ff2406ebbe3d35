package fr.ralrario.sispea.struts;

import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.struts.common.bean.MenuBean;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTab;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetail;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetailValue;

import java.io.Serializable;
import java.util.List;

/**
 * Ce que les actions gardent dans la session HTTP, sous la clé "fr.ralrario.sispea.struts.session"
 * (voir {@link AbstractSispeaAction#getSispeaSession()}).
 */
public class SispeaSession implements Serializable {

  private static final long serialVersionUID = 1L;

  /** L'utilisateur connecté, null si personne ne l'est. */
  private UserDto user;

  /** Le menu de la session. */
  private MenuBean menu;

  /** Les onglets des groupes de données du lot affiché ou édité. */
  private List<XmlGroupTab> xmlGroups;

  /** La valeur détaillée en cours d'édition dans l'éditeur de prix. */
  private XmlGroupTableDetailValue xmlCurrentGroupDetailed;

  /** Le détail contenant les tranches en cours d'édition dans l'éditeur de prix. */
  private XmlGroupTableDetail xmlCurrentGroupToDetail;

  /**
   * Remet à l'état initial les données de travail ; l'utilisateur connecté et le menu sont gardés.
   */
  public void init() {
    xmlGroups = null;
    xmlCurrentGroupDetailed = null;
    xmlCurrentGroupToDetail = null;
  }

  public UserDto getUser() {
    return user;
  }

  public void setUser(final UserDto pUser) {
    user = pUser;
  }

  public MenuBean getMenu() {
    return menu;
  }

  public void setMenu(final MenuBean pMenu) {
    menu = pMenu;
  }

  public List<XmlGroupTab> getXmlGroups() {
    return xmlGroups;
  }

  public void setXmlGroups(final List<XmlGroupTab> pXmlGroups) {
    xmlGroups = pXmlGroups;
  }

  public XmlGroupTableDetailValue getXmlCurrentGroupDetailed() {
    return xmlCurrentGroupDetailed;
  }

  public void setXmlCurrentGroupDetailed(final XmlGroupTableDetailValue pXmlCurrentGroupDetailed) {
    xmlCurrentGroupDetailed = pXmlCurrentGroupDetailed;
  }

  public XmlGroupTableDetail getXmlCurrentGroupToDetail() {
    return xmlCurrentGroupToDetail;
  }

  public void setXmlCurrentGroupToDetail(final XmlGroupTableDetail pXmlCurrentGroupToDetail) {
    xmlCurrentGroupToDetail = pXmlCurrentGroupToDetail;
  }
}
