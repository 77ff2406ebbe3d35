/*
 * Imports an uploaded CSV or XML exchange file, with all steps sharing one ImportParameters that
 * holds the file, the user, the parsed content and a growing list of exchange messages.
 * processFile first calls readFile to parse and check the content. It then calls checkRight to
 * drop referential parts the user may not change, and has the referential and data importers
 * validate or write the referential, data lots and verification lots. informUser turns the
 * collected messages into an email chosen by the worst severity and by commit or validation mode.
 * setParams must come first, since every step reads the shared parameters.
 */
package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.exchange.message.CollectivityMessage;
import fr.ralrario.sispea.service.exchange.message.EquipmentMessage;
import fr.ralrario.sispea.service.exchange.message.SpeaMessage;
import fr.ralrario.sispea.service.notification.MailTools;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.notification.SispeaMail;
import fr.ralrario.sispea.service.referential.CollectivityDto;
import fr.ralrario.sispea.service.referential.DDTDto;
import fr.ralrario.sispea.service.referential.EquipmentDto;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.service.user.UserType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Objet en charge de l'import des fichiers d'échange.
 *
 */
public class Importer implements IImporter {

    /**
     * Objet de gestion de trace.
     */
    private static final Logger logger =
        Logger.getLogger(Importer.class);


    /**
     * Objet de lecture du fichier xml.
     */
    @Autowired
    protected XmlFileReader xmlFileReader;
    /**
     * Objet de lecture du fichier csv.
     */
    @Autowired
    protected CSVFileReader csvFileReader;
    /**
     * Objet de lecture et d'écriture lié au référentiel.
     */
    @Autowired
    protected ReferentialImporter referentialImporter;
    /**
     * Objet de lecture et d'écriture lié au données.
     */
    @Autowired
    protected DataImporter dataImporter;
    /**
     * Service de gestion des utilisateurs.
     */
    @Autowired
    protected IUserService userService;
    /**
     * Service de gestion du référentiel.
     */
    @Autowired
    protected ReferentialService referentialService;
    /**
     * Objet d'accès aux outils mails.
     */
    @Autowired
    protected MailTools mailTools;
    /**
     * Objet de gestion des messages.
     */
    @Autowired
    protected ServiceMessages serviceMessages;
    /**
     * Url racine du site SISPEA.
     */
    @Value("${sispea.site.urlRoot}")
    protected String siteUrlRoot;

    /**
     * Paramètres de l'import.
     */
    private ImportParameters params = new ImportParameters();

    /* (non-Javadoc)
     * @see fr.ralrario.sispea.service.exchange.IImporter#description()
     */
    @Override
    public String description() {
        // The file name is read outside the try block, so only a failure while reading the user's
        // name or territory is turned into the "by error user" text.
        String lRes = "Import of file " + params.getUploadedFile().getOriginalName();
        try {
            // A user whose territory lookup throws still produces a description rather than an
            // exception, because of the catch below.
            if (params.getUser() != null) {
                lRes += " by " + params.getUser().getCommonName() + " ("
                    + params.getUser().getTerritory().getName() + ")";
            } else {
                lRes += " by unknown user";
            }
        } catch (Exception e) {
            lRes += " by error user";
        }
        // Used only as a readable label, so it never throws for a missing or broken user.
        return lRes;
    }

