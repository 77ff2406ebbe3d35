package fr.ralrario.sispea.service.user;

import java.security.SecureRandom;
import java.util.Random;

public class PasswordService {
	/**
	 * Nombre de caractères du mot de passe généré.
	 */
	protected static final int NEW_PWD_CAR_COUNT = 6;

	/**
	 * La liste des caracters possibles.
	 */
	protected static final String NEW_PWD_CAR_ALLOWED = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * Générateur aléatoire de caractères pour le mot de passe.
	 */
	protected final Random random = new SecureRandom();

	/**
	 * Permet de générer un nouveau mot de passe aléatoire.
	 * 
	 * @return le nouveau mot de passe.
	 */
	public String generateNewPassword() {
		StringBuilder lBuf = new StringBuilder();

		// Six characters drawn from a 62-symbol alphabet give 62^6 = 56,800,235,584 possible
		// passwords.
		for (int i = 0; i < NEW_PWD_CAR_COUNT; i++) {
			// nextInt(62) returns 0 to 61, so every index is valid and each character is equally
			// likely.
			int idx = random.nextInt(NEW_PWD_CAR_ALLOWED.length());
			lBuf.append(NEW_PWD_CAR_ALLOWED.charAt(idx));
		}

		return lBuf.toString();
	}
}
