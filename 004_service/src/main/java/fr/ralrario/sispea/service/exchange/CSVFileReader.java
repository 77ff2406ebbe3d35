/*
 * Turns a semicolon-separated import file into a SispeaDto whose SpeaLotListDto holds one
 * SPEALotDto per organism id. parse reads every row into memory and closes the file, then loads
 * the indicator, VP and DC definitions from indicatorService into maps keyed by code.
 * buildSpeaLots then walks the data rows and, by each row's lot type, attaches values either
 * straight to the organism's lot or to an EquipmentLotDto inside it. Header cells from
 * START_DATA_COLUMN on name the codes, so each data cell is matched to a definition through its
 * column's header. Bad input rows add an ERROR ExchangeMessageDto to the caller's collection and
 * then throw SispeaException, so no partial result is returned.
 */
package fr.ralrario.sispea.service.exchange;

import au.com.bytecode.opencsv.CSVReader;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.DCDto;
import fr.ralrario.sispea.service.data.DCValueDto;
import fr.ralrario.sispea.service.data.EquipmentLotDto;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.data.IndicatorService;
import fr.ralrario.sispea.service.data.IndicatorType;
import fr.ralrario.sispea.service.data.IndicatorValueDto;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.VPDto;
import fr.ralrario.sispea.service.data.VPValueDto;
import fr.ralrario.sispea.service.referential.EquipmentDto;
import fr.ralrario.sispea.service.referential.SPEADto;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Fichier CSV Reader contenant la description des données au format 1
 * La lecture et lancée au moment où l'on a l'objet File
 */
public class CSVFileReader implements IFileReader{

	//Containt definition
	private static final Logger logger = Logger.getLogger( CSVFileReader.class );
	
	/**
	 * Passed to CSVReader as the field delimiter, so a row such as "x;y;z" is read as three cells.
	 */
	private static final char SEMI_COLUMN_SEPARATOR = ';';
	
	/** Service gérant les indicateurs */
	@Autowired
	protected	IndicatorService indicatorService;
	
	
	/**
	 * lecture du fichier CSV
	 * @param pFile
	 * @return {@link SispeaDto}, Structure du lot d'import
	 * @throws SispeaException
	 */
	@Override
	public SispeaDto parse(Collection<ExchangeMessageDto> pMessages, String pFilename, File pFile) throws SispeaException{
		
		// The whole file is read with readAll before any row is checked, so the file is closed
		// before the indicator lookups and lot building start.
		logger.debug("Reading CSV file");
		
		// Each map goes from a header code to its definition; buildSpeaLots tries them in the
		// order indicator, VP, DC.
		HashMap<String,IndicatorDto> 	mapIP = new HashMap<String,IndicatorDto>();
		HashMap<String,VPDto> 		mapVP = new HashMap<String,VPDto>();
		HashMap<String,DCDto> 		mapDC = new HashMap<String,DCDto>();
		SispeaDto sispeaImport = new SispeaDto();
		// The lot list is created up front so the loop below can add lots straight into it.
		sispeaImport.setData(new SpeaLotListDto());
		
		List<String[]> 	lDocument;
		FileReader filereader = null;
		try {
			filereader = new FileReader(pFile);
			CSVReader lReader = new CSVReader(filereader,SEMI_COLUMN_SEPARATOR);
			// readAll returns one String[] per line, with the header as element 0.
			lDocument = lReader.readAll();
		} catch (IOException e1) {
			// The error is added to pMessages before the throw, so the caller can still report it
			// after catching the exception.
			pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.errors.readCSV", pFilename));
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.readCSV", e1);
		} finally {
			// filereader is still null if opening the file failed, so close is skipped in that
			// case; a failed close is only logged and does not stop the parse.
			if (filereader != null) {
				try {
					filereader.close();
				} catch (IOException e2) {
					logger.warn("Unable to close CSV file", e2);
				}
			}
		}
			
		/** On remplit les MaPs d'indicateur
		 * 
		 */
		if (logger.isDebugEnabled()) logger.debug("Database access for indicators retrieval");
		// The definitions are loaded after the file has been read, so a file that cannot be read
		// never reaches the database.
		Collection<IndicatorDto> pis = indicatorService.readIndicators(null, null);
		for (IndicatorDto pi : pis) {
			// If two definitions share a code, HashMap.put keeps the one read last.
			mapIP.put(pi.getCode(), pi);
		}
		Collection<VPDto> vps = indicatorService.readPVs();
		for (VPDto vp : vps) {
			mapVP.put(vp.getCode(), vp);
		}
		Collection<DCDto> cds = indicatorService.readCDs();
		for (DCDto cd : cds) {
			mapDC.put(cd.getCode(), cd);
		}
		
		//Lancement de la lecture de données puis construction des lots SPEA
		Map<Integer, SPEALotDto> lMapResult =  buildSpeaLots(pMessages, lDocument, mapIP, mapVP, mapDC);
		
		// lMapResult has one entry per distinct organism id in the file, so this count is the
		// number of lots, not the number of rows.
		if (logger.isInfoEnabled()) logger.info("Lecture fichier csv terminé, nombre de lots trouvés : " + lMapResult.size());
		// An empty map means the file had a header but no data rows. This is reported as
		// noLotInFile and treated as a failure.
		if (lMapResult.size() > 0) {
			for (Map.Entry<Integer, SPEALotDto> pair : lMapResult.entrySet()) {
				// Lots are added in HashMap iteration order, which need not follow the order of
				// rows in the file.
				sispeaImport.getData().addSpeaLot(pair.getValue());
				// spealotToString only logs, and it is only called when debug is enabled, so it
				// has no effect on the result.
				if (logger.isDebugEnabled()) spealotToString(pair.getValue());
			}
			return sispeaImport;
		}
		else {
			pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.errors.noLotInFile"));
			throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.readCSV");
		}	
		
	}
	