    /* (non-Javadoc)
     * @see fr.ralrario.sispea.service.exchange.IImporter#processFile()
     */
    @Override
    public void processFile() throws SispeaException {

        if (logger.isDebugEnabled()) {
            logger.debug("Reading file");
        }
        // readFile stores the parsed content in params, and checkRight reads the exercise from it,
        // so the order of these two calls matters; any failure in readFile stops the import before
        // rights are checked.
        readFile(params);
        // checkRight may set the referential or equipment referential to null when access is
        // denied, so the test below sees only the parts the user is allowed to change.
        checkRight(params, params.getSispea().getExercise());

        // Mise à jour du référentiel
        if (params.getSispea().getReferential() != null
            || params.getSispea().getEquipmentReferential() != null) {

            // When a file holds both a DDT referential and an equipment referential, only the DDT
            // info message and log are produced, but validateReferential below still receives the
            // full parameters.
            if (params.getSispea().getReferential() != null) {
                // Référentiel DDT
                params.getMessages().add(
                    new ExchangeMessageDto("", MessageType.INFO,
                        "fr.ralrario.sispea.exchange.updating.ddt.ref",
                        params.getSispea().getReferential().getDdt().getName()));
                if (logger.isInfoEnabled()) {
                    String msg = "DDT " + params.getSispea().getReferential().getDdt().getName()
                        + " found in file: "
                        + params.getUploadedFile().getFile().getAbsolutePath();
                    logger.info(msg);
                }
            } else {
                // Référentiel ERU
                params.getMessages().add(
                    new ExchangeMessageDto("", MessageType.INFO,
                        "fr.ralrario.sispea.exchange.updating.equipments"));
                if (logger.isInfoEnabled()) {
                    String msg = "ERU equipments referential found in file: "
                        + params.getUploadedFile().getFile().getAbsolutePath();
                    logger.info(msg);
                }
            }

            // The referential importer must get the current parameters before validation, because
            // it reads the referential parts and messages from them.
            referentialImporter.setParams(params);
            referentialImporter.validateReferential();
        }

        // The data importer gets the parameters even when there are no lots, so later calls on it
        // always see the current import.
        dataImporter.setParams(params);

        /* Traiter les données de l'élément data */
        if (params.getSispea().getData() != null
            && !params.getSispea().getData().getSpeaLots().isEmpty()) {

            // Data lots are handled before verification lots, so lots written here exist before a
            // verification in the same file refers to them.
            Collection<SPEALotDto> data = params.getSispea().getData().getSpeaLots();
            if (logger.isDebugEnabled()) {
                if (params.isCommit()) {
                    logger.info("Writing " + data.size() + " spea lot(s) to database");
                } else {
                    logger.info("Validating " + data.size() + " spea lot(s) found");
                }
            }

            // Only XML files go through identifier resolution here; CSV lots are passed to
            // processSpeaLots as parsed.
            if (params.getUploadedFile().getMimeType() == FileType.XML) {
                dataImporter.updateAllIdentifiers(params.getMessages(), data);
            }
            // The last argument is false for the data element and true for the verification
            // element below, which is how processSpeaLots tells the two kinds of lot apart.
            dataImporter.processSpeaLots(params.getMessages(), data, false);
        }

        /* Traiter les données de l'élément verification */
        if (params.getSispea().getVerification() != null
            && !params.getSispea().getVerification().getSpeaLots().isEmpty()) {

            Collection<SPEALotDto> verification = params.getSispea().getVerification()
                .getSpeaLots();
            if (logger.isDebugEnabled()) {
                if (params.isCommit()) {
                    logger.info("Setting status to 'verified' for " + verification.size()
                        + " spea lot(s)");
                } else {
                    logger.info("Validating status update for " + verification.size()
                        + " spea lot(s)");
                }
            }

            // As for data lots, identifier resolution for verification lots is done only for XML
            // uploads.
            if (params.getUploadedFile().getMimeType() == FileType.XML) {
                dataImporter.updateAllIdentifiers(params.getMessages(), verification);
            }
            dataImporter.processSpeaLots(params.getMessages(), verification, true);
        }

        // In commit mode the work is kept, the temporary upload is deleted, and the summary
        // depends only on the count of non-blocking errors.
        if (params.isCommit()) {

            // Deletion happens before counting, so a SispeaException from removeTmpFile aborts the
            // run before any summary message is added.
            removeTmpFile();

            int nbErrors = 0;
            for (ExchangeMessageDto msgBean : params.getMessages()) {
                // Only ERROR_NB messages are counted, so a commit with 3 such messages and no
                // others adds the almostOk message with the argument 3, while ERROR messages do
                // not change the count.
                if (MessageType.ERROR_NB.equals(msgBean.getType())) {
                    nbErrors++;
                }
            }
            if (nbErrors > 0) {
                params.getMessages().add(
                    new ExchangeMessageDto("", MessageType.INFO,
                        "fr.ralrario.sispea.exchange.submit.almostOk", nbErrors));
            } else {
                params.getMessages().add(
                    new ExchangeMessageDto("", MessageType.INFO,
                        "fr.ralrario.sispea.exchange.submit.ok"));
            }
        } else {
            // In validation mode the file is valid as long as no message of type ERROR exists;
            // ERROR_NB messages do not make it invalid.
            boolean validFile = true;
            for (Iterator<ExchangeMessageDto> msgIter = params.getMessages().iterator();
                 msgIter.hasNext()
                     && validFile; ) {
                ExchangeMessageDto msgBean = msgIter.next();
                if (MessageType.ERROR.equals(msgBean.getType())) {
                    validFile = false;
                    // The upload is deleted only when validation fails; a valid file stays on disk
                    // and stays registered in the temporary files.
                    removeTmpFile();
                }
            }
            // The file.ok or file.ko message is added before the exception, so informUser can
            // still report it after the rollback.
            if (validFile) {
                params.getMessages().add(
                    new ExchangeMessageDto("", MessageType.INFO, "fr.ralrario.sispea.exchange.file.ok"));
            } else {
                params.getMessages().add(
                    new ExchangeMessageDto("", MessageType.INFO, "fr.ralrario.sispea.exchange.file.ko"));
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Throwing exception to force transaction rollback.");
            }
            // Validation seule : on force le rollback de la transaction
            throw new ForceRollbackException();

        }
    }

