/*
 * Produces the users list export as CSV text for the mail-and-zip process it extends, by
 * overriding hooks that supply the success and error mail types, the file name, the ".csv"
 * extension and the content. doWriteContent reloads the requesting user, stores it back into the
 * shared parameters, searches users with the parameters' criteria and hands the list to
 * buildFileContent. buildFileContent writes either one semicolon-separated row per user with a
 * header row, or a single comma-separated row of mail addresses, depending on the full download
 * flag. Failures are reported by adding error MessageDto entries to the parameters' message list,
 * and in that case doWriteContent returns null.
 */
package fr.ralrario.sispea.service.exchange.users;

import au.com.bytecode.opencsv.CSVWriter;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.exchange.thread.MailZipProcess;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.referential.CollectivityDto;
import fr.ralrario.sispea.service.referential.CollectivityType;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.service.user.UserType;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Process to export users list in a zipped CSV file notified to the current user.
 * @see MailZipProcess
 *
 */
public class UsersExportProcess extends MailZipProcess {
    /**
     * The logger.
     */
    private static final Logger logger = Logger.getLogger(UsersExportProcess.class);

    /**
     * Exercise service from dependency injection.
     */
    @Autowired
    protected ExerciseService exerciseService;
    /**
     * Referential service from dependency injection.
     */
    @Autowired
    protected ReferentialService referentialService;

    /**
     * Mail type reported for a completed export.
     */
    @Override
    protected MailType doGetSuccessMail() {
        return MailType.usersExportSuccessful;
    }

    /**
     * Mail type reported for a failed export.
     */
    @Override
    protected MailType doGetErrorMail() {
        return MailType.usersExportFailed;
    }

    /**
     * The cast requires the process to be configured with a UsersExportParameters instance; any
     * other parameters type makes this throw a ClassCastException.
     */
    @Override
    protected String doGetFilename() {
        return ((UsersExportParameters) parameters).getFileName();
    }

    /**
     * Appended to the name from doGetFilename, so "users" gives "users.csv".
     */
    @Override
    protected String doGetFileExtension() {
        return ".csv";
    }

    @Override
    protected StringWriter doWriteContent() throws SispeaException {
        // Same cast as in doGetFilename; the typed reference is used for the search criteria and
        // is passed on to buildFileContent.
        final UsersExportParameters userExportParameters = (UsersExportParameters) parameters;
        StringWriter writer = null;
        // The user is read again by login so that the type and rights used below come from the
        // stored account rather than from the object carried in the parameters.
        final UserDto user = userService.readUser(userExportParameters.getUser().getLogin());
        // The reloaded user replaces the one in the parameters because buildFileContent reads
        // pParameters.getUser().getType() to choose between the 13-column and 14-column layouts.
        parameters.setUser(user);
        if (logger.isInfoEnabled()) {
            logger.info("Generating CSV users export ");
        }
        List<UserDto> users;
        try {
            // The search receives the reloaded user, the criteria and the text fields flag. An
            // exception here skips content generation entirely and is handled by the outer catch
            // with the search error key.
            users = userService.searchUsers(user, userExportParameters.getSearchUsersInfo(),
                    userExportParameters.isProcessTextFields());
            // Nested try separates a build failure from a search failure, so each adds its own
            // message key. buildFileContent rethrows as SispeaException, which lands here, so
            // writer stays null.
            try {
                // Process the file
                writer = buildFileContent(userExportParameters, users);

            } catch (final Exception e) {
                // Only the build failure is logged here; a search failure only adds messages.
                logger.error("Could not write content", e);
                // When buildFileContent failed, it has already added the csv.error key and its
                // cause's message, so the list then holds four error entries in that order, ending
                // with this generate.error key and the wrapper's "Error while exporting users"
                // text.
                parameters.getMessages().add(
                        new MessageDto("0", MessageType.ERROR,
                                                  "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.generate"
                                                  + ".error"));
                // The exception text is added as a second ERROR entry after the message key.
                parameters.getMessages().add(new MessageDto("0", MessageType.ERROR, e.getMessage()));
            }

        } catch (final Exception e) {
            // Search failure: the message key followed by the exception text are added, and
            // nothing is written.
            parameters.getMessages().add(
                    new MessageDto("0", MessageType.ERROR,
                                              "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.search.error"));
            parameters.getMessages().add(new MessageDto("0", MessageType.ERROR, e.getMessage()));
        }
        // Null whenever the search or the build failed; the caller must rely on the error entries
        // in the messages list to tell failure apart.
        return writer;
    }

