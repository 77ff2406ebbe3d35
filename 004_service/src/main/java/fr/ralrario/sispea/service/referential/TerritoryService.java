package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Organism;
import fr.ralrario.sispea.mapping.Person;
import fr.ralrario.sispea.mapping.Territory;
import fr.ralrario.sispea.mapping.TypeOrganism;
import fr.ralrario.sispea.mapping.TypeTerritory;
import fr.ralrario.sispea.mapping.dao.SelectionDao;
import fr.ralrario.sispea.mapping.dao.TerritoryDao;
import fr.ralrario.sispea.mapping.referential.SearchTerritoryResult;
import fr.ralrario.sispea.mapping.referential.TerritoryPairDao;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.builder.ReferentialBuilder;
import fr.ralrario.sispea.service.builder.UserBuilder;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.search.SearchService;
import fr.ralrario.sispea.service.search.SearchTerritoryResultDto;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.service.user.UserType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Service for reading, searching, creating and removing territories and checking user rights on
 * them. Mixed territories are resolved through the territories of their member organisms.
 */
public class TerritoryService {

  private static Logger logger = Logger.getLogger(TerritoryService.class);

  @Autowired
  protected TerritoryDao territoryDao;

  @Autowired
  protected SelectionDao selectionDao;

  @Autowired
  protected ReferentialBuilder builder;

  @Autowired
  protected UserBuilder userBuilder;

  @Autowired
  protected ExerciseService exerciseService;

  @Autowired
  protected SearchService searchService;

  public void updateTerritory(String pTerritory) {
    if (logger.isDebugEnabled()) {
      logger.debug("Updating Territory: " + pTerritory);
    }

  }

  /**
   * Retrieves an organism's territory
   * 
   * @param pOrganism the organism
   * @return the territory associated with this organism
   * @throws SispeaException if anything goes wrong
   */
  public TerritoryDto readTerritory(OrganismDto pOrganism) throws SispeaException {

    return readTerritory(pOrganism.getId(), pOrganism.getType(), pOrganism.getType()
        .getCorrespondingTerritoryType());
  }

  /**
   * Retrieves an organism's territory
   * 
   * @param pOrganismId the organism id
   * @param pOrganismType the organism type
   * @return the territory associated with this organism
   * @throws SispeaException if anything goes wrong
   */
  public TerritoryDto readTerritory(Integer pOrganismId, OrganismType pOrganismType) throws SispeaException {
    return readTerritory(pOrganismId, pOrganismType, pOrganismType.getCorrespondingTerritoryType());
  }

  /**
   * Retrieves an organism's territory
   * 
   * @param pOrganismId the organism id
   * @param pOrganismType the organism type
   * @param pTerritoryType the type of the territory to return
   * @return the territory associated with this organism
   * @throws SispeaException if anything goes wrong
   */
  public TerritoryDto readTerritory(Integer pOrganismId, OrganismType pOrganismType, TerritoryType pTerritoryType)
      throws SispeaException {
    // Ids must be non-null and positive, and the organism type non-null, before any DAO call.
    // pTerritoryType is passed on unchecked.
    if (logger.isDebugEnabled()) {
      logger.debug("Retrieving territory for the organism id=" + pOrganismId);
    }

    if (pOrganismId == null) {
      throw new SispeaException("Invalid organism with null id");
    }

    if (pOrganismId <= 0) {
      throw new SispeaException("Invalid organism id: " + pOrganismId);
    }

    if (pOrganismType == null) {
      throw new SispeaException("Invalid null organism type");
    }

    TypeOrganism lTypeOrg = builder.build(pOrganismType);
    TypeTerritory lTypeTerr = builder.build(pTerritoryType);

    Territory dbTerritory = territoryDao.findByOrgId(pOrganismId, lTypeOrg, lTypeTerr);

    TerritoryDto territory = builder.build(dbTerritory, false);

    // Unlike readTerritory(Integer), a missing territory here is an error rather than a null
    // return.
    if (territory == null) {
      throw new SispeaException("No territory found associated to the organism id=" + pOrganismId + ", type="
          + pOrganismType.name());
    }

    logger.debug("END OF Retrieving territory for the organism id=" + pOrganismId);
    return territory;
  }

  /**
   * Reads a territory by its id
   * 
   * @param pTerritoryId the territory id
   * @return the territory, or null if none is found
   * @throws SispeaException if anything goes wrong
   */
  public TerritoryDto readTerritory(Integer pTerritoryId) throws SispeaException {
    if (logger.isDebugEnabled()) {
      logger.debug("Reading Territory: " + pTerritoryId);
    }
    TerritoryDto lRes = null;
    // Returns null when no territory has this id.
    Territory lTerritory = territoryDao.findById(pTerritoryId);
    if (lTerritory != null) {
      lRes = builder.build(lTerritory, true);
    }

    return lRes;
  }

  /**
   * Retrieves all the territories of a given type
   * 
   * @param pTerritoryType the territory type
   * @return a list of territory
   * @throws SispeaException if anything goes wrong
   */
  public List<TerritoryDto> readTerritories(TerritoryType pTerritoryType) throws SispeaException {
    if (logger.isDebugEnabled()) {
      logger.debug("Reading territories of type: " + pTerritoryType.toString());
    }
    TypeTerritory dbTerritoryType = new TypeTerritory();

    // The type id is narrowed to a byte, so only ids in -128..127 survive unchanged. For example,
    // 200 would become -56.
    dbTerritoryType.setIdTypeTerritory(Integer.valueOf(pTerritoryType.getId()).byteValue());

    List<Territory> dbTerritories = territoryDao.findAllByType(dbTerritoryType);

    List<TerritoryDto> mTerritories = new ArrayList<TerritoryDto>();
    if (dbTerritories != null) {
      for (Territory dbTerritory : dbTerritories) {
        // Null entries from the DAO are skipped. The result is never null, only possibly empty.
        if (dbTerritory != null) {
          TerritoryDto mTerritory = builder.build(dbTerritory, true);
          mTerritories.add(mTerritory);
        }
      }
    }

    return mTerritories;
  }

