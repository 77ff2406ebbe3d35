/*
 * Struts action that lets a user with the Manage right view and change the warning limits,
 * critical limits and decimal count of a competence's indicators. Each request reloads competences
 * and indicators, then the submitted button label picks the path. Cancel leaves edit mode, save
 * validates the four limits and the decimal count and writes them through IndicatorService, and
 * any other request fills the form fields from the indicator named by editingDataId. Validation
 * failures add field errors and throw SispeaException, which doExecute turns into an INPUT result
 * with a translated action error. An editingDataId of -1 means no row is in edit mode.
 */
package fr.ralrario.sispea.struts.admin.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.data.IndicatorService;
import fr.ralrario.sispea.service.data.IndicatorType;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.struts.AbstractSispeaAction;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Action d'édition des seuils.
 */
public class EditIndicatorsLimitsAction extends AbstractSispeaAction
{
    // Constantes
    private static final long serialVersionUID = 1L;

    /**
     * ID si pas d'édition en cours.
     */
    private static final Integer EDITING_ID_EMPTY = -1;

    private static final Logger logger = Logger.getLogger(EditIndicatorsLimitsAction.class);

    // Services
    @Autowired
    protected transient IndicatorService indicatorService;

    @Autowired
    protected transient ReferentialService referentialService;

    // Attributs
    protected Integer chosenCompetenceId;

    protected List<CompetenceDto> competences;

    protected CompetenceDto competence;

    protected List<IndicatorDto> pis = new ArrayList<IndicatorDto>();

    protected List<IndicatorDto> dis = new ArrayList<IndicatorDto>();

    /**
     * Id of the indicator row being edited, posted back by the page; EDITING_ID_EMPTY (-1) means
     * none.
     */
    protected Integer editingDataId = EDITING_ID_EMPTY;

    /**
     * Raw form text of the limits and decimal count, parsed and checked only on save and filled
     * from the indicator when a row enters edit mode.
     */
    protected String newMinValue;

    protected String newMaxValue;

    protected String newCriticMinValue;

    protected String newCriticMaxValue;

    protected String newDecimalValue;

    protected Map<String, String> competenceList;

    // Accesseurs/Mutateurs

    /**
     * Renvoie Map {competenceId/Nom} des compétences. Clé : competenceId, Valeur : Nom
     * 
     * @return
     */
    public Map<String, String> getCompetenceList()
    {
        return competenceList;
    }

