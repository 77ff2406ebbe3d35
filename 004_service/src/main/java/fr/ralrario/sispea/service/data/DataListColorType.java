package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;

import java.util.Objects;

/**
 * Enumeration describing the potential colour for a list
 */
public enum DataListColorType {

	/**
	 * The first argument is the database id that parseFromId matches. Ids must stay unique.
	 */
	LightBlue(0,"pictos_navigation_puce_bleuclair.png"),
	DarkBlue(1,"pictos_navigation_puce_bleufonce.png"),
	TurquoiseBlue(2,"pictos_navigation_puce_bleuturquoise.png"), 
	Brown(3,"pictos_navigation_puce_marron.png"),
	Ochre(4,"pictos_navigation_puce_ocre.png"),
	Orange(5,"pictos_navigation_puce_orange.png"),
	Red(6,"pictos_navigation_puce_rouge.png"),
	LightGreen(7,"pictos_navigation_puce_vertclair.png"),
	DarkGreen(8,"pictos_navigation_puce_vertfonce.png"),
	Khaki(9,"pictos_navigation_puce_vertkaki.png"),
	Violet(10,"pictos_navigation_puce_violet.png"),
	Purple(11,"pictos_navigation_puce_violine.png");

	public static final String PREFIX = "fr.ralrario.sispea.jsp.admin.datalist.color.";



	/**
	 * The id of the type in the database
	 */
	private Integer dbId_ = -1;

	/**
	 * JSP label key for this type value
	 */
	private String labelKey_ = null;

	private String fileName_ = null;

	// Enumeration constructor
	private DataListColorType(Integer pDbId,String pFileName) {
		this.dbId_ = pDbId;
		// The key is PREFIX plus the constant name, e.g.
		// "fr.ralrario.sispea.jsp.admin.datalist.color.LightBlue". Renaming a constant changes its
		// key.
		this.labelKey_ = DataListColorType.PREFIX + this.name();
		this.fileName_ = pFileName;
	}

	/**
	 * pId must not be null. An unknown id returns null and throws nothing.
	 */
	public static DataListColorType parseFromId(Short pId) throws SispeaException {

		DataListColorType result = null;

		for(DataListColorType type : DataListColorType.values()) {
			// The short is widened to Integer first, because Objects.equals between a Short and an
			// Integer is always false.
			if(Objects.equals(type.getDbId(), Integer.valueOf(pId.shortValue()))) {
				result = type;
				break;
			}
		}

		return result;
	}

	//
	// Properties
	//

	/**
	 * @return the id
	 */
	public Integer getDbId() {
		return this.dbId_;
	}

	/**
	 * @return the labelKey
	 */
	public String getLabelKey() {
		return this.labelKey_;
	}

	/**
	 * @return the fileName_
	 */
	public String getFileName() {
		return this.fileName_;
	}

}
