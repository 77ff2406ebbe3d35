package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.IndicatorService;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.SPEALotService;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.notification.MailTools;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.notification.SispeaMail;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryPairDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.search.SearchTerritoryResultDto;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.service.user.UserDto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Abstract class defining a file exporter
 *
 */
abstract public class Exporter implements IExporter {

    /**
     * Equipment value codes excluded from exports
     */
    private static final List<String> EQUIPEMENTS_CODES_VALUES_TO_DELETE_ = Arrays.asList("VP.059");

    /**
     * Suffix of the temporary zip file. The generated name placed before it is only the temp-file
     * prefix.
     */
    private static final String ZIP_EXTENSION = ".zip";

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(Exporter.class);

    /**
     * Business service for handling a SPEA lot
     */
    @Autowired
    protected SPEALotService speaLotService;

    /**
     * Business service for retrieving an exercise
     */
    @Autowired
    protected ExerciseService exerciseService;

    /**
     * Business service for indicator calculation
     */
    @Autowired
    protected IndicatorService indicatorService;

    /**
     * Business service for retrieving references
     */
    @Autowired
    protected ReferentialService referentialService;

    /**
     * Territory business service
     */
    @Autowired
    protected TerritoryService territoryService;

    /**
     * User business service
     */
    @Autowired
    protected IUserService userService;

    /**
     * Tools for emails
     */
    @Autowired
    protected MailTools mailTools;

    /**
     * Service messages
     */
    @Autowired
    protected ServiceMessages serviceMessages;

    /**
     * Holds empty parameters until setExportParams or setParams replaces them. Every step below
     * reads its settings from here.
     */
    protected ExportParameters params = new ExportParameters();

    @Override
    public String description() {
        return params.description();
    }

    /**
     * Writes one zip entry per territory into a single temporary file. For XML exports with data
     * it also changes lot statuses as a side effect.
     */
    @Override
    public void processFile() throws SispeaException {

        // Set exercise if not provided
        if (params.getExercise() == null) {
            // Resolved once here, so every territory of the run uses the same exercise and the
            // same year in its file name.
            params.setExercise(this.exerciseService.getCurrentExercise());
        }

        // Zip outputStream is created
        ZipOutputStream zipOutputStream = this.openZipOutputStream();

        // Process each territory found
        Integer lZipEntryCount = 0;
        // Declared outside the loop so the error message can name the territory that was being
        // processed when the failure occurred.
        TerritoryDto lTerritory = null;
        boolean lCompleted = false;
        try {
            for (final TerritoryDto territory : params.getTerritories()) {
                lTerritory = territory;

                // Obtention du StringWriter du contenu à écrire
                final StringWriter lStringWriter = this.processTerritory(lTerritory);

                // Nommage du fichier
                final String lFileName = this.generateFileName(lTerritory.getName(), params.getExercise().getYear(), params.getFileNamePrefix(),
                        params.getFileNameDateFormat(), params.getFileType().getExtension());

                // Écriture du fichier dans le flux
                this.zipFileContent(lFileName, lStringWriter, zipOutputStream);
                // Counted only after the entry has been written, closed and flushed. The finally
                // block uses this count to detect an archive with no entries.
                ++lZipEntryCount;
            }
            lCompleted = true;
        } catch (final Exception e) {
            String msg = "Error while processing territory ";
            if (lTerritory != null) {
                msg += lTerritory.getName();
            }
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        } finally {
            // Finish and close are both attempted even if the first one fails. Any failure, or an
            // archive with no entries (an empty territory list, for example), ends in the zipError
            // key, unless a territory failed: its own error is then thrown.
            boolean throwException = false;
            if (lZipEntryCount > 0) {
                try {
                    zipOutputStream.finish();
                } catch (final IOException e) {
                    logger.error("Error finishing the zip output stream : " + e.getMessage());
                    throwException = true;
                }
                try {
                    zipOutputStream.close();
                } catch (final IOException e) {
                    logger.error("Error closing the zip output stream : " + e.getMessage());
                    throwException = true;
                }
            } else {
                logger.error("Error building the zip output stream : no file to zip");
                throwException = true;
                try {
                    zipOutputStream.close();
                } catch (final IOException e) {
                    logger.error("Error closing the zip output stream : " + e.getMessage());
                }
                if (params.getResultZippedFile() != null) {
                    params.getResultZippedFile().delete();
                    params.setResultZippedFile(null);
                }
            }
            if (throwException && lCompleted) {
                throw new SispeaException("fr.ralrario.sispea.exchange.download.file.zipError");
            }
        }
    }

