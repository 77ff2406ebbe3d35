/*
 * Holds everything needed to send one notification: its type, the user who triggered it and that
 * user's address, the recipient and copy lists, language, subject, body, template parameters, an
 * optional attachment, and the territory and exercise it concerns. The preparator reads these
 * fields and adds site parameters into the same params map. It then writes the final subject and
 * any rendered body back here. The modifier address is kept apart from the modifier, so it can
 * outlive a null modifier or be set to another address.
 */
package fr.ralrario.sispea.service.notification;

import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.service.user.UserType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SispeaMail {

	private MailType type;
	private UserDto modifier;
	/**
	 * Reply address for the modifier. The constructor and setModifier copy it from the user's
	 * email; the two other modifier setters take it directly.
	 */
	private String modifierMail;
	private Collection<String> toAddress = new ArrayList<String>();
	private Collection<String> copyAddress = new ArrayList<String>();
	private String lang;
	private String subject;
	private String body;
	private Map<String, Object> params = new HashMap<String, Object>();
	private File attachmentFile;
	private TerritoryDto territory;
	private ExerciseDto exercise;
	
	public SispeaMail(MailType pType, UserDto pModifier, TerritoryDto pTerritory, ExerciseDto pExercise) {
		type = pType;
		modifier = pModifier;
		territory = pTerritory;
		exercise = pExercise;
		if (pModifier!=null) {
			modifierMail = pModifier.getEmail();
		}
	}

	/**
	 * True only when the mail type carries DDT information, a modifier is known, and either the
	 * type always adds it or the modifier is a DDT user. A type with noDdtInfo or a null modifier
	 * gives false.
	 */
	public boolean addDdtInfos() {
		boolean lRes = false;
		if (getType().getDdtInfoType() != MailDDTInfoType.noDdtInfo && modifier != null) {
			if (type.isAlwaysSetDdtInfos()) {
				lRes = true;
			} else {
				if (modifier.getType() == UserType.DDT) {
					lRes = true;
				}
			}
		}
		return lRes;
	}

	/**
	 * Returns the live map, so callers and the preparator add to it directly.
	 */
	public Map<String, Object> getParams() {
		return params;
	}

	public MailType getType() {
		return type;
	}

	public void setType(MailType pType) {
		this.type = pType;
	}

	public void addParam(String pKey, Object pObject) {
		params.put(pKey, pObject);
	}

	public UserDto getModifier() {
		return modifier;
	}

	public String getModifierMail() {
		return modifierMail;
	}

	/**
	 * A null user (no local administrator found) keeps the address already set.
	 */
	public void setModifier(UserDto pModifier) {
		modifier = pModifier;
		if (pModifier != null) {
			modifierMail = pModifier.getEmail();
		}
	}

	public void setModifierWithSpecificEmail(UserDto pModifier, String pModifierEmail) {
		modifier = pModifier;
		modifierMail = pModifierEmail;
	}

	public void setUnknownModifier(String pModifierMail) {
		modifier = null;
		modifierMail = pModifierMail;
	}
	
	public Collection<String> getToAddress() {
		return toAddress;
	}

	public void setToAddress(Collection<String> pToAdress) {
		this.toAddress = pToAdress;
	}
	
	/**
	 * Skips null and any address already present, so adding a recipient twice keeps one entry.
	 */
	public void addToAddress(String pToAddress) {
		if (pToAddress != null && !toAddress.contains(pToAddress)) {
			toAddress.add(pToAddress);
		}
	}

	public Collection<String> getCopyAddress() {
		return copyAddress;
	}

	public void setCopyAddress(Collection<String> pCopyAdress) {
		this.copyAddress = pCopyAdress;
	}

	public void addCopyAddress(String pCopyAddress) {
		if (pCopyAddress != null && !copyAddress.contains(pCopyAddress)) {
			copyAddress.add(pCopyAddress);
		}
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String pLang) {
		this.lang = pLang;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String pBody) {
		this.body = pBody;
	}

	public File getAttachmentFile() {
		return attachmentFile;
	}

	public void setAttachmentFile(File pAttachmentFile) {
		this.attachmentFile = pAttachmentFile;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String pSubject) {
		this.subject = pSubject;
	}
	
	public TerritoryDto getTerritory() {
		return territory;
	}

	public void setTerritory(TerritoryDto pTerritory) {
		this.territory = pTerritory;
	}

	public ExerciseDto getExercise() {
		return exercise;
	}

	public void setExercise(ExerciseDto pExercise) {
		this.exercise = pExercise;
	}

}
