/*
 * Builds a MIME message from a SispeaMail when Spring's mail sender calls prepare. It copies site
 * options from the configuration into the mail's template parameters and sets the recipients,
 * redirecting them through MailTools when mail sending is off. It then works out the subject and
 * renders the Velocity template into the body when none is set. Last it sets the sender, the
 * reply-to and the optional attachment. The subject and rendered body are written back to the
 * SispeaMail, so a later prepare of the same mail reuses them instead of rendering again.
 */
package fr.ralrario.sispea.service.notification;

import fr.ralrario.sispea.SispeaConfiguration;
import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.ServiceMessages;

import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.core.io.FileSystemResource;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;
import org.springframework.ui.velocity.VelocityEngineUtils;

public class SispeaMessagePreparator implements MimeMessagePreparator {

    private static final Logger logger = Logger.getLogger(MailService.class);

	public static final String MODEL_FILE_EXTENSION = ".html";

	private final VelocityEngine velocityEngine;
	private final SispeaConfiguration configuration;
	private final MailTools mailTools;
	private final ServiceMessages serviceMessages;

	private final SispeaMail eMail;



	public SispeaMessagePreparator(SispeaMail pEMail, VelocityEngine pVelocityEngine,
                                   SispeaConfiguration configuration, MailTools mailTools, ServiceMessages serviceMessages) {
		super();
		this.eMail = pEMail;
		this.velocityEngine = pVelocityEngine;
		this.configuration = configuration;
		this.mailTools = mailTools;
		this.serviceMessages = serviceMessages;
	}

    @Override
	public void prepare(MimeMessage pMimeMessage) throws SispeaException {

		try {
			// Multipart mode is required for the attachment added at the end; text is encoded as
			// UTF-8.
			MimeMessageHelper lMessage = new MimeMessageHelper(pMimeMessage, true, "UTF-8");
			
			String lSiteName = configuration.getOption("sispea.site.name");
			String lSiteUrl = configuration.getOption("sispea.site.url");
            String lSiteUrlRoot = configuration.getOption("sispea.site.urlRoot");
			String lSiteFullName = configuration.getOption("sispea.site.fullName");
			String lSendMails = configuration.getOption("sispea.mail.send");
			String lAuthorizedAdresses = configuration.getOption("sispea.mail.authorized");
			String lRedirectToIfNeeded = configuration.getOption("sispea.mail.unauthorizedRedirect");

			// These parameters must be in the map before the template is merged further down, or
			// the template cannot use them.
			eMail.addParam("siteName",lSiteName);
			eMail.addParam("siteUrl",lSiteUrl);
            eMail.addParam("siteUrlRoot", lSiteUrlRoot);
			eMail.addParam("siteFullName",lSiteFullName);

			String[] lAddressArray = eMail.getToAddress().toArray(new String[eMail.getToAddress().size()]);
			
			// On redirige les mails si besoin.
			if (lAuthorizedAdresses != null && lRedirectToIfNeeded != null 
			        && (lSendMails == null || !Boolean.valueOf(lSendMails))) {
                // Filtering applies only when both the authorized list and the redirect address
                // are configured and sispea.mail.send is absent or not "true" (Boolean.valueOf
                // ignores case). The authorized list is comma separated.
                lAddressArray = mailTools.filterToAdresses(eMail.getToAddress(), lAuthorizedAdresses.split(","), lRedirectToIfNeeded);
			}
			
			lMessage.setTo(lAddressArray);
			
			// Cc is set only for a non-empty list, and it gets the same redirect rule as the
			// recipients.
			if (eMail.getCopyAddress()!=null && eMail.getCopyAddress().size() > 0) {
				String[] lCopyAddressArray = eMail.getCopyAddress().toArray(new String[eMail.getCopyAddress().size()]);
				
				// On redirige les mails si besoin.
				if (lAuthorizedAdresses != null && lRedirectToIfNeeded != null 
				        && (lSendMails == null || !Boolean.valueOf(lSendMails))) {
				    lCopyAddressArray = mailTools.filterToAdresses(eMail.getCopyAddress(), lAuthorizedAdresses.split(","), lRedirectToIfNeeded);
				}
				
				lMessage.setCc(lCopyAddressArray);
			}
			
			String lStrTo = "sending mail to : ";
			for (String lAd : lAddressArray) {
				lStrTo += lAd+ ", ";
			}
			logger.info(lStrTo);
			
			String lSubject;
			if (eMail.getSubject() == null || eMail.getSubject().length()==0) {
				// The message key is the type's subject key with the language appended. With a
				// territory the subject becomes, for example, "Name : Subject", and the territory
				// id is put in params before the template below is merged.
				lSubject = serviceMessages.getProperty(eMail.getType().getSubject()+eMail.getLang());
				if (eMail.getTerritory() != null) {
					eMail.addParam("currentTerritoryId", eMail.getTerritory().getId());
					lSubject = eMail.getTerritory().getName() + " : " + lSubject;
				}
			} else {
				lSubject = eMail.getSubject();
			}
			// An empty subject, whether given or looked up, falls back to the site name.
			if (lSubject == null || lSubject.length()==0) {
				lSubject = lSiteName;
			}
			
			// A body already set is sent as is. Otherwise the template named by the type's file
			// name, the language and .html is merged with the params map.
			if (eMail.getBody() == null) {
			    String filename =  eMail.getType().getFileName()+eMail.getLang()+MODEL_FILE_EXTENSION;
                String body = VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, filename, eMail.getParams());
			    eMail.setBody(body);
			}
			
			eMail.setSubject(lSubject);
			lMessage.setSubject(lSubject);
			
			lMessage.setText(eMail.getBody(), true);
			
			configuration.getOption("sispea.mail.genericSender");
			String lFrom = mailTools.getGenericSenderAddress();
			lMessage.setFrom(lFrom);
			
			logger.info("sending mail from : "+lFrom);
			
			// Replies go to the address MailTools derives from the mail, while From stays the
			// generic sender.
			String lReplyTo = mailTools.getFromAdress(eMail);
			lMessage.setReplyTo(lReplyTo);
			
			logger.info("sending mail reply to : "+lReplyTo);

			// add attachments
			if (eMail.getAttachmentFile() != null) {
				FileSystemResource lAttachement = new FileSystemResource(eMail.getAttachmentFile().getAbsoluteFile());
				lMessage.addAttachment(eMail.getAttachmentFile().getName(), lAttachement);
			}

		} catch (Exception e) {
			throw new SispeaException("error while preparing message", e);
		}

	}

	public SispeaMail getEMail() {
		return eMail;
	}

}
