/*
 * Computes three volumes of a lot by passing a formula string, injected from configuration,
 * together with the lot to the shared formula service, which puts the lot's values in place of the
 * formula's variables and evaluates the expression. The three compute methods follow the same
 * pattern. Any exception raised while evaluating is logged and rethrown as a SispeaException whose
 * message quotes the formula used, so a badly configured formula can be traced from the error.
 */
package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Computes the drinking water volumes (VCA, VMD, CC) of a lot from the configured formulas.
 * 
 */
public class DrinkingWaterVolumeService {
    private static final Logger logger = Logger.getLogger(DrinkingWaterVolumeService.class);

    @Autowired
    protected FormCalculateService formCalculateService;

    @Value("${sispea.drinkingWaterVolumeService.vcaFormula}")
    protected String vcaFormula;

    @Value("${sispea.drinkingWaterVolumeService.vmdFormula}")
    protected String vmdFormula;

    @Value("${sispea.drinkingWaterVolumeService.ccFormula}")
    protected String ccFormula;

    
    public Double computeVCA(SPEALotDto pSpeaLot) throws SispeaException {
        try {
            Double vca = formCalculateService.computeFormula(vcaFormula, pSpeaLot);
            return vca;
        }catch (Exception e) {
            String msg = "Error while computing the VCA with formula '" + vcaFormula + "'";
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        }
    }
    
    public Double computeVMD(SPEALotDto pSpeaLot) throws SispeaException {
        try {
            Double vmd = formCalculateService.computeFormula(vmdFormula, pSpeaLot);
            return vmd;
        }catch (Exception e) {
            String msg = "Error while computing the VMD with formula '" + vmdFormula + "'";
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        }
        
    }

    public Double computeCC(SPEALotDto pSpeaLot) throws SispeaException {
        try {
            Double cc = formCalculateService.computeFormula(ccFormula, pSpeaLot);
            return cc;
        }catch (Exception e) {
            String msg = "Error while computing the CC with formula '" + ccFormula + "'";
            logger.error(msg, e);
            throw new SispeaException(msg, e);
        }
        
    }
}
