package fr.ralrario.sispea.struts.referential.bean;

import java.util.List;

/**
 * Formulaire spécifique à l'action speaMandated.
 *
 */
public class SPEAFormBean {

	/**
	 * mandated.
	 */
	protected List<String> mandated = null;

	/**
	 * Valeur de l'indicateur supprimé dans la page de détail.
	 */
	private String deleteMandated;

	/**
	 * @return the mandated
	 */
	public List<String> getMandated() {
		// Starts as null, not an empty list, so callers must handle null until setMandated is
		// called.
		return mandated;
	}

	/**
	 * @param pMandated
	 *            the mandated to set
	 */
	public void setMandated(final List<String> pMandated) {
		// Keeps the caller's list itself, so later edits to it change this form.
		this.mandated = pMandated;
	}

	/**
	 * @return the deleteMandated
	 */
	public String getDeleteMandated() {
		return deleteMandated;
	}

	/**
	 * @param pDeleteMandated
	 *            the deleteMandated to set
	 */
	public void setDeleteMandated(final String pDeleteMandated) {
		this.deleteMandated = pDeleteMandated;
	}

}
