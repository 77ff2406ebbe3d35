package fr.ralrario.sispea.service.search;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.DashBoardAdminResult;
import fr.ralrario.sispea.mapping.DashBoardInfo;
import fr.ralrario.sispea.mapping.Territory;
import fr.ralrario.sispea.mapping.dao.SearchDao;
import fr.ralrario.sispea.mapping.referential.SearchTerritoryResult;
import fr.ralrario.sispea.mapping.search.FixRefFieldType;
import fr.ralrario.sispea.mapping.search.MSCFieldType;
import fr.ralrario.sispea.mapping.search.TerritorySearchField;
import fr.ralrario.sispea.mapping.search.VirtualRefFieldType;
import fr.ralrario.sispea.service.builder.ReferentialBuilder;
import fr.ralrario.sispea.service.data.DashBoardAdminResultDto;
import fr.ralrario.sispea.service.data.DashBoardConstants;
import fr.ralrario.sispea.service.data.DashBoardDto;
import fr.ralrario.sispea.service.data.DashBoardInfoDto;
import fr.ralrario.sispea.service.data.DashBoardInfoType;
import fr.ralrario.sispea.service.data.DashBoardTabDto;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.OrganismType;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.user.UserDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Service that allows to search
 */
public class SearchService {
    
    /**
     * logger
     */
    private static final Logger logger = Logger.getLogger(SearchService.class);
    
    /**
     * DAO for searches
     */
    @Autowired
    protected SearchDao searchDao;
    
    /**
     * Exercise service
     */
    @Autowired
    protected ExerciseService exerciseService;
    
    /**
     * the referential builder
     */
    @Autowired
    protected ReferentialBuilder builder;
    
    /**
     * Method that read territories (mixed territories, SPEA, Collectivity) for a mixed territory<br/>
     * It returns <strong>ONLY TERRITORY LEAVES</strong><br/>
     * <strong>NO MIXED TERRITORY IS RETURNED!</strong>
     * @param pMixedTerritory the territory to start the search
     * @return a List of territories
     * @throws SispeaException if an error occured while reading in database
     */
    public List<TerritoryDto> readTerritoriesFromMixedTerritory(final TerritoryDto pMixedTerritory) throws SispeaException {
        List<TerritoryDto> lRes;
        TerritoryDto lTerritory;
        
        lRes =new ArrayList<TerritoryDto>();
        
        // read all children
        List<Territory> lTerritories;
        
        // The mixed territory must not be null, since its id is read before any query.
        lTerritories = searchDao.findMixedTerritoryTerriotries(pMixedTerritory.getId());
        for(Territory lDbTerritory : lTerritories){
            lTerritory = builder.build(lDbTerritory, true);
            // Mixed children are dropped, not expanded further, so only territories the DAO
            // returns directly can appear. Duplicates are removed using TerritoryDto equality,
            // keeping first-seen order.
            if(!lTerritory.getType().isMixed() && !lRes.contains(lTerritory)){
                lRes.add(lTerritory);
            }
        }
        
        return lRes;
    }
    
    
    /**
     * Method that reads territories for a virtual territory.<br/>
     * The returned list only contains the virtual territory itself.
     * @param pVirtualTerritory the virtual territory to read (all SPEA, all collectivity, all...)
     * @return a list of territories
     * @throws SispeaException if an internal error occured
     */
    public List<TerritoryDto> readTerritoriesFromVirtualTerritory(final TerritoryDto pVirtualTerritory) throws SispeaException{
        List<TerritoryDto> lRes;
        
        lRes =new ArrayList<TerritoryDto>();
               
        // No database access happens here. The result is always a one-element list holding the
        // given territory, even when it is null.
        lRes.add(pVirtualTerritory);
        
        return lRes;
    }
    
    /**
     * API method that search in database and returns identifiers of a particular organism family found in a reference territory.<br/>
     * It may be used in a search by territory scenario.<br/>
     * An exercise must always be passed.<br/>
     * The function reference territory MUST BE AN AGGREGATION (mixed territory) or search will be implicitly limited to one territory...<br/>
     * The fisrt sent search field must be SPEA or Municipality; all others may be empty.<br/>
     * @param pRefTerritory the reference territory
     * @param pOrganismType the organism type to search
     * @param pExercises the concerned exercises
     * @param pFirstIndex the index of the first result to return
     * @param pResultSize the number of element to return
     * @param pReturnOrgIds misc indicator that let the user choose between returning territory ids or org ids<br/>
     *          <strong>true</strong> => the returned ids will be form the same organism family as specified in <code>pOrgnaismType</code> 
     * @return a list of found identifiers; may be empty but never <code>null</code>
     * @throws SispeaException if an error occured during search
     */
    public List<Integer> searchIncludedIds(final TerritoryDto pRefTerritory, 
                                             OrganismType pOrganismType,
                                             List<ExerciseDto> pExercises,
                                             int pFirstIndex,
                                             int pResultSize,
                                             final boolean pReturnOrgIds) throws SispeaException{
        List<TerritoryDto> lTerritories;
        
        lTerritories = new ArrayList<TerritoryDto>();
        
        // A null reference territory ends up as an empty territory list after
        // buildTerritoryListParam, not as an error.
        lTerritories.add(pRefTerritory);
        
        // Wrapping the single territory lets both overloads share one expansion and search path.
        return searchIncludedIds(lTerritories, pOrganismType, pExercises, pFirstIndex, pResultSize, pReturnOrgIds);
    }
    
