package fr.ralrario.sispea.struts.synthesis.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.CriterionDto;
import fr.ralrario.sispea.service.data.CriterionType;
import fr.ralrario.sispea.service.data.DataFloatValueDto;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.data.IndicatorService;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.data.SliceDto;
import fr.ralrario.sispea.service.data.SliceService;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.synthesis.ScatterChartDto;
import fr.ralrario.sispea.service.synthesis.ScatterChartFactory;
import fr.ralrario.sispea.service.synthesis.ScatterValueDto;
import fr.ralrario.sispea.service.synthesis.SliceVisibilityChecker;
import fr.ralrario.sispea.struts.AbstractSispeaAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base des actions de synthèse : un indicateur d'une compétence, pour un exercice, comparé entre
 * les SPEA des strates d'un critère.
 */
public abstract class AbstractSynthesisAction extends AbstractSispeaAction {

  private static final long serialVersionUID = 1L;

  /** Clé de session du nuage de points d'une strate, lu par le ChartServlet. */
  public static final String SCATTER_CHART_SLICE = "SCATTER_CHART_SLICE";

  @Autowired
  protected transient ReferentialService referentialService;
  @Autowired
  protected transient ExerciseService exerciseService;
  @Autowired
  protected transient IndicatorService indicatorService;
  @Autowired
  protected transient SliceService sliceService;

  /** La compétence ; absente, l'eau potable. */
  protected Integer competenceId;
  protected CompetenceDto competence;

  /** L'exercice choisi ; absent, l'exercice en cours. */
  protected Integer chosenExerciseId;
  protected ExerciseDto exercise;

  /** L'indicateur choisi parmi ceux de la compétence. */
  protected Integer chosenIndicatorId;
  protected List<IndicatorDto> indicators;
  protected IndicatorDto indicator;

  /** Le critère choisi parmi ceux de la compétence ; absent, le premier. */
  protected Short chosenCriterionId;
  protected List<CriterionDto> criteria;
  protected CriterionDto criterion;

  /** Les strates du critère (hors strate nationale), critères chargés. */
  protected List<SliceDto> slices = new ArrayList<SliceDto>();
  /** La strate du SPEA et l'année de ses valeurs. */
  protected SliceDto slice;
  protected Short sliceYear;

  /** Le nuage de points de la strate. */
  protected ScatterChartDto scatterChart;

  /**
   * Vérifie et charge l'exercice, la compétence et ses indicateurs, l'indicateur et le critère
   * choisis et les strates du critère.
   * @param pCheckIndicator l'indicateur choisi est obligatoire
   * @param pCheckCriterion un critère est obligatoire
   * @throws SispeaException si un paramètre est faux ou manque alors qu'il est obligatoire
   */
  protected void checkAndGetParameters(boolean pCheckIndicator, boolean pCheckCriterion) throws SispeaException {
    if (chosenExerciseId == null) {
      chosenExerciseId = exerciseService.getCurrentExerciseId();
    }
    exercise = exerciseService.readExercise(chosenExerciseId);
    if (exercise == null) {
      throw new SispeaException("fr.ralrario.sispea.synthesis.error.wrongExercise");
    }

    if (competenceId == null) {
      competenceId = CompetenceDto.COMPETENCE_DRINKING_WATER_ID;
    }
    competence = referentialService.readCompetence(competenceId);
    if (competence == null) {
      throw new SispeaException("fr.ralrario.sispea.synthesis.error.wrongCompetence");
    }
    indicators = indicatorService.readIndicators(competenceId, null);

    indicator = null;
    for (IndicatorDto lIndicator : indicators) {
      if (lIndicator.getId().equals(chosenIndicatorId)) {
        indicator = lIndicator;
      }
    }
    if (indicator == null && pCheckIndicator) {
      throw new SispeaException("fr.ralrario.sispea.synthesis.error.noIndicator");
    }

    List<Byte> lTypes = new ArrayList<Byte>();
    for (CriterionType lType : CriterionType.values()) {
      lTypes.add(lType.getId());
    }
    criteria = indicatorService.getCriteriaByCompetence(competence, lTypes);
    criterion = null;
    for (CriterionDto lCriterion : criteria) {
      if (criterion == null && (chosenCriterionId == null || lCriterion.getId() == chosenCriterionId.shortValue())) {
        criterion = lCriterion;
      }
    }
    if (criterion == null && pCheckCriterion) {
      throw new SispeaException("fr.ralrario.sispea.synthesis.error.noCriterion");
    }

    slices = new ArrayList<SliceDto>();
    if (criterion != null) {
      slices = indicatorService.getSliceByCriterionAndCompetence(criterion.getId(), competenceId);
      indicatorService.loadCriteria(slices);
    }
  }