    /* (non-Javadoc)
     * @see fr.ralrario.sispea.service.exchange.IImporter#readFile(fr.ralrario.sispea.service.exchange.ImportParameters)
     */
    @Override
    public void readFile(final ImportParameters pParams) throws SispeaException {

        // Stays unassigned only if the try block throws, and in that case the method rethrows, so
        // it is always set below.
        SispeaDto uploadedData;
        try {

            final IFileReader fileReader;
            // The reader is chosen by the uploaded file type; any other type leads to a
            // SispeaException.
            if (FileType.CSV == pParams.getUploadedFile().getMimeType()) {
                fileReader = csvFileReader;
            } else if (FileType.XML == pParams.getUploadedFile().getMimeType()) {
                fileReader = xmlFileReader;
            } else {
                // Thrown inside the try, so the catch below also adds the reading-error message
                // for an unknown file type before rethrowing.
                throw new SispeaException("Unknown mime type '"
                    + pParams.getUploadedFile().getMimeType() + "'");
            }

            // The parser receives the message list and may add its own messages to it while
            // reading the file.
            uploadedData = fileReader.parse(pParams.getMessages(), pParams.getUploadedFile()
                .getOriginalName(), pParams.getUploadedFile().getFile());
            // The parsed result is stored before the null check, so a null result is also placed
            // in the parameters.
            pParams.setSispea(uploadedData);
        } catch (SispeaException e) {

            // Every parse failure produces this user-facing error message with the original file
            // name; the exception is then passed on unchanged.
            pParams.add(new ExchangeMessageDto("", MessageType.ERROR,
                "fr.ralrario.sispea.exchange.error.reading.file", pParams.getUploadedFile()
                .getOriginalName()));
            throw e;
        }

        // An empty parse result is a blocking error: a message is added, the path is logged, and
        // the import stops.
        if (uploadedData == null) {
            pParams.add(new ExchangeMessageDto("", MessageType.ERROR,
                "fr.ralrario.sispea.exchange.no.data.found.in.file"));
            final String msg =
                "No data found in file: " + pParams.getUploadedFile().getFile().getAbsolutePath();
            logger.error(msg);
            throw new SispeaException(msg);
        }
        // The data and verification checks apply only when the file carries no referential of
        // either kind; a referential-only file passes without lots.
        if (uploadedData.getReferential() == null && uploadedData.getEquipmentReferential() == null) {
            // The missing-referential notice is given only for XML files and is informational, not
            // an error.
            if (FileType.XML == pParams.getUploadedFile().getMimeType()) {
                pParams.add(new ExchangeMessageDto("", MessageType.INFO,
                    "fr.ralrario.sispea.exchange.no.ref.found.in.file"));
                final String msg =
                    "No referential found in file: "
                        + pParams.getUploadedFile().getFile().getAbsolutePath();
                logger.info(msg);
            }
            boolean data = false;
            boolean verification = false;
            if (uploadedData.getData() != null && !uploadedData.getData().getSpeaLots().isEmpty()) {
                data = true;
            }
            if (uploadedData.getVerification() != null
                && !uploadedData.getVerification().getSpeaLots().isEmpty()) {
                verification = true;
            }
            // Both elements together are accepted only when the file is flagged as DDT input; for
            // example, data and verification lots with the flag unset stop the import here.
            if (data && verification && uploadedData.isDdtInput() == false) {
                pParams.add(new ExchangeMessageDto("", MessageType.ERROR,
                    "fr.ralrario.sispea.exchange.data.and.verification.found.in.file"));
                final String msg =
                    "Both data and verification elements found in file but ddtInput was not set: "
                        + pParams.getUploadedFile().getFile().getAbsolutePath();
                logger.error(msg);
                throw new SispeaException(msg);
            } else if (!data && !verification) {
                pParams.add(new ExchangeMessageDto("", MessageType.ERROR,
                    "fr.ralrario.sispea.exchange.no.data.found.in.file"));
                final String msg =
                    "No data/verification found in file: "
                        + pParams.getUploadedFile().getFile().getAbsolutePath();
                logger.error(msg);
                throw new SispeaException(msg);
            }
        }
    }

