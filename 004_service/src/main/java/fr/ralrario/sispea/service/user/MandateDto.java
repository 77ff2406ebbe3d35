package fr.ralrario.sispea.service.user;

import fr.ralrario.sispea.service.referential.IdentifierDto;
import fr.ralrario.sispea.service.referential.SPEADto;

import java.io.Serializable;

/**
 * Définition de l'objet de données mandat à transporter entre les couches
 * client/serveur.
 */
public class MandateDto extends IdentifierDto implements Serializable {
	/**
	 * Changing this value makes previously serialized mandates fail to deserialize.
	 */
	private static final long serialVersionUID = 620909202787498722L;

	/**
	 * Created by the first setter that runs and kept in step by each setter below. It stays null
	 * until one of them or setIds is called, so getIds can return null on a fresh object.
	 */
	protected MandateIdsDto ids_ = null;

	/**
	 * Le mandant de ce mandat.
	 */
	protected UserDto mandator_ = null;

	/**
	 * Le mandaté du mandat.
	 */
	protected UserDto mandated_ = null;

	/**
	 * Le SPEA sur lequel ce mandat porte.
	 */
	protected SPEADto spea_ = null;

	/**
	 * Est-ce que l'utilisateur mandaté peut publier à l'RALRARIO?
	 */
	protected Boolean canPublish = false;

	/**
	 * @return Le droit de l'utilisateur de publier à l'RALRARIO
	 * s'il est mandaté sur le produit
	 */
	public Boolean getCanPublish() {
		return canPublish;
	}

	/**
	 * Etablit si l'utilisateur mandaté par ce SPEA peut publier
	 * à l'RALRARIO les livrables de cet SPEA
	 * @param pCanPublish 
	 */
	public void setCanPublish(Boolean pCanPublish) {
		canPublish = pCanPublish;
		if (ids_ == null){
			ids_ = new MandateIdsDto();
		}
		// The value is copied as given, null included, so after setCanPublish(null) both this
		// object and ids_ hold null despite the false default.
		ids_.setCanPublish(canPublish);
	}

	/**
	 * @return Le SPEA associé à ce mandat.
	 */
	public SPEADto getSpea() {
		return spea_;
	}

	/**
	 * Etablit le SPEA associé à ce mandat.
	 * 
	 * @param pSpea
	 *            Le SPEA associé à un mandat.
	 */
	public void setSpea(SPEADto pSpea) {
		spea_ = pSpea;

		if (ids_ == null){
			ids_ = new MandateIdsDto();
		}
		// A null SPEA clears spea_ but leaves the previous id in ids_. The same holds for
		// setMandator and setMandated.
		if(spea_ != null){
			ids_.setSpeaId(spea_.getId());
		}
	}

	/**
	 * @return Le mandant associé à ce mandat.
	 */
	public UserDto getMandator() {
		return mandator_;
	}

	/**
	 * Etablit le mandant du mandat.
	 * 
	 * @param pMandator
	 *            Le mandant du mandat.
	 */
	public void setMandator(UserDto pMandator) {
		mandator_ = pMandator;
		if (ids_ == null){
			ids_ = new MandateIdsDto();
		}
		if (mandator_ != null){
			ids_.setMandatorId(mandator_.getId());
		}
	}

	/**
	 * @return Le mandataire associé à ce mandat.
	 */
	public UserDto getMandated() {
		return mandated_;
	}

	/**
	 * Etablit le mandataire du mandat.
	 * 
	 * @param pMandated
	 *            Le mandataire du mandat.
	 */
	public void setMandated(UserDto pMandated) {
		mandated_ = pMandated;
		if (ids_ == null){
			ids_ = new MandateIdsDto();
		}
		if (mandated_ != null){
			ids_.setMandatedId(mandated_.getId());
		}
	}

	/**
	 * @return Les ids du mandat
	 */
	public MandateIdsDto getIds() {
		// Returns the held instance, so changes made through it show in this mandate.
		return ids_;
	}

	/**
	 * Etablit les ids du mandat.
	 * 
	 * @param pIds
	 *            Les ids du mandat.
	 */
	public void setIds(MandateIdsDto pIds) {
		// Replaces the holder without copying ids from spea_, mandator_ or mandated_. A null here
		// is re-created by the next setter.
		ids_ = pIds;
	}
}
