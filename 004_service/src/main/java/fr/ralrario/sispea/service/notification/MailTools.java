package fr.ralrario.sispea.service.notification;

import fr.ralrario.sispea.SispeaConfiguration;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.user.UserDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Contain usefull methods used in MessagePreparator to create e-mails.
 */
public class MailTools {

	@Autowired
	protected SispeaConfiguration configuration;

	@Autowired
	protected ServiceMessages serviceMessages;

	/**
	 * @return The generic sispea sender's address.
	 */
	public String getGenericSenderAddress() {
		return configuration.getOption("sispea.mail.genericSender");
	}

	/**
	 * Returns the to address. No redirection is applied.
	 *
	 * @param pToAddress already existing (non-redirected address)
	 * @param pRedirectNotification not used
	 * @return the given to address
	 */
	public String getToAddress(String pToAddress, boolean pRedirectNotification) {
		return pToAddress;
	}

	/**
	 *
	 * @param pModified the modified user
	 * @return A description of the modified user
	 */
	public String getModifiedDescription(UserDto pModified, String pLang) {
		String lRes = null;

		if (pModified != null) {
			lRes = pModified.getCommonName();
			if (lRes == null) {
				lRes = pModified.getLogin();
			}
		}

		return lRes;
	}

	/**
	 *
	 * @param pModifier the modifier user
	 * @return A description of the modifier
	 */
	public String getModifierDescritpion(UserDto pModifier, String pLang) {
		String lRes = null;

		if (pModifier == null) {
			lRes = serviceMessages.getProperty("fr.ralrario.sispea.service.messagePreparator." +
					"nullUserDescription." + pLang);
		} else if (pModifier.isGeneralAdmin()) {
			lRes = serviceMessages.getProperty("fr.ralrario.sispea.service.messagePreparator." +
					"adminDescription." + pLang);
		} else if (pModifier.getTerritory() != null
				&& pModifier.getTerritory().getName() != null) {
			// the territory name describes the modifier
			lRes = pModifier.getTerritory().getName();
		} else {
			lRes = pModifier.getCommonName();
		}

		return lRes;
	}

	/**
	 *
	 * @return A description of the privilege granted or revoked
	 */
	public String getPrivilegeDescription(boolean pHasPrivilege, String pLang) {
		String lRes = null;

		if (pHasPrivilege) {
			lRes = serviceMessages
					.getProperty("fr.ralrario.sispea.service.notification.privilegeEdit.hasPrivilege."
							+ pLang);
		} else {
			lRes = serviceMessages
					.getProperty("fr.ralrario.sispea.service.notification.privilegeEdit.hasNotPrivilege."
							+ pLang);
		}

		return lRes;
	}

	/**
	 *
	 * @return A description of the given territory
	 */
	public String getTerritoryDescritpion(TerritoryDto pTerritory, String pLang) {
		String lRes = null;

		// A null name and an empty name both fall back to the localized empty-territory message.
		if (pTerritory != null && pTerritory.getName() != null
				&& pTerritory.getName().length() > 0) {
			lRes = pTerritory.getName();
		} else {
			lRes = serviceMessages
					.getProperty("fr.ralrario.sispea.service.messagePreparator.emptyTerritoryDescription."
							+ pLang);
		}

		return lRes;
	}

	/**
	 * @return the from adress depending on user who modified.
	 */
	public String getFromAdress(SispeaMail pMail) {
		String lRes = null;

		if (pMail != null) {
			if (pMail.getModifier() != null) {
				lRes = pMail.getModifier().getEmail();
			} else {
				lRes = pMail.getModifierMail();
			}
		}

		if (StringUtils.isEmpty(lRes)) {
			lRes = getGenericSenderAddress();
		}

		return lRes;
	}

    /**
     * filters only authorized to addresses and add an informational to address if none are kept.
     */
    public String[] filterToAdresses(
            Collection<String> pToAddresses, String[] pAuthorizedAdresses, String pRedirectToIfNeeded) {
        final List<String> lRes = new ArrayList<String>();
        for(String lToAddress : pToAddresses) {
            for(String llAuthorizedAdress : pAuthorizedAdresses) {
                if(lToAddress.matches(llAuthorizedAdress)) {
                    lRes.add(lToAddress);
                    // The break adds an address at most once, even if several patterns match it.
                    break;
                }
            }
        }
        if(lRes.isEmpty()) {
            lRes.add(pRedirectToIfNeeded);
        }

        return lRes.toArray(new String[lRes.size()]);
    }
}
