package fr.ralrario.sispea.service.exchange;

import au.com.bytecode.opencsv.CSVWriter;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.DashBoardAdminResultDto;
import fr.ralrario.sispea.service.data.DashBoardConstants;
import fr.ralrario.sispea.service.data.DashBoardDto;
import fr.ralrario.sispea.service.data.DashBoardInfoDto;
import fr.ralrario.sispea.service.data.DashBoardStat;
import fr.ralrario.sispea.service.data.DashBoardStatType;
import fr.ralrario.sispea.service.data.DashBoardTabDto;
import fr.ralrario.sispea.service.data.DashBoardTableDto;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.OriginType;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.notification.MailTools;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.notification.SispeaMail;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryPairDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.search.SearchService;
import fr.ralrario.sispea.service.search.SearchTerritoryResultDto;
import fr.ralrario.sispea.service.user.IUserService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The dashboard exporter class	
 */
public class DashboardExporter implements IDashboardExporter {

	/** The Constant logger_. */
	private static Logger logger_ = Logger.getLogger(DashboardExporter.class);

	/** Extension of the result zip file. */
	private static final String ZIP_EXTENSION = ".zip";
	
	/**
	 * Parameters for the exporter:
	 */
	private DashboardExportParameters params = null;

	
	/** The user service. */
	@Autowired
	protected IUserService userService;

	
	/** The exercise service. */
	@Autowired
	protected ExerciseService exerciseService;	

	/** The territory service instance. Use for search territories included in the exported one. */
	@Autowired
	protected TerritoryService territoryService;

	/** The search service instance. Use for building dashboards. */
	@Autowired
	protected SearchService searchService;

	/** The referential service instance. Use for read competences in database. */
	@Autowired
	protected ReferentialService referentialService;

    /** The mail tools. */
    @Autowired
    protected MailTools mailTools;

	/** The service messages instance. Use this instance fot localize your messages. */
	@Autowired
	protected ServiceMessages serviceMessages;

	
	/**
	 * Constructor
	 */
	public DashboardExporter() {
		this.params = new DashboardExportParameters();
	}
	/**
	 * Method to get the description for this export.
	 * It should describe what export will be done.
	 * Must never return null or raise an exception.
	 * @return Description of the export
	 */
	public String description () {
		String lRes;
		try {
			if (params.isAdminExport()) {
				lRes = "Dashboard Admin export " + FileType.CSV;
			} else {
				lRes = "Dashboard export " + FileType.CSV;
			}
		} catch (Exception e) {
			lRes = "Dashboard export " + FileType.CSV;			
		}
		try {
			if (params.getExercise() != null) {
				lRes += " for " + params.getExercise().getYear().toString();				
			} else {
				lRes += " for current exercise";								
			}
		} catch (Exception e) {
			lRes += " for error exercise";								
		}
		try {
			if (params.getTerritory() != null) {
				lRes += " on " + params.getTerritory().getName();				
			}
		} catch (Exception e) {
			lRes += " on error territory";								
		}
		try {
			if (params.getCompetence() == null) throw new SispeaException("Competence required");
			lRes += " with " + params.getCompetence().getName();				
		} catch (Exception e) {
			lRes +=" with error competences";								
		}
		try {
			if (params.getUser() != null) {
				lRes += " by " + params.getUser().getCommonName() 
						+ " (" + params.getUser().getTerritory().getName() + ")";									
			} else {
				lRes += " by unknown user";													
			}	
		} catch (Exception e) {
			lRes += " by error user";								
		}
		return lRes;
	}
	
	/**
	 * 	Process the file : This method put all the content in a zip.
	 */
	public void processFile () throws SispeaException {
		//Is the search exercice the current one ?
		if (params.getExercise() == null) {
			params.setExercise(exerciseService.getCurrentExercise ());
		}
		Integer lZipEntryCount = 0;
		boolean lCompleted = false;
		ZipOutputStream lOutZip;
		try {
			String lZipFileName = generateFileName (ZIP_EXTENSION, null);
			params.setResultZippedFile(this.getZippedFile(lZipFileName));
			if (params.getResultZippedFile() == null) {
				throw new SispeaException("fr.ralrario.sispea.exchange.download.file.writeError");
			}
			String lZippedFileName = params.getResultZippedFile().getAbsolutePath();
			FileOutputStream lFileOutputStream = new FileOutputStream(lZippedFileName);
			lOutZip = new ZipOutputStream(lFileOutputStream);
		} catch (FileNotFoundException e) {
			throw new SispeaException("fr.ralrario.sispea.exchange.download.file.writeError", e);
		}
		try {
		TerritoryDto lTerritory = params.getTerritory();
		ExerciseDto lExercise = params.getExercise();
		List<SearchTerritoryResultDto> lSearchResults = territoryService.search(lTerritory.getId(), lTerritory.getType(), null,
				null, TerritoryType.SPEA, null, lExercise.getId(), null, params.getUser().getId(), true);
		List<TerritoryPairDto> lPairs = SearchTerritoryResultDto.getPairs(lSearchResults);
		List<Integer> lSpeaTerritoryIds = new ArrayList<Integer>();
		for (TerritoryPairDto lTerritoryPair : lPairs) {
			lSpeaTerritoryIds.add(lTerritoryPair.getChildTerritoryId());
		}
		lTerritory.setIncludedSpeaTerritoryIds(lSpeaTerritoryIds);
    		if (params.isAdminExport()) {
    			// Build the CSV
    			for (DashBoardAdminTabType lDashBoardAdminTabType : DashBoardAdminTabType.values()) {
    	    		StringWriter lStringWriter  = processAdminTab(lDashBoardAdminTabType.getId());
    				String lTabName = serviceMessages.getMessage(lDashBoardAdminTabType.getLabelKey());
    				String lFileName = generateFileName (FileType.CSV.getExtension(), lTabName);
        			zipFileContent(lFileName,lStringWriter,lOutZip);
        			lZipEntryCount++;
    			}    			
    		} else {
    			// Build the CSV
    			DashBoardDto lEmptyDashBoard = searchService.buildDashBoard(params.getCompetence().getId(), lTerritory, lExercise, params.getUser(), -1, lSearchResults);
    			for (DashBoardTabDto lDashBoardTab : lEmptyDashBoard.getTabs()) {
        			// Managements Mode and Referentials should be export only for admins
    				boolean isAllowedToExport = true;
    				if (lDashBoardTab.getId() == DashBoardConstants.TAB_ID_MANAGEMENT_MODE && !params.getUser().isGeneralAdmin()){
    					isAllowedToExport = false;
    				} else if (lDashBoardTab.getId() == DashBoardConstants.TAB_ID_REFERENTIAL && !params.getUser().isGeneralAdmin()){
    					isAllowedToExport = false;
    				}
    				if (isAllowedToExport){
	    				StringWriter lStringWriter  = processTab(lDashBoardTab, lSearchResults);
	    				String lTabName = serviceMessages.getMessage(lDashBoardTab.getLabelKey());
	    				String lFileName = generateFileName (FileType.CSV.getExtension(), lTabName);
	    				zipFileContent(lFileName,lStringWriter,lOutZip);
	    				lZipEntryCount++;
	    				if (logger_.isDebugEnabled()) {
	    					logger_.debug(lTabName + " tab added to zip file. The zip has now " + lZipEntryCount + " entries.");
	    				}
    				}
    			}    		
    		}
			lCompleted = true;
		} finally {
            boolean throwException = false;
			
			if (lZipEntryCount > 0) {
				try {
					lOutZip.finish();				
				} catch (IOException e) {
					logger_.error("Error finishing the zip output stream : " + e.getMessage());
		            throwException = true;
				}
				try {
					lOutZip.close();
				} catch (IOException e) {
					logger_.error("Error closing the zip output stream : " + e.getMessage());
		            throwException = true;
				}
					
			} else {
				logger_.error("Error building the zip output stream : no file to zip");
	            throwException = true;
				try {
					lOutZip.close();
				} catch (IOException e) {
					logger_.error("Error closing the zip output stream : " + e.getMessage());
				}
			}
			
            if (throwException && lCompleted) {
                throw new SispeaException("fr.ralrario.sispea.exchange.download.file.zipError");
	        }			
		}
	}

