package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.DCDto;
import fr.ralrario.sispea.service.data.DCValueDto;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.data.IndicatorValueDto;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.VPDto;
import fr.ralrario.sispea.service.data.VPValueDto;
import fr.ralrario.sispea.service.exchange.rpqs.DeliberationGenerator;
import fr.ralrario.sispea.service.exchange.rpqs.RpqsGenerator;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.notification.SispeaMail;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryPairDto;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.search.SearchTerritoryResultDto;
import fr.ralrario.sispea.service.synthesis.ScatterChartDto;
import fr.ralrario.sispea.service.synthesis.ScatterChartFactory;
import fr.ralrario.sispea.service.user.UserDto;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Exports one RPQS and one deliberation file per SPEA of the requested territories into a single
 * zip. Each competence annex met along the way is added once, after all SPEA files.
 */
public class RpqsExporter extends Exporter {
	/* **************** Attributes ****************************/

	private static final Logger logger = Logger.getLogger(Exporter.class);

	@Autowired(required = true)
	protected RpqsGenerator rpqsGenerator;

	@Autowired(required = true)
	protected DeliberationGenerator deliberationGenerator;

	/* **************** Methods ****************************/

	@Override
	public void processFile() throws SispeaException {
		// Use current exercise if none is set
		if(params.getExercise() == null){
			// Writes the default back into params, so every later params.getExercise() call sees
			// the current exercise.
			params.setExercise(exerciseService.getCurrentExercise());
		}

		// Get exercise from params dto
		ExerciseDto exercise = params.getExercise();
		// Set to true only after the whole export succeeds. The finally block raises a zip finish
		// or close error only then, so it never hides an exception already thrown from the catch
		// block.
		boolean throwException = false;

		// Prepare annexes
		String annexEau = null;
		String annexAss = null; // Collective purification competence
		String annexAnc = null; // Not collective purification competence

		// Zip output stream
		ZipOutputStream zipOutputStream = openZipOutputStream();
		// Each exported SPEA adds two entries (RPQS and deliberation), and the annexes add up to
		// three. For example, 4 SPEA across two competences give 8 + 2 = 10.
		int zipEntryCount = 0;

		// Current territory to process
		TerritoryDto territory = null;

		// Process
		try {
			// Read rights
			Boolean hasViewRight = params.getHasViewRight();

			// Read indicators, context data and performance variables
			Collection<IndicatorDto> indicators = indicatorService.readIndicators(CompetenceDto.ALL_COMPETENCES, null);
			Collection<DCDto> cds = indicatorService.readCDs();
			List<VPDto> pvs = new ArrayList<VPDto>();
			pvs.addAll(indicatorService.readPVs());
			pvs.addAll(indicatorService.readRatios());

			// Code lists are computed once and shared by every SPEA of every territory.
			Collection<String> allPVCodes = rpqsGenerator.transformPVCodes(pvs);
			Collection<String> allCDCodes = rpqsGenerator.transformCDCodes(cds);
			Collection<String> allIndicatorCodes = rpqsGenerator.transformIndicatorCodes(indicators);

			// Process every territory
			for (TerritoryDto territory1 : this.params.getTerritories()) {
				// Kept outside the loop so the catch block can name the territory being processed
				// when the error occurred.
				territory = territory1;
				if (logger.isInfoEnabled()) {
					logger.info("Processing territory " + territory.getName());
				}

				// Get all SPEA territory pairs
				List<SearchTerritoryResultDto> lResults = this.territoryService.retrieveTerritories(territory,
						TerritoryType.SPEA, params.getExercise().getId(), true);

				// Read pairs
				Collection<TerritoryPairDto> territoryPairs = SearchTerritoryResultDto.getPairs(lResults);

				if (logger.isDebugEnabled()) {
					logger.debug("Starting process " + territoryPairs.size() + " territory pairs.");
				}

				// Process every territory pair
				for (TerritoryPairDto territoryPair : territoryPairs) {
					// Get organism from territory id
					OrganismDto organsim = territoryService.getOrganismFromTerritoryId(territoryPair.getChildTerritoryId());

					// Skip if organism is null or is not a spea
					if (organsim == null || organsim.getType() != OrganismType.SPEA) {
						if (logger.isDebugEnabled()) {
							if (organsim == null) {
								logger.debug("Organism is null. Teritory Id: " + territoryPair.getChildTerritoryId());
							} else if (organsim.getType() != OrganismType.SPEA) {
								logger.debug("Organism is not SPEA. Teritory Id: " + territoryPair.getChildTerritoryId()
										+ ", Organism type: " + organsim.getType());
							}
						}
						continue;
					}

					// Get spea id
					Integer speaId = organsim.getId();
					if (logger.isDebugEnabled()) {
						logger.debug("Processing SPEA " + speaId + "...");
					}

					SPEALotDto speaLot = speaLotService.readSpeaLot(exercise.getId(), speaId, hasViewRight);
					if (speaLot == null) {
						if (logger.isDebugEnabled()) {
							logger.debug("No spea lot found for spea id " + speaId + " and "
									+ exercise.getYear());
						}
						continue;
					}

					// Skip SPEA without collectivity
					if (speaLot.getSpea().getCollectivity() == null) {
						if (logger.isDebugEnabled()) {
							logger.debug("No collectivity found for spea id " + speaId + " and "
									+ exercise.getYear());
						}
						continue;
					}

					// Members are copied onto the lot's SPEA from a fresh referential read. This
					// must happen before writeSpeaLot so the generated RPQS includes them.
					SPEADto speaTmp = referentialService.readSPEA(speaLot.getSpea().getId(), exercise, Boolean.TRUE);
					speaLot.getSpea().setMembers(speaTmp.getMembers());

					StringWriter lStringWriter = writeSpeaLot(territory.getName(), allIndicatorCodes, allPVCodes,
							allCDCodes, speaLot, params.getExercise(), params.getUser(), params.getHasViewRight());

					String territoryName = territory.getName();

					// Use the collectivity name and spea competence as file
					// name
					if (TerritoryType.Collectivity.equals(territory.getType())) {
						// For a collectivity territory, each SPEA gets a file name from its
						// collectivity and competence. Other territories prefix that with the
						// territory name.
						territoryName = speaLot.getSpea().getCollectivity().getName() + " "
								+ speaLot.getSpea().getCompetence().getName();
					} else {
						territoryName += " " + speaLot.getSpea().getCollectivity().getName() + " "
								+ speaLot.getSpea().getCompetence().getName();
					}

					// Build filename
					String filename = generateFileName(territoryName, params.getExercise().getYear(),
							params.getFileNamePrefix(), params.getFileNameDateFormat(), params.getFileType()
							.getExtension());

					// Add file to zip
					zipFileContent(filename, lStringWriter, zipOutputStream);
					zipEntryCount++;

					// Prepare append annexes if necessary
					if (CompetenceDto.COMPETENCE_DRINKING_WATER_ID.equals(speaLot.getSpea().getCompetence().getId())) {
						// Each annex resource name is read at most once. A non-null value later
						// means at least one exported SPEA has that competence.
						if (annexEau == null) {
							annexEau = serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.rpqs.eau.annex");
						}
					} else if (CompetenceDto.COMPETENCE_COLLECTIVE_PURIFICATION_ID.equals(speaLot.getSpea()
							.getCompetence().getId())) {
						if (annexAss == null) {
							annexAss = serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.rpqs.ass.annex");
						}
					} else if (CompetenceDto.COMPETENCE_NOT_COLLECTIVE_PURIFICATION_ID.equals(speaLot.getSpea()
							.getCompetence().getId())) {
						if (annexAnc == null) {
							annexAnc = serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.rpqs.anc.annex");
						}
					} else {
						// An unknown competence only logs a warning; the SPEA files are still
						// exported without an annex.
						logger.warn("Cannot find any RPQS annex for the competence '"
								+ speaLot.getSpea().getCompetence().getName() + "'");
					}

					// Generate deliberation RPQS and add it to archive
					StringWriter delibWriter = writeDeliberation(speaLot);
					// Relies on the generated file name containing "RPQS_". Every occurrence is
					// replaced, so "RPQS_Lyon.odt" becomes "DeliberationRPQS_Lyon.odt". Without
					// that prefix both entries would get the same name in the archive.
					String delibFilename = filename.replace("RPQS_", "DeliberationRPQS_");
					zipFileContent(delibFilename, delibWriter, zipOutputStream);
					zipEntryCount++;

					// Update RPQS export date
					Calendar currentTimeCalendar = Calendar.getInstance();
					// The date is stored only after both entries of this SPEA are zipped. SPEA
					// processed before a later failure keep their updated date even though the
					// export as a whole fails.
					speaLot.setLastRPQSDate(currentTimeCalendar);
					speaLotService.updateRPQSDate(speaLot);

				} // END loop, each spea

			} // END loop, each territory

			// Fill zip archive with annexes bases on competences of all
			// exported files
			zipEntryCount = addAnnexes(zipOutputStream, zipEntryCount, annexAss, annexAnc, annexEau);

			throwException = true;
		} catch (Exception e) {
			String msg = "Error while processing territory ";
			if (territory != null) {
				msg += territory.getName();
			}

			logger.error(msg, e);
			// Any failure, including a SispeaException from a helper, stops the whole export and
			// is rewrapped with the territory name.
			throw new SispeaException(msg, e);
		} finally {
			boolean exceptionInFinally = false;

			// Finish and close are in separate blocks so close still runs when finish fails.
			try {
				zipOutputStream.finish();
			} catch (IOException e) {
				logger.error("Error finishing the zip output stream", e);
				exceptionInFinally = true;
			}

			try {
				zipOutputStream.close();
			} catch (IOException e) {
				logger.error("Error closing the zip output stream", e);
				exceptionInFinally = true;
			}

			// No exception is thrown here when the catch block already threw, so the original
			// error is not replaced.
			if (throwException && exceptionInFinally) {
				throw new SispeaException("fr.ralrario.sispea.exchange.download.file.zipError");
			}
		}
	}

