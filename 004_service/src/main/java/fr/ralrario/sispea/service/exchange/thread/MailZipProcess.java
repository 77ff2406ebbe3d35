package fr.ralrario.sispea.service.exchange.thread;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.notification.MailTools;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.notification.SispeaMail;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.util.file.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Define a batch process that will send an email with a zipped attachment to an user.<br>
 * <br>
 * This bathc process is based on the {@link IProcess} interface and must be scheduled with the
 * {@link AsynchronousService} class.<br>
 * This class defined the simple sequence of processing to execute the batch generation to the end-user. This means
 * parameter initialization, batch processing statements and results process. The batch processing is customized through
 * the {@link MailZipProcess#doWriteContent()} template method<br>
 * <br>
 *
 */

public abstract class MailZipProcess implements IProcess {

    private static final Logger logger = Logger.getLogger(MailZipProcess.class);

    /** The process parameters */
    protected MailZipProcessParameters parameters = null;

    /** Reference to the user features */
    @Autowired
    protected IUserService userService;

    /** Reference to the class managing the sending of notification mails */
    @Autowired
    protected MailTools mailTools;

    /** Reference to the class giving access to internationalized messages */
    @Autowired
    protected ServiceMessages serviceMessages;

    /** {@inheritDoc} */
    @Override
    public void execute() throws SispeaException {

        // Stays null when doWriteContent fails, in which case zipContent is skipped and no
        // attachment is set.
        StringWriter writer = null;
        try {
            writer = doWriteContent();
            // zipContent handles its own errors, so this catch mostly receives failures from
            // doWriteContent.
            zipContent(writer);
        }
        catch (Exception e) {
            // Log the error but do not launch the exception to a superior level
            // As we want to inform the user, we will send him a mail that will contain the full
            // list of messages, included this last one
            logger.error("Error while writing content", e);
            // Any ERROR message makes informUser send the error mail instead of the success mail.
            parameters.getMessages().add(
                                         new MessageDto("0", MessageType.ERROR,
                                                 "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.generate.error"));
            // The exception text is stored as a message key, and informUser resolves it through
            // serviceMessages like the other keys.
            parameters.getMessages().add(new MessageDto("0", MessageType.ERROR, e.getMessage()));
        }
        // Now, send an email to the user
        informUser();
    }

    /**
     * Zip the content of the writer
     *
     * @param pWriter
     *            The writer containing the data
     */
    protected void zipContent(StringWriter pWriter) {

        // Declared outside the try so the finally block can finish and close the stream whatever
        // happened.
        ZipOutputStream zipOutputStream = null;
        try {
            ZipUtils lZipUtils = new ZipUtils();
            // Create the zip file
            String filename = doGetFilename();
            File zipFile = lZipUtils.getZipFile(filename);
            String zipFilename = zipFile.getAbsolutePath();
            // Open output stream
            zipOutputStream = lZipUtils.openZipOutputStream(zipFilename);

            // Zip the data
            String contentFilename = filename + doGetFileExtension();
            // The entry inside the zip is named from the file name plus extension, for example
            // "report" + ".rtf" gives "report.rtf".
            lZipUtils.zipFileContent(contentFilename, true, pWriter, zipOutputStream);
            // Set the content
            parameters.setAttachment(zipFile);
        }
        catch (Exception e) {
            // Log the error but do not launch the exception to a superior level
            // As we want to inform the user, we will send him a mail that will contain the full
            // list of messages, included this last one
            logger.error("Could not generate zip content", e);
            // The attachment is set only once zipping has succeeded; after a failure it keeps its
            // previous value.
            parameters.getMessages()
                    .add(new MessageDto("0", MessageType.ERROR,
                            "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.zip.error"));
            parameters.getMessages().add(new MessageDto("0", MessageType.ERROR, e.getMessage()));
        }
        finally {
            // finish and close have separate try blocks so a failing finish still lets close run.
            // Each failure adds its own pair of messages.
            try {
                if (zipOutputStream != null) {
                    zipOutputStream.finish();
                }
            }
            catch (IOException e) {
                logger.error("Error finishing the zip output stream", e);
                parameters.getMessages().add(
                                             new MessageDto(
                                                     "0",
                                                     MessageType.ERROR,
                                                     "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.zip.finish.error"));
                parameters.getMessages().add(new MessageDto("0", MessageType.ERROR, e.getMessage()));
            }
            try {
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
            }
            catch (IOException e) {
                logger.error("Error closing the zip output stream", e);
                parameters.getMessages().add(
                                             new MessageDto(
                                                     "0",
                                                     MessageType.ERROR,
                                                     "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.zip.close.error"));
                parameters.getMessages().add(new MessageDto("0", MessageType.ERROR, e.getMessage()));
            }
        }
    }

    /**
     * Send a mail to the user to inform them about the status of the process
     * 
     * @throws SispeaException
     *             Generic exception management
     */
    protected void informUser() throws SispeaException {

        // Get the user to send the mail to
        UserDto receiver = parameters.getUser();

        // Assume process was successful
        boolean success = true;
        // Format all the messages
        for (MessageDto message : parameters.getMessages()) {
            // Messages from every earlier stage are checked, so one ERROR anywhere turns the whole
            // run into a failure.
            if (logger.isDebugEnabled()) {
                logger.debug("Adding message: " + message.getType().name() + " - " + message.getMessageKey());
            }
            // The label and text are resolved in place, which changes the messages held by the
            // parameters.
            message.setStringType(serviceMessages.getMessage(message.getType().getLabelKey()));
            message.setMessage(serviceMessages.getMessage(message.getMessageKey(), message.getArguments()));
            if (MessageType.ERROR.equals(message.getType())) {
                success = false;
            }
        }

        // Prepare the mail depending on the process success
        SispeaMail eMail;
        if (success) {
            eMail = new SispeaMail(doGetSuccessMail(), receiver, null, null);
        }
        else {
            eMail = new SispeaMail(doGetErrorMail(), receiver, null, null);
        }
        // If the receiver is a collectivity, the modifier is forced to the local
        // administrator of its territory
        if (receiver.isCollectivity()) {
            // When several users are local admins, the last one in the list is kept. When there
            // are none, the modifier is left null.
            List<UserDto> lUsers = userService.readUsersDDT(receiver.getTerritory(), null);
            UserDto lLocalAdmin = null;
            for (UserDto lUser : lUsers) {
                if (lUser.getLocalAdmin()) {
                    lLocalAdmin = lUser;
                }
            }
            eMail.setModifier(lLocalAdmin);
        }
        else {
            eMail.setModifier(receiver);
        }

        // Send the list of messages
        eMail.addParam("msgList", parameters.getMessages());
        // Set receiver e-mail
        // Please note we still send the mail to the receiver user as we will not
        // open his mail on the modifier user feature
        eMail.addToAddress(receiver.getEmail());
        // Set the mail language
        eMail.setLang(parameters.getLang());
        // Use a full mail name with username
        eMail.addParam("userName", mailTools.getModifiedDescription(receiver, parameters.getLang()));
        // Set the attachment
        eMail.setAttachmentFile(parameters.getAttachment());
        // Send the main to the user.
        // true parameter is to log every mail sending in notification "transactions"
        this.userService.sendMail(eMail, true);
        // Delete the temporary file
        if (eMail.getAttachmentFile() != null) {
            // The temporary zip is removed after sending, so it is never reused. The result of
            // delete is not checked.
            eMail.getAttachmentFile().delete();
        }
    }

    /**
     * Main batch processing method
     *
     * @return The StringWriter object containing the generated content
     * @throws SispeaException
     *             Generic exception management
     */
    protected abstract StringWriter doWriteContent() throws SispeaException;

    /**
     * Provide the mail sent to the user if the process was successfull
     *
     * @return The MailType for the notification
     */
    protected abstract MailType doGetSuccessMail();

    /**
     * Provide the mail sent to the user if the process encounter errors
     *
     * @return The MailType for the notification
     */
    protected abstract MailType doGetErrorMail();

    /**
     * Retrieve the final file name.
     *
     * @return The file name
     * @throws SispeaException
     *             Generic exception management
     */
    protected abstract String doGetFilename() throws SispeaException;

    /**
     * Retrieve the final file extension.
     *
     * @return The file extension
     */
    protected abstract String doGetFileExtension();

    /** {@inheritDoc} */
    @Override
    public ProcessParameters getParameters() {
        return parameters;
    }

    /** {@inheritDoc} */
    @Override
    public void setParameters(ProcessParameters pParameters) {
        // The parameters passed in must be MailZipProcessParameters; any other type fails this
        // cast.
        this.parameters = (MailZipProcessParameters) pParameters;
    }
}