    /**
     * API method that search in database and returns identifiers of a particular organism family found in <strong>MULTIPLE REFERENCE TERRITORIES</strong>.<br/>
     * It may be used in a multiple selected territories search scenario.<br/>
     * An exercise must always be passed.<br/>
     * The first sent searchfield must be SPEA or Municipality; all others may be empty.<br/>
     * <strong>ALL TERRITORIES ARE IN GLOBAL CUMULATIVE EFFECT; search will returns any organisms that belong to ANY territories</strong>
     * @param pRefTerritories the reference territories
     * @param pOrganismType the organism type to search
     * @param pExercises the concerned exercises
     * @param pFirstIndex the index of the first result to return
     * @param pResultSize the number of element to return
     * @param pReturnOrgIds misc indicator that let the user choose between returning territory ids or org ids<br/>
     *          <strong>true</strong> => the returned ids will be form the same organism family as specified in <code>pOrgnaismType</code> 
     * @return a list of found identifiers; may be empty but never <code>null</code>
     * @throws SispeaException if an error occured during search
     */
    public List<Integer> searchIncludedIds(final List<TerritoryDto> pRefTerritories, 
                                             OrganismType pOrganismType,
                                             List<ExerciseDto> pExercises,
                                             int pFirstIndex,
                                             int pResultSize,
                                             final boolean pReturnOrgIds) throws SispeaException{
        List<Integer> lRes;
        
        if(logger.isDebugEnabled()){
            logger.debug("searching territories territories for territories");
        }
        
        
        // Delegates with count mode off, so the DAO's id list is returned directly.
        lRes = processSearch(pRefTerritories, pOrganismType, pExercises, pFirstIndex, pResultSize, pReturnOrgIds, false);
        
        return lRes;
    }
    
    /**
     * API method that {@link #searchIncludedIds(List, OrganismType, List, int, int, boolean) searches for included identifiers} of a single reference territory and counts them.<br/>
     * @param pRefTerritory the reference territory
     * @param pOrganismType the organism type to search
     * @param pExercises the concerned exercises
     * @param pJustReturnOrgIds misc indicator that let the user choose between returning territory ids or org ids<br/>
     *          <strong>true</strong> => the returned ids will be form the same organism family as specified in <code>pOrgnaismType</code> 
     * @return the number of found territories
     * @throws SispeaException if an error occured during search
     * @see #countIncludedTerritories(List, OrganismType, List, boolean)
     */
    public Integer countIncludedTerritories(final TerritoryDto pRefTerritory, 
                                          OrganismType pOrganismType,
                                          List<ExerciseDto> pExercises,
                                          final boolean pJustReturnOrgIds) throws SispeaException{
        List<TerritoryDto> lTerritories;
        
        lTerritories = new ArrayList<TerritoryDto>();
        
        lTerritories.add(pRefTerritory);
        
        // Same wrapping as for the search, so counting and searching see the same territory list.
        return countIncludedTerritories(lTerritories, pOrganismType, pExercises, pJustReturnOrgIds);
    }
    
