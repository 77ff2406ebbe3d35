package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;

/**
 *  enum OriginType
 *  Enum of origine types
 *
 */
public enum OriginType {
	unknown(0, false),
	input(1, false),
	publication(2, false),
	/**
	 * Only the types with ids 3 to 7 are admin imports.
	 */
	inputERU(3, true),
	inputSISEEAU(4, true),
	inputOperator(5, true),
	inputAgency(6, true),
	inputThirdParty(7, true);

	private Integer id_ = -1;
	private boolean adminImport_ = false;
	private String labelKey_ = null;
	public static final String PREFIX="fr.ralrario.sispea.common.OriginTypeValues.";

	/**
	 * Constructor.
	 * @param pId 
	 * @param pAdminImport 
	 */
	private OriginType(int pId, boolean pAdminImport){
		id_ = pId;
		adminImport_ = pAdminImport;
		// The label key is the prefix plus the constant name. For example, input gives
		// "fr.ralrario.sispea.common.OriginTypeValues.input". Renaming a constant changes its key.
		labelKey_ = PREFIX+name();
	}

	/**
	 * return an OriginType from its name
	 * @param pType (String)
	 * @throws fr.ralrario.sispea.SispeaException
	 * @return type
	 */
	public static OriginType parse(String pType) throws SispeaException{
		// Both parse methods fall back to unknown and never throw. The name match ignores case.
		OriginType lRes=unknown;
		for (int i=0;i<OriginType.values().length;i++){
			if (OriginType.values()[i].name().equalsIgnoreCase(pType)){
				lRes=OriginType.values()[i];
			}
		}
		return lRes;
	}

	/**
	 * return a OriginType from its id
	 * @param pTypeId Integer
	 * @throws fr.ralrario.sispea.SispeaException Exception
	 * @return Origin type dto
	 */
	public static OriginType parse(Integer pTypeId) throws SispeaException {
		OriginType lRes = unknown;
		for(int i=0;i<OriginType.values().length;i++) {
			if (OriginType.values()[i].id_.equals(pTypeId)){
				lRes=OriginType.values()[i];
			}
		}
		return lRes;
	}


	/**
	 * Getter of id 
	 * @return id
	 */
	public Integer getId() {
		return id_;
	}

	/**
	 * 
	 * @return label key
	 */
	public String getLabelKey() {
		return labelKey_;
	}

	/**
	 * Getter of adminImport 
	 * @return adminImport true if import from Admin
	 */
	public boolean isAdminImport() {
		return adminImport_;
	}

}
