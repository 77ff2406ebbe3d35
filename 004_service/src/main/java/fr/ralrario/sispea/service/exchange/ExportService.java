/*
 * Generates scheduled exports and serves the stored results for download. prepareExports asks the
 * DAO for the exports matching today's date and runs prepareExport on each one. prepareExport
 * builds a nationwide parameter set for a synthetic user and hands it to the CSV or XML exporter.
 * It then stores the zipped result as a blob on the Export row and moves that row's next
 * generation date forward by its frequency. loadAvailableDownloads and readPreparedExport read
 * those rows back, filter them with canDownload and convert them with map. The temporary zip file
 * is deleted after every generation attempt, whatever the outcome.
 */
package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Export;
import fr.ralrario.sispea.mapping.dao.ExportDao;
import fr.ralrario.sispea.mapping.util.FileConverter;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.service.user.UserType;
import fr.ralrario.sispea.util.file.BasicFile;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Service implementation for exports management.
 *
 */
public class ExportService {

	/**
	 * Language passed to every scheduled export through ExportParameters.setLang.
	 */
	private static final String FRENCH = "fr";
	/**
	 * The prefix and date pattern are handed to the exporter to name the generated file.
	 */
	private static final String EXPORT_FILE_PREFIX = "export";
	private static final String EXPORT_FILE_DATE_FORMAT = "yyyyMMdd_HHmmss";
	/**
	 * Every stored export is the zipped result, so this mime type is used for all of them.
	 */
	private static final String ZIP_MIME_TYPE = "application/zip";
	
	private static final Logger logger = Logger.getLogger(ExportService.class);

	@Autowired
	protected CSVExporter csvExporter;
	@Autowired
	protected XmlExporter xmlExporter;
	@Autowired
	protected ReferentialService referentialService;
	@Autowired
	protected TerritoryService territoryService;
	@Autowired
	protected IUserService userService;
	@Autowired
	protected ExerciseService exerciseService;
	@Autowired
	protected FileConverter fileConverter;
	@Autowired
	protected ExportDao exportDao;
	/**
	 * Used as the email of the synthetic user that each scheduled export runs as.
	 */
	@Value("${sispea.notification.admin}")
	protected String administratorEmail;
	
	/**
	 * Returns the number of exports loaded for today, including those skipped because their
	 * exercise is missing. An exception from one export ends the loop, so later exports in the
	 * collection are not generated in this call.
	 */
	public int prepareExports() throws SispeaException {
		int scheduldedExports = 0;
		try {
			Date today = new Date();
			if (logger.isDebugEnabled()) {
				logger.debug("Loading scheduled exports from database");
			}
			Collection<Export> dbSchedulededExports = exportDao.findByNextGeneration(today);
			if (dbSchedulededExports.isEmpty()) {
				logger.info("No exports are due for generation");
			} else {
				scheduldedExports = dbSchedulededExports.size();
				for (Export dbExport : dbSchedulededExports) {
					if (logger.isInfoEnabled()) {
						logger.info("Generating export: " + dbExport.getName());
					}
					prepareExport(dbExport);
					if (logger.isInfoEnabled()) {
						logger.info("Export terminated: " + dbExport.getName());
					}
				}
				if (logger.isInfoEnabled()) {
					logger.info("All scheduled exports have been generated");
				}
			}
		} catch (SispeaException e) {
			String msg = "Error preparing exports";
			logger.error(msg);
			// The cause carries the per-export message built in prepareExport.
			throw new SispeaException(msg, e);
		}
		return scheduldedExports;
	}
	
	/**
	 * Only exports whose blob has content are listed, so rows never generated successfully are
	 * hidden. A null result from findAll yields an empty collection, and the returned DTOs carry
	 * metadata but no file.
	 */
	public Collection<ExportDto> loadAvailableDownloads(UserDto pUser) throws SispeaException {
		Collection<ExportDto> availableDownloads = new ArrayList<ExportDto>();
		Collection<Export> dbExports = exportDao.findAll();
		if (dbExports != null) {
			for (Export dbExport : dbExports) {
				try {
					// Blob.length may throw SQLException. That exception is turned into a
					// SispeaException and aborts the whole listing instead of skipping this row.
					if (dbExport.getFileContent() != null && dbExport.getFileContent().length() > 0) {
						boolean canDownload = canDownload(pUser, dbExport);
						if (canDownload) {
							ExportDto modelExport = map(dbExport);
							availableDownloads.add(modelExport);
						}
					}
				} catch (SQLException e) {
					String msg = "Error accessing blob for export: " + dbExport.getName();
					logger.error(msg, e);
					throw new SispeaException(msg, e);
				}
			}
		}
		return availableDownloads;
	}
	