    /**
     * API method that {@link #searchIncludedIds(List, OrganismType, List, int, int, boolean) searches for included identifiers} of reference territories and counts them.<br/>
     * @param pRefTerritories the reference territories
     * @param pOrganismType the organism type to search
     * @param pExercises the concerned exercises
     * @param pJustReturnOrgIds misc indicator that let the user choose between returning territory ids or org ids<br/>
     *          <strong>true</strong> => the returned ids will be form the same organism family as specified in <code>pOrgnaismType</code> 
     * @return the number of found territories
     * @throws SispeaException if an error occured during search
     */
    public Integer countIncludedTerritories(final List<TerritoryDto> pRefTerritories, 
                                          OrganismType pOrganismType,
                                          List<ExerciseDto> pExercises,
                                          final boolean pJustReturnOrgIds) throws SispeaException{
        Integer lRes;
        List<Integer> lCount;
        
        if(logger.isDebugEnabled()){
            logger.debug("counting territories territories");
        }
        
        // Passes count mode, so first index 0 and size -1 are never forwarded to the DAO. The
        // result is a one-element list holding the count.
        lCount = processSearch(pRefTerritories, pOrganismType, pExercises, 0, -1, pJustReturnOrgIds, true);
            
        // Safe because the count path of processSearch always adds exactly one element. If the DAO
        // count is null, null is returned as is.
        lRes = lCount.get(0);
        
        if(logger.isDebugEnabled()){
            logger.debug("found " + lRes + " territories");
        }
        
        return lRes;
    }
    
    
    /**
     * Private method that performs search on multiple reference territories
     * @param pRefTerritories the reference territories
     * @param pOrganismType the organism type to search
     * @param pExercises the concerned exercises
     * @param pFirstIndex the index of the first result to return
     * @param pResultSize the number of element to return
     * @param pReturnOrgIds misc indicator that let the user choose between returning territory ids or org ids<br/>
     *          <strong>true</strong> => the returned ids will be form the same organism family as specified in <code>pOrgnaismType</code>
     * @param pJustCount if {@code true}, no data search is made and the only element returned is a {@link Integer} of the count of found data 
     * @return a list of found identifiers; may be empty but never <code>null</code>
     * @throws SispeaException if an error occured during search
     */
    private List<Integer> processSearch(final List<TerritoryDto> pRefTerritories, 
            OrganismType pOrganismType,
            List<ExerciseDto> pExercises,
            int pFirstIndex,
            int pResultSize,
            final boolean pReturnOrgIds,
            final boolean pJustCount) throws SispeaException{
        List<Integer> lRes;
        List<TerritoryDto> lTerritories;
        TerritorySearchField lSearchField;
        Map<Integer, TerritorySearchField> lRefFields;
        
        lRes = new ArrayList<Integer>();
        
        if(logger.isDebugEnabled()){
            logger.debug("searching territories territories for territories");
        }
        
        // Territories are expanded and deduplicated before the reference fields are built, so the
        // field map is keyed by leaf or virtual territory ids, never by mixed ones.
        lTerritories = buildTerritoryListParam(pRefTerritories);
        lSearchField = buildSearchFieldListParam(pOrganismType);
        lRefFields = buildRefFieldListParam(lTerritories, pOrganismType, pExercises);
        
        // In count mode the paging arguments are ignored and the returned list holds only the
        // count.
        if(pJustCount){
            Integer lCount;
            
            lCount = searchDao.countIncludedIds(lRefFields, lSearchField, pReturnOrgIds);
            
            lRes.add(lCount);
        }else{
            // The returned list comes from the DAO as is. Paging uses the given first index and
            // result size.
            lRes = searchDao.searchIncludedIds(lRefFields, lSearchField, pFirstIndex, pResultSize, pReturnOrgIds);
        }
        
        return lRes;
    }
    
    /**
     * Method that will prepare one of the 2 params for search
     * @param pRefTerritory the reference territory
     * @return the list of related TerrtoryDto; is not <code>null</code>
     * @throws SispeaException if an error occured while finding territories for mixed territories
     */
    protected List<TerritoryDto> buildTerritoryListParam(final TerritoryDto pRefTerritory) throws SispeaException{
        List<TerritoryDto> lTmpList;
        lTmpList = new ArrayList<TerritoryDto>();
        lTmpList.add(pRefTerritory);
        // A null territory here gives an empty result, because the list overload skips null
        // elements.
        return buildTerritoryListParam(lTmpList);
    }
    
    /**
     * Method that will prepare one of the 2 params for search
     * @param pRefTerritories the reference territories
     * @return the list of related TerrtoryDto; is not <code>null</code>
     * @throws SispeaException if an error occured while finding territories for mixed territories
     */
    protected List<TerritoryDto> buildTerritoryListParam(final List<TerritoryDto> pRefTerritories) throws SispeaException{
        List<TerritoryDto> lRes,  lTmp;
        
        lRes = new ArrayList<TerritoryDto>();
        
        lTmp = new ArrayList<TerritoryDto>();
        
        // A null or empty input list, and any null element in it, are skipped silently, so the
        // result can be empty but is never null.
        if(pRefTerritories!= null && pRefTerritories.size() > 0){
            for(TerritoryDto lTerritory : pRefTerritories){
                if(lTerritory != null){
                    // filter to only keep leaf territories
                    if(lTerritory.getType().isMixed()){
                        lTmp.addAll(readTerritoriesFromMixedTerritory(lTerritory));
                    }else{
                        if(lTerritory.getType().isSuperVirtual()){
                            lTmp.addAll(readTerritoriesFromVirtualTerritory(lTerritory));
                        }else{
                            lTmp.add(lTerritory);
                        }
                    }
                }
            }
        }
        
        // rebuild the list to avoid doubles
        for(TerritoryDto lTerritory : lTmp){
            if(!lRes.contains(lTerritory)){
                lRes.add(lTerritory);
            }
        }
        
        return lRes;
    }
    