	/**
	 * Append method for all process annexes.
	 * 
	 * @param pZipOutputStream
	 * @param pZipEntryCount
	 * @param pAnnexAss
	 * @param pAnnexAnc
	 * @param pAnnexEau
	 * @return the updated zip entry count
	 * @throws SispeaException
	 */
	protected int addAnnexes(ZipOutputStream pZipOutputStream, int pZipEntryCount, String pAnnexAss, String pAnnexAnc,
			String pAnnexEau) throws SispeaException {
		// Annexes are appended in a fixed order: non-collective purification, collective
		// purification, then drinking water. Null names are skipped.
		try {
			int zipEntryCount = pZipEntryCount;

			// Append annexes to archive
			if (pAnnexAnc != null) {
				zipFileContent(pZipOutputStream, pAnnexAnc);
				zipEntryCount++;
			}

			if (pAnnexAss != null) {
				zipFileContent(pZipOutputStream, pAnnexAss);
				zipEntryCount++;
			}

			if (pAnnexEau != null) {
				zipFileContent(pZipOutputStream, pAnnexEau);
				zipEntryCount++;
			}

			return zipEntryCount;
		} catch (Exception e) {
			String msg = "Error while adding RPQS annexes to zip file";

			logger.error(msg, e);
			throw new SispeaException("fr.ralrario.sispea.exchange.download.file.zipError", e);
		}
	}