    /**
     * Opens a zip output stream on a new temporary file
     * @return The zip output stream
     */
    protected ZipOutputStream openZipOutputStream() throws SispeaException {

        String zipFilename = null;
        try {
            // Obtention du wrapper de fichiers
            zipFilename = this.generateFileName(params.getExtractTerritoryName(),
                    params.getExercise().getYear(), params.getFileNamePrefix(), params.getFileNameDateFormat(), "_");
            // The generated name ends with "_" and is used only as a prefix. createTempFile adds
            // its own unique part and ".zip", so the real path has to be read back from the File.
            final File zipFile = this.getZipFile(zipFilename);
            // Stored before the stream is opened so that informUser can attach this file and then
            // delete it.
            params.setResultZippedFile(zipFile);
            zipFilename = zipFile.getAbsolutePath();
            final FileOutputStream lFileOutputStream = new FileOutputStream(zipFilename);
            final ZipOutputStream zipOutputStream = new ZipOutputStream(lFileOutputStream);
            return zipOutputStream;
        } catch (final FileNotFoundException e) {
            logger.error("Error finding file " + zipFilename, e);
            throw new SispeaException("fr.ralrario.sispea.exchange.download.file.writeError", e);
        }
    }


    /**
     * Defines if a lot should be exported or not, according to the status of this lot
     *
     * @param pLot
     *            The lot
     * @return True if the lot must be exported
     */
    protected Boolean exportLot(final SPEALotDto pLot) {

        // No lot, nothing to export
        boolean exportSpeaLot = false;

        // A null lot is never exported. Otherwise the parameters decide whether the lot's status
        // may be viewed.
        if ((pLot != null) && this.params.canViewLot(pLot.getLotStatus())) {
            // Check user can see those data according to the lot status
            exportSpeaLot = true;
        }

        return exportSpeaLot;
    }

    /**
     * Defines if an equipment value should be exported or not, according to the value of the equipment
     *
     * @param pVpCode
     *            The equipment value code
     * @return True if the equipment value must be exported
     */
    protected Boolean exportEquipmentValue(final String pVpCode) {
        // Only codes listed in EQUIPEMENTS_CODES_VALUES_TO_DELETE_ are left out. Any other code,
        // including null, is exported.
        return !Exporter.EQUIPEMENTS_CODES_VALUES_TO_DELETE_.contains(pVpCode);
    }

    /**
     * Builds the exported content for a territory
     * @param pTerritory
     * @throws SispeaException
     */
    protected StringWriter processTerritory(final TerritoryDto pTerritory) throws SispeaException {
        if (logger.isInfoEnabled()) {
            logger.info("Processing territory " + pTerritory.getName());
        }

        // Search for SPEAT for the territory
        final List<SearchTerritoryResultDto> lResults = this.territoryService.retrieveTerritories(pTerritory, TerritoryType.SPEA, params.getExercise().getId(), true);
        final Collection<TerritoryPairDto> territoryPairs = SearchTerritoryResultDto.getPairs(lResults);

        // Only child territories whose organism exists and is of type SPEA contribute an id. All
        // other territories are dropped without a message.
        final List<Integer> speaIds = new ArrayList<Integer>();
        for (final TerritoryPairDto territoryPair : territoryPairs) {
            // Check that the organism is a SPEA
            final OrganismDto organsim = this.territoryService.getOrganismFromTerritoryId(territoryPair.getChildTerritoryId());
            if ((organsim != null) && (organsim.getType() == OrganismType.SPEA)) {
                speaIds.add(organsim.getId());
            }
        }

        // Consultation des lots pour l'affichage
        final List<SPEALotDto> speaLots = this.readSpeaLots(pTerritory.getName(), speaIds, params.getExercise(), params.getHasViewRight(), params.getCompetences());

        StringWriter lStringWriter = null;

        // Constitution du fichier
        lStringWriter = this.writeSpeaLots(pTerritory.getName(), speaLots, params.getFileType(), params.getWithData(), params.getWithReferential(), params.getExercise(),
                params.getUser(), params.getHasViewRight());

        // En export XML avec données, les lots exportés passent en vérification en cours
        if ((params.getFileType() == FileType.XML) && params.getWithData()) {
            // This runs after writeSpeaLots, so the file content is built from the lot statuses as
            // they were read, before any lot is switched.
            this.updateLotStatusToVerificationInProgress(speaLots, params.getUser(), params.getExercise(), params.getLang());
        }

        return lStringWriter;
    }

