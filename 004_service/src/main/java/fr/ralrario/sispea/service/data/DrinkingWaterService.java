/*
 * Evaluates two property-configured formulas against a lot through formCalculateService and stores
 * each result as an int in the map held under key "N" of the given model. computeDrinkingWater
 * runs them in order; a failure is logged and rethrown as SispeaException, so the second formula
 * is not run if the first fails.
 */
package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class DrinkingWaterService 
{
	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger(DrinkingWaterService.class);
	
	@Autowired
	protected FormCalculateService formCalculateService;
	
	@Value("${sispea.drinkinWaterService.formula238_239_240}")
	protected String formula238_239_240;
	
	@Value("${sispea.drinkinWaterService.formula241}")
	protected String formula241;
	
	/**
	 * rpqsModel must already hold a HashMap under "N"; a missing entry or a null result throws
	 * inside the try and is wrapped. intValue truncates, so 12.9 is stored as 12.
	 */
	public void computeDrinkingWater(Map<String, Object> rpqsModel, SPEALotDto pSpeaLot) throws SispeaException
	{
		Double val;
		
		try 
		{
			// Drinking water supply
			val = formCalculateService.computeFormula(formula238_239_240, pSpeaLot);
			(( HashMap<String, Integer>) rpqsModel.get("N")).put("VP238_239_240_",val.intValue());
		}
		catch(Exception e) 
		{
			String msg = "Error while computing the value for VP.238 VP.239 VP.240 with formula '" + formula238_239_240 + "'";
			logger.error(msg, e);
			throw new SispeaException(msg, e);
		}
		
		// If this formula fails, the first result already put in "N" stays there.
		try 
		{
			// Drinking water supply
			val = formCalculateService.computeFormula(formula241, pSpeaLot);
			(( HashMap<String, Integer>) rpqsModel.get("N")).put("VP241_",val.intValue());
		}
		catch(Exception e) 
		{
			String msg = "Error while computing the value for VP.241 with formula '" + formula241 + "'";
			logger.error(msg, e);
			throw new SispeaException(msg, e);
		}	
	}
	
	
}