	/**
	 * Zip some file on zip output stream.
	 * 
	 * @param pOutZip
	 * @param pAnnex
	 * @throws SispeaException
	 */
	protected void zipFileContent(ZipOutputStream pOutZip, String pAnnex) throws SispeaException {
		// Internal attributes
		boolean throwException = false;
		// Copy buffer size; it only affects how many read and write calls are made, not the
		// result.
		int bufferSize = 2048;

		// Input streams
		InputStream fis = null;
		BufferedInputStream bis = null;

		try {
			// Open input stream
			String filename = "fr/ralrario/sispea/service/exchange/rpqs/" + pAnnex;
			// The name is resolved from the classpath root through the class loader, so the path
			// has no leading slash.
			fis = this.getClass().getClassLoader().getResourceAsStream(filename);
			if (fis == null) {
				String msg = "Cannot find annex '" + filename + "' in classpath";
				logger.error(msg);
				// Caught by the catch below and rewrapped with the annex name.
				throw new SispeaException(msg);
			}

			bis = new BufferedInputStream(fis);

			// Save annex as new zip entry
			pOutZip.putNextEntry(new ZipEntry(pAnnex));

			// Save stream to zip entry
			byte[] buffer = new byte[bufferSize];
			for (int length = bis.read(buffer, 0, bufferSize); length != -1; length = bis.read(buffer, 0, bufferSize)) {
				pOutZip.write(buffer, 0, length);
			}

			// Set only after the copy succeeds, so cleanup errors are raised only when no copy
			// error is already propagating.
			throwException = true;
		} catch (Exception e) {
			String msg = "Error writing annex '" + pAnnex + "' to zip file";

			logger.error(msg, e);
			throw new SispeaException(msg, e);
		} finally {
			String msg = null;

			if (bis != null) {
				try {
					// Closing the buffered stream also closes fis. The separate close below covers
					// the case where bis was never created.
					bis.close();
				} catch (Exception e) {
					msg = "Error closing buffered input stream";
					logger.error(msg, e);
				}
			}

			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					msg = "Error closing file input stream";
					logger.error(msg, e);
				}
			}

