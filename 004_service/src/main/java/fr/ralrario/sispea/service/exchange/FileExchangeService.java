package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.util.file.BasicFile;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Facade offered to the presentation layer for handling a file upload/download.
 *
 */
public class FileExchangeService implements BeanFactoryAware {

    /**
     * Prefix used when renaming uploaded files.
     */
    private static final String FILE_PREFIX = "sispea_";

    /**
     * Maximum value of index.
     */
    private static final int MAX_INDEX = 1000000;

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(FileExchangeService.class);

    /**
     * Exchange manager
     */
    @Autowired
    protected ExchangeManager manager;

    /**
     * Export business service
     */
    @Autowired
    protected ExportService exportService;

    /**
     * Uploaded files waiting for treatment
     */
    protected Map<Integer, UploadedFileDto> tmpFiles = null;

    /**
     * Random generator.
     */
    private Random generator = null;

    /**
     * The BeanFactory instance
     */
    private BeanFactory beanFactory;

    /**
     * Constructor without parameters
     */
    public FileExchangeService() {

        this.generator = new Random();
        // Synchronized because the same map is handed to ImportParameters instances through
        // setTmpFiles and is used by the exchanges run by the manager.
        this.tmpFiles = Collections.synchronizedMap(new HashMap<Integer, UploadedFileDto>());

    }

    /**
     * Export service
     * @param pParameters
     * @return The value returned by the exchange manager
     * @throws SispeaException
     */
    public int download(final ExportParameters pParameters) throws SispeaException {

        // A null parameter object, or a null or empty territory list, is rejected before anything
        // reaches the manager.
        if (pParameters == null) {
            throw new SispeaException("No incoming parameters");
        } else if ((pParameters.getTerritories() == null) || (pParameters.getTerritories().size() == 0)) {
            throw new SispeaException("No territory to validate");
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exporting speas for territories : " + pParameters.getTerritories());
        }

        return this.manager.executeExchange(new ExportParameters(pParameters));
    }

    /**
     * Dashboard export service
     * @param pParameters
     * @return The value returned by the exchange manager
     * @throws SispeaException
     */
    public int downloadDashboard(final DashboardExportParameters pParameters) throws SispeaException {

        // All four fields are required. The checks stop at the first one that is missing.
        if (pParameters == null) {
            throw new SispeaException("No incoming parameters");
        } else if (pParameters.getTerritory() == null) {
            throw new SispeaException("No territory to validate");
        } else if (pParameters.getExercise() == null) {
            throw new SispeaException("No exercises to export");
        } else if (pParameters.getCompetence() == null) {
            throw new SispeaException("No competences to export");
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Exporting dashboard for territory : "+pParameters.getTerritory().getName());
        }

        return this.manager.executeExchange(new DashboardExportParameters(pParameters));
    }

    /**
     * Check content of uploaded file.
     * @param pParameters
     * @throws SispeaException
     */
    public void validateUploadedFile(final ImportParameters pParameters) throws SispeaException {

        if (pParameters == null) {
            throw new SispeaException("No incoming parameters");
        } else if (pParameters.getUploadedFile() == null) {
            throw new SispeaException("No file to validate");
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Validating file: " + pParameters.getUploadedFile().getOriginalName() + " - " + pParameters.getUploadedFile().getFile().getAbsolutePath());
        }

        // Obtain a file importer
        final IImporter importer = this.beanFactory.getBean(IImporter.class);

        // Check file exchange
        importer.readFile(pParameters);

        // Save uploaded file
        this.saveFile(pParameters);

        // Check content of the file
        ImportParameters importParameters = new ImportParameters(pParameters);
        // Start the exchange with no previous messages
        importParameters.getMessages().clear();
        // Runs only after saveFile, so the exchange sees the index, the shared map and the
        // uploaded file pointing to the temporary copy.
        this.manager.executeExchange(importParameters);
    }

