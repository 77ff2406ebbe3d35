package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;

/**
 * Valeurs possibles pour la vérification des valeurs SISPEA (SPEALot et DataLot). Les clés de traductions liées permettent
 * de les afficher dans l'IHM.
 */
public enum Verification {
	/**
	 * Valeur par défaut.
	 */
	Unverified(0, false, true),
	/**
	 * Valeur vérifiée et acceptable.
	 */
	WithoutAnomaly(1, true, true),
	/**
	 * Valeur vérifiée et présumée anormale.
	 */
	PresumptionOfAnomaly(3, false, true),
	/**
	 * Valeur vérifiée mais non acceptable.
	 */
	Anomaly(2, false, true);

	/**
	 * The label key is PREFIX plus the constant name, e.g.
	 * "fr.ralrario.sispea.common.verificationValues.Anomaly", so renaming a constant changes its key.
	 */
	public static final String PREFIX = "fr.ralrario.sispea.common.verificationValues.";
	
	/**
	 * id_ is the stored code and differs from ordinal(): Anomaly is 2 and PresumptionOfAnomaly is
	 * 3. Use getId and getById, never ordinal().
	 */
	private int id_ = -1;
	private String labelKey_ = null;
	/**
	 * Only WithoutAnomaly allows publishing; every state allows editing.
	 */
	private boolean canPublish_ = false;
	private Boolean canEdit_ = null;
	
	private Verification(int pId, boolean pCanPublish, Boolean pCanEdit) {
		this.id_ = pId;
		this.labelKey_ = PREFIX + this.name();
		this.canPublish_ = pCanPublish;
		this.canEdit_ = pCanEdit;
	}
	
	/**
	 * Matches constant names ignoring case. Unknown text, including null, throws instead of
	 * returning null.
	 */
	public static Verification parse(String pVerification) throws SispeaException {
		boolean found = false;
		Verification verif = null;

		for (int i = 0; i < values().length && !found; i++) {
			if (values()[i].name().equalsIgnoreCase(pVerification)) {
				verif = values()[i];
				found = true;
			}
		}

		if (!found) {
			throw new SispeaException("Invalid verification state: " + pVerification);
		}

		return verif;
	}
	
	/**
	 * Recevoir une valeur à partir de son identifiant.
	 * 
	 * @param pId Identifiant
	 * 
	 * @return Objet
	 */
	public static Verification getById(int pId) {
		// Returns null for an unknown id rather than throwing.
		Verification result = null;
		for (Verification type : values()) {
			if (type.getId() == pId) {
				result = type;
				break;
			}
		}
		return result;
	}

	/**
	 * the id_
	 */
	public int getId() {
		return id_;
	}

	/**
	 * la clé de traduction associée
	 */
	public String getLabelKey() {
		return labelKey_;
	}



	/**
	 * Indique si l'on peut publier un speaLOT ayant ce statut de vérification.
	 * @return vrai si l'on peut publier
	 */
	public boolean getCanPublish() {
		return canPublish_;
	}

	/**
	 * Indique si l'on peut éditer un spea dans cette situation.
	 * @return vrai s'il est possible d'éditer les réponse
	 */
	public Boolean getCanEdit() {
		return canEdit_;
	}
	
	
}