    /**
     * Writes the CSV content.
     * @param pParameters process parameters
     * @param pUsers users to export
     * @return the CSV content as a string
     * @throws SispeaException in case of file generation error
     */
    protected StringWriter buildFileContent(final UsersExportParameters pParameters, final List<UserDto> pUsers) throws SispeaException {
        // All CSV text is accumulated in memory and returned; it is only complete after the writer
        // is closed in the finally block.
        final StringWriter lResult = new StringWriter();
        // Declared outside the try so the finally block can close it.
        CSVWriter csvWriter = null;
        try {
            // Semicolon separator for a full download
            char lSeparator = ';';
            // Full export uses ';' and the mails-only export uses ',', so a mail line can be
            // pasted as a comma-separated recipient list.
            if (!pParameters.isFullDownload()) {
                // Mail separator
                lSeparator = ',';
            }
            // NO_QUOTE_CHARACTER makes the writer emit values without enclosing quotes.
            csvWriter = new CSVWriter(lResult, lSeparator, CSVWriter.NO_QUOTE_CHARACTER);

            // If full export is selected
            if (pParameters.isFullDownload()) {
                // If the current user is neither a collectivity nor a SPEA user then don't display
                // collectivity type
                if (pParameters.getUser().getType() != UserType.Collectivity
                    && pParameters.getUser().getType() != UserType.SPEA) {
                    // Construct and write the headers line
                    final String[] colsTitles =
                        {
                            this.serviceMessages
                                .getMessage("fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.login"),
                            this.serviceMessages
                                .getMessage("fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.email"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.lastConnectionDate"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.type"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.territoryId"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.territoryName"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.mandatable"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.mandate.count"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.localAdmin"),
                            this.serviceMessages
                                .getMessage("fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.edit"),
                            this.serviceMessages
                                .getMessage("fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.verify"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.publish"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.suspended") };
                    // Header for requesting users that are neither Collectivity nor SPEA: 13
                    // columns, with no collectivity type. Its order must match the entries array
                    // written at the first writeNext of each row.
                    csvWriter.writeNext(colsTitles);
                } else {
                    // Construct and write the headers line
                    final String[] colsTitles =
                        {
                            this.serviceMessages
                                .getMessage("fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.login"),
                            this.serviceMessages
                                .getMessage("fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.email"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.lastConnectionDate"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.type"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.territoryId"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.territoryName"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.collectivityType"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.mandatable"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.mandate.count"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.localAdmin"),
                            this.serviceMessages
                                .getMessage("fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.edit"),
                            this.serviceMessages
                                .getMessage("fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.verify"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.publish"),
                            this.serviceMessages
                                .getMessage(
                                    "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.suspended") };
                    // Header for Collectivity or SPEA requesting users: 14 columns, with
                    // collectivityType inserted between territoryName and mandatable, matching the
                    // second entries array.
                    csvWriter.writeNext(colsTitles);
                }
            }

            // Only filled in the mails-only mode, then written as one row after the loop.
            // Corrupted users are skipped in both modes, so they appear neither as a row nor as an
            // address.
            final List<String> lMails = new ArrayList<>();
            // Append the lines, one per filtered user
            for (final UserDto lUser : pUsers) {
                // Don't take the corrupted users
                if (!lUser.isCorrupted()) {
                    // For a full download: construct and write the CSV line
                    if (pParameters.isFullDownload()) {
                        // Last connection date
                        String lStrDateLastConnection = "";
                        // Users who never connected get an empty date cell instead of a formatted
                        // value.
                        if (lUser.getLastConnectionDate() != null) {
                            // A new formatter is built per user from the pattern in the
                            // parameters.
                            final SimpleDateFormat lDateFormat = new SimpleDateFormat(pParameters.getDateFormat());
                            lStrDateLastConnection = lDateFormat.format(lUser.getLastConnectionDate().getTime());
                        }
                        // Mandatable
                        String lStrMandatable = this.serviceMessages
                            .getMessage(
                                        "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.mandatable.false");
                        // The cell holds a localized true or false label, not a raw boolean.
                        if (lUser.getMandatable()) {
                            lStrMandatable = this.serviceMessages
                                .getMessage(
                                            "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.mandatable"
                                                + ".true");
                        }
                        // Mandate count
                        int mandateCount = userService.countMandatesWhereMandated(lUser);
                        // The cell is the sum of mandates where the user is mandated and where the
                        // user is mandator: 2 of the first and 1 of the second give "3". This
                        // costs two service calls per exported user.
                        mandateCount += userService.countMandatesWhereMandator(lUser);
                        final String mandateCountStr = String.valueOf(mandateCount);
                        // Local admin
                        String lStrLocalAdmin = this.serviceMessages
                            .getMessage(
                                        "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.localAdmin.false");
                        // Same true or false labelling as for mandatable, with the localAdmin
                        // keys.
                        if (lUser.getLocalAdmin()) {
                            lStrLocalAdmin = this.serviceMessages
                                .getMessage(
                                            "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.localAdmin"
                                                + ".true");
                        }
                        // Territory id and name
                        String lTerritoryId = "";
                        String lTerritoryName = "";
                        // A user without territory gets empty id and name cells. With a territory,
                        // its id must be non-null because toString() is called on it.
                        if (lUser.getTerritory() != null) {
                            lTerritoryId = lUser.getTerritory().getId().toString();
                            lTerritoryName = lUser.getTerritory().getName();
                        }
                        // Collectivity type, only when both the current user and the exported user
                        // are collectivity or SPEA users
                        String lStrCollectivityType = "";
                        // The collectivity type is resolved only when the requesting user is
                        // Collectivity or SPEA and the exported user's type has the Collectivity
                        // or SPEA id. In every other case the cell stays empty, and in the
                        // 13-column layout it is not written at all.
                        if ((pParameters.getUser().getType() == UserType.Collectivity || pParameters.getUser().getType() == UserType.SPEA)
                            && (lUser.getType().getId() == UserType.Collectivity.getId() || lUser.getType().getId() == UserType.SPEA.getId())) {
                            final TerritoryDto lTerritory = lUser.getTerritory();
                            OrganismDto lOrganism = null;
                            CollectivityDto lCollectivity = null;
                            // The organism is taken only when the territory has exactly one; a
                            // territory with zero or several organisms leaves the collectivity
                            // type empty.
                            if (lTerritory != null && lTerritory.getOrganisms() != null && lTerritory.getOrganisms().size() == 1) {
                                // With a size of one, the first array element is the only
                                // organism, whatever the collection's ordering.
                                lOrganism = (OrganismDto) lTerritory.getOrganisms().toArray()[0];
                            }
                            if (lOrganism != null) {
                                // A Collectivity organism is read directly as a collectivity for
                                // the current exercise.
                                if (lOrganism.getType() == OrganismType.Collectivity) {
                                    lCollectivity = referentialService.readCollectivity(lOrganism.getId(),
                                            exerciseService.getCurrentExercise(), false);
                                } else if (lOrganism.getType() == OrganismType.SPEA) {
                                    // For a SPEA organism, the SPEA is read for the current
                                    // exercise and its attached collectivity is used. Other
                                    // organism types leave lCollectivity null.
                                    final SPEADto lSpea = referentialService.readSPEA(lOrganism.getId(), exerciseService.getCurrentExercise(),
                                            Boolean.valueOf(false));
                                    lCollectivity = lSpea.getCollectivity();
                                }
                            }
                            // A found collectivity with no type yields "?", which keeps it
                            // distinct from the empty cell written when no collectivity was found.
                            if (lCollectivity != null) {
                                final CollectivityType lType = lCollectivity.getCollType();
                                if (lType == null) {
                                    lStrCollectivityType = "?";
                                } else {
                                    // The type is written through its label key, so the text is
                                    // localized.
                                    lStrCollectivityType = this.serviceMessages.getMessage(lType.getLabelKey());
                                }
                            }
                        }
                        // The edit, verify, publish and suspended cells reuse the localAdmin true
                        // and false message keys, so all five flag columns share the same yes/no
                        // wording.
                        String editRight = this.serviceMessages
                            .getMessage(
                                        "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.localAdmin.false");
                        // Editor flag switches the edit cell to the true label.
                        if (lUser.getEditor()) {
                            editRight = this.serviceMessages
                                .getMessage(
                                            "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.localAdmin"
                                                + ".true");
                        }
                        String checkRight = this.serviceMessages
                            .getMessage(
                                        "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.localAdmin.false");
                        // Checker flag fills the verify column.
                        if (lUser.getChecker()) {
                            checkRight = this.serviceMessages
                                .getMessage(
                                            "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.localAdmin"
                                                + ".true");
                        }
                        String publishRight = this.serviceMessages
                            .getMessage(
                                        "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.localAdmin.false");
                        // Publisher flag fills the publish column.
                        if (lUser.getPublisher()) {
                            publishRight = this.serviceMessages
                                .getMessage(
                                            "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.localAdmin"
                                                + ".true");
                        }
                        String suspended = this.serviceMessages
                            .getMessage(
                                        "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.localAdmin.false");
                        // Suspension is rendered with the same true or false labels as the rights.
                        if (lUser.isSuspended()) {
                            suspended = this.serviceMessages
                                .getMessage(
                                            "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.header.localAdmin"
                                                + ".true");
                        }
                        // If the current user is neither a collectivity nor a SPEA user then don't display
                        // collectivity type
                        if (pParameters.getUser().getType() != UserType.Collectivity
                            && pParameters.getUser().getType() != UserType.SPEA) {
                            // Construct and write the CSV line (without collectivity type)
                            final String[] entries = {
                                lUser.getLogin(),
                                lUser.getEmail(),
                                lStrDateLastConnection,
                                this.serviceMessages.getMessage(lUser.getType().getLabelKey()),
                                lTerritoryId,
                                lTerritoryName,
                                lStrMandatable,
                                mandateCountStr,
                                lStrLocalAdmin,
                                editRight,
                                checkRight,
                                publishRight,
                                suspended };
                            // 13 values in the same order as the first header; the user type cell
                            // is the localized label of the type, not its id.
                            csvWriter.writeNext(entries);
                        } else {
                            // Construct and write the CSV line (with collectivity type)
                            final String[] entries = {
                                lUser.getLogin(),
                                lUser.getEmail(),
                                lStrDateLastConnection,
                                this.serviceMessages.getMessage(lUser.getType().getLabelKey()),
                                lTerritoryId,
                                lTerritoryName,
                                lStrCollectivityType,
                                lStrMandatable,
                                mandateCountStr,
                                lStrLocalAdmin,
                                editRight,
                                checkRight,
                                publishRight,
                                suspended };
                            // 14 values with lStrCollectivityType in seventh position, matching
                            // the second header.
                            csvWriter.writeNext(entries);
                        }
                    }
                    // For a short download only export emails
                    else {
                        // Each address is formatted as "commonName <email>", a form mail clients
                        // accept as a recipient.
                        lMails.add(lUser.getCommonName() + " <" + lUser.getEmail() + ">");
                    }
                }
            }

            // If short download then export the mails
            if (!pParameters.isFullDownload()) {
                // All collected addresses go on one single row separated by ',', so the mails-only
                // export holds no header and at most one line.
                csvWriter.writeNext(lMails.toArray(new String[lMails.size()]));
            }
            // The INFO success entry is added before the writer is closed. A later failure in the
            // finally block still throws, so the list can then hold both this entry and an error.
            this.parameters.getMessages().add(
                    new MessageDto("0", MessageType.INFO,
                                              "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.csv.success"));
        } catch (final Exception e) {
            // Any failure while building rows, including a service call failing, is logged,
            // reported with the csv.error key and its text, and then rethrown wrapped.
            logger.error("Could not compute content", e);
            this.parameters.getMessages().add(
                    new MessageDto("0", MessageType.ERROR,
                                              "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.csv.error"));
            this.parameters.getMessages().add(new MessageDto("0", MessageType.ERROR, e.getMessage()));
            // Rethrowing lets doWriteContent add its own generate.error entry and return null
            // instead of partial content.
            throw new SispeaException("Error while exporting users", e);
        } finally {
            // Close the CSV writer because the CSV file must be entirely generated
            try {
                // Closing flushes the CSV writer's buffered rows into lResult; returning before
                // this could drop the last rows.
                csvWriter.close();
                // Flushing a StringWriter does nothing on its own; the text is already held in its
                // buffer after close.
                lResult.flush();
            } catch (final Exception e) {
                // An exception thrown here replaces any exception already propagating from the try
                // block, so the caller then sees only this close error.
                final String msg = "Error while closing CSW writer";
                logger.error(msg, e);
                throw new SispeaException(msg, e);
            }
        }
        // The returned writer's toString() gives the whole CSV text built above.
        return lResult;
    }
}
