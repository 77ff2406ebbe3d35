/*
 * Holds the string keys that name menu entries and the modes for the parameters a menu URL may
 * carry. MenuBean finds a node by comparing its key with one of these values through equals, in
 * getMenu, show and open, so the key given to a node must match the constant exactly. MenuBean
 * starts each node's urlParameters field at NO_PARAMETER. Keys are grouped by the menu area they
 * belong to and share one dotted prefix.
 */
package fr.ralrario.sispea.struts.common.menu;

/**
 * A lookup by a key that no node carries makes getMenu return null, and the keyed accessors of
 * MenuBean then fall back to false, to -1 for the color or to an empty string for the URL.
 */
public final class MenuConstants {

	/**
	 * A node's key is checked before its children, then the children in list order, so if two
	 * nodes share a key, getMenu returns the first one met in that depth-first walk.
	 */
	public static final String MENU_KEY_GLOSSARY = "fr.ralrario.sispea.common.menu.title.glossary";
	
	// Menu Acces
	public static final String MENU_KEY_CONTACT = "fr.ralrario.sispea.common.menu.title.contact";
	/**
	 * Keys in this block are looked up by open(key), which marks the matching node active and sets
	 * open, visible and active on each ancestor as the recursion returns.
	 */
	public static final String MENU_KEY_PERSONAL_SPACE = "fr.ralrario.sispea.common.menu.title.personalSpace";
	public static final String MENU_KEY_CONNECTION = "fr.ralrario.sispea.common.menu.title.connection";
	public static final String MENU_KEY_DISCONNECTION = "fr.ralrario.sispea.common.menu.title.disconnection";
	public static final String MENU_KEY_DRUPAL_CONNECTION = "fr.ralrario.sispea.common.menu.title.drupalConnection";
	public static final String MENU_KEY_PROFILE = "fr.ralrario.sispea.common.menu.title.profile";
	public static final String MENU_KEY_SEE_USER = "fr.ralrario.sispea.common.menu.title.seeUser";
	public static final String MENU_KEY_MYSELECTION = "fr.ralrario.sispea.common.menu.title.mySelections";
	public static final String MENU_KEY_MYREQUESTS = "fr.ralrario.sispea.common.menu.title.myRequests";
	public static final String MENU_KEY_MYTERRITORIES = "fr.ralrario.sispea.common.menu.title.myTerritories";
	public static final String MENU_KEY_MYUSERS = "fr.ralrario.sispea.common.menu.title.myUsers";
	public static final String MENU_KEY_MYMANDATES = "fr.ralrario.sispea.common.menu.title.myMandates";
	public static final String MENU_KEY_SEE_MANDATES = "fr.ralrario.sispea.common.menu.title.seeMandates";	
	public static final String MENU_KEY_SENDDATA = "fr.ralrario.sispea.common.menu.title.sendData";
	public static final String MENU_KEY_WARNINGLEVELS = "fr.ralrario.sispea.common.menu.title.warningLevels";
	
	public static final String MENU_KEY_CHANGEEXERCISE = "fr.ralrario.sispea.common.menu.title.changeExercise";
	
	public static final String MENU_KEY_NEWSPEA = "fr.ralrario.sispea.common.menu.title.newSpea";
	public static final String MENU_KEY_EXTRACTDATA = "fr.ralrario.sispea.common.menu.title.extractData";
	public static final String MENU_KEY_TERRITORIES = "fr.ralrario.sispea.common.menu.title.territories";
	public static final String MENU_KEY_SITEMAP = "fr.ralrario.sispea.common.menu.title.siteMap";
	public static final String MENU_KEY_HELP = "fr.ralrario.sispea.common.menu.title.help";
	public static final String MENU_KEY_LEGALMENTIONS = "fr.ralrario.sispea.common.menu.title.legalMentions";
	public static final String MENU_KEY_NEWS = "fr.ralrario.sispea.common.menu.title.news";
	public static final String MENU_KEY_SERVICES = "fr.ralrario.sispea.common.menu.title.services";
	public static final String MENU_KEY_STAKES = "fr.ralrario.sispea.common.menu.title.stakes";
	public static final String MENU_KEY_MYSERVICE = "fr.ralrario.sispea.common.menu.title.myService";
	// Menu Recherche
	public static final String MENU_KEY_SEARCH_TERRITORIES = "fr.ralrario.sispea.common.menu.title.search.text";
	public static final String MENU_KEY_SEARCH_MAP = "fr.ralrario.sispea.common.menu.title.search.map";
	//nomenclature des indicateurs
	public static final String MENU_KEY_SEARCH_INDICATOR = "fr.ralrario.sispea.common.menu.title.searchIndicator";