    // Méthodes
    @Override
    protected String doExecute() throws Exception
    {
        String lRes = SUCCESS;

        if (logger.isDebugEnabled())
        {
            logger.debug("edit indicators limits");
        }

        openMenu("fr.ralrario.sispea.common.menu.title.warningLevels");

        // Thrown outside the try below, so a missing right escapes doExecute instead of giving an
        // INPUT result.
        if (!checkUserRight(Right.Manage))
        {
            throw new SispeaException("fr.ralrario.sispea.autentication.notAllowed");
        }

        try
        {
            // Competences and indicators are reloaded on every request, since getIndicator
            // searches only these freshly loaded lists.
            checkCompetence();
            loadIndicators();

            // Buttons are told apart by their translated labels, so the match depends on the text
            // resolved for the current locale.
            if (submitValue != null && submitValue.equals(getText("fr.ralrario.sispea.indicatorsLimits.jsp.table.submit.cancel")))
            {
                editingDataId = EDITING_ID_EMPTY;
            }
            else if (submitValue != null && submitValue.equals(getText("fr.ralrario.sispea.indicatorsLimits.jsp.table.submit.save")))
            {
                // verification des données saisies
                Double lMinValue = checkInputValue(newMinValue, "fr.ralrario.sispea.indicatorsLimits.error.wrongMinValue",
                        "fr.ralrario.sispea.indicatorsLimits.error.emptyMinValue", "newMinValue", true);
                // Minimums are required, while a blank maximum becomes IndicatorDto.EMPTY_MAX
                // instead of failing.
                Double lMaxValue = checkInputValue(newMaxValue, "fr.ralrario.sispea.indicatorsLimits.error.wrongMaxValue",
                        "fr.ralrario.sispea.indicatorsLimits.error.emptyMaxValue", "newMaxValue", false);

                Double lCriticMinValue = checkInputValue(newCriticMinValue, "fr.ralrario.sispea.indicatorsLimits.error.wrongCriticMinValue",
                        "fr.ralrario.sispea.indicatorsLimits.error.emptyCriticMinValue", "newCriticMinValue", true);
                Double lCriticMaxValue = checkInputValue(newCriticMaxValue, "fr.ralrario.sispea.indicatorsLimits.error.wrongCriticMaxValue",
                        "fr.ralrario.sispea.indicatorsLimits.error.emptyCriticMaxValue", "newCriticMaxValue", false);

                // Together the checks require criticMin <= warningMin < warningMax <= criticMax
                // and criticMin < criticMax. For example, a critical minimum of 20 with a warning
                // minimum of 10 fails here and marks both fields. Only the first failing rule is
                // reported.
                if (lMinValue < lCriticMinValue)
                {
                    String lMessage = "fr.ralrario.sispea.indicatorsLimits.error.minCompare";
                    addFieldError("newMinValue", getText(lMessage));
                    addFieldError("newCriticMinValue", getText(lMessage));

                    throw new SispeaException(lMessage);
                }
                else if (lMinValue >= lMaxValue)
                {
                    String lMessage = "fr.ralrario.sispea.indicatorsLimits.error.minMaxCompare";
                    addFieldError("newMinValue", getText(lMessage));
                    addFieldError("newMaxValue", getText(lMessage));

                    throw new SispeaException(lMessage);
                }
                else if (lMaxValue > lCriticMaxValue)
                {
                    String lMessage = "fr.ralrario.sispea.indicatorsLimits.error.maxCompare";
                    addFieldError("newMaxValue", getText(lMessage));
                    addFieldError("newCriticMaxValue", getText(lMessage));

                    throw new SispeaException(lMessage);
                }
                else if (lCriticMinValue >= lCriticMaxValue)
                {
                    String lMessage = "fr.ralrario.sispea.indicatorsLimits.error.minMaxCriticCompare";
                    addFieldError("newCriticMinValue", getText(lMessage));
                    addFieldError("newCriticMaxValue", getText(lMessage));

                    throw new SispeaException(lMessage);

                }

                Integer lDecimal;
                try
                {
                    // A blank count becomes the default and is written back into the field, so a
                    // redisplayed form shows that value.
                    if (newDecimalValue == null || newDecimalValue.length() == 0)
                    {
                        newDecimalValue = IndicatorDto.DEFAULT_DECIMAL_VALUE.toString();
                    }
                    // Text that is not a whole number, such as "2.5", fails here and is reported
                    // on the decimal field.
                    lDecimal = Integer.valueOf(newDecimalValue);
                }
                catch (NumberFormatException lEx)
                {
                    String lMessage = "fr.ralrario.sispea.indicatorsLimits.error.wrongDecimalValue";
                    addFieldError("newDecimalValue", getText(lMessage));
                    throw new SispeaException(lMessage);
                }

                // récupère l'indicateur correspondant à editingDataId
                IndicatorDto lIndicator = getIndicator(editingDataId);

                // The id may name no indicator of the current competence, for example when the
                // competence differs from the one the row came from; that is reported as a save
                // error.
                if (lIndicator == null)
                {
                    throw new SispeaException("fr.ralrario.sispea.indicatorsLimits.error.save");
                }
                else
                {
                    // The object found is the one held in pis or dis, so the lists shown after
                    // saving already carry the new values.
                    lIndicator.setWarningMin(lMinValue);
                    lIndicator.setWarningMax(lMaxValue);
                    lIndicator.setCriticMin(lCriticMinValue);
                    lIndicator.setCriticMax(lCriticMaxValue);
                    lIndicator.setDecimal(lDecimal);

                    // Enregistre les limites de l'indicateur
                    indicatorService.saveWarningsMinMax(lIndicator);
                    // Each call saves one part of the indicator, and all three read the values set
                    // on it just above.
                    indicatorService.saveCriticMinMax(lIndicator);
                    indicatorService.saveDecimal(lIndicator);

                    // Edit mode is left only after all three saves return; an exception keeps the
                    // row open with the typed values.
                    editingDataId = EDITING_ID_EMPTY;

                    addActionMessage(getText("fr.ralrario.sispea.indicatorsLimits.message.success"));
                }


            }

            // passe en mode édition
            else
            {
                // charge les données correspondant à editingDataId
                if (isEditing())
                {
                    // An unknown id leaves the form fields as they were posted.
                    IndicatorDto lIndicator = getIndicator(editingDataId);

                    if (lIndicator != null)
                    {
                        newMaxValue = lIndicator.getWarningMaxStr();
                        newMinValue = lIndicator.getWarningMinStr();
                        newDecimalValue = lIndicator.getDecimal().toString();

                        newCriticMaxValue = lIndicator.getCriticMaxStr();
                        newCriticMinValue = lIndicator.getCriticMinStr();
                    }
                }
            }
        }
        catch (SispeaException lEx)
        {
            // Every validation or loading failure lands here: the exception message is a resource
            // key, translated into an action error, and INPUT redisplays the form.
            lRes = INPUT;
            String lMessage = getText(lEx.getMessage());

            addActionError(lMessage);
        }
        return lRes;
    }