    /**
     * Récupération des lots des SPEA, filtrés selon les compétences demandées
     * @param pTerritoryName
     * @param pSpeaIds
     * @param pExercise
     * @param pHasViewRight
     * @param pCompetences
     * @return List<SPEALotDto> List of Lot
     * @throws SispeaException
     */
    protected List<SPEALotDto> readSpeaLots(final String pTerritoryName, final Collection<Integer> pSpeaIds, final ExerciseDto pExercise, final Boolean pHasViewRight,
            final List<CompetenceDto> pCompetences) throws SispeaException {

        final List<SPEALotDto> speaLots = new ArrayList<SPEALotDto>();

        // Lecture des données pour chaque SPEA trouvée
        SPEALotDto speaLot;
        for (final Integer speaId : pSpeaIds) {

            // XML exports read lots through their own service call. CSV and RPQS exports use the
            // plain read.
            if (params.getFileType() == FileType.XML) {
                speaLot = this.speaLotService.readSpeaLotForXmlExporter(pExercise.getId(), speaId, pHasViewRight);
            } else {
                speaLot = this.speaLotService.readSpeaLot(pExercise.getId(), speaId, pHasViewRight);
            }
            // Lots that are not found are skipped, so the result can be shorter than pSpeaIds. The
            // lots keep the order of pSpeaIds.
            if (speaLot == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No spea lot found for spea id " + speaId + " and " + pExercise.getYear());
                }
                continue;
            }

            // Filtre par compétence
            this.filterByCompetence(speaLots, pCompetences, speaLot);
        }// for