	/**
	 * Process the tab of the dashboard by generating the CSV file.
	 * @param pDashBoardTab - DashBoardTabDto
	 * @param pSearchResults - List of SearchTerritoryResultDto
	 * @return the CSV content
	 * @throws SispeaException on CSV generation error
	 */
	public StringWriter processTab (DashBoardTabDto pDashBoardTab, List<SearchTerritoryResultDto> pSearchResults) 
	throws SispeaException {
		// Define the writer
		StringWriter lStringWriter = new StringWriter();
		ArrayList<Object> lDocument = new ArrayList<Object>();
		CSVWriter lWriter = new CSVWriter(lStringWriter, ';', '\u0000', '\u0000', "\n");

		// Build the CSV
		TerritoryDto lTerritory = params.getTerritory();
		ExerciseDto lExercise = params.getExercise();
		
		List<CompetenceDto> lCompetences = referentialService.readCompetences();
		
		HashMap<Integer, DashBoardTabDto> lTabMap = new HashMap<Integer, DashBoardTabDto>();

		// Referentials are not competencies dependent.
		if (pDashBoardTab.getId().equals(DashBoardConstants.TAB_ID_REFERENTIAL)) {
			DashBoardDto lDashBoard = searchService.buildDashBoard(params.getCompetence().getId(), lTerritory, lExercise, params.getUser(), pDashBoardTab.getId(), pSearchResults);
			for (DashBoardTabDto tab : lDashBoard.getTabs()) {
				if (Objects.equals(tab.getId(), pDashBoardTab.getId())){
					lDocument = buildTabReferentials(tab, pDashBoardTab.getId());
				}		
			}
		} else {
		
			for (CompetenceDto comp : lCompetences) {
				DashBoardDto lDashBoard = searchService.buildDashBoard(comp.getId(), lTerritory, lExercise, params.getUser(), pDashBoardTab.getId(), pSearchResults);
				for (DashBoardTabDto tab : lDashBoard.getTabs()) {
					if (Objects.equals(tab.getId(), pDashBoardTab.getId())){
						lTabMap.put(comp.getId(), tab);
					}
				}
			}
		
			if (pDashBoardTab.getId().equals(DashBoardConstants.TAB_ID_GENERAL)) {
				lDocument = buildTabGeneral (lCompetences, lTabMap, pDashBoardTab.getId());
			} else if (pDashBoardTab.getId().equals(DashBoardConstants.TAB_ID_MISSION)) {
				lDocument = buildTabMissions(lCompetences, lTabMap, pDashBoardTab.getId(), "missions");
			} else if (pDashBoardTab.getId().equals(DashBoardConstants.TAB_ID_MANAGEMENT_MODE)) {
				lDocument = buildTabManagementMode(lCompetences, lTabMap, pDashBoardTab.getId(), "managementMode");
			} else if (pDashBoardTab.getId().equals(DashBoardConstants.TAB_ID_STATUS)) {
				lDocument = buildTabManagementMode(lCompetences, lTabMap, pDashBoardTab.getId(), "status");
			} else if (pDashBoardTab.getId().equals(DashBoardConstants.TAB_ID_INDICATORS)) {
				lDocument = buildTabIndicators(lCompetences, lTabMap, pDashBoardTab.getId());
			} else if (pDashBoardTab.getId().equals(DashBoardConstants.TAB_ID_MANDATES)) {
				lDocument = buildTabMandates(lCompetences, lTabMap, pDashBoardTab.getId());
			}  else if (pDashBoardTab.getId().equals(DashBoardConstants.TAB_ID_RPQS)) {
				lDocument = buildTabRPQS(lCompetences, lTabMap, pDashBoardTab.getId(), "rpqs");
			}
		}
		// Write the document into the csv
		lWriter.writeAll((List) lDocument);
		
		// Close the CSV
		try {
			lWriter.close();
		} catch (IOException e) {
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
		}
		
		lStringWriter.flush();

		if (lStringWriter == null || lStringWriter.getBuffer().length() == 0) {
			throw new SispeaException("fr.ralrario.sispea.exchange.download.file.CSVGenerationError");
		}
		if (logger_.isDebugEnabled()) {
			logger_.debug("File written to buffer");
		}
		return lStringWriter;
	}
	


	/**
	 * Process the tab of the dashboard admin by generating the CSV file.
	 * @param pDashBoardTabId - tab ID
	 * @return the CSV content
	 * @throws SispeaException on CSV generation error
	 */
	public StringWriter processAdminTab (int pDashBoardTabId) 
	throws SispeaException {
		// Define the writer
		StringWriter lStringWriter = new StringWriter();
		CSVWriter lWriter = new CSVWriter(lStringWriter, ';', '\u0000', '\u0000', "\n");
		ArrayList<Object> document; 
		try {
			List<CompetenceDto> lCompetences = referentialService.readCompetences();
			
			List<DashBoardAdminResultDto> lResults = searchService.buildAdminDashBoard(pDashBoardTabId);
	
			if (pDashBoardTabId == 1 || pDashBoardTabId == 2) {
				List<SPEALotStatus> lStatuses = getStatusList();
				document = buildAdminTabStatus (lStatuses,lCompetences, lResults, pDashBoardTabId);
			} else {
				document = buildAdminTabOrigin (lCompetences, lResults);
			}
		} catch (Exception e){
			try {
				lWriter.close();
			} catch (IOException ie) {
				logger_.error(ie.getMessage(), ie);
			}
			logger_.error ("Error during CSV line constructions : " + e);
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
		}
			
		// Write the document into the csv
		lWriter.writeAll((List) document);
		
		// Close the CSV
		try {
			lWriter.close();
		} catch (IOException e) {
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
		}
		
		lStringWriter.flush();

		if (lStringWriter == null || lStringWriter.getBuffer().length() == 0) {
			throw new SispeaException("fr.ralrario.sispea.exchange.download.file.CSVGenerationError");
		}
		if (logger_.isDebugEnabled()) {
			logger_.debug("File written to buffer");
		}
		return lStringWriter;
	}

	/**
	 * Build the status tab in the dashboard admin.
	 * @param pIdTab: id of the tab in the page
	 * @throws SispeaException on CSV generation error
	 */
	private ArrayList<Object> buildAdminTabStatus (List<SPEALotStatus> pStatuses, List<CompetenceDto> pCompetences, List<DashBoardAdminResultDto> pResults, int pIdTab) 
	throws SispeaException {
		ArrayList<Object> document = new ArrayList<Object>(); 
		int pIndexTab = pIdTab -1;
		try {	
		
			ArrayList<String> headerLine = new ArrayList<String> ();
			ArrayList<String> bodyLine = new ArrayList<String> ();
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.year"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.ddt"));
			
			for (CompetenceDto c : pCompetences){
				for (int i = 0 ; i< 7; i++) {
					headerLine.add(c.getName());					
				}
			}
			// Add last total column
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.total"));
			addLine(headerLine, document);
			
