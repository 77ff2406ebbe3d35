/*
 * Four DDT-information modes a mail type can carry, each paired with a fixed integer id from 0 to
 * 3.
 */
package fr.ralrario.sispea.service.notification;

import java.io.Serializable;

public enum MailDDTInfoType  implements Serializable {
	noDdtInfo(0),
	ddtOfSender(1),
	ddtOfMailTerritory(2),
	ifPossible(3)
	;
	
	private Integer id = null;
	
	MailDDTInfoType(Integer pId) {
		id = pId;
	}

	public Integer getId() {
		return id;	
	}
}