    /* (non-Javadoc)
     * @see fr.ralrario.sispea.service.exchange.IImporter#informUser()
     */
    @Override
    public void informUser() {

        try {
            // The import index is used in the email subject parameters and the validation link.
            String index = params.getIndex().toString();
            // success holds the worst severity seen: 2 means no error, 1 means only ERROR_NB
            // messages, 0 means at least one ERROR.
            int success = 2;
            // The list is copied so that reordering and removal do not change the messages in
            // params, but the message objects themselves are shared, so the text set on them below
            // is visible through params too.
            List<ExchangeMessageDto> lMessages = new ArrayList<ExchangeMessageDto>(params.getMessages());
            List<ExchangeMessageDto> lErrorMessages = new ArrayList<ExchangeMessageDto>();

            for (Iterator<ExchangeMessageDto> msgIter = lMessages.iterator(); msgIter.hasNext(); ) {

                final ExchangeMessageDto message = msgIter.next();

                if (logger.isDebugEnabled()) {
                    logger.debug("Adding message: " + message.getType().name() + " - "
                        + message.getMessageKey());
                }

                // The type label is localized with the message arguments before the full message
                // text is built.
                message.setStringType(serviceMessages.getMessage(message.getType().getLabelKey(),
                    message.getArguments()));

                // Collectivity, SPEA and equipment messages get their referential names filled in;
                // messages of any other exchange type are left unchanged.
                switch (message.getExchangeType()) {
                    case ExchangeMessageDto.ECHANGE_TYPE_COLL :
                        formatCollectivityMessage(message);
                        break;
                    case ExchangeMessageDto.ECHANGE_TYPE_SPEA :
                        formatSpeaMessage(message);
                        break;
                    case ExchangeMessageDto.ECHANGE_TYPE_EQPT :
                        formatEquipmentMessage(message);
                        break;
                }

                // The full text is built after the names are filled in, so it can include them.
                message.setMessage(message.getFullMessage(serviceMessages));

                if (MessageType.ERROR.equals(message.getType())) {
                    // ERROR always forces 0, and ERROR_NB lowers only from 2 to 1, so the order
                    // does not matter: INFO, ERROR_NB, ERROR gives 2, then 1, then 0, and ERROR
                    // followed by ERROR_NB stays at 0.
                    success = 0;
                } else if (MessageType.ERROR_NB.equals(message.getType()) && success > 0) {
                    success = 1;
                }
                // Without sorting, error messages are taken out of the list here and put back
                // later as one block.
                if (params.isSortMessages() == false
                    && (MessageType.ERROR.equals(message.getType()) || MessageType.ERROR_NB.equals(message.getType()))) {
                    lErrorMessages.add(message);
                    // The iterator's remove is used so the copy can be changed while it is being
                    // looped over.
                    msgIter.remove();
                }
            }
            if (params.isSortMessages()) {
                // Sorting uses the natural order defined by ExchangeMessageDto.
                Collections.sort(lMessages);
            }
            if (params.isSortMessages() == false && lErrorMessages.size() > 0) {
                // The error block is put back starting at position 1, right after the first
                // remaining message, with the errors kept in the order they appeared.
                lMessages.addAll(1, lErrorMessages);
            }

            /* Build the email objet based on the import status and type of import */
            SispeaMail eMail = null;

            // Commit mode picks one of three import mails from success; because success can only
            // be 0, 1 or 2, eMail is always set before fileIndex is added.
            if (params.isCommit()) {

                // IMPORT
                if (success == 2) {
                    /* importSuccessful */
                    eMail = new SispeaMail(MailType.importSuccessful, params.getUser(), null, params.getSispea()
                        .getExercise());
                    // Each import subject is a localized message that takes the original file name
                    // as its argument.
                    eMail.setSubject(serviceMessages.getMessage(
                        "fr.ralrario.sispea.service.exchange.email.subject.submit.ok.fr",
                        params.getUploadedFile().getOriginalName()));
                } else if (success == 1) {
                    /* importSuccessfulWithErrors */
                    eMail = new SispeaMail(MailType.importSuccessfulWithErrors, params.getUser(), null, params.getSispea()
                        .getExercise());
                    eMail.setSubject(serviceMessages.getMessage(
                        "fr.ralrario.sispea.service.exchange.email.subject.submit.almostOk.fr",
                        params.getUploadedFile().getOriginalName()));
                } else if (success == 0) {
                    /* importFailed */
                    eMail = new SispeaMail(MailType.importFailed, params.getUser(), null, params.getSispea()
                        .getExercise());
                    eMail.setSubject(serviceMessages.getMessage(
                        "fr.ralrario.sispea.service.exchange.email.subject.sumbit.error.fr",
                        params.getUploadedFile().getOriginalName()));
                }

                // Only import mails carry the file index as a separate parameter; validation mails
                // put it inside the link.
                eMail.addParam("fileIndex", index);

            } else {

                // VALIDATON
                if (success >= 1) {
                    /* validationSuccessful */
                    eMail = new SispeaMail(MailType.validationSuccessful, params.getUser(), null, params.getSispea()
                        .getExercise());
                    // url and link get the same text, built from the site root and the import
                    // index.
                    eMail.addParam("url", serviceMessages.getMessage(
                        "fr.ralrario.sispea.service.exchange.email.submit.url", siteUrlRoot, index));
                    eMail.addParam("link", serviceMessages.getMessage(
                        "fr.ralrario.sispea.service.exchange.email.submit.url", siteUrlRoot, index));

                } else {
                    /* validationFailed */
                    eMail = new SispeaMail(MailType.validationFailed, params.getUser(), null, params.getSispea()
                        .getExercise());
                }
            }

            /* Complete the email objet and send it through the userService */
            eMail.setModifier(params.getUser());

            // The reordered copy, not the list in params, is what the email shows.
            eMail.addParam("msgList", lMessages);
            eMail.addToAddress(params.getUser().getEmail());
            eMail.setLang(params.getLang());
            eMail.addParam("userName",
                mailTools.getModifiedDescription(params.getUser(), params.getLang()));
            eMail.addParam("filename", params.getUploadedFile().getOriginalName());
            // Sending happens inside the same try, so a failure here only gets logged.
            userService.sendMail(eMail, true);
        } catch (Exception e) {
            // Any failure while building or sending the mail is logged and swallowed, so
            // informUser never throws and the import is not rolled back because of it.
            logger.error(
                "An error occurred while trying to send email. The import will not be rollback because of it.",
                e);
        }
    }