  /**
   * Construit le nuage de points de la strate pour l'exercice : un point par SPEA, la valeur du
   * critère de la strate en abscisse et celle de l'indicateur en ordonnée. Il est mis en session
   * sous {@link #SCATTER_CHART_SLICE}.
   * @param pSlice la strate, critère chargé
   * @param pAllData tous les lots de la strate, pas seulement les lots publiés
   */
  protected void processScatterChart(SliceDto pSlice, boolean pAllData) throws SispeaException {
    scatterChart = new ScatterChartDto();
    scatterChart.setSessionChartName(SCATTER_CHART_SLICE);
    scatterChart.setWidth(ScatterChartFactory.SCATTER_CHART_WIDTH);
    scatterChart.setHeight(ScatterChartFactory.SCATTER_CHART_HEIGHT);
    scatterChart.setTitle(pSlice.getNameSlice());
    scatterChart.setXLabel(getText(pSlice.getCriterion().getName() + ".read", exercise.getExerciceParamsForDataName()));
    scatterChart.setYLabel(getText(indicator.getName() + ".read", exercise.getExerciceParamsForDataName()));
    scatterChart.getTitleSeries().add(pSlice.getNameSlice());

    Integer lExerciseId = exercise.getId();
    // readBySlice filtre déjà les lots par statut : les valeurs sont prises quel que soit le statut
    List<Short> lStatusIds = new ArrayList<Short>();
    for (SPEALotStatus lStatus : SPEALotStatus.values()) {
      lStatusIds.add(lStatus.getId().shortValue());
    }
    for (Integer lSpeaId : referentialService.readBySlice(pSlice.getId(), lExerciseId, pAllData)) {
      // comme SliceService.findSlice : le critère porte sur une VP, sinon sur un indicateur
      DataFloatValueDto lX;
      if (pSlice.getCriterion().getPv() != null) {
        lX = indicatorService.findVpValueByVp(pSlice.getCriterion().getPv().getId(), lSpeaId, lExerciseId, lStatusIds);
      } else {
        lX = indicatorService.findIndicatorValueByIp(pSlice.getCriterion().getIndicator().getId(), lSpeaId, lExerciseId, lStatusIds);
      }
      DataFloatValueDto lY = indicatorService.findIndicatorValueByIp(indicator.getId(), lSpeaId, lExerciseId, lStatusIds);
      if (lX != null && lY != null) {
        scatterChart.add(new ScatterValueDto(pSlice.getNameSlice(), lX.getFloatValue(), lY.getFloatValue()));
      }
    }
    getSession().put(SCATTER_CHART_SLICE, scatterChart);
  }

  /**
   * @return vrai si l'indicateur est affiché en synthèse pour l'exercice
   */
  protected boolean getVisibility(Integer pExerciseId, Integer pIndicatorId) throws SispeaException {
    return new SliceVisibilityChecker().isVisibile(indicatorService.readAllSynthDisplay(), slices, pExerciseId, pIndicatorId, null, null);
  }

  /**
   * @return le libellé de chaque critère de la compétence pour l'exercice. Clé : nom du critère.
   */
  protected Map<String, String> buildCriterionNameMap(Integer pExerciseId) throws SispeaException {
    List<Object> lParams = exerciseService.readExercise(pExerciseId).getExerciceParamsForDataName();
    Map<String, String> lRes = new HashMap<String, String>();
    for (CriterionDto lCriterion : criteria) {
      lRes.put(lCriterion.getName(), getText(lCriterion.getName() + ".read", lParams));
    }
    return lRes;
  }

  public Integer getCompetenceId() {
    return competenceId;
  }

  public void setCompetenceId(Integer pCompetenceId) {
    this.competenceId = pCompetenceId;
  }

  public Integer getChosenExerciseId() {
    return chosenExerciseId;
  }

  public void setChosenExerciseId(Integer pChosenExerciseId) {
    this.chosenExerciseId = pChosenExerciseId;
  }

  public Integer getChosenIndicatorId() {
    return chosenIndicatorId;
  }

  public void setChosenIndicatorId(Integer pChosenIndicatorId) {
    this.chosenIndicatorId = pChosenIndicatorId;
  }

  public Short getChosenCriterionId() {
    return chosenCriterionId;
  }

  public void setChosenCriterionId(Short pChosenCriterionId) {
    this.chosenCriterionId = pChosenCriterionId;
  }

  public ExerciseDto getExercise() {
    return exercise;
  }

  public List<IndicatorDto> getIndicators() {
    return indicators;
  }

  public IndicatorDto getIndicator() {
    return indicator;
  }

  public List<CriterionDto> getCriteria() {
    return criteria;
  }

  public CriterionDto getCriterion() {
    return criterion;
  }

  public SliceDto getSlice() {
    return slice;
  }

  public Short getSliceYear() {
    return sliceYear;
  }

  public ScatterChartDto getScatterChart() {
    return scatterChart;
  }
}