  /**
   * Find the departments associated with the zip code
   * 
   * @param pZipCode the zip code
   * @return the departments (two for Corsica)
   * @throws SispeaException if the zip code is invalid or the loading fails
   */
  public List<TerritoryDto> readDepartment(String pZipCode) throws SispeaException {

    ArrayList<Territory> departments = new ArrayList<Territory>();

    if (pZipCode == null) {
      throw new SispeaException("Cannot find any department with zip code equals null");
    }
    // Only the length is checked; the characters are not required to be digits. This check runs
    // before the try block, so its exception is not wrapped or logged as a loading error.
    if (pZipCode.length() != 5) {
      throw new SispeaException("Invalid zip code, 5 digits expected: " + pZipCode);
    }

    String code = pZipCode.substring(0, 2);

    try {
      // Specific Corsica case
      if ("20".equals(code)) {
        departments.add(territoryDao.findByDepartmentCode("2A"));
        departments.add(territoryDao.findByDepartmentCode("2B"));
      } else if ("97".equals(code)) {
        // Specific DOM Territories
        code = pZipCode.substring(0, 3);
        departments.add(territoryDao.findByDepartmentCode(code));
      } else {
        // Normal case: 2 first zip code characters
        departments.add(territoryDao.findByDepartmentCode(code));
      }

      List<TerritoryDto> mDepartments = new ArrayList<TerritoryDto>();
      for (Territory department : departments) {
        // Codes with no matching department are skipped, so an unknown zip code yields an empty
        // list rather than an exception.
        if (department != null) {
          mDepartments.add(builder.build(department, Boolean.FALSE));
        }
      }

      return mDepartments;

    } catch (Exception e) {
      String msg = "Error while loading department " + pZipCode;
      logger.error(msg, e);
      throw new SispeaException(msg, e);
    }
  }

  /**
   * Returns a list of territories whose are extracted in SISPEA data extraction export
   * 
   * @param pExtractTerritory The territory that is the base of the extraction
   * @param pExerciseId the ID of the exercise to consider to make the search
   * @param pUserId the ID of the user who is executing the search
   * @return the territories to extract, without duplicates
   * @throws SispeaException
   */
  public List<TerritoryDto> buildExtractTerritoryList(TerritoryDto pExtractTerritory, Integer pExerciseId, Integer pUserId)
      throws SispeaException {

    List<TerritoryDto> lAllTerritories = new ArrayList<TerritoryDto>();
    // Tmp list containing all the territories
    // (without handling of duplicates)

    List<TerritoryDto> lRes = new ArrayList<TerritoryDto>();
    // Result list without duplicates

    if (pExtractTerritory.getType() == TerritoryType.Mixed) {
      // Mixed territories are just like normal territories except they are based on a selection of other territories
      // So this method is called recursively to "translate" the mixed territory to an "on-the-fly" normal territory
      for (OrganismDto lOrganism : pExtractTerritory.getOrganisms()) {
        TerritoryDto lTerritory = readTerritory(lOrganism);
        lAllTerritories.addAll(buildExtractTerritoryList(lTerritory, pExerciseId, pUserId));
      }
    } else {
      if (pExtractTerritory.getType().isSplitToExport()) {
        String lTerritoryName = null;
        // A super-virtual territory is searched without a name keyword, because a keyword would
        // make the search return nothing.
        if (!pExtractTerritory.getType().isSuperVirtual()) {
          // Super virtual does not accept any keywords so a keyword would just produce 0 result
          lTerritoryName = pExtractTerritory.getName();
        }
        List<SearchTerritoryResultDto> lResults = search(pExtractTerritory.getId(), pExtractTerritory.getType(), lTerritoryName, null,
            TerritoryType.DDT, null, pExerciseId, null, pUserId, false);

        Collection<TerritoryPairDto> lPairs = SearchTerritoryResultDto.getPairs(lResults);
        for (TerritoryPairDto lTerritoryPair : lPairs) {
          lAllTerritories.add(lTerritoryPair.getChildTerritory());
        }
      } else {
        lAllTerritories.add(pExtractTerritory);
      }
    }

    // Duplicates are removed with TerritoryDto equality, keeping the first occurrence and its
    // order. The linear contains makes this quadratic in the number of territories.
    for (TerritoryDto lTerritory : lAllTerritories) {
      if (!lRes.contains(lTerritory)) {
        lRes.add(lTerritory);
      }
    }

    return lRes;
  }

  /**
   * Returns true if the current user has view right on this territory
   * 
   * @param pUser the user to check the right on
   * @param pTerritory the territory to view
   * @return True if pUser has view right on pTerritory
   * @throws SispeaException
   */
  public Boolean hasViewRight(UserDto pUser, TerritoryDto pTerritory, ExerciseDto pExercise) throws SispeaException {
    Boolean lHasViewRight = Boolean.FALSE;
    if (pUser != null) {
      if (pUser != null && pUser.checkRight(Right.View) && pUser.getTerritory() != null) {
        // The user's own territory, or a super-virtual user territory, grants view right without a
        // search. pTerritory must be non-null once the user holds the View right.
        if (pUser.getTerritory().getId().equals(pTerritory.getId()) || pUser.getTerritory().isSuperVirtual()) {
          lHasViewRight = Boolean.TRUE;
        } else {
          // Otherwise the right depends on whether the user's territory contains pTerritory in the
          // given exercise. pExercise must be non-null here.
          lHasViewRight = contains(pUser.getTerritory(), pTerritory, pExercise, pUser.getId());
        }
      }
    }
    return lHasViewRight;
  }

