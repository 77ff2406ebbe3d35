package fr.ralrario.sispea.struts;

import com.google.common.base.Preconditions;
import com.opensymphony.xwork2.ActionSupport;

import fr.ralrario.sispea.SispeaConfiguration;
import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.struts.common.bean.MenuBean;
import fr.ralrario.sispea.struts.common.menu.MenuReader;
import fr.ralrario.sispea.util.date.Chrono;

import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ApplicationAware;
import org.apache.struts2.interceptor.ParameterAware;
import org.apache.struts2.interceptor.SessionAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Classe qui ordonnance le premier niveau d'une action Struct. Elle est à elle-même décomposée en 2 niveaux principaux:<br />
 * le controle des droits ( {@link #checkRight()} ) et le retour après une action utilisateur ( {@link #buildMenu()} )<br />
 * L'exécution en elle-même ( {@link #doExecute()} ) sera faite par une classe qui étend celle-ci.
 * 
 */
public abstract class AbstractSispeaAction extends ActionSupport implements ParameterAware, SessionAware, ApplicationAware {

  /** {@inheritDoc} */
  private static final long serialVersionUID = 1L;

  /** Le logger. */
  private static final Logger logger = Logger.getLogger(AbstractSispeaAction.class);

  /**
   * The injected services are transient, so Java serialization of the action leaves them out and
   * they are null after deserialization.
   */
  @Autowired
  protected transient TerritoryService territoryService;

  @Autowired
  protected transient IUserService userService;

  @Autowired
  protected transient ServiceMessages serviceMessages;

  @Autowired
  protected transient StrutsMessages strutsMessages;

  @Autowired
  protected transient SispeaConfiguration configuration;

  /* Spring values */
  @Value("${sispea.format.date}")
  protected String formatDate;

  @Value("${sispea.format.date.only}")
  protected String formatDateOnly;

  /** La Map de l'application. */
  protected Map<String, Object> application = null;

  /** La Map de la session. */
  protected Map<String, Object> session;

  /** La Map des Parametres. */
  protected Map<String, String[]> parameters;

  /** Le bouton sélectionné dans le formulaire. */
  protected String submitValue = null;

  /** La page suivante. */
  protected String nextPage = null;

  /** Le menu associé à l'action. */
  protected MenuBean menu = null;

  protected transient SispeaSession sispeaSession;

  /**
   * Exécution de la partie de l'action propre à chaque type d'action.
   * @return Le nom de la page suivante
   * @throws Exception si une erreur est survenue
   */
  protected abstract String doExecute() throws Exception;

  public Map<String, Object> getApplication() {
    return application;
  }

  /** {@inheritDoc} */
  @Override
  public void setApplication(final Map<String, Object> pMap) {

    this.application = pMap;
  }

  public Map<String, Object> getSession() {
    return session;
  }

  /** {@inheritDoc} */
  @Override
  public void setSession(final Map<String, Object> pMap) {
    this.session = pMap;
  }

  public Map<String, String[]> getParameters() {
    return parameters;
  }

  /** {@inheritDoc} */
  public void setParameters(final Map<String, String[]> pMap) {
    this.parameters = pMap;
  }

  /**
   * Point d'entrée principal pour les Action de type Struts.
   * @return le nom de la page suivante.
   * @throws Exception si une erreur a été capturé au cours de l'exécution.
   */
  public final String execute() throws Exception {

    String lForward;
    // The timer is started and stopped only while debug logging is enabled.
    final Chrono lChrono = new Chrono();
    try {
      if (logger.isDebugEnabled()) {
        logger.debug(strutsMessages.getMessage("fr.ralrario.sispea.struts.action.start.execute", this.getClass().getName()));
        lChrono.start();
      }

      // The menu is loaded into the session before the rights check and the action body, so it
      // exists even when either of them throws. It is parsed only if the session has none yet.
      createMenu(false);

      checkRight();

      lForward = doExecute();

      // Visibility is applied only after doExecute returns normally, so it reflects any login,
      // logout or opened item from this request. When checkRight or doExecute throws, this step is
      // skipped.
      buildMenu();

    } catch (final SispeaException e) {
      // une SispeaException à ce niveau est une erreur assez grave
      // on l'ajoute donc en erreur dans Struts
      lForward = doHandleSispeaException(e);
    } catch (final Exception e) {
      lForward = doHandleException(e);
    }

    if (logger.isDebugEnabled()) {
      lChrono.stop();
      logger.debug(strutsMessages.getMessage("fr.ralrario.sispea.struts.action.done", Long.toString(lChrono.getMilliSec()), this
          .getClass().getName()));
    }

    return lForward;
  }

  public String getOption(String optionKey) {
    return configuration.getOption(optionKey);    
  }
  /**
   * Controle la validité des droits pour la page en question.<br />
   * Ce n'est pas abstrait pour qu'il ne soit à priori pas nécessaire de la redécrire pour chaque action.<br />
   * 
   * @throws SispeaException exception suceptible d'être générée par la méthode si les droits de l'utilisateur
   *           ne sont pas valables.
   * 
   */
  protected void checkRight() throws SispeaException {
    // à surcharger pour limiter les accès à une action.
  }

  /**
   * Gère les classes de SispeaException. Pour l'instant ce n'est qu'un appel à l'exception générique {@link Exception}
   * A surcharger si besoin de traitement spécifique.
   * @param pException La SispeaException à gérer.
   * @return Le nom de la page suivante (ie error).
   */
  protected String doHandleSispeaException(final SispeaException pException) {
    return doHandleException(pException);
  }

  /**
   * Gère les exceptions.<br />
   * Par défaut elles sont loguées (({@link #logException(Exception)}) et la page d'erreur est affichée.
   * @param pException L'exception à gérer.
   * @return Le nom de la page suivante (ie error).
   */
  protected String doHandleException(final Exception pException) {
    logException(pException);
    // The "error" result must be mapped for every action that extends this class.
    return "error";
  }

  /**
   * Remet à 0 la session. C'est à dire retire l'attribut "fr.ralrario.sispea.struts.session".
   */
  protected void removeSession() {
    getSession().remove("fr.ralrario.sispea.struts.session");

  }

  /**
   * Mise à l'état initial de la session.
   */
  protected void initSession() {
    getSispeaSession().init();
  }

  /**
   * Log l'exception {@code pException} et ajoute l'erreur à l'action.
   * @param pException L'exception à log.
   */
  protected void logException(final Exception pException) {
    logger.error(strutsMessages.getMessage("fr.ralrario.sispea.struts.action.error.execute", pException.getMessage(), this.getClass()
        .getName()), pException);

    // The exception message is used as a resource key for getText. If no text comes back, the
    // exception class name becomes the action error.
    String lMessage = getText(pException.getMessage());
    if (lMessage == null) {
      lMessage = pException.getClass().getName();
    } 

    this.addActionError(lMessage);
  }
  
  public SispeaSession getSispeaSession() {
    // The instance is cached in this field and stored in the HTTP session under the same key that
    // removeSession removes. A key mapped to null fails the checkState with an
    // IllegalStateException instead of silently creating a new session object.
    if (sispeaSession == null) {
      if(getSession().containsKey("fr.ralrario.sispea.struts.session")) {
        sispeaSession = (SispeaSession) getSession().get("fr.ralrario.sispea.struts.session");
        Preconditions.checkState(sispeaSession != null, "SispeaSession's key is present but no value in session");
      } else {
        sispeaSession = new SispeaSession(); 
        getSession().put("fr.ralrario.sispea.struts.session", sispeaSession);
      }
    }
    return sispeaSession;
  }

  /**
   * Renvoie l'utilisateur connecté de la session.<br />
   * Il ne test pas que quelqu'est connecté, donc peut renvoyer null si l'utilisateur n'est pas connecté.<br />
   * Utiliser plutôt {@link #checkUserRight(Right, TerritoryDto, ExerciseDto)}
   * @return le user référencé dans la session ou {@code null}.
   */
  public UserDto getCurrentUser() {
    UserDto lRes = null;
    SispeaSession lSession = getSispeaSession();
    if (lSession != null) {
      lRes = lSession.getUser();
    }
    return lRes;
  }

  /**
   * Récupère le territoire associé à l'utilisateur courant.
   * @return L'instance de {@link TerritoryDto} associée.
   */
  public TerritoryDto getCurrentUserTerritory() {
    TerritoryDto lRes = null;
    UserDto lCurrentUser = this.getCurrentUser();
    if (lCurrentUser != null) {
      lRes = lCurrentUser.getTerritory();
    }
    return lRes;
  }

  /**
   * Renvoie la valeur de la page suivante.
   * @return value of nextPage.
   */
  public String getNextPage() {

    return this.nextPage;
  }

  /**
   * Définit la page suivante.
   * @param pNextPage value of nextPage.
   */
  public void setNextPage(final String pNextPage) {
    this.nextPage = pNextPage;
  }

  /**
   * Détermine si la langue de l'application est anglaise ou pas.
   * @return true si l'anglais est utilisé, false sinon.
   */
  public boolean isEnglish() {

    boolean isEnglish = false;

    // Only the language part of the locale is compared, so "en_GB" counts as English. The same
    // holds for isFrench and isSpanish.
    if ("en".equals(this.getLocale().getLanguage())) {
      isEnglish = true;
    } 

    return isEnglish;
  }

  /**
   * Détermine si la locale courante est français.
   * @return {@code true} si elle l'est, {@code false} sinon.
   */
  public boolean isFrench() {
    boolean isFrench = false;

    if ("fr".equals(this.getLocale().getLanguage())) {
      isFrench = true;
    } 

    return isFrench;
  }

  /**
   * Détermine si l'espagnol est la langue par défaut.
   * @return true si l'espagnol est la langue par défaut, false sinon.
   */
  public boolean isSpanish() {
    boolean isSpanish = false;

    if ("es".equals(this.getLocale().getLanguage())) {
      isSpanish = true;
    } 

    return isSpanish;
  }

  /**
   * Charge le menu dans la session s'il n'y est pas encore, ou toujours si {@code pForce} est vrai.
   * @param pForce force le rechargement du menu
   * @throws Exception si la lecture du menu échoue
   */
  public void createMenu(boolean pForce) throws Exception {
    SispeaSession lSession = getSispeaSession();
    MenuBean rootMenu = null;
    if(lSession != null) {
      rootMenu = lSession.getMenu(); 
    }
    // With pForce false, menu.xml is parsed at most once per session, and later actions reuse and
    // mutate the same MenuBean. With pForce true, every visibility change made so far is
    // discarded.
    if (rootMenu == null || pForce) {
      final MenuReader menuReader = new MenuReader();
      rootMenu = menuReader.parse("/fr/ralrario/sispea/struts/common/menu/menu.xml");
      lSession.setMenu(rootMenu);
    }
  }

  public void buildMenu() throws SispeaException {
    try {
      SispeaSession lSession = this.getSispeaSession();
      MenuBean rootMenu = lSession.getMenu();
      final UserDto lUser = lSession.getUser();

      // A missing menu is only logged. Nothing is thrown, and the action keeps its forward. The
      // exception is thrown and caught on the spot only to get a stack trace into the log.
      if (rootMenu == null) {
        try {
          throw new SispeaException("rootMenu is null");
        } catch (final SispeaException e) {
          logger.error(strutsMessages.getMessage("fr.ralrario.sispea.struts.action.error.execute", e.getMessage(), this.getClass()
              .getName()), e);
        }
      } else {

        rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.news", false);

        rootMenu.show("fr.ralrario.sispea.common.menu.title.personalSpace");
        rootMenu.show("fr.ralrario.sispea.common.menu.title.services");
        rootMenu.show("fr.ralrario.sispea.common.menu.title.stakes");
        rootMenu.show("fr.ralrario.sispea.common.menu.title.myService");
        
        // Synthesis is shown only when the option reads "true", ignoring case. A missing option or
        // any other text hides it.
        String lForceDisplaySynthsesis = this.getOption("sispea.display.synthesis");
        if(lForceDisplaySynthsesis != null && Boolean.valueOf(lForceDisplaySynthsesis)) {
          rootMenu.show("fr.ralrario.sispea.common.menu.title.synthesis");
        } else {
          rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.synthesis", false);
        }

        if (rootMenu.isOpen("fr.ralrario.sispea.common.menu.title.personalSpace")) {
          // personal space
          // display of the menu "my selections"
          rootMenu.show("fr.ralrario.sispea.common.menu.title.mySelections");
          // display of the menu "My Requests"
          rootMenu.show("fr.ralrario.sispea.common.menu.title.myRequests");
        } 

        if (lUser != null) {
          // A logged-in user always has the personal space forced open before the checks below,
          // which read that open state.
          rootMenu.setOpen(true, "fr.ralrario.sispea.common.menu.title.personalSpace");

          if (rootMenu.isOpen("fr.ralrario.sispea.common.menu.title.personalSpace")) {
            // hide connection menu
            rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.connection", false);

            // login off menu
            rootMenu.show("fr.ralrario.sispea.common.menu.title.disconnection");
            rootMenu.show("fr.ralrario.sispea.common.menu.title.profile");
            rootMenu.show("fr.ralrario.sispea.common.menu.title.myMandates");
            rootMenu.show("fr.ralrario.sispea.common.menu.title.extractData");

            // dashboard
            if (this.checkIfUserCanViewDashBoard()) {
              rootMenu.show("fr.ralrario.sispea.common.menu.title.dashboard");
            } else {
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.dashboard", false);
            } 

            // administration permission
            if (checkUserRight(Right.Manage)) {
              rootMenu.show("fr.ralrario.sispea.common.menu.title.administration");
              rootMenu.show("fr.ralrario.sispea.common.menu.title.drupalConnection");
              rootMenu.show("fr.ralrario.sispea.common.menu.title.warningLevels");
              rootMenu.show("fr.ralrario.sispea.common.menu.title.changeExercise");
              rootMenu.show("fr.ralrario.sispea.common.menu.title.newSpea");
              rootMenu.show("fr.ralrario.sispea.common.menu.title.synthDisplay");
              rootMenu.show("fr.ralrario.sispea.common.menu.title.relevantLevels");
              rootMenu.show("fr.ralrario.sispea.common.menu.title.exchanges");
              rootMenu.show("fr.ralrario.sispea.common.menu.title.adminPublication");
              rootMenu.show("fr.ralrario.sispea.common.menu.title.dataLists");
            } else {
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.administration", false);
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.drupalConnection", false);
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.warningLevels", false);
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.changeExercise", false);
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.newSpea", false);
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.synthDisplay", false);
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.relevantLevels", false);
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.exchanges", false);
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.adminPublication", false);
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.dataLists", false);
            } 
            rootMenu.show("fr.ralrario.sispea.common.menu.title.profile");

            rootMenu.show("fr.ralrario.sispea.common.menu.title.mySelections");
            rootMenu.show("fr.ralrario.sispea.common.menu.title.myRequests");
            if (checkUserRight(Right.EditUser)) {
              rootMenu.show("fr.ralrario.sispea.common.menu.title.myUsers");
            } else {
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.myUsers", false);
            } 
            // permission to send data
            if (lUser.getMandatable()) {
              rootMenu.show("fr.ralrario.sispea.common.menu.title.sendData");
            } else if (checkUserRight(Right.EditRef)) {
              rootMenu.show("fr.ralrario.sispea.common.menu.title.sendData");
            } else if (checkUserRight(Right.Edit)) {
              rootMenu.show("fr.ralrario.sispea.common.menu.title.sendData");
            } else {
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.sendData", false);
            } 
            // Territory management is offered only to users who have a territory;
            // getCurrentUserTerritory returns null when nobody is logged in.
            if (this.getCurrentUserTerritory() != null) {
              // rights to manage the area
              rootMenu.show("fr.ralrario.sispea.common.menu.title.myTerritories");
            } else {
              rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.myTerritories", false);
            } 
            rootMenu.show("fr.ralrario.sispea.common.menu.title.comparator");
          } 
          if (rootMenu.isOpen("fr.ralrario.sispea.common.menu.title.seeSPEA")) {
            rootMenu.show("fr.ralrario.sispea.common.menu.title.presentation");
            rootMenu.show("fr.ralrario.sispea.common.menu.title.speaIndicators");
            rootMenu.show("fr.ralrario.sispea.common.menu.title.speaData");
          } 
        } else {
          // not loged on
          rootMenu.setVisible("fr.ralrario.sispea.common.menu.title.searchIndicator", false);

          if (rootMenu.isOpen("fr.ralrario.sispea.common.menu.title.myService")) {
            rootMenu.show("fr.ralrario.sispea.common.menu.title.search.text");
          } else if (rootMenu.isOpen("fr.ralrario.sispea.common.menu.title.personalSpace")) {
            rootMenu.show("fr.ralrario.sispea.common.menu.title.connection");
            rootMenu.show("fr.ralrario.sispea.common.menu.title.myRequests");
            rootMenu.show("fr.ralrario.sispea.common.menu.title.mySelections");

          } 
        } 
      } 
    } catch (final NullPointerException e) {
      logger.error("NullPointerException while building menu", e);
      throw new SispeaException("fr.ralrario.sispea.struts.action.error.menuBuild", e);
    } catch (final Exception e) {
      logger.error("Error while building menu", e);
      throw new SispeaException("fr.ralrario.sispea.struts.action.error.menuBuild", e);
    } 
  }

  /**
   * Ouvre un menu.
   * @param pKey Le nom du menu {@link MenuBean#getKey()}.
   */
  public void openMenu(final String pKey) {
    SispeaSession lSession = this.getSispeaSession();
    MenuBean rootMenu = lSession.getMenu();
    if (rootMenu == null) {
      try {
        throw new SispeaException("rootMenu is null");
      } catch (final SispeaException e) {
        logger.error(strutsMessages.getMessage("fr.ralrario.sispea.struts.action.error.execute", e.getMessage(), this.getClass()
            .getName()), e);
      } 
    } else {
      // Deactivating and closing everything first leaves only pKey shown and open. Reversing the
      // order would undo the open.
      rootMenu.deactivate();
      rootMenu.close();
      rootMenu.show(pKey);
      rootMenu.open(pKey);
    } 
  }

  /**
   * Renvoie si la page permet au user courant de voir le tableau de bord ou pas.
   * @return true si la page permet d'afficher le tableau de bord, false sinon
   * @throws SispeaException si une erreur a été capturé
   */
  public Boolean checkIfUserCanViewDashBoard() throws SispeaException {
    Boolean lRes = true;

    // The dashboard right is exactly the View right with no territory or exercise.
    if (!this.checkUserRight(Right.View)) {
      lRes = false;
    } 
    return lRes;
  }

  /**
   * Valide si l'utilisateur a le droit pDroit, dans le cas général.
   * @param pRight le droit à tester.
   * @return true si l'utilisateur a le droit indiqué, false sinon.
   * @throws SispeaException si une erreur s'est produite
   */
  public Boolean checkUserRight(final Right pRight) throws SispeaException {
    // The null is held in a TerritoryDto variable so that the call picks the territory overload; a
    // bare null literal would be ambiguous between the TerritoryDto and OrganismDto overloads and
    // would not compile. No territory and no exercise are passed, so the user service checks the
    // right in the general case.
    TerritoryDto territory = null;
    return checkUserRight(pRight, territory, null);
  }

  /**
   * Valide si l'utilisateur à le droit pDroit.
   * @param pRight le droit à tester.
   * @param pTerritoryTest le territoire en question.
   * @param pExercise l'exercice en question.
   * @return true si le droit demandé est validé, false sinon.
   * @throws SispeaException si une erreur s'est produite
   */
  public Boolean checkUserRight(final Right pRight, final TerritoryDto pTerritoryTest, final ExerciseDto pExercise)
      throws SispeaException {
    // The current user may be null when nobody is logged in, and it is passed to the user service
    // as is.
    UserDto lUser = this.getCurrentUser();
    Boolean lRes = userService.checkUserRight(lUser, pRight, pTerritoryTest, pExercise);
    return lRes;
  }

  /**
   * Indique si l'utilisateur a le droit demandé sur l'organisme.
   * @param pRight le droit testé
   * @param pOrganism l'organisme
   * @param pExercise l'exercice
   * @return true si l'utilisateur a le droit demandé sur l'organisme, false sinon
   * @throws SispeaException si une erreur s'est produite
   */
  public boolean checkUserRight(final Right pRight, final OrganismDto pOrganism, final ExerciseDto pExercise)
      throws SispeaException {
    UserDto user = this.getCurrentUser();
    boolean hasRight = userService.checkUserRight(user, pRight, pOrganism, pExercise);
    return hasRight;
  }

  /**
   * Renvoie l'instance de {@link MenuBean} associée.
   * @return value of menu.
   */
  public MenuBean getMenu() {
    return this.menu;
  }

  /**
   * Définit l'instance de {@link MenuBean} associée.
   * @param pMenu value of menu.
   */
  public void setMenu(final MenuBean pMenu) {
    this.menu = pMenu;
  }

  /**
   * Renvoie la valeur du bouton cliqué.
   * @return value of submitValue.
   */
  public String getSubmitValue() {
    return this.submitValue;
  }

  /**
   * Définit la valeur du bouton cliqué.
   * @param pSubmitValue value of submitValue.
   */
  public void setSubmitValue(final String pSubmitValue) {
    this.submitValue = pSubmitValue;
  }

  public String getFormatDate() {
    return formatDate;
  }

  public String getFormatDateOnly() {
    return formatDateOnly;
  }

}