    /**
     * Fills in the collectivity name of a collectivity message from the referential of the import
     * exercise, and leaves the name as an empty string when it cannot be found.
     */
    private void formatCollectivityMessage(ExchangeMessageDto pMessage) {
        try {
            // A message that is not a CollectivityMessage throws ClassCastException here, which
            // the catch below ignores, leaving the message unchanged.
            CollectivityMessage lMessage = (CollectivityMessage) pMessage;
            // The referential is read only when an id is present and no name is set yet, so a name
            // already set is kept.
            if (lMessage.getCollectivityId() != null && lMessage.getCollectivityName() == null) {
                ExerciseDto lExercise = params.getSispea().getExercise();
                CollectivityDto lCollectivity = referentialService.readCollectivity(
                    lMessage.getCollectivityId(), lExercise, false);
                if (lCollectivity != null) {
                    lMessage.setCollectivityName(lCollectivity.getName());
                } else {
                    lMessage.setCollectivityName("");
                }
            }
            // After this step the name is never null, so text built from it does not contain
            // "null".
            if (lMessage.getCollectivityName() == null) {
                lMessage.setCollectivityName("");
            }
        } catch (/* Cast Exception */Exception e) {
            // Do nothing
        }
    }

    /**
     * Fills in the SPEA name; the collectivity name is filled first, so it is set even if this
     * message then fails the cast to SpeaMessage.
     */
    private void formatSpeaMessage(ExchangeMessageDto pMessage) {
        try {
            formatCollectivityMessage(pMessage);
            SpeaMessage lMessage = (SpeaMessage) pMessage;
            final ExerciseDto lExercise = params.getSispea().getExercise();
            // The lookup uses the exercise of the parsed file, so names come from that exercise's
            // referential.
            if (lMessage.getSpeaId() != null && lMessage.getSpeaName() == null) {
                final SPEADto lSpea = referentialService.readSPEA(lMessage.getSpeaId(), lExercise,
                    false);
                if (lSpea != null) {
                    lMessage.setSpeaName(lSpea.getName());
                } else {
                    // An id with no matching SPEA gives an empty name, not null.
                    lMessage.setSpeaName("");
                }
            }
            if (lMessage.getSpeaName() == null) {
                lMessage.setSpeaName("");
            }
        } catch (/* Cast Exception */Exception e) {
            // Do nothing
        }
    }