	/**
	 * Builds the lots from pDocument, where row 0 is the header. Rows sharing an organism id merge
	 * into one lot; for example, rows "0042" and "42" both parse to 42 and land in the same lot.
	 */
	private Map<Integer, SPEALotDto> buildSpeaLots(Collection<ExchangeMessageDto> pMessages, List<String[]> pDocument, Map<String,IndicatorDto> pMapIP, Map<String, VPDto> pMapVP, Map<String, DCDto> pMapDC) throws SispeaException
	{
		// Header cells from lStartDataColumn onward are the codes that the data columns are
		// matched against.
		String[] lHeader = pDocument.get(0);
		String[] lDataLine;
		int		 lHeaderLotTypeColumn = CSVConstants.HEADER_LOT_TYPE_COLUMN;
		int		 lHeaderOrgIdColumn = CSVConstants.HEADER_ORGANISM_ID_COLUMN;
		int 	 lHeaderEquIdColumn = CSVConstants.HEADER_EQUIPEMENT_ID_COLUMN;
		int 	 lStartDataColumn = CSVConstants.START_DATA_COLUMN;
		String 	 lType;
		String   idOrg;
		Integer  lOrganismId;
		String   idEquipment;
		
		HashMap<Integer, SPEALotDto> mapSpeaLot = new HashMap<Integer, SPEALotDto>();
		
			// Starting at 1 skips the header row. The i passed in messages is this zero-based row
			// index.
			for (int  i = 1 ; i < pDocument.size(); i++) {
				
				lDataLine = pDocument.get(i);
				// A row too short to hold the lot type column stops the whole parse.
				if (lDataLine.length <= lHeaderLotTypeColumn) {
					pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.errors.badColumnsNumber", (Integer) i));
					throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.badColumnsNumber");
				}
				lType = lDataLine[lHeaderLotTypeColumn];
				/** Get SPEA Id
				 */
				idOrg = lDataLine[lHeaderOrgIdColumn];
				try {
					// A non-numeric organism id fails here before the lot type is looked at, so
					// this check applies to every kind of row.
					lOrganismId = Integer.valueOf(idOrg);
				}
				catch (NumberFormatException e) {
					pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.errors.badOrganismeId", idOrg));
					throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.badOrganismeId", e);
				}
				/** Get Equipment Id (if needed)
				 */
				idEquipment = lDataLine[lHeaderEquIdColumn];
				try {
					// An empty equipment id passes this check. It only fails later, in the
					// equipment branch, because Integer.valueOf("") throws NumberFormatException
					// there.
					if(lDataLine[lHeaderEquIdColumn].length() > 0) {
						Integer.valueOf(idEquipment);
					}
				}
				catch (NumberFormatException e) {
					pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.errors.badEquipmentId", idEquipment));
					throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.badEquipmentId", e);
				}
				
				// A row shorter than the header is only warned about; its missing trailing cells
				// are stored as null values below.
				if (lDataLine.length < lHeader.length) {
					pMessages.add(new ExchangeMessageDto("", MessageType.WARN, "fr.ralrario.sispea.service.exchange.errors.badColumnsNumber", (Integer) i));
				}
				
				if (lType.equals(CSVConstants.LOT_SPEA)) { /** Saisie des indicateurs pour un service (2) */
					
					
					/** On ajoute l'indicateur correspondant au bon lot dans notre HAshMap de Service
					 * S'il le HashMap ne contient pas encore le lot, on le créé 
					 */
					SPEALotDto lSPEALot;
					// A new lot gets a SPEADto whose code is the organism id printed back as a
					// decimal, e.g. "0042" becomes "42".
					if ( !mapSpeaLot.containsKey(lOrganismId)) {
						lSPEALot = new SPEALotDto();
						SPEADto lSpea = new SPEADto();
						lSpea.setCode(String.valueOf(lOrganismId));
						lSpea.setId(lOrganismId);
						lSPEALot.setSpea(lSpea);
					}
					else {
						lSPEALot = mapSpeaLot.get(lOrganismId);
						// The lot is removed here and put back at the end of the branch, so the
						// map holds it again once the row has been handled.
						mapSpeaLot.remove(lOrganismId);
					}
					
					/** Maintenant que l'on  a le bon lot, il faut boucler sur nos indicateurs de données
					 * 
					 */
					for (int j = lStartDataColumn; j < lHeader.length; j++) {
						// Column j's header is its code. For example, with a header of 10 cells
						// and a row of 8, columns 8 and 9 get a null value.
						String lCode = lHeader[j];
						String lValue = null;
						if (j < lDataLine.length) lValue = lDataLine[j];
						IndicatorDto lPI = pMapIP.get(lCode);
						VPDto lVP = pMapVP.get(lCode);
						DCDto lCD = pMapDC.get(lCode);
						// Because of the else-if chain, a code found in several maps is stored
						// only as the first kind that matches: indicator, then VP, then DC.
						if (lPI != null) {
							IndicatorValueDto lIndicValue = new IndicatorValueDto();
							lIndicValue.setIndicator(lPI);
							lIndicValue.setValue(lValue);
							IndicatorType lIndicatorType = lPI.getType();
							// Descriptive values go to the DI list and Performance values to the
							// PI list. Any other type aborts the parse.
							lIndicValue.setIndicatorType(lPI.getType());
							/** On regrarde si l'on a un indicateur (D) ou (P)
							 */
							if (lIndicatorType == IndicatorType.Descriptive) {
								lSPEALot.addDiValue(lIndicValue);
							}
							else if (lIndicatorType == IndicatorType.Performance) {
								lSPEALot.addPiValue(lIndicValue);
							}
							else {
								throw new SispeaException("can't set indicator value type : unknown indicator type");
							}
						}
						else if (lVP != null) {
							VPValueDto lIndicValue = new VPValueDto();
							lIndicValue.setVp(lVP);
							lIndicValue.setValue(lValue);
							lSPEALot.addPvValue(lIndicValue);
						}
						else if (lCD != null) {
							DCValueDto lCDValue = new DCValueDto();
							lCDValue.setDc(lCD);
							lCDValue.setValue(lValue);
							lSPEALot.addCdValue(lCDValue);
						}

						// A header code with no definition aborts the whole file, even if earlier
						// columns of this row were already stored.
						if ((lPI == null)&&(lVP == null)&&(lCD == null)) {
							pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.errors.badIndicatorCode", lCode));
							throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.badIndicatorCode");						
						}

						
					}
					mapSpeaLot.put(lOrganismId, lSPEALot);
					
				} //SPEA
				
				else { /** Sinon : Saisie des indicateurs pour un equipement */
					if (lType.equals(CSVConstants.LOT_EQUIPMENT)) {

					EquipmentLotDto 	lEquipmentLot = null;
					SPEALotDto lSPEALot;
						
					// The first row for this organism creates both the lot and its first equipment
					// lot.
					if (!mapSpeaLot.containsKey(lOrganismId) ) { /** sispeaLotDto NOT in HashTable */
						lSPEALot = new SPEALotDto();
						lSPEALot.setId(lOrganismId);
						SPEADto lSpea = new SPEADto();
						lSpea.setCode(String.valueOf(lOrganismId));
						lSpea.setId(lOrganismId);
						lSPEALot.setSpea(lSpea);
						
						//1)On créé un Equipment Lot
						lEquipmentLot = new EquipmentLotDto();
						EquipmentDto lEquipment = new EquipmentDto();
						try {
						// idEquipment must be numeric here; an empty cell that passed the earlier
						// check fails now.
						lEquipment.setId(Integer.valueOf(idEquipment));
						lEquipmentLot.setEquipment(lEquipment);
						
						//2)On affecte l'Equiment Lot au sispeaLot qui n'existe pas
						lSPEALot.addEquipmentLot(lEquipmentLot);
						} catch (NumberFormatException e) {
							pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.errors.badEquipmentId", idEquipment));
							throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.badEquipmentId", e);
						}
					}
					else { /** sispeaLot in HashTable */
						 lSPEALot = mapSpeaLot.get(lOrganismId);
						 //Si Equipt not in list of equipment
						 try {
							 Integer.valueOf(idEquipment);
						 } catch (NumberFormatException e) {
							 pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.errors.badEquipmentId", idEquipment));
							 throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.badEquipmentId", e);
						 }
							 // On a lot that already exists, its equipment lots are searched for
							 // the same equipment id, so several rows for one equipment fill one
							 // EquipmentLotDto.
							 Collection<EquipmentLotDto> lColEquipmentLot = lSPEALot.getEquipmentLots();
								//Gerer les données des EquipmentLot déjà dans le HashMap.
								//On parcourt la lCollEquipmentLot car il est possible que l'EquipmentLot en cours soit déjà dans la liste.
								for (EquipmentLotDto lEquipmentLotInMemory : lColEquipmentLot) {
									// The loop does not break, so if several equipment lots share
									// the id, the last one found is used.
									if (lEquipmentLotInMemory.getEquipment().getId().equals(Integer.valueOf(idEquipment)) ) {
										lEquipmentLot = lEquipmentLotInMemory;
									}
								}
								//Si l'EquipmentLot n'est pas dans la lCollEquipmentLot, on le créé
								if (lEquipmentLot == null) {
									lEquipmentLot = new EquipmentLotDto();
									EquipmentDto lEquipment = new EquipmentDto();
									lEquipment.setId(Integer.valueOf(idEquipment));
									lEquipmentLot.setEquipment(lEquipment);
									//On affecte la nouveau Equipment Lot au sispeaLot
									lSPEALot.addEquipmentLot(lEquipmentLot);	 
								}
					}
					//On peut ici faire le lEquipmentLot.addXxxxValue
					for (int k = lStartDataColumn; k < lHeader.length; k++) {
						String lCode = lHeader[k];
						String lValue = null;
						if (k < lDataLine.length) lValue = lDataLine[k];
						IndicatorDto lPI = pMapIP.get(lCode);
						VPDto lVP = pMapVP.get(lCode);
						DCDto lCD = pMapDC.get(lCode);
						
						// Unlike the SPEA branch, these are separate ifs, so a code found in
						// several maps adds a value of each matching kind.
						if ( lPI != null ) {
							final IndicatorValueDto lIndicValue = new IndicatorValueDto();
							lIndicValue.setIndicator(lPI);
							lIndicValue.setValue(lValue);
							
							final IndicatorType lIndicatorType = lPI.getType();
							lIndicValue.setIndicatorType(lPI.getType());
							/** On regrarde si l'on a un indicateur (D) ou (P)
							 */
							if (lIndicatorType == IndicatorType.Descriptive) {
								lEquipmentLot.addDiValue(lIndicValue);
							}
							else if (lIndicatorType == IndicatorType.Performance) {
								lEquipmentLot.addPiValue(lIndicValue);
							} 
						} 
						
						if ( lVP != null ) {
							final VPValueDto lIndicValue = new VPValueDto();
							lIndicValue.setVp(lVP);
							lIndicValue.setValue(lValue);
							
							lEquipmentLot.addPvValue(lIndicValue);
						} 
						
						if ( lCD != null ) {
							final DCValueDto lCDValue = new DCValueDto();
							lCDValue.setDc(lCD);
							lCDValue.setValue(lValue);
							lEquipmentLot.addCdValue(lCDValue);
						}
						
						// Same rule as for SPEA rows: an unknown header code aborts the parse.
						if ((lPI == null)&&(lVP == null)&&(lCD == null)) {
							pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.errors.badIndicatorCode", lCode));
							throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.badIndicatorCode");						
						}
					}			
					// Stores the lot again under the organism id; for a lot taken from the map
					// this re-puts the same object.
					mapSpeaLot.put(lOrganismId, lSPEALot);	
					} //equipment
					else {
						// Any lot type other than the two constants is fatal and reported with the
						// offending value.
						pMessages.add(new ExchangeMessageDto("", MessageType.ERROR, "fr.ralrario.sispea.service.exchange.errors.badLotType", lType));
						throw new SispeaException("fr.ralrario.sispea.service.exchange.errors.badLotType");
					}
				} // Equiment
								
			} // for i;
			
		return mapSpeaLot;
	}
	
	
	