  /**
   * Checks if the reference territory includes the territory to test
   * 
   * @param pTerritoryRef
   * @param pTerritoryTest
   * @param pExerciseId
   * @return
   * @throws SispeaException
   */
  public Boolean checkInclusion(TerritoryDto pTerritoryRef, TerritoryDto pTerritoryTest, Integer pExerciseId) throws SispeaException {
    Boolean lRes = false;
    // A null reference territory never includes anything, so a user without a territory fails
    // every inclusion check.
    if (pTerritoryRef != null) {
      // A super-virtual reference includes every territory, whatever its type.
      if (pTerritoryRef.isSuperVirtual()) {
        lRes = true;
      } else {
        // The test type must be one the reference type includes, unless the reference is mixed,
        // whose members can be of any type. pTerritoryTest must be non-null from here on.
        if (pTerritoryRef.getType().getIncludedTypes().contains(pTerritoryTest.getType())
            || pTerritoryRef.getType() == TerritoryType.Mixed) {
          if (pTerritoryRef.getId().equals(pTerritoryTest.getId())) {
            // the territories are the same
            lRes = true;
          } else {
            // user territory must contain the territory to test
            // we look for the name of the user territory and the name of the territory to test
            // then we check if the territories to test is among the result
            List<SearchTerritoryResultDto> lSearchResults = search(pTerritoryRef.getId(), pTerritoryRef.getType(),
                pTerritoryRef.getName(), pTerritoryTest.getName(), pTerritoryTest.getType(), pTerritoryTest.getId(), pExerciseId,
                null, null, true);

            Collection<TerritoryPairDto> lTerritories = SearchTerritoryResultDto.getPairs(lSearchResults);
            // Inclusion holds only if the test territory's own id appears as a child in the search
            // result. A name match alone is not enough.
            for (TerritoryPairDto lTerritoryPair : lTerritories) {
              if (lTerritoryPair.getChildTerritoryId().equals(pTerritoryTest.getId())) {
                lRes = true;
                break;
              }
            }
          }
        }
      }
    }
    return lRes;
  }

  /**
   * Check that the user have the requested right
   * 
   * @param pUser the connected user
   * @param pRight the requested right
   * @param pTerritoryTest the territory to test
   * @param pExercise
   * @return true if the user have the right on the territory
   * @throws SispeaException if anything goes wrong
   */
  public boolean checkUserRight(UserDto pUser, Right pRight, TerritoryDto pTerritoryTest, ExerciseDto pExercise)
      throws SispeaException {
    boolean accessRight = false;

    // A null right defaults to Visit, and a null exercise defaults to the current exercise.
    Right lRight = Right.Visit;
    Integer exerciceId;
    if (pExercise == null) {
      exerciceId = exerciseService.getCurrentExerciseId();
    } else {
      exerciceId = pExercise.getId();
    }

    if (pRight != null) {
      lRight = pRight;
    }

    if (pUser == null) {
      // anonymous access check
      if (UserType.Anonym.checkRight(lRight)) {
        accessRight = true;
      }
    } else {
      // check if the user has the good rights
      accessRight = pUser.checkRight(lRight);
      // The territory check is skipped when there is no territory to test or no exercise id, and
      // the role right alone decides.
      if (accessRight && pTerritoryTest != null && exerciceId != null) {
        TerritoryDto pTerritoryRef = pUser.getTerritory();
        // A user whose territory is super-virtual keeps the role right for any territory. A user
        // without a territory fails the inclusion check.
        if (pTerritoryRef != null && pTerritoryRef.isSuperVirtual()) {
          accessRight = true;
        } else {
          // if the user has the good rights, check his territory rights
          accessRight = checkInclusion(pTerritoryRef, pTerritoryTest, exerciceId);
        }
      }
    }
    return accessRight;
  }

  /**
   * Retrieves all territories included in the territory passed as a parameter
   * 
   * @param pTerritoryRef the territory to get included territories from
   * @param pTypeToReturn the type of the included territories to return
   * @param pJustReturnIds true if we only want the ids
   * @return a list of Searchterritory, one by included territory found
   * @throws SispeaException if anything goes wrong
   */
  public List<SearchTerritoryResultDto> retrieveTerritories(TerritoryDto pTerritoryRef, TerritoryType pTypeToReturn,
      Boolean pJustReturnIds) throws SispeaException {

    // The current exercise is always used here, with no paging.
    return retrieveTerritories(pTerritoryRef, pTypeToReturn, exerciseService.getCurrentExerciseId(), pJustReturnIds);
  }

  /**
   * Retrieves all territories included in the territory passed as a parameter
   * 
   * @param pTerritoryRef the territory to get included territories from
   * @param pTypeToReturn the type of the included territories to return
   * @param pExerciseId the exercise id
   * @param pJustReturnIds true if we only want the ids
   * @return a list of Searchterritory, one by included territory found
   * @throws SispeaException if anything goes wrong
   */
  public List<SearchTerritoryResultDto> retrieveTerritories(TerritoryDto pTerritoryRef, TerritoryType pTypeToReturn,
      Integer pExerciseId, Boolean pJustReturnIds) throws SispeaException {

    // A range of 0 and -1 means no paging.
    return search(pTerritoryRef.getId(), pTerritoryRef.getType(), null, null, pTypeToReturn, null, pExerciseId, null, null,
        pJustReturnIds, 0, -1, false, false);

  }

  /**
   * Executes a territory search for a given search type and keywords for a given result type and keywords.
   * If the search type or the result type is mixed, use only the keywords and type corresponding to the mixt territory
   * If two mixt territories are both the search and the return type, the search type keywords are used
   * 
   * @param pSearchType The type of the territory to search for
   * @param pSearchKeywords the keywords for this type
   * @param pResultKeywords the keywords for the type te result
   * @param pResultType the type of the territories to search
   * @param pExerciseId The identifier of the exercise to search in
   * @param pLotStatus The status of the molcule lot to filter the search
   * @return the count of corresponding territories
   * @throws SispeaException if anything goes wrong
   */
  public int countTerritories(TerritoryType pSearchType, String pSearchKeywords, String pResultKeywords,
      TerritoryType pResultType, Integer pExerciseId, SPEALotStatus pLotStatus) throws SispeaException {
    Integer lExerciseId = pExerciseId;
    // A null exercise id is replaced by the current exercise.
    if (pExerciseId == null) {
      lExerciseId = exerciseService.getCurrentExerciseId();
    }
    return countTerritories(null, pSearchType, pSearchKeywords, pResultKeywords, pResultType, lExerciseId, pLotStatus);
  }

