package fr.ralrario.sispea.service.user;

import java.io.Serializable;

/**
 * Objet de transport Login crypté dans le cadre d'une réinitialisation de mot de passe.
 *
 */
public class CryptedLoginDto implements Serializable {
	/**
	 * Changing this value makes instances serialized under the current value fail to deserialize.
	 */
	private static final long serialVersionUID = 2385547384632048791L;

	/**
	 * Login de l'utilisateur.
	 */
	protected String login_ = null;

	/**
	 * Login crypté pour une réinitilialisation de mot de passe.
	 */
	protected Integer crypted_ = null;

	/**
	 * Déscription du devoir effectué par l'utilisateur.
	 */
	protected String description_ = null;

	/**
	 * Constructeur.
	 */
	public CryptedLoginDto() {
	}

	/**
	 * Constructeur.
	 *
	 * @param pLogin
	 *            login de l'utilisateur
	 * @param pCrypted
	 *            login crypté
	 * @param pDescription
	 *            description
	 */
	public CryptedLoginDto(final String pLogin, final Integer pCrypted, final String pDescription) {
		// The no-argument constructor is empty, so any field not assigned below stays null.
		this();

		login_ = pLogin;
		crypted_ = pCrypted;
		description_ = pDescription;
	}

	/**
	 * Accesseur en lecture du login.
	 * 
	 * @return login de l'utilisateur
	 */
	public String getLogin() {
		return login_;
	}

	/**
	 * Accesseur en lecture du login crypté.
	 * 
	 * @return Returns the crypted.
	 */
	public Integer getCrypted() {
		return crypted_;
	}

	/**
	 * Accesseur en lecture de la description.
	 * 
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description_;
	}

	/**
	 * Test de description text existante et non vide.
	 * 
	 * @return description_ != null && description_.length() > 0
	 */
	public boolean isDescripted() {
		// Length is checked without trimming, so a description of a single space returns true.
		// Null and "" return false.
		return description_ != null && description_.length() > 0;
	}
}