    /**
     * Method that will prepare the first of the 2 params for search
     * @param pOrganismType the organism type to search
     * @return the search field ; may be <code>null</code> if no organism type has been specified
     * @throws SispeaException if the param is not <code>null</code> and no mapping is found for it
     */
    protected TerritorySearchField buildSearchFieldListParam(final OrganismType pOrganismType) throws SispeaException{
        TerritorySearchField lRes;
        FixRefFieldType lType;
        
        lRes = null;
        
        // A null organism type gives a null search field and no exception. Only a non-null type
        // with no mapping throws.
        if(pOrganismType != null){
            // The same lookup order as in buildRefFieldListParam applies: fixed field type first,
            // MSC type only when the fixed lookup returns null.
            lType = FixRefFieldType.parseFromDbId(pOrganismType.getDbId());
            if(lType != null){
                lRes = new TerritorySearchField(FixRefFieldType.parseFromDbId(pOrganismType.getDbId()),
                        new ArrayList<Short>());
            }else{
                MSCFieldType lMSCType;
                
                lMSCType = MSCFieldType.parseFromDbId(pOrganismType.getDbId());
                if(lMSCType == null){
                    throw new SispeaException("unknown organism type search field");
                }
                lRes = new TerritorySearchField(MSCFieldType.parseFromDbId(pOrganismType.getDbId()),
                        new ArrayList<Short>());
            }
        }
        
        return lRes;
    }
    
    /**
     * Method that will prepare part of the second of the 2 params for search
     * @param pRefTerritories the reference territories
     * @param pOrganismType the organism type to search
     * @param pExercise the selected exercise
     * @return the search fields by reference territory id; is not <code>null</code>
     * @throws SispeaException if no search field mapping is found for a reference territory
     */
    protected Map<Integer, TerritorySearchField> buildRefFieldListParam(final List<TerritoryDto> pRefTerritories,
                                                                        final OrganismType pOrganismType,
                                                                        final ExerciseDto pExercise) throws SispeaException{
        List<ExerciseDto> lTmpList;
        lTmpList = new ArrayList<ExerciseDto>();
        // A null exercise becomes a one-element list holding null. It is not treated as an empty
        // list, so exercise ids are read from it when the exercise filter applies.
        lTmpList.add(pExercise);
        return buildRefFieldListParam(pRefTerritories, pOrganismType, lTmpList);
    }
    
    /**
     * Method that will prepare part of the second of the 2 params for search
     * @param pRefTerritories the reference territories
     * @param pOrganismType the organism type to search
     * @param pExercises the selected exercises
     * @return the search fields by reference territory id; is not <code>null</code>
     * @throws SispeaException if no search field mapping is found for a reference territory
     */
    protected Map<Integer, TerritorySearchField> buildRefFieldListParam(final List<TerritoryDto> pRefTerritories,
                                                                        final OrganismType pOrganismType,
                                                                        final List<ExerciseDto> pExercises) throws SispeaException{
        Map<Integer, TerritorySearchField> lRes;
        
        lRes = new HashMap<Integer, TerritorySearchField>();
        
        for(TerritoryDto lTerritory : pRefTerritories){
            List<Short> lExerciseIds;
                       
            lExerciseIds = new ArrayList<Short>();
            // Exercise ids are only filled in when the searched organism type or this territory's
            // type is SPEA or Collectivity. In every other case the field carries an empty list,
            // not null.
            if(pExercises != null && 
                    pExercises.size() >0 &&
               (pOrganismType == OrganismType.SPEA 
                || pOrganismType == OrganismType.Collectivity
                || lTerritory.getType() == TerritoryType.SPEA
                || lTerritory.getType() == TerritoryType.Collectivity)){
                // only add the exercise list if its used in search
                lExerciseIds = new ArrayList<Short>();
                for(ExerciseDto lExercise : pExercises){
                    lExerciseIds.add(lExercise.getId().shortValue());
                }
            }
            
            // Territories of type All map to the virtual "all" field. Any other type is first
            // turned into an organism type from its territory type id, then into a field type.
            if(lTerritory.getType() == TerritoryType.All){
                lRes.put(lTerritory.getId(), new TerritorySearchField(VirtualRefFieldType.all,
                            lExerciseIds));
            }else{
                OrganismType lOrgType;
                FixRefFieldType lType;
                lOrgType = OrganismType.parseFromTerritoryTypeId(lTerritory.getType().getId());
                lType = FixRefFieldType.parseFromDbId(lOrgType.getDbId());
                
                // The fixed reference field type is tried before the MSC type, so a db id known to
                // both always maps to the fixed type. If neither mapping exists, the whole build
                // fails with an exception.
                if(lType != null){
                    // Keyed by territory id, so two entries with the same id keep only the last
                    // field put.
                    lRes.put(lTerritory.getId(), new TerritorySearchField(FixRefFieldType.parseFromDbId(lOrgType.getDbId()),
                                lExerciseIds));
                }else{
                    MSCFieldType lMSCType;
                    lMSCType = MSCFieldType.parseFromDbId(lOrgType.getDbId());
                    if(lMSCType != null){
                        lRes.put(lTerritory.getId(), new TerritorySearchField(MSCFieldType.parseFromDbId(lOrgType.getDbId()),
                                    lExerciseIds));
                    }else{
                        throw new SispeaException("unknown organism type for reference territory");
                    }
                }
            }
        }
        
        return lRes;
    }
    
    
    