			// Add status labels and total for each competence
			headerLine.clear();
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.year"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.ddt"));
			
			for (int i = 0; i < pCompetences.size(); i++) {
				for (SPEALotStatus s : pStatuses){
						headerLine.add(serviceMessages.getMessage(s.getLabelKey()));
				}
				headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.total"));
			}
			// Add last total column
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.total"));
			addLine(headerLine, document);

			int t_year = 0;
			int t_ddt = 0;
			
			long [][][] cells = new long [3][6][2];
			long [][][] sums_cells = new long [3][6][2];
			long [] sum_cmp  = new long [2];
			long [] sum_ddt  = new long [2];
			
			pResults.add(new DashBoardAdminResultDto()); // sentinel;
			for (DashBoardAdminResultDto r : pResults){
								
				if (t_year == 0){
					t_year = r.getYear();
					t_ddt = r.getDDTCode();
					
					bodyLine.add(Integer.toString(t_year));
					bodyLine.add(Integer.toString(t_ddt));
				}
				if (t_ddt != r.getDDTCode()){
					//Total par ddt
					for (int i = 0 ; i < 3; i++ ) {
						sum_cmp = new long [2];
						for (int j = 0 ; j < 6; j++) {
							bodyLine.add(Long.toString(cells[i][j][pIndexTab]));
							sum_cmp[0] += cells[i][j][0];
							sum_cmp[1] += cells[i][j][1];
						}
						bodyLine.add(Long.toString(sum_cmp[pIndexTab]));
					}
					bodyLine.add(Long.toString(sum_ddt[pIndexTab]));
					
					if (!bodyLine.isEmpty()){
						addLine(bodyLine, document);
						bodyLine.clear();
					}
					t_ddt = r.getDDTCode();
					cells = new long [3][6][2];
					sum_cmp  = new long [2];
					sum_ddt  = new long [2];
					// Total par année
					if (t_year != r.getYear()) {
						bodyLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.total")+ " " + t_year);
						bodyLine.add("");
						for (int i = 0 ; i < 3; i++ ) {
							sum_cmp = new long [2];
							for (int j = 0 ; j < 6; j++) {
									bodyLine.add(Long.toString(sums_cells[i][j][pIndexTab]));
									sum_cmp[0] += sums_cells[i][j][0];
									sum_cmp[1] += sums_cells[i][j][1];
									sum_ddt[0] += sums_cells[i][j][0];
									sum_ddt[1] += sums_cells[i][j][1];
							}
							bodyLine.add(Long.toString(sum_cmp[pIndexTab]));
						}
						bodyLine.add(Long.toString(sum_ddt[pIndexTab]));
						addLine(bodyLine, document);
						bodyLine.clear();
						
						t_year = r.getYear();
						cells = new long [3][6][2];
						sums_cells = new long [3][6][2];
						sum_cmp  = new long [2];
						sum_ddt  = new long [2];
						
						if (t_year == -1) {
							return document;
						}
					}
					bodyLine.add(Integer.toString(t_year));
					bodyLine.add(Integer.toString(t_ddt));
				}
				int t_comp = r.getCompetenceId();
				int t_status = r.getStatusCode();
				
				cells[t_comp-1][t_status][0] += r.getServicesCount();
				cells[t_comp-1][t_status][1] += r.getPopulation();
				
				sums_cells[t_comp-1][t_status][0] += r.getServicesCount();
				sums_cells[t_comp-1][t_status][1] += r.getPopulation();

				sum_ddt[0] += r.getServicesCount();
				sum_ddt[1] += r.getPopulation();

				}
			return document;
		} catch (Exception e){
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
		}
		
	}
	
	/**
	 * Build the origin tab in the dashboard admin.
	 * @throws SispeaException on CSV generation error
	 */
	private ArrayList<Object> buildAdminTabOrigin (List<CompetenceDto> pCompetences, List<DashBoardAdminResultDto> pResults) 
	throws SispeaException {
		ArrayList<Object> document = new ArrayList<Object>(); 
		try {	
		
			ArrayList<String> headerLine1 = new ArrayList<String> ();
			ArrayList<String> headerLine2 = new ArrayList<String> ();
			ArrayList<String> headerLine3 = new ArrayList<String> ();
			ArrayList<String> headerLine4 = new ArrayList<String> ();
			ArrayList<String> bodyLine = new ArrayList<String> ();
			headerLine1.add(serviceMessages.getMessage(""));
			headerLine1.add(serviceMessages.getMessage(""));
			headerLine2.add(serviceMessages.getMessage(""));
			headerLine2.add(serviceMessages.getMessage(""));
			headerLine3.add(serviceMessages.getMessage(""));
			headerLine3.add(serviceMessages.getMessage(""));
			headerLine4.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.year"));
			headerLine4.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.ddt"));
			
			for (int i = 0; i < 4; i ++){
				for (int j = 0; j < 2; j ++){
					for (int k = 0; k < 8; k ++){
						for (int l = 0; l < 2; l ++){
							if (i == 3 ){
								headerLine1.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.totalWithoutDuplicates"));
							} else {
								CompetenceDto c = pCompetences.get(i);
								headerLine1.add(c.getName());
							}
							if (j == 0 ){
								headerLine2.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.originType.input"));
							} else {
								headerLine2.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.originType.publication"));
							}
							headerLine3.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.adminExport.originInputType." + k));
							
							if (l == 0 ){
								headerLine4.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbServices"));
							} else {
								headerLine4.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.populationCount"));
							}
						}
					}
				}
			}			
			addLine(headerLine1, document);
			addLine(headerLine2, document);
			addLine(headerLine3, document);
			addLine(headerLine4, document);
			
			int t_year = 0;
			int t_ddt = 0;
			
			long [][][][] cells = new long [3][2][8][2];
			long [][][] totals = new long [2][8][2]; 
			
			for (DashBoardAdminResultDto r : pResults){
								
				if (t_year == 0){
					t_year = r.getYear();
					t_ddt = r.getDDTCode();
				}
				if (t_ddt != r.getDDTCode()){
					//Total par ddt
					addOriginTotals(bodyLine, t_year, t_ddt, cells, totals);
					if (!bodyLine.isEmpty()){
						addLine(bodyLine, document);
						bodyLine.clear();
					}
					t_year = r.getYear();
					t_ddt = r.getDDTCode();
					
					cells = new long [3][2][8][2];					
					totals = new long [2][8][2]; 
				}

				int t_comp = r.getCompetenceId();
				if (r.getOriginType() != OriginType.input && r.getOriginType() != OriginType.publication){
					cells[t_comp -1][0][0][0] += r.getServicesCount();
					cells[t_comp -1][0][0][1] += r.getPopulation();
				} else {
					int t_type = r.getOriginTypeIndex();
					if (r.getOriginInputType() != null) {
						int t_input = r.getOriginInputType().getId();
						if (t_input >=0) {
							cells[t_comp -1][t_type][t_input][0] += r.getServicesCount();
							cells[t_comp -1][t_type][t_input][1] += r.getPopulation();
						}
					}
				}
			}
			if (t_year != 0) {
				addOriginTotals(bodyLine, t_year, t_ddt, cells, totals);
			}
			addLine(bodyLine, document);
		
			return document;
		} catch (Exception e){
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
		}
	}

	/**
	 * Adds to the line the year, the DDT code, the counts of each competence, then the DDT totals,
	 * to which the counts are first added.
	 */
	private void addOriginTotals(List<String> pLine, int pYear, int pDdt, long[][][][] pCells, long[][][] pTotals) {
		pLine.add(Integer.toString(pYear));
		pLine.add(Integer.toString(pDdt));
		for (int i = 0 ; i < 3; i++ ) {
			for (int j = 0 ; j < 2; j++) {
				for (int k = 0 ; k < 8; k++) {
					pLine.add(Long.toString(pCells[i][j][k][0]));
					pLine.add(Long.toString(pCells[i][j][k][1]));
					pTotals[j][k][0] += pCells[i][j][k][0];
					pTotals[j][k][1] += pCells[i][j][k][1];
				}
			}
		}
		for (int j = 0 ; j < 2; j++) {
			for (int k = 0 ; k < 8; k++) {
				pLine.add(Long.toString(pTotals[j][k][0]));
				pLine.add(Long.toString(pTotals[j][k][1]));
			}
		}
	}
	
	/**
	 * Get the list of status.
	 * @return List of SPEALotStatus
	 */
	public List<SPEALotStatus> getStatusList() {
		List<SPEALotStatus> lRes = new ArrayList<SPEALotStatus>();
		for (SPEALotStatus lStatus : SPEALotStatus.values()) {
			lRes.add(lStatus);
		}
		return lRes;
	}
	/**
	 * Zip the file whith the StringBuffer.
	 * @param pFileName - the file name
	 * @param pContent - the StringBuffer
	 * @param pOutZip - the ZipOutputStream
	 * @throws SispeaException on zip error
	 */
	private void zipFileContent (String pFileName, StringWriter pContent, ZipOutputStream pOutZip) 
	throws SispeaException {
		boolean throwException = false;
		try {
			ZipEntry lZipEntry = new ZipEntry (pFileName);
			pOutZip.putNextEntry(lZipEntry);
			byte[] lContent;
			try {
				Charset iso88591charset = Charset.forName("ISO-8859-1");
				Charset utf8charset = Charset.forName("UTF-8");
				ByteBuffer inputBuffer = ByteBuffer.wrap(pContent.getBuffer().toString().getBytes(utf8charset));
				CharBuffer data = utf8charset.decode(inputBuffer);
				ByteBuffer outputBuffer = iso88591charset.encode(data);
				lContent = outputBuffer.array();		
			} catch (Exception e) {
				logger_.info("Latin1 encoding failed");
				logger_.error("Latin1 encoding failed", e);
				lContent  = pContent.getBuffer().toString().getBytes();
			}
			if (logger_.isDebugEnabled()) {
				logger_.info("Adding file " + pFileName + " to Zip. File size is " + lContent.length + " bytes.");
			}
			pOutZip.write(lContent, 0, lContent.length);
			throwException = true;
		} catch (IOException e) {
			logger_.error("Error writting the zip entry " + pFileName, e);
			throw new SispeaException("fr.ralrario.sispea.exchange.download.file.zipError");
		} finally {
			try { 
				pOutZip.closeEntry ();
				logger_.info("the zip entry " + pFileName + " added to zip file");
			} catch (IOException e) {
				logger_.error("Error closing the zip entry " + pFileName, e);
				if (throwException) {
					throw new SispeaException("fr.ralrario.sispea.exchange.download.file.zipError");
				}
			}
		}
	}
	
	/**
	 * Build a file name from the tab name (or the prefix), the territory, the exercise, the date and the extension.
	 * @param pExtension - file extension
	 * @param pTabName - tab name, null for the zip file
	 * @return the file name
	 */
	public String generateFileName(String pExtension, String pTabName) {
		String filename = "";
		
		if (pTabName == null){
			if (params.getFileNamePrefix() != null) {
				filename = params.getFileNamePrefix();
			}
		} else {
			filename = pTabName + "_";
		}
		if (params.getTerritory() != null && !params.isAdminExport()) {
			if (params.getTerritory().getName().length() > 50) {
				filename += params.getTerritory().getName().substring(0,50) + "_";
			} else {
				filename += params.getTerritory().getName() + "_";
			}
		}
		
		if (params.getExercise() != null  && !params.isAdminExport()) {
			filename += params.getExercise().getYear() + "_";
		}
		String lRes = addDateAndExtToFileName (filename, params.getFileNameDateFormat(), pExtension);
		
		return lRes;
	}
	
	/**
	 * Add a timestamp and an extension to a string. Remove all invalid caracters.
	 * @param pFileName - file name
	 * @param pDateFormat - date format
	 * @param pExtension - file extension
	 * @return the result string
	 */
	public String addDateAndExtToFileName (String pFileName, String pDateFormat, String pExtension) {
		String lRes =null;
		String lAllowed = "abcdefghijklmnopqrstuvwxyz1234567890._-";		
		String filename = pFileName;
		
		filename = filename.replaceAll("(è|é|ê|ë)", "e");		   
		filename = filename.replaceAll("(à|â|ä)", "a");		   
		filename = filename.replaceAll("(ù|û)", "u");		   

		SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat(pDateFormat);
		GregorianCalendar lDate = new GregorianCalendar();
		String lStrDate = lSimpleDateFormat.format(lDate.getTime());		
		filename += lStrDate;
		filename += pExtension;
    
		for (int i=0; i < filename.length(); i++) {
			Character lLetter = filename.charAt(i);
			if (!lAllowed.contains(lLetter.toString())) {
				if (!lAllowed.toUpperCase().contains(lLetter.toString())) {
					lLetter = String.valueOf("_").charAt(0);
				}
			}
			if (lLetter != null) {
				if (lRes == null) {
					lRes = String.valueOf(lLetter);
				} else {
					lRes += lLetter;
				}
			}
		}
		return lRes;
	}
	
	/**
	 * Build the global tab in the dashboard.
	 * @param pCompetences - list of CompetenceDto
	 * @param pTabMap - hashmap of DashBoardTabDto
	 * @param pTabId - id of the tab
	 * @return the result tab
	 * @throws SispeaException on CSV generation error
	 */
	private ArrayList<Object> buildTabGeneral (List<CompetenceDto> pCompetences, HashMap<Integer, DashBoardTabDto> pTabMap, Integer pTabId) 
	throws SispeaException {
		ArrayList<Object> document = new ArrayList<Object>(); 
		try {
			//Creation of the headerLine for the original tab : we need to globalize that headerLine 
			ArrayList<String> headerLine = new ArrayList<String> ();
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.exercice"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.table"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.statistic"));
			for (CompetenceDto c : pCompetences){
				headerLine.add(c.getName());
			}
			addLine(headerLine, document);
		
			ArrayList<String> bodyLine = new ArrayList<String> ();
			List<String> lValues = new ArrayList<String> ();
			List<String> lLabels = new ArrayList<String> ();

			
			
			//Add collectivity count line
			for (CompetenceDto c : pCompetences){
				List<DashBoardStat> lStats = pTabMap.get(c.getId()).getTable(DashBoardConstants.TABLE_ID_COLL_COUNT).getStats();
				if (!lStats.isEmpty()) {
					if (lLabels.isEmpty()){
						lLabels.add(Integer.toString(params.getExercise().getYear().shortValue()));
						lLabels.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.table.collectivity"));
						lLabels.add(serviceMessages.getMessage(lStats.get(0).getName()));
					}
					lValues.add(Integer.toString(lStats.get(0).getTotalCount()));
				} else {
					lValues.add("0");
				}
				
			}
			if (!lLabels.isEmpty()) {
				bodyLine.addAll(lLabels);
				bodyLine.addAll(lValues);
				addLine(bodyLine, document);					
			}
			bodyLine.clear();
			lValues = new ArrayList<String> ();
			lLabels = new ArrayList<String> ();

			//Add municipality count line
			for (CompetenceDto c : pCompetences){
				List<DashBoardStat> lStats = pTabMap.get(c.getId()).getTable(DashBoardConstants.TABLE_ID_MUNI_COUNT).getStats();
				if (!lStats.isEmpty()) {
					if (lLabels.isEmpty()){	
						lLabels.add(Integer.toString(params.getExercise().getYear().shortValue()));
						lLabels.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.table.municipality"));
						lLabels.add(serviceMessages.getMessage(lStats.get(0).getName()));
					}
					lValues.add(Integer.toString(lStats.get(0).getTotalCount()));
				} else {
					lValues.add("0");
				}
			}
			if (!lLabels.isEmpty()) {
				bodyLine.addAll(lLabels);
				bodyLine.addAll(lValues);
				addLine(bodyLine, document);					
			}
			bodyLine.clear();
			lValues = new ArrayList<String> ();
			lLabels = new ArrayList<String> ();

			//Add SPEA count line
			for (CompetenceDto c : pCompetences){
				List<DashBoardStat> lStats = pTabMap.get(c.getId()).getTable(DashBoardConstants.TABLE_ID_SPEA_COUNT).getStats();
				if (!lStats.isEmpty()) {
					if (lLabels.isEmpty()){	
						lLabels.add(Integer.toString(params.getExercise().getYear().shortValue()));
						lLabels.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.table.spea"));
						lLabels.add(serviceMessages.getMessage(lStats.get(0).getName()));
					}
					lValues.add(Integer.toString(lStats.get(0).getTotalCount()));
				} else {
					lValues.add("0");
				}
			}
			if (!lLabels.isEmpty()) {
				bodyLine.addAll(lLabels);
				bodyLine.addAll(lValues);
				addLine(bodyLine, document);					
			}
			bodyLine.clear();
			lValues = new ArrayList<String> ();
			lLabels = new ArrayList<String> ();

			//Add population count line
			for (CompetenceDto c : pCompetences){
				List<DashBoardStat> lStats = pTabMap.get(c.getId()).getTable(DashBoardConstants.TABLE_ID_SPEA_COUNT).getStats();
				if (!lStats.isEmpty()) {
					if (lLabels.isEmpty()){	
						lLabels.add(Integer.toString(params.getExercise().getYear().shortValue()));
						lLabels.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.table.spea"));
						lLabels.add(serviceMessages.getMessage(lStats.get(1).getName()));
					}
					lValues.add(Integer.toString(lStats.get(1).getTotalCount()));
				} else {
					lValues.add("0");
				}
			}
			if (!lLabels.isEmpty()) {
				bodyLine.addAll(lLabels);
				bodyLine.addAll(lValues);
				addLine(bodyLine, document);					
			}
			bodyLine.clear();
			lValues = new ArrayList<String> ();
			lLabels = new ArrayList<String> ();

			//Add unpublished SPEA count line
			for (CompetenceDto c : pCompetences){
				List<DashBoardStat> lStats = pTabMap.get(c.getId()).getTable(DashBoardConstants.TABLE_ID_UNPUBLISHED_COUNT).getStats();
				if (!lStats.isEmpty()) {
					if (lLabels.isEmpty()){	
						lLabels.add(Integer.toString(params.getExercise().getYear().shortValue()));
						lLabels.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.table.unpublish"));
						lLabels.add(serviceMessages.getMessage(lStats.get(0).getName()));
					}
					int totalUnpublished = 0;
					for(DashBoardStat lDashBoardStat : lStats){
						if (lDashBoardStat.getId().equals(DashBoardStatType.speaUnpublishedCount.getId())){
							for (DashBoardInfoDto lDashBoardInfo : lDashBoardStat.getInfos()){
								if (Objects.equals(lDashBoardInfo.getStatId(), DashBoardStatType.speaUnpublishedCount.getId()) && lDashBoardInfo.getId() > 0) {
									totalUnpublished += lDashBoardInfo.getCount();
								}
							}
						}
					}
					lValues.add(Integer.toString(totalUnpublished));
				} else {
					lValues.add("0");
				}
			}
			
			if (!lLabels.isEmpty()) {
				bodyLine.addAll(lLabels);
				bodyLine.addAll(lValues);
				addLine(bodyLine, document);					
			}			
			bodyLine.clear();
			lValues = new ArrayList<String> ();
			lLabels = new ArrayList<String> ();

			//Add unpublished population count line
			for (CompetenceDto c : pCompetences){
				List<DashBoardStat> lStats = pTabMap.get(c.getId()).getTable(DashBoardConstants.TABLE_ID_UNPUBLISHED_COUNT).getStats();
				if (!lStats.isEmpty()) {
					if (lLabels.isEmpty()){	
						lLabels.add(Integer.toString(params.getExercise().getYear().shortValue()));
						lLabels.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.table.unpublish"));
						lLabels.add(serviceMessages.getMessage(lStats.get(1).getName()));
					}
					int totalUnpublishedPopulation = 0;
					for(DashBoardStat lDashBoardStat : lStats){
						if (lDashBoardStat.getId().equals(DashBoardStatType.populationCount.getId())){
							for (DashBoardInfoDto lDashBoardInfo : lDashBoardStat.getInfos()){
								if (lDashBoardInfo.getStatId() == DashBoardStatType.populationCount.getId() && lDashBoardInfo.getId() > 0) {
									totalUnpublishedPopulation += lDashBoardInfo.getCount();
								}
							}
						}
					}
					lValues.add(Integer.toString(totalUnpublishedPopulation));
				} else {
					lValues.add("0");
				}
			}
			
			if (!lLabels.isEmpty()) {
				bodyLine.addAll(lLabels);
				bodyLine.addAll(lValues);
				addLine(bodyLine, document);					
			}			
			bodyLine.clear();
			// Create the lines of table 25, one per type and stat
			long [][][] cells = new long [16][4][3];
			Map <Integer, String> typesNames = new HashMap <Integer, String>();
			Map <Integer, String> statsNames = new HashMap <Integer, String>();
			lValues = new ArrayList<String> ();
			lLabels = new ArrayList<String> ();		

			for (CompetenceDto c : pCompetences){
				List<DashBoardStat> lStats = pTabMap.get(c.getId()).getTable(DashBoardConstants.TABLE_ID_INTERMUNICIPALITY_COUNT).getStats();
				for (DashBoardStat lStat : lStats) {
					if (!lStats.isEmpty()) {
						if (!typesNames.containsKey(lStat.getId())) {
							typesNames.put(lStat.getId(), lStat.getName());
						}
						List<DashBoardInfoDto>lStatInfos = lStat.getInfos();
						for (DashBoardInfoDto lDashBoardInfo : lStatInfos) {
							if (!statsNames.containsKey(lDashBoardInfo.getId())) {
								statsNames.put(lDashBoardInfo.getId(), lDashBoardInfo.getName());
							}
							cells[lStat.getId()][lDashBoardInfo.getId()][c.getId()-1] = lDashBoardInfo.getCount();
						}
					}
				}
			}
			for (int i = 0; i < cells.length; i ++){
				String tcName = typesNames.get(i);
				if (tcName != null){
					lLabels.add(Integer.toString(params.getExercise().getYear().shortValue()));
					lLabels.add(serviceMessages.getMessage("fr.ralrario.sispea.jsp.admin.dashboard.table.25") + ": " + serviceMessages.getMessage(tcName));
					for (int j = 0; j < cells[i].length; j++){
						String statName = statsNames.get(j);
						if (statName != null) {
							lValues.add(serviceMessages.getMessage(statName));
							for (int k = 0; k < cells[i][j].length; k++){
								lValues.add(String.valueOf(cells[i][j][k]));
							}
							bodyLine.addAll(lLabels);
							bodyLine.addAll(lValues);
							addLine(bodyLine, document);
							bodyLine.clear();
							lValues.clear();
						}
					}
					lLabels.clear();
				}
			}
			return document;
			
		} catch (Exception e){
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
		}	
	}
	
	/**
	 * Build the missions tab in the dashboard.
	 * @param pCompetences - list of CompetenceDto
	 * @param pTabMap - hashmap of DashBoardTabDto
	 * @param pTabId - id of the tab
	 * @param pTabCode - code of the tab
	 *  @return the result tab
	 * @throws SispeaException on CSV generation error
	 */
	private ArrayList<Object> buildTabMissions (List<CompetenceDto> pCompetences, HashMap<Integer, 
			DashBoardTabDto> pTabMap, Integer pTabId, String pTabCode) 
			throws SispeaException {
		ArrayList<Object> document = new ArrayList<Object>(); 
		try {
			//Creation of the headerLine : we need to globalize that headerLine 
			ArrayList<String> headerLine = new ArrayList<String> ();
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.exercice"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.table"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export." + pTabCode + ".title"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbServices"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbServicesRatio"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.populationCount"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.populationCountRatio"));
			addLine(headerLine, document);
			headerLine.clear();

			ArrayList<String> bodyLine = new ArrayList<String> ();
			
			//Get the table list and the mission list
			Map<Integer, String> lTableList = new TreeMap<Integer, String>();
			Map<String, String> lMissionList = new TreeMap<String, String>();
			for (CompetenceDto c : pCompetences){
				List<DashBoardTableDto> lTables = pTabMap.get(c.getId()).getTables();
				for (DashBoardTableDto dashBoardTable : lTables) {
					if (!lTableList.containsKey(dashBoardTable.getId())){
						lTableList.put(dashBoardTable.getId(),dashBoardTable.getLabelKey());
					}
					List<DashBoardStat>lStats = dashBoardTable.getStats();
					if (lStats.size() > 0) {
						for (DashBoardInfoDto lInfo : lStats.get(0).getInfos()){
							if ( !lMissionList.containsKey(lInfo.getId().toString())){
								lMissionList.put(lInfo.getId().toString(), lInfo.getName());
							}
						}
					}
				}
			}
			// For each couple table & mission, create a new line. Depending on the competence check if there is a value to display or not.
			for (Integer tableId : lTableList.keySet() ){
				for (String  missionId : lMissionList.keySet()) {
					bodyLine.add(Integer.toString(params.getExercise().getYear().shortValue()));
					bodyLine.add(serviceMessages.getMessage(lTableList.get(tableId)));
					bodyLine.add(serviceMessages.getMessage(lMissionList.get(missionId)));
					
					for (CompetenceDto c : pCompetences){
						DashBoardTableDto lTable = (pTabMap.get(c.getId()).getTable(tableId));
						DashBoardInfoDto lInfo = null;
						if (lTable != null){
							lInfo = lTable.getInfoFromIds(0, Integer.valueOf(missionId));
						} 
						if (lInfo != null){
							bodyLine.add(Integer.toString(lInfo.getCount()));  //Count abs
							bodyLine.add(floatToString(lInfo.getCountRatio() *  100));  //Count percent
							bodyLine.add(Integer.toString(lInfo.getPopulationCount()));  //Pop abs
							bodyLine.add(floatToString(lInfo.getPopulationCountRatio()*100));  //Pop percent
						} 
					}
					if (bodyLine.size() > 3)  {
						addLine(bodyLine,document);
					}
					bodyLine.clear();
				}
			}
			return  document;
		} catch (Exception e){
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
		}
	}
		
		/**
		 * Build the management mode/status tab in the dashboard.
		 * @param pCompetences - list of CompetenceDto
		 * @param pTabMap - hashmap of DashBoardTabDto
		 * @param pTabId - id of the tab
		 * @param pTabCode - code of the tab
		 *  @return the result tab
		 * @throws SispeaException on CSV generation error
		 */
		private ArrayList<Object> buildTabManagementMode (List<CompetenceDto> pCompetences, HashMap<Integer, 
				DashBoardTabDto> pTabMap, Integer pTabId, String pTabCode) 
				throws SispeaException {
			ArrayList<Object> document = new ArrayList<Object>(); 
			try {
				//Creation of the headerLine : we need to globalize that headerLine 
				ArrayList<String> headerLine = new ArrayList<String> ();
				headerLine.add("");
				headerLine.add("");
				headerLine.add("");
				for (CompetenceDto c : pCompetences){
					for (int i=0; i <4; i++) {
						headerLine.add(c.getName());						
					}
				}
				addLine(headerLine, document);
				headerLine.clear();
	
				headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.exercice"));
				headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.table"));
				headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export." + pTabCode +  ".title"));
				for (CompetenceDto c : pCompetences){
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbServices"));
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbServicesRatio"));
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.populationCount"));
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.populationCountRatio"));
				}
				addLine(headerLine, document);
				headerLine.clear();
	
				ArrayList<String> bodyLine = new ArrayList<String> ();
				
				//Get the table list and the mission list
				Map<Integer, String> lTableList = new TreeMap<Integer, String>();
				Map<String, String> lMissionList = new TreeMap<String, String>();
				for (CompetenceDto c : pCompetences){
					List<DashBoardTableDto> lTables = pTabMap.get(c.getId()).getTables();
					for (DashBoardTableDto dashBoardTable : lTables) {
						if (!lTableList.containsKey(dashBoardTable.getId())){
							lTableList.put(dashBoardTable.getId(),dashBoardTable.getLabelKey());
						}
						List<DashBoardStat>lStats = dashBoardTable.getStats();
						if (lStats.size() > 0) {
							for (DashBoardInfoDto lInfo : lStats.get(0).getInfos()){
								if ( !lMissionList.containsKey(lInfo.getId().toString())){
									lMissionList.put(lInfo.getId().toString(), lInfo.getName());
								}
							}
						}
					}
				}
				
				// For each couple table & mission, create a new line. Depending on the competence check if there is a value to display or not.
				for (Integer tableId : lTableList.keySet() ){
					for (String  missionId : lMissionList.keySet()) {
						bodyLine.add(Integer.toString(params.getExercise().getYear().shortValue()));
						bodyLine.add(serviceMessages.getMessage(lTableList.get(tableId)));
						bodyLine.add(serviceMessages.getMessage(lMissionList.get(missionId)));
						boolean writeLine = false;
						for (CompetenceDto c : pCompetences){
							DashBoardTableDto lTable = (pTabMap.get(c.getId()).getTable(tableId));
							DashBoardInfoDto lInfo = null;
							if (lTable != null){
								lInfo = lTable.getInfoFromIds(0, Integer.valueOf(missionId));
							} 
							if (lInfo != null){
								bodyLine.add(Integer.toString(lInfo.getCount()));  //Count abs
								bodyLine.add(floatToString(lInfo.getCountRatio()*100));  //Count %
								bodyLine.add(Integer.toString(lInfo.getPopulationCount()));  //Pop abs
								bodyLine.add(floatToString(lInfo.getPopulationCountRatio()*100)); //Pop %
								writeLine = true;
							} else {
								bodyLine.add(""); //Count abs
								bodyLine.add(""); //Count %
								bodyLine.add("");  //Pop abs
								bodyLine.add(""); //Pop %
							}
						}
						if (writeLine) {
							addLine(bodyLine,document);
						}
						bodyLine.clear();
					}
				}
				return  document;
			} catch (Exception e){
				throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
			}
	
	}
	/**
	 * Build the RPQS tab in the dashboard.
	 * @param pCompetences - list of CompetenceDto
	 * @param pTabMap - hashmap of DashBoardTabDto
	 * @param pTabId - id of the tab
	 * @param pTabCode - code of the tab
	 *  @return the result tab
	 * @throws SispeaException on CSV generation error
	 */
	private ArrayList<Object> buildTabRPQS (List<CompetenceDto> pCompetences, HashMap<Integer, 
			DashBoardTabDto> pTabMap, Integer pTabId, String pTabCode) 
			throws SispeaException {
		ArrayList<Object> document = new ArrayList<Object>(); 
		try {
			//Creation of the headerLine : we need to globalize that headerLine 
			ArrayList<String> headerLine = new ArrayList<String> ();
			headerLine.add("");
			headerLine.add("");
			headerLine.add("");
			for (CompetenceDto c : pCompetences){
				for (int i=0; i <2; i++) {
					headerLine.add(c.getName());						
				}
			}
			Integer subtable = 1;
			while (subtable  < 3) {
				for (int i=0; i <2; i++) {
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.rpqs.allCompetences"));						
				}
				subtable ++;
			}
			addLine(headerLine, document);
			headerLine.clear();

			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.exercice"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.table"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export." + pTabCode +  ".title"));
			for (CompetenceDto c : pCompetences){
				headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbServices"));
				headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbServicesRatio"));
			}
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbCollectivities"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbCollectivitiesRatio"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbRpqs"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbRpqsRatio"));
			addLine(headerLine, document);
			headerLine.clear();
	
			ArrayList<String> bodyLine = new ArrayList<String> ();
			
			//Get the table list and the mission list
			Map<Integer, String> lTableList = new TreeMap<Integer, String>();
			Map<String, String> lMissionList = new TreeMap<String, String>();
			for (CompetenceDto c : pCompetences){
				List<DashBoardTableDto> lTables = pTabMap.get(c.getId()).getTables();
				for (DashBoardTableDto dashBoardTable : lTables) {
					if (!lTableList.containsKey(dashBoardTable.getId())){
						lTableList.put(dashBoardTable.getId(),dashBoardTable.getLabelKey());
					}
					List<DashBoardStat>lStats = dashBoardTable.getStats();
					if (lStats.size() > 0) {
						for (DashBoardInfoDto lInfo : lStats.get(0).getInfos()){
							if ( !lMissionList.containsKey(lInfo.getId().toString())){
								lMissionList.put(lInfo.getId().toString(), lInfo.getName());
							}
						}
					}
				}
			}
			
			// For each couple table & mission, create a new line. Depending on the competence check if there is a value to display or not.
			for (Integer tableId : lTableList.keySet() ){
				Integer subtable1 = 0;
				while (subtable1 < 3) {
					for (String  missionId : lMissionList.keySet()) {
						bodyLine.add(Integer.toString(params.getExercise().getYear().shortValue()));
						bodyLine.add(serviceMessages.getMessage(lTableList.get(tableId)));
						bodyLine.add(serviceMessages.getMessage(lMissionList.get(missionId)));
						if (subtable1 > 0) {
							for (CompetenceDto c : pCompetences){
								bodyLine.add(""); //Count abs
								bodyLine.add(""); //Count %	
							}
						}
						if (subtable1 > 1) {
							bodyLine.add(""); //Collectivities count
							bodyLine.add(""); //Collectivities %
						}
						Integer dataCount = 0;
						Integer competenceCount = 0;
						for (CompetenceDto c : pCompetences){
							if (subtable1 < 1 || competenceCount < 1) {						
								DashBoardTableDto lTable = (pTabMap.get(c.getId()).getTable(tableId));
								DashBoardInfoDto lInfo = null;
								if (lTable != null){
									lInfo = lTable.getInfoFromIds(subtable1, Integer.valueOf(missionId));
								} 
								if (lInfo != null){
									bodyLine.add(Integer.toString(lInfo.getCount()));  //Count abs
									bodyLine.add(floatToString(lInfo.getCountRatio()*100));  //Count %
									dataCount++;
								} else {
									bodyLine.add(""); //Count abs
									bodyLine.add(""); //Count %									
								}
							}
							competenceCount++;
						}
						if (dataCount >  0){
							addLine(bodyLine,document);
						}
						bodyLine.clear();
					}
					subtable1++;
				}
			}
			return  document;
		} catch (Exception e){
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
		}
	}
	
	
	
	/**
	 * Build the indicators tab in the dashboard.
	 * @param pCompetences - list of CompetenceDto
	 * @param pTabMap - hashmap of DashBoardTabDto
	 * @param pTabId - id of the tab
	 *  @return the result array
	 * @throws SispeaException on CSV generation error
	 */
	private ArrayList<Object> buildTabIndicators (List<CompetenceDto> pCompetences, HashMap<Integer, 
			DashBoardTabDto> pTabMap, Integer pTabId) 
			throws SispeaException {
		ArrayList<Object> document = new ArrayList<Object>(); 
		try {
			//Creation of the headerLine : we need to globalize that headerLine 
			ArrayList<String> headerLine = new ArrayList<String> ();
			headerLine.add("");
			headerLine.add("");
			for (CompetenceDto c : pCompetences){
				for (int i=-1; i <6; i++) {
					for  (int j=0; j<4; j++) {
						headerLine.add(c.getName());						
					}
				}
			}
			addLine(headerLine, document);
			headerLine.clear();

			headerLine.add("");
			headerLine.add("");
			for (CompetenceDto c : pCompetences){
				for (int i=0; i <4; i++) {
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.jsp.admin.dashboard.tab.ip.noData"));
				}
				for (int i=0; i <4; i++) {
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.common.SPEALotStatusValues.WaitingForInput"));
				}
				for (int i=0; i <4; i++) {
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.common.SPEALotStatusValues.InputInProgress"));
				}
				for (int i=0; i <4; i++) {
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.common.SPEALotStatusValues.WaitingForVerification"));
				}
				for (int i=0; i <4; i++) {
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.common.SPEALotStatusValues.VerificationInProgress"));
				}
				for (int i=0; i <4; i++) {
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.common.SPEALotStatusValues.Verified"));
				}
				for (int i=0; i <4; i++) {
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.common.SPEALotStatusValues.Published"));
				}
				
			}
			addLine(headerLine, document);
			headerLine.clear();
	
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.exercice"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.ip.title"));
			for (CompetenceDto c : pCompetences){
				for (int i=-1; i <6; i++) {
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbServices"));
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.nbServicesRatio"));
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.missions.populationCount"));
					headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.ip.populationCountRatio"));				
				}
			}
			addLine(headerLine, document);
			headerLine.clear();
	
			ArrayList<String> bodyLine = new ArrayList<String> ();
			
			//Get the stats of each competence, sorted by name
			List<Map.Entry<Integer,String>> lStatsList =  new ArrayList<Map.Entry<Integer,String>>();
			for (CompetenceDto c : pCompetences){
				List<DashBoardStat> lStats = pTabMap.get(c.getId()).getTables().iterator().next().getStats();
				if (lStats.size() > 0) {
					Map <Integer, String> lMap = new HashMap <Integer, String>();
					for (DashBoardStat lStat :lStats){
						if ( !lMap.containsKey(lStat.getId())){
							lMap.put(lStat.getId(), lStat.getName());
						}
					}
					List<Map.Entry<Integer,String>> entries =   new ArrayList<Map.Entry<Integer,String>>(lMap.entrySet());
					Collections.sort(entries, new Comparator<Map.Entry<Integer, String>>() {
						public int compare(Map.Entry<Integer, String> e1, Map.Entry<Integer, String> e2) {
							return e1.getValue().compareTo(e2.getValue());
						}
					});
					lStatsList.addAll(entries);
				}
			}
			
			for (Map.Entry<Integer,String> e : lStatsList) {
				Integer statId = e.getKey();
				bodyLine.add(Integer.toString(params.getExercise().getYear().shortValue()));
				bodyLine.add(serviceMessages.getMessage(e.getValue()));
	
				for (CompetenceDto c : pCompetences){
					for (int i=-1; i <6; i++) {
						DashBoardInfoDto lInfo = (pTabMap.get(c.getId()).getTables().iterator().next()).getInfoFromIds(statId, i);
						if (lInfo != null){
							bodyLine.add(Integer.toString(lInfo.getCount()));  //Count abs
							bodyLine.add(floatToString(lInfo.getCountRatio() *  100));  //Count %
							bodyLine.add(Integer.toString(lInfo.getPopulationCount()));  //Pop abs
							bodyLine.add(floatToString(lInfo.getPopulationCountRatio()*100));  //Pop %
						} else {
							bodyLine.add("");  //Count abs
							bodyLine.add("");  //Count %
							bodyLine.add("");  //Pop abs
							bodyLine.add("");  //Pop %
						}												
					}
				}
				addLine(bodyLine,document);
				bodyLine.clear();
				}
			return  document;
		} catch (Exception e){
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
		}
	}
		
	/**
	 * Build the mandates tab in the dashboard.
	 * @param pCompetences - list of CompetenceDto
	 * @param pTabMap - hashmap of DashBoardTabDto
	 * @param pTabId - id of the tab
	 *  @return the result tab
	 * @throws SispeaException on CSV generation error
	 */
	private ArrayList<Object> buildTabMandates (List<CompetenceDto> pCompetences, HashMap<Integer, 
			DashBoardTabDto> pTabMap, Integer pTabId) 
			throws SispeaException {
		ArrayList<Object> document = new ArrayList<Object>(); 
		try {
			//Creation of the headerLine : we need to globalize that headerLine 
			ArrayList<String> headerLine = new ArrayList<String> ();
			headerLine.add("");
			headerLine.add("");
			for (CompetenceDto c : pCompetences){
				for (int i=0; i <5; i++) {
					headerLine.add(c.getName());						
				}
			}
			addLine(headerLine, document);
			headerLine.clear();
	
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.exercice"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.mandates.title"));
			for (CompetenceDto c : pCompetences){
				headerLine.add(serviceMessages.getMessage("0"));
				headerLine.add(serviceMessages.getMessage("1"));
				headerLine.add(serviceMessages.getMessage("2"));
				headerLine.add(serviceMessages.getMessage("3"));
				headerLine.add(serviceMessages.getMessage("3<"));
			}
			addLine(headerLine, document);
			headerLine.clear();
	
			ArrayList<String> bodyLine1 = new ArrayList<String> ();
			ArrayList<String> bodyLine2 = new ArrayList<String> ();
			ArrayList<String> bodyLine3 = new ArrayList<String> ();
			ArrayList<String> bodyLine4 = new ArrayList<String> ();
			
			bodyLine1.add(Integer.toString(params.getExercise().getYear().shortValue()));
			bodyLine2.add(Integer.toString(params.getExercise().getYear().shortValue()));
			bodyLine3.add(Integer.toString(params.getExercise().getYear().shortValue()));
			bodyLine4.add(Integer.toString(params.getExercise().getYear().shortValue()));
			
			bodyLine1.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.mandates.nbServices"));
			bodyLine2.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.mandates.nbServicesRatio"));
			bodyLine3.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.mandates.populationCount"));
			bodyLine4.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.mandates.populationCountRatio"));
			for (CompetenceDto c : pCompetences){
				List<DashBoardStat> lStats = pTabMap.get(c.getId()).getTables().iterator().next().getStats();
				// A competence with no stats gets the blank cells of the missing infos.
				List<DashBoardInfoDto> lInfos = lStats.isEmpty() ? Collections.<DashBoardInfoDto>emptyList() : lStats.get(0).getInfos();
				for (int i=0; i <5; i++) {
					if (i<lInfos.size()) {
						DashBoardInfoDto lInfo = lInfos.get(i);
						bodyLine1.add(Integer.toString(lInfo.getCount()));  //Count abs
						bodyLine2.add(floatToString(lInfo.getCountRatio() *  100));  //Count %

						bodyLine3.add(Integer.toString(lInfo.getPopulationCount()));  //Pop abs
						bodyLine4.add(floatToString(lInfo.getPopulationCountRatio()*100));  //Pop %
					} else {
						bodyLine1.add("");  //Count abs
						bodyLine2.add("");  //Count %
						bodyLine3.add("");  //Pop abs
						bodyLine4.add("");  //Pop %
					}						
				}
			}
			addLine(bodyLine1,document);
			addLine(bodyLine2,document);
			addLine(bodyLine3,document);
			addLine(bodyLine4,document);
			return  document;
		} catch (Exception e){
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
		}
	}
		
	/**
	 * Build the referentials tab in the dashboard.
	 * @param pTab - DashBoardTabDto
	 * @param pTabId - Integer
	 *  @return the result array
	 * @throws SispeaException on CSV generation error
	 */
	private ArrayList<Object> buildTabReferentials (DashBoardTabDto pTab, Integer pTabId)
	throws SispeaException {
		ArrayList<Object> document = new ArrayList<Object>(); 
		try {
			ArrayList<String> headerLine = new ArrayList<String> ();
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.general.exercice"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.referentials.ddtCode"));
			headerLine.add(serviceMessages.getMessage("fr.ralrario.sispea.service.exchange.export.referentials.updateDate"));			
			addLine(headerLine, document);
			
			ArrayList<String> bodyLine = new ArrayList<String> ();
			List<DashBoardStat> lStats = pTab.getTables().iterator().next().getStats();
			
			for (DashBoardStat dashBoardStat : lStats) {
				bodyLine.add(Integer.toString(params.getExercise().getYear().shortValue()));
				if (!dashBoardStat.getInfos().isEmpty()) {
					DashBoardInfoDto lInfo = dashBoardStat.getInfos().get(0);
					bodyLine.add(lInfo.getStatname());  //name
					bodyLine.add(lInfo.getValue());  //date
				} else {
					bodyLine.add("");  //name
					bodyLine.add("");  //date
				}												
				addLine(bodyLine,document);
				bodyLine.clear();
			}
	
			return  document;
		} catch (Exception e){
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.generateCSV", e);
		}
	}
	
	/**
	 * Converts a float value in a formated string, using the French locale.
	 * @param pValue - float value to process
	 *  @return the result string
	 */
	private String floatToString(float pValue) {
		NumberFormat nf = NumberFormat.getInstance(Locale.FRANCE);
		return nf.format(pValue).toString();
	}
	
	/**
	 * Add a line in the document
	 * @param pLine - the line to add
	 * @param pDocument - the document
	 * @throws Exception on error
	 */
	private void addLine(Collection<String> pLine, List<Object> pDocument) throws Exception {
		String[] lLine3 = new String[pLine.size()];
		int j=0;
		for (String s : pLine){
			lLine3[j] = s;
			j++;
		}
	
		pDocument.add(lLine3);
	}	

	/**
	 * Informs the user by mail of the export result, with the zip file attached.
	 * @throws SispeaException on error
	 */
	public void informUser() throws SispeaException {
		boolean success = true;
		for (ExchangeMessageDto message : params.getMessages()) {
			if (logger_.isDebugEnabled()) {
				logger_.debug("Adding message: " + message.getType().name() + " - " + message.getMessageKey());			
			}		
			message.setStringType(serviceMessages.getMessage(message.getType().getLabelKey()));
			message.setMessage (serviceMessages.getMessage(message.getMessageKey(), message.getArguments()));
			if (MessageType.ERROR.equals(message.getType())) {
				success = false;
			}
		}
		
		SispeaMail eMail;

        if (success) {
            eMail = new SispeaMail(MailType.exportSuccessful, params.getUser(), null, params.getExercise());
        } else {
            eMail = new SispeaMail(MailType.exportFailed, params.getUser(), null, params.getExercise());
        }
        eMail.setModifier(params.getUser());
        eMail.addParam("msgList", params.getMessages());
        eMail.addToAddress(params.getUser().getEmail());
        eMail.setLang(params.getLang());
        eMail.addParam("userName", mailTools.getModifiedDescription(params.getUser(), params.getLang()));
        eMail.setAttachmentFile(params.getResultZippedFile());
		userService.sendMail(eMail, true);
		// Remove the attachment file once sent
		if (eMail.getAttachmentFile() != null) {
			eMail.getAttachmentFile().delete();
		}
	}

	/**
	 * Add a message to the export parameters.
	 * @param pMessage - the message
	 */
	public void add(ExchangeMessageDto pMessage) {
		params.add(pMessage);
	}

	/**
	 * Get a temporar file to do the Zip content.
	 * @param pContainedFileName - the template file Path
	 * @return the temporar file
	 */
	protected File getZippedFile(String pContainedFileName) {
		File lRes;
		try {
			lRes = File.createTempFile(pContainedFileName, DashboardExporter.ZIP_EXTENSION);
		} catch (IOException e) {
			logger_.error("Error creating the temporary zip file", e);
			lRes = null;
		}
		return lRes;
	}
	
// Accessors and mutators	

	@Override
	public DashboardExportParameters getExportParams () {
		return params;
	}
	@Override
	public void setExportParams (DashboardExportParameters pParameters) {
		this.params = pParameters;
	}
	
    public ExchangeParameters getParams() {
        return params;
    }

    public void setParams(ExchangeParameters pParameters) {
        this.params = (DashboardExportParameters) pParameters;
    }

	
}