	// Menu navigation
	//fiche territoire
	public static final String MENU_KEY_SEE_SPEA = "fr.ralrario.sispea.common.menu.title.seeSPEA";
	/**
	 * Keys for the sub-entries of a territory sheet; show(key) makes the matching node and each
	 * node on its path from the root visible, while open(key) also resets every node off that path
	 * to its defaultVisibleValue.
	 */
	public static final String MENU_KEY_PRESENTATION = "fr.ralrario.sispea.common.menu.title.presentation";
	public static final String MENU_KEY_SPEA_INDICATORS = "fr.ralrario.sispea.common.menu.title.speaIndicators";
	public static final String MENU_KEY_SPEA_DATA = "fr.ralrario.sispea.common.menu.title.speaData";
	public static final String MENU_KEY_SEE_COLLECTIVITY = "fr.ralrario.sispea.common.menu.title.seeCollectivity";	
	
	public static final String MENU_KEY_SEE_MUNICIPALITY = "fr.ralrario.sispea.common.menu.title.seeMunicipality";
	public static final String MENU_KEY_SEE_TERRITORY = "fr.ralrario.sispea.common.menu.title.seeTerritory";

	// Menu Navigation du Service Synthèse
	public static final String MENU_KEY_SYNTHESIS = "fr.ralrario.sispea.common.menu.title.synthesis";

	// Onglet WholeFrance de la synthèse
	public static final String MENU_KEY_WHOLEFRANCE = "fr.ralrario.sispea.common.menu.title.wholeFrance";
	/**
	 * For example, in a tree root, wholeFrance, synDrinkingWater, open(MENU_KEY_SYN_DRINKINGWATER)
	 * returns true from the leaf, so wholeFrance and then the root become open, visible and
	 * active, while a sibling keyed synCollectivePurification gets its defaultVisibleValue, which
	 * is false unless set.
	 */
	public static final String MENU_KEY_SYN_DRINKINGWATER = "fr.ralrario.sispea.common.menu.title.synDrinkingWater";
	public static final String MENU_KEY_SYN_COLLPURIFIC = "fr.ralrario.sispea.common.menu.title.synCollectivePurification";
	public static final String MENU_KEY_SYN_NOTCOLLPURIFIC = "fr.ralrario.sispea.common.menu.title.synNotCollectivePurification";

	// Onglet typology de la synthèse
	public static final String MENU_KEY_TYPOLOGY = "fr.ralrario.sispea.common.menu.title.byTypology";
	/**
	 * Dotted keys are separate strings. Matching is whole-string equality, not prefix matching, so
	 * "fr.ralrario.sispea.common.menu.title.synthesis.reports" does not select the node keyed
	 * "fr.ralrario.sispea.common.menu.title.synthesis".
	 */
	public static final String MENU_KEY_SYNTHESIS_REPORTS = "fr.ralrario.sispea.common.menu.title.synthesis.reports";
	public static final String MENU_KEY_SYNTHESIS_MAPS = "fr.ralrario.sispea.common.menu.title.synthesis.maps";
	public static final String MENU_KEY_TYP_DRINKINGWATER = "fr.ralrario.sispea.common.menu.title.typDrinkingWater";
	public static final String MENU_KEY_TYP_COLLPURIFIC = "fr.ralrario.sispea.common.menu.title.typCollectivePurification";
	public static final String MENU_KEY_TYP_NOTCOLLPURIFIC = "fr.ralrario.sispea.common.menu.title.typNotCollectivePurification";

	// Menu Navigation du Service Comparateurs
	public static final String MENU_KEY_COMPARATOR = "fr.ralrario.sispea.common.menu.title.comparator";

	
	// Menu Navigation du Service de Dataviz
	public static final String MENU_KEY_DATA_COMPARATOR = "fr.ralrario.sispea.common.menu.title.dataComparator";


	// Menu de la partie administration du service Comparateurs
	public static final String MENU_KEY_ADMINISTRATION = "fr.ralrario.sispea.common.menu.title.administration";


	// Menu Navigation du Service Aide à la gestion des services
	public static final String MENU_KEY_DASHBOARD = "fr.ralrario.sispea.common.menu.title.dashboard";
	public static final String MENU_KEY_SYNTHDISPLAY = "fr.ralrario.sispea.common.menu.title.synthDisplay";
	public static final String MENU_KEY_RELEVANTLEVELS = "fr.ralrario.sispea.common.menu.title.relevantLevels";

	// Menu Administration du Service Aide à la gestion des services
	public static final String MENU_KEY_EXCHANGESQUEUE = "fr.ralrario.sispea.common.menu.title.exchanges";
	public static final String MENU_KEY_ADMINPUBLICATION = "fr.ralrario.sispea.common.menu.title.adminPublication";

	//DATALIST
	public static final String MENU_KEY_DATALISTS="fr.ralrario.sispea.common.menu.title.dataLists";
	
	/**
	 * Default held by MenuBean.urlParameters for a node whose URL takes no options; GET_PARAMETER
	 * and ALL_PARAMETER are the other values a node can be given through setUrlParameters.
	 */
	public static final String NO_PARAMETER = "none";
	public static final String GET_PARAMETER = "get";
	public static final String ALL_PARAMETER = "all";



	/**
	 * Private and empty so that no instance is ever created; every member is static and read
	 * directly through the class name.
	 */
	private MenuConstants() {
	}
}