    /**
     * method that reads dash board data for an exercise and a territory
     * @param pInfoType type to read data for
     * @param pCompetenceIds the competence for which data must be displayed
     * @param pExercise the exercise to read data about
     * @param pSearchResults the result data from search
     * @return the list of read dash board infos
     * @throws SispeaException if an exception occured while reading data
     */
    private List<DashBoardInfoDto> readDashBoardInfo(final DashBoardInfoType pInfoType, final List<Byte> pCompetenceIds, final ExerciseDto pExercise, final List<SearchTerritoryResultDto> pSearchResults) throws SispeaException{
        List<DashBoardInfoDto> lRes;
        
        if(logger.isDebugEnabled()){
            logger.debug("Reading dashboard statistics for " + pInfoType.name());
        }
        
        try{
            fr.ralrario.sispea.mapping.DashBoardInfoType lDbType;
            List<SearchTerritoryResult> lDbResults;
            lDbType = builder.mapDashBoardInfoType(pInfoType);
            lDbResults = builder.map(pSearchResults);
            
            // The exercise year is passed as an int built from its short value, alongside the
            // exercise id.
            List<DashBoardInfo> lDbInfos = searchDao.findDashBoardInfo(lDbType, pCompetenceIds, pExercise.getId(), (int)pExercise.getYear().shortValue(), lDbResults);
            lRes = builder.buildDashBoardInfos(lDbInfos);
            
            // Each info type gets its display name rewritten as a label key. Types not listed here
            // keep the name and id returned by the builder.
            for(DashBoardInfoDto lDashBoardInfo : lRes){
                if(pInfoType == DashBoardInfoType.lotStatus || 
                        pInfoType == DashBoardInfoType.lotStatusUnpublications ||
                        pInfoType == DashBoardInfoType.indicatorsByNbSpea || 
                        pInfoType == DashBoardInfoType.indicatorsByPop || 
                        pInfoType == DashBoardInfoType.lotStatusRPQSProduced ||
                        pInfoType == DashBoardInfoType.onlineRPQSCount){
                    if (lDashBoardInfo.getId() == -1) {
                        // Id=-1 means there is no data for the competence
                        lDashBoardInfo.setName("fr.ralrario.sispea.jsp.admin.dashboard.tab.ip.noData");
                        lDashBoardInfo.setIsLabelKey(true);
                    } else if (lDashBoardInfo.getId() <= -2) {
                        // Id<=-2 means it is a total row
                        //and we want to display as result the label for total
                        lDashBoardInfo.setName("fr.ralrario.sispea.jsp.admin.dashboard.table.th.total");
                        lDashBoardInfo.setIsLabelKey(true);
                    } else {
                        // Any id from 0 upward must be a known lot status id, since its label key
                        // is read straight from the parsed status.
                        SPEALotStatus lStatus = SPEALotStatus.parseFromId(lDashBoardInfo.getId());
                        lDashBoardInfo.setName(lStatus.getLabelKey());
                        lDashBoardInfo.setIsLabelKey(true);
                    }
                }else if(pInfoType == DashBoardInfoType.managementMode){
                    // Rows with a null or empty management mode name get the "unknown" label key
                    // instead.
                    if(lDashBoardInfo.getName() == null || lDashBoardInfo.getName().length() == 0 ){
                        lDashBoardInfo.setIsLabelKey(true);
                        lDashBoardInfo.setName("fr.ralrario.sispea.jsp.admin.dashboard.table.stat.name.unknownManagementMode");
                    }
                } else if (pInfoType == DashBoardInfoType.missions) {
                    String lLabelKey = "fr.ralrario.sispea.jsp.admin.dashboard.tab.th.missions."+lDashBoardInfo.getId();
                    if (pCompetenceIds.contains(Byte.valueOf(CompetenceDto.COMPETENCE_NOT_COLLECTIVE_PURIFICATION_ID.toString())) && lDashBoardInfo.getId() == 0) {
                        //Only for a mission GestionPatrimoniale 
                        //And for a ANC competency, add the suffix ".ANC" to the label key
                        lLabelKey = "fr.ralrario.sispea.jsp.admin.dashboard.tab.th.missions." + lDashBoardInfo.getId()+".ANC";
                    }
                    lDashBoardInfo.setName(lLabelKey);
                    lDashBoardInfo.setIsLabelKey(true);
                } else if (pInfoType == DashBoardInfoType.speaCount) {
                    // The count tables overwrite the row id with a fixed constant, so each
                    // general-tab table has a stable row id whatever the query returned.
                    lDashBoardInfo.setId(DashBoardConstants.TAB_GENERAL_SPEA_COUNT_INFO_ID);
                    lDashBoardInfo.setName("fr.ralrario.sispea.jsp.admin.dashboard.table.th.spea");
                    lDashBoardInfo.setIsLabelKey(true);
                } else if (pInfoType == DashBoardInfoType.collectivityCount) {
                    lDashBoardInfo.setId(DashBoardConstants.TAB_GENERAL_COLL_COUNT_INFO_ID);
                    lDashBoardInfo.setName("fr.ralrario.sispea.jsp.admin.dashboard.table.th.collectivity");
                    lDashBoardInfo.setIsLabelKey(true);
                } else if (pInfoType == DashBoardInfoType.municipalityCount) {
                    lDashBoardInfo.setId(DashBoardConstants.TAB_GENERAL_MUNI_COUNT_INFO_ID);
                    lDashBoardInfo.setName("fr.ralrario.sispea.jsp.admin.dashboard.table.th.municipality");
                    lDashBoardInfo.setIsLabelKey(true);
                } else if (pInfoType == DashBoardInfoType.mandatesCount) {
                    lDashBoardInfo.setName("fr.ralrario.sispea.jsp.admin.dashboard.table.th.mandates");
                    lDashBoardInfo.setIsLabelKey(true);
                } else if (pInfoType == DashBoardInfoType.unpublishedCount) {
                    lDashBoardInfo.setName("fr.ralrario.sispea.jsp.admin.dashboard.table.th.unpublishedCount");
                    lDashBoardInfo.setIsLabelKey(true);
                } else if (pInfoType == DashBoardInfoType.refUpdates) {
                    lDashBoardInfo.setName("fr.ralrario.sispea.jsp.admin.dashboard.table.th.refUpdateDate");
                    lDashBoardInfo.setIsLabelKey(true);
                    // A missing or empty update date is shown as "?".
                    if(lDashBoardInfo.getValue() == null || lDashBoardInfo.getValue().length() == 0){
                        lDashBoardInfo.setValue("?");
                    }
                } else if (pInfoType == DashBoardInfoType.collectivityTypeCount || 
                    pInfoType == DashBoardInfoType.collectivityTypeMunicipalityCount ||
                    pInfoType == DashBoardInfoType.collectivityTypeSpeaCount ||
                    pInfoType == DashBoardInfoType.collectivityTypeSpeaPopulation){
                        // The label key for intermunicipality rows is suffixed with the row id, so
                        // each collectivity type needs a matching key.
                        lDashBoardInfo.setName("fr.ralrario.sispea.jsp.admin.dashboard.table.th.intermunicipality." + lDashBoardInfo.getId());
                        lDashBoardInfo.setIsLabelKey(true);
                }
            }
        }catch(SispeaException e){
            logger.error(e.getMessage(), e);
            throw new SispeaException("Error while building dashboard status statistics",e);
        }
        
        return lRes;
    }
    
