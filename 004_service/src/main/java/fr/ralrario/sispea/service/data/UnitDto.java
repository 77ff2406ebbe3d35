package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.service.referential.IdentifierDto;

/**
 * RDTO d'une unité: nom et symbole.
 */
public class UnitDto extends IdentifierDto {

	private static final long serialVersionUID = -8412499915474745781L;

	private String name_ = null;
	private String symbol_ = null;

	/**
	 * Constructor.
	 */
	public UnitDto() {
		super();
	}
	
	/**
	 * Constructor.
	 * @param pId Identifier
	 * @param pName Name
	 * @param pSymbol Symbol
	 */
	public UnitDto(Integer pId, String pName, String pSymbol) {
		super();
		// id is inherited from IdentifierDto and assigned directly because super() takes no
		// arguments. None of the values is checked for null.
		this.id = pId;
		this.name_ = pName;
		this.symbol_ = pSymbol;
	}

	/**
	 * the name
	 */
	public String getName() {
		return name_;
	}
	/**
	 * the name to set
	 */
	public void setName(String pName) {
		this.name_ = pName;
	}
	/**
	 * the symbol
	 */
	public String getSymbol() {
		return symbol_;
	}
	/**
	 * the symbol to set
	 */
	public void setSymbol(String pSymbol) {
		this.symbol_ = pSymbol;
	}

	
}
