package fr.ralrario.sispea.service.user;

import fr.ralrario.sispea.service.referential.IdentifierDto;

import java.io.Serializable;

/**
 * L'objet de transport des identifiants d'un mandat.
 *
 */
public class MandateIdsDto extends IdentifierDto implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -7528309574762972858L;

	/**
	 * Identifiant de 'utilisateur mandant de ce mandat.
	 */
	protected Integer mandatorId_ = null;

	/**
	 * Identifiant de l'utilisateur mandaté du mandat.
	 */
	protected Integer mandatedId_ = null;

	/**
	 * Identifiant du SPEA sur lequel ce mandat porte.
	 */
	protected Integer speaId_ = null;
	
	/**
	 * Est-ce que l'utilisateur mandaté peut publier à l'RALRARIO?
	 */
	protected Boolean canPublish = false;
	
	/**
	 * @return L'id du SPEA
	 */
	public Integer getSpeaId() {
		return speaId_;
	}

	/**
	 * @return L'id du mandant
	 */
	public Integer getMandatorId() {
		return mandatorId_;
	}

	/**
	 * Setter pour l'id du mandant
	 * 
	 * @param pMandatorId
	 *            L'id du mandant
	 */
	public void setMandatorId(Integer pMandatorId) {
		mandatorId_ = pMandatorId;
	}

	/**
	 * @return L'id du mandataire
	 */
	public Integer getMandatedId() {
		return mandatedId_;
	}

	/**
	 * Setter pour l'id du mandataire
	 * 
	 * @param pMandatedId
	 *            L'id du mandataire
	 */
	public void setMandatedId(Integer pMandatedId) {
		mandatedId_ = pMandatedId;
	}

	/**
	 * Setter pour l'id du SPEA
	 * 
	 * @param pSpeaId
	 *            L'id du SPEA
	 */
	public void setSpeaId(Integer pSpeaId) {
		// These setters touch only this object. MandateDto writes into it, never the reverse.
		speaId_ = pSpeaId;
	}

	/**
	 * Le mandataire peut-il publier à l'RALRARIO comme le mandant?
	 * 
	 * @return Le droit de publier à l'RALRARIO pour le mandataict
	 */
	public Boolean getCanPublish() {
		return canPublish;
	}

	/**
	 * Defini si le mandataire peut publier à l'RALRARIO ou no
	 * @param pCanPublish 
	 * 
	 */
	public void setCanPublish(Boolean pCanPublish) {
		// Null is stored as given, so getCanPublish then returns null instead of the false
		// default.
		canPublish = pCanPublish;
	}
}