    protected Double checkInputValue(String pValueToCheck, String pWrongValueKey, String pEmptyValueKey, String pFieldName, boolean pRequired)
            throws SispeaException
    {
        Double lResultValue = null;

        // Null and empty text count as missing; any other text, even whitespace, goes to the
        // parser.
        if (pValueToCheck != null && pValueToCheck.length() > 0)
        {
            try
            {
                lResultValue = NumberUtils.stringToDouble(pValueToCheck);
            }
            catch (NumberFormatException lEx)
            {
                // The field error carries the translated text, while the exception carries the
                // key, which doExecute translates again for the action error.
                addFieldError(pFieldName, getText(pWrongValueKey));
                throw new SispeaException(pWrongValueKey);
            }
        }

        // contrôle la valeur récupérée (non nulle si pRequired est vrai)
        if (lResultValue == null)
        {
            // pRequired is true for the two minimums and false for the two maximums.
            if (pRequired)
            {
                addFieldError(pFieldName, getText(pEmptyValueKey));
                throw new SispeaException(pEmptyValueKey);
            }
            else
            {
                // An empty optional maximum becomes EMPTY_MAX, so the ordering checks in doExecute
                // still get a number.
                lResultValue = IndicatorDto.EMPTY_MAX;
            }
        }

        return lResultValue;
    }

    /**
     * Vérifie la compétence chargée
     * @throws SispeaException
     */
    protected void checkCompetence() throws SispeaException
    {
        // Charge la liste des Competences
        competences = referentialService.readCompetences();
        // CompetenceId défaut : EAU_POTABLE
        if (chosenCompetenceId == null)
        {
            // Without a posted id the default id is taken and competence is not read, so the
            // unknown-id check applies only to posted ids.
            chosenCompetenceId = CompetenceDto.COMPETENCE_DRINKING_WATER_ID;
        }
        else
        {
            // Charge compétence
            competence = referentialService.readCompetence(chosenCompetenceId);

            if (competence == null)
            {
                throw new SispeaException("fr.ralrario.sispea.indicatorsLimits.error.wrongCompetenceId");
            }
        }

        competenceList = new HashMap<String, String>();

        // A null list from the service yields an empty map rather than failing.
        if (competences != null)
        {
            // affichage de la liste des competences
            for (CompetenceDto lCompetence : competences)
            {
                competenceList.put(lCompetence.getId().toString(), lCompetence.getName());
            }
        }
    }

