package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Purification service.
 */
public class PurificationService {

	/** Logger */
	private static final Logger logger = Logger.getLogger(PurificationService.class);

	/** The FormCalculateService made available at runtime by Spring */
    @Autowired
	protected FormCalculateService formCalculateService;

	/** purification formula for VP.252 VP.253 VP.254 */
	@Value("${sispea.purificationService.formula252_253_254}")
	protected String formula252_253_254;
	/** purification formula for VP.255 */
    @Value("${sispea.purificationService.formula255}")
	protected String formula255;
	/** purification formula for VP.256 */
    @Value("${sispea.purificationService.formula256}")
	protected String formula256;

	/**
	 * Compute the purification values for VP.252 VP.253 VP.254 VP.255 VP.256
	 * @param rpqsModel the model which will be completed
	 * @param pSpeaLot a spea lot
	 * @throws SispeaException SispeaException
	 * @see FormCalculateService
	 */
	public void computePurification(final Map<String,Object> rpqsModel, final SPEALotDto pSpeaLot) throws SispeaException {
		// The three formulas run in order. The first failure throws, so later entries are not
		// written, but earlier ones stay in the model.
		try {
			// The model must hold a HashMap under "N". A missing entry, another map type or a null
			// result is caught below and rethrown as SispeaException.
			final Double val = this.formCalculateService.computeFormula(this.formula252_253_254, pSpeaLot);
			((HashMap<String, Integer>) rpqsModel.get("N")).put("VP252_253_254_", val.intValue());
		} catch (final Exception e) {
			// The formula text comes from Spring properties and is included in the message, so a
			// bad setting can be traced.
			final String msg = "Error while computing the value for VP.252 VP.253 VP.254 with formula '" + this.formula252_253_254 + "'";
			logger.error(msg, e);
			throw new SispeaException(msg, e);
		}
		try {
			// intValue truncates toward zero, so 12.9 is stored as 12 and -1.5 as -1.
			final Double val = this.formCalculateService.computeFormula(this.formula255, pSpeaLot);
			((HashMap<String, Integer>) rpqsModel.get("N")).put("VP255_", val.intValue());
		} catch (final Exception e) {
			final String msg = "Error while computing the value for VP.255 with formula '" + this.formula255 + "'";
			logger.error(msg, e);
			throw new SispeaException(msg, e);
		}
		try {
			final Double val = this.formCalculateService.computeFormula(this.formula256, pSpeaLot);
			((HashMap<String, Integer>) rpqsModel.get("N")).put("VP256_", val.intValue());
		} catch (final Exception e) {
			final String msg = "Error while computing the value for VP.256 with formula '" + this.formula256 + "'";
			logger.error(msg, e);
			throw new SispeaException(msg, e);
		}
	}
}