    /**
     * Save the uploaded file in tmp directory
     * @param pParameters
     * @throws SispeaException
     */
    protected void saveFile(final ImportParameters pParameters) throws SispeaException {

        try {

            // The "sispea_" prefix and the "_" + login + ".tmp" suffix are what submitUploadedFile
            // checks to tie the file to its user. The prefix is at least three characters long, as
            // createTempFile requires.
            File newFile = File.createTempFile(FILE_PREFIX, "_" + pParameters.getUser().getLogin() + ".tmp");

            // Copy file in a tmp directory
            BasicFile.copyFile(pParameters.getUploadedFile().getFile(), newFile, true, false);

            // Register the file for a future use.
            if (logger.isInfoEnabled()) {
                logger.info("Uploaded file renamed to " + newFile.getAbsolutePath());
            }

            // The first index is drawn from the full int range and may be negative. Only after a
            // collision is a new one drawn, from 0 to 999,999.
            Integer index = this.generator.nextInt();
            while (this.tmpFiles.containsKey(index)) {
                index = this.generator.nextInt(FileExchangeService.MAX_INDEX);
            }

            // From here on the uploaded file points to the temporary copy, so later steps read the
            // copy and not the original upload.
            pParameters.getUploadedFile().setFile(newFile);
            this.tmpFiles.put(index, pParameters.getUploadedFile());
            pParameters.setIndex(index);

            // Update parameters.
            pParameters.setTmpFiles(this.tmpFiles);

        } catch (final IOException e) {
            logger.error("Error saving temporary file", e);
            throw new SispeaException(e);
        }

    }

    /**
     * Commit a previously uploaded file.
     * @param pUser
     * @param pLanguage
     * @param pFileIndex
     * @throws SispeaException
     */
    public void submitUploadedFile(final UserDto pUser, final String pLanguage, final Integer pFileIndex) throws SispeaException {

        if (pFileIndex == null) {
            throw new SispeaException("Cannot find uploaded file without index.");
        }

        // Retrieving uploaded file
        final UploadedFileDto uploadedFile = this.tmpFiles.get(pFileIndex);

        if (uploadedFile == null) {
            throw new SispeaException("No uploaded file referenced by index " + pFileIndex);
        }

        // Checking rights.
        if (uploadedFile.getFile() == null) {
            throw new SispeaException("No uploaded file referenced by index " + pFileIndex);
        }
        // A registered index is not enough. The file must still exist, be a regular file and be
        // writable.
        if (!uploadedFile.getFile().exists() || !uploadedFile.getFile().canWrite() || !uploadedFile.getFile().isFile()) {
            throw new SispeaException("Cannot access uploaded file " + uploadedFile.getFile().getAbsolutePath());
        }

        // Ownership rests only on the file name being "sispea_", the generated digits, "_", this
        // user's login and ".tmp".
        if (!uploadedFile.getFile().getName().matches(Pattern.quote(FILE_PREFIX) + "\\d+" + Pattern.quote("_" + pUser.getLogin() + ".tmp"))) {
            throw new SispeaException("No uploaded file by user " + pUser.getLogin());
        }

        // Set context.
        final ImportParameters parameters = new ImportParameters();
        // Setting commit with the index of an earlier validated upload turns this exchange into
        // the commit of that upload.
        parameters.setCommit(true);
        parameters.setUser(pUser);
        parameters.setTmpFiles(this.tmpFiles);
        parameters.setIndex(pFileIndex);
        // Committing data
        parameters.setUploadedFile(uploadedFile);
        parameters.setLang(pLanguage);

        this.manager.executeExchange(parameters);

    }

    /**
     * @param pDescriptionToDelete
     * @throws SispeaException
     */
    public void deleteExchange(final String pDescriptionToDelete) throws SispeaException {
        this.manager.deleteExchange(pDescriptionToDelete);
    }

    /**
     * Prepare exports
     */
    public int prepareExports() throws SispeaException {
        return this.exportService.prepareExports();
    }

    /**
     * Retrieves the exports available for an user
     * @param pUser The user
     * @return The available exports
     */
    public Collection<ExportDto> loadAvailableDownloads(final UserDto pUser) throws SispeaException {
        return this.exportService.loadAvailableDownloads(pUser);
    }

    /**
     * @param pUser
     * @param pExportId
     * @throws SispeaException
     */
    public ExportDto readPreparedExport(final UserDto pUser, final Integer pExportId) throws SispeaException {
        return this.exportService.readPreparedExport(pUser, pExportId);
    }

    /**
     * @return the exchangesParamList
     */
    public List<ExchangeParameters> getExchangesParamList() {
        return this.manager.getExchangesParamList();
    }

    @Override
    public void setBeanFactory(final BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }
}