    /**
     * Fills in the equipment name after the collectivity and SPEA names, because formatSpeaMessage
     * is called first.
     */
    private void formatEquipmentMessage(ExchangeMessageDto pMessage) throws SispeaException {
        try {
            formatSpeaMessage(pMessage);
            EquipmentMessage lMessage = (EquipmentMessage) pMessage;
            if (lMessage.getEquipmentId() != null && lMessage.getEquipmentName() == null) {
                Integer lEquipmentId;
                try {
                    // The equipment id is kept as text in the message but looked up as an Integer;
                    // for example "12" becomes 12, while a non-numeric id becomes null.
                    lEquipmentId = Integer.valueOf(lMessage.getEquipmentId());
                } catch (/* NumberFormatException */Exception e) {
                    lEquipmentId = null;
                }
                // A null id from a failed parse is still passed to readEquipment; whatever it
                // returns or throws is handled by the branches and the outer catch.
                final EquipmentDto lEquipment = referentialService.readEquipment(lEquipmentId);
                if (lEquipment != null) {
                    lMessage.setEquipmentName(lEquipment.getName());
                } else {
                    lMessage.setEquipmentName("");
                }
            }
            // As with the other names, the equipment name is never left null when the cast
            // succeeds.
            if (lMessage.getEquipmentName() == null) {
                lMessage.setEquipmentName("");
            }
        } catch (/* Cast Exception */Exception e) {
            // Do nothing
        }
    }

