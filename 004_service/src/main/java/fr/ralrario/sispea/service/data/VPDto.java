package fr.ralrario.sispea.service.data;

/**
 * Value Parameter (VP).
 * 
 */
public class VPDto extends DataDto {

	private static final long serialVersionUID = 2437092283301698889L;
	
	/**
	 * All three flags default to false, so a PV displays normally unless one of them is set.
	 */
	protected boolean  displayAsDC = false; // le PV s'affiche comme une donnée contextuelle
	protected boolean hideIfNoDelegatee = false; // le PV est masqué en l'absence de délégataire
	protected boolean hideIfNoOperator = false; // le PV est masqué en l'absence d'exploitant
	protected String formule = null;

	/**
	 * Constructor.
	 */
	public VPDto() {
		super();
	}

	/**
	 * Constructor.
	 * @param pId Identifier
	 * @param pName Name
	 * @param pCode Code
	 * @param pUnit Unit
	 * @param pNumOrder Numerical order
	 */
	public VPDto(Integer pId, UnitDto pUnit, String pCode, String pName, Float pNumOrder) {
		super(pId, pUnit, pCode, pName, pNumOrder);
	}
	
	/**
	 * Constructor.
	 * @param pId Identifier
	 * @param pName Name
	 * @param pCode Code
	 * @param pUnit Unit
	 * @param decimal Number of decimals
	 * @param pNumOrder Numerical order
	 */
	public VPDto(Integer pId, UnitDto pUnit, String pCode, String pName, Float pNumOrder, Integer decimal) {
		super(pId, pUnit, pCode, pName, pNumOrder, decimal);
	}

	/**
	 * Indique si le PV s'affiche comme une donnée contextuelle.
	 * @return vrai si le PV s'affiche comme une donnée contextuelle (faux par défaut)
	 */
	public boolean isDisplayAsDC() {
		return displayAsDC;
	}

	/**
	 * Indique si le PV s'affiche comme une donnée contextuelle.
	 * @param displayAsDC vrai si le PV s'affiche comme une donnée contextuelle
	 */
	public void setDisplayAsDC(boolean displayAsDC) {
		this.displayAsDC = displayAsDC;
	}
	
	/**
	 * Indique si le PV est masqué en l'absence de délégataire.
	 * @return vrai si le PV est masqué (faux par défaut)
	 */
	public boolean isHideIfNoDelegatee() {
		return hideIfNoDelegatee;
	}
	
	/**
	 * Indique si le PV est masqué en l'absence de délégataire.
	 * @param hideIfNoDelegatee vrai si le PV est masqué
	 */
	public void setHideIfNoDelegatee(boolean hideIfNoDelegatee) {
		this.hideIfNoDelegatee = hideIfNoDelegatee;
	}
	
	/**
	 * Indique si le PV est masqué en l'absence d'exploitant.
	 * @return vrai si le PV est masqué (faux par défaut)
	 */
	public boolean isHideIfNoOperator() {
		return hideIfNoOperator;
	}
	
	/**
	 * Indique si le PV est masqué en l'absence d'exploitant.
	 * @param hideIfNoOperator vrai si le PV est masqué
	 */
	public void setHideIfNoOperator(boolean hideIfNoOperator) {
		this.hideIfNoOperator = hideIfNoOperator;
	}
	
	
	/**
	 * Get the formulae, if such as a ratio
	 * @return formulae or null if simple VP
	 */
	public String getFormule() {
		return formule;
	}

	/**
	 * Set the formulae, if such as a ratio, or null if simple VP
	 * @param pFormule formulae or null  
	 */
	public void setFormule(String pFormule) {
		this.formule = pFormule;
	}
	
	
	/**
	 * Indique si cette VP est un ratio
	 * @return vrai si c'est un ratio
	 */
	public boolean isRatio() {
		// Any non-null formula makes this a ratio, even an empty string; only null marks a simple
		// VP.
		return  (formule != null );
	}


}