    /**
     * Charge les indicateurs
     * @throws SispeaException
     */
    protected void loadIndicators() throws SispeaException
    {
        // Appends to the field lists, which start empty on each action instance, so this must run
        // only once per request.
        List<IndicatorDto> lIndicators = indicatorService.readIndicators(chosenCompetenceId, null);
        // Sépare indicateurs : pis/dis
        for (IndicatorDto lIndicator : lIndicators)
        {
            if (lIndicator.getType() == IndicatorType.Descriptive)
            {
                dis.add(lIndicator);
            }
            else
            {
                pis.add(lIndicator);
            }
        }
        // Trie pi et di
        Collections.sort(dis);
        // Sorted in place by IndicatorDto's natural ordering.
        Collections.sort(pis);
    }

    /**
     * Renvoie l'indicateur correspondant à l'ID pId
     * @param pId
     * @return
     */
    protected IndicatorDto getIndicator(Integer pId)
    {
        IndicatorDto lRes = null;
        // Searches the descriptive indicators before the others and returns the first with this
        // id, or null; the result is the same object that is held in the lists.
        List<IndicatorDto> lIndicators = new ArrayList<IndicatorDto>();
        lIndicators.addAll(dis);
        lIndicators.addAll(pis);

        Iterator<IndicatorDto> iterator = lIndicators.iterator();
        while (iterator.hasNext() && lRes == null)
        {
            IndicatorDto lIndicator = iterator.next();
            if (lIndicator.getId().equals(pId))
            {
                lRes = lIndicator;
            }
        }

        return lRes;
    }

    public String getEmptyMax()
    {
        // Text form of EMPTY_MAX, the value a blank maximum is saved as.
        return NumberUtils.doubleToString(IndicatorDto.EMPTY_MAX, 0, false);
    }

    public boolean isEditing()
    {
        // Compared with equals because both are Integer objects; a null editingDataId counts as
        // editing.
        return !EDITING_ID_EMPTY.equals(editingDataId);
    }

    public Integer getChosenCompetenceId()
    {
        return chosenCompetenceId;
    }

    public void setChosenCompetenceId(Integer pChosenCompetenceId)
    {
        chosenCompetenceId = pChosenCompetenceId;
    }

    public List<CompetenceDto> getCompetences()
    {
        return competences;
    }

    public void setCompetences(List<CompetenceDto> pCompetences)
    {
        competences = pCompetences;
    }

    public List<IndicatorDto> getPis()
    {
        return pis;
    }

    public List<IndicatorDto> getDis()
    {
        return dis;
    }

    public Integer getEditingDataId()
    {
        return editingDataId;
    }

    public void setEditingDataId(Integer pEditingDataId)
    {
        editingDataId = pEditingDataId;
    }

    public CompetenceDto getCompetence()
    {
        return competence;
    }

    public void setCompetence(CompetenceDto pCompetence)
    {
        competence = pCompetence;
    }

    public String getNewMinValue()
    {
        return newMinValue;
    }

    public void setNewMinValue(String pNewMinValue)
    {
        newMinValue = pNewMinValue;
    }

    public String getNewMaxValue()
    {
        return newMaxValue;
    }

    public void setNewMaxValue(String pNewMaxValue)
    {
        newMaxValue = pNewMaxValue;
    }

    public String getNewDecimalValue()
    {
        return newDecimalValue;
    }

    public void setNewDecimalValue(String pDecimal)
    {
        newDecimalValue = pDecimal;
    }

    public String getNewCriticMinValue()
    {
        return newCriticMinValue;
    }

    public void setNewCriticMinValue(String pNewCriticMinValue)
    {
        newCriticMinValue = pNewCriticMinValue;
    }

    public String getNewCriticMaxValue()
    {
        return newCriticMaxValue;
    }

    public void setNewCriticMaxValue(String pNewCriticMaxValue)
    {
        newCriticMaxValue = pNewCriticMaxValue;
    }
}