        if (logger.isDebugEnabled()) {
            logger.debug("All spea lots loaded for the territory " + pTerritoryName);
        }
        return speaLots;
    }

    /**
     * Ajoute le lot à la liste si la compétence de sa SPEA fait partie des compétences demandées
     * @param pSpeaLots
     * @param pCompetences
     * @param pSpeaLot
     */
    protected void filterByCompetence(Collection<SPEALotDto> pSpeaLots, final Collection<CompetenceDto> pCompetences, SPEALotDto pSpeaLot) {

        // pCompetences must not be null. An empty collection excludes every lot.
        if (pCompetences.contains(pSpeaLot.getSpea().getCompetence())) {
            pSpeaLots.add(pSpeaLot);
        }
    }

    /**
     * Mise à jour du statut des lots exportés.
     * On se restreint aux lots en attente de vérification sur lesquels l'utilisateur a le droit de vérification.
     * @param pSpeaLots
     * @param pUser
     * @param pExercise
     * @param pLanguage
     * @throws SispeaException
     */
    protected void updateLotStatusToVerificationInProgress(final List<SPEALotDto> pSpeaLots, final UserDto pUser, final ExerciseDto pExercise, final String pLanguage)
            throws SispeaException {

        for (final SPEALotDto speaLot : pSpeaLots) {
            // Le lot peut être null
            if (speaLot != null) {
                // Le lot doit relever de la responsabilité de l'utilisateur
                final boolean hasCheckRight = this.userService.checkUserRight(pUser, Right.Check, speaLot.getSpea(), pExercise);
                // Seuls les lots en attente de vérification passent en vérification en cours
                if (hasCheckRight && SPEALotStatus.WaitingForVerification.equals(speaLot.getLotStatus())) {
                    // Rechargement de la SPEA
                    final SPEADto spea = this.referentialService.readSPEA(speaLot.getSpea().getId(), false);
                    // Name, id and gsp id are taken from the SPEA read just above, not from the
                    // SPEA object held by the lot.
                    this.speaLotService.markAsVerificationInProgress(spea.getName(), spea.getId(), spea.getGspId(), speaLot.getExercise().getId(), pLanguage, pUser, true);
                }
            }
        }// for
    }

    /**
     * Writes one zip entry. The entry is always closed and flushed, even after a write error. Any
     * I/O failure raises the zipError key once the entry has been closed.
     */
    protected void zipFileContent(final String pFileName, final StringWriter pContent, final ZipOutputStream pOutZip) throws SispeaException {
        boolean throwException = false;
        try {
            pOutZip.putNextEntry(new ZipEntry(pFileName));

            byte[] byteContent;
            // CSV and RPQS entries are converted to ISO-8859-1 bytes. XML entries keep the bytes
            // of String.getBytes() in the platform default charset.
            if ((params.getFileType() == FileType.CSV) || (params.getFileType() == FileType.RPQS)) {
                try {
                    final Charset iso88591charset = Charset.forName("ISO-8859-1");
                    final Charset utf8charset = Charset.forName("UTF-8");
                    final ByteBuffer inputBuffer = ByteBuffer.wrap(pContent.getBuffer().toString().getBytes(utf8charset));
                    final CharBuffer data = utf8charset.decode(inputBuffer);
                    final ByteBuffer outputBuffer = iso88591charset.encode(data);
                    byteContent = outputBuffer.array();
                } catch (final Exception e) {
                    logger.error("Latin1 encoding failed", e);
                    byteContent = pContent.getBuffer().toString().getBytes();
                }
            } else {
                byteContent = pContent.getBuffer().toString().getBytes();
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Adding file " + pFileName + " to zip. File size is " + byteContent.length + " bytes");
            }

            pOutZip.write(byteContent, 0, byteContent.length);
        } catch (final IOException e) {
            logger.error("Error writting the zip entry: " + pFileName, e);
            throwException = true;
        } finally {
            try {
                pOutZip.closeEntry();
                pOutZip.flush();
                logger.info("Zip entry " + pFileName + " added to zip file");
            } catch (final IOException e) {
                logger.error("Error closing the zip entry: " + pFileName, e);
                throwException = true;
            }
            if (throwException) {
                throw new SispeaException("fr.ralrario.sispea.exchange.download.file.zipError");
            }
        }
    }

    /**
     * Genère le nom du fichier final du type :
     * pPrefix + NomTerritoire_ + date + _pYear + pExtension
     *
     * @param pTerritoryName
     * @param pYear
     * @param pPrefix
     * @param pDateFormat
     * @param pExtension
     * @return String
     */
    protected String generateFileName(final String pTerritoryName, final Short pYear, final String pPrefix, final String pDateFormat, final String pExtension) {

        // Example: prefix "exp_", territory "Haute Loire" and extension ".csv" give
        // "exp_Haute_Loire_" + formatted current date + "_" + year + ".csv".
        String filename = "";

        if (pPrefix != null) {
            filename = pPrefix;
        }

        if (pTerritoryName != null) {
            // Le nom du territoire est limité à 50 caractères
            if (pTerritoryName.length() > 50) {
                filename += pTerritoryName.substring(0, 50) + "_";
            }
            else {
                filename += pTerritoryName + "_";
            }
        }

        filename = this.addDateAndExtToFileName(filename, pYear, pDateFormat, pExtension);
        return filename;
    }

    /**
     * Adds date and extension to the file name
     *
     * @param pFileName
     * @param pYear
     * @param pDateFormat
     * @param pExtension
     * @return String
     */
    private String addDateAndExtToFileName(final String pFileName, final Short pYear, final String pDateFormat, final String pExtension) {

        String lRes = null;
        final String allowedChars = "abcdefghijklmnopqrstuvwxyz1234567890._-";

        // Maj du nom du fichier
        String filename = pFileName;
        // Slashes, backslashes and spaces become "_" before the date is appended. Because of this,
        // separators from territory names never reach the temp-file prefix or the zip entry name.
        filename = filename.replace('/', '_').replace('\\', '_').replace(' ', '_');

        // Obtention de la date courante
        final SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat(pDateFormat);
        final GregorianCalendar lDate = new GregorianCalendar();
        // The date part is the current time, not the exercise. pDateFormat must be a valid
        // SimpleDateFormat pattern, or the constructor above throws IllegalArgumentException.
        final String lStrDate = lSimpleDateFormat.format(lDate.getTime());

        filename += lStrDate;
        // When pYear is null, the "_year" part is left out and the date is followed directly by
        // the extension.
        if (pYear != null) {
            filename += "_" + pYear.toString();
        }

        filename += pExtension;

        // Verification de la validite des caracteres du nom de fichier
        for (int i = 0; i < filename.length(); i++) {
            // Every character outside a-z, A-Z, digits, ".", "_" and "-" becomes one "_". For
            // example "é" turns into "_", so the length of the name stays the same.
            Character lLetter = filename.charAt(i);
            if (!(allowedChars.contains(lLetter.toString())) && !(allowedChars.toUpperCase(ExportParameters.DEFAULT_LOCALE_).contains(lLetter.toString()))) {
                lLetter = String.valueOf("_").charAt(0);
            }

            if (lLetter != null) {
                if (lRes == null) {
                    lRes = String.valueOf(lLetter);
                } else {
                    lRes += lLetter;
                }
            }
        }

        // Null is returned only when the assembled name is empty.
        return lRes;
    }

    protected StringWriter writeSpeaLots(final String pTerritoryName, final List<SPEALotDto> pSpeaLots, final FileType pFileType, final boolean pWithData,
            final boolean pWithReferential, final ExerciseDto pExercise, final UserDto pUser, final Boolean pHasViewRight) throws SispeaException {
        return null;
    }

    @Override
    public void informUser() throws SispeaException {
        // Turns false if any message is of type ERROR. It selects which of the two mail templates
        // is used.
        boolean success = true;

        // Handle messages
        for (final ExchangeMessageDto message : this.params.getMessages()) {
            if (logger.isDebugEnabled()) {
                logger.debug("Adding message: " + message.getType().name() + " - " + message.getMessageKey());
            }
            // The type label and the text are resolved into each message before the list is passed
            // to the mail as "msgList".
            message.setStringType(this.serviceMessages.getMessage(message.getType().getLabelKey()));
            message.setMessage(this.serviceMessages.getMessage(message.getMessageKey(), message.getArguments()));
            if (MessageType.ERROR.equals(message.getType())) {
                success = false;
            }
        }// for

        // Send mail to user to notify processing accomplished
        final SispeaMail eMail = this.getEMail(success, this.params.getUser());
        // For a collectivity user, the modifier is the last local admin among the users returned
        // for its territory. It is null if none of them is a local admin.
        if (params.getUser().isCollectivity()) {
            final List<UserDto> lUsers = this.userService.readUsersDDT(params.getUser().getTerritory(), null);
            UserDto lLocalAdmin = null;
            for (final UserDto lUser : lUsers) {
                if (lUser.getLocalAdmin()) {
                    lLocalAdmin = lUser;
                }
            }
            eMail.setModifier(lLocalAdmin);
        } else {
            // Otherwise the user is the modifier
            eMail.setModifier(params.getUser());
        }

        eMail.addParam("msgList", this.params.getMessages());
        eMail.addToAddress(this.params.getUser().getEmail());
        eMail.setLang(params.getLang());

        final String lUserDsc = this.mailTools.getModifiedDescription(this.params.getUser(), params.getLang());
        eMail.addParam("userName", lUserDsc);
        eMail.setAttachmentFile(this.params.getResultZippedFile());

        this.userService.sendMail(eMail, true);

        // Deleted only after sendMail returns, because the mail carries it as an attachment. After
        // this the zip built by processFile no longer exists, so informUser has to follow
        // processFile.
        if (eMail.getAttachmentFile() != null) {
            eMail.getAttachmentFile().delete();
        }
    }

    /**
     * Selecting the template according to the success of the export
     *
     * @param pSuccess
     * @param pUser
     * @return The SispeaMail corresponding
     */
    protected SispeaMail getEMail(boolean pSuccess, final UserDto pUser) {
        SispeaMail eMail;
        if (pSuccess) {
            eMail = new SispeaMail(MailType.exportSuccessful, pUser, null, null);
        } else {
            eMail = new SispeaMail(MailType.exportFailed, pUser, null, null);
        }
        return eMail;
    }

    /**
     * Messages collected here are resolved and mailed later by informUser.
     */
    public void add(final ExchangeMessageDto pMessage) {
        this.params.add(pMessage);
    }

    /**
     * Create a temporary file to store the zip file
     * @param pContainedFileName
     * @return The wrapper of temporary file
     * @throws SispeaException
     */
    private File getZipFile(final String pContainedFileName) throws SispeaException {
        File zipFile;
        try {
            // File.createTempFile creates the file right away in the default temporary directory.
            // It rejects a prefix shorter than three characters with IllegalArgumentException.
            zipFile = File.createTempFile(pContainedFileName, Exporter.ZIP_EXTENSION);
        } catch (final IOException e) {
            final String msg = "Cannot create temporary file: " + pContainedFileName;
            logger.error(msg);
            throw new SispeaException(msg, e);
        }
        return zipFile;
    }

    @Override
    public void setExportParams(ExportParameters pParameters) {
        params = pParameters;
    }

    @Override
    public void setParams(ExchangeParameters pParameters) {
        // Throws ClassCastException unless the parameters are an ExportParameters.
        params = (ExportParameters) pParameters;
    }

    @Override
    public ExportParameters getParams() {
        return params;
    }

}