  /**
   * Executes a territory search for a given search type and keywords for a given result type and keywords.
   * If the search type or the result type is mixed, use only the keywords and type corresponding to the mixte territory
   * If two mixte territories are both the search and the return type, the search type keywords are used
   * 
   * @param pSearchTerritoryId An ID of territory that must be included in the search results
   * @param pSearchType The type of the territory to search for
   * @param pSearchKeywords the keywords for this type
   * @param pResultKeywords the keywords for the type te result
   * @param pResultType the type of the territories to search
   * @param pExerciseId The identifier of the exercise to search in
   * @param pLotStatus The status of the molcule lot to filter the search
   * @return the count of corresponding territories
   * @throws SispeaException if anything goes wrong
   */
  public int countTerritories(Integer pSearchTerritoryId, TerritoryType pSearchType, String pSearchKeywords,
      String pResultKeywords, TerritoryType pResultType, Integer pExerciseId, SPEALotStatus pLotStatus) throws SispeaException {
    int territoryCount = 0;
    TypeTerritory lSearchType = builder.build(pSearchType);
    TypeTerritory lResultType = builder.build(pResultType);
    Integer lSpeaLotStatusId = null;
    if (pLotStatus != null) {
      lSpeaLotStatusId = pLotStatus.getId();
    }

    // This mirrors the mixed branch of search. It counts distinct (mixed territory, child) pairs
    // rather than trusting one DAO count, because the members of a mixed territory can overlap.
    if (pSearchType != null && pSearchType.isMixed() && pSearchType != pResultType) {
      // here this is a little trickier, the search type is a mixt territory different from the result type,
      // we perform the following steps:
      // 1:Look for the different territories corresponding to the Id of the mixte territory,
      // 2:Search for these multiple territories with the matching keywords,
      // 3:Merge the results in one, counting each pair once

      // step 1 - get the different territories within this mixt territory
      Collection<TerritoryPairDto> lRes = new ArrayList<TerritoryPairDto>();
      TypeTerritory lMixedDbType = builder.build(TerritoryType.Mixed);
      // Step 1 asks only for the mixed territories matching the search criteria, with ids only and
      // no paging. Their members are then read one by one.
      SearchTerritoryResult lDbSearchResults = territoryDao.searchTerritories(pSearchTerritoryId, lSearchType, pSearchKeywords,
          pResultKeywords, lMixedDbType, null, pExerciseId, lSpeaLotStatusId, null, true, 0, -1, false);

      Collection<OrganismDto> lAlreadySearched = new ArrayList<OrganismDto>();
      for (TerritoryPairDao lTerritoryPairDao : lDbSearchResults.getPairs()) {
        TerritoryDto lDbMixedTerritory = readTerritory(lTerritoryPairDao.getChildTerritoryId());
        for (OrganismDto lOrganism : lDbMixedTerritory.getOrganisms()) {
          if (!lAlreadySearched.contains(lOrganism)) {
            lAlreadySearched.add(lOrganism);

            TerritoryDto lIncludedTerritory = readTerritory(lOrganism);
            // step 2
            Collection<SearchTerritoryResultDto> lSubSearch = search(lIncludedTerritory.getId(), lIncludedTerritory.getType(), null,
                pResultKeywords, pResultType, null, pExerciseId, pLotStatus, null, false, 0, -1, false, false);

            for (SearchTerritoryResultDto lSearchTerritoryResult : lSubSearch) {
              for (TerritoryPairDto lTerritoryPair : lSearchTerritoryResult.getPairs()) {
                // step 3 merging, the mixed territory becomes the parent
                TerritoryPairDto lProperTerritoryPair = new TerritoryPairDto();
                lProperTerritoryPair.setChildTerritory(lTerritoryPair.getChildTerritory());
                lProperTerritoryPair.setChildTerritoryId(lTerritoryPair.getChildTerritoryId());
                lProperTerritoryPair.setParentTerritory(lDbMixedTerritory);
                lProperTerritoryPair.setParentTerritoryId(lDbMixedTerritory.getId());
                if (!lRes.contains(lProperTerritoryPair)) {
                  lRes.add(lProperTerritoryPair);
                  territoryCount++;
                }
              }
            }
          }
        }
      }
    } else {
      // else is normal case here we execute a regular search

      territoryCount = territoryDao.countTerritories(pSearchTerritoryId, lSearchType, lResultType, pSearchKeywords, pResultKeywords,
          pExerciseId, lSpeaLotStatusId);
    }

    return territoryCount;
  }

  /**
   * Returns true if 'pIncludedTerritory' is included in 'pRefTerritory'
   * 
   * @param pRefTerritory The potential container territory
   * @param pIncludedTerritory The potential include territory
   * @param pExercise The exercise to consider to search for the 'contains' relationship between the two territories
   * @return
   * @throws SispeaException
   */
  public Boolean contains(TerritoryDto pRefTerritory, TerritoryDto pIncludedTerritory, ExerciseDto pExercise, Integer pUserId)
      throws SispeaException {
    Boolean lRes = false;

    List<SearchTerritoryResultDto> lSearchResults = search(pRefTerritory.getId(), pRefTerritory.getType(), pRefTerritory.getName(),
        pIncludedTerritory.getName(), pIncludedTerritory.getType(), pIncludedTerritory.getId(), pExercise.getId(), null, pUserId, true);

    Iterator<SearchTerritoryResultDto> iterator = lSearchResults.iterator();
    // Stops at the first result holding at least one pair. pExercise must be non-null because its
    // id is read unconditionally.
    while (iterator.hasNext() && !lRes) {
      SearchTerritoryResultDto lSearchTerritoryResult = iterator.next();
      if (lSearchTerritoryResult.getPairs() != null && lSearchTerritoryResult.getPairs().size() > 0) {
        lRes = true;
      }
    }

    return lRes;
  }