    /**
     * Method that initialize and build a complete empty dashboard
     * @param pCurrentUser the current user
     * @return a DashBoardDto; is not <code>null</code>
     * @throws SispeaException if an internal error occurs
     */
    public DashBoardDto buildEmptyDashBoard(UserDto pCurrentUser) throws SispeaException{
        DashBoardDto lRes;
        
        lRes = new DashBoardDto();
        
        // The dashboard is initialized for the user and finished without reading any data.
        lRes.initialize(pCurrentUser);
        
        lRes.finishPrepare();
        
        return lRes;
    }
    
    
    
    /**
     * Method that build the entire dash board for some territories and an exercise
     * @param pCompetenceId the selected competence (if == ALL_COMPETENCES, all are used)
     * @param pTerritory the territory to read data about
     * @param pChosenExercise the search exercise
     * @param pCurrentUser the current user
     * @param pTabId the ID of the tab to read; may be <code>null</code>; in this case; all dashboard is read
     * @param pSearchResults the result data from search
     * @return the complete DashBoardDto
     * @throws SispeaException if an exception occured while reading data
     */
    public DashBoardDto buildDashBoard(final Integer pCompetenceId, final TerritoryDto pTerritory, final ExerciseDto pChosenExercise, final UserDto pCurrentUser, final Integer pTabId, final List<SearchTerritoryResultDto> pSearchResults) throws SispeaException{
        DashBoardDto lRes;
        List<Byte> lCompetenceIds;
        
        lRes = new DashBoardDto();
        
        lRes.initialize(pCurrentUser);
        
        lCompetenceIds = new ArrayList<Byte>();
        // ALL_COMPETENCES is compared via equals on the constant, so a null competence id does not
        // fail here. It fails in the else branch, so pCompetenceId must not be null.
        if(CompetenceDto.ALL_COMPETENCES.equals(pCompetenceId)){
            lCompetenceIds.add(CompetenceDto.COMPETENCE_DRINKING_WATER_ID.byteValue());
            lCompetenceIds.add(CompetenceDto.COMPETENCE_COLLECTIVE_PURIFICATION_ID.byteValue());
            lCompetenceIds.add(CompetenceDto.COMPETENCE_NOT_COLLECTIVE_PURIFICATION_ID.byteValue());
        }else{
            // Competence ids are narrowed to byte, so they must fit in a byte.
            lCompetenceIds.add(pCompetenceId.byteValue());
        }
        
        // missions
        if(pTabId == null || DashBoardConstants.TAB_ID_MISSION.equals(pTabId)){
            // Missions are read one competence at a time, each with a single-element list. The
            // ".ANC" label rule in readDashBoardInfo depends on this: it checks whether the list
            // contains the non-collective purification id, so passing the full list would give
            // every competence the suffixed key.
            for (Byte lCompetenceId : lCompetenceIds) {
                List<Byte> lTmpLst = new ArrayList<Byte>();
                lTmpLst.add(lCompetenceId);
                List<DashBoardInfoDto> lInfos;
                lInfos = readDashBoardInfo(DashBoardInfoType.missions,
                                                                          lTmpLst,
                                                                          pChosenExercise,
                                                                          pSearchResults);
                // The table id is the tab id times ten plus the competence id, so each competence
                // gets its own table in the mission tab. For instance, tab id 2 with competence id
                // 3 gives table 23. This only stays unique while competence ids are below 10.
                lRes.addToTab(DashBoardConstants.TAB_ID_MISSION,
                              DashBoardConstants.TAB_ID_MISSION*10+lCompetenceId,
                              lInfos, false);
            }
        }

        // management modes
        if(pTabId == null || DashBoardConstants.TAB_ID_MANAGEMENT_MODE.equals(pTabId)){
            List<DashBoardInfoDto> lInfos;
            lInfos = readDashBoardInfo(DashBoardInfoType.managementMode,
                                                                         lCompetenceIds,
                                                                         pChosenExercise,
                                                                         pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_MANAGEMENT_MODE,
                          DashBoardConstants.TABLE_ID_MANAGEMENT_MODE,
                          lInfos, false);
        }
        
        // status
        if(pTabId == null || DashBoardConstants.TAB_ID_STATUS.equals(pTabId)){
            List<DashBoardInfoDto> lInfos;
            lInfos = readDashBoardInfo(DashBoardInfoType.lotStatus,
                                                                         lCompetenceIds,
                                                                         pChosenExercise,
                                                                         pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_STATUS,
                          DashBoardConstants.TABLE_ID_STATUS,
                          lInfos, false);
            
            lInfos = readDashBoardInfo(DashBoardInfoType.lotStatusUnpublications,
                    lCompetenceIds,
                    pChosenExercise,
                    pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_STATUS,
                        DashBoardConstants.TABLE_ID_STATUS_UNPUBLICATIONS,
                        lInfos, false);

        }
        
        // general numbers
        if(pTabId == null || DashBoardConstants.TAB_ID_GENERAL.equals(pTabId)){
            List<DashBoardInfoDto> lInfos;
            
            lInfos = readDashBoardInfo(DashBoardInfoType.collectivityCount, lCompetenceIds, pChosenExercise, pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_GENERAL, DashBoardConstants.TABLE_ID_COLL_COUNT, lInfos, false);
            
            lInfos = readDashBoardInfo(DashBoardInfoType.municipalityCount, lCompetenceIds, pChosenExercise, pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_GENERAL, DashBoardConstants.TABLE_ID_MUNI_COUNT, lInfos, false);
            
            lInfos = readDashBoardInfo(DashBoardInfoType.speaCount, lCompetenceIds, pChosenExercise, pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_GENERAL, DashBoardConstants.TABLE_ID_SPEA_COUNT, lInfos, false);
            
            lInfos = readDashBoardInfo(DashBoardInfoType.unpublishedCount, lCompetenceIds, pChosenExercise, pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_GENERAL, DashBoardConstants.TABLE_ID_UNPUBLISHED_COUNT, lInfos, false);
            
            // All four intermunicipality reads target the same table id, one after another, in
            // this order.
            lInfos = readDashBoardInfo(DashBoardInfoType.collectivityTypeCount, lCompetenceIds, pChosenExercise, pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_GENERAL, DashBoardConstants.TABLE_ID_INTERMUNICIPALITY_COUNT, lInfos, false);
            
            lInfos = readDashBoardInfo(DashBoardInfoType.collectivityTypeMunicipalityCount, lCompetenceIds, pChosenExercise, pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_GENERAL, DashBoardConstants.TABLE_ID_INTERMUNICIPALITY_COUNT, lInfos, false);
            
            lInfos = readDashBoardInfo(DashBoardInfoType.collectivityTypeSpeaCount, lCompetenceIds, pChosenExercise, pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_GENERAL, DashBoardConstants.TABLE_ID_INTERMUNICIPALITY_COUNT, lInfos, false);
            
            lInfos = readDashBoardInfo(DashBoardInfoType.collectivityTypeSpeaPopulation, lCompetenceIds, pChosenExercise, pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_GENERAL, DashBoardConstants.TABLE_ID_INTERMUNICIPALITY_COUNT, lInfos, false);
        }
        
        // indicators
        if(pTabId == null || DashBoardConstants.TAB_ID_INDICATORS.equals(pTabId)){
            List<DashBoardInfoDto> lInfos;
            lInfos = readDashBoardInfo(DashBoardInfoType.indicatorsByNbSpea,
                                                                         lCompetenceIds,
                                                                         pChosenExercise,
                                                                         pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_INDICATORS,
                          DashBoardConstants.TABLE_ID_INDICATORS_NBSPEA,
                          lInfos, false);
            
            lInfos = readDashBoardInfo(DashBoardInfoType.indicatorsByPop,
                        lCompetenceIds,
                        pChosenExercise,
                        pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_INDICATORS,
                        DashBoardConstants.TABLE_ID_INDICATORS_POP,
                        lInfos, false);     
        }
        
        // mandates
        if(pTabId == null || DashBoardConstants.TAB_ID_MANDATES.equals(pTabId)){
            List<DashBoardInfoDto> lInfos;
            lInfos = readDashBoardInfo(DashBoardInfoType.mandatesCount,
                                                                         lCompetenceIds,
                                                                         pChosenExercise,
                                                                         pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_MANDATES,
                          DashBoardConstants.TABLE_ID_MANDATE_COUNT,
                          lInfos, false);
        }
        
        // rpqs
        if(pTabId == null || DashBoardConstants.TAB_ID_RPQS.equals(pTabId)){
            List<DashBoardInfoDto> lInfos;
            lInfos = readDashBoardInfo(DashBoardInfoType.lotStatusRPQSProduced,
                                                                         lCompetenceIds,
                                                                         pChosenExercise,
                                                                         pSearchResults);
            // The RPQS tables pass true as the last argument, unlike every other table.
            lRes.addToTab(DashBoardConstants.TAB_ID_RPQS,
                          DashBoardConstants.TABLE_ID_RPQS,
                          lInfos, true);
            lInfos = readDashBoardInfo(DashBoardInfoType.onlineRPQSCount,
                                                                         lCompetenceIds,
                                                                         pChosenExercise,
                                                                         pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_RPQS,
                          DashBoardConstants.TABLE_ID_RPQS_ONLINE,
                          lInfos, true);
        }
        
        // referential updates
        if(pTabId == null || DashBoardConstants.TAB_ID_REFERENTIAL.equals(pTabId)){
            List<DashBoardInfoDto> lInfos;
            lInfos = readDashBoardInfo(DashBoardInfoType.refUpdates,
                                                                         lCompetenceIds,
                                                                         pChosenExercise,
                                                                         pSearchResults);
            lRes.addToTab(DashBoardConstants.TAB_ID_REFERENTIAL,
                          DashBoardConstants.TABLE_ID_REFERENTIAL_UPDATES,
                          lInfos, false);
        }
        
        // Must run after all tabs are filled, as in buildEmptyDashBoard.
        lRes.finishPrepare();
        
        return lRes;
    }
    