	//Debug Methods
	private void spealotToString(SPEALotDto pSPEALot) {
		// Dumps one lot and its equipment lots to the debug log by kind of value; it reads the
		// data but does not change it.
		logger.debug("--> SPEALot Service : " + pSPEALot.getSpea().getCode());
		
		Collection<IndicatorValueDto> lColIndicator = pSPEALot.getPiValues();
		for (IndicatorValueDto indicator : lColIndicator) {
				logger.debug("----SPEA Indicator : " + indicator.getIndicator().getCode() + " : " + indicator.getValue());
			}
		
		Collection<VPValueDto> lColIndicatorPV = pSPEALot.getPVValues();
		for (VPValueDto indicator : lColIndicatorPV) {
				logger.debug("----SPEA PVvalue : " + indicator.getVp().getCode() + " : " + indicator.getValue());
			}
		
		Collection<DCValueDto> lColIndicatorCD = pSPEALot.getCDValues();
		for (DCValueDto indicator : lColIndicatorCD) {
				logger.debug("----SPEA CDvalue : " + indicator.getDc().getCode() + " : " + indicator.getValue());
			}
		
		// Equipment lots are listed only when there are any, each one under its equipment id.
		if (pSPEALot.getEquipmentLots().size() > 0) {
			Collection<EquipmentLotDto> lColEquipmentLot = pSPEALot.getEquipmentLots();
			for (EquipmentLotDto lEquipmentLot : lColEquipmentLot) {
				
				logger.debug("-------->EQUIPEMENT : " + lEquipmentLot.getEquipment().getId());
				
				Collection<IndicatorValueDto> lColIndicatorValue = lEquipmentLot.getPiValues();
				for (IndicatorValueDto indicator : lColIndicatorValue) {
					logger.debug("----------EQUIP. Indicator : " + indicator.getIndicator().getCode() + " : " + indicator.getValue());
				}
				
				Collection<VPValueDto> lColPVValue = lEquipmentLot.getPVValues();
				for (VPValueDto indicator : lColPVValue) {
					logger.debug("----------EQUIP. PVvalue : " + indicator.getVp().getCode() + " : " + indicator.getValue());
				}
				
				Collection<DCValueDto> lColCDValue = lEquipmentLot.getCDValues();
				for (DCValueDto indicator : lColCDValue) {
					logger.debug("----------EQUIP. CDvalue : " + indicator.getDc().getCode() + " : " + indicator.getValue());
				}
				
			}
		}
	}

	
	
}