  /**
   * Executes a search with Spea Dao
   * 
   * @param pSearchType the type of territory to search for
   * @param pSearchKeywords the keywords corresponding to this type
   * @param pResultKeywords the keywords for the type te result
   * @param pResultType the type of territories to return
   * @param pExerciseId The identifier of the exercise to search in
   * @param pLotStatus The status of the molcule lot to filter the search
   * @param pJustReturnIds true if we just want to return the Id and Names of the territories
   * @param pFirstIndex The index of the first element of the search to return
   * @param pResultSize The number of elements to return
   * @return a list of SearchTerritoryResult
   * @throws SispeaException if anything goes wrong
   */
  public List<SearchTerritoryResultDto> search(TerritoryType pSearchType, String pSearchKeywords, String pResultKeywords,
      TerritoryType pResultType, Integer pExerciseId, SPEALotStatus pLotStatus, Boolean pJustReturnIds, int pFirstIndex,
      int pResultSize) throws SispeaException {

    // The exercise id is passed as given. A null value is not replaced by the current exercise on
    // this path.
    return search(null, pSearchType, pSearchKeywords, pResultKeywords, pResultType, null, pExerciseId, pLotStatus, null,
        pJustReturnIds, pFirstIndex, pResultSize, false, false);
  }

  /**
   * Executes a search with Spea Dao. If the search type or the result type is mixed, use only the keywords and type corresponding to the
   * mixte territory
   * 
   * @param pSearchTerritoryId An ID of territory that must be included in the search results
   * @param pSearchType the type of territory to search for
   * @param pSearchKeywords the keywords corresponding to this type
   * @param pResultKeywords the keywords for the type te result
   * @param pResultType the type of territories to return
   * @param pExerciseId The identifier of the exercise to search in
   * @param pLotStatus The status of the molcule lot to filter the search
   * @param pUserId
   * @param pJustReturnIds true if we just want to return the Id and Names of the territories
   * @return a list of SearchTerritoryResult
   * @throws SispeaException if anything goes wrong
   */
  public List<SearchTerritoryResultDto> search(Integer pSearchTerritoryId, TerritoryType pSearchType, String pSearchKeywords,
      String pResultKeywords, TerritoryType pResultType, Integer pResultTerritoryId, Integer pExerciseId, SPEALotStatus pLotStatus,
      Integer pUserId, Boolean pJustReturnIds) throws SispeaException {
    // A null exercise id is replaced by the current one, and the search is neither paged, executed
    // lazily nor count-only.
    Integer lExerciseId = pExerciseId;
    if (lExerciseId == null) {
      lExerciseId = exerciseService.getCurrentExerciseId();
    }
    return search(pSearchTerritoryId, pSearchType, pSearchKeywords, pResultKeywords, pResultType, pResultTerritoryId, lExerciseId,
        pLotStatus, pUserId, pJustReturnIds, 0, -1, false, false);
  }

  /**
   * Executes a search with Spea Dao. If the search type or the result type is mixed, use only the keywords and type corresponding to the
   * mixte territory
   * 
   * @param pSearchTerritoryId An ID of territory that must be included in the search results
   * @param pSearchType the type of territory to search for
   * @param pSearchKeywords the keywords corresponding to this type
   * @param pResultKeywords the keywords for the type te result
   * @param pResultType the type of territories to return
   * @param pExerciseId The identifier of the exercise to search in
   * @param pLotStatus The status of the molcule lot to filter the search
   * @param pUserId
   * @param pJustReturnIds true if we just want to return the Id and Names of the territories
   * @param pFirstIndex The index of the first element of the search to return
   * @param pResultSize The number of elements to return
   * @param pDoNotExecute true if the query must be built but not executed
   * @return a list of SearchTerritoryResult
   * @throws SispeaException if anything goes wrong
   */
  public List<SearchTerritoryResultDto> search(Integer pSearchTerritoryId, TerritoryType pSearchType, String pSearchKeywords,
      String pResultKeywords, TerritoryType pResultType, Integer pResultTerritoryId, Integer pExerciseId, SPEALotStatus pLotStatus,
      Integer pUserId, Boolean pJustReturnIds, int pFirstIndex, int pResultSize, boolean pDoNotExecute, boolean pJustCount)
      throws SispeaException {

    List<SearchTerritoryResultDto> lRes = new ArrayList<SearchTerritoryResultDto>();

    TypeTerritory lSearchType = builder.build(pSearchType);
    TypeTerritory lResultType = builder.build(pResultType);

    Integer lSpeaLotStatusId = null;
    if (pLotStatus != null) {
      lSpeaLotStatusId = pLotStatus.getId();
    }

    if (pSearchType != null && pSearchType.isMixed() && pSearchType != pResultType) {
      // here this is a little trickier, the search type is a mixt territory different from the result type,
      // we perform the following steps:
      // 1:Look for the different territories corresponding to the Id of the mixte territory,
      // 2:Build the searches for these multiple territories with the matching keywords,
      // 3:Execute the built queries together to obtain one merged result

      int lResulIndex = 0;
      // When the search type is mixed and differs from the result type, this branch pages the
      // merged result. The window runs from pFirstIndex to lastIndex inclusive; for example, first
      // index 20 and size 10 give lastIndex 29. The paging itself is applied once, in
      // executeQueries, to the union of all sub-queries.
      int lastIndex = pFirstIndex + pResultSize - 1;
      // A result size of -1 means no limit. Setting the index to -2 and the last index to -1 keeps
      // the loop conditions below true until every mixed territory and organism has been visited.
      if (pResultSize == -1) {
        lResulIndex = -2;
        lastIndex = -1;
      }

      // step 1 - get the different territories within this mixt territory
      TypeTerritory lMixedDbType = builder.build(TerritoryType.Mixed);
      SearchTerritoryResult lMixedSearchResults = territoryDao.searchTerritories(pSearchTerritoryId, lSearchType, pSearchKeywords,
          pResultKeywords, lMixedDbType, null, pExerciseId, lSpeaLotStatusId, pUserId, true, 0, -1, false);

      Collection<TerritoryPairDao> lMixedTerritories = lMixedSearchResults.getPairs();
      Collection<OrganismDto> lAlreadySearched = new ArrayList<OrganismDto>();

      Iterator<TerritoryPairDao> iterator = lMixedTerritories.iterator();
      while (iterator.hasNext() && lResulIndex <= lastIndex) {
        TerritoryPairDao lTerritoryPairDao = iterator.next();

        TerritoryDto lDbMixedTerritory = readTerritory(lTerritoryPairDao.getChildTerritoryId());

        Iterator<OrganismDto> iterator2 = lDbMixedTerritory.getOrganisms().iterator();
        while (iterator2.hasNext() && lResulIndex <= lastIndex) {
          OrganismDto lOrganism = iterator2.next();

          // An organism can belong to several mixed territories. It is searched only once, with
          // equality taken from OrganismDto. Without this check its rows would be added once per
          // mixed territory.
          if (!lAlreadySearched.contains(lOrganism)) {
            lAlreadySearched.add(lOrganism);

            TerritoryDto lIncludedTerritory = readTerritory(lOrganism);

            // step 2
            List<SearchTerritoryResultDto> lSubSearchResult = search(lIncludedTerritory.getId(), lIncludedTerritory.getType(), null,
                pResultKeywords, pResultType, pResultTerritoryId, pExerciseId, pLotStatus, pUserId, pJustReturnIds, 0, -1, true,
                pJustCount);
            lRes.addAll(lSubSearchResult);
          }
        }
      }
      // step 3
      List<SearchTerritoryResult> lDbResults = builder.map(lRes);
      // This runs all the built sub-queries together. pJustCount and the paging window apply to
      // this merged execution, not to the individual queries.
      SearchTerritoryResult lDbResult = territoryDao.executeQueries(lDbResults, pJustCount, pFirstIndex, pResultSize);

      // The list of unexecuted sub-results is replaced by one result holding the merged rows, so
      // callers always get a single-element list from this branch.
      lRes = new ArrayList<SearchTerritoryResultDto>();
      lRes.add(builder.build(lDbResult, true));

    } else if (pJustCount) {
      // normal case

      SearchTerritoryResult lDbResults = territoryDao.searchTerritories(pSearchTerritoryId, lSearchType, pSearchKeywords, pResultKeywords,
          lResultType, pResultTerritoryId, pExerciseId, lSpeaLotStatusId, pUserId, pJustReturnIds, pFirstIndex, pResultSize, true);

      if (!pDoNotExecute) {
        List<SearchTerritoryResult> lTmpList = new ArrayList<SearchTerritoryResult>();
        lTmpList.add(lDbResults);
        SearchTerritoryResult lDbResult = territoryDao.executeQueries(lTmpList, pJustCount, pFirstIndex, pResultSize);
        lRes = new ArrayList<SearchTerritoryResultDto>();

        lRes.add(builder.build(lDbResult, true));
      } else {
        // With pDoNotExecute the built query is returned unexecuted, so a caller such as the mixed
        // branch above can merge it with others.
        lRes = new ArrayList<SearchTerritoryResultDto>();
        lRes.add(builder.build(lDbResults, true));
      }
    } else {
      // Regular case no just count
      SearchTerritoryResult lDbResults = territoryDao.searchTerritories(pSearchTerritoryId, lSearchType, pSearchKeywords, pResultKeywords,
          lResultType, pResultTerritoryId, pExerciseId, lSpeaLotStatusId, pUserId, pJustReturnIds, pFirstIndex, pResultSize, pDoNotExecute);
      lRes.add(builder.build(lDbResults, true));
    }
    return lRes;
  }

