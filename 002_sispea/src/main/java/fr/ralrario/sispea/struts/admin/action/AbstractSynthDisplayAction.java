/*
 * Shared base for admin pages that show, for one competence, a table of indicators against
 * exercises with a visibility flag in each cell. manageViewAction drives it in a fixed order:
 * checkCompetence settles chosenCompetenceId and competence, and loadIndicators splits that
 * competence's indicators into two sorted immutable lists. Then the exercises and every synthesis
 * display row are read, and loadVisibleIndicators precomputes the set of "exerciseId_indicatorId"
 * keys whose row says to display. The page then asks the public isIndicatorVisible for each cell
 * against that set, so manageViewAction must run before any such call.
 */
package fr.ralrario.sispea.struts.admin.action;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.data.IndicatorService;
import fr.ralrario.sispea.service.data.IndicatorType;
import fr.ralrario.sispea.service.data.SynthDisplayDto;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.struts.AbstractSispeaAction;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractSynthDisplayAction extends AbstractSispeaAction
{
    // Constantes
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(AbstractSynthDisplayAction.class);

    // Services
    @Autowired
    protected transient ReferentialService referentialService;
    @Autowired
    protected transient ExerciseService exerciseService;
    @Autowired
    protected transient IndicatorService indicatorService;

    // Attributs
    protected Integer chosenCompetenceId;

    protected CompetenceDto competence;

    /**
     * Indicators whose type is anything but Descriptive; replaced by a sorted immutable list in
     * loadIndicators.
     */
    protected List<IndicatorDto> pis = new ArrayList<IndicatorDto>();

    /**
     * Descriptive indicators; replaced by a sorted immutable list in loadIndicators.
     */
    protected List<IndicatorDto> dis = new ArrayList<IndicatorDto>();

    protected List<ExerciseDto> exercises = new ArrayList<ExerciseDto>();

    protected List<CompetenceDto> competences = new ArrayList<CompetenceDto>();

    protected List<SynthDisplayDto> synthDisplays = new ArrayList<SynthDisplayDto>();

    protected Map<String, String> competenceList;

    /**
     * Keys of the form exerciseId_indicatorId for every cell to display; null until
     * loadVisibleIndicators has run.
     */
    protected Set<String> visibleIndicators;

    /**
     * Descriptive indicators followed by all the others, which loadVisibleIndicators crosses with
     * every exercise.
     */
    protected List<IndicatorDto> allIndicators;

    // Accesseurs/Mutateurs

    public boolean isIndicatorVisible(Integer pExerciseId, Integer pIndicatorId)
    {
        // Builds the same key format as loadVisibleIndicators, so exercise 12 and indicator 5 give
        // "12_5" and the check is a single set lookup; needs manageViewAction to have filled
        // visibleIndicators first.
        String key = pExerciseId + "_" + pIndicatorId;
        return visibleIndicators.contains(key);
    }

    /**
     * Renvoie Map competenceId/Nom des compétences. Clé : competenceId, Valeur : Nom
     * @return
     */
    public Map<String, String> getCompetenceList()
    {
        return competenceList;
    }

    /**
     * Renvoie la liste des exercices existants.
     * 
     * @return
     * @throws SispeaException
     */
    public List<ExerciseDto> getExerciseList() throws SispeaException
    {
        return exercises;
    }

    public Integer getChosenCompetenceId()
    {
        return chosenCompetenceId;
    }

    public void setChosenCompetenceId(Integer pChosenCompetenceId)
    {
        chosenCompetenceId = pChosenCompetenceId;
    }

    public List<IndicatorDto> getPis()
    {
        return pis;
    }

    public List<IndicatorDto> getDis()
    {
        return dis;
    }

    public String getEmptyMax()
    {
        // Text form of IndicatorDto.EMPTY_MAX, the value a blank maximum is saved as when limits
        // are edited.
        return NumberUtils.doubleToString(IndicatorDto.EMPTY_MAX, 0, false);
    }

    // Méthodes

    /**
     * Gestion de la page de visualisation (commun aux classes d'édition)
     * 
     */
    protected void manageViewAction() throws SispeaException
    {
        // vérification de la compétence
        checkCompetence();
        // Must follow checkCompetence, which may replace a null chosenCompetenceId with the
        // default id that readIndicators is called with.
        loadIndicators();

        // Charge exercices à afficher
        exercises = exerciseService.readExercises();
        // synthese
        synthDisplays = indicatorService.readAllSynthDisplay();

        // Last step because it reads exercises, synthDisplays and allIndicators, all set just
        // above.
        visibleIndicators = loadVisibleIndicators();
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
            chosenCompetenceId = CompetenceDto.COMPETENCE_DRINKING_WATER_ID;
        }
        // Charge compétence
        competence = referentialService.readCompetence(chosenCompetenceId);

        // An id that matches no competence aborts the whole view with this message key.
        if (competence == null)
        {
            throw new SispeaException("fr.ralrario.sispea.indicatorsLimits.error.wrongCompetenceId");
        }

        competenceList = new HashMap<String, String>();

        // affichage de la liste des competences
        for (CompetenceDto lCompetence : competences)
        {
            // Keys are the ids as strings; a duplicate id would keep the last name read.
            competenceList.put(lCompetence.getId().toString(), lCompetence.getName());
        }
    }

    /**
     * Charge les indicateurs
     * @throws SispeaException
     */
    protected void loadIndicators() throws SispeaException
    {
        // Builds into locals and assigns the fields only once sorted, so the fields always hold
        // immutable lists and a failing read leaves the previous lists in place.
        List<IndicatorDto> dis = new ArrayList<IndicatorDto>();
        List<IndicatorDto> pis = new ArrayList<IndicatorDto>();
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
        // Sorting relies on IndicatorDto's natural ordering.
        Collections.sort(pis);

        // Sauvegarde pi et di
        this.dis = ImmutableList.copyOf(dis);
        this.pis = ImmutableList.copyOf(pis);

        // Descriptive indicators first, then the rest; this combined list is what
        // loadVisibleIndicators iterates.
        allIndicators = ImmutableList.<IndicatorDto> builder().addAll(dis).addAll(pis).build();
    }

    protected Set<String> loadVisibleIndicators()
    {
       final Set<String> visibleIndicators = new HashSet<String>();
        // Every exercise is checked against every indicator and each check scans synthDisplays, so
        // 10 exercises, 40 indicators and 400 display rows mean up to 160,000 comparisons.
        for (ExerciseDto exercise : exercises)
        {
            Integer exerciseId = exercise.getId();
            final String prefix = exerciseId + "_";
            for (IndicatorDto indicator : allIndicators)
            {
                Integer indicatorId = indicator.getId();

                boolean visible = isIndicatorVisible(synthDisplays, exerciseId, indicatorId);
                if(visible)
                {
                    visibleIndicators.add(prefix + indicatorId);
                    if(logger.isDebugEnabled())
                    {
                        logger.debug("Visible indicator: " + exerciseId + "-" + indicatorId);
                    }
                }
            }
        }
        // Returned as an immutable copy, so the page can only read it.
        return ImmutableSet.copyOf(visibleIndicators);
    }

    protected boolean isIndicatorVisible(List<SynthDisplayDto> synthDisplays, Integer pExerciseId, Integer pIndicatorId)
    {
        boolean lRes;
        SynthDisplayDto lFound = null;
        Iterator<SynthDisplayDto> iterator = synthDisplays.iterator();
        // Stops at the first row matching both ids; any later duplicate row is ignored.
        while (iterator.hasNext() && lFound == null)
        {
            SynthDisplayDto lSynthDisplay = iterator.next();
            if (lSynthDisplay.getIndicator().getId().equals(pIndicatorId) && lSynthDisplay.getExercise().getId().equals(pExerciseId))
            {
                lFound = lSynthDisplay;
            }
        }

        // A pair with no display row is treated as hidden.
        if (lFound == null)
        {
            lRes = false;
        }
        else
        {
            // Otherwise the row's own display flag decides.
            lRes = lFound.getDisplay();
        }

        return lRes;
    }
}
