package fr.ralrario.sispea.service.exchange.users;

import fr.ralrario.sispea.service.exchange.thread.MailZipProcessParameters;
import fr.ralrario.sispea.service.user.UsersFormDto;

/**
 * All constants and parameters needed to export the users list.
 * @see UsersExportProcess
 *
 */
public class UsersExportParameters extends MailZipProcessParameters {

    /**
     * Serialization version identifier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * If true => full CSV export, else => mails only.
     */
    protected boolean fullDownload = true;
    /**
     * Users selection criteria.
     */
    protected UsersFormDto searchUsersInfo;
    /**
     * Name (without extension) of the zipped file generated from the CSV content.
     */
    protected String fileName;
    /**
     * Date format for date of last connection value.
     */
    protected String dateFormat;
    /**
     * Text fields processing flag passed to the users search.
     */
    protected boolean processTextFields;

    /**
     * Initializes the process description.
     */
    public UsersExportParameters() {
        // The description is fixed at construction and no setter here changes it, so every
        // instance of this class carries the same process label.
        description = "Génération CSV de la liste des utilisateurs";
    }

    /**
     * Returns true if a full export is produced, false if only mails are exported.
     * @return true if a full export is produced, false otherwise
     */
    public boolean isFullDownload() {
        // Defaults to true, so unless set otherwise the export has a header row, one ';'-separated
        // row per user, and no mail list.
        return fullDownload;
    }

    /**
     * Sets to true to produce a full export, false to export only mails.
     * @param pFullDownload true to produce a full export, false otherwise
     */
    public void setFullDownload(final boolean pFullDownload) {
        fullDownload = pFullDownload;
    }

    /**
     * Returns the selection criteria.
     * @return the selection criteria
     */
    public UsersFormDto getSearchUsersInfo() {
        return searchUsersInfo;
    }

    /**
     * Sets the selection criteria.
     * @param pSearchUsersInfo the selection criteria
     */
    public void setSearchUsersInfo(final UsersFormDto pSearchUsersInfo) {
        searchUsersInfo = pSearchUsersInfo;
    }

    /**
     * Returns the name of the zipped file.
     * @return the name of the zipped file
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the name of the zipped file.
     * @param pFileName the name of the zipped file
     */
    public void setFileName(final String pFileName) {
        // Only the base name is kept here; the process reports the ".csv" extension separately.
        fileName = pFileName;
    }

    /**
     * Returns the date format.
     * @return the date format
     */
    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * Sets the date format.
     * @param pDateFormat the date format
     */
    public void setDateFormat(final String pDateFormat) {
        // Used as a SimpleDateFormat pattern only for users who have a last connection date. An
        // invalid pattern makes the export fail on the first such user.
        dateFormat = pDateFormat;
    }

    /**
     * Returns the text fields processing flag.
     * @return the text fields processing flag
     */
    public boolean isProcessTextFields() {
        return processTextFields;
    }

    /**
     * Sets the text fields processing flag.
     * @param pProcessTextFields the text fields processing flag
     */
    public void setProcessTextFields(final boolean pProcessTextFields) {
        // Only forwarded to the users search; the CSV writing never reads it.
        processTextFields = pProcessTextFields;
    }

}