  /**
   * Returns all the territories included in the given territory (whose type is included in the type of the ref territory)
   * 
   * @param pRefTerritory the territory to search included territories for
   * @param pExercise The current Exercise, if null the current exercise is searched for included SPEA Lots
   * @return A Collection of SearchTerritoryResultDto where the parent territory is the passed territory and the child is an included
   *         territory
   * @throws SispeaException
   */
  public List<SearchTerritoryResultDto> searchIncludedTerritories(TerritoryDto pRefTerritory, ExerciseDto pExercise)
      throws SispeaException {
    List<SearchTerritoryResultDto> lRes = new ArrayList<SearchTerritoryResultDto>();

    ExerciseDto lExercise = pExercise;
    if (pExercise == null) {
      lExercise = exerciseService.getCurrentExercise();
    }

    // A null reference territory yields an empty list. Otherwise there is one search per organism
    // type, and the results are concatenated.
    if (pRefTerritory != null) {
      List<OrganismType> lOrganismTypes = buildOrganismResultTypeList(pRefTerritory);

      for (OrganismType lOrganismType : lOrganismTypes) {
        lRes.addAll(searchIncludedTerritories(pRefTerritory, lOrganismType, lExercise, 0, -1, false));
      }
    }
    return lRes;
  }

  /**
   * For a mixed territory, the result types come from its member organisms. For other territories
   * they come from the types the territory type includes. Types with no organism type are skipped,
   * and each type appears once in first-seen order.
   */
  private List<OrganismType> buildOrganismResultTypeList(TerritoryDto pRefTerritory) {
    List<OrganismType> lOrganismTypes = new ArrayList<OrganismType>();
    if (pRefTerritory.getType() == TerritoryType.Mixed) {
      for (OrganismDto lOrganism : pRefTerritory.getOrganisms()) {
        OrganismType lOrganismType = OrganismType.parseFromTerritoryTypeId(lOrganism.getType().getCorrespondingTerritoryType().getId());
        if (lOrganismType != null && !lOrganismTypes.contains(lOrganismType)) {
          lOrganismTypes.add(lOrganismType);
        }
      }
    } else {
      for (TerritoryType lTerritoryType : pRefTerritory.getType().getIncludedTypes()) {
        OrganismType lOrganismType = OrganismType.parseFromTerritoryTypeId(lTerritoryType.getId());
        if (lOrganismType != null && !lOrganismTypes.contains(lOrganismType)) {
          lOrganismTypes.add(lOrganismType);
        }
      }
    }
    return lOrganismTypes;
  }

  /**
   * Returns the list of the identifiers of the includes territories of the organism type wished as parameter
   * 
   * @param pRefTerritory the territory to search included territories for
   * @param pOrganismType the organism type to search
   * @param pExercise The exercise to consider, if null all the exercises are considered
   * @return A Collection of Integer
   * @throws SispeaException
   */
  public List<Integer> searchIncludedOrganimIds(TerritoryDto pRefTerritory, OrganismType pOrganismType, ExerciseDto pExercise)
      throws SispeaException {

    List<ExerciseDto> lExercises = new ArrayList<ExerciseDto>();

    if (pExercise == null) {
      lExercises = exerciseService.readExercises();
    } else {
      lExercises.add(pExercise);
    }
    // This differs from searchIncludedIds only by passing true as the last flag.
    return searchService.searchIncludedIds(pRefTerritory, pOrganismType, lExercises, 0, -1, true);
  }

