package fr.ralrario.sispea.struts.common.menu;

import fr.ralrario.sispea.struts.common.bean.MenuBean;

import java.io.IOException;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * Lit l'arbre des menus depuis un fichier XML de ressources.<br />
 * Chaque élément {@code <menu>} donne un {@link MenuBean}, ses éléments {@code <menu>} fils ses sous menus.
 * Les attributs sont passés tels quels aux setters texte du bean ; un attribut absent laisse la valeur par défaut.
 */
public class MenuReader {

	/** Nom de l'attribut XML et setter du {@link MenuBean} qui le reçoit. */
	private static final String[][] ATTRIBUTES = { { "key", "setKey" }, { "url", "setUrl" }, { "internalUrl", "setFileInternalUrl" },
			{ "visible", "setVisible" }, { "defaultVisibleValue", "setDefaultVisibleValue" }, { "color", "setColor" },
			{ "urlParameters", "setUrlParameters" } };

	/**
	 * Lit le menu.
	 * @param pResource chemin de la ressource XML dans le classpath
	 * @return le menu racine (l'élément racine du fichier)
	 * @throws IOException si la ressource ne peut être lue
	 * @throws SAXException si le XML est invalide
	 */
	public MenuBean parse(final String pResource) throws IOException, SAXException {
		final Digester lDigester = new Digester();
		// the root element has no parent to be added to: the exact pattern wins over "*/menu" for it
		addMenuRules(lDigester, "menu");
		addMenuRules(lDigester, "*/menu");
		lDigester.addSetNext("*/menu", "add");
		return (MenuBean) lDigester.parse(MenuReader.class.getResource(pResource));
	}

	private void addMenuRules(final Digester pDigester, final String pPattern) {
		pDigester.addObjectCreate(pPattern, MenuBean.class);
		for (String[] lAttribute : ATTRIBUTES) {
			// with one parameter, digester skips the call when the attribute is missing
			pDigester.addCallMethod(pPattern, lAttribute[1], 1);
			pDigester.addCallParam(pPattern, 0, lAttribute[0]);
		}
	}
}
