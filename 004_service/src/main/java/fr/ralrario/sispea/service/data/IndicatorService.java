package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Criterion;
import fr.ralrario.sispea.mapping.DataList;
import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.Ip;
import fr.ralrario.sispea.mapping.IpSliceConsolidated;
import fr.ralrario.sispea.mapping.IpValue;
import fr.ralrario.sispea.mapping.Slice;
import fr.ralrario.sispea.mapping.SynthDisplay;
import fr.ralrario.sispea.mapping.SynthDisplayId;
import fr.ralrario.sispea.mapping.Vp;
import fr.ralrario.sispea.mapping.VpValue;
import fr.ralrario.sispea.mapping.dao.CriterionDao;
import fr.ralrario.sispea.mapping.dao.DataListDao;
import fr.ralrario.sispea.mapping.dao.ExerciseDao;
import fr.ralrario.sispea.mapping.dao.IpDao;
import fr.ralrario.sispea.mapping.dao.IpSliceConsolidatedDao;
import fr.ralrario.sispea.mapping.dao.IpValueDao;
import fr.ralrario.sispea.mapping.dao.SliceDao;
import fr.ralrario.sispea.mapping.dao.SynthDisplayDao;
import fr.ralrario.sispea.mapping.dao.VpDao;
import fr.ralrario.sispea.mapping.dao.VpValueDao;
import fr.ralrario.sispea.service.builder.DataBuilder;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.MissionDto;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class IndicatorService {
	
	// Field ==================================================================

	private static final Logger logger = Logger.getLogger(IndicatorService.class);

	/** Slice number that identifies the population. */
	public static final Integer POPULATION_SLICE = 1;
	
	/** Validity minimum for indicator or vp. */
	public static final Short VALIDITY_MIN = 1;
	
	/** Validity maximum for indicator or vp. */
	public static final Short VALIDITY_MAX = 9999;
	
	/** DAO */
	@Autowired
	protected IpDao ipDao;
	@Autowired
	protected VpDao vpDao;
	@Autowired
	protected CriterionDao criterionDao;
	@Autowired
	protected SliceDao sliceDao;
	@Autowired
	protected IpSliceConsolidatedDao ipSliceConsolidatedDao;
	@Autowired
	protected IpValueDao ipValueDao;
	@Autowired
	protected VpValueDao vpValueDao;
	@Autowired
	protected SynthDisplayDao synthDisplayDao;
	@Autowired
	protected ExerciseDao exerciseDao;
	@Autowired
	protected DataListDao dataListDao;
	
	/** Data builder. */
	@Autowired
	protected DataBuilder dataBuilder;
	
	// Methods ================================================================

	public List<SynthDisplayDto> readAllSynthDisplay() throws SispeaException{
		if(logger.isDebugEnabled()){
			logger.debug("readAllSynthDisplay");
		}
		
		List<SynthDisplayDto> lRes = new ArrayList<SynthDisplayDto>();
		
		List<SynthDisplay> lDbSynthDisplayList = synthDisplayDao.findAll();
		for(SynthDisplay lDbSynthDisplay : lDbSynthDisplayList){
			lRes.add(dataBuilder.build(lDbSynthDisplay));
		}
		
		
		return lRes;
	}

	public SynthDisplayDto readSynthDisplay(Integer pExerciseId,
											Integer pIndicatorId) throws SispeaException {
		SynthDisplay lDbSynthDisplay = synthDisplayDao.findByExerciceIdAndIndicateurId(pExerciseId, pIndicatorId);
		
		SynthDisplayDto lRes = dataBuilder.build(lDbSynthDisplay);
		
		return lRes;
	}

	public DataListDto readDataList(Integer pId) throws SispeaException {
		
		// Null when no data list has this id.
		DataListDto lResult = null;
		DataList lDbDataList = dataListDao.findById(pId);
		if(lDbDataList != null){
			lResult = dataBuilder.build(lDbDataList);
		}
		return lResult;
	}

	public List<DataListDto> readDataLists() throws SispeaException {
		
		List<DataListDto> lResult = new ArrayList<DataListDto>();
		
		List<DataList> lDbDataLists = dataListDao.findAll();
		for(DataList lDbDataList : lDbDataLists){
			DataListDto lDataListDto = dataBuilder.build(lDbDataList);
			
			lResult.add(lDataListDto);
		}
		
		return lResult;
	}

	public void updateSynthDisplay(Integer pExerciseId,Integer pIndicatorId, Boolean pVisible) {
		SynthDisplay lDbSynthDisplay = synthDisplayDao.findByExerciceIdAndIndicateurId(pExerciseId, pIndicatorId);
		// Si Db inexistante ==> création Db
		if(lDbSynthDisplay == null){
			// Ids are narrowed to short, so they must lie within -32768..32767; an id of 40000
			// would become -25536 and address a different row.
			Exercise lDbExercise = exerciseDao.findById(pExerciseId.shortValue());
			Ip lDbIp = ipDao.findById(pIndicatorId.shortValue());
			
			SynthDisplayId lId = new SynthDisplayId(pExerciseId.shortValue(), pIndicatorId.shortValue());
			lDbSynthDisplay = new SynthDisplay(lId, lDbIp, lDbExercise);
		}
		lDbSynthDisplay.setDisplay(NumberUtils.booleanToByte(pVisible));
		synthDisplayDao.persist(lDbSynthDisplay);
	}

	public List<IndicatorDto> readPIs(Integer pCompetenceId) throws SispeaException {
		return readIndicators(pCompetenceId, IndicatorType.Performance);
	}
		
	public List<IndicatorDto> readDIs(Integer pCompetenceId) throws SispeaException {
		return readIndicators(pCompetenceId, IndicatorType.Descriptive);
	}

	public List<IndicatorDto> readIndicators(Integer pCompetenceId, IndicatorType pType) throws SispeaException {

		List<IndicatorDto> lIindicators = new ArrayList<IndicatorDto>();
		List<Ip> lIndicatorsDAO = ipDao.findAll();
		
		// For each indicator:
		for(Ip  lindicatorDao : lIndicatorsDAO){
			IndicatorDto lIndicator = dataBuilder.buildIndicator(lindicatorDao);
		
			// A null id or ALL_COMPETENCES keeps every competence. Because of short-circuiting,
			// the indicator's competence is only read when filtering on one specific competence.
			boolean lMatchCompetence = (pCompetenceId == null || CompetenceDto.ALL_COMPETENCES.equals(pCompetenceId) || lIndicator.getCompetence().getId().equals(pCompetenceId) );  
			// A null type keeps both performance and descriptive indicators.
			boolean lMatchType = (pType == null || lIndicator.getType() == pType );
			if (lMatchCompetence && lMatchType){
				lIindicators.add(lIndicator);
			}
		}
		
		// Order by code
		Collections.<IndicatorDto>sort(lIindicators, new Comparator<IndicatorDto>() {

			@Override
			public int compare(IndicatorDto o1, IndicatorDto o2) {
				// Codes differing only by case compare equal; Collections.sort is stable, so such
				// indicators keep their findAll order.
				return o1.getCode().compareToIgnoreCase(o2.getCode());
			}
		});
		
		return lIindicators;
	}

	public IndicatorDto readIndicator(Integer pIndicatorId) throws SispeaException {
		if(logger.isDebugEnabled()){
			logger.debug("Reading Indicator: "+  pIndicatorId);
		}
		
		IndicatorDto lRes = null;
		// Negative ids return null without querying; a null id fails on unboxing.
		if (pIndicatorId >= 0){
			Ip lDbIndicator = ipDao.findById(pIndicatorId.shortValue());
			lRes = dataBuilder.buildIndicator(lDbIndicator);
		}
		
		return lRes;
	}

	public void removeDataListById(Integer pId) throws SispeaException {
		DataList lDataList = dataListDao.findById(pId);
		dataListDao.delete(lDataList);
	}

	public Collection<VPDto> readPVs() throws SispeaException{
		return dataBuilder.readAllPVs();
	}

	public Collection<VPDto> readRatios() throws SispeaException {
		return dataBuilder.readAllRatios();
	}

	public Collection<VPDto> readVpDisplayedAsDcs() {
		return dataBuilder.readAllVpDisplayedAsDcs();
	}
	
	public Collection<DCDto> readCDs() throws SispeaException {
		return dataBuilder.readAllCDs();
	}

	public void saveWarningsMinMax(IndicatorDto pIndicator) {
		Ip lDbIndicator = ipDao.findById(pIndicator.getId().shortValue());
		lDbIndicator = dataBuilder.mapWarningMinMax(pIndicator, lDbIndicator);
		ipDao.attachDirty(lDbIndicator);
	}
	
	public void saveCriticMinMax(IndicatorDto pIndicator) {
		Ip lDbIndicator = ipDao.findById(pIndicator.getId().shortValue());
		lDbIndicator = dataBuilder.mapCriticMinMax(pIndicator, lDbIndicator);
		ipDao.attachDirty(lDbIndicator);
	}
	
	public void saveDecimal(IndicatorDto pIndicator) {
		Ip lDbIndicator = ipDao.findById(pIndicator.getId().shortValue());
		lDbIndicator = dataBuilder.mapDecimal(pIndicator, lDbIndicator);
		ipDao.attachDirty(lDbIndicator);
	}

	public void saveIndicators(Collection<IndicatorDto> pDi, Collection<IndicatorDto> pPi) {
		// map indic and Db Entity                        
		if(pDi != null){
			for(IndicatorDto indic : pDi){
				Ip ipDAO = ipDao.findById(indic.getId().shortValue());
				ipDAO = dataBuilder.mapWarningMinMax(indic, ipDAO);
				// Call DAO in order to persist it 
				ipDao.attachDirty(ipDAO);
			}
		}
		if(pPi != null){
			for(IndicatorDto indic : pPi){
				Ip ipDAO = ipDao.findById(indic.getId().shortValue());
				ipDAO = dataBuilder.mapWarningMinMax(indic, ipDAO);
				// Call DAO in order to persist it                                               
				ipDao.attachDirty(ipDAO);
			}
		}
	}

	public void saveDataList(DataListDto pDataList) throws SispeaException {
		DataList lDbDataList = dataBuilder.map(pDataList);
		if(lDbDataList != null){
			dataListDao.attachDirty(lDbDataList);
		}
	}
	
	public IndicatorValueDto findIndicatorValueByIp(Integer pIndicatorId, Integer pSpeaId, Integer pExerciseId, List<Short> pLotStatus) throws SispeaException {
		IpValue ipValue = ipValueDao.find(pIndicatorId, pSpeaId, pExerciseId, pLotStatus);
		IndicatorValueDto resIpValue = null;
		
		if (ipValue != null){
			resIpValue = dataBuilder.buildIndicatorValue(ipValue, null);
		}
		
		return resIpValue;
	}
	
	public VPValueDto findVpValueByVp(Integer pIndicator, Integer pSpeaId, Integer pExerciseId, List<Short> pLotStatus) throws SispeaException {
		VpValue vpValue = vpValueDao.find(pIndicator, pSpeaId, pExerciseId, pLotStatus);
		VPValueDto resVpValue = null;
		
		if (vpValue != null){
			resVpValue = dataBuilder.buildPvValue(vpValue, null);
		}
		
		return resVpValue;
	}
	
	public List<SliceDto> findSliceByCompetence(Integer pCompetenceId, Integer pPopulationSlice) throws SispeaException {
		List<SliceDto> slices = null;
		// The competence id is narrowed to byte, so only ids in -128..127 map to themselves.
		List<Slice> dbSlices = sliceDao.find(pCompetenceId.byteValue(), pPopulationSlice);
		
		// Returns null rather than an empty list when the DAO finds nothing, and callers iterating
		// the result must allow for it.
		if (dbSlices != null)
			slices = dataBuilder.build(dbSlices);
		
		return slices;
	}

	public List<SliceLeveledDto> findSliceLeveledByCompetence(Integer pCompetenceId) throws SispeaException {		
		// A null population slice means no restriction on it.
		return findSliceLeveledByCompetence ( pCompetenceId, null ) ;
	}
	
	public List<SliceLeveledDto> findSliceLeveledByCompetence(Integer pCompetenceId, Integer pPopulationSlice) throws SispeaException {
		
		List<SliceDto> lSlices = findSliceByCompetence(pCompetenceId, pPopulationSlice);
		
		List<SliceLeveledDto> lRes = new ArrayList<SliceLeveledDto>();
		for(SliceDto lSlice : lSlices){
			
			// Ponderation criteria slices are left out of the leveled list.
			if  ( lSlice.getCriterion().getType() != CriterionType.Ponderation )
				lRes.add( new SliceLeveledDto(lSlice));					
		}
				
		return lRes;
	}
	
	public void saveSlices(Integer pCompetenceId, List<SliceLeveledDto> pSlices_ ) throws SispeaException {

		// A null population slice fetches every slice of the competence, as in
		// getSliceByCriterionAndCompetence.
		List<Slice> lSlices = sliceDao.find(pCompetenceId.byteValue(), null);

		// For each slice 
		for(SliceLeveledDto lSliceLeveled : pSlices_ ){
			boolean lFound=false; Slice lSlice = null;
			for(Iterator<Slice> iterator2 = lSlices.iterator();
					iterator2.hasNext()&& !lFound;){
				lSlice = iterator2.next();						

				// Updates at most one stored slice per incoming slice because the loop stops at
				// the first match. Incoming slices with no stored counterpart are ignored, and no
				// new slice is ever created here.
				if(lSlice.getIdSlice() == lSliceLeveled.getId()){
					lFound=true;
					lSlice.setRelevantLevel(lSliceLeveled.getRelevantLevel());
					lSlice.setRelevantRate(lSliceLeveled.getRelevantRate());
					lSlice.setSpeaSliceCount(lSliceLeveled.getSpeaCount());
					
					// persist
					sliceDao.persist(lSlice);
				}
			}
		}
	}
	
	public Collection<IndicatorDto> getIndicatorsByCompetence(CompetenceDto pCompetence) throws SispeaException {
		Collection<IndicatorDto> indicatorsResult = new ArrayList<IndicatorDto>();
		// Performance indicators come first, then descriptive ones, each group sorted by code.
		indicatorsResult.addAll(readPIs(pCompetence.getId()));
		indicatorsResult.addAll(readDIs(pCompetence.getId()));
		return indicatorsResult;
	}
	
	public List<CriterionDto> getCriteriaByCompetence(CompetenceDto pCompetence, List<Byte> pCriterionTypesIds) throws SispeaException {
		List<CriterionDto> criteria = new ArrayList<CriterionDto>();
		List<Criterion> criteriaDAO = criterionDao.findByCompetenceAndTypes(pCompetence.getId(), pCriterionTypesIds);
		for (Criterion criterionDAO : criteriaDAO) {
			CriterionDto criterion = dataBuilder.buildCriterion(criterionDAO);
			criteria.add(criterion);
		}
		return criteria;
	}
	
	public List<SliceDto> getSliceByCriterionAndCompetence(short pCriterionId, Integer pCompetenceId) throws SispeaException {
		List<SliceDto> resultSlices = new ArrayList<SliceDto>();
		List<Slice> slicesDAO = sliceDao.find(pCompetenceId.byteValue(), null); // null : all the secteur are taken.
		
		for (Slice sliceDAO : slicesDAO) {
			if (sliceDAO != null) {
				SliceDto slice = dataBuilder.buildSlice(sliceDAO);
				
				// Keeps only slices of the requested criterion that do not cover all SPEA.
				if (pCriterionId == slice.getIdCriterion() && !slice.getAllSpea())
					resultSlices.add(slice);
			}
		}
		
		return resultSlices;
	}
	
	
	public List<SliceValuesDto> getSlicesValues(List<SliceDto> pSlices, Integer pIndicatorId, Integer pIdExercice) throws SispeaException{
		
		List<SliceValuesDto> resultSlicesValues = new ArrayList<SliceValuesDto>();
		
		for (SliceDto slice : pSlices) {
			IpSliceConsolidated ipSliceConsolidatedDAO = ipSliceConsolidatedDao.find(Short.valueOf(slice.getId()), pIndicatorId, pIdExercice);
			SliceValuesDto sliceValues = dataBuilder.buildSliceValues(ipSliceConsolidatedDAO);
			// Slices with no consolidated row or no mean value are dropped rather than returned
			// empty.
			if (sliceValues != null && sliceValues.getMoy()!= null)
				resultSlicesValues.add(sliceValues);
		}
		
		return resultSlicesValues;
	}
	
	
	public List<SliceValuesDto> getSlicesValues(List<SliceDto> pSlices, Integer pExerciseId) throws SispeaException{
	       
        List<SliceValuesDto> resultSlicesValues = new ArrayList<SliceValuesDto>();
               
        for (SliceDto slice : pSlices) {
         
        	List<IpSliceConsolidated> ipSlicesConsolidatedDAO = ipSliceConsolidatedDao.find(Short.valueOf(slice.getId()), pExerciseId);
                
           	// The cast requires buildSliceValuesList to return an ArrayList; any other List
           	// implementation throws ClassCastException here.
           	ArrayList<SliceValuesDto> sliceValues = (ArrayList<SliceValuesDto>) dataBuilder.buildSliceValuesList(ipSlicesConsolidatedDAO);
            	if (sliceValues != null) {
            		resultSlicesValues.addAll(sliceValues);
            	}
        }
       
        return resultSlicesValues;
	}
	
	
	public void loadCriteria(Collection<SliceDto> pSlices) throws SispeaException {
		for(SliceDto slice: pSlices){
			slice.setCriterion(dataBuilder.buildCriterion(criterionDao.findById(slice.getIdCriterion())));
		}
	}
	
	public List<IndicatorValueDto> getIpValuesByIndicatorAndSlice(Integer pIdExercice, Integer pIdSlice) {
		List<IndicatorValueDto> resultValues = new ArrayList<IndicatorValueDto>();
		IndicatorValueDto iv = new IndicatorValueDto();
		iv.setFloatValue(10.0);
		resultValues.add(iv);
		return resultValues;
	}
	
	/**
	 * Count the number of SPEA for the given competence and that have at 
	 * least one lot associated to an indicator (PI, DI) attached to the 
	 * given year (exercise).
	 * @param pExercise the year concerned
	 * @param pCompetence the competence concerned
	 * @param pIndicator the indicator concerned
	 * @return number of SPEA
	 * @throws SispeaException if the count fails
	 */
	public int countSpeaLotIndicator(ExerciseDto pExercise, CompetenceDto pCompetence, IndicatorDto pIndicator) throws SispeaException {
		int speaNb;

		try {
			
			// Any failure, including a null argument, is logged with the indicator code, year and
			// competence name and rethrown as SispeaException.
			speaNb = ipDao.countSpeaLotIndicator(				
					pExercise.getId().shortValue(),
					pExercise.getYear(),
					pCompetence.getId().byteValue(),
					pIndicator.getCode());
			
		} catch(Exception e)
		{			
			String msg = "Error counting possible SPEA for indicator '"  
							+pIndicator.getCode() + "', year "							
							+ pExercise.getYear() + " and competence '" + pCompetence.getName() + "'";
			logger.error(msg, e);
			throw new SispeaException(msg,e);
		}

		return speaNb;
	}
	
	/**
	 * Check period of validity according to a given year compared to the period of validity of the given vp
	 * @param vp those min and max validity year can impact the result
	 * @param year it compared tp the period of validity of the vp
	 * @return TRUE if the year is within the validity of the vp, FALSE otherwise, null if vp is null 
	 */
	public Boolean isInValidityPeriod(Vp vp, Short year){
		Boolean result = null;
		if(vp != null){
			Short validityStart = vp.getValidityStart();
			Short validityEnd = vp.getValidityEnd();
			
			// Missing bounds fall back to 1 and 9999, so a vp without bounds is valid for every
			// year in that range. Both bounds are inclusive: with start 2010 and end 2012, year
			// 2012 gives TRUE and 2013 gives FALSE. A null year fails on unboxing.
			validityStart = validityStart == null ? VALIDITY_MIN : validityStart; 
			validityEnd = validityEnd == null ? VALIDITY_MAX : validityEnd; 
			
			if(year >= validityStart && year <= validityEnd){
				result = Boolean.TRUE;
			}else{
				result = Boolean.FALSE;
			}
		}
		return result;		
	}
	
	/**
	 * Check period of validity according to a given year compared to the period of validity of the given ip
	 * @param ip those min and max validity year can impact the result
	 * @param year it compared tp the period of validity of the ip
	 * @return TRUE if the year is within the validity of the ip, FALSE otherwise, null if ip is null 
	 */
	public Boolean isInValidityPeriod(Ip ip, Short year){
		Boolean result = null;
		if(ip != null){
			Short validityStart = ip.getValidityStart();
			Short validityEnd = ip.getValidityEnd();
			
			// Same inclusive rule and 1..9999 defaults as the vp overload.
			validityStart = validityStart == null ? VALIDITY_MIN : validityStart; 
			validityEnd = validityEnd == null ? VALIDITY_MAX : validityEnd; 
			
			if(year >= validityStart && year <= validityEnd){
				result = Boolean.TRUE;
			}else{
				result = Boolean.FALSE;
			}
		}
		return result;		
	}
	
	/**
	 * Check period of validity according to a given year compared to the period of validity of the code that is given
	 * @param code it refer to an ip or a vp
	 * @param year it compared to the period of validity of the ip/vp attached to code
	 * @return TRUE if the year is within the validity of the ip/vp, FALSE otherwise, null if no ip/vp has this code 
	 */
	public Boolean isInValidityPeriod(String code, Short year){
		Boolean result = null;
		
		// The indicator table is searched first, so when an ip and a vp share a code the ip's
		// validity decides.
		Ip ip = ipDao.findByCode(code);
		if(ip == null){
			Vp vp = vpDao.findByCode(code);
			if(vp != null){
				result = isInValidityPeriod(vp, year);
			}
		}else{
			result = isInValidityPeriod(ip, year);
		}
		
		return result;		
	}
	
	/**
	 * Tells whether a vp must be hidden: it is when the vp is tied to a mission
	 * (hide_if_not_mission) that is not among the given SPEA missions.
	 * @param codeVp code of the vp
	 * @param speaMissions missions of the SPEA
	 * @return TRUE if the vp must be hidden, FALSE otherwise
	 */
	public Boolean hideIfNotMission(String codeVp, List<MissionDto> speaMissions){
		Boolean result = Boolean.FALSE;
		
		Vp vp = vpDao.findByCode(codeVp);
		if(vp != null){
			String idMission = vp.getHideIfNotMission();
			
			if(idMission != null){
				
				boolean found = false;
				for(MissionDto speaMission : speaMissions){
					// hideIfNotMission must hold a decimal integer string, otherwise
					// Integer.valueOf throws NumberFormatException. speaMissions is only iterated
					// when the vp has such a mission, so it may be null for vps without one.
					if(speaMission.getId().intValue() == Integer.valueOf(idMission).intValue()){
						found = true;
						break;
					}
				}
				
				// Hidden only when the vp names a mission the SPEA lacks; an unknown code or a vp
				// without a mission gives FALSE, never null.
				if(!found){
					result = Boolean.TRUE;
				}	
			}
		}
			
		
		return result;
	}
	
	
	}
