/*
 * Shows the indicators of one SPEA's data lot. It builds the exercise list, opens the menu and
 * loads the view state through inherited helpers, then reads the lot's display ratio. A
 * SispeaException returns INPUT with a localized error wrapping the exception's message key.
 */
package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.DataRatioDto;

import org.apache.log4j.Logger;

public class ShowSpeaIndicatorsAction extends AbstractSpeaIndicatorsAction {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(ShowSpeaIndicatorsAction.class);

    protected DataRatioDto speaDataRatio;

    @Override
    protected String doExecute() throws Exception {
        String lResult = SUCCESS;

        if (logger.isDebugEnabled()) {
            logger.debug("show spea indicators");
        }

        try {
            exerciseList = buildExerciseList();

            openMenu("fr.ralrario.sispea.common.menu.title.speaIndicators");

            manageViewActions(true, false, true);

            // This reads the lot field, which manageViewActions populates, so the order of the two
            // calls must stay as it is.
            speaDataRatio = speaLotService.getDisplayRatio(lot);
        } catch (SispeaException lEx) {
            lResult = INPUT;
            addActionError(getText("fr.ralrario.sispea.referential.action.showSpeaIndicators.error.common", "", getText(lEx.getMessage())));
        }

        return lResult;
    }

    public DataRatioDto getSpeaDataRatio() {
        return speaDataRatio;
    }
}