    /**
     * method that reads dash board data - administration part
     * @param pDashBoardTabId the ID of the admin dashboard tab to read
     * @return the list of read dash board admin results
     * @throws SispeaException if an exception occured while reading data
     */
    public List<DashBoardAdminResultDto> buildAdminDashBoard(final int pDashBoardTabId) throws SispeaException{
        List<DashBoardAdminResultDto> lResults;
        
        if(logger.isDebugEnabled()){
            logger.debug("Reading dashboard admin data ");
        }
        
        try{
            List<DashBoardAdminResult> lDbResults;
            // Tab ids 1 and 2 both read account status data. Any other id, including unknown ones,
            // reads account origin data.
            if(pDashBoardTabId == 1 || pDashBoardTabId == 2){
                   // account status tab or general tab
                   lDbResults = searchDao.queryAdminDashBoardStatus();
            }else{
               // account origin tab
                lDbResults = searchDao.queryAdminDashBoardOrigin();
            }

            lResults = builder.buildDashBoardAdminResults(lDbResults);
        }catch(SispeaException e){
            logger.error(e.getMessage(), e);
            throw new SispeaException("Error while building admin dashboard data",e);
        }
        
        if(logger.isDebugEnabled()){
            logger.debug("Dashboard admin data has been successfully retrieved");
        }
        
        return lResults;
    }
    
    /**
     * Method that returns a list of DashboardTabDto corresponding to the tabs of a dashboard initialized for the user
     * @param user the current user
     * @return a List of DashBoardTabDto
     */
    public List<DashBoardTabDto> buildDashBoardTabs(UserDto user){
	    // A dashboard is built only to get the tab list for this user. No data is read and the
	    // dashboard itself is discarded.
	    DashBoardDto lRes = new DashBoardDto();
	    lRes.initialize(user);
	    List<DashBoardTabDto> tabs = lRes.getTabs();
	    return tabs;
    }
}
