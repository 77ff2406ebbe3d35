/*
 * Struts action that shows how one SPEA's yearly values for a chosen data item compare with other
 * values. The item is an indicator (IP), a VP or a DC, chosen by dataTypeId. doExecute loads the
 * SPEA and runs the base class's parameter check. It then resolves the item, falling back to the
 * first available one when dataId is absent, reads its values up to the current exercise through
 * loadValues, and pads every exercise year with null. From these it builds a scatter chart that is
 * also put into the session. For indicators only, when a criterion is set, it looks up the SPEA's
 * slice and fills a three-year recap table comparing the SPEA with its slice and the national
 * slice. Any SispeaException turns the result into "input" with an action error.
 */
package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.CriterionDto;
import fr.ralrario.sispea.service.data.CriterionType;
import fr.ralrario.sispea.service.data.DataDto;
import fr.ralrario.sispea.service.data.DataType;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.SPEALotService;
import fr.ralrario.sispea.service.data.SliceDto;
import fr.ralrario.sispea.service.data.SliceValuesDto;
import fr.ralrario.sispea.service.data.VPDto;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.synthesis.ScatterChartDto;
import fr.ralrario.sispea.service.synthesis.ScatterChartFactory;
import fr.ralrario.sispea.struts.referential.bean.ComparatorRecapTableBean;
import fr.ralrario.sispea.struts.referential.bean.ComparatorRecapYear;
import fr.ralrario.sispea.struts.synthesis.action.AbstractSynthesisAction;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class ShowDataComparatorAction extends AbstractSynthesisAction {

  /**
   * Injected service supplying per-year values and SPEA lots; transient keeps it out of the
   * action's serialized form.
   */
  @Autowired
  protected transient SPEALotService speaLotService;

  private static final long serialVersionUID = 1L;
  private static final Logger logger = Logger.getLogger(ShowDataComparatorAction.class);
  /**
   * Request parameter; required, and parsed with Integer.valueOf before the SPEA is read.
   */
  protected String speaId;
  /**
   * Id of the chosen indicator, VP or DC as a string; when null, doExecute fills it with the first
   * candidate's id.
   */
  protected String dataId;
  /**
   * Selects the branch in doExecute; an id matching none of IP, VP or DC builds no chart.
   */
  protected String dataTypeId;
  protected SPEADto spea;
  /**
   * Filled by checkAndGetVPs only in the VP branch; stays null for the other data types.
   */
  protected List<VPDto> pVs;
  /**
   * Filled by checkAndGetCDs only in the DC branch; its entries are the VPDto objects of the
   * indicators' VP lists.
   */
  protected List<DataDto> dCs;

  /**
   * Built in doExecute and also stored in the session under
   * ScatterChartDto.SCATTER_CHART_COMPARATOR.
   */
  protected ScatterChartDto scatterChartComparator;
  protected String exerciseId;
  protected String editingGroupId;
  protected String groupId;
  /**
   * True only when a chosen indicator id exists and getVisibility accepts it for the chosen
   * exercise.
   */
  protected boolean choosenIndicatorVisible;
  //String recap pour affichage du tableau de comparaison
  protected ComparatorRecapTableBean recapTable = new ComparatorRecapTableBean();
  /**
   * Assigned as the last step of doExecute's try block, so it is set only when no SispeaException
   * occurred; getCriterionName reads it.
   */
  protected Map<String, String> criterionNameMap;

  @Override
  @SuppressWarnings ("unchecked")
  protected String doExecute() throws Exception {
    if(logger.isDebugEnabled()) {
      logger.debug("show data comparator");
    }
    // Default outcome; the SispeaException handler replaces it with "input".
    String lResult = "success";

    try {
      openMenu("fr.ralrario.sispea.common.menu.title.dataComparator");
      // chargement du SPEA spea
      if(speaId == null){
        throw new SispeaException("fr.ralrario.sispea.referential.dataComparator.error.noSpeaId");
      }
      // Integer.valueOf raises NumberFormatException on a non-numeric id, which the
      // SispeaException handler does not catch.
      spea = this.referentialService.readSPEA(Integer.valueOf(this.speaId), true);
      if (spea == null) {
        throw new SispeaException("fr.ralrario.sispea.referential.dataComparator.error.wrongSpeaId");
      }

      // Same parsing rule as speaId: a null or non-numeric dataTypeId raises NumberFormatException
      // rather than SispeaException.
      final Integer lDataTypeId = new Integer(this.dataTypeId);

      // competenceId is a base-class field, taken from the SPEA here before checkAndGetParameters
      // runs.
      competenceId = this.spea.getCompetence().getId();
      checkAndGetParameters(false, false);



      if (DataType.getById(lDataTypeId) == DataType.IP) {
        // Chargement de l'indicateur s'il n'est pas défini
        if (this.dataId == null) {
          // Defaults to the first indicator; an empty indicator collection makes next() throw
          // NoSuchElementException.
          final IndicatorDto lIndic = this.indicators.iterator().next();
          this.dataId = String.valueOf(lIndic.getId());
          // String.valueOf returns a non-null string, so the notice is added whenever the default
          // was taken.
          if (this.dataId != null) {
            this.addActionMessage(getText("fr.ralrario.sispea.referential.dataComparator.message.noDataId"));
          }
        }
        if (this.dataId == null) {
          throw new SispeaException("fr.ralrario.sispea.referential.dataComparator.error.noDataId");
        }
        this.chosenIndicatorId = Integer.parseInt(dataId);

        IndicatorDto lIndicator = null;
        // Linear search comparing ids as strings; a dataId naming no loaded indicator ends in
        // wrongDataId.
        for (final IndicatorDto lInd : this.indicators) {
          if (this.dataId.equals(lInd.getId().toString())) {
            lIndicator = lInd;
            break;
          }
        }
        if (lIndicator == null) {
          throw new SispeaException("fr.ralrario.sispea.referential.dataComparator.error.wrongDataId");
        }

        final Map<Integer, Double> lValues = this.loadValues(this.spea, lIndicator);

        // remplissage des années manquantes pour avoir tous les exercices
        final List<ExerciseDto> lExercises = exerciseService.readExercises();
        // Adds a null entry for every exercise year the values lack, so the chart has a slot for
        // each year. With values only for year N and exercises N-1 to N+1, the map gains N-1 and
        // N+1 mapped to null. Padding ignores the current-exercise cutoff that loadValues applies.
        for (final ExerciseDto lExercise : lExercises) {
          final Integer lYear = lExercise.getYear().intValue();
          if (!lValues.containsKey(lYear)) {
            lValues.put(lYear, null);
          }
        }

        ScatterChartFactory scatterChartFactory = new ScatterChartFactory();
        scatterChartFactory.setServiceMessages(this.serviceMessages);

        // The factory may return null; the name is set only on a real chart, but the session entry
        // is always written, replacing any earlier chart.
        this.scatterChartComparator = scatterChartFactory.buildDataComparatorChart(this.spea, lIndicator, lValues);

        if (this.scatterChartComparator != null) {
          this.scatterChartComparator.setSessionChartName(ScatterChartDto.SCATTER_CHART_COMPARATOR);
        }
        getSession().put(ScatterChartDto.SCATTER_CHART_COMPARATOR, this.scatterChartComparator);

        // Runs again after chosenIndicatorId has been assigned; criterion and exercise used below
        // are base-class fields read after this call.
        checkAndGetParameters(false, false);
        if (this.criterion != null) {
          // A recap is built only when a criterion is set and a slice is found; otherwise
          // recapTable keeps the empty bean from field initialisation.
          this.slice = this.findCriterionSlice(this.exercise);
          if (this.slice != null) {
            this.processScatterChart(this.slice, true);
            this.buildRecap(this.exercise);
          }
        }
      } else if (DataType.getById(lDataTypeId) == DataType.VP) {
        this.pVs = new ArrayList<VPDto>();
        this.checkAndGetVPs();
        if (this.dataId == null) {
          // Defaults to the first collected VP; an empty list makes get(0) throw
          // IndexOutOfBoundsException.
          this.dataId = String.valueOf(this.pVs.get(0).getId());
          if (this.dataId != null) {
            this.addActionMessage(getText("fr.ralrario.sispea.referential.dataComparator.message.noDataId"));
          }
        }
        if (this.dataId == null) {
          throw new SispeaException("fr.ralrario.sispea.referential.dataComparator.error.noDataId");
        }
        VPDto lPV = null;
        for (final VPDto lPVNext : this.pVs) {
          if (this.dataId.equals(lPVNext.getId().toString())) {
            lPV = lPVNext;
            break;
          }
        }
        if (lPV == null) {
          throw new SispeaException("fr.ralrario.sispea.referential.dataComparator.error.wrongDataId");
        }

        // Same padding and chart steps as the indicator branch, but with no criterion slice or
        // recap table.
        final Map<Integer, Double> lValues = this.loadValues(this.spea, lPV);
        // remplissage des années manquantes pour avoir tous les exercices
        final List<ExerciseDto> lExercises = exerciseService.readExercises();

        for (final ExerciseDto lExercise : lExercises) {
          final Integer lYear = lExercise.getYear().intValue();
          if (!lValues.containsKey(lYear)) {
            lValues.put(lYear, null);
          }
        }

        ScatterChartFactory scatterChartFactory = new ScatterChartFactory();
        scatterChartFactory.setServiceMessages(this.serviceMessages);

        this.scatterChartComparator = scatterChartFactory.buildDataComparatorChart(this.spea, lPV, lValues);

        if (this.scatterChartComparator != null) {
          this.scatterChartComparator.setSessionChartName(ScatterChartDto.SCATTER_CHART_COMPARATOR);
        }
        getSession().put(ScatterChartDto.SCATTER_CHART_COMPARATOR, this.scatterChartComparator);
      } else if (DataType.getById(lDataTypeId) == DataType.DC) {
        this.dCs = new ArrayList<DataDto>();
        this.checkAndGetCDs();
        if (this.dataId == null) {
          // Defaults to the first collected DC; an empty list makes get(0) throw
          // IndexOutOfBoundsException.
          this.dataId = String.valueOf(this.dCs.get(0).getId());
          if (this.dataId != null) {
            this.addActionMessage(getText("fr.ralrario.sispea.referential.dataComparator.message.noDataId"));
          }
        }
        if (this.dataId == null) {
          throw new SispeaException("fr.ralrario.sispea.referential.dataComparator.error.noDataId");
        }
        DataDto lData = null;
        for (final DataDto lCDNext : this.dCs) {
          if (this.dataId.equals(lCDNext.getId().toString())) {
            lData = lCDNext;
            break;
          }
        }
        if (lData == null) {
          throw new SispeaException("fr.ralrario.sispea.referential.dataComparator.error.wrongDataId");
        }

        // Resolves to the DataDto overload, which reads through readSpeaPVValues with the data id.
        final Map<Integer, Double> lValues = this.loadValues(this.spea, lData);
        // remplissage des années manquantes pour avoir tous les exercices
        final List<ExerciseDto> lExercises = exerciseService.readExercises();

        for (final ExerciseDto lExercise : lExercises) {
          final Integer lYear = lExercise.getYear().intValue();
          if (!lValues.containsKey(lYear)) {
            lValues.put(lYear, null);
          }
        }

        ScatterChartFactory scatterChartFactory = new ScatterChartFactory();
        scatterChartFactory.setServiceMessages(this.serviceMessages);

        this.scatterChartComparator = scatterChartFactory.buildDataComparatorChart(this.spea, lData, lValues);

        if (this.scatterChartComparator != null) {
          this.scatterChartComparator.setSessionChartName(ScatterChartDto.SCATTER_CHART_COMPARATOR);
        }
        getSession().put(ScatterChartDto.SCATTER_CHART_COMPARATOR, this.scatterChartComparator);
      }
      // The null test short-circuits, so getVisibility is never called without an indicator id, as
      // in the VP and DC branches.
      this.choosenIndicatorVisible = this.chosenIndicatorId != null && this.getVisibility(this.chosenExerciseId, this.chosenIndicatorId);
      this.criterionNameMap = this.buildCriterionNameMap(this.chosenExerciseId);

    } catch (final SispeaException lEx) {
      lResult = "input";
      // The message key is formatted with the exception message both raw and translated through
      // getText.
      this.addActionError(getText("fr.ralrario.sispea.referential.dataComparator.error.common", lEx.getMessage(),
          getText(lEx.getMessage())));
    }
    return lResult;
  }

  /**
   * Valeurs de l'indicateur pour le SPEA, par année, jusqu'à l'exercice courant.
   */
  protected Map<Integer, Double> loadValues(final SPEADto pSpea, final IndicatorDto pIndicator) throws SispeaException {
    // The returned map is a TreeMap, so years come out ascending. Only years up to the current
    // exercise year are kept: with current year N and values for N-1, N and N+1, the result holds
    // N-1 and N. The current exercise is fetched again for each key.
    final Map<Integer, Double> lMap = this.speaLotService.readSpeaIndicatorValues(pSpea.getId(), pIndicator.getId());
    final Map<Integer, Double> lRes = new TreeMap<Integer, Double>();
    for (final Integer lYear : lMap.keySet()) {
      final Double lValue = lMap.get(lYear);
      if (lYear.intValue() <= this.exerciseService.getCurrentExercise().getYear().shortValue()) {
        lRes.put(lYear, lValue);
      }
    }
    return lRes;
  }

  /**
   * Same year filter and ordering as the indicator overload, reading VP values through
   * readSpeaPVValues.
   */
  protected Map<Integer, Double> loadValues(final SPEADto pSpea, final VPDto pPV) throws SispeaException {
    final Map<Integer, Double> lMap = this.speaLotService.readSpeaPVValues(pSpea.getId(), pPV.getId());
    final Map<Integer, Double> lRes = new TreeMap<Integer, Double>();
    for (final Integer lYear : lMap.keySet()) {
      final Double lValue = lMap.get(lYear);
      if (lYear.intValue() <= this.exerciseService.getCurrentExercise().getYear().shortValue()) {
        lRes.put(lYear, lValue);
      }
    }
    return lRes;
  }

  /**
   * Uses readSpeaPVValues with the data id, with the same year filter and TreeMap ordering as the
   * other overloads.
   */
  protected Map<Integer, Double> loadValues(final SPEADto pSpea, final DataDto pData) throws SispeaException {
    final Map<Integer, Double> lMap = this.speaLotService.readSpeaPVValues(pSpea.getId(), pData.getId());
    final Map<Integer, Double> lRes = new TreeMap<Integer, Double>();
    for (final Integer lYear : lMap.keySet()) {
      final Double lValue = lMap.get(lYear);
      if (lYear.intValue() <= this.exerciseService.getCurrentExercise().getYear().shortValue()) {
        lRes.put(lYear, lValue);
      }
    }
    return lRes;
  }

  /**
   * Loads the criterion's values by type; a Ponderation criterion uses the PV of the indicator's
   * reference criterion and is skipped when that reference is null. A slice is sought only when
   * those values are non-empty and an exercise is given. sliceYear is set as a side effect, then
   * the SPEA lot for that exercise is matched against this.slices. Returns null in every other
   * case.
   */
  protected SliceDto findCriterionSlice(final ExerciseDto pExercise) throws SispeaException {
    Map<Integer, Double> lValues = null;

    SliceDto lSlice = null;
    if (this.criterion.getType() == CriterionType.IP) {
      lValues = this.loadValues(this.spea, this.criterion.getIndicator());
    } else if (this.criterion.getType() == CriterionType.VP) {
      lValues = this.loadValues(this.spea, this.criterion.getPv());
    } else if (this.criterion.getType() == CriterionType.Ponderation && this.indicator.getReferenceOfCriterion() != null) {
      lValues = this.loadValues(this.spea, this.indicator.getReferenceOfCriterion().getPv());
    }
    if (lValues != null && lValues.size() > 0) {
      final ExerciseDto lLastExercise = pExercise;
      if (lLastExercise != null) {
        this.sliceYear = lLastExercise.getYear();
        final SPEALotDto lSpeaLot = this.speaLotService.readSpeaLot(lLastExercise.getId(), Integer.parseInt(this.speaId), Boolean.TRUE);
        lSlice = sliceService.findSlice(this.slices, lSpeaLot);
      }
    }
    return lSlice;
  }

  /**
   * Construction des données spécifiques pour le tableau de comparaison
   *
   * @param pExerciseN
   *          l'exercice N alimentant le tableau
   * @throws SispeaException
   */
  protected void buildRecap(final ExerciseDto pExerciseN) throws SispeaException {
    // Replaces any earlier table so the result reflects only this exercise.
    this.recapTable = new ComparatorRecapTableBean();

    final Short lYearN = pExerciseN.getYear();
    // Year arithmetic is done in int and narrowed back to short: for N these are N-1 and N-2.
    final Short lYearN_1 = Integer.valueOf(lYearN.shortValue() - 1).shortValue();
    final Short lYearN_2 = Integer.valueOf(lYearN.shortValue() - 2).shortValue();

    final ComparatorRecapYear lRecapYearN = this.buildRecapYear(lYearN);
    final ComparatorRecapYear lRecapYearN_1 = this.buildRecapYear(lYearN_1);
    final ComparatorRecapYear lRecapYearN_2 = this.buildRecapYear(lYearN_2);

    this.recapTable.setYearN(lRecapYearN);
    this.recapTable.setYearN_1(lRecapYearN_1);
    this.recapTable.setYearN_2(lRecapYearN_2);
    // The indicator unit uses the unit symbol, while the criterion units below use the unit name.
    this.recapTable.setIndicatorUnit(this.indicator.getUnit().getSymbol());

    this.recapTable.setSliceName(this.slice.getNameSlice());

    // A non-null slice implies the Ponderation reference criterion was non-null in
    // findCriterionSlice, so its getPv() call here has a criterion to read.
    if (this.criterion.getType() == CriterionType.IP) {
      final String lSymbol = this.criterion.getIndicator().getUnit().getName();
      this.recapTable.setCriterionUnit(lSymbol);
    } else if (this.criterion.getType() == CriterionType.VP) {
      final String lSymbol = this.criterion.getPv().getUnit().getName();
      this.recapTable.setCriterionUnit(lSymbol);
    } else if (this.criterion.getType() == CriterionType.Ponderation) {
      final CriterionDto lCriterion = this.indicator.getReferenceOfCriterion();
      final String lSymbol = lCriterion.getPv().getUnit().getName();
      this.recapTable.setCriterionUnit(lSymbol);
    }
  }

  /**
   * A year with no exercise gives an empty bean with no year set. Otherwise the bean gets the
   * SPEA's own value, its slice's mean and count, and the national slice's mean, count and fill
   * ratio.
   */
  protected ComparatorRecapYear buildRecapYear(final Short pYear) throws SispeaException {
    final ComparatorRecapYear lRecapYear = new ComparatorRecapYear();
    final ExerciseDto lExercise = exerciseService.readExercise(pYear);
    if (lExercise != null) {
      lRecapYear.setYear(pYear.toString());
      Double lIndicatorValue = null;
      // Indicator values are reloaded for each of the three years; years after the current
      // exercise are absent, so their own value stays empty.
      final Map<Integer, Double> lIndicatorValues = this.loadValues(this.spea, this.indicator);
      for (final Integer lYear : lIndicatorValues.keySet()) {
        // The short year is widened for comparison with the Integer key; at most one key matches
        // because keys are unique.
        if (pYear.shortValue() == lYear.intValue()) {
          lIndicatorValue = lIndicatorValues.get(lYear);
        }
      }
      if (lIndicatorValue != null) {
        final String lStringValue = NumberUtils.doubleToString(lIndicatorValue, this.indicator.getDecimal(), false);
        lRecapYear.setIndicatorValue(lStringValue);
      }
      // Restricts the lookup to the SPEA's own slice; findSliceValues is called with pAllSpeas
      // false to pick the non-national entry.
      final List<SliceDto> lOwnSlices = new ArrayList<SliceDto>();
      lOwnSlices.add(this.slice);
      final List<SliceValuesDto> lSliceValuesList = indicatorService.getSlicesValues(lOwnSlices, lExercise.getId());
      final SliceValuesDto lSliceValues = this.findSliceValues(lSliceValuesList, this.indicator, lExercise, false);
      if (lSliceValues != null) {
        final String lSliceAvg = lSliceValues.getFormattedMoy();
        final Integer lSliceNb = lSliceValues.getNb();
        lRecapYear.setSliceMeanValue(lSliceAvg);
        lRecapYear.setSliceNbValues(lSliceNb.toString());
      }

      // All slices of the SPEA's competence, with their criteria loaded, so the national slice can
      // be picked out.
      final List<SliceDto> allSlices = indicatorService.findSliceByCompetence(this.spea.getCompetence().getId(), null);
      indicatorService.loadCriteria(allSlices);

      // Récupération de la strate nationale
      final SliceDto nationalAverageSlice = sliceService.findNationalSlice(allSlices);
      final List<SliceDto> slices = new ArrayList<SliceDto>();
      // When there is no national slice, an empty list is passed and the national figures stay
      // unset.
      if (nationalAverageSlice != null) {
        slices.add(nationalAverageSlice);
      }
      final List<SliceValuesDto> lNationalSliceValuesList = indicatorService.getSlicesValues(slices, lExercise.getId());
      final SliceValuesDto lNationalSliceValues = this.findSliceValues(lNationalSliceValuesList, this.indicator, lExercise, true);
      if (lNationalSliceValues != null) {
        final String lNationalSliceAvg = lNationalSliceValues.getFormattedMoy();
        final Integer lNationalSliceNb = lNationalSliceValues.getNb();
        // Count of SPEA lots for this exercise, competence and indicator, used as the denominator
        // of the fill ratio.
        final int lSpeaNb = indicatorService.countSpeaLotIndicator(lExercise, this.spea.getCompetence(), this.indicator);
        lRecapYear.setNationalSliceMeanValue(lNationalSliceAvg);
        lRecapYear.setNationalSliceNbValues(lNationalSliceNb.toString());
        if (lSpeaNb > 0) {
          // Float arithmetic: the division keeps its fraction for Math.round, so 7 values out of 9
          // SPEA lots gives 77.8, rounded to 78. The lSpeaNb > 0 test keeps a competence with no
          // lots from dividing by zero.
          final int lRatio = Math.round(100f * lNationalSliceNb / lSpeaNb);
          lRecapYear.setNationalSliceFillRatio(String.valueOf(lRatio));
        }
      }
    }
    return lRecapYear;
  }

  /**
   * Returns the first entry matching the exercise id, the indicator id and the allSpea flag,
   * stopping as soon as one is found; null when none matches or the collection is empty.
   */
  protected SliceValuesDto findSliceValues(final Collection<SliceValuesDto> pSliceValues, final IndicatorDto pIndicator, final ExerciseDto pExercise,
      final boolean pAllSpeas) {
    SliceValuesDto found = null;
    final Iterator<SliceValuesDto> iterator = pSliceValues.iterator();
    while (iterator.hasNext() && found == null) {
      final SliceValuesDto sliceValues = iterator.next();
      if (pExercise.getId().intValue() == sliceValues.getIdExercice().intValue()
          && pIndicator.getId().intValue() == sliceValues.getIndicator().getId().intValue() && pAllSpeas == sliceValues.getSlice().getAllSpea()) {
        found = sliceValues;
      }
    }

    return found;
  }

  /**
   * Gathers VPs not displayed as DC from every indicator, without duplicates, in first-seen order;
   * contains relies on VPDto equality. Clears the list first so a repeated call does not
   * accumulate.
   */
  protected void checkAndGetVPs() {
    this.pVs.clear();
    for (final IndicatorDto lIndicator : this.indicators) {
      final Collection<VPDto> lIPVPs = lIndicator.getVpList();
      for (final VPDto lPV : lIPVPs) {
        if (!lPV.isDisplayAsDC() && !this.pVs.contains(lPV)) {
          this.pVs.add(lPV);
        }
      }
    }
  }

  /**
   * Counterpart of checkAndGetVPs: keeps only VPs displayed as DC, deduplicated, in first-seen
   * order.
   */
  protected void checkAndGetCDs() {
    this.dCs.clear();
    for (final IndicatorDto lIndicator : this.indicators) {
      final Collection<VPDto> lIPVPs = lIndicator.getVpList();
      for (final VPDto lPV : lIPVPs) {
        if (lPV.isDisplayAsDC() && !this.dCs.contains(lPV)) {
          this.dCs.add(lPV);
        }
      }
    }
  }

  public String getSpeaId() {
    return this.speaId;
  }

  public void setSpeaId(final String pSpeaId) {
    this.speaId = pSpeaId;
  }

  public SPEADto getSpea() {
    return this.spea;
  }

  public void setSpea(final SPEADto pSpea) {
    this.spea = pSpea;
  }

  public String getDataId() {
    return this.dataId;
  }

  public void setDataId(final String pDataId) {
    this.dataId = pDataId;
  }

  public String getDataTypeId() {
    return this.dataTypeId;
  }

  public void setDataTypeId(final String pDataTypeId) {
    this.dataTypeId = pDataTypeId;
  }

  /**
   * Sets the base-class indicators field that doExecute searches in the IP branch and that both
   * collectors walk.
   */
  public void setIndicators(final List<IndicatorDto> pIndicators) {
    this.indicators = pIndicators;
  }

  public List<VPDto> getPVs() {
    return this.pVs;
  }

  public void setPVs(final List<VPDto> pPVs) {
    this.pVs = pPVs;
  }

  public ScatterChartDto getScatterChartComparator() {
    return this.scatterChartComparator;
  }

  public void setScatterChartComparator(final ScatterChartDto pScatterChart) {
    this.scatterChartComparator = pScatterChart;
  }

  public String getExerciseId() {
    return this.exerciseId;
  }

  public void setExerciseId(final String pExerciseId) {
    this.exerciseId = pExerciseId;
  }

  public String getGroupId() {
    return this.groupId;
  }

  public void setGroupId(final String pGroupId) {
    this.groupId = pGroupId;
  }

  public String getEditingGroupId() {
    return this.editingGroupId;
  }

  public void setEditingGroupId(final String pEditingGroupId) {
    this.editingGroupId = pEditingGroupId;
  }

  public List<DataDto> getDCs() {
    return this.dCs;
  }

  public void setDCs(final List<DataDto> pCs) {
    this.dCs = pCs;
  }

  public boolean isChoosenIndicatorVisible() {
    return choosenIndicatorVisible;
  }

  public void setChoosenIndicatorVisible(boolean isVisible) {
    this.choosenIndicatorVisible = isVisible;
  }

  public ComparatorRecapTableBean getRecapTable() {
    return recapTable;
  }

  /**
   * Retourne le nom exploitable du critere
   * @param pCriterionName Nom du critère
   * @return le nom exploitable du critere
   */
  public String getCriterionName(String pCriterionName) {
    // Looks the name up in criterionNameMap, which doExecute fills only on the success path.
    return this.criterionNameMap.get(pCriterionName);
  }

}
