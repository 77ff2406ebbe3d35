/*
 * Converts SISPEA persistence entities into view DTOs, and copies edited DTOs back onto loaded
 * entities. Reference data (units, VPs, DCs, indicators, data details) is turned into DTOs once by
 * init() and kept in volatile maps. The lookup methods (buildIndicator, buildDC, buildPV, builder
 * and others) read these maps and call init() when the map they need is still null. build(LotSpea)
 * assembles a full lot DTO from those cached definitions plus the lot's own values.
 * map(SPEALotDto, LotSpea, boolean) and its helpers go the other way: they match DTO values to
 * stored values by code, id or type and write them in place.
 */
package fr.ralrario.sispea.service.builder;

import com.google.common.base.Preconditions;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Competence;
import fr.ralrario.sispea.mapping.Criterion;
import fr.ralrario.sispea.mapping.DataDetail;
import fr.ralrario.sispea.mapping.DataDetailValue;
import fr.ralrario.sispea.mapping.DataDetailValueId;
import fr.ralrario.sispea.mapping.DataList;
import fr.ralrario.sispea.mapping.Dc;
import fr.ralrario.sispea.mapping.DcEquipment;
import fr.ralrario.sispea.mapping.DcEquipmentId;
import fr.ralrario.sispea.mapping.DcValue;
import fr.ralrario.sispea.mapping.DcValueId;
import fr.ralrario.sispea.mapping.Equipment;
import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.Ip;
import fr.ralrario.sispea.mapping.IpEquipmentValue;
import fr.ralrario.sispea.mapping.IpEquipmentValueId;
import fr.ralrario.sispea.mapping.IpSliceConsolidated;
import fr.ralrario.sispea.mapping.IpValue;
import fr.ralrario.sispea.mapping.IpValueId;
import fr.ralrario.sispea.mapping.LotEquipment;
import fr.ralrario.sispea.mapping.LotSpea;
import fr.ralrario.sispea.mapping.ManagementMode;
import fr.ralrario.sispea.mapping.Mission;
import fr.ralrario.sispea.mapping.Origin;
import fr.ralrario.sispea.mapping.Slice;
import fr.ralrario.sispea.mapping.Spea;
import fr.ralrario.sispea.mapping.SpeaMission;
import fr.ralrario.sispea.mapping.SpeaMode;
import fr.ralrario.sispea.mapping.SynthDisplay;
import fr.ralrario.sispea.mapping.Territory;
import fr.ralrario.sispea.mapping.Unit;
import fr.ralrario.sispea.mapping.Vp;
import fr.ralrario.sispea.mapping.VpEquipmentValue;
import fr.ralrario.sispea.mapping.VpEquipmentValueId;
import fr.ralrario.sispea.mapping.VpValue;
import fr.ralrario.sispea.mapping.VpValueId;
import fr.ralrario.sispea.mapping.dao.CompetenceDao;
import fr.ralrario.sispea.mapping.dao.DataDetailDao;
import fr.ralrario.sispea.mapping.dao.DcDao;
import fr.ralrario.sispea.mapping.dao.ExerciseDao;
import fr.ralrario.sispea.mapping.dao.IpDao;
import fr.ralrario.sispea.mapping.dao.LotSpeaDao;
import fr.ralrario.sispea.mapping.dao.TerritoryDao;
import fr.ralrario.sispea.mapping.dao.UnitDao;
import fr.ralrario.sispea.mapping.dao.VpDao;
import fr.ralrario.sispea.service.data.ComputeScale;
import fr.ralrario.sispea.service.data.CriterionDto;
import fr.ralrario.sispea.service.data.CriterionType;
import fr.ralrario.sispea.service.data.DCDto;
import fr.ralrario.sispea.service.data.DCValueDto;
import fr.ralrario.sispea.service.data.DataDetailDto;
import fr.ralrario.sispea.service.data.DataDetailValueDto;
import fr.ralrario.sispea.service.data.DataListColorType;
import fr.ralrario.sispea.service.data.DataListDto;
import fr.ralrario.sispea.service.data.DataLotDto;
import fr.ralrario.sispea.service.data.EquipmentLotDto;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseState;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.data.IndicatorType;
import fr.ralrario.sispea.service.data.IndicatorValueDto;
import fr.ralrario.sispea.service.data.OriginDto;
import fr.ralrario.sispea.service.data.OriginInputType;
import fr.ralrario.sispea.service.data.OriginType;
import fr.ralrario.sispea.service.data.Reliability;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.SPEALotInputDataType;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.data.SliceDto;
import fr.ralrario.sispea.service.data.SliceValuesDto;
import fr.ralrario.sispea.service.data.SynthDisplayDto;
import fr.ralrario.sispea.service.data.UnitDto;
import fr.ralrario.sispea.service.data.VPDto;
import fr.ralrario.sispea.service.data.VPValueDto;
import fr.ralrario.sispea.service.data.Verification;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.EquipmentType;
import fr.ralrario.sispea.service.referential.ManagementModeDto;
import fr.ralrario.sispea.service.referential.MissionDto;
import fr.ralrario.sispea.service.referential.MissionType;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.user.UserType;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class DataBuilder {

	/**
	 * Two places use it. Reading a lot turns a null autoPublish into true, and buildSpeaLot stores
	 * it on new lots. map() works differently: it writes byte 0 when the DTO's autoPublish is
	 * null.
	 */
	private static final Boolean AUTO_PUBLISH_DEFAULT_VALUE = true;

	@Autowired
	protected LotSpeaDao lotSpeaDao;

	@Autowired
	protected UnitDao unitDao;

	@Autowired
	protected IpDao indicatorDao;

	@Autowired
	protected DataDetailDao dataDetailDao;

	@Autowired
	protected VpDao vpDao;

	@Autowired
	protected DcDao dcDao;

	@Autowired
	protected TerritoryDao territoryDao;

	@Autowired
	protected ExerciseDao exerciseDao;

	@Autowired
	protected CompetenceDao competenceDao;

	/**
	 * Builds the collectivity attached to a SPEA and the territory of a data list; the code for
	 * both is not in this class.
	 */
	@Autowired
	protected ReferentialBuilder referentialBuilder;

	/**
	 * These caches are null until the first init(). pvs, ratios and vpDisplayedAsDcs split the VPs
	 * between them, and dcsFromVps holds the displayed-as-DC VPs as DCs keyed by VP id, apart from
	 * the dcs keyed by DC id.
	 */
	private volatile Map<Integer, IndicatorDto> indicators;

	/**
	 * Holds VPs that are neither ratios nor displayed as DC. buildPV looks here first, then in
	 * ratios.
	 */
	private volatile Map<Integer, VPDto> pvs;

	private volatile Map<Integer, VPDto> ratios;

	private volatile Map<Integer, DCDto> dcs;

	/**
	 * Keys are VP ids, not DC ids. The same number can therefore be a key here and in dcs without
	 * one entry replacing the other.
	 */
	private volatile Map<Integer, DCDto> dcsFromVps;

	private volatile Map<Integer, VPDto> vpDisplayedAsDcs;

	private volatile Map<Integer, DataDetailDto> dataDetails;

	private volatile Map<Integer, UnitDto> units;

	/**
	 * Loads every unit, VP, DC, indicator and data detail from its DAO and publishes each group
	 * under the object lock. The order matters because later groups are built through lookups into
	 * groups that were published earlier.
	 */
	public void init() {
		// do not publish partially initialized map
		final Map<Integer, UnitDto> lUnits = new HashMap<Integer, UnitDto>();
		Map<Integer, IndicatorDto> lIndicators = new HashMap<Integer, IndicatorDto>();
		final Map<Integer, DataDetailDto> lDataDetails = new HashMap<Integer, DataDetailDto>();
		final Map<Integer, VPDto> lPVs = new HashMap<Integer, VPDto>();
		final Map<Integer, VPDto> lRatios = new HashMap<Integer, VPDto>();
		final Map<Integer, DCDto> lCDs = new HashMap<Integer, DCDto>();
		final Map<Integer, DCDto> lCDsFromVPs = new HashMap<Integer, DCDto>();
		final Map<Integer, VPDto> lVpDisplayedAsDcs = new HashMap<Integer, VPDto>();

		// Units are published before any VP is converted. initBuildDCFromVP and initBuildPV go
		// through builder(), which reads this.units. If units were still null there, builder()
		// would start init() again.
		List<Unit> lDbUnits = unitDao.findAll();
		for (Unit lUnit : lDbUnits) {
			lUnits.put(lUnit.getIdUnit().intValue(), initBuilder(lUnit));
		}
		// publish value to other thread
		synchronized (this) {
			this.units = lUnits;
		}

		// VPs with displayAsDc == 1 go both into the VP-derived DC map, keyed by the VP id, and into
		// vpDisplayedAsDcs. All other VPs go to ratios or pvs. Each VP thus lands in exactly one
		// of pvs, ratios or vpDisplayedAsDcs.
		List<Vp> lDbVps = vpDao.findAll();
		for (Vp lDbVp : lDbVps) {
			// Only the exact value 1 routes a VP to the DC-display maps. Every other value falls
			// through to the ratio/pv split.
			if (lDbVp.getDisplayAsDc().intValue() == 1) {
				DCDto modelCd = initBuildDCFromVP(lDbVp);
				// These setters run before the DTO is stored, so the cached VP-derived DC carries
				// the VP's format and GSP id from the start.
				modelCd.setFormat(lDbVp.getFormatVp());
				modelCd.setGspId(lDbVp.getIdGspVp());
				modelCd.setOriginatedFromVP(Boolean.TRUE);

				lCDsFromVPs.put(modelCd.getId(), modelCd);

				VPDto lPV = initBuildPV(lDbVp);
				lVpDisplayedAsDcs.put(lPV.getId(), lPV);
			} else {
				VPDto lPV = initBuildPV(lDbVp);
				// Whether a VP counts as a ratio comes from VPDto.isRatio(), applied to the DTO
				// built from the entity.
				if (lPV.isRatio()) {
					lRatios.put(lPV.getId(), lPV);
				} else {
					lPVs.put(lPV.getId(), lPV);
				}
			}
		}
		List<Dc> lDbDc = dcDao.findAll();
		for (Dc lDc : lDbDc) {
			// initBuildDC gives each DC a fresh UnitDto from initBuilder rather than the cached
			// one from units.
			final DCDto lCD = initBuildDC(lDc);
			lCDs.put(lCD.getId(), lCD);
		}
		synchronized (this) {
			// dcsFromVps first: the readers check dcs
			this.dcsFromVps = lCDsFromVPs;
			this.dcs = lCDs;
			this.ratios = lRatios;
			this.vpDisplayedAsDcs = lVpDisplayedAsDcs;
			// pvs last: buildPV checks it before reading ratios and vpDisplayedAsDcs
			this.pvs = lPVs;
		}

		List<Ip> lDbIndicators = indicatorDao.findAll();
		List<IndicatorDto> lIndicatorList = new ArrayList<IndicatorDto>();
		for (Ip lIp : lDbIndicators) {
			// first pass without criteria
			IndicatorDto lIndicator = initBuildIndicator(lIp, false);
			lIndicatorList.add(lIndicator);
			lIndicators.put(lIndicator.getId(), lIndicator);
		}
		// This first-pass map is published so that buildCriterion in the second pass can call
		// buildIndicator without re-entering init(). As a result, indicators referenced by a
		// criterion are first-pass objects with no criterion of their own.
		synchronized (this) {
			this.indicators = lIndicators;
		}
		lIndicators = new HashMap<Integer, IndicatorDto>();
		for (IndicatorDto lIndicator : lIndicatorList) {
			IndicatorDto lIndicatorWithCriterion = null;
			// This is a linear search over the entities for each indicator, so the cost grows with
			// the square of the indicator count. A match is always found because every DTO in
			// lIndicatorList was made from this same list.
			for (Iterator<Ip> iterator = lDbIndicators.iterator(); iterator.hasNext() && lIndicatorWithCriterion == null;) {
				Ip lIp = iterator.next();
				// The entity id is compared as a short with the DTO's Integer id narrowed to
				// short.
				if (lIp.getIdIp() == lIndicator.getId().shortValue()) {
					lIndicatorWithCriterion = initBuildIndicator(lIp, true);
				}
			}
			// The second-pass map replaces the first one entirely; none of the first-pass DTOs are
			// kept in it.
			lIndicators.put(lIndicatorWithCriterion.getId(), lIndicatorWithCriterion);
		}
		// publish value to other thread
		synchronized (this) {
			this.indicators = lIndicators;
		}

		// Data details come last. initbuildDataDetail resolves units through builder(), which
		// needs units to be published already.
		List<DataDetail> lDbDataDetails = dataDetailDao.findAll();
		for (DataDetail lDbDataDetail : lDbDataDetails) {
			DataDetailDto lDataDetail = initbuildDataDetail(lDbDataDetail);
			lDataDetails.put(lDataDetail.getId(), lDataDetail);
		}
		synchronized (this) {
			this.dataDetails = lDataDetails;
		}
	}

	/**
	 * Returns null for a null entity. Otherwise it wraps the cached indicator, the exercise DTO
	 * and the display flag.
	 */
	public SynthDisplayDto build(SynthDisplay pDbSynthDisplay) throws SispeaException {
		SynthDisplayDto lRes = null;
		if (pDbSynthDisplay != null) {
			lRes = new SynthDisplayDto();
			lRes.setIndicator(buildIndicator(pDbSynthDisplay.getIp()));
			lRes.setExercise(build(pDbSynthDisplay.getExercise()));
			// getDisplay() is narrowed to a byte before the number-to-boolean conversion, so it
			// must not be null.
			lRes.setDisplay(NumberUtils.numberToBoolean(pDbSynthDisplay.getDisplay().byteValue()));
		}
		return lRes;
	}

	/**
	 * The stored state is used as an ordinal. For example, 0 gives the first ExerciseState
	 * constant. A value at or beyond the number of constants throws
	 * ArrayIndexOutOfBoundsException, and null fails on unboxing.
	 */
	public ExerciseState build(Integer pState) throws SispeaException {
		return ExerciseState.values()[pState];
	}

	/**
	 * Fills only the lot header, dates, SPEA, exercise and origins. Equipment lots and every DC,
	 * VP, indicator and data detail value are left out. Returns null for a null lot.
	 */
	public SPEALotDto buildMinimum(LotSpea pLotSpea) throws SispeaException {
		SPEALotDto modelSpeaLot = new SPEALotDto();
		if (pLotSpea == null) {
			modelSpeaLot = null;
		} else {
			modelSpeaLot.setId(pLotSpea.getIdLotSpea());
			modelSpeaLot.setComment(pLotSpea.getCommentLot());
			// A null stored autoPublish becomes AUTO_PUBLISH_DEFAULT_VALUE, which is true.
			modelSpeaLot.setAutoPublish(NumberUtils.numberToBoolean(pLotSpea.getAutoPublish(), AUTO_PUBLISH_DEFAULT_VALUE));
			modelSpeaLot.setGspId(pLotSpea.getIdGspLotSpea());

			modelSpeaLot.setLotStatus(buildStatusLot(pLotSpea.getStatusLot()));

			if (pLotSpea.getLastUpdateDate() == null) {
				modelSpeaLot.setLastUpdateDate(null);
			} else {
				// Calendar.getInstance() uses the default time zone and locale; setTime then keeps
				// the stored instant unchanged.
				Calendar lCal = Calendar.getInstance();
				lCal.setTime(pLotSpea.getLastUpdateDate());
				modelSpeaLot.setLastUpdateDate(lCal);
			}
			if (pLotSpea.getLastRPQSDate() == null) {
				modelSpeaLot.setLastRPQSDate(null);
			} else {
				Calendar lCal = Calendar.getInstance();
				lCal.setTime(pLotSpea.getLastRPQSDate());
				modelSpeaLot.setLastRPQSDate(lCal);
			}
			if (pLotSpea.getUnpublishDate() == null) {
				modelSpeaLot.setUnpublishDate(null);
			} else {
				Calendar lCal = Calendar.getInstance();
				lCal.setTime(pLotSpea.getUnpublishDate());
				modelSpeaLot.setUnpublishDate(lCal);
			}
			modelSpeaLot.setUnpublishCount(pLotSpea.getUnpublishCount());
			modelSpeaLot.setInputDataType(buildDataInput(pLotSpea.getDataToInput()));
			// The SPEA is built for the lot's exercise id, so missions and management mode are
			// filtered to that exercise. A lot without an exercise cannot be built.
			modelSpeaLot.setSpea(build(pLotSpea.getSpea(), pLotSpea.getExercise().getIdExercise()));
			modelSpeaLot.setExercise(build(pLotSpea.getExercise()));
			modelSpeaLot.setOrigins(buildOrigins(pLotSpea.getOrigins()));
		}
		return modelSpeaLot;
	}

	/**
	 * Builds the full lot view. It adds to buildMinimum's fields the equipment lots, DC values,
	 * performance and descriptive indicator values, data detail values, and VP values split into
	 * VP and DC form. Returns null for a null lot.
	 */
	public SPEALotDto build(LotSpea pLotSpea) throws SispeaException {
		SPEALotDto result = null;
		if (pLotSpea != null) {
			result = new SPEALotDto();
			result.setId(pLotSpea.getIdLotSpea());
			result.setComment(pLotSpea.getCommentLot());
			result.setAutoPublish(NumberUtils.numberToBoolean(pLotSpea.getAutoPublish(), AUTO_PUBLISH_DEFAULT_VALUE));
			result.setGspId(pLotSpea.getIdGspLotSpea());

			result.setLotStatus(buildStatusLot(pLotSpea.getStatusLot()));
			result.setInputDataType(buildDataInput(pLotSpea.getDataToInput()));

			if (pLotSpea.getLastUpdateDate() == null) {
				result.setLastUpdateDate(null);
			} else {
				Calendar lCal = Calendar.getInstance();
				lCal.setTime(pLotSpea.getLastUpdateDate());
				result.setLastUpdateDate(lCal);
			}
			if (pLotSpea.getLastRPQSDate() == null) {
				result.setLastRPQSDate(null);
			} else {
				Calendar lCal = Calendar.getInstance();
				lCal.setTime(pLotSpea.getLastRPQSDate());
				result.setLastRPQSDate(lCal);
			}
			if (pLotSpea.getUnpublishDate() == null) {
				result.setUnpublishDate(null);
			} else {
				Calendar lCal = Calendar.getInstance();
				lCal.setTime(pLotSpea.getUnpublishDate());
				result.setUnpublishDate(lCal);
			}
			result.setUnpublishCount(pLotSpea.getUnpublishCount());
			result.setEquipmentLots(build(pLotSpea.getLotEquipments(), pLotSpea.getExercise().getYear()));
			result.setExercise(build(pLotSpea.getExercise()));
			result.setSpea(build(pLotSpea.getSpea(), pLotSpea.getExercise().getIdExercise()));
			result.setOrigins(buildOrigins(pLotSpea.getOrigins()));

			// The SPEA's competence drives two filters below: whether stored DC values are
			// included, and which indicator values are kept.
			final CompetenceDto lSpeaCompetence = result.getSpea().getCompetence();

			Set<DcValue> dbCdValues = pLotSpea.getDcValues();
			List<DCValueDto> lCDValues = new ArrayList<DCValueDto>();
			// Stored DC values are read only for the drinking-water competence. For any other
			// competence this list starts empty and can only receive the VP-derived DC values
			// added further down.
			if (lSpeaCompetence.getId().equals(CompetenceDto.COMPETENCE_DRINKING_WATER_ID)) {
				// Fill DCValueDto context
				for (DcValue dbCdValue : dbCdValues) {
					// Value definition
					Dc dbCd = dbCdValue.getDc();

					// buildDC returns the instance held in the dcs cache, or null for an id it
					// does not hold. The three setters below therefore write into the shared cache
					// entry that every later caller receives.
					DCDto modelCd = buildDC(dbCd);
					modelCd.setDisplayAll(NumberUtils.numberToBoolean(dbCd.getDisplayForAll()));
					modelCd.setFormat(dbCd.getFormatDc());
					modelCd.setGspId(dbCd.getIdGspDc());

					// Value
					DCValueDto modelCdValue = new DCValueDto(modelCd);
					modelCdValue.setComment(dbCdValue.getCommentDc());
					modelCdValue.setValue(dbCdValue.getDcValue());
					// The value's id is taken from the value's composite key, narrowed from short
					// to int.
					modelCdValue.setId((int) dbCdValue.getId().getIdDc());
					modelCdValue.setUnit(dbCdValue.getDcValueUnit());

					lCDValues.add(modelCdValue);
				}
			}

			Set<IpValue> lPiValues = pLotSpea.getIpValues();
			List<IndicatorValueDto> lIpValues = new ArrayList<IndicatorValueDto>();
			List<IndicatorValueDto> lIdValues = new ArrayList<IndicatorValueDto>();
			for (IpValue ipValue : lPiValues) {
				// A CompetenceDto is built for each value only to compare its id with the SPEA's
				// competence. Values of other competences are skipped silently.
				CompetenceDto ipCompetence = buildCompetence(ipValue.getIp().getCompetence(), false);
				if (lSpeaCompetence.getId().equals(ipCompetence.getId())) { // filter set by competence
					IndicatorDto modelIndicator = buildIndicator(ipValue.getIp());

					IndicatorValueDto modelIndicatorValue = buildIndicatorValue(ipValue, modelIndicator);

					// The type comes from the cached indicator. A value whose indicator is neither
					// Performance nor Descriptive aborts the whole build with SispeaException.
					if (modelIndicator.getType().equals(IndicatorType.Performance)) {
						lIpValues.add(modelIndicatorValue);
					} else if (modelIndicator.getType().equals(IndicatorType.Descriptive)) {
						lIdValues.add(modelIndicatorValue);
					} else {
						throw new SispeaException("can't set indicator value type : unknown indicator type");
					}
				}
			}

			List<DataDetailValueDto> lModelDataDetailValues = new ArrayList<DataDetailValueDto>();
			// A null or empty set leaves lModelDataDetailValues empty; the loop does not run.
			if ((pLotSpea.getDataDetailValues() != null) && !pLotSpea.getDataDetailValues().isEmpty()) {
				for (DataDetailValue lDataDetailValue : pLotSpea.getDataDetailValues()) {
					// The lower bound is the greatest upper bound of the same data detail that is
					// strictly below this value's own bound, or 0 if there is none. For example,
					// with bounds 100, 500 and 1000 stored, the value at 1000 gets 500, the one at
					// 500 gets 100, and the one at 100 gets 0. The result does not depend on list
					// order.
					ArrayList<Long> lUpperBoundList = getUpperBoundList(pLotSpea, lDataDetailValue.getId().getIdDataDetail());
					Long lLowerBound = 0L;
					for (Long lUpperBound : lUpperBoundList) {
						if ((lDataDetailValue.getId().getIdUpperBound() > lUpperBound) && (lLowerBound < lUpperBound)) {
							lLowerBound = lUpperBound;
						}
					}
					DataDetailDto lModelDataDetail = buildDataDetail(lDataDetailValue.getDataDetail());

					// The lower bound is passed to the constructor and then set again. The float
					// value is likewise passed in and then set again through its own setter.
					DataDetailValueDto lModelDataDetailValue = buildDataDetailValue(lDataDetailValue, lModelDataDetail, lLowerBound);
					lModelDataDetailValue.setLowerBound(lLowerBound);
					lModelDataDetailValue.setDataDetailValue(lDataDetailValue.getDataDetailValue());
					lModelDataDetailValue.setFloatValue(lDataDetailValue.getDataDetailValue());
					if (lDataDetailValue.getDataDetailValue() != null) {
						// The string value is set only when the stored number is present.
						// Otherwise it keeps whatever the DTO constructor put there.
						lModelDataDetailValue.setValue(lDataDetailValue.getDataDetailValue().toString());
					}
					lModelDataDetailValue.setComment(lDataDetailValue.getComment());
					lModelDataDetailValues.add(lModelDataDetailValue);
				}
			}

			List<VPValueDto> lVpValues = new ArrayList<VPValueDto>();
			Set<VpValue> lPVValue = pLotSpea.getVpValues();
			for (VpValue vpValue : lPVValue) {
				// Value definition
				Vp dbPv = vpValue.getVp();

				// A VP without formula is displayed only if linked to an indicator of the lot
				Boolean lDoAddVp = false;
				// The link search below walks every IpValue of the lot, including indicators the
				// competence filter above discarded.
				if (dbPv.getFormuleVp() == null) {
					// Seach indicator relative to the current VP
					for (IpValue ipValue : pLotSpea.getIpValues()) {
						// For each Linked VP
						for (Vp lVp : ipValue.getIp().getVps()) {
							if (lVp.getIdVp() == dbPv.getIdVp()) { // compare id and not dbPv
								lDoAddVp = true;
								break;
							}
						}
						if (lDoAddVp) {
							break;
						}
					}
				} else {
					lDoAddVp = true;
				}

				// If it's a VP-linked-to-Indicator or a formula VP show it
				if (lDoAddVp) {
					// A VP flagged for DC display becomes a DCValueDto. Its numeric value is
					// turned into a string (for example 12.5 becomes "12.5"), and its id is the VP
					// id.
					if (dbPv.getDisplayAsDc().intValue() == 1) {
						// buildDCFromVP returns the cached dcsFromVps instance. init() already set
						// these three fields on it, so the setters write the same values again.
						DCDto modelCd = buildDCFromVP(dbPv);
						modelCd.setFormat(dbPv.getFormatVp());
						modelCd.setGspId(dbPv.getIdGspVp());
						modelCd.setOriginatedFromVP(Boolean.TRUE);

						DCValueDto modelCdValue = new DCValueDto(modelCd);
						modelCdValue.setComment(vpValue.getCommentVp());
						if (vpValue.getVpValue() == null) {
							modelCdValue.setValue(null);
						} else {
							modelCdValue.setValue(vpValue.getVpValue().toString());
						}
						modelCdValue.setId((int) vpValue.getId().getIdVp());

						lCDValues.add(modelCdValue);
					} else {
						// This lookup does not fall back to vpDisplayedAsDcs, which is fine here
						// because this branch only sees VPs not flagged for DC display. It throws
						// SispeaException if the VP is in neither pvs nor ratios.
						VPDto lpv = buildPV(dbPv);

						VPValueDto modelPvValue = new VPValueDto(lpv);
						modelPvValue.setComment(vpValue.getCommentVp());
						modelPvValue.setId((int) vpValue.getId().getIdVp());
						modelPvValue.setFloatValue(vpValue.getVpValue());

						// A null autoCompute stays null on VP values, whereas buildIndicatorValue
						// turns a null into false.
						if (vpValue.getAutoComputeVp() != null) {
							modelPvValue.setAutoCompute(NumberUtils.numberToBoolean(vpValue.getAutoComputeVp().shortValue()));
						} else {
							modelPvValue.setAutoCompute(null);
						}

						lVpValues.add(modelPvValue);
					}
				}
			}

			// Unlike build(LotEquipment), none of these lists is sorted; their order follows the
			// iteration order of the entity sets.
			result.setDIValues(lIdValues);
			result.setPiValues(lIpValues);
			result.setPVValues(lVpValues);
			result.setCDValues(lCDValues);
			result.setDataDetailValues(lModelDataDetailValues);
		}
		return result;
	}

	/**
	 * The origins are sorted by OriginDto's natural ordering, so the result does not depend on the
	 * set's iteration order. A null set cannot be passed.
	 */
	private List<OriginDto> buildOrigins(Set<Origin> pOrigins) throws SispeaException {
		List<OriginDto> lRes = new ArrayList<OriginDto>();
		for (Origin lOrigin : pOrigins) {
			lRes.add(buildOrigin(lOrigin));
		}
		Collections.sort(lRes);
		return lRes;
	}

	private OriginDto buildOrigin(Origin pOrigin) throws SispeaException {
		OriginDto lRes = null;
		if (pOrigin != null) {
			lRes = new OriginDto();
			lRes.setId(pOrigin.getIdOrigin());
			if (pOrigin.getDateOrigin() == null) {
				lRes.setDate(null);
			} else {
				Calendar lCal = Calendar.getInstance();
				lCal.setTime(pOrigin.getDateOrigin());
				lRes.setDate(lCal);
			}
			lRes.setMandated(NumberUtils.numberToBoolean(pOrigin.getMandated()));
			lRes.setComment(pOrigin.getComment());
			lRes.setTerritoryName(pOrigin.getTerritoryNameOrigin());
			// The short columns are boxed to Integer before parsing. A code that the parse methods
			// don't recognise is handled by those enums, not here.
			lRes.setType(OriginType.parse(Integer.valueOf(pOrigin.getTypeOrigin())));
			lRes.setInputType(OriginInputType.parse(Integer.valueOf(pOrigin.getTypeInput())));
			lRes.setUserType(UserType.parseFromDbId(pOrigin.getTypePersonOrigin()));
		}
		return lRes;
	}

	/**
	 * Retourne la liste des bornes supérieures correspondant au détail de donnée donné
	 *
	 * @param pLotSpea
	 * @param pCode
	 * @return
	 */
	private ArrayList<Long> getUpperBoundList(LotSpea pLotSpea, Short pCode) {
		// Collects every stored upper bound for the given data detail in this lot, including the
		// bound of the value being processed. With bounds 100, 500 and 1000 stored for code 7, the
		// result holds all three; values of other codes are ignored.
		ArrayList<Long> lRes = new ArrayList<Long>();
		for (DataDetailValue lDataDetailValue : pLotSpea.getDataDetailValues()) {
			if (lDataDetailValue.getId().getIdDataDetail() == pCode.shortValue()) {
				lRes.add(lDataDetailValue.getId().getIdUpperBound());
			}
		}
		return lRes;
	}

	/**
	 * Copies one stored lot indicator value into an IndicatorValueDto around the given indicator
	 * DTO. The null case of each nullable column maps to a fixed default.
	 */
	public IndicatorValueDto buildIndicatorValue(IpValue pIpValue, IndicatorDto pIndicator) throws SispeaException {
		IndicatorValueDto modelIndicatorValue = new IndicatorValueDto(pIndicator);

		if (pIpValue.getVerificationIp() == null) {
			modelIndicatorValue.setVerification(Verification.Unverified);
		} else {
			// A present verification is looked up by its int id. An absent one was already mapped
			// to Unverified above.
			modelIndicatorValue.setVerification(Verification.getById(pIpValue.getVerificationIp().intValue()));
		}

		modelIndicatorValue.setComment(pIpValue.getCommentIp());
		modelIndicatorValue.setOpinion(pIpValue.getOpinionIp());
		modelIndicatorValue.setCoef(pIpValue.getConsolidation());

		if (pIpValue.getIpValue() == null) {
			modelIndicatorValue.setValue(null);
		} else {
			modelIndicatorValue.setValue(pIpValue.getIpValue().toString());
		}

		// pIndicator may be null here; the DTO is still built, just without an indicator type.
		if (pIndicator != null) {
			modelIndicatorValue.setIndicatorType(pIndicator.getType());
		}

		modelIndicatorValue.setPertinent(NumberUtils.numberToBoolean(pIpValue.getIpPertinent()));

		if (pIpValue.getAutoCompute() != null) {
			modelIndicatorValue.setAutoCompute(NumberUtils.numberToBoolean(pIpValue.getAutoCompute().shortValue()));
		} else {
			modelIndicatorValue.setAutoCompute(false);
		}
		if (pIpValue.getReliabilityIp() == null) {
			// A missing reliability is passed to Reliability.parse as null, and that enum decides
			// the resulting constant.
			modelIndicatorValue.setReliability(Reliability.parse(null));
		} else {
			// The stored character is parsed as a one-letter string, for example 'U' becomes "U".
			// This is the inverse of map(), which stores the first letter of the enum name.
			modelIndicatorValue.setReliability(Reliability.parse(pIpValue.getReliabilityIp().toString()));
		}
		// The id is the indicator part of the value's composite key.
		modelIndicatorValue.setId((int) pIpValue.getId().getIdIp());
		return modelIndicatorValue;
	}

	private SPEALotInputDataType buildDataInput(Short pDataToInput) {
		// The stored column is unboxed, so it must not be null. getById resolves the int code.
		return SPEALotInputDataType.getById(pDataToInput.intValue());
	}

	/**
	 * Returns the cached DTO for the entity's id, or null if init() loaded no indicator with that
	 * id. It triggers init() on first use.
	 */
	public IndicatorDto buildIndicator(Ip pIpEntity) {
		if (indicators == null) {
			init();
		}
		return indicators.get((int) pIpEntity.getIdIp());
	}

	private IndicatorDto initBuildIndicator(Ip pIpEntity, boolean pLoadCriteria) {
		boolean bEdit = NumberUtils.numberToBoolean(pIpEntity.getEditable());
		IndicatorDto modelIndicator = new IndicatorDto((int) pIpEntity.getIdIp(), initBuilder(pIpEntity.getUnit()), pIpEntity.getCodeIp(),
				pIpEntity.getNameIp(), pIpEntity.getConsolidationIp(), pIpEntity.getDisplayIp(), bEdit, pIpEntity.getUrlPage(),
				pIpEntity.getNumOrderIp());

		modelIndicator.setDisplay(pIpEntity.getDisplayIp());
		modelIndicator.setCriticMax(pIpEntity.getMaxCriticIp());
		modelIndicator.setCriticMin(pIpEntity.getMinCriticIp());
		modelIndicator.setWarningMax(pIpEntity.getMaxWarningIp());
		modelIndicator.setWarningMin(pIpEntity.getMinWarningIp());
		modelIndicator.setConsolidation(pIpEntity.getConsolidationIp());
		modelIndicator.setCode(pIpEntity.getCodeIp());
		modelIndicator.setCardUrl(pIpEntity.getUrlPage());
		// buildPV(Set) makes fresh VP DTOs through initBuildPV, so an indicator's VP list does not
		// share objects with the pvs cache.
		modelIndicator.setVpList(buildPV(pIpEntity.getVps()));
		modelIndicator.setConsolidation(pIpEntity.getConsolidationIp());
		modelIndicator.setGspId(pIpEntity.getIdGspIp());
		modelIndicator.setComputeMinScale(ComputeScale.getById(pIpEntity.getComputeMinScale()));
		modelIndicator.setFormuleIP(pIpEntity.getFormuleIp());
		modelIndicator.setFormat(pIpEntity.getFormatIp());
		modelIndicator.setCompetence(buildCompetence(pIpEntity.getCompetence(), false));
		modelIndicator.setId((int) pIpEntity.getIdIp());

		// A null idemvp or ccspl column reads as false.
		modelIndicator.setIdemVP(NumberUtils.numberToBoolean(pIpEntity.getIdemvp(), false));
		modelIndicator.setCcspl(NumberUtils.numberToBoolean(pIpEntity.getCcspl(), false));

		// A missing decimal count falls back to IndicatorDto.DEFAULT_DECIMAL_VALUE.
		if (pIpEntity.getDecimalIp() == null) {
			modelIndicator.setDecimal(IndicatorDto.DEFAULT_DECIMAL_VALUE);
		} else {
			modelIndicator.setDecimal(pIpEntity.getDecimalIp());
		}

		// The criterion is only resolved on init()'s second pass. A SispeaException from
		// buildCriterion, for example a criterion VP missing from the caches, leaves the criterion
		// null instead of stopping init().
		if (pLoadCriteria && (pIpEntity.getReferenceOfCriterion() != null)) {
			try {
				modelIndicator.setReferenceOfCriterion(buildCriterion(pIpEntity.getReferenceOfCriterion()));
			} catch (SispeaException e) {
				modelIndicator.setReferenceOfCriterion(null);
			}
		} else {
			modelIndicator.setReferenceOfCriterion(null);
		}

		// Any type id other than those of Descriptive and Performance gives Unknown.
		// build(LotSpea) rejects such indicators, while build(LotEquipment) files them as
		// descriptive.
		IndicatorType type = IndicatorType.Unknown;
		if (pIpEntity.getTypeIp() == IndicatorType.Descriptive.getId()) {
			type = IndicatorType.Descriptive;
		} else if (pIpEntity.getTypeIp() == IndicatorType.Performance.getId()) {
			type = IndicatorType.Performance;
		}

		modelIndicator.setType(type);

		return modelIndicator;
	}

	/**
	 * Returns a new list with the real DCs first and the VP-derived DCs after them. Only dcs is
	 * tested before init(), which relies on the publication order kept in init().
	 */
	public Collection<DCDto> readAllCDs() {
		if (dcs == null) {
			init();
		}
		List<DCDto> lRes = new ArrayList<DCDto>(dcs.values());
		lRes.addAll(dcsFromVps.values());
		return lRes;
	}

	public DCDto buildDC(Dc pDbCd) {
		if (dcs == null) {
			init();
		}
		// Returns the cached instance for this DC id, or null if init() loaded no such DC.
		return dcs.get((int)pDbCd.getIdDc());
	}

	public DCDto initBuildDC(Dc pCd) {
		// The unit is built fresh by initBuilder, so the DC's unit must not be null and need not
		// be in the units cache.
		return new DCDto((int) pCd.getIdDc(), initBuilder(pCd.getUnit()), pCd.getCodeDc(), pCd.getNameDc(), pCd.getNumOrderDc());
	}

	public DCDto buildDCFromVP(Vp pVp) {
		if (dcs == null) {
			init();
		}
		// The lookup uses the VP id because dcsFromVps is keyed by VP id, not by any DC id.
		return dcsFromVps.get((int)pVp.getIdVp());
	}

	public DCDto initBuildDCFromVP(Vp pVp) {
		// Unlike initBuildDC, the unit comes from the units cache through builder(). That is why
		// init() publishes units before converting VPs.
		return new DCDto((int) pVp.getIdVp(), builder(pVp.getUnit()), pVp.getCodeVp(), pVp.getNameVp(), pVp.getNumOrderVp());
	}

	/**
	 * Builds a new DTO for each VP instead of reading the caches, so it works before pvs exists
	 * and is used while init() runs.
	 */
	private Collection<VPDto> buildPV(Set<Vp> pVps) {
		Collection<VPDto> lRes = new ArrayList<VPDto>();
		for (Vp vp : pVps) {
			lRes.add(initBuildPV(vp));
		}
		return lRes;
	}

	public VPDto buildPV(Vp pDbPv) throws SispeaException {
		// This lookup does not fall back to vpDisplayedAsDcs: a VP known only as displayed-as-DC
		// makes it throw.
		return buildPV(pDbPv, false);
	}

	public VPDto buildPVOrVpAsDc(Vp pDbPv) throws SispeaException {
		// This variant also accepts VPs displayed as DC, returning their VPDto from
		// vpDisplayedAsDcs.
		return buildPV(pDbPv, true);
	}

	public Collection<VPDto> readAllPVs() {
		if (pvs == null) {
			init();
		}
		// Returns the values view of the map current at call time. A later init() replaces the
		// field but not this view.
		return pvs.values();
	}

	public Collection<VPDto> readAllRatios() {
		if (ratios == null) {
			init();
		}
		return ratios.values();
	}

	public Collection<VPDto> readAllVpDisplayedAsDcs() {
		if (vpDisplayedAsDcs == null) {
			init();
		}
		return vpDisplayedAsDcs.values();
	}

	/**
	 * Builds the VP DTO for one entity. The constructor receives the cached unit from builder(),
	 * and setUnit then replaces it with a fresh UnitDto from initBuilder.
	 */
	public VPDto initBuildPV(Vp pDbPv) {
		VPDto modelPv = new VPDto((int) pDbPv.getIdVp(), builder(pDbPv.getUnit()), pDbPv.getCodeVp(), pDbPv.getNameVp(),
				pDbPv.getNumOrderVp());
		modelPv.setCode(pDbPv.getCodeVp());
		// A null displayAsDc column reads as FALSE; otherwise the stored number is converted.
		if (pDbPv.getDisplayAsDc() == null) {
			modelPv.setDisplayAsDC(Boolean.FALSE);
		} else {
			modelPv.setDisplayAsDC(NumberUtils.numberToBoolean(pDbPv.getDisplayAsDc()));
		}
		modelPv.setFormat(pDbPv.getFormatVp());
		modelPv.setGspId(pDbPv.getIdGspVp());
		modelPv.setId((int) pDbPv.getIdVp());
		modelPv.setName(pDbPv.getNameVp());
		modelPv.setOnlineHelp(pDbPv.getHelpVp());
		modelPv.setUnit(initBuilder(pDbPv.getUnit()));
		// Null hide flags read as false.
		modelPv.setHideIfNoDelegatee(NumberUtils.numberToBoolean(pDbPv.getHideIfNoDelegatee(), false));
		modelPv.setHideIfNoOperator(NumberUtils.numberToBoolean(pDbPv.getHideIfNoOperator(), false));
		modelPv.setDecimal(pDbPv.getDecimal());
		modelPv.setFormule(pDbPv.getFormuleVp());
		return modelPv;
	}

	/**
	 * With pFullLoad the competence's VPs are added as fresh DTOs; without it only id, name and
	 * GSP id are set. The GSP id column must not be null because it is unboxed to long.
	 */
	public CompetenceDto buildCompetence(Competence pCompetence, boolean pFullLoad) {
		CompetenceDto lRes = new CompetenceDto();
		lRes.setId((int) pCompetence.getIdCompetence());
		lRes.setName(pCompetence.getNameCompetence());
		lRes.setGspId(pCompetence.getIdGspCompetence().longValue());
		if (pFullLoad) {
			lRes.setPvs(buildPV(pCompetence.getVps()));
		}
		return lRes;
	}

	/**
	 * Same null default as buildIndicatorValue: a missing verification means Unverified.
	 */
	private Verification buildVerif(Short pVerification) {
		Verification verification = Verification.Unverified;
		if (pVerification != null) {
			verification = Verification.getById(pVerification.shortValue());
		}
		return verification;
	}

	/**
	 * Returns the cached UnitDto for the unit's id, or null if the id was not loaded. It starts
	 * init() if units is still null.
	 */
	private UnitDto builder(Unit pUnit) {
		if (this.units == null) {
			init();
		}
		return this.units.get(pUnit.getIdUnit().intValue());
	}

	/**
	 * Always creates a new UnitDto; it never reads or fills the cache.
	 */
	private UnitDto initBuilder(Unit pUnit) {
		return new UnitDto(pUnit.getIdUnit().intValue(), pUnit.getNameUnit(), pUnit.getSymbolUnit());
	}

	/**
	 * The collectivity, management mode and missions are all restricted to the given exercise, so
	 * the same SPEA can give different DTOs for different years.
	 */
	private SPEADto build(Spea pSpea, short pExerciceId) throws SispeaException {
		SPEADto lRes = new SPEADto();
		lRes.setCode(pSpea.getCodeSpea());
		lRes.setName(pSpea.getOrganism().getName());
		lRes.setId(pSpea.getIdOrganism());
		lRes.setDdtGspId(pSpea.getOrganism().getIdGspDdafOrganism());
		lRes.setGspId(pSpea.getOrganism().getIdGsp());
		lRes.setCompetence(buildCompetence(pSpea.getCompetence(), false));
		// The two false flags are passed straight to ReferentialBuilder.buildParentCollect; their
		// meaning lies in that class.
		lRes.setCollectivity(referentialBuilder.buildParentCollect(pSpea.getCollectSpeas(), (int) pExerciceId, false, false));
		lRes.setManagementMode(buildManagementMode(pSpea.getSpeaModes(), pExerciceId));

		lRes.setMissions(buildMissionList(pSpea.getSpeaMissions(), Integer.valueOf(pExerciceId), Boolean.valueOf(false)));

		return lRes;
	}

	/**
	 * Keeps only the missions recorded for the given exercise, in set iteration order. The
	 * pWithDependencies argument is not read here.
	 */
	public Collection<MissionDto> buildMissionList(Set<SpeaMission> lSpeaMissions, Integer pExerciceId, Boolean pWithDependencies)
			throws SispeaException {
		Collection<MissionDto> lRes = new ArrayList<MissionDto>();
		for (SpeaMission lSpeaMission : lSpeaMissions) {
			// Filter depending on exercice
			if (lSpeaMission.getExercise().getIdExercise() == pExerciceId.shortValue()) {
				lRes.add(build(lSpeaMission.getMission()));
			}
		}
		return lRes;
	}

	public MissionDto build(Mission pMissionEntity) throws SispeaException {
		MissionDto lRes = null;
		if (pMissionEntity != null) {
			lRes = new MissionDto();
			lRes.setId((int) pMissionEntity.getIdMission());
			lRes.setDescription(pMissionEntity.getDescriptionMission());
			lRes.setName(pMissionEntity.getNameMission());
			// The mission type is resolved from the mission's name column, not from its id.
			lRes.setType(MissionType.getByDBCode(pMissionEntity.getNameMission()));
		}
		return lRes;
	}

	/**
	 * Keeps the management modes recorded for this exercise. It returns null when there are none,
	 * the single one when there is exactly one, and throws when there are more. For example, modes
	 * stored for exercises 2 and 3 with pExerciceId 3 give the exercise-3 mode.
	 */
	public ManagementModeDto buildManagementMode(Set<SpeaMode> lSpeaModes, short pExerciceId) throws SispeaException {
		ManagementModeDto lRes = null;
		Collection<ManagementModeDto> lModes = new ArrayList<ManagementModeDto>();
		for (SpeaMode lSpeaMode : lSpeaModes) {
			// Filter depending on exercice
			if (lSpeaMode.getExercise().getIdExercise() == pExerciceId) {
				lModes.add(build(lSpeaMode.getManagementMode()));
			}
		}
		if (lModes.size() == 1) {
			// The collection has exactly one element at this point, so element 0 of the array is
			// the only mode.
			lRes = ((ManagementModeDto) lModes.toArray()[0]);
		} else if (lModes.size() > 1) {
			throw new SispeaException("A SPEA contains more than a single management !");
		}
		return lRes;
	}

	public ManagementModeDto build(ManagementMode pMamanementModeEntity) throws SispeaException {
		ManagementModeDto lRes = null;
		if (pMamanementModeEntity != null) {
			lRes = new ManagementModeDto();
			lRes.setEndingDate(pMamanementModeEntity.getEndDate());
			lRes.setId(pMamanementModeEntity.getIdManagementMode());
			lRes.setTypeId((int) pMamanementModeEntity.getTypeManagementMode().getIdTypeManagementMode());
			lRes.setNameTypeManagementMode(pMamanementModeEntity.getTypeManagementMode().getNameTypeManagementMode());
			// The three flags of the management mode type are converted with true as the second
			// argument to numberToBoolean.
			lRes.setRegie(NumberUtils.numberToBoolean(pMamanementModeEntity.getTypeManagementMode().getRegie(), true));
			lRes.setWithOperator(NumberUtils.numberToBoolean(pMamanementModeEntity.getTypeManagementMode().getWithOperator(), true));
			lRes.setWithDelegatee(NumberUtils.numberToBoolean(pMamanementModeEntity.getTypeManagementMode().getWithDelegatee(), true));
		}
		return lRes;
	}

	/**
	 * Converts each equipment lot in set iteration order through build(LotEquipment).
	 */
	private List<EquipmentLotDto> build(Set<LotEquipment> pLotEquipments, short pExerciseYear) throws SispeaException {
		List<EquipmentLotDto> lRes = new ArrayList<EquipmentLotDto>();
		for (LotEquipment lotEquipment : pLotEquipments) {
			lRes.add(build(lotEquipment));
		}
		return lRes;
	}

	/**
	 * Build a Equipment données entity to the model
	 *
	 * @param pLotEquipment
	 *        : the Equipment données
	 * @return the Equipment données view
	 * @throws SispeaException
	 *         : our exception class
	 */
	private EquipmentLotDto build(LotEquipment pLotEquipment) throws SispeaException {
		// Returns null for a null lot. Otherwise it builds the equipment, then DC values, VP
		// values and indicator values, sorting the DC and indicator lists.
		EquipmentLotDto lRes = new EquipmentLotDto();
		if (pLotEquipment == null) {
			lRes = null;
		} else {
			lRes.setId(pLotEquipment.getIdLotEquipment());
			lRes.setGspId(pLotEquipment.getIdGspLotEquipment());
			lRes.setEquipment(buildEquipment(pLotEquipment.getEquipment()));
			Set<DcEquipment> lDcValues = pLotEquipment.getDcEquipments();
			List<DCValueDto> lCDValue = new ArrayList<DCValueDto>();
			for (DcEquipment dcValue : lDcValues) {
				Dc lDbDc = dcValue.getDc();
				// Like in build(LotSpea), this is the shared cache instance, so the setters below
				// change the entry for every caller.
				DCDto lDC = buildDC(lDbDc);

				lDC.setDisplayAll(NumberUtils.numberToBoolean(lDbDc.getDisplayForAll()));
				lDC.setFormat(lDbDc.getFormatDc());
				lDC.setGspId(lDbDc.getIdGspDc());

				DCValueDto e = new DCValueDto(lDC);

				e.setComment(dcValue.getCommentDcEquipment());
				e.setValue(dcValue.getDcEquipmentValue());
				e.setId((int) dcValue.getId().getIdDc());

				lCDValue.add(e);
			}
			// DC values are sorted by DCValueDto's natural ordering before being stored on the
			// DTO.
			Collections.sort(lCDValue);
			lRes.setCDValues(lCDValue);

			Set<VpEquipmentValue> lPVValue = pLotEquipment.getVpEquipmentValues();
			List<VPValueDto> lVpValues = new ArrayList<VPValueDto>();
			for (VpEquipmentValue vpValue : lPVValue) {
				VPDto lPV = buildPV(vpValue.getVp());

				// buildPV throws when it finds nothing, so this check guards only against a null
				// result coming out of the caches.
				Preconditions.checkState(lPV != null, "buildPV should never return null value");

				VPValueDto e = new VPValueDto(lPV);

				e.setComment(vpValue.getCommentVpEquipment());
				e.setId((int) vpValue.getId().getIdVp());
				if (vpValue.getVpEquipmentValue() == null) {
					e.setValue(null);
				} else {
					e.setValue(vpValue.getVpEquipmentValue().toString());
				}

			    lVpValues.add(e);
			}
			lRes.setPVValues(lVpValues);

			Set<IpEquipmentValue> lPiValues = pLotEquipment.getIpEquipmentValues();
			List<IndicatorValueDto> lIpValues = new ArrayList<IndicatorValueDto>();
			List<IndicatorValueDto> lIdValues = new ArrayList<IndicatorValueDto>();
			for (IpEquipmentValue ipValue : lPiValues) {
				IndicatorValueDto e = new IndicatorValueDto(buildIndicator(ipValue.getIp()));
				if (ipValue.getIpEquipmentValue() == null) {
					e.setValue(null);
				} else {
					e.setValue(ipValue.getIpEquipmentValue().toString());
				}
				e.setComment(ipValue.getCommentIpEquipment());
				// Equipment indicator values always get Reliability.Unknown; no stored reliability
				// column is read for them.
				e.setReliability(Reliability.Unknown);
				e.setVerification(buildVerif(ipValue.getVerificationIpEquipment()));
				e.setPertinent(NumberUtils.numberToBoolean(ipValue.getIpEquipmentPertinent()));
				e.setIndicatorType(e.getIndicator().getType());
				// Performance values go to the PI list and every other type, Unknown included,
				// goes to the DI list. build(LotSpea) would throw for Unknown instead.
				if (e.getIndicatorType() == IndicatorType.Performance) {
					lIpValues.add(e);
				} else {
					lIdValues.add(e);
				}
				// This is set after the value was added to a list, which works because the list
				// holds the same object.
				e.setAutoCompute(false);
			}
			Collections.sort(lIpValues);
			Collections.sort(lIdValues);
			lRes.setPiValues(lIpValues);
			lRes.setDIValues(lIdValues);
		}
		return lRes;
	}

	/**
	 * Build a Equipment entity to the referentialized model
	 *
	 * @param pEquipment
	 *        : the Equipment entity
	 * @return the Equipment view
	 * @throws SispeaException
	 *         : our exception class
	 */
	private fr.ralrario.sispea.service.referential.EquipmentDto buildEquipment(Equipment pEquipment) throws SispeaException {
		// The obsolete column is narrowed to a byte before conversion, so it must not be null.
		fr.ralrario.sispea.service.referential.EquipmentDto lRes = new fr.ralrario.sispea.service.referential.EquipmentDto();
		lRes.setName(pEquipment.getNameEquipment());
		lRes.setSandreCode(pEquipment.getCodeSandre());
		lRes.setSiseauCode(pEquipment.getCodeSiseau());
		lRes.setId(pEquipment.getIdEquipment());
		lRes.setGspId(pEquipment.getIdGspEquipment());
		lRes.setFunctionId(buildFun(pEquipment.getIdFunction()));
		lRes.setObsolete(NumberUtils.numberToBoolean(pEquipment.getObsolete().byteValue()));
		lRes.setObsoleteYear(pEquipment.getObsoleteEquipmentYear());
		lRes.setTechnology(pEquipment.getTechnology());
		lRes.setCommissioningDate(pEquipment.getCommissioningDate());
		lRes.setCapacity(pEquipment.getCapacity());
		lRes.setMunicipalityINSEE(pEquipment.getMunicipalityINSEE());
		lRes.setReceptionEnvironment(pEquipment.getReceptionEnvironment());
		lRes.setReceptionEnvironmentType(pEquipment.getReceptionEnvironmentType());

		return lRes;
	}

	private EquipmentType buildFun(short pIdFunction) throws SispeaException {
		// The short function id is widened to int and parsed by EquipmentType.
		return EquipmentType.parseFromDbId((int) pIdFunction);
	}

	/**
	 * Build an input data status for SPEA
	 *
	 * @param pStatusLot
	 *        : the status number of the SPEA lot
	 * @return the input data status associated with the SPEA
	 * @throws SispeaException
	 *         : our exception class
	 */
	private SPEALotStatus buildStatusLot(short pStatusLot) throws SispeaException {
		// The stored status is widened to int and parsed by SPEALotStatus.
		return SPEALotStatus.parseFromId((int) pStatusLot);
	}

	// mapper
	/**
	 * Maps the view model onto the stored SPEA lot entity.
	 *
	 * @param pSpeaLot
	 *        the speaLot given by the client
	 * @return the updated speaLot entity
	 * @throws SispeaException
	 */
	public LotSpea build(SPEALotDto pSpeaLot, boolean pUpdateValues) throws SispeaException {
		// Loads the stored lot by the DTO's id and writes the DTO onto it in place through map.
		// The entity returned is the loaded one.
		LotSpea tSpeaLotToInsert = lotSpeaDao.findById(pSpeaLot.getId());
		return map(pSpeaLot, tSpeaLotToInsert, pUpdateValues);
	}

	/**
	 * Maps the status, the origins and the last update date onto the stored SPEA lot entity.
	 *
	 * @param pLot
	 * @param pStatusChanged
	 * @param lastUpdateDate
	 * @return
	 * @throws SispeaException
	 */
	public LotSpea mapStatusOriginAndDate(SPEALotDto pLot, boolean pStatusChanged, Date lastUpdateDate) throws SispeaException {

		// Updates only the status, the origins and the last update date of the stored lot; other
		// fields are untouched. An unknown id throws SispeaException.
		LotSpea lDbLot = lotSpeaDao.findById(pLot.getId());
		if (lDbLot != null) {
			lDbLot.setStatusLot(pLot.getLotStatus().getId().shortValue());
			mapOrigins(pLot, lDbLot);
			// When the status changed, the date becomes the current time. Otherwise the stored
			// date is kept, and lastUpdateDate fills it only if it was missing. For example, a
			// null stored date with a supplied date takes the supplied one, while an existing
			// stored date is never overwritten here.
			if (pStatusChanged) {
				lDbLot.setLastUpdateDate(new Date());
			} else {
				if (lDbLot.getLastUpdateDate() == null && lastUpdateDate != null) {
					lDbLot.setLastUpdateDate(lastUpdateDate);
				}
			}
		} else {
			throw new SispeaException("wrong spea lot id");
		}

		return lDbLot;
	}

	public LotSpea mapRPQSDate(SPEALotDto pLot) throws SispeaException {
		// A null RPQS date on the DTO clears the stored one. An unknown lot id throws
		// SispeaException.
		LotSpea lDbLot = lotSpeaDao.findById(pLot.getId());
		if (lDbLot != null) {
			if (pLot.getLastRPQSDate() != null) {
				lDbLot.setLastRPQSDate(pLot.getLastRPQSDate().getTime());
			} else {
				lDbLot.setLastRPQSDate(null);
			}
		} else {
			throw new SispeaException("wrong spea lot id");
		}

		return lDbLot;
	}

	/**
	 * map model with entity when type are same (strings and numeric types (short, long, int, double if no precision)) or dependencies are
	 * already loaded.
	 *
	 * @param modelSource
	 * @param dbDestination
	 * @return
	 */
	public LotSpea map(SPEALotDto modelSource, LotSpea dbDestination, boolean pUpdateValues) {
		// The header fields are copied unconditionally, so null dates on the DTO clear the stored
		// dates. Values further down depend on pUpdateValues.
		dbDestination.setCommentLot(modelSource.getComment());
		// A null autoPublish is stored as byte 0, whereas reading a null gives true.
		dbDestination.setAutoPublish(NumberUtils.booleanToByte(modelSource.getAutoPublish(), Byte.valueOf((byte) 0)));

		if (modelSource.getLastUpdateDate() != null) {
			dbDestination.setLastUpdateDate(modelSource.getLastUpdateDate().getTime());
		} else {
			dbDestination.setLastUpdateDate(null);
		}

		if (modelSource.getLastRPQSDate() != null) {
			dbDestination.setLastRPQSDate(modelSource.getLastRPQSDate().getTime());
		} else {
			dbDestination.setLastRPQSDate(null);
		}

		if (modelSource.getUnpublishDate() != null) {
			dbDestination.setUnpublishDate(modelSource.getUnpublishDate().getTime());
		} else {
			dbDestination.setUnpublishDate(null);
		}

		dbDestination.setUnpublishCount(modelSource.getUnpublishCount());

		dbDestination.setDataToInput(Integer.valueOf(modelSource.getInputDataType().getId()).shortValue());
		HashMap<Integer, EquipmentLotDto> inputEquipmentLotMap = new HashMap<Integer, EquipmentLotDto>();
		// Input equipment lots are indexed by id, and a later duplicate replaces an earlier one.
		// Stored lots without a matching input are left as they are, and input lots with no stored
		// match are ignored.
		for (EquipmentLotDto inputEquipmentLot : modelSource.getEquipmentLots()) {
			inputEquipmentLotMap.put(inputEquipmentLot.getId(), inputEquipmentLot);
		}
		for (LotEquipment dbEquipmentLot : dbDestination.getLotEquipments()) {
			EquipmentLotDto inputEquipmentLot = inputEquipmentLotMap.get(dbEquipmentLot.getIdLotEquipment());
			if (inputEquipmentLot != null) {
				// map changes the stored LotEquipment in place; assigning the result to the loop
				// variable has no further effect.
				dbEquipmentLot = map(inputEquipmentLot, dbEquipmentLot, pUpdateValues);
			}
		}
		mapOrigins(modelSource, dbDestination);

		Collection<VPValueDto> lTval = modelSource.getPVValues();
		// VP values are indexed by VP code, so two DTOs with the same code keep only the later
		// one.
		HashMap<String, VPValueDto> lHMpv = new HashMap<String, VPValueDto>();
		for (VPValueDto value : lTval) {
			String key = value.getVp().getCode();
			lHMpv.put(key, value);
		}

		Collection<DCValueDto> lTvalDc = modelSource.getCDValues();
		// DC values are indexed by DC code. VP-derived DCs get the VP's code from
		// initBuildDCFromVP, so the VP-as-DC branch below can find them in this same map.
		HashMap<String, DCValueDto> lHMcd = new HashMap<String, DCValueDto>();
		for (DCValueDto value : lTvalDc) {
			String key = value.getDc().getCode();
			lHMcd.put(key, value);
		}

		Set<VpValue> lTvalOut = dbDestination.getVpValues();
		for (VpValue vpValue : lTvalOut) {

			// displayAsDc 0 reads from the VP map. Any other value reads the DC map, because such
			// VPs were sent to the client as DC values.
			if (vpValue.getVp().getDisplayAsDc().intValue() == 0) {
				String key = vpValue.getVp().getCodeVp();
				VPValueDto vpValue2 = lHMpv.get(key);
				if (vpValue2 != null) {
					if (vpValue2.isEmpty()) {
						vpValue.setVpValue(null);
					} else {
						vpValue.setVpValue(vpValue2.getFloatValue());
					}
					vpValue.setCommentVp(vpValue2.getComment());

					// A null autoCompute on the DTO leaves the stored flag unchanged.
					if (vpValue2.getAutoCompute() != null) {
						vpValue.setAutoComputeVp((short) NumberUtils.booleanToByte(vpValue2.getAutoCompute()));
					}
				}
			} else {
				String key = vpValue.getVp().getCodeVp();
				DCValueDto cdValue2 = lHMcd.get(key);
				if (cdValue2 != null) {
					// A null or zero-length string, or a DTO reporting isEmpty, clears the stored
					// number. Any other string is parsed with NumberUtils.stringToDouble.
					if ((cdValue2.getValue() == null) || (cdValue2.getValue().length() <= 0)) {
						vpValue.setVpValue(null);
					} else if (cdValue2.isEmpty()) {
						vpValue.setVpValue(null);
					} else {
						vpValue.setVpValue(NumberUtils.stringToDouble(cdValue2.getValue()));
					}

					vpValue.setCommentVp(cdValue2.getComment());
				}
			}
		}

		Set<DcValue> lTvalOutCd = dbDestination.getDcValues();
		for (DcValue cdValue : lTvalOutCd) {
			String key = cdValue.getDc().getCodeDc();
			DCValueDto lDcValue = lHMcd.get(key);
			// Stored DC values with no matching code in the input keep their value, comment and
			// unit.
			if (lDcValue != null) {
				if (lDcValue.isEmpty()) {
					cdValue.setDcValue(null);
				} else {
					cdValue.setDcValue(lDcValue.getValue());
				}

				cdValue.setCommentDc(lDcValue.getComment());
				cdValue.setDcValueUnit(lDcValue.getUnit());
			}
		}

		// Performance and descriptive values share one map keyed by indicator code. A descriptive
		// value overwrites a performance value with the same code.
		Collection<IndicatorValueDto> inputPiValues = modelSource.getPiValues();
		HashMap<String, IndicatorValueDto> inputPiValueMap = new HashMap<String, IndicatorValueDto>();
		for (IndicatorValueDto inputPiValue : inputPiValues) {
			String key = inputPiValue.getIndicator().getCode();
			inputPiValueMap.put(key, inputPiValue);
		}

		Collection<IndicatorValueDto> inputDiValues = modelSource.getDIValues();
		for (IndicatorValueDto inputDiValue : inputDiValues) {
			String key = inputDiValue.getIndicator().getCode();
			inputPiValueMap.put(key, inputDiValue);
		}

		Set<IpValue> dbPiValues = dbDestination.getIpValues();
		for (IpValue dbPiValue : dbPiValues) {
			String key = dbPiValue.getIp().getCodeIp();
			IndicatorValueDto inputPiValue = inputPiValueMap.get(key);
			// Stored indicator values with no matching code in the input are left untouched.
			if (inputPiValue != null) {
				// performance and descriptive indicator values are only updated when requested
				if (pUpdateValues) {
					if (inputPiValue.getValue() != null) {
						// The literal string "NaN" clears the DTO's float value before isEmpty
						// decides what to store. The DTO passed in is changed by this.
						if ("NaN".equals(inputPiValue.getValue())) {
							inputPiValue.setFloatValue(null);
						}
					}
					if (inputPiValue.isEmpty()) {
						dbPiValue.setIpValue(null);
					} else {
						dbPiValue.setIpValue(inputPiValue.getFloatValue());
					}
					dbPiValue.setCommentIp(inputPiValue.getComment());
					dbPiValue.setOpinionIp(inputPiValue.getOpinion());
					if (inputPiValue.getReliability() != null) {
						// The reliability is stored as the first letter of the enum constant's
						// name, for example Unknown becomes 'U'.
						dbPiValue.setReliabilityIp(inputPiValue.getReliability().name().charAt(0));
					}
					if (inputPiValue.getPertinent() != null) {
						dbPiValue.setIpPertinent(NumberUtils.booleanToByte(inputPiValue.getPertinent()));
					}

					if (inputPiValue.getAutoCompute() != null) {
						dbPiValue.setAutoCompute((short) NumberUtils.booleanToByte(inputPiValue.getAutoCompute()));
					}
					dbPiValue.setConsolidation(inputPiValue.getCoef());
				}

				// The verification and a non-null opinion are written even when pUpdateValues is
				// false. When it is true, a null opinion has already cleared the stored one above.
				if (inputPiValue.getVerification() != null) {
					dbPiValue.setVerificationIp(Integer.valueOf(inputPiValue.getVerification().getId()).shortValue());
				}

				if (inputPiValue.getOpinion() != null) {
					dbPiValue.setOpinionIp(inputPiValue.getOpinion());
				}
			}
		}

		// data detail
		if (pUpdateValues && (modelSource.getDataDetailValues() != null)) {
			// create / update
			for (DataDetailValueDto lSrcDataDetailValue : modelSource.getDataDetailValues()) {
				// search if present in target
				DataDetailValue lDestDataDetailValue = null;
				// The search stops at the first stored value whose data detail is present, whose
				// upper bound equals the DTO's, and whose data detail id equals the DTO's detail
				// id.
				for (Iterator<DataDetailValue> iterator2 = dbDestination.getDataDetailValues().iterator(); iterator2.hasNext()
						&& (lDestDataDetailValue == null);) {
					DataDetailValue lDestTmpDataDetailValue = iterator2.next();
					if (!((lDestTmpDataDetailValue.getDataDetail() == null) ||
							!lDestTmpDataDetailValue.getId().getIdUpperBound().equals(lSrcDataDetailValue.getUpperBound())) &&
							lDestTmpDataDetailValue.getDataDetail().getIdDataDetail().equals(lSrcDataDetailValue.getDataDetail().getId())) {
						lDestDataDetailValue = lDestTmpDataDetailValue;
					}
				}
				// create if not found
				if (lDestDataDetailValue == null) {
					final DataDetailValueId lId = new DataDetailValueId();
					// The new composite key gets a data detail id only when the DTO carries one;
					// the lot id and upper bound are always set.
					if ((lSrcDataDetailValue.getDataDetail() != null) && (lSrcDataDetailValue.getDataDetail().getIdDataDetail() != null)) {
						lId.setIdDataDetail(lSrcDataDetailValue.getDataDetail().getIdDataDetail().shortValue());
					}
					lId.setIdLotSpea(dbDestination.getIdLotSpea());
					lId.setIdUpperBound(lSrcDataDetailValue.getUpperBound());
					// declaration
					lDestDataDetailValue = new DataDetailValue();
					// link
					lDestDataDetailValue.setId(lId);
					lDestDataDetailValue.setLotSpea(dbDestination);
					// add
					dbDestination.getDataDetailValues().add(lDestDataDetailValue);
				}
				// update
				if (lSrcDataDetailValue.getDataDetail() != null) {
					// map(DataDetailDto) builds a new DataDetail entity from the DTO fields
					// instead of loading the stored one; only its unit is loaded.
					lDestDataDetailValue.setDataDetail(map(lSrcDataDetailValue.getDataDetail()));
				}
				// An empty DTO clears both the string and the numeric value; otherwise both are
				// copied.
				if (lSrcDataDetailValue.isEmpty()) {
					lDestDataDetailValue.setValue(null);
					lDestDataDetailValue.setDataDetailValue(null);
				} else {
					lDestDataDetailValue.setValue(lSrcDataDetailValue.getValue());
					lDestDataDetailValue.setDataDetailValue(lSrcDataDetailValue.getFloatValue());
				}
				lDestDataDetailValue.setComment(lSrcDataDetailValue.getComment());
			}
			// delete
			for (Iterator<DataDetailValue> iterator = dbDestination.getDataDetailValues().iterator(); iterator.hasNext();) {
				DataDetailValue lDbDataDetailValue = iterator.next();
				// search if present in target
				DataDetailValueDto lSrcDataDetailValue = null;
				for (Iterator<DataDetailValueDto> iterator2 = modelSource.getDataDetailValues().iterator(); iterator2.hasNext()
						&& (lSrcDataDetailValue == null);) {
					DataDetailValueDto lSrcTmpDataDetailValue = iterator2.next();
					if (!((lDbDataDetailValue.getDataDetail() == null) ||
							!lDbDataDetailValue.getId().getIdUpperBound().equals(lSrcTmpDataDetailValue.getUpperBound())) &&
							lDbDataDetailValue.getDataDetail().getIdDataDetail().equals(lSrcTmpDataDetailValue.getDataDetail().getId())) {
						lSrcDataDetailValue = lSrcTmpDataDetailValue;
					}
				}
				// delete if not in target
				if (lSrcDataDetailValue == null) {
					// Stored values with no matching DTO are removed through the iterator, so the
					// set can change while it is being walked. A stored value whose data detail is
					// null never matches and is therefore always removed.
					iterator.remove();
				}
			}
		}

		return dbDestination;
	}

	/**
	 * Origins are matched by origin type only. A stored origin of the same type is overwritten, a
	 * new one is added for a type not yet stored, and stored types absent from the DTO are
	 * removed. Two DTO origins of one type both map onto the same stored origin, and the later one
	 * wins.
	 */
	public void mapOrigins(SPEALotDto pModelSource, LotSpea pDbDestination) {
		// create / update
		for (OriginDto lModelOrigin : pModelSource.getOrigins()) {
			boolean lFound = false;
			for (Iterator<Origin> iterator2 = pDbDestination.getOrigins().iterator(); iterator2.hasNext() && !lFound;) {
				Origin lDbOrigin = iterator2.next();
				if (lDbOrigin.getTypeOrigin() == lModelOrigin.getType().getId().shortValue()) {
					map(lModelOrigin, lDbOrigin, pDbDestination);
					lFound = true;
				}
			}
			if (!lFound) {
				Origin lDbOrigin = new Origin();
				map(lModelOrigin, lDbOrigin, pDbDestination);
				pDbDestination.getOrigins().add(lDbOrigin);
			}
		}
		// delete
		for (Iterator<Origin> iterator = pDbDestination.getOrigins().iterator(); iterator.hasNext();) {
			Origin lDbLotOrigin = iterator.next();
			// search if present in target
			boolean lFound = false;
			for (Iterator<OriginDto> iterator2 = pModelSource.getOrigins().iterator(); iterator2.hasNext() && !lFound;) {
				OriginDto lModelOrigin = iterator2.next();
				if (lDbLotOrigin.getTypeOrigin() == lModelOrigin.getType().getId().shortValue()) {
					lFound = true;
				}
			}
			// delete if not in target
			if (!lFound) {
				iterator.remove();
			}
		}

	}

	/**
	 * Copies every field of the origin DTO onto the entity and links it to the lot. A null date
	 * clears the stored date.
	 */
	public void map(OriginDto pModelOrigin, Origin pDbOrigin, LotSpea pDbLotSpea) {
		if (pModelOrigin.getDate() != null) {
			pDbOrigin.setDateOrigin(pModelOrigin.getDate().getTime());
		} else {
			pDbOrigin.setDateOrigin(null);
		}
		// A null DTO id leaves the entity's id as it is.
		if (pModelOrigin.getId() != null) {
			pDbOrigin.setIdOrigin(pModelOrigin.getId());
		}
		pDbOrigin.setMandated(NumberUtils.booleanToInteger(pModelOrigin.isMandated()).shortValue());
		pDbOrigin.setComment(pModelOrigin.getComment());
		pDbOrigin.setTerritoryNameOrigin(pModelOrigin.getTerritoryName());
		pDbOrigin.setTypeInput(pModelOrigin.getInputType().getId().shortValue());
		pDbOrigin.setTypeOrigin(pModelOrigin.getType().getId().shortValue());
		pDbOrigin.setTypePersonOrigin(Integer.valueOf(pModelOrigin.getUserType().getId()).shortValue());
		pDbOrigin.setLotSpea(pDbLotSpea);
	}

	/**
	 * Builds a new DataList entity. The territory, exercises, competence, indicators and VPs are
	 * all loaded through their DAOs instead of being built from the DTO.
	 */
	public DataList map(DataListDto pDataList) throws SispeaException {
		DataList lRes = new DataList();
		lRes.setActive(Integer.valueOf(NumberUtils.booleanToInteger(pDataList.isActive())).byteValue());
		lRes.setColorCode(Integer.valueOf(pDataList.getColorCode().getDbId()).shortValue());
		if (pDataList.getId() != null) {
			lRes.setIdDataList(pDataList.getId());
		}
		lRes.setIps(mapIndicators(pDataList.getIps()));
		lRes.setVps(mapPvs(pDataList.getVps()));
		lRes.setLegend(pDataList.getLegend());
		lRes.setName(pDataList.getName());
		// The territory is required, because its id is read without a null check.
		Territory lDbTerritory = territoryDao.findById(pDataList.getTerritory().getId());
		lRes.setTerritory(lDbTerritory);
		if (pDataList.getFromExercise() != null) {
			// Exercises are looked up by year, not by the DTO's id.
			Exercise exercise = exerciseDao.findByYear(pDataList.getFromExercise().getYear());
			lRes.setFromExercise(exercise);
		}
		if (pDataList.getToExercise() != null) {
			Exercise exercise = exerciseDao.findByYear(pDataList.getToExercise().getYear());
			lRes.setToExercise(exercise);
		}
		if (pDataList.getCompetence() != null) {
			// The competence id is narrowed to a byte for the DAO lookup.
			Competence competence = competenceDao.findById(pDataList.getCompetence().getId().byteValue());
			lRes.setCompetence(competence);
		}

		return lRes;
	}

	/**
	 * Each id is narrowed to short and loaded. Unlike mapPvs, the result is added even when the
	 * DAO returns null.
	 */
	private Set<Ip> mapIndicators(List<IndicatorDto> pIps) {
		Set<Ip> lRes = new HashSet<Ip>();
		for (IndicatorDto lIp : pIps) {
			Ip lDbIp = indicatorDao.findById(lIp.getId().shortValue());
			lRes.add(lDbIp);
		}
		return lRes;
	}

	private Set<Vp> mapPvs(List<VPDto> pPvs) {
		Set<Vp> lRes = new HashSet<Vp>();
		for (VPDto lPv : pPvs) {
			// VP ids that the DAO cannot find are skipped silently.
			Vp lDbPv = vpDao.findById(lPv.getId().shortValue());
			if (lDbPv != null) {
				lRes.add(lDbPv);
			}
		}
		return lRes;
	}

	/**
	 * Creates a detached DataDetail carrying the DTO's id, name and code. The unit is loaded only
	 * when the DTO has a unit with an id.
	 */
	private DataDetail map(DataDetailDto pDataDetail) {
		DataDetail lRes = new DataDetail();
		lRes.setIdDataDetail(pDataDetail.getIdDataDetail());
		lRes.setNameDataDetail(pDataDetail.getName());
		lRes.setCodeDataDetail(pDataDetail.getCode());
		if ((pDataDetail.getUnit() != null) && (pDataDetail.getUnit().getId() != null)) {
			Unit lDBUnit = unitDao.findById(pDataDetail.getUnit().getId());
			lRes.setUnit(lDBUnit);
		}
		return lRes;
	}

	/**
	 * map model with entity when type are same (strings and numeric types (short, long, int, double if no precision)) or dependencies are
	 * already loaded.
	 *
	 * @param modelSource
	 * @param dbDestination
	 * @return
	 */
	private LotEquipment map(EquipmentLotDto modelSource, LotEquipment dbDestination, boolean pUpdateValues) {

		// Unlike the lot-level map, every collection here may be null and is then skipped.
		Collection<VPValueDto> lTval = modelSource.getPVValues();
		HashMap<String, VPValueDto> lHMpv = new HashMap<String, VPValueDto>();
		if (lTval != null) {
			for (VPValueDto value : lTval) {
				String key = value.getVp().getCode();
				lHMpv.put(key, value);
			}
		}

		Collection<DCValueDto> lTvalDc = modelSource.getCDValues();
		HashMap<String, DCValueDto> lHMcd = new HashMap<String, DCValueDto>();
		if (lTvalDc != null) {
			for (DCValueDto value : lTvalDc) {
				String key = value.getDc().getCode();
				lHMcd.put(key, value);
			}
		}

		Set<VpEquipmentValue> lTvalOut = dbDestination.getVpEquipmentValues();
		if (lTvalOut != null) {
			for (VpEquipmentValue vpValue : lTvalOut) {
				if (vpValue.getVp().getDisplayAsDc().intValue() == 0) {
					String key = vpValue.getVp().getCodeVp();
					VPValueDto vpValue2 = lHMpv.get(key);
					if (vpValue2 != null) {
						if (vpValue2.isEmpty()) {
							vpValue.setVpEquipmentValue(null);
						} else {
							vpValue.setVpEquipmentValue(vpValue2.getFloatValue());
						}
						vpValue.setCommentVpEquipment(vpValue2.getComment());
					}
				} else {
					// For VPs shown as DC on an equipment lot, only the comment is copied; the
					// stored value is never changed.
					String key = vpValue.getVp().getCodeVp();
					DCValueDto cdValue2 = lHMcd.get(key);
					if (cdValue2 != null) {
						vpValue.setCommentVpEquipment(cdValue2.getComment());
					}
				}
			}
		}

		Collection<IndicatorValueDto> inputPiValues = modelSource.getPiValues();
		HashMap<String, IndicatorValueDto> inputPiValueMap = new HashMap<String, IndicatorValueDto>();
		if (inputPiValues != null) {
			for (IndicatorValueDto inputPiValue : inputPiValues) {
				String key = inputPiValue.getIndicator().getCode();
				inputPiValueMap.put(key, inputPiValue);
			}
		}

		Collection<IndicatorValueDto> inputDiValues = modelSource.getDIValues();
		if (inputDiValues != null) {
			for (IndicatorValueDto inputDiValue : inputDiValues) {
				String key = inputDiValue.getIndicator().getCode();
				inputPiValueMap.put(key, inputDiValue);
			}
		}

		Set<IpEquipmentValue> dbPiValues = dbDestination.getIpEquipmentValues();
		if (dbPiValues != null) {
			for (IpEquipmentValue dbPiValue : dbPiValues) {
				String key = dbPiValue.getIp().getCodeIp();
				IndicatorValueDto inputPiValue = inputPiValueMap.get(key);
				if (inputPiValue != null) {
					// indicator equipment values are only updated when requested
					if (pUpdateValues) {
						if (inputPiValue.getValue() != null) {
							// The string "NaN" clears the DTO's float value so that isEmpty below
							// leads to a null stored value.
							if (inputPiValue.getValue().equals("NaN")) {
								inputPiValue.setFloatValue(null);
							}
						}
						if (inputPiValue.isEmpty()) {
							dbPiValue.setIpEquipmentValue(null);
						} else {
							dbPiValue.setIpEquipmentValue(inputPiValue.getFloatValue());
						}
						dbPiValue.setCommentIpEquipment(inputPiValue.getComment());
						if (inputPiValue.getPertinent() != null) {
							dbPiValue.setIpEquipmentPertinent(NumberUtils.booleanToByte(inputPiValue.getPertinent()));
						}
					}
					// The verification is written whether or not pUpdateValues is set. No opinion,
					// reliability or autoCompute is stored at equipment level.
					if (inputPiValue.getVerification() != null) {
						dbPiValue.setVerificationIpEquipment(Integer.valueOf(inputPiValue.getVerification().getId()).shortValue());
					}
				}
			}
		}

		return dbDestination;
	}

	public ExerciseDto build(Exercise pExercise) throws SispeaException {
		ExerciseDto lRes = null;
		if (pExercise != null) {
			lRes = new ExerciseDto();
			lRes.setId((int) pExercise.getIdExercise());
			// The state column goes through build(Integer), so it is used as an ExerciseState
			// ordinal.
			lRes.setState(build(Integer.valueOf(pExercise.getStateExercise())));
			lRes.setYear(pExercise.getYear());
		}
		return lRes;
	}

	/**
	 * Creates an unsaved lot with input type Pertinent, status WaitingForInput and auto-publish
	 * on. Nothing is persisted here.
	 */
	public LotSpea buildSpeaLot(Long pDdtGspId) {
		LotSpea tSpeaLot = new LotSpea();
		tSpeaLot.setIdGspDdafLotSpea(pDdtGspId);
		tSpeaLot.setDataToInput(Integer.valueOf(SPEALotInputDataType.Pertinent.getId()).shortValue());
		tSpeaLot.setStatusLot(Integer.valueOf(SPEALotStatus.WaitingForInput.getId()).shortValue());
		tSpeaLot.setAutoPublish(NumberUtils.booleanToByte(AUTO_PUBLISH_DEFAULT_VALUE));
		return tSpeaLot;
	}

	/**
	 * Create la new value of additional indicator
	 *
	 * @param pPi
	 *        Indicator entity
	 * @param pSpeaLot
	 *        SpeaLot entity
	 * @return the IpValue created
	 */
	public IpValue buildPiValue(Ip pPi, LotSpea pSpeaLot) {
		// A new indicator value starts non-pertinent and auto-computed, with reliability 'U' (the
		// first letter of Reliability.Unknown), and is linked to both the lot and the indicator.
		IpValue piValue = new IpValue();
		piValue.setId(new IpValueId(pPi.getIdIp(), pSpeaLot.getIdLotSpea()));
		piValue.setIpPertinent(NumberUtils.booleanToByte(false));
		piValue.setAutoCompute((short) NumberUtils.booleanToByte(true));
		piValue.setReliabilityIp(Reliability.Unknown.name().charAt(0));
		piValue.addLotSpea(pSpeaLot);
		piValue.addIp(pPi);
		return piValue;
	}

	public DataDetailValue buildDataDetailValue(DataDetail pDataDetail, LotSpea pSpeaLot) {
		DataDetailValue dataDetailValue = new DataDetailValue();
		Long lUpperBound = pDataDetail.getDefaultUpperBoundValue();
		// The upper bound comes from the data detail's default. The detail id must not be null
		// because it is narrowed to short.
		dataDetailValue.setId(new DataDetailValueId(pDataDetail.getIdDataDetail().shortValue(), pSpeaLot.getIdLotSpea(), lUpperBound));
		dataDetailValue.addLotSpea(pSpeaLot);
		dataDetailValue.addDataDetail(pDataDetail);
		return dataDetailValue;
	}

	/**
	 * Create la new value of virtual parameter
	 *
	 * @param pPv
	 *        Virtual Parameter entity
	 * @param pSpeaLot
	 *        SpeaLot entity
	 * @return the VpValue created
	 */
	public VpValue buildPvValue(Vp pPv, LotSpea pSpeaLot) {
		VpValue pvValue = new VpValue();
		// VpValueId takes the VP id first and the lot id second.
		pvValue.setId(new VpValueId(pPv.getIdVp(), pSpeaLot.getIdLotSpea()));
		pvValue.addLotSpea(pSpeaLot);
		pvValue.addVp(pPv);
		return pvValue;
	}

	/**
	 * Create la new value of descriptive parameter
	 *
	 * @param pCd
	 *        Descriptive Parameter entity
	 * @param pSpeaLot
	 *        SpeaLot entity
	 * @return the CdValue created
	 */
	public DcValue buildCdValue(Dc pCd, LotSpea pSpeaLot) {
		DcValue cdValue = new DcValue();
		// DcValueId takes the DC id first and the lot id second.
		cdValue.setId(new DcValueId(pCd.getIdDc(), pSpeaLot.getIdLotSpea()));
		cdValue.addLotSpea(pSpeaLot);
		cdValue.addDc(pCd);
		return cdValue;
	}

	/**
	 * Creates an unsaved equipment lot that carries only its GSP id.
	 */
	public LotEquipment buildEquipmentLot(Long pDdtGspId) {
		LotEquipment tEquipLot = new LotEquipment();
		tEquipLot.setIdGspDdafLotEquipment(pDdtGspId);
		return tEquipLot;
	}

	/**
	 * @param pPi
	 * @param pEquipmentLot
	 * @return
	 */
	public IpEquipmentValue buildEquipmentPiValue(Ip pPi, LotEquipment pEquipmentLot) {
		IpEquipmentValue piValue = new IpEquipmentValue();
		// IpEquipmentValueId takes the indicator id first, whereas the VP and DC equipment ids
		// below take the equipment lot id first.
		piValue.setId(new IpEquipmentValueId(pPi.getIdIp(), pEquipmentLot.getIdLotEquipment()));
		piValue.setIpEquipmentPertinent(NumberUtils.booleanToByte(false));
		piValue.setIpEquipmentValue(null);
		piValue.addLotEquipment(pEquipmentLot);
		piValue.addIp(pPi);
		return piValue;
	}

	/**
	 * @param pPv
	 * @param pEquipmentLot
	 * @return
	 */
	public VpEquipmentValue buildEquipmentPvValue(Vp pPv, LotEquipment pEquipmentLot) {
		VpEquipmentValue equipmentPvValue = new VpEquipmentValue();
		// VpEquipmentValueId takes the equipment lot id first and the VP id second.
		equipmentPvValue.setId(new VpEquipmentValueId(pEquipmentLot.getIdLotEquipment(), pPv.getIdVp()));
		equipmentPvValue.setVpEquipmentValue(null);
		equipmentPvValue.addLotEquipment(pEquipmentLot);
		equipmentPvValue.addVp(pPv);
		return equipmentPvValue;
	}

	/**
	 * @param pCd
	 * @param pEquipmentLot
	 * @return
	 */
	public DcEquipment buildEquipmentCdValue(Dc pCd, LotEquipment pEquipmentLot) {
		DcEquipment equipmentCdValue = new DcEquipment();
		// DcEquipmentId takes the equipment lot id first and the DC id second.
		equipmentCdValue.setId(new DcEquipmentId(pEquipmentLot.getIdLotEquipment(), pCd.getIdDc()));
		equipmentCdValue.addLotEquipment(pEquipmentLot);
		equipmentCdValue.addDc(pCd);
		return equipmentCdValue;
	}

	/**
	 * Builds a criterion model from its entity
	 *
	 * @param pCriterionDAO
	 * @return the built CriterionDto
	 * @throws SispeaException
	 */
	public CriterionDto buildCriterion(final Criterion pCriterionDAO) throws SispeaException {

		// Resolves the criterion's indicator and VP through the caches. It throws SispeaException
		// through buildPV when a non-DC VP is not cached.
		final CriterionDto resultCriterion = new CriterionDto();

		resultCriterion.setId(pCriterionDAO.getId());
		resultCriterion.setType(CriterionType.getById(pCriterionDAO.getType()));
		resultCriterion.setOrder(pCriterionDAO.getOrder());

		if (pCriterionDAO.getIp() != null) {
			resultCriterion.setIndicator(buildIndicator(pCriterionDAO.getIp()));
		}
		if (pCriterionDAO.getVp() != null) {
			// A VP flagged for DC display is attached as a DC built from the VP; any other VP is
			// attached as a VP.
			final Boolean lDisplayAsDc = NumberUtils.numberToBoolean(pCriterionDAO.getVp().getDisplayAsDc());
			if (lDisplayAsDc) {
				resultCriterion.setCd(buildDCFromVP(pCriterionDAO.getVp()));
			} else {
				resultCriterion.setPv(buildPV(pCriterionDAO.getVp()));
			}
		}

		return resultCriterion;
	}

	public SliceDto buildSlice(final Slice pSliceDAO) throws SispeaException {

		final SliceDto resultSlice = new SliceDto();

		resultSlice.setCompetence(buildCompetence(pSliceDAO.getCompetence(), false));
		// buildCriterion may throw, which aborts the slice; the slice is not built without its
		// criterion.
		resultSlice.setCriterion(buildCriterion(pSliceDAO.getCriterion()));
		resultSlice.setIdCriterion(pSliceDAO.getCriterion().getId());
		resultSlice.setNameSlice(pSliceDAO.getNameSlice());
		resultSlice.setId(pSliceDAO.getIdSlice());
		resultSlice.setPopulationSlice(pSliceDAO.getPopulationSlice());
		resultSlice.setXMax(pSliceDAO.getXMax());
		resultSlice.setXMin(pSliceDAO.getXMin());
		// Only the stored value 1 means the slice covers every SPEA.
		resultSlice.setAllSpea(pSliceDAO.getAllSpea() == 1);
		resultSlice.setRelevantLevel(pSliceDAO.getRelevantLevel());
		resultSlice.setRelevantRate(pSliceDAO.getRelevantRate());
		resultSlice.setSpeaCount(pSliceDAO.getSpeaSliceCount());
		resultSlice.setLabel(pSliceDAO.getLabelSlice());

		return resultSlice;
	}

	public DataDetailDto initbuildDataDetail(DataDetail pDdDetail) {
		// The unit comes from the units cache through builder(), so init() must have published
		// units before data details.
		DataDetailDto lDataDetailDto = new DataDetailDto(pDdDetail.getIdDataDetail(),
				builder(pDdDetail.getUnit()),
				pDdDetail.getNameDataDetail(),
				pDdDetail.getCodeDataDetail(),
				pDdDetail.getDecimal());
		return lDataDetailDto;
	}

	public DataDetailDto buildDataDetail(DataDetail pDdDetail) throws SispeaException {
		if (dataDetails == null) {
			init();
		}
		DataDetailDto lRes = null;
		if (pDdDetail != null) {
			// Returns null for a null entity, and also for an id missing from the cache.
			lRes = dataDetails.get(pDdDetail.getIdDataDetail().intValue());
		}
		return lRes;
	}

	public DataDetailValueDto buildDataDetailValue(DataDetailValue lDdValue, DataDetailDto lModelDataDetail, Long pLowerBound) {
		// The upper bound and the numeric value are taken from the stored value; the lower bound
		// is the one computed by the caller.
		return new DataDetailValueDto(lModelDataDetail, lDdValue.getId().getIdUpperBound(), pLowerBound, lDdValue.getDataDetailValue());
	}

	public DataListDto build(DataList pDataList) throws SispeaException {
		DataListDto lRes = new DataListDto();
		lRes.setActive(NumberUtils.numberToBoolean(pDataList.getActive()));
		lRes.setColorCode(DataListColorType.parseFromId(pDataList.getColorCode()));
		lRes.setId(pDataList.getIdDataList());
		List<IndicatorDto> lIps = new ArrayList<IndicatorDto>();
		for (Ip lDbIp : pDataList.getIps()) {
			// Indicators are built fresh instead of being read from the indicators cache.
			lIps.add(initBuildIndicator(lDbIp, false)); // do not fetch criterion
		}
		lRes.setIps(lIps);
		List<VPDto> lVps = new ArrayList<VPDto>();
		for (Vp lDbPv : pDataList.getVps()) {
			// in this use case we want to preload VP even if they comes from DC
			lVps.add(buildPVOrVpAsDc(lDbPv));
		}
		lRes.setVps(lVps);
		lRes.setLegend(pDataList.getLegend());
		lRes.setName(pDataList.getName());
		// The territory is built by ReferentialBuilder with true as its flag; the exercise bounds
		// may be null and then stay null.
		lRes.setTerritory(referentialBuilder.build(pDataList.getTerritory(), Boolean.valueOf(true)));
		lRes.setFromExercise(build(pDataList.getFromExercise()));
		lRes.setToExercise(build(pDataList.getToExercise()));
		if (pDataList.getCompetence() != null) {
			lRes.setCompetence(buildCompetence(pDataList.getCompetence(), false));
		}
		return lRes;
	}

	/**
	 * Copies only the warning thresholds onto the given entity and returns that same entity.
	 */
	public Ip mapWarningMinMax(IndicatorDto pInd, Ip pIpDAO) {
		pIpDAO.setMaxWarningIp(pInd.getWarningMax());
		pIpDAO.setMinWarningIp(pInd.getWarningMin());
		return pIpDAO;
	}

	/**
	 * Copies only the critical thresholds onto the given entity and returns that same entity.
	 */
	public Ip mapCriticMinMax(IndicatorDto pInd, Ip pIpDAO) {
		pIpDAO.setMinCriticIp(pInd.getCriticMin());
		pIpDAO.setMaxCriticIp(pInd.getCriticMax());
		return pIpDAO;
	}

	/**
	 * Copies only the decimal count onto the given entity and returns that same entity.
	 */
	public Ip mapDecimal(IndicatorDto pInd, Ip pIpDAO) {
		pIpDAO.setDecimalIp(pInd.getDecimal());
		return pIpDAO;
	}

	/**
	 * Returns null for a null entity. Otherwise it copies the statistics and resolves the slice
	 * and the cached indicator.
	 */
	public SliceValuesDto buildSliceValues(IpSliceConsolidated pIpSliceConsolidated) throws SispeaException {

		SliceValuesDto resultSliceValues = null;

		if (pIpSliceConsolidated != null) {
			resultSliceValues = new SliceValuesDto();
			resultSliceValues.setMin(pIpSliceConsolidated.getMin());
			resultSliceValues.setMax(pIpSliceConsolidated.getMax());
			resultSliceValues.setMoy(pIpSliceConsolidated.getMoy());
			resultSliceValues.setNb(pIpSliceConsolidated.getNb());
			resultSliceValues.setIdExercice(pIpSliceConsolidated.getExercise().getIdExercise());
			resultSliceValues.setSlice(buildSlice(pIpSliceConsolidated.getSlice()));
			resultSliceValues.setIdSlice(pIpSliceConsolidated.getSlice().getIdSlice());
			resultSliceValues.setIndicator(buildIndicator(pIpSliceConsolidated.getIp()));
		}
		return resultSliceValues;
	}

	/**
	 * Map a PV value in a VP value Dto
	 *
	 * @param pVpValue
	 * @param pSpeaLot
	 * @return
	 */
	public VPValueDto buildPvValue(VpValue pVpValue, Object pSpeaLot) {
		// Builds a VP value DTO with no VPDto attached, unlike build(LotSpea).
		VPValueDto lRes = new VPValueDto();
		lRes.setComment(pVpValue.getCommentVp());
		lRes.setId((int) pVpValue.getId().getIdVp());
		lRes.setFloatValue(pVpValue.getVpValue());
		// The Object argument is cast to DataLotDto, so any other type throws ClassCastException,
		// while null passes through.
		lRes.setDataLot((DataLotDto) pSpeaLot);

		return lRes;
	}

	public List<SliceDto> build(List<Slice> pSlices) throws SispeaException {
		List<SliceDto> lRes = new ArrayList<SliceDto>();
		for (Slice slice : pSlices) {
			lRes.add(buildSlice(slice));
		}
		return lRes;
	}

	public List<SliceValuesDto> buildSliceValuesList(List<IpSliceConsolidated> pSlicesConsolidated) throws SispeaException {
		List<SliceValuesDto> lRes = new ArrayList<SliceValuesDto>();
		for (IpSliceConsolidated sliceValues : pSlicesConsolidated) {
			lRes.add(buildSliceValues(sliceValues));
		}
		return lRes;
	}

	/**
	 * Lookup order is pvs, then ratios, then vpDisplayedAsDcs when tryToLoadVpAsDc is true. A VP
	 * found nowhere throws SispeaException, so the method never returns null.
	 */
	protected VPDto buildPV(Vp pDbPv, boolean tryToLoadVpAsDc) throws SispeaException {
		if (pvs == null) {
			init();
		}

		Integer lId = (int) pDbPv.getIdVp();

		VPDto lPV = pvs.get(lId);
		if (lPV == null) {
			lPV = ratios.get(lId);
		}
		if ((lPV == null) && tryToLoadVpAsDc) {
			lPV = vpDisplayedAsDcs.get(lId);
		}
		if (lPV == null) {
			throw new SispeaException("VP " + lId + " not found ! should never happend ! check DB config !");
		}

		return lPV;
	}
}