	public ExportDto readPreparedExport(UserDto pUser, Integer pExportId) throws SispeaException {
		// The id is narrowed to short for the DAO, so values outside the short range wrap; for
		// example 32768 becomes -32768.
		Export dbExport = exportDao.findById(pExportId.shortValue());
		if (dbExport == null) {
			String msg = "No prepared export with id " + pExportId + " found in the database";
			logger.error(msg);
			throw new SispeaException(msg);
		}
		// The same user-type rule as in loadAvailableDownloads applies here, so an export not
		// listed for this user is refused with an exception.
		boolean canDownload = canDownload(pUser, dbExport);
		if (!canDownload) {
			String msg = "The user " + pUser.getLogin() + " is not allowed to download the request export (id " + pExportId + ")";
			logger.error(msg);
			throw new SispeaException(msg);
		}
		// The blob is written to a file with this prefix, and that file is attached to the
		// returned DTO.
		File exportContent = fileConverter.convertToFile("preparedExport_", dbExport.getFileContent());
		ExportDto modelExport = map(dbExport);
		modelExport.setFile(exportContent);
		return modelExport;
	}	
	
	/*
	 * ================== 
	 * Protected methods 
	 * ================== 
	 */
	protected void prepareExport(Export pDbExport) throws SispeaException {
		// Created outside the try so that the finally block can reach the result zip file even
		// when generation throws.
		ExportParameters parameters = new ExportParameters();
		try {
			Date today = new Date();
			
			UserDto exportUser = new UserDto();
			// The synthetic user takes its type from the export row. That type drives the
			// view-right check below, and canDownload compares readers against the same stored
			// value.
			exportUser.setType(UserType.parseFromDbId(pDbExport.getUserType()));
			exportUser.setEmail(administratorEmail);
			
			ExerciseDto currentExercise = exerciseService.getCurrentExercise();
			// The offset counts years back from the current exercise: an offset of 1 exports the
			// previous year and 0 exports the current one.
			int exerciseYear = currentExercise.getYear() - pDbExport.getExerciseOffset();
            ExerciseDto exportExercise = exerciseService.readExercise(((Integer)exerciseYear).shortValue());
            // If the exercise is not defined, don't do any export.
            if (exportExercise == null){
                if (logger.isInfoEnabled()) {
                    logger.info("Export \""+pDbExport.getName()+"\" not done : exercise "+((Integer)exerciseYear).toString()+" does not exist.");
                }
            }else{ //exercise exists		
				List<TerritoryDto> territories = territoryService.readTerritories(TerritoryType.All);
				// Exactly one territory of type All is required; zero or several matches abort
				// this export.
				if (territories.size() != 1) {
					String msg = "Error while fetching territory " + TerritoryType.All.toString();
					logger.error(msg);
					throw new SispeaException(msg);
				}
				TerritoryDto france = territories.get(0);
				exportUser.setTerritory(france);
				
				// The territory list handed to the exporter is derived from the national territory
				// for the chosen exercise.
				territories = territoryService.buildExtractTerritoryList(france, exportExercise.getId(), null);
				Boolean hasViewRight = userService.checkUserRight(exportUser, Right.View, france, exportExercise);
				List<CompetenceDto> competences = referentialService.readCompetences();
	            FileType fileType = FileType.parse(pDbExport.getFormat());
	            
	            parameters.setUser(exportUser);
				parameters.setTerritories(territories);
				parameters.setLang(FRENCH);
				parameters.setHasViewRight(hasViewRight);
				parameters.setFileType(fileType);
				parameters.setWithData(toBoolean(pDbExport.getExportData()));
				parameters.setWithReferential(toBoolean(pDbExport.getExportReferential()));				
				parameters.setExtractTerritoryName(france.getName());
				parameters.setFileNamePrefix(EXPORT_FILE_PREFIX);
				parameters.setFileNameDateFormat(EXPORT_FILE_DATE_FORMAT);
	            parameters.setExercise(exportExercise);
	            parameters.setCompetences(competences);

	            IExporter exporter;
	            // Only CSV and XML have exporters; any other parsed format aborts the export with
	            // an exception.
	            if (FileType.CSV.equals(fileType)) {
	            	exporter = csvExporter;
	            } else if (FileType.XML.equals(fileType)) {
	            	exporter = xmlExporter;
	            } else {
					String msg = "Unsupported export file type: " + fileType.toString();
					logger.error(msg);
					throw new SispeaException(msg);
	            }
		        exporter.setExportParams(parameters);
		        
		        
		        // Runs synchronously in this thread, and the outcome is read back from parameters
		        // rather than from an exception.
		        exporter.processFile(); // <=== generate the export file
		        		        
		        boolean success = parameters.hasExportSucceeded();
		        if (success) {
		        	if (logger.isInfoEnabled()) {
						logger.info("Export \"" + pDbExport.getName() + "\" terminated successfully");
					}
					// The file is copied into the blob here, before the finally block deletes it.
					File generatedFile = parameters.getResultZippedFile();
					pDbExport.setFilename(generatedFile.getName());
					pDbExport.setLastGeneration(today);
					pDbExport.setFileContent(fileConverter.convertToBlob(generatedFile));
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(today);
					// The next run is scheduled frequency days after today; for example, a
					// frequency of 7 puts it one week later.
					calendar.add(Calendar.DAY_OF_MONTH, pDbExport.getFrequency());
					pDbExport.setNextGeneration(calendar.getTime());
					exportDao.attachDirty(pDbExport);
					// Flushing pushes the updated row to the database within this call.
					exportDao.flush();
					if (logger.isInfoEnabled()) {
						logger.info("Export \"" + pDbExport.getName() + "\" written to database");
					}
		        } else {
		        	if (logger.isInfoEnabled()) {
		        		logger.info("Export \"" + pDbExport.getName() + "\" failed");
		        	}
		        	// Inform the user of the failure
		        	exporter.informUser();
		        }
			} // End if exercise isn't null
		} catch (SispeaException e) {
			String msg = "Error while generating prepared export: " + pDbExport.getName();
			logger.error(msg);
			throw new SispeaException(msg, e);
        } finally
        {
            // Cleanup errors are logged and swallowed so they never replace the result or
            // exception of the generation.
            try {
                File zipFile = parameters.getResultZippedFile();
                // Clearing the reference leaves parameters without a pointer to a file about to be
                // removed.
                parameters.setResultZippedFile(null);
                
                if (zipFile != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Deleting temporary zip file: " + zipFile.getAbsolutePath());
                    }
                    if (zipFile.exists()) {
                        // éffacement du fichier
                        BasicFile.delete(zipFile);
                    }
                }
            } catch (Exception e) {
                //on garanti que l'exception n'est pas renvoyée
                logger.error("Error while deleting generated zip file", e);
                logger.error("The exception is not thrown");
            }
        }
	}

	/**
	 * A user may download an export when the export's stored user type is among the types included
	 * by the user's own type. Territory and exercise play no part in this check.
	 */
	protected boolean canDownload(UserDto pUser, Export pDbExport) throws SispeaException {
		boolean canDownload = false;
		// Check if the user type is in the user's included users types
		UserType dbUserType = UserType.parseFromDbId(pDbExport.getUserType());
		if (pUser.getType().getIncludedTypes().contains(dbUserType)) {
			canDownload = true;
		}
		return canDownload;
	}
	
	/**
	 * Only the byte 1 maps to true; 0 and any other value, such as 2 or -1, give false.
	 */
	protected boolean toBoolean(byte pByteValue) {
		boolean bValue = false;
		if (pByteValue == (byte)1) {
			bValue = true;
		}
		return bValue;
	}
	
	/**
	 * The file is left unset here and readPreparedExport adds it when the content is needed.
	 */
	protected ExportDto map(Export pDbExport) throws SispeaException {
		ExportDto model = new ExportDto();
		model.setId((int)pDbExport.getExportId());
		model.setName(pDbExport.getName());
		model.setFilename(pDbExport.getFilename());
		model.setGenerationDate(pDbExport.getLastGeneration());
		model.setMimeType(ZIP_MIME_TYPE);
		return model;
	}
	
}