  /**
   * Returns the list of all of the included territories from an organism type with given exercises
   * 
   * @param pRefTerritory A Territory Dto
   * @param pOrganismType An organism type
   * @param pExercise An exercise Dto, can be null if all of the exercise are considered
   * @param pFirstIndex The first index of the results to be returned
   * @param pResultSize The size of the results to be returned
   * @param pJustCount true if the count of the results is the only expected result
   * @return The list of the included territories.
   * @throws SispeaException if anything goes wrong
   */
  public List<SearchTerritoryResultDto> searchIncludedTerritories(TerritoryDto pRefTerritory, OrganismType pOrganismType,
      ExerciseDto pExercise, int pFirstIndex, int pResultSize, boolean pJustCount) throws SispeaException {

    List<ExerciseDto> lExercises = new ArrayList<ExerciseDto>();
    // A null exercise passes a null exercise id straight to the 14-argument search, which does not
    // substitute the current exercise.
    Integer pExerciseId = null;
    if (pExercise == null) {
      lExercises = exerciseService.readExercises();
    } else {
      lExercises.add(pExercise);
      pExerciseId = pExercise.getId();
    }

    List<SearchTerritoryResultDto> lRes = search(pRefTerritory.getId(), pRefTerritory.getType(), null, null,
        pOrganismType.getCorrespondingTerritoryType(), null, pExerciseId, null, null, true, pFirstIndex, pResultSize, false, pJustCount);

    return lRes;
  }

  /**
   * Returns the pairs of the ref territory and its included territories of the organism type wished as parameter
   * 
   * @param pRefTerritory the territory to search included territories for
   * @param pOrganismType the organism type to search
   * @param pExercise The exercise to consider, if null all the exercises are considered
   * @return A Collection of TerritoryPairDto
   * @throws SispeaException
   */
  public List<TerritoryPairDto> searchIncludedTerritories(TerritoryDto pRefTerritory, OrganismType pOrganismType,
      ExerciseDto pExercise) throws SispeaException {

    List<ExerciseDto> lExercises = new ArrayList<ExerciseDto>();

    if (pExercise == null) {
      lExercises = exerciseService.readExercises();
    } else {
      lExercises.add(pExercise);
    }
    List<Integer> lIds = searchService.searchIncludedIds(pRefTerritory, pOrganismType, lExercises, 0, -1, false);
    List<TerritoryPairDto> lRes = new ArrayList<TerritoryPairDto>();
    // Each id is paired with the reference territory as parent.
    for (Integer lId : lIds) {
      lRes.add(new TerritoryPairDto(pRefTerritory.getId(), lId));
    }
    return lRes;
  }

  /**
   * Returns the list of the identifiers of the includes territories of the organism type wished as parameter
   * 
   * @param pRefTerritory the territory to search included territories for
   * @param pOrganismType the organism type to search
   * @param pExercise The exercise to consider, if null all the exercises are considered
   * @return A Collection of Integer
   * @throws SispeaException
   */
  public List<Integer> searchIncludedIds(TerritoryDto pRefTerritory, OrganismType pOrganismType, ExerciseDto pExercise)
      throws SispeaException {

    List<ExerciseDto> lExercises = new ArrayList<ExerciseDto>();

    if (pExercise == null) {
      lExercises = exerciseService.readExercises();
    } else {
      lExercises.add(pExercise);
    }
    return searchService.searchIncludedIds(pRefTerritory, pOrganismType, lExercises, 0, -1, false);
  }

  /**
   * Counts the included territories for a given organismtype and an exercise and a territory
   * 
   * @param pRefTerritory The Territory to get the included territories for
   * @param pOrganismType The organism Type to search
   * @param pExercise The exercise considered, can be null for all of the exercises
   * @return The count of the included elements
   * @throws SispeaException if anything goes wrong
   */
  public Integer countIncludedTerritories(TerritoryDto pRefTerritory, OrganismType pOrganismType, ExerciseDto pExercise)
      throws SispeaException {

    List<ExerciseDto> lExercises = new ArrayList<ExerciseDto>();

    if (pExercise == null) {
      lExercises = exerciseService.readExercises();
    } else {
      lExercises.add(pExercise);
    }
    return searchService.countIncludedTerritories(pRefTerritory, pOrganismType, lExercises, false);
  }

  /**
   * Retrieves an Organism relating to the given territory, if the territory is relating to 0 or more than one organisms, a null value is
   * returned
   * 
   * @param pTerritoryId The id of the territory to find the organism from
   * @return An OrganismDto or null if more or if no organism relates to the territory
   * @throws SispeaException
   */
  public OrganismDto getOrganismFromTerritoryId(Integer pTerritoryId) throws SispeaException {
    OrganismDto modelOrganism = null;

    Territory lDBTerritory = territoryDao.findById(pTerritoryId);
    if (lDBTerritory != null) {
      // An organism is returned only when exactly one relates to the territory. The collection is
      // read through toArray because it offers no index access.
      if (lDBTerritory.getOrganisms().size() == 1) {
        Organism lDBOrg = (Organism) lDBTerritory.getOrganisms().toArray()[0];
        modelOrganism = builder.build(lDBOrg);
      }
    }

    return modelOrganism;
  }

  /**
   * Create a new territory in database for a given territory name
   * 
   * @param pName the name of the new territory
   * @return the new territory id created
   * @throws SispeaException if anything goes wrong
   */
  public Integer createTerritory(String pName) throws SispeaException {

    Territory lNewTerr = new Territory();
    lNewTerr.setNameTerritory(pName);
    // New territories created here are always of the mixed type.
    lNewTerr.setTypeTerritory(builder.build(TerritoryType.Mixed));

    territoryDao.persist(lNewTerr);
    // The id is read back from the entity after persist.
    Integer lNewId = lNewTerr.getIdTerritory();
    return lNewId;

  }

