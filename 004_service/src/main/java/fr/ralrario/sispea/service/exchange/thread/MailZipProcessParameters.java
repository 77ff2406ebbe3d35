package fr.ralrario.sispea.service.exchange.thread;

import java.io.File;

/**
 * Extends basic process parameters with some features for MailZipProcess processes.
 * 
 *
 */
public abstract class MailZipProcessParameters extends ProcessParameters {
    /** Generated ID */
    private static final long serialVersionUID = 1L;

    /** The attached zip file */
    protected File attachment = null;

    /**
     * Return the attached zip file
     * 
     * @return the zip file
     */
    public File getAttachment() {
        return attachment;
    }

    /**
     * zip file setter
     * 
     * @param pAttachment
     *            the zip file
     */
    public void setAttachment(File pAttachment) {
        // Set by MailZipProcess only after the zip has been written. A null value means no
        // attachment. The file is deleted once the mail is sent.
        attachment = pAttachment;
    }
}
