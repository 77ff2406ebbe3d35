package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;

import org.apache.log4j.Logger;

/**
 * Enumeration of supported file types. Prefer to use an
 * enumeration rather than simple mime type string.
 *
 */
public enum FileType {

    /**
     * CSV file type
     */
    CSV(0, "text/csv", ".csv"),
    /**
     * XML file type
     */
    XML(1, "text/xml", ".xml"),
    /**
     * RPQS file type
     */
    RPQS(2, "application/rtf", ".rtf");

    /**
     * Logger
     */
    private static Logger logger_ = Logger.getLogger(FileType.class);

    /**
     * ID
     */
    private int id_ = -1;

    /**
     * Mime type
     */
    private String mimeType_ = null;

    /**
     * Extension
     */
    private String extension_ = null;

    private FileType (final int pId, final String pMimeType, final String pExtension) {

        this.id_ = pId;
        this.mimeType_ = pMimeType;
        this.extension_ = pExtension;
    }

    /**
     * Retrieves the file type matching the provided mime type.
     * @param pMimeType The mime type.
     * @return The corresponding file type.
     * @throws SispeaException
     */
    public static FileType parse(final String pMimeType) throws SispeaException {

        boolean found = false;
        FileType type = null;

        // Search the appropriate type
        for (int i = 0; i < FileType.values().length && !found; ++i) {
            // Matching ignores case, so "APPLICATION/RTF" gives RPQS. A null or unknown mime type
            // matches nothing and leads to a logged SispeaException.
            if (FileType.values()[i].mimeType_.equalsIgnoreCase(pMimeType)) {
                type = FileType.values()[i];
                found = true;
            }
        }

        // The loop stops at the first match. Each mime type listed in this enum is distinct, so at
        // most one constant can match.
        if (!found) {
            final String msg = "Unknown mime file type: " + pMimeType;
            FileType.logger_.error(msg);
            throw new SispeaException(msg);
        }

        return type;
    }

    /**
     * @return the id_
     */
    public int getId() {
        return this.id_;
    }

    /**
     * @return the mimeType_
     */
    public String getMimeType() {
        return this.mimeType_;
    }

    /**
     * @return the extension_
     */
    public String getExtension() {
        return this.extension_;
    }

}