  /**
   * Create a new territory in database for a given territory name and an User Creator of the new territory
   * 
   * @param pName the name of the new territory
   * @param pCreator An UserDto relating to the creator of this new territory
   * @return the new territory id created
   * @throws SispeaException if anything goes wrong
   */
  public Integer createTerritory(String pName, UserDto pCreator) throws SispeaException {

    Territory lNewTerr = new Territory();
    lNewTerr.setNameTerritory(pName);
    lNewTerr.setTypeTerritory(builder.build(TerritoryType.Mixed));
    lNewTerr.setCreator(userBuilder.map(pCreator, false));

    territoryDao.persist(lNewTerr);
    Integer lNewId = lNewTerr.getIdTerritory();
    return lNewId;

  }

  /**
   * Remove a territory in database for a given territory id, throws an exception if the territory has relating Users to it.
   * 
   * @param pId the id of the territory to remove
   * @throws SispeaException if anything goes wrong
   */
  public void removeTerritoryById(Integer pId) throws SispeaException {
    Territory lTerritory = territoryDao.findById(pId);
    // pId must match an existing territory. Removal is refused while any person is attached, and
    // the exception carries a message key.
    Set<Person> lUsers = lTerritory.getPersons();
    if (lUsers == null || lUsers.size() <= 0) {
      // remove all of the references in selection first
      selectionDao.deleteByTerritoryId(lTerritory.getIdTerritory());
      territoryDao.delete(lTerritory);
    } else {
      throw new SispeaException("fr.ralrario.sispea.jsp.fixRef.showTerritory.error.cantRemove.userExists");
    }
  }

  /**
   * Reads a DDT territory from a Department one
   * 
   * @param pDepartmentTerritory The department territory to find the DDT from
   * @return A TerritoryDto
   * @throws SispeaException if anything goes wrong
   */
  public TerritoryDto readDdtTerritoryFromDepartmentTerritory(TerritoryDto pDepartmentTerritory) throws SispeaException {
    TerritoryDto lDdt = null;
    if (pDepartmentTerritory == null) {
      throw new SispeaException("fr.ralrario.sispea.search.ddtfromdepartement.error.noDepartment");
    }
    if (pDepartmentTerritory.getType() != TerritoryType.Department) {
      throw new SispeaException("fr.ralrario.sispea.search.ddtfromdepartement.error.notADepartment");
    }

    List<SearchTerritoryResultDto> lResults = search(pDepartmentTerritory.getId(), TerritoryType.Department, null, null, TerritoryType.DDT,
        null, exerciseService.getCurrentExerciseId(), null, null, false);

    List<TerritoryPairDto> lPairs = SearchTerritoryResultDto.getPairs(lResults);

    // Returns null when the department has no DDT in the current exercise. More than one DDT is an
    // error, not a choice.
    if (lPairs != null && lPairs.size() > 0) {
      if (lPairs.size() > 1) {
        throw new SispeaException("fr.ralrario.sispea.search.ddtfromdepartement.error.tooManyResults",
            pDepartmentTerritory.getName(), "");
      } else {
        TerritoryPairDto lPair = lPairs.get(0);
        lDdt = lPair.getChildTerritory();
      }
    }
    return lDdt;
  }

  /**
   * Finds all of the department territories from a given territory
   * 
   * @param pTerritory The TerritoryDto to find the departments from
   * @param pExercise The exercise considered, if null the current exercise is used
   * @return A list of matching Territory that are departments
   * @throws SispeaException if anything goes wrong
   */
  public List<TerritoryDto> readDepartmentsFromTerritory(TerritoryDto pTerritory, ExerciseDto pExercise) throws SispeaException {
    List<TerritoryDto> lTerritories = new ArrayList<TerritoryDto>();
    ExerciseDto lExercise = pExercise;

    if (lExercise == null) {
      lExercise = exerciseService.getCurrentExercise();
    }

    // A null territory yields an empty list. A null exercise is replaced by the current one.
    if (pTerritory != null) {
      List<SearchTerritoryResultDto> lTerritoryResults = search(pTerritory.getId(), pTerritory.getType(), null, null,
          TerritoryType.Department, null, lExercise.getId(), null, null, false);

      Collection<TerritoryPairDto> lPairs = SearchTerritoryResultDto.getPairs(lTerritoryResults);
      for (TerritoryPairDto lTerritoryPair : lPairs) {
        lTerritories.add(lTerritoryPair.getChildTerritory());
      }
    }
    return lTerritories;
  }

  /**
   * Reads published speas from a list of territories
   * 
   * @param pTerritories The list of territories to find published Spea from
   * @param pExercise The exercise to consider
   * @return The list of the spea files for the given territory list in the given exercise
   * @throws SispeaException if anything goes wrong
   */
  public List<TerritoryPairDto> readPublishedSpeasFromTerritories(List<TerritoryDto> pTerritories, ExerciseDto pExercise)
      throws SispeaException {
    ExerciseDto lExercise = pExercise;
    if (lExercise == null) {
      lExercise = exerciseService.getCurrentExercise();
    }

    SPEALotStatus lLotStatus = SPEALotStatus.Published;

    List<SearchTerritoryResultDto> lSpeaResults = new ArrayList<SearchTerritoryResultDto>();
    // pTerritories must be non-null.
    for (TerritoryDto lTerritory : pTerritories) {
      // Each query is built unexecuted and unpaged, limited to SPEA lots with Published status.
      // All queries are then run together in one merged execution.
      List<SearchTerritoryResultDto> lSubSearchResult = search(lTerritory.getId(), lTerritory.getType(), null, null, TerritoryType.SPEA,
          null, lExercise.getId(), lLotStatus, null, false, 0, -1, true, false);
      lSpeaResults.addAll(lSubSearchResult);
    }

    List<SearchTerritoryResult> lDbResults = builder.map(lSpeaResults);
    SearchTerritoryResult lDbResult = territoryDao.executeQueries(lDbResults, false, 0, -1);

    lSpeaResults = new ArrayList<SearchTerritoryResultDto>();
    lSpeaResults.add(builder.build(lDbResult, true));

    return SearchTerritoryResultDto.getPairs(lSpeaResults);
  }

}