			try {
				// Runs even when the copy failed, so the stream can accept later entries or be
				// finished.
				pOutZip.closeEntry();
				pOutZip.flush();

				logger.info("Zip entry '" + pAnnex + "' added to zip file");
			} catch (Exception e) {
				msg = "Error closing the zip entry '" + pAnnex + "'";

				logger.error(msg, e);
			}

			// msg holds the last cleanup error, which is already logged. A generic message is
			// thrown in its place.
			if (throwException && msg != null) {
				msg = "Error writing annex '" + pAnnex + "' to zip file";
				logger.error(msg);
				throw new SispeaException(msg);
			}
		}
	}

	/**
	 * Writes a RPQS file for a spea
	 * 
	 * @param pTerritoryName
	 *            territory name
	 * @param pAllIndicatorCodes
	 *            all indicator codes list
	 * @param pAllPVCodes
	 *            all performance variable codes list
	 * @param pAllCDCodes
	 *            all context data codes list
	 * @param pSpeaLot
	 *            spea lot to generate rpqs for
	 * @param pExercise
	 *            current exercise
	 * @param pUser
	 *            the user
	 * @param pHasViewRight
	 *            whether the user has right-to-view
	 * @return the generated RPQS content
	 * @throws SispeaException
	 */
	public StringWriter writeSpeaLot(String pTerritoryName, Collection<String> pAllIndicatorCodes,
			Collection<String> pAllPVCodes, Collection<String> pAllCDCodes, SPEALotDto pSpeaLot,
			ExerciseDto pExercise, UserDto pUser, Boolean pHasViewRight) throws SispeaException {

		try {

			// Exercise years are handled as ints so the five previous years can be derived: 2012
			// reads lots for 2011 down to 2007.
			int currentExercise = pExercise.getYear().shortValue();

			// Read spea lots for the previous 5 years
			SPEALotDto speaLotN_1 = readSpeaLot(currentExercise - 1, pSpeaLot.getSpea().getId(), pHasViewRight);
			SPEALotDto speaLotN_2 = readSpeaLot(currentExercise - 2, pSpeaLot.getSpea().getId(), pHasViewRight);
			SPEALotDto speaLotN_3 = readSpeaLot(currentExercise - 3, pSpeaLot.getSpea().getId(), pHasViewRight);
			SPEALotDto speaLotN_4 = readSpeaLot(currentExercise - 4, pSpeaLot.getSpea().getId(), pHasViewRight);
			SPEALotDto speaLotN_5 = readSpeaLot(currentExercise - 5, pSpeaLot.getSpea().getId(), pHasViewRight);

			// Get indicator images
			Map<IndicatorDto, JFreeChart> indicatorChartMap = readSpeaIndicatorValues(pSpeaLot);
			// Get context data images
			Map<DCDto, JFreeChart> cdChartMap = readSpeaCDValues(pSpeaLot);
			// Get performance variable images
			Map<VPDto, JFreeChart> pvChartMap = readSpeaPVValues(pSpeaLot);

			// Generate RPQS
			StringWriter stringWriter = rpqsGenerator.generateRpqs(pAllIndicatorCodes, pAllPVCodes, pAllCDCodes,
					pSpeaLot, speaLotN_1, speaLotN_2, speaLotN_3, speaLotN_4, speaLotN_5,
					indicatorChartMap, cdChartMap, pvChartMap);

			return stringWriter;
		} catch (Exception e) {
			String msg = "Error while generating RPQS for " + pTerritoryName;

			logger.error(msg, e);
			throw new SispeaException(msg, e);
		}
	}

	/**
	 * Method used to give the spea lot entity for a spea and year
	 * 
	 * @param pYear
	 *            , the year of the spea lot
	 * @param pSpeaId
	 *            , the spea id
	 * @param pHasViewRight
	 * @return spea lot, null if no data exists
	 */
	protected SPEALotDto readSpeaLot(int pYear, int pSpeaId, Boolean pHasViewRight) throws SispeaException {
		try {
			SPEALotDto speaLot = null;

			// Exercises are looked up by year as a short.
			ExerciseDto exercise = exerciseService.readExercise(Short.valueOf((short) pYear));

			if (exercise == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("No data found for exercise " + pYear);
				}
			} else {
				speaLot = speaLotService.readSpeaLot(exercise.getId(), pSpeaId, pHasViewRight);

				if (speaLot == null && logger.isDebugEnabled()) {
					logger.debug("No SPEA lot found for SPEA with id " + pSpeaId + " for exercise " + pYear);
				}
			}

			return speaLot;
		} catch (Exception e) {
			String msg = "Error while reading SPEA lot for SPEA with id=" + pSpeaId + "), exercise " + pYear;

			logger.error(msg, e);
			throw new SispeaException(msg, e);
		}
	}

	/**
	 * Read all indicator values for a SPEA year and create indicator images
	 * 
	 * @param pSpeaLot
	 *            spea lot
	 * @return map of indicator to chart, null chart if no data exists
	 */
	protected Map<IndicatorDto, JFreeChart> readSpeaIndicatorValues(SPEALotDto pSpeaLot) throws SispeaException {
		List<IndicatorValueDto> indicatorValues = new ArrayList<IndicatorValueDto>();
		Map<IndicatorDto, JFreeChart> chartMap = new HashMap<IndicatorDto, JFreeChart>();
		ScatterChartFactory scatterChartFactory = new ScatterChartFactory();
		scatterChartFactory.setServiceMessages(serviceMessages);

		// Read di values and pi values
		indicatorValues.addAll(pSpeaLot.getDiValues());
		// DI values come before PI values; both kinds get a chart entry.
		indicatorValues.addAll(pSpeaLot.getPiValues());

		for (IndicatorValueDto indicatorValue : indicatorValues) {
			// Read indicator values
			Map<Integer, Double> lValues = this.speaLotService.readSpeaIndicatorValues(pSpeaLot.getSpea().getId(),
					indicatorValue.getIndicator().getId());

			// TreeMap keeps the years in ascending order for the chart.
			Map<Integer, Double> yearValueMap = new TreeMap<Integer, Double>();

			// Remove post-exercise values before inserting
			for (Integer lYear : lValues.keySet()) {
				Double lValue = lValues.get(lYear);
				// The cutoff is the current exercise from exerciseService, not the exercise being
				// exported. With a current exercise of 2012, values for 2010 to 2013 keep only
				// 2010 to 2012.
				if (lYear.intValue() <= this.exerciseService.getCurrentExercise().getYear().shortValue()) {
					yearValueMap.put(lYear, lValue);
				}
			}

			ScatterChartDto scatterChartBean = scatterChartFactory.buildDataComparatorChart(pSpeaLot.getSpea(),
					indicatorValue.getIndicator(), yearValueMap);

			if (scatterChartBean == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("No data found for " + pSpeaLot.getSpea().getCollectivity().getName() + " ("
							+ pSpeaLot.getSpea().getName() + "), indicator " + indicatorValue.getIndicator().getCode()
							+ ". No chart will be added for this indicator.");
				}

				// The indicator is still mapped, with a null chart, so the map holds every DI and
				// PI of the lot even when no chart could be built.
				chartMap.put(indicatorValue.getIndicator(), null);

				continue;
			}

			// Generate image and add it to map
			JFreeChart chart = scatterChartFactory.createXY(scatterChartBean);
			chartMap.put(indicatorValue.getIndicator(), chart);

			if (logger.isDebugEnabled()) {
				logger.debug("Chart generated for " + pSpeaLot.getSpea().getCollectivity().getName() + " - "
						+ pSpeaLot.getSpea().getName() + ", indicator " + indicatorValue.getIndicator().getCode() + ".");
			}

		}

		return chartMap;
	}

	/**
	 * Read all context data values for a SPEA year and create context data images
	 * 
	 * @param pSpeaLot
	 *            spea lot
	 * @return map of context data to chart, null chart if no data exists
	 * @throws SispeaException
	 */
	protected Map<DCDto, JFreeChart> readSpeaCDValues(SPEALotDto pSpeaLot) throws SispeaException {
		Map<DCDto, JFreeChart> chartMap = new HashMap<DCDto, JFreeChart>();
		ScatterChartFactory scatterChartFactory = new ScatterChartFactory();
		scatterChartFactory.setServiceMessages(serviceMessages);

		// Every context data of the lot gets a map entry; the value is null when no chart can be
		// built.
		Collection<DCValueDto> cdValues = pSpeaLot.getCdValues();

		for (DCValueDto cdValue : cdValues) {
			// Read all context data values
			Map<Integer, Double> lValues = this.speaLotService.readSpeaPVValues(pSpeaLot.getSpea().getId(), cdValue
					.getDc().getId());

			Map<Integer, Double> yearValueMap = new TreeMap<Integer, Double>();

			// Remove post-exercise values before inserting
			for (Integer lYear : lValues.keySet()) {
				Double lValue = lValues.get(lYear);
				if (lYear.intValue() <= this.exerciseService.getCurrentExercise().getYear().shortValue()) {
					yearValueMap.put(lYear, lValue);
				}
			}

			ScatterChartDto scatterChartBean = scatterChartFactory.buildDataComparatorChart(pSpeaLot.getSpea(),
					cdValue.getDc(), yearValueMap);

			if (scatterChartBean == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("No data found for " + pSpeaLot.getSpea().getCollectivity().getName() + " ("
							+ pSpeaLot.getSpea().getName() + "), context data " + cdValue.getDc().getCode()
							+ ". No chart will be added for this context data.");
				}

				chartMap.put(cdValue.getDc(), null);

				continue;
			}

			// Generate image and add it to map
			JFreeChart chart = scatterChartFactory.createXY(scatterChartBean);
			chartMap.put(cdValue.getDc(), chart);

			if (logger.isDebugEnabled()) {
				logger.debug("Chart generated for " + pSpeaLot.getSpea().getCollectivity().getName() + " - "
						+ pSpeaLot.getSpea().getName() + ", context data " + cdValue.getDc().getCode() + ".");
			}
		}

		return chartMap;
	}

	/**
	 * Read all performance variable values for a SPEA year and create
	 * performance variable images
	 * 
	 * @param pSpeaLot
	 *            spea lot
	 * @return map of performance variable to chart, null chart if no data
	 *         exists
	 * @throws SispeaException
	 */
	protected Map<VPDto, JFreeChart> readSpeaPVValues(SPEALotDto pSpeaLot) throws SispeaException {
		Map<VPDto, JFreeChart> chartMap = new HashMap<VPDto, JFreeChart>();
		ScatterChartFactory scatterChartFactory = new ScatterChartFactory();
		scatterChartFactory.setServiceMessages(serviceMessages);

		// Every performance variable of the lot gets a map entry; the value is null when no chart
		// can be built.
		Collection<VPValueDto> pvValues = pSpeaLot.getPvValues();

		for (VPValueDto pvValue : pvValues) {
			// Read all performance variable values
			Map<Integer, Double> lValues = this.speaLotService.readSpeaPVValues(pSpeaLot.getSpea().getId(), pvValue
					.getVp().getId());

			Map<Integer, Double> yearValueMap = new TreeMap<Integer, Double>();
			// Remove post-exercise values before inserting
			for (Integer lYear : lValues.keySet()) {
				Double lValue = lValues.get(lYear);

				if (lYear.intValue() <= this.exerciseService.getCurrentExercise().getYear().shortValue()) {
					yearValueMap.put(lYear, lValue);
				}
			}

			ScatterChartDto scatterChartBean = scatterChartFactory.buildDataComparatorChart(pSpeaLot.getSpea(),
					pvValue.getVp(), yearValueMap);

			if (scatterChartBean == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("No data found for " + pSpeaLot.getSpea().getCollectivity().getName() + " ("
							+ pSpeaLot.getSpea().getName() + "), performance variable " + pvValue.getVp().getCode()
							+ ". No chart will be added for this performance variable.");
				}

				chartMap.put(pvValue.getVp(), null);

				continue;
			}

			// Generate image and add it to map
			JFreeChart chart = scatterChartFactory.createXY(scatterChartBean);
			chartMap.put(pvValue.getVp(), chart);

			if (logger.isDebugEnabled()) {
				logger.debug("Chart generated for " + pSpeaLot.getSpea().getCollectivity().getName() + " - "
						+ pSpeaLot.getSpea().getName() + ", performance variable " + pvValue.getVp().getCode() + ".");
			}
		}

		return chartMap;
	}

	/**
	 * Method used to return the mail object which will be sent.
	 */
	@Override
	protected SispeaMail getEMail(boolean pSuccess, UserDto pUser) {
		SispeaMail eMail;
		if (pSuccess) {
			eMail = new SispeaMail(MailType.rpqsSuccessful, pUser, null, null);
		} else {
			eMail = new SispeaMail(MailType.rpqsFailed, pUser, null, null);
		}
		return eMail;
	}

	/**
	 * Method used to generate Deliberation RPQS.
	 * 
	 * @see DeliberationGenerator
	 */
	protected StringWriter writeDeliberation(SPEALotDto pSpeaLot) throws SispeaException {
		// Get from spea lot the postal code of collectivity
		String zipCode = pSpeaLot.getSpea().getCollectivity().getAddress().getZipCode();
		// Stays null when the collectivity has no postal code, and the generator then receives no
		// department.
		List<TerritoryDto> territories = null;

		if (zipCode != null) {
			// Get to deparment DTO object
			territories = this.territoryService.readDepartment(zipCode);
		}

		return this.deliberationGenerator.generate(territories, pSpeaLot);
	}
}