    /**
     * Vérifie si l'utilisateur a accès au collectivités et spea de l'importation.
     *
     * @param pParams L'objet parmètres de l'import
     * @param pExercise Exercice lié aux données et référentiels.
     */
    private void checkRight(ImportParameters pParams, ExerciseDto pExercise)
        throws SispeaException {

        if (logger.isDebugEnabled()) {
            logger.debug("Checking access rights");
        }

        boolean accessGranted;

        // A general administrator keeps the DDT referential without any check; for other users,
        // checkReferentialRight decides.
        if (pParams.getSispea().getReferential() != null) {

            if (UserType.GeneralAdmin.equals(pParams.getUser().getType())) {
                accessGranted = true;
            } else {
                accessGranted = checkReferentialRight(pParams, pExercise);
            }

            if (!accessGranted) {
                // A denied referential is removed from the parsed content instead of stopping the
                // import, so processFile then skips the referential update while the lots are
                // still processed.
                pParams.getSispea().setReferential(null);
            }
        }
        if (pParams.getSispea().getEquipmentReferential() != null) {

            // The equipment referential follows the same rule, but checkEquipmentReferentialRight
            // asks for the Manage right instead.
            if (UserType.GeneralAdmin.equals(pParams.getUser().getType())) {
                accessGranted = true;
            } else {
                accessGranted = checkEquipmentReferentialRight(pParams, pExercise);
            }

            if (!accessGranted) {
                pParams.getSispea().setEquipmentReferential(null);
            }
        }

        // right is used only in the debug text; the checks below pass a message severity to
        // updateSpeaIdentifiers instead.
        Right right = Right.Edit;
        if (pParams.getSispea().getData() != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Verifying that the user '" + pParams.getUser().getLogin() + "' has '"
                    + right + "' access to spea lots from the data element.");
            }
            try {
                // For data lots, identifier or access problems are reported as ERROR_NB, which
                // lets the import go on in part.
                dataImporter.updateSpeaIdentifiers(pParams.getMessages(), pParams.getSispea()
                    .getData().getSpeaLots(), MessageType.ERROR_NB);
            } catch (SispeaException e) {
                // Do nothing.
            }

        }

        if (pParams.getSispea().getVerification() != null) {
            // Verification lots are logged with the Check right, and their problems are reported
            // as ERROR.
            right = Right.Check;
            if (logger.isDebugEnabled()) {
                logger.debug("Verifying that the user '" + pParams.getUser().getLogin() + "' has '"
                    + right + "' access to spea lots from the verification element.");
            }
            // Unlike the data call, an exception here propagates out of checkRight and
            // processFile.
            dataImporter.updateSpeaIdentifiers(pParams.getMessages(), pParams.getSispea()
                .getVerification().getSpeaLots(), MessageType.ERROR);
        }

    }

    /**
     * Check if the connected user has 'manage' permitions on equipment referential in order to be abble to
     * import the referential.
     *
     * @param pParams the import parameters.
     * @param pExercise the exercise concerned by the data.
     * @return true if the user has 'manage' permissions on equipment referential, false otherwise.
     * @throws SispeaException technical exceptions.
     */
    private boolean checkEquipmentReferentialRight(ImportParameters pParams, ExerciseDto pExercise)
        throws SispeaException {
        // No organism is passed, so the check concerns the equipment referential as a whole and
        // not one DDT.
        final Right refRight = Right.Manage;

        // The rights check may add its own messages to the import message list.
        return referentialImporter.checkRight(pParams.getMessages(), pParams.getUser(), refRight,
            pExercise, (OrganismDto) null);
    }

    /**
     * Check if the connected user has 'editRef' permitions on the ddt in order to be abble to
     * import the referential.
     *
     * @param pParams the import parameters.
     * @param pExercise the exercise concerned by the data.
     * @return true if the user has 'editRef' permissions on the ddt, false otherwise.
     * @throws SispeaException technical exceptions.
     */
    private boolean checkReferentialRight(ImportParameters pParams, ExerciseDto pExercise)
        throws SispeaException {
        // EditRef is checked against the DDT as stored in the database, read by readDdt, and not
        // against the DDT described in the file.
        final Right refRight = Right.EditRef;

        // Read the ddt of the file from the database.
        DDTDto ddtInDb = referentialImporter.readDdt(pParams);

        return referentialImporter.checkRight(pParams.getMessages(), pParams.getUser(), refRight,
            pExercise, ddtInDb);
    }

    /**
     * Remove the tmp file on server disk.
     *
     * @throws SispeaException SispeaException
     */
    private void removeTmpFile() throws SispeaException {
        // The path comes from the shared parameters, so this always targets the file of the
        // current import.
        final File file = params.getUploadedFile().getFile();
        try {
            // Deletion is attempted only for an existing, writable, regular file; a failed delete
            // is only logged and does not throw.
            if (file.exists() && file.isFile() && file.canWrite()) {
                final boolean deleted = file.delete();
                if (deleted) {
                    if (logger.isInfoEnabled()) {
                        logger.info("File " + file.getAbsolutePath() + " deleted successfully");
                    }
                } else {
                    logger.error("Cannot remove file " + file.getAbsolutePath());
                }
            }
            // The import index is removed from the temporary files even if nothing was deleted on
            // disk, so the upload is no longer tracked.
            params.getTmpFiles().remove(params.getIndex());
        } catch (Exception e) {
            logger.error("Cannot remove file " + file.getAbsolutePath(), e);
            // Any unexpected exception is logged with the path and wrapped in a SispeaException
            // for the caller.
            throw new SispeaException(e);
        }
    }

    /* (non-Javadoc)
     * @see fr.ralrario.sispea.service.exchange.IImporter#setParams(fr.ralrario.sispea.service.exchange.ExchangeParameters)
     */
    @Override
    public void setParams(ExchangeParameters pParameters) {
        // Any ExchangeParameters that is not an ImportParameters makes this cast throw
        // ClassCastException; unlike the other overload, the sub-importers get the parameters only
        // later, in processFile.
        this.params = (ImportParameters) pParameters;
    }

    /* (non-Javadoc)
     * @see fr.ralrario.sispea.service.exchange.IImporter#getParams()
     */
    @Override
    public ImportParameters getParams() {
        // Returns the same object the steps change, so callers see the messages and parsed content
        // gathered during the run.
        return params;
    }

    /* (non-Javadoc)
     * @see fr.ralrario.sispea.service.exchange.IImporter#setParams(fr.ralrario.sispea.service.exchange.ImportParameters)
     */
    @Override
    public void setParams(ImportParameters pParameters) {
        this.params = pParameters;
        // The referential and data importers are updated at once, so they share this parameter
        // object with the importer from the start.
        referentialImporter.setParams(pParameters);
        dataImporter.setParams(pParameters);

    }

}
