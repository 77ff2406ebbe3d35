package fr.ralrario.sispea.struts.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import fr.ralrario.sispea.struts.common.menu.MenuConstants;

/**
 * One node of a menu tree. Each node holds its children in subMenu and a link back in parent, and
 * the key-based methods walk the whole subtree below this node. Every node reached must have a
 * non-null key, or the equals calls throw NullPointerException.
 */
public class MenuBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * valeur par défaut de la visibilité du menu
	 */
	protected boolean defaultVisibleValue = false;

	/**
	 * vrai si le menu doit être affiché
	 */
	protected boolean visible = false;

	/**
	 * Définit si un menu est actif(i.e, un sous menu est ouvert)
	 */
	protected boolean activate = false;

	
	/**
	 * vrai si le menu doit être ouvert
	 */
	protected boolean open = false;

	/**
	 * Sous menu
	 */
	protected List<MenuBean> subMenu = new ArrayList<MenuBean>();

	/**
	 * Bean parent	
	 */
	protected MenuBean parent = null;

	/**
	 * Couleur du menu
	 */
	protected int color = 77;

	/**
	 * Clé de la ressource du titre du menu
	 *	
	 */
	protected String key;

	/**
	 * URL de la page du menu si c'est un menu feuille,
	 * Chaine vide sinon
	 */
	protected String url;

	/**
	 * Détermine si le lien est interne (appel d'une action Struts ...)
	 */
	protected boolean internalUrl = false;
	
	/**
	 * Définit les options potentielles à passer en paramètres à l'url
	 * avec par défaut none(aucun)
	 */
	protected String urlParameters = MenuConstants.NO_PARAMETER;

	/**
	 * ajoute un sous menu
	 */
	public void add(final MenuBean pBean) {
		// The parent is linked before the child is appended, so getParent on the child returns
		// this node. Nodes placed through setSubMenu or getSubMenu().add get no parent link.
		pBean.parent = this;
		subMenu.add(pBean);
	}

	public void hideAll() {
		this.visible = false;
		for (MenuBean lMenu : this.getSubMenu()) {
			lMenu.hideAll();
		}
	}
	
	public void close() {
		this.open = false;
		
		for (MenuBean lSubMenu : subMenu) {
			lSubMenu.close();
		}
	}
	
	/**
	 * Every child is visited with no early exit, so every branch holding the key becomes visible,
	 * along with each ancestor of a match. This never sets visible to false, so call hideAll first
	 * to clear an earlier selection.
	 */
	public boolean show(final String pKey) {
		Boolean lRes = false;

		for (MenuBean lSubMenu : subMenu) {
			if (lSubMenu.show(pKey)) {
				this.visible = true;
				lRes = true;				
			}
		}

		if (this.getKey().equals(pKey)) {
			visible = true;
			lRes = true;
		}

		return lRes;
	}

	
	public void deactivate() {
		for (MenuBean lSubMenu : subMenu) {
			lSubMenu.deactivate();
		}
		
		this.setActivate(false);
	}
	
	/**
	 * Ouvre tous les menus précédents un sous menu correspondant à la
	 * clef
	 */
	public boolean open(final String pKey) {		
		Boolean lRes = false;
		for (MenuBean lSubMenu : subMenu) {
			if (lSubMenu.open(pKey)) {
				lRes = true;				
			}
		}

		if (this.getKey().equals(pKey)) {
			this.activate = true;
			lRes = true;
		}

		if (lRes) {
			this.open = true;
			this.visible = true;
			this.activate = true;
		} else {
			this.visible = defaultVisibleValue;
		}

		return lRes;
	}

	/**
	 * Depth-first search that checks the node before its children and returns the first match, or
	 * null. If a key appears twice, only the first match is ever found.
	 */
	public MenuBean getMenu(final String pKey) {
		MenuBean lRes = null;

		if (!this.getKey().equals(pKey)) {
			for (MenuBean lMenu : subMenu) {
				lRes = lMenu.getMenu(pKey);

				if (lRes != null) {
					break;
				}
			}
		} else {
			lRes = this;
		}

		return lRes;
	}
	
	
	/**
	 * Retourne VRAI si le menu contient un menu actif
	 */
	public boolean containsActivated() {
		Boolean lRes = false;

		if (!this.activate) {		
			for (MenuBean lMenu : subMenu) {
				if (lMenu.containsActivated()) {
					lRes = true;
					break;
				}
			} 
		} else {
			lRes = true;
		}
		
		return lRes;
	}

	/**
	 * @return the open
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * @param pOpen the open to set
	 */
	public void setOpen(boolean pOpen) {
		open = pOpen;
	}

	public boolean isOpen(final String pKey) {
		Boolean lRes = false;
		
		MenuBean lMenu = getMenu(pKey);
		if (lMenu != null) {
			lRes = lMenu.isOpen();
		}

		return lRes;
	}


	public void setOpen(final boolean pOpen, final String pKey) {
		MenuBean lMenu = getMenu(pKey);
		if (lMenu != null) {
			lMenu.setOpen(pOpen);
		}
	}
	
	/**
	 * @return the visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * @param pVisible the visible to set
	 */
	public void setVisible(final String pVisible) {
		// Only the exact string "true" gives true, and the match is case-sensitive. A null
		// argument throws NullPointerException.
		this.visible = pVisible.equals("true");
	}

	public boolean isVisible(final String pKey) {
		Boolean lRes = false;
		
		MenuBean lMenu = getMenu(pKey);
		if (lMenu != null) {
			lRes = lMenu.isVisible();
		}

		return lRes;
	}

	
	/**
	 * @param pVisible the visible to set
	 */
	public void setVisible(final boolean pVisible) {
		this.visible = pVisible;
	}

	
	public void setVisible(final String pKey, final boolean pVisible) {
		MenuBean lMenu = getMenu(pKey);
		if (lMenu != null) {
			lMenu.setVisible(pVisible);
		}
	}
	
	
	/**
	 * @return the subMenu
	 */
	public List<MenuBean> getSubMenu() {
		// This returns the live list, so changes to it change the tree.
		return subMenu;
	}

	/**
	 * @param pSubMenu the subMenu to set
	 */
	public void setSubMenu(final List<MenuBean> pSubMenu) {
		this.subMenu = pSubMenu;
	}

	/**
	 * renvoie la liste des sous-menus ayant le champ visible a vrai
	 */
	public List<MenuBean> getVisibleSubMenu() {
		// This builds a new list from the direct children only, keeping their order.
		List<MenuBean> lRes = new ArrayList<MenuBean>();
		for (MenuBean lMenuBean : subMenu) {
			if (lMenuBean.isVisible()) {
				lRes.add(lMenuBean);
			}
		}
		return lRes;
	}

	/**
	 * @return the color
	 */
	public int getColor() {
		return color;
	}

	/**
	 * @param pColor the color to set
	 */
	public void setColor(final int pColor) {
		this.color = pColor;
	}

	/**
	 * Returns -1 when no node has the key.
	 */
	public int getColor(final String pKey) {

		int lRes = -1;	
			MenuBean lMenu = getMenu(pKey);
		if (lMenu != null) {
			lRes = lMenu.getColor();
		}

		return lRes;
	}

	/**
	 * @param pColor the color to set
	 */
	public void setColor(final String pColor) {
		// A null or non-numeric string throws NumberFormatException.
		this.color = Integer.valueOf(pColor);
	}

	/**
	 * @return the parent
	 */
	public MenuBean getParent() {
		return parent;
	}

	/**
	 * @param pParent the parent to set
	 */
	public void setParent(final MenuBean pParent) {
		this.parent = pParent;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param pKey the key to set
	 */
	public void setKey(final String pKey) {
		this.key = pKey;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param pUrl the url to set
	 */
	public void setUrl(final String pUrl) {
		this.url = pUrl;
	}

	/**
	 * Returns "" when no node has the key. It returns null when the node is found but its url was
	 * never set.
	 */
	public String getUrl(final String pKey) {

		String lRes = "";
		MenuBean lMenu = getMenu(pKey);
		if (lMenu != null) {
			lRes = lMenu.getUrl();
		}

		return lRes;
	}


	public String jspUrl(final String pKey) {
		return (getUrl(pKey));
	}
	
	public String getJspUrl(final String pKey) {
		return (getUrl(pKey));
	}
	

	/**
	 * @return the internalUrl
	 */
	public boolean getInternalUrl() {
		return internalUrl;
	}

	/**
	 * @param pInternalUrl the internalUrl to set
	 */
	public void setInternalUrl(final boolean pInternalUrl) {
		this.internalUrl = pInternalUrl;
	}

	public boolean isInternalUrl(final String pKey) {
		Boolean lRes = false;	
		MenuBean lMenu = getMenu(pKey);
		if (lMenu != null) {
			lRes = lMenu.getInternalUrl();
		}

		return lRes;
	}
	
	/**
	 * @param pInternalUrl the internalUrl to set
	 */
	public void setFileInternalUrl(final String pInternalUrl) {
		// Boolean.valueOf gives true for "true" in any letter case, and false for anything else,
		// including null.
		this.internalUrl = Boolean.valueOf(pInternalUrl);
	}

	/**
	 * @return the activate
	 */
	public boolean isActivate() {
		return activate;
	}

	/**
	 * @param pActivate the activate to set
	 */
	public void setActivate(final boolean pActivate) {
		this.activate = pActivate;
	}
	
	public boolean isActivate(final String pKey) {
		Boolean lRes = false;	
		MenuBean lMenu = getMenu(pKey);
		if (lMenu != null) {
			lRes = lMenu.isActivate();
		}

		return lRes;
	}


	/**
	 * @return the defaultVisibleValue
	 */
	public boolean isDefaultVisibleValue() {
		return defaultVisibleValue;
	}

	/**
	 * @param defaultVisibleValue the defaultVisibleValue to set
	 */
	public void setDefaultVisibleValue(final String defaultVisibleValue) {
		this.defaultVisibleValue = Boolean.valueOf(defaultVisibleValue);
	}

	/**
	 * @return the urlParameters
	 */
	public String getUrlParameters() {
		return urlParameters;
	}

	/**
	 * @param pUrlParameters the urlParameters to set
	 */
	public void setUrlParameters(String pUrlParameters) {
		this.urlParameters = pUrlParameters;
	}
	
}
