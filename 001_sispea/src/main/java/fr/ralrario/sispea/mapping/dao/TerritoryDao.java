/*
 * Builds and runs native SQL searches that pair a search-point territory with related territories
 * of another type, and also offers a few HQL lookups that return single territories or lists of
 * them. getQry turns the two territory types, optional ids, keywords, exercise, lot status and
 * user into a select/from/where string plus a map of named parameters, and
 * buildQueryFromSispeaTerritoryQuery binds that map to a Hibernate SQL query. retrieveTerritories
 * runs the query with paging and turns the first two columns of each row into id-only
 * TerritoryPairDao objects. searchTerritories then loads the Territory beans through findById.
 * executeQueries takes the query held by earlier results, wraps it, and either pages through it or
 * counts its rows.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.SispeaTerritoryQuery;
import fr.ralrario.sispea.mapping.Territory;
import fr.ralrario.sispea.mapping.TypeOrganism;
import fr.ralrario.sispea.mapping.TypeTerritory;
import fr.ralrario.sispea.mapping.referential.SearchTerritoryResult;
import fr.ralrario.sispea.mapping.referential.TerritoryPairDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

/**
 * DAO for territories.
 *
 */
public class TerritoryDao extends SispeaDaoSupport<Territory, Integer> {

    /** Territory type unknown */
    public static final int TYPE_UNKNOWN = 0;

    /** Territory type hydrographic basin */
    public static final int TYPE_BASIN = 1;

    /** Territory type region */
    public static final int TYPE_REGION = 2;

    /** Territory type department */
    public static final int TYPE_DEPARTMENT = 3;

    /** Territory type collectivity */
    public static final int TYPE_COLLECTIVITY = 4;

    /** Territory type municipality */
    public static final int TYPE_MUNICIPALITY = 5;

    /** Territory type SPEA */
    public static final int TYPE_SPEA = 6;

    /** Territory type mixed */
    public static final int TYPE_MIXED = 7;

    /** Territory type agency */
    public static final int TYPE_AGENCY = 8;

    /** Territory type sub-unit */
    public static final int TYPE_SUBUNIT = 9;

    /** Territory type sup-virtual */
    public static final int TYPE_DDAF = 10;

    /** Territory type all */
    public static final int TYPE_ALL = 11;

    /** Maximum set of model beans returned */
    public static final int MAX_RESULT_SIZE = 50000;

    /** Set of wrong char to replace */
    private static final Character[] TO_REPLACE_CHAR_ = { 'é', 'É', 'è', 'È',
            'ë', 'Ë', 'ê', 'à', 'â', 'ä', 'î', 'Î', 'ï', 'Ï', 'ô', 'Ô', 'ö',
            'Ö', 'ü', 'Ü', 'û', 'Û', 'ù', 'Ù', 'ç', 'Ç', ' ', '@', ',', '\'' };

    /** Set of char replacing wrong caracters */
    private static final Character[] REPLACING_CHAR_ = { 'e', 'e', 'e', 'e',
            'e', 'e', 'e', 'a', 'a', 'a', 'i', 'i', 'i', 'i', 'o', 'o', 'o',
            'o', 'u', 'u', 'u', 'u', 'u', 'u', 'c', 'c', '%', '%', '%', '%' };

    /** Accented uppercase characters translated in SQL name comparisons */
    private static final String ACCENTUATED_CHARS_ = "\u00c0\u00c2\u00c9\u00c8\u00ca\u00cb\u00cf\u00ce\u00d4\u00d6\u00dc\u00db\u00c7";

    /** Unaccented counterparts of {@link #ACCENTUATED_CHARS_} */
    private static final String NORMAL_CHARS_ = "AAEEEEIIOOUUC";

    /** Default locale for conversion of character strings into uppercase */
    protected static final Locale DEFAULT_LOCALE_ = Locale.FRENCH;

    /**
     * Used at info level for every getQry call made without an exercise id, and at debug level for
     * the full SQL text that getQry assembles.
     */
    private static final Log LOGGER = LogFactory.getLog(TerritoryDao.class);

    /** Constructor **/
    public TerritoryDao() {
        // Hands the entity class to the generic SispeaDaoSupport base; findById, which
        // searchTerritories uses to load the territories of each pair, is inherited from that
        // base.
        super(Territory.class);
    }

    /**
     * Search for territories
     * 
     * @param pRefTerritoryId Id of territory to use as a search point
     * @param pSearchType Type of territory to use as a search point
     * @param pSearchKeywords Keywords used for last performed search <em>(on search point)</em>
     * @param pResultKeywords Keywords used for last performed search <em>(on returned items)</em>
     * @param pResultType Type of territory returned
     * @param pResultTerritoryId Id of territory returned
     * @param pExerciseId Id of the current exercise if month / year report or -1 if synthesis / detail
     * @param pSpeaLotStatusId Id of the SpeaLotStatus for a major report, null otherwise
     * @param pUserId Id of the user performing the request
     * @param pJustReturnIds If true, do not load territories
     * @param pFirstIndex First index of the search
     * @param pResultSize Maximum size of the search
     * @param pDoNotExecute Just build queries, don't execute them
     * @return An instance of {@link SearchTerritoryResult}, containing pairs and queries ;
     * if pDoNotExecute is set to true or if there's no search range to perform, the yielded list will be empty 
     * @throws SispeaException Various exceptions
     */
    public SearchTerritoryResult searchTerritories( Integer pRefTerritoryId,
            TypeTerritory pSearchType, String pSearchKeywords,
            String pResultKeywords, TypeTerritory pResultType,
            Integer pResultTerritoryId, Integer pExerciseId,
            Integer pSpeaLotStatusId, Integer pUserId, boolean pJustReturnIds,
            int pFirstIndex, int pResultSize, boolean pDoNotExecute )
            throws SispeaException {

        // retrieveTerritories does all the SQL work. Unless pDoNotExecute is set, it returns pairs
        // holding only parent and child ids read from the first two result columns, and the
        // Territory beans are attached afterwards. pFirstIndex and pResultSize go straight
        // through, so they count rows of the ordered SQL result, not loaded beans. Exceptions for
        // unsupported type combinations or too many rows come from that call, before any bean is
        // loaded.
        SearchTerritoryResult lRes = retrieveTerritories( pRefTerritoryId,
                pSearchType, pResultType, pSearchKeywords, pResultKeywords,
                pExerciseId, pSpeaLotStatusId, pUserId, pFirstIndex,
                pResultSize, pDoNotExecute );

        // loading pairs
        if ( !pJustReturnIds ) {
            // Loading beans costs one findById call per missing side, so a page of n pairs can
            // trigger up to 2n extra lookups. The parent is the searched territory (column 0) and
            // the child is the found one (column 1), matching the order in which the pairs were
            // filled.
            for ( TerritoryPairDao lTerritoryPairDao : lRes.getPairs() ) {
                // A side is fetched only while its bean is still null, using the id that
                // retrieveTerritories set as the key. A pair that already carries a bean keeps it.
                if ( lTerritoryPairDao.getParentTerritory() == null ) {
                    lTerritoryPairDao.setParentTerritory( findById( lTerritoryPairDao.getParentTerritoryId() ) );
                }
                if ( lTerritoryPairDao.getChildTerritory() == null ) {
                    lTerritoryPairDao.setChildTerritory( findById( lTerritoryPairDao.getChildTerritoryId() ) );
                }
            }
        }
        // The returned object still holds the SispeaTerritoryQuery built by getQry, so it can
        // later go, inside a list, to executeQueries to page or count the same search without
        // rebuilding it.
        return lRes;
    }

    /**
     * Execute previously made queries in the search
     * 
     * @param pSearchQueries array of the previously generated queries
     *            in {@link SispeaTerritoryQuery} form
     * @param pJustCount If true, just count the results instead of loading the pairs ({@link TerritoryPairDao})
     * @param pFirstIndex First index of the search
     * @param pResultSize Maximum size of the search
     * @return Territories
     */
    public SearchTerritoryResult executeQueries(
            List<SearchTerritoryResult> pSearchQueries, boolean pJustCount,
            int pFirstIndex, int pResultSize ) {

        SearchTerritoryResult lRes = new SearchTerritoryResult();

        // A null or empty list skips all work and returns a fresh result with no query, pairs or
        // count set. Callers can tell this case apart only by those unset fields.
        if ( pSearchQueries != null && pSearchQueries.size() > 0 ) {

            // building query for search
            SispeaTerritoryQuery lSispeaQuery = SearchTerritoryResult.getGlobalQuery( pSearchQueries );
            // getGlobalQuery combines the queries held by the given results into one query object.
            // Its SQL text is wrapped below, and its parameter map is bound further down.
            String lStrQuery = lSispeaQuery.getStrQuery();
            // The ordering is appended inside the derived table as well as outside it. Both copies
            // rely on the column aliases searchName and foundName, which every select list built
            // by getQry defines.
            lStrQuery = lStrQuery + " order by searchName asc, foundName asc";
            // Wrapping in select distinct * drops duplicate rows from the combined query, and the
            // outer order by fixes the row order that setFirstResult paging depends on. For an
            // inner text Q the result is: select distinct * from (Q order by searchName asc,
            // foundName asc) a order by searchName asc, foundName asc.
            lStrQuery = "select distinct * from ("
                    + lStrQuery
                    + ") a order by searchName asc, foundName asc";
            if ( pJustCount ) {
                // In count mode the whole distinct, ordered query becomes a derived table, so
                // duplicates are removed before counting. For example, three rows of which two are
                // identical give a count of 2.
                lStrQuery = "select count(*) from (" + lStrQuery + ") a ";
            }

            // The combined query is stored on the result in both modes, so the caller keeps the
            // exact SQL and parameters that produced the page or the count.
            lRes.setQuery( lSispeaQuery );

            // executing the search
            Query lQuery = getCurrentSession().createSQLQuery( lStrQuery ).setFirstResult(
                    pJustCount ? 0 : pFirstIndex );

            // A size of -1 means no limit: neither max results nor fetch size is set. Otherwise
            // the fetch size is one more than the page, so a page of 20 asks the driver for 21
            // rows per round trip. The first result set just above is forced to 0 in count mode,
            // because the count query yields a single row and skipping it would lose the count.
            if ( pResultSize != -1 ) {
                lQuery = lQuery.setMaxResults(
                        pResultSize ).setFetchSize( pResultSize + 1 );
            }

            // setting parameters
            for ( String lParamName : lSispeaQuery.getParams().keySet() ) {
                // Every entry of the combined parameter map is bound by name. Each key stands for
                // a :name placeholder in the SQL, and a key used several times in the text is
                // bound once and serves every occurrence.
                lQuery.setParameter(
                        lParamName,
                        lSispeaQuery.getParams().get(
                                lParamName ) );
            }

            // Count mode reads the single value of the count query. The Java type of count(*)
            // depends on the database and driver, so the value goes through toInt instead of a
            // fixed cast.
            if ( pJustCount ) {
                // Just return the number of resulting territories
                final Object value = lQuery.uniqueResult();
                final int intValue = toInt( value );
                lRes.setCount( intValue );
            }
            else {
                // Fetch and load the resulting Territory Pairs.
                final ArrayList<TerritoryPairDao> territoryPairs = new ArrayList<TerritoryPairDao>();
                // Each row is an Object[] in the order of getQry's select list: searched id, found
                // id, searchName, foundName and, when an exercise is set, a literal exercise id.
                // Only the first two columns are read here.
                final List<Object[]> lSearchRes = lQuery.list();
                for ( final Object[] lTab : lSearchRes ) {
                    final TerritoryPairDao lPair = new TerritoryPairDao();
                    // readBigDecimal accepts both BigDecimal and Integer columns, so this loop
                    // works whether the driver returns numeric ids as BigDecimal or as Integer.
                    final BigDecimal lParentId = readBigDecimal( lTab[0] );
                    final BigDecimal lChildId = readBigDecimal( lTab[1] );
                    // intValue keeps only the integer part and the low 32 bits, so ids must fit in
                    // an int. Both id columns must be non-null, since intValue is called on them
                    // directly.
                    lPair.setParentTerritoryId( lParentId.intValue() );
                    lPair.setChildTerritoryId( lChildId.intValue() );
                    territoryPairs.add( lPair );
                }
                // Only ids are set on these pairs. Unlike searchTerritories, no Territory bean is
                // loaded here, so callers needing beans must load them from the ids.
                lRes.setPairs( territoryPairs );
            }

        }

        // In list mode the result carries the combined query and one page of id-only pairs. In
        // count mode it carries the combined query and the distinct row count.
        return lRes;
    }

    /**
    * Compute the number of search results of territories.
    *
    * @param pTerritoryRefId Id of territory to use as a search point
    * @param pTerritoryRefType Type of territory to use as a search point
    * @param pReturnType Type of territory returned
    * @param pSearchKeywords Keywords used for last performed search <em>(on search point)</em>
    * @param pResultKeywords Keywords used for last performed search <em>(on returned items)</em>
    * @param pExerciseId Id of the current exercise if month / year report or -1 if synthesis / detail
    * @param pSpeaLotStatusId Id of the SpeaLotStatus for a major report, null otherwise
    * @return the number of territory bean models returned
    * @throws SispeaException Various exceptions
    */
    public int countTerritories( Integer pTerritoryRefId,
            TypeTerritory pTerritoryRefType, TypeTerritory pReturnType,
            String pSearchKeywords, String pResultKeywords,
            Integer pExerciseId, Integer pSpeaLotStatusId )
            throws SispeaException {

        // The count reuses the search SQL with a null user, so only territories whose id_user is
        // null pass the ownership filters. No result-territory id is given, and pDoNotExecute is
        // false, so the order by clause is kept. pTerritoryRefType must be non-null, because
        // getQry reads its id at once.
        final SispeaTerritoryQuery lSispeaQuery = getQry( pTerritoryRefId,
                pTerritoryRefType, pReturnType, pSearchKeywords, null,
                pResultKeywords, pExerciseId, pSpeaLotStatusId, null, false );

        final Query lQry = buildQueryFromSispeaTerritoryQuery( lSispeaQuery );
        // Rows are counted by loading them all and taking the list size rather than by a count(*)
        // query. No paging is set, so a search matching n rows transfers all n rows. Because the
        // select list is distinct, a found territory reached through several join paths counts
        // once per distinct row.
        final int territoryCount = lQry.list().size();
        return territoryCount;
    }

    /**
     * Read a BigDecimal object retrieved from the database
     * as a hibernate result.
     * @param o an object retrieved from the database
     * @return this same object if this is a {@link BigDecimal}
     * as expected, or converted to a {@link BigDecimal} object
     * if it was an integer (this may be the case in non-oracle DBs)
     */
    protected BigDecimal readBigDecimal( Object o ) {
        // A null column passes through as null. Callers that call intValue on the result therefore
        // need non-null id columns.
        BigDecimal lRes = null;
        if ( o == null ) {
            lRes = null;
        }
        else if ( o instanceof Integer ) {
            // An Integer id is widened without loss. For example, Integer 42 becomes a BigDecimal
            // 42 with scale 0.
            lRes = new BigDecimal( ( (Integer) o ).intValue() );
        }
        else {
            // Any other type is cast directly. Only BigDecimal and Integer are handled, so a
            // column arriving as Long, for example, would raise ClassCastException here.
            lRes = (BigDecimal) o;
        }
        return lRes;
    }

    /**
     * Search for territories
     *
     * @param pTerritoryRefId Id of territory to use as a search point
     * @param pTerritoryRefType Type of territory to use as a search point
     * @param pReturnType Type of territory returned
     * @param pSearchKeywords Keywords used for last performed search <em>(on search point)</em> 
     * @param pResultKeywords Keywords used for last performed search <em>(on returned items)</em>
     * @param pExerciseId Id of the current exercise if month / year report or -1 if synthesis / detail
     * @param pSpeaLotStatusId Id of the SpeaLotStatus for a major report, null otherwise
     * @param pUserId Id of the user performing searches
     * @param pFirstIndex First index of the search
     * @param pResultSize Maximum size of the search
     * @param pDoNotExecute Just build queries, don't execute them
     * @return Territories
     */
    protected SearchTerritoryResult retrieveTerritories( Integer pTerritoryRefId,
            TypeTerritory pTerritoryRefType, TypeTerritory pReturnType,
            String pSearchKeywords, String pResultKeywords,
            Integer pExerciseId, Integer pSpeaLotStatusId, Integer pUserId,
            int pFirstIndex, int pResultSize, boolean pDoNotExecute )
            throws SispeaException {
        // Unlike executeQueries, this runs one query that getQry builds fresh from the arguments,
        // not a combined one taken from earlier results.
        final SearchTerritoryResult lRes = new SearchTerritoryResult();

        // This list becomes the result's pairs only when the query actually runs.
        final ArrayList<TerritoryPairDao> territoryPairs = new ArrayList<TerritoryPairDao>();

        // Both keyword strings are forwarded, while the result-territory id is always null on this
        // path. pDoNotExecute also reaches getQry, which then ends the SQL with a blank instead of
        // the order by clause.
        final SispeaTerritoryQuery lSispeaQuery = getQry( pTerritoryRefId,
                pTerritoryRefType, pReturnType, pSearchKeywords, null,
                pResultKeywords, pExerciseId, pSpeaLotStatusId, pUserId,
                pDoNotExecute );

        // The Hibernate query is created even when pDoNotExecute is true; in that case it is
        // simply never run.
        final Query lQry = buildQueryFromSispeaTerritoryQuery( lSispeaQuery );

        // retrieve resulting territories
        lRes.setQuery( lSispeaQuery );

        // With pDoNotExecute set, the result carries only the query, and setPairs is never called.
        if ( !pDoNotExecute ) {
            // pFirstIndex is a zero-based row offset into the ordered result. For example, 40 with
            // a size of 20 returns rows 41 to 60.
            Query query = lQry.setFirstResult( pFirstIndex );

            // As in executeQueries, -1 leaves the row count unlimited, and otherwise the fetch
            // size is one more than the page size.
            if ( pResultSize != -1 ) {
                query = query.setMaxResults(
                        pResultSize ).setFetchSize( pResultSize + 1 );
            }

            // The native query yields one Object[] per row, with the searched id first and the
            // found id second, as laid out in getQry's select list.
            final List<Object[]> lSearchRes = query.list();

            // The check runs only when a return type was given, and it counts the rows actually
            // returned. With a page smaller than MAX_RESULT_SIZE (50000), it can only fire when
            // pResultSize is -1 or at least 50000. For example, an unlimited search returning
            // 50000 rows throws, while 49999 rows pass. The exception carries a message key rather
            // than display text.
            if ( pReturnType != null && lSearchRes.size() >= MAX_RESULT_SIZE ) {
                throw new SispeaException(
                        "fr.ralrario.sispea.jsp.search.searchTerritory.errors.tooManyResults" );
            }

            // Each row becomes an id-only pair: column 0, the searched territory, is the parent
            // and column 1, the found territory, is the child. Both columns must be non-null
            // because intValue is called on them.
            for ( final Object[] lTab : lSearchRes ) {
                final TerritoryPairDao lPair = new TerritoryPairDao();
                final BigDecimal lParentId = readBigDecimal( lTab[0] );
                final BigDecimal lChildId = readBigDecimal( lTab[1] );
                lPair.setParentTerritoryId( lParentId.intValue() );
                lPair.setChildTerritoryId( lChildId.intValue() );
                territoryPairs.add( lPair );
            }

            // The pairs are stored in SQL row order, so they follow the searchName, foundName
            // ordering that getQry adds when pDoNotExecute is false.
            lRes.setPairs( territoryPairs );
        }

        return lRes;
    }

    /**
     * Get a query (in object form) from the various search parameters
     * @param pTerritoryRefId Id of territory to use as a search point
     * @param pTerritoryRefType Type of territory to use as a search point
     * @param pReturnType Type of territory returned
     * @param pSearchKeywords Keywords used for last performed search <em>(on search point)</em> 
     * @param pTerritoryResId Id of territory returned
     * @param pResultKeywords Keywords used for last performed search <em>(on returned items)</em>
     * @param pExerciseId Id of the current exercise if month / year report or -1 if synthesis / detail
     * @param pSpeaLotStatusId Id of the SpeaLotStatus for a major report, null otherwise
     * @param pUserId Id of the user performing searches
     * @param pDoNotExecute Just build the queries but do not execute them
     * @return a query in object form
     * @throws SispeaException various exception governed by business rules
     */
    public SispeaTerritoryQuery getQry(
            Integer pTerritoryRefId, //
            TypeTerritory pTerritoryRefType, //
            TypeTerritory pReturnType, //
            String pSearchKeywords, //
            Integer pTerritoryResId, //
            String pResultKeywords, //
            Integer pExerciseId, //
            Integer pSpeaLotStatusId, //
            Integer pUserId, //
            boolean pDoNotExecute ) //
            throws SispeaException {

        // Holds every named parameter that the SQL text will reference; each :name added below is
        // matched by a put here. When idUser or exerciseId is put again, the map keeps one entry
        // with the same value, and that single binding serves every occurrence in the SQL.
        final Map<String, Object> lQueryParams = new HashMap<String, Object>();
        // Set when the search point type is TYPE_ALL. It later turns off the territoryRefId
        // filter, because by then the search type has been replaced by the return type.
        boolean lSearchingForSuperVirtual = false;

        final Integer lUserId = pUserId;
        // pTerritoryRefType must be non-null, since its id is read at once. pReturnType may be
        // null, in which case the return type id stays 0, the value of TYPE_UNKNOWN.
        int lSearchTypeId = pTerritoryRefType.getIdTypeTerritory();
        int lReturnTypeId = 0;
        if ( pReturnType != null ) {
            lReturnTypeId = pReturnType.getIdTypeTerritory();
        }

        // rechercher exercise_id ds assoctable
        Integer lExerciseId = null;
        // Null and -1 both mean no exercise, and then no exercise column, condition or parameter
        // is added anywhere below. Any other value, for example 12, adds a literal 12 column to
        // the select list and id_exercise = :exerciseId conditions on the association or lot
        // tables that the chosen join path uses.
        if ( pExerciseId != null && !pExerciseId.equals( -1 ) ) {
            lExerciseId = pExerciseId;
        }
        else {
            LOGGER.info( "querying search territories without exercise id" );
        }

        // Si le type de territoire cherché est supervirtuel
        // on s'y prend différemment
        if ( lSearchTypeId == TYPE_ALL ) {
            // For a TYPE_ALL search point, the search type takes the return type's value, so the
            // query falls into the same-type branch below and lists territories of the return type
            // paired with themselves. For example, search type 11 with return type 5 lists
            // municipality territories. If both types are TYPE_ALL, the search type stays 11.
            lSearchingForSuperVirtual = true;
            lSearchTypeId = lReturnTypeId;
        }

        // The three SQL parts are built separately and joined at the end. Every branch below
        // either assigns all three or throws, and each appended fragment ends with a space so the
        // parts concatenate cleanly.
        String lSelectPart;
        String lFromPart;
        String lWherePart;
        // Same type on both sides means each found territory is the search territory itself:
        // searched and found carry the same id, and no resultTerritory alias exists. For that
        // reason, the result-id and result-keyword filters further down are guarded by a type
        // comparison, since both refer to resultTerritory.
        if ( lSearchTypeId == lReturnTypeId ) {
            // SPEA territories with a lot status are kept only when their organism, reached
            // through territory_organism, has a lot_spea row with that status.
            if ( lSearchTypeId == TYPE_SPEA && pSpeaLotStatusId != null ) {
                // This select list sets the layout every caller reads: column 0 is the searched
                // id, column 1 the found id, then the two names used for ordering. Here both id
                // columns and both names repeat the same territory.
                lSelectPart = //
                "select distinct searchTerritory.id_territory as searched, searchTerritory.id_territory as found, " //
                        + "searchTerritory.name_territory as searchName, " //
                        + "searchTerritory.name_territory as foundName ";
                if ( lExerciseId != null ) {
                    // The exercise id is written into the SQL as a literal rather than bound. As
                    // an Integer it renders as a plain number, and it adds an unnamed fifth column
                    // after foundName.
                    lSelectPart = lSelectPart + ", " + lExerciseId + " ";
                }

                // The joins through territory_organism to lot_spea keep one row per matching lot.
                // The distinct in the select list then collapses several lots of the same
                // territory into one row.
                lFromPart = //
                "from " + getTableName( "territory" ) + " searchTerritory " //
                        + "inner join " + getTableName( "territory_organism" ) + " searchTerrOrg " //
                        + "on searchTerritory.id_territory = searchTerrOrg.id_territory " //
                        + "inner join " + getTableName( "lot_spea" ) + " l " //
                        + "on searchTerrOrg.id_organism = l.id_organism ";

                // Both the type and the lot status are bound as parameters, so their values never
                // become part of the SQL text.
                lWherePart = //
                "where searchTerritory.id_type_territory = :searchTypeId " //
                 + " and l.status_lot = :statusId ";

                // Without a user, only shared territories with a null id_user match. With a user,
                // that user's own territories are also accepted: for user 7, rows with id_user
                // null or 7 pass.
                if ( lUserId == null ) {
                    lWherePart = lWherePart + " and searchTerritory.id_user is null ";
                }
                else {
                    lWherePart = lWherePart + " and (searchTerritory.id_user is null "
                            + "or searchTerritory.id_user = :idUser) ";
                    lQueryParams.put(
                            "idUser",
                            lUserId );
                }

                // statusId is put only in branches whose SQL mentions :statusId, so the map never
                // holds a parameter that the text lacks.
                lQueryParams.put(
                        "statusId",
                        pSpeaLotStatusId );

                lQueryParams.put(
                        "searchTypeId",
                        lSearchTypeId );

                // In this branch the exercise restricts the lot_spea rows directly, since no
                // association table is joined.
                if ( lExerciseId != null ) {
                    lWherePart = lWherePart + " and l.id_exercise = :exerciseId ";
                    lQueryParams.put(
                            "exerciseId",
                            lExerciseId );
                }

            }
            else {
                // Any other same-type case filters on type and owner alone, so no join is needed.
                // This branch also covers a null pReturnType together with a search type of
                // TYPE_UNKNOWN, since both ids are then 0.
                lSelectPart = //
                "select distinct searchTerritory.id_territory as searched, searchTerritory.id_territory as found, " //
                        + "searchTerritory.name_territory as searchName, " //
                        + "searchTerritory.name_territory as foundName ";
                if ( lExerciseId != null ) {
                    lSelectPart = lSelectPart + ", " + lExerciseId + " ";
                }

                // A single table is enough here, because searched and found are the same row.
                lFromPart = "from " + getTableName( "territory" ) + " searchTerritory ";

                // The search type is bound as :searchTypeId, and the ownership clause below is
                // appended in the same way as in the lot-status branch.
                lWherePart = "where searchTerritory.id_type_territory = :searchTypeId ";
                if ( lUserId == null ) {
                    lWherePart = lWherePart + " and searchTerritory.id_user is null ";
                }
                else {
                    lWherePart = lWherePart + " and (searchTerritory.id_user is null "
                            + "or searchTerritory.id_user = :idUser) ";
                    lQueryParams.put(
                            "idUser",
                            lUserId );
                }

                lQueryParams.put(
                        "searchTypeId",
                        lSearchTypeId );
            }
        }
        else {
            // With different types, the found territory is reached from the search territory
            // through its organism. A chain of organism and association tables, chosen further
            // down, ends at a territory_organism row aliased resultTerrOrg. That row's territory
            // becomes resultTerritory.
            lSelectPart = //
                    "select distinct searchTerritory.id_territory as searched, resultTerritory.id_territory as found, " //
                    // Nom du territory recherche
                            + "searchTerritory.name_territory as searchName, " //
                            // Nom du territory trouve
                            + "resultTerritory.name_territory as foundName ";

            // As in the same-type branches, the exercise id becomes a fifth literal column when it
            // is set.
            if ( lExerciseId != null ) {
                lSelectPart = lSelectPart + ", " + lExerciseId + " ";
            }

            // Table
            lFromPart = // Table de départ (recherche)
            "from " + getTableName( "territory" ) + " searchTerritory " //
                    // Jointure avec le pivot
                    + "inner join " + getTableName( "territory_organism" ) + " searchTerrOrg " //
                    // champ commun
                    + "on searchTerritory.id_territory = searchTerrOrg.id_territory ";

            // Condition where
            lWherePart = // Identifie le type du territoire recherche
            "where searchTerritory.id_type_territory = :searchTypeId ";
            // The search side gets the same ownership rule as in the same-type branches: shared
            // territories only, or shared ones plus the given user's own.
            if ( lUserId == null ) {
                lWherePart = lWherePart + " and searchTerritory.id_user is null ";
            }
            else {
                lWherePart = lWherePart + " and (searchTerritory.id_user is null "
                        + "or searchTerritory.id_user = :idUser) ";
                lQueryParams.put(
                        "idUser",
                        lUserId );
            }
            // The search type bound here is the value possibly replaced above for a TYPE_ALL
            // search point.
            lQueryParams.put(
                    "searchTypeId",
                    lSearchTypeId );

            // A known return type restricts resultTerritory by type and applies the same ownership
            // rule to it as to the search territory, so a user's own territories can appear on
            // either side of a pair.
            if ( lReturnTypeId != TYPE_UNKNOWN ) {
                lWherePart = // Identifie le type attendu de nos territoires
                             // recherches
                lWherePart + "  and resultTerritory.id_type_territory = :returnTypeId ";
                if ( lUserId == null ) {
                    lWherePart = lWherePart + " and resultTerritory.id_user is null ";
                }
                else {
                    lWherePart = lWherePart + " and (resultTerritory.id_user is null "
                            + "or resultTerritory.id_user = :idUser) ";
                    lQueryParams.put(
                            "idUser",
                            lUserId );
                }
                // returnTypeId is bound only together with the clause that uses it.
                lQueryParams.put(
                        "returnTypeId",
                        lReturnTypeId );
            }

            // From here on, one chain per search type picks the join path for the requested return
            // type. Each path must end with the alias resultTerrOrg, because the join appended
            // after the chains refers to it. Unquoted SQL identifiers are case-insensitive, so
            // resultTerrOrg and resultterrorg, and likewise assocTable and assoctable, name the
            // same alias.
            if ( lSearchTypeId == TYPE_MUNICIPALITY ) {
                // Municipality to collectivity goes from the municipality's organism to its
                // memb_spea membership, then through collect_spea from that SPEA to
                // collectivities, and ends at the collectivity's territory_organism row.
                if ( lReturnTypeId == TYPE_COLLECTIVITY ) {
                    // Municipalité ==> Collectivité
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "memb_spea" )
                            + " membSpea on searchTerrOrg.id_organism = membSpea.id_organism "
                            + " inner join " + getTableName( "collect_spea" )
                            + " assocTable on membSpea.spe_id_organism = assocTable.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on assoctable.col_id_organism = resultterrorg.id_organism ";
                    // Both links are restricted to the exercise, so a municipality reaches a
                    // collectivity only through SPEA memberships and collectivity links valid in
                    // that exercise.
                    if ( lExerciseId != null ) {
                        lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                + " and membSpea.id_exercise = :exerciseId ";
                        lQueryParams.put(
                                "exerciseId",
                                lExerciseId );
                    }
                }
                else if ( lReturnTypeId == TYPE_SPEA ) {
                    // Municipalité ==> SPEA
                    if ( pSpeaLotStatusId != null ) {
                        // With a lot status, the SPEA is reached through lot_spea, so only SPEAs
                        // having a lot with that status are found, and the result territory is
                        // joined on the lot's organism.
                        lFromPart = lFromPart + " inner join "
                                + getTableName( "memb_spea" )
                                + " assocTable on searchTerrOrg.id_organism = assocTable.id_organism "
                                + " inner join " + getTableName( "lot_spea" )
                                + " l on assoctable.SPE_id_organism = l.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on l.id_organism = resultterrorg.id_organism ";
                        // The status clause is paired with its parameter right away, keeping the
                        // text and the map in step.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The exercise filters both the membership and the lot, so they must
                        // belong to the same exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Without a status, the SPEA organism comes straight from the membership
                        // row's SPE_id_organism, and no lot is required.
                        lFromPart = lFromPart + " inner join "
                                + getTableName( "memb_spea" )
                                + " assocTable on searchTerrOrg.id_organism = assocTable.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on assoctable.SPE_id_organism = resultterrorg.id_organism ";
                        // Test de l'annee SQL dans SPEA
                        if ( lExerciseId != null ) {
                            // Only the membership is tied to the exercise, because no lot table is
                            // joined on this path.
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_REGION ) {
                    // Municipalité ==> Région
                    lFromPart = lFromPart + " inner join " + getTableName( "municipality" )
                            + " m on searchTerrOrg.id_organism = m.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " d on m.dep_id_organism = d.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on d.reg_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_BASIN ) {
                    // Municipalité ==> Bassin hydrographique
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "municipality" )
                            + " m on searchTerrOrg.id_organism = m.id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on m.sub_id_organism = s.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on s.bas_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_MIXED ) {
                    // Municipalité ==> Type mixed
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_DDAF ) {
                    // Municipalité ==> Sup-virtual
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "memb_spea" )
                            + " membSpea on searchTerrOrg.id_organism = membSpea.id_organism "
                            + " inner join " + getTableName( "collect_spea" )
                            + " assocTable on membSpea.spe_id_organism = assocTable.id_organism "
                            + " inner join " + getTableName( "collectivity" )
                            + " col on assocTable.col_id_organism = col.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on col.dde_id_organism = resultterrorg.id_organism ";
                    // Both the membership and the collectivity link must match the exercise. The
                    // collectivity's dde_id_organism then leads to the TYPE_DDAF territory.
                    if ( lExerciseId != null ) {
                        lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                + " and membSpea.id_exercise = :exerciseId ";
                        lQueryParams.put(
                                "exerciseId",
                                lExerciseId );
                    }
                }
                else if ( lReturnTypeId == TYPE_DEPARTMENT ) {
                    // Municipalité ==> Department
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "municipality" )
                            + " m on searchTerrOrg.id_organism = m.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on m.dep_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_AGENCY ) {
                    // Municipalité ==> Agence de l'eau
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "municipality" )
                            + " m on searchTerrOrg.id_organism = m.id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on m.sub_id_organism = s.id_organism "
                            + " inner join " + getTableName( "basin" )
                            + " b on s.bas_id_organism = b.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on b.age_id_organism = resultterrorg.id_organism ";
                }
                else if ( ( lReturnTypeId == TYPE_ALL ) ) {
                    // Municipalité ==> Super-virtual
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "municipality" )
                            + " m on searchTerrOrg.id_organism = m.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on m.id_organism = resultterrorg.id_organism ";
                }
                else {
                    // No branch exists for this pair, so the search stops with a message key. From
                    // a municipality this happens, for example, for a return type of TYPE_SUBUNIT
                    // (9) or TYPE_UNKNOWN (0).
                    throw new SispeaException(
                            "fr.ralrario.sispea.jsp.search.searchTerritory.errors.unadaptedResultType" );
                }
            }
            else if ( lSearchTypeId == TYPE_COLLECTIVITY ) {
                // Collectivity to municipality reads memb_collect backwards, from col_id_organism
                // to the member municipality's organism.
                if ( lReturnTypeId == TYPE_MUNICIPALITY ) {
                    // Collectivité ==> Municipalité
                    lFromPart = lFromPart + " inner join " + getTableName( "memb_collect" )
                            + " assocTable on searchTerrOrg.id_organism = assocTable.col_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on assoctable.id_organism = resultterrorg.id_organism ";
                    // Only memb_collect carries the exercise on this path.
                    if ( lExerciseId != null ) {
                        lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                        lQueryParams.put(
                                "exerciseId",
                                lExerciseId );
                    }
                }
                else if ( lReturnTypeId == TYPE_SPEA ) {
                    // Collectivité ==> SPEA
                    if ( pSpeaLotStatusId != null ) {
                        // Collectivity to SPEA with a status goes through collect_spea and keeps
                        // only SPEAs that have a lot with that status.
                        lFromPart = lFromPart + " inner join "
                                + getTableName( "collect_spea" )
                                + " assocTable on searchTerrOrg.id_organism = assocTable.col_id_organism "
                                + " inner join " + getTableName( "lot_spea" )
                                + " l on assoctable.id_organism = l.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on l.id_organism = resultterrorg.id_organism ";
                        // Same status pairing as in the municipality chain.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The collect_spea link and the lot must both match the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Without a status, the SPEA organism comes straight from the collect_spea
                        // row.
                        lFromPart = lFromPart + " inner join "
                                + getTableName( "collect_spea" )
                                + " assocTable on searchTerrOrg.id_organism = assocTable.col_id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on assoctable.id_organism = resultterrorg.id_organism ";

                        // Only collect_spea is tied to the exercise here.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_REGION ) {
                    // Collectivité ==> Région
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "collectivity" )
                            + " col on searchTerrOrg.id_organism = col.id_organism "
                            + " inner join " + getTableName( "ddea_ddaf" )
                            + " ddea on col.dde_id_organism = ddea.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " d on ddea.id_organism = d.dde_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on d.reg_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_BASIN ) {
                    // Collectivité ==> Bassin hydrographique
                    lFromPart = lFromPart + " inner join " + getTableName( "memb_collect" )
                            + " assocTable on searchTerrOrg.id_organism = assocTable.col_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on assoctable.id_organism = m.id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on m.sub_id_organism = s.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on s.bas_id_organism = resultterrorg.id_organism ";
                    // The exercise restricts only the memb_collect membership; the geographic
                    // joins from municipality to sub-unit to basin carry no exercise.
                    if ( lExerciseId != null ) {
                        lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                        lQueryParams.put(
                                "exerciseId",
                                lExerciseId );
                    }
                }
                else if ( lReturnTypeId == TYPE_MIXED ) {
                    // Collectivité ==> Type mixed
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_DDAF ) {
                    // Collectivité ==> Sup-virtual
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "collectivity" )
                            + " col on searchTerrOrg.id_organism = col.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on col.dde_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_DEPARTMENT ) {
                    // Collectivité ==> Department
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "collectivity" )
                            + " col on searchTerrOrg.id_organism = col.id_organism "
                            + " inner join " + getTableName( "ddea_ddaf" )
                            + " ddea on col.dde_id_organism = ddea.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " d on ddea.id_organism = d.dde_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on d.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_AGENCY ) {
                    // Collectivité ==> Agence de l'eau
                    lFromPart = lFromPart + " inner join " + getTableName( "memb_collect" )
                            + " assocTable on searchTerrOrg.id_organism = assocTable.col_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on assoctable.id_organism = m.id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on m.sub_id_organism = s.id_organism "
                            + " inner join " + getTableName( "basin" )
                            + " b on s.bas_id_organism = b.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on b.age_id_organism = resultterrorg.id_organism ";
                    // As for the basin, only memb_collect is tied to the exercise. The basin's
                    // age_id_organism then leads to the agency territory.
                    if ( lExerciseId != null ) {
                        lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                        lQueryParams.put(
                                "exerciseId",
                                lExerciseId );
                    }
                }
                else if ( ( lReturnTypeId == TYPE_ALL ) ) {
                    // Collectivité ==> Super-virtual
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "collectivity" )
                            + " col on searchTerrOrg.id_organism = col.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on col.id_organism = resultterrorg.id_organism ";
                }
                else {
                    // From a collectivity, TYPE_SUBUNIT (9) and TYPE_UNKNOWN (0) reach this error.
                    throw new SispeaException(
                            "fr.ralrario.sispea.jsp.search.searchTerritory.errors.unadaptedResultType" );
                }
            }
            else if ( lSearchTypeId == TYPE_SPEA ) {
                // Every SPEA path starts from the search territory's organism as a SPEA organism,
                // either through lot_spea when a status is given or directly through memb_spea or
                // collect_spea otherwise.
                if ( lReturnTypeId == TYPE_MUNICIPALITY ) {
                    // SPEA ==> Municipalité
                    if ( pSpeaLotStatusId != null ) {
                        // The lot is joined first, so the search SPEA must have a lot with the
                        // given status before its member municipalities are listed.
                        lFromPart = lFromPart + " inner join " + getTableName( "lot_spea" )
                                + " l on searchTerrOrg.id_organism = l.id_organism "
                                + " inner join " + getTableName( "memb_spea" )
                                + " assocTable on l.id_organism = assocTable.spe_id_organism "
                                + " inner join " + getTableName( "municipality" )
                                + " m on assocTable.id_organism = m.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on m.id_organism  = resultterrorg.id_organism ";
                        // Status clause and parameter, as in the other lot paths.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The membership and the lot must both belong to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + "  and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Without a status, memb_spea is read from the SPEA side (spe_id_organism)
                        // to its member municipalities.
                        lFromPart = lFromPart + " inner join " + getTableName( "memb_spea" )
                                + " assocTable on searchTerrOrg.id_organism = assocTable.spe_id_organism "
                                + " inner join " + getTableName( "municipality" )
                                + " m on assoctable.id_organism = m.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on m.id_organism  = resultterrorg.id_organism ";
                        // Only the membership is tied to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + "  and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_COLLECTIVITY ) {
                    // SPEA ==> Collectivité
                    if ( pSpeaLotStatusId != null ) {
                        // With a status, collect_spea is joined from the lot's organism to reach
                        // collectivities.
                        lFromPart = lFromPart + " inner join " + getTableName( "lot_spea" )
                                + " l on searchTerrOrg.id_organism = l.id_organism "
                                + " inner join " + getTableName( "collect_spea" )
                                + " assocTable on l.id_organism = assocTable.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on assoctable.col_id_organism = resultterrorg.id_organism ";
                        // Status clause and parameter for the lot.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The collect_spea link and the lot must both match the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Without a status, collect_spea is joined directly on the SPEA organism.
                        lFromPart = lFromPart + " inner join " + getTableName( "collect_spea" )
                                + " assocTable on searchTerrOrg.id_organism = assocTable.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on assoctable.col_id_organism = resultterrorg.id_organism ";
                        // Only collect_spea is tied to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_REGION ) {
                    // SPEA ==> Région
                    if ( pSpeaLotStatusId != null ) {
                        // SPEA to region goes lot, collect_spea, collectivity, then the
                        // collectivity's dde_id_organism into ddea_ddaf, the departments sharing
                        // it, and finally each department's region.
                        lFromPart = lFromPart + " inner join " + getTableName( "lot_spea" )
                                + " l on searchTerrOrg.id_organism = l.id_organism "
                                + " inner join " + getTableName( "collect_spea" )
                                + " assocTable on l.id_organism = assocTable.id_organism "
                                + " inner join " + getTableName( "collectivity" )
                                + " col on assoctable.col_id_organism = col.id_organism "
                                + " inner join " + getTableName( "ddea_ddaf" )
                                + " ddea on col.dde_id_organism = ddea.id_organism "
                                + " inner join " + getTableName( "department" )
                                + " d on ddea.id_organism = d.dde_id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on d.reg_id_organism = resultterrorg.id_organism ";
                        // Status clause and parameter for the lot.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The exercise ties only the lot and the collect_spea link; the
                        // administrative tables carry no exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Same chain as above without the lot table.
                        lFromPart = lFromPart + " inner join " + getTableName( "collect_spea" )
                                + " assocTable on searchTerrOrg.id_organism = assocTable.id_organism "
                                + " inner join " + getTableName( "collectivity" )
                                + " col on assoctable.col_id_organism = col.id_organism "
                                + " inner join " + getTableName( "ddea_ddaf" )
                                + " ddea on col.dde_id_organism = ddea.id_organism "
                                + " inner join " + getTableName( "department" )
                                + " d on ddea.id_organism = d.dde_id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on d.reg_id_organism = resultterrorg.id_organism ";
                        // Only collect_spea is tied to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_BASIN ) {
                    // SPEA ==> Bassin hydrographique
                    if ( pSpeaLotStatusId != null ) {
                        // SPEA to basin goes lot, memb_spea members, municipality, sub_unit, then
                        // the sub-unit's basin.
                        lFromPart = lFromPart + " inner join " + getTableName( "lot_spea" )
                                + " l on searchTerrOrg.id_organism = l.id_organism "
                                + " inner join " + getTableName( "memb_spea" )
                                + " assocTable on l.id_organism = assocTable.spe_id_organism "
                                + " inner join " + getTableName( "municipality" )
                                + " m on assoctable.id_organism = m.id_organism "
                                + " inner join " + getTableName( "sub_unit" )
                                + " s on m.sub_id_organism = s.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on s.bas_id_organism = resultterrorg.id_organism ";
                        // Status clause and parameter for the lot.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The membership and the lot must both match the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Same chain starting from memb_spea directly.
                        lFromPart = lFromPart + " inner join " + getTableName( "memb_spea" )
                                + " assocTable on searchTerrOrg.id_organism = assocTable.spe_id_organism "
                                + " inner join " + getTableName( "municipality" )
                                + " m on assoctable.id_organism = m.id_organism "
                                + " inner join " + getTableName( "sub_unit" )
                                + " s on m.sub_id_organism = s.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on s.bas_id_organism = resultterrorg.id_organism ";
                        // Only memb_spea is tied to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_MIXED ) {
                    // SPEA ==> Type mixed
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_DDAF ) {
                    // SPEA ==> Sup-virtual
                    if ( pSpeaLotStatusId != null ) {
                        // With a status, the TYPE_DDAF territory is reached through the lot,
                        // collect_spea and the collectivity's dde_id_organism.
                        lFromPart = lFromPart + " inner join " + getTableName( "lot_spea" )
                                + " l on searchTerrOrg.id_organism = l.id_organism "
                                + " inner join " + getTableName( "collect_spea" )
                                + " assocTable on l.id_organism = assocTable.id_organism "
                                + " inner join " + getTableName( "collectivity" )
                                + " col on assoctable.col_id_organism = col.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on col.dde_id_organism = resultterrorg.id_organism ";
                        // Status clause and parameter for the lot.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The collect_spea link and the lot must both match the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Same chain without the lot.
                        lFromPart = lFromPart + " inner join " + getTableName( "collect_spea" )
                                + " assocTable on searchTerrOrg.id_organism = assocTable.id_organism "
                                + " inner join " + getTableName( "collectivity" )
                                + " col on assoctable.col_id_organism = col.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on col.dde_id_organism = resultterrorg.id_organism ";
                        // Only collect_spea is tied to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_DEPARTMENT ) {
                    // SPEA ==> Department
                    if ( pSpeaLotStatusId != null ) {
                        // SPEA to department follows the same path as SPEA to region, but ends on
                        // the department itself rather than its region.
                        lFromPart = lFromPart + " inner join " + getTableName( "lot_spea" )
                                + " l on searchTerrOrg.id_organism = l.id_organism "
                                + " inner join " + getTableName( "collect_spea" )
                                + " assocTable on l.id_organism = assocTable.id_organism "
                                + " inner join " + getTableName( "collectivity" )
                                + " col on assoctable.col_id_organism = col.id_organism "
                                + " inner join " + getTableName( "ddea_ddaf" )
                                + " ddea on col.dde_id_organism = ddea.id_organism "
                                + " inner join " + getTableName( "department" )
                                + " d on ddea.id_organism = d.dde_id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on d.id_organism = resultterrorg.id_organism ";
                        // Status clause and parameter for the lot.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The collect_spea link and the lot must both match the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Same chain without the lot.
                        lFromPart = lFromPart + " inner join " + getTableName( "collect_spea" )
                                + " assocTable on searchTerrOrg.id_organism = assocTable.id_organism "
                                + " inner join " + getTableName( "collectivity" )
                                + " col on assoctable.col_id_organism = col.id_organism "
                                + " inner join " + getTableName( "ddea_ddaf" )
                                + " ddea on col.dde_id_organism = ddea.id_organism "
                                + " inner join " + getTableName( "department" )
                                + " d on ddea.id_organism = d.dde_id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on d.id_organism = resultterrorg.id_organism ";
                        // Only collect_spea is tied to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_AGENCY ) {
                    // SPEA ==> Agence de l'eau
                    if ( pSpeaLotStatusId != null ) {
                        // SPEA to agency goes lot, memb_spea, municipality, sub_unit, basin, then
                        // the basin's age_id_organism.
                        lFromPart = lFromPart + " inner join " + getTableName( "lot_spea" )
                                + " l on searchTerrOrg.id_organism = l.id_organism "
                                + " inner join " + getTableName( "memb_spea" )
                                + " assocTable on l.id_organism = assocTable.spe_id_organism "
                                + " inner join " + getTableName( "municipality" )
                                + " m on assoctable.id_organism = m.id_organism "
                                + " inner join " + getTableName( "sub_unit" )
                                + " s on m.sub_id_organism = s.id_organism "
                                + " inner join " + getTableName( "basin" )
                                + " b on s.bas_id_organism = b.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on b.age_id_organism = resultTerrOrg.id_organism ";
                        // Status clause and parameter for the lot.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The membership and the lot must both match the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Same chain starting from memb_spea directly.
                        lFromPart = lFromPart + " inner join " + getTableName( "memb_spea" )
                                + " assocTable on searchTerrOrg.id_organism = assocTable.spe_id_organism "
                                + " inner join " + getTableName( "municipality" )
                                + " m on assoctable.id_organism = m.id_organism "
                                + " inner join " + getTableName( "sub_unit" )
                                + " s on m.sub_id_organism = s.id_organism "
                                + " inner join " + getTableName( "basin" )
                                + " b on s.bas_id_organism = b.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on b.age_id_organism = resultTerrOrg.id_organism ";
                        // Only memb_spea is tied to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( ( lReturnTypeId == TYPE_ALL ) ) {
                    // SPEA ==> Super-virtual
                    if ( pSpeaLotStatusId != null ) {
                        // For a TYPE_ALL return, the result is another territory of the same SPEA
                        // organism, which must have a lot with the given status.
                        lFromPart = lFromPart + " inner join " + getTableName( "lot_spea" )
                                + " l on searchTerrOrg.id_organism = l.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on l.id_organism = resultTerrOrg.id_organism ";
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // Only the lot carries the exercise here, since no association table is
                        // joined.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                        
                    }
                    else {
                        // Without a status, the organism must appear in the spea table, and no
                        // exercise condition is added.
                        lFromPart = lFromPart + " inner join " + getTableName( "spea" )
                                + " s on searchTerrOrg.id_organism = s.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on s.id_organism = resultTerrOrg.id_organism ";
                    }
                }
                else {
                    // From a SPEA, TYPE_SUBUNIT (9) and TYPE_UNKNOWN (0) reach this error.
                    throw new SispeaException(
                            "fr.ralrario.sispea.jsp.search.searchTerritory.errors.unadaptedResultType" );
                }
            }
            else if ( lSearchTypeId == TYPE_REGION ) {
                // Every region path begins by joining region on the search organism, then its
                // departments through reg_id_organism.
                if ( lReturnTypeId == TYPE_MUNICIPALITY ) {
                    // Région ==> Municipalité
                    lFromPart = lFromPart + " inner join " + getTableName( "region" )
                            + " reg on searchTerrOrg.id_organism = reg.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " dept on reg.id_organism = dept.reg_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on dept.id_organism = m.dep_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on m.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_COLLECTIVITY ) {
                    // Région ==> Collectivité
                    lFromPart = lFromPart + " inner join " + getTableName( "region" )
                            + " reg on searchTerrOrg.id_organism = reg.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " dept on reg.id_organism = dept.reg_id_organism "
                            + " inner join " + getTableName( "ddea_ddaf" )
                            + " ddea on dept.dde_id_organism = ddea.id_organism "
                            + " inner join " + getTableName( "collectivity" )
                            + " col on ddea.id_organism = col.dde_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on col.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_SPEA ) {
                    // Région ==> SPEA
                    if ( pSpeaLotStatusId != null ) {
                        // Region to SPEA with a status goes department, ddea_ddaf, collectivity,
                        // collect_spea, then the lot of that SPEA.
                        lFromPart = lFromPart + " inner join " + getTableName( "region" )
                                + " reg on searchTerrOrg.id_organism = reg.id_organism "
                                + " inner join " + getTableName( "department" )
                                + " dept on reg.id_organism = dept.reg_id_organism "
                                + " inner join " + getTableName( "ddea_ddaf" )
                                + " ddea on dept.dde_id_organism = ddea.id_organism "
                                + " inner join " + getTableName( "collectivity" )
                                + " col on ddea.id_organism = col.dde_id_organism "
                                + " inner join " + getTableName( "collect_spea" )
                                + " assocTable on col.id_organism = assocTable.col_id_organism "
                                + " inner join " + getTableName( "lot_spea" )
                                + " l on assocTable.id_organism = l.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on l.id_organism = resultterrorg.id_organism ";
                        // Status clause and parameter for the lot.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The collect_spea link and the lot must both match the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Same chain without the lot, ending on collect_spea's SPEA organism.
                        lFromPart = lFromPart + " inner join " + getTableName( "region" )
                                + " reg on searchTerrOrg.id_organism = reg.id_organism "
                                + " inner join " + getTableName( "department" )
                                + " dept on reg.id_organism = dept.reg_id_organism "
                                + " inner join " + getTableName( "ddea_ddaf" )
                                + " ddea on dept.dde_id_organism = ddea.id_organism "
                                + " inner join " + getTableName( "collectivity" )
                                + " col on ddea.id_organism = col.dde_id_organism "
                                + " inner join " + getTableName( "collect_spea" )
                                + " assocTable on col.id_organism = assocTable.col_id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on assocTable.id_organism = resultterrorg.id_organism ";
                        // Only collect_spea is tied to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_BASIN ) {
                    // Région ==> Bassin hydrographique
                    lFromPart = lFromPart + " inner join " + getTableName( "region" )
                            + " reg on searchTerrOrg.id_organism = reg.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " dept on reg.id_organism = dept.reg_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on dept.id_organism = m.dep_id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on m.sub_id_organism = s.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on s.bas_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_MIXED ) {
                    // Région ==> Type mixed
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_DDAF ) {
                    // Région ==> Sup-virtual
                    lFromPart = lFromPart + " inner join " + getTableName( "region" )
                            + " reg on searchTerrOrg.id_organism = reg.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " dept on reg.id_organism = dept.reg_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on dept.dde_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_DEPARTMENT ) {
                    // Région ==> Department
                    lFromPart = lFromPart + " inner join " + getTableName( "region" )
                            + " reg on searchTerrOrg.id_organism = reg.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " dept on reg.id_organism = dept.reg_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on dept.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_AGENCY ) {
                    // Région ==> Agence de l'eau
                    lFromPart = lFromPart + " inner join " + getTableName( "region" )
                            + " reg on searchTerrOrg.id_organism = reg.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " dept on reg.id_organism = dept.reg_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on dept.id_organism = m.dep_id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on m.sub_id_organism = s.id_organism "
                            + " inner join " + getTableName( "basin" )
                            + " b on s.bas_id_organism = b.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on b.age_id_organism = resultterrorg.id_organism ";
                }
                else if ( ( lReturnTypeId == TYPE_ALL ) ) {
                    // Région ==> Super-virtual
                    lFromPart = lFromPart + " inner join " + getTableName( "region" )
                            + " reg on searchTerrOrg.id_organism = reg.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on reg.id_organism = resultterrorg.id_organism ";
                }
                else {
                    // From a region, TYPE_SUBUNIT (9) and TYPE_UNKNOWN (0) reach this error.
                    throw new SispeaException(
                            "fr.ralrario.sispea.jsp.search.searchTerritory.errors.unadaptedResultType" );
                }
            }
            else if ( lSearchTypeId == TYPE_AGENCY ) {
                // Every agency path begins with agency, then the basins whose age_id_organism is
                // the agency, then their sub-units and municipalities as needed.
                if ( lReturnTypeId == TYPE_MUNICIPALITY ) {
                    // Agence de l'eau ==> Municipalité
                    lFromPart = lFromPart + " inner join " + getTableName( "agency" )
                            + " a on searchTerrOrg.id_organism = a.id_organism "
                            + " inner join " + getTableName( "basin" )
                            + " b on a.id_organism = b.age_id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on b.id_organism = s.bas_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on s.id_organism = m.sub_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on m.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_COLLECTIVITY ) {
                    // Agence de l'eau ==> Collectivité
                    lFromPart = lFromPart + " inner join " + getTableName( "agency" )
                            + " a on searchTerrOrg.id_organism = a.id_organism "
                            + " inner join " + getTableName( "basin" )
                            + " b on a.id_organism = b.age_id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on b.id_organism = s.bas_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on s.id_organism = m.sub_id_organism "
                            + " inner join " + getTableName( "memb_spea" )
                            + " assocTable on m.id_organism = assoctable.id_organism "
                            + " inner join " + getTableName( "collect_spea" )
                            + " collectSpea on assoctable.spe_id_organism = collectSpea.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on collectSpea.col_id_organism = resultterrorg.id_organism ";
                    // The membership and the collect_spea link (alias collectSpea) must both match
                    // the exercise.
                    if ( lExerciseId != null ) {
                        lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                + " and collectSpea.id_exercise = :exerciseId ";
                        lQueryParams.put(
                                "exerciseId",
                                lExerciseId );
                    }
                }
                else if ( lReturnTypeId == TYPE_SPEA ) {
                    // Agence de l'eau ==> SPEA
                    if ( pSpeaLotStatusId != null ) {
                        // Agency to SPEA with a status goes down to municipalities, then through
                        // memb_spea to the SPEA's lot.
                        lFromPart = lFromPart + " inner join " + getTableName( "agency" )
                                + " a on searchTerrOrg.id_organism = a.id_organism "
                                + " inner join " + getTableName( "basin" )
                                + " b on a.id_organism = b.age_id_organism "
                                + " inner join " + getTableName( "sub_unit" )
                                + " s on b.id_organism = s.bas_id_organism "
                                + " inner join " + getTableName( "municipality" )
                                + " m on s.id_organism = m.sub_id_organism "
                                + " inner join " + getTableName( "memb_spea" )
                                + " assocTable on m.id_organism = assoctable.id_organism "
                                + " inner join " + getTableName( "lot_spea" )
                                + " l on assoctable.SPE_id_organism = l.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultterrorg on l.id_organism = resultterrorg.id_organism ";
                        // Status clause and parameter for the lot.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The membership and the lot must both match the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Same chain without the lot, ending on memb_spea's SPE_id_organism.
                        lFromPart = lFromPart + " inner join " + getTableName( "agency" )
                                + " a on searchTerrOrg.id_organism = a.id_organism "
                                + " inner join " + getTableName( "basin" )
                                + " b on a.id_organism = b.age_id_organism "
                                + " inner join " + getTableName( "sub_unit" )
                                + " s on b.id_organism = s.bas_id_organism "
                                + " inner join " + getTableName( "municipality" )
                                + " m on s.id_organism = m.sub_id_organism "
                                + " inner join " + getTableName( "memb_spea" )
                                + " assocTable on m.id_organism = assoctable.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultterrorg on assoctable.SPE_id_organism = resultterrorg.id_organism ";
                        // Only memb_spea is tied to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_REGION ) {
                    // Agence de l'eau ==> Région
                    lFromPart = lFromPart + " inner join " + getTableName( "agency" )
                            + " a on searchTerrOrg.id_organism = a.id_organism "
                            + " inner join " + getTableName( "basin" )
                            + " b on a.id_organism = b.age_id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on b.id_organism = s.bas_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on s.id_organism = m.sub_id_organism "
                            + " inner join " + getTableName( "department" )
                            + " d on m.dep_id_organism = d.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on d.reg_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_BASIN ) {
                    // Agence de l'eau ==> Bassin hydrographique
                    lFromPart = lFromPart + " inner join " + getTableName( "agency" )
                            + " a on searchTerrOrg.id_organism = a.id_organism "
                            + " inner join " + getTableName( "basin" )
                            + " b on a.id_organism = b.age_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on b.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_SUBUNIT ) {
                    // Agence de l'eau ==> Sous-unité hydrographique
                    lFromPart = lFromPart + " inner join " + getTableName( "agency" )
                            + " a on searchTerrOrg.id_organism = a.id_organism "
                            + " inner join " + getTableName( "basin" )
                            + " b on a.id_organism = b.age_id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on b.id_organism = s.bas_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on s.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_MIXED ) {
                    // Agence de l'eau ==> Type mixed
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_DDAF ) {
                    // Agence de l'eau ==> Sup-virtual
                    lFromPart = lFromPart + " inner join " + getTableName( "agency" )
                            + " a on searchTerrOrg.id_organism = a.id_organism "
                            + " inner join " + getTableName( "basin" )
                            + " b on a.id_organism = b.age_id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on b.id_organism = s.bas_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on s.id_organism = m.sub_id_organism "
                            + " inner join " + getTableName( "memb_spea" )
                            + " assocTable on m.id_organism = assoctable.id_organism "
                            + " inner join " + getTableName( "collect_spea" )
                            + " collectSpea on assoctable.spe_id_organism = collectSpea.id_organism "
                            + " inner join " + getTableName( "collectivity" )
                            + " col on collectSpea.col_id_organism = col.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on col.dde_id_organism = resultterrorg.id_organism ";
                    // The membership and collectSpea must both match the exercise before the
                    // collectivity's dde_id_organism is followed.
                    if ( lExerciseId != null ) {
                        lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                + "  and collectSpea.id_exercise = :exerciseId ";
                        lQueryParams.put(
                                "exerciseId",
                                lExerciseId );
                    }
                }
                else if ( lReturnTypeId == TYPE_DEPARTMENT ) {
                    // Agence de l'eau ==> Department
                    lFromPart = lFromPart + " inner join " + getTableName( "agency" )
                            + " a on searchTerrOrg.id_organism = a.id_organism "
                            + " inner join " + getTableName( "basin" )
                            + " b on a.id_organism = b.age_id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on b.id_organism = s.bas_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on s.id_organism = m.sub_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on m.dep_id_organism = resultterrorg.id_organism ";
                }
                else if ( ( lReturnTypeId == TYPE_ALL ) ) {
                    // Agence de l'eau ==> Super-virtual
                    lFromPart = lFromPart + " inner join " + getTableName( "agency" )
                            + " a on searchTerrOrg.id_organism = a.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on a.id_organism = resultterrorg.id_organism ";
                }
                else {
                    // From an agency, only TYPE_UNKNOWN (0) reaches this error; every other type
                    // other than agency itself has a branch.
                    throw new SispeaException(
                            "fr.ralrario.sispea.jsp.search.searchTerritory.errors.unadaptedResultType" );
                }
            }
            else if ( lSearchTypeId == TYPE_BASIN ) {
                // Every basin path begins with basin on the search organism, then its sub-units
                // through bas_id_organism.
                if ( lReturnTypeId == TYPE_MUNICIPALITY ) {
                    // Bassin hydrographique ==> Municipalité
                    lFromPart = lFromPart + " inner join " + getTableName( "basin" )
                            + " b on searchTerrOrg.id_organism = b.id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on b.id_organism = s.bas_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on s.id_organism = m.sub_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on m.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_COLLECTIVITY ) {
                    // Bassin hydrographique ==> Collectivité
                    lFromPart = lFromPart + " inner join " + getTableName( "basin" )
                            + " b on searchTerrOrg.id_organism = b.id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on b.id_organism = s.bas_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on s.id_organism = m.sub_id_organism "
                            + " inner join " + getTableName( "memb_spea" )
                            + " assocTable on m.id_organism = assoctable.id_organism "
                            + " inner join " + getTableName( "collect_spea" )
                            + " collectSpea on assoctable.spe_id_organism = collectSpea.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on collectSpea.col_id_organism = resultterrorg.id_organism ";
                    // The membership and collectSpea must both match the exercise.
                    if ( lExerciseId != null ) {
                        lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                + " and collectSpea.id_exercise = :exerciseId ";
                        lQueryParams.put(
                                "exerciseId",
                                lExerciseId );
                    }
                }
                else if ( lReturnTypeId == TYPE_SPEA ) {
                    // Bassin hydrographique ==> SPEA
                    if ( pSpeaLotStatusId != null ) {
                        // Basin to SPEA with a status goes sub_unit, municipality, memb_spea, then
                        // the SPEA's lot.
                        lFromPart = lFromPart + " inner join " + getTableName( "basin" )
                                + " b on searchTerrOrg.id_organism = b.id_organism "
                                + " inner join " + getTableName( "sub_unit" )
                                + " s on b.id_organism = s.bas_id_organism "
                                + " inner join " + getTableName( "municipality" )
                                + " m on s.id_organism = m.sub_id_organism "
                                + " inner join " + getTableName( "memb_spea" )
                                + " assocTable on m.id_organism = assoctable.id_organism "
                                + " inner join " + getTableName( "lot_spea" )
                                + " l on assoctable.SPE_id_organism = l.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultterrorg on l.id_organism = resultterrorg.id_organism ";
                        // Status clause and parameter for the lot.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The membership and the lot must both match the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Same chain without the lot.
                        lFromPart = lFromPart + " inner join " + getTableName( "basin" )
                                + " b on searchTerrOrg.id_organism = b.id_organism "
                                + " inner join " + getTableName( "sub_unit" )
                                + " s on b.id_organism = s.bas_id_organism "
                                + " inner join " + getTableName( "municipality" )
                                + " m on s.id_organism = m.sub_id_organism "
                                + " inner join " + getTableName( "memb_spea" )
                                + " assocTable on m.id_organism = assoctable.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultterrorg on assoctable.SPE_id_organism = resultterrorg.id_organism ";
                        // Only memb_spea is tied to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_REGION ) {
                    // Bassin hydrographique ==> Région
                    lFromPart = lFromPart + " inner join " + getTableName( "basin" )
                            + " b on searchTerrOrg.id_organism = b.id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on b.id_organism = s.bas_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on s.id_organism = m.sub_id_organism "
                            + " inner join " + getTableName( "department" )
                            + " d on m.dep_id_organism = d.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on d.reg_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_MIXED ) {
                    // Bassin hydrographique ==> Type mixed
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_DDAF ) {
                    // Bassin hydrographique ==> Sup-virtual
                    lFromPart = lFromPart + " inner join " + getTableName( "basin" )
                            + " b on searchTerrOrg.id_organism = b.id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on b.id_organism = s.bas_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on s.id_organism = m.sub_id_organism "
                            + " inner join " + getTableName( "memb_spea" )
                            + " assocTable on m.id_organism = assoctable.id_organism "
                            + " inner join " + getTableName( "collect_spea" )
                            + " collectSpea on assoctable.spe_id_organism = collectSpea.id_organism "
                            + " inner join " + getTableName( "collectivity" )
                            + " col on collectSpea.col_id_organism = col.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on col.dde_id_organism = resultterrorg.id_organism ";
                    // The membership and collectSpea must both match the exercise.
                    if ( lExerciseId != null ) {
                        lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                + "  and collectSpea.id_exercise = :exerciseId ";
                        lQueryParams.put(
                                "exerciseId",
                                lExerciseId );
                    }
                }
                else if ( lReturnTypeId == TYPE_DEPARTMENT ) {
                    // Bassin hydrographique ==> Department
                    lFromPart = lFromPart + " inner join " + getTableName( "basin" )
                            + " b on searchTerrOrg.id_organism = b.id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on b.id_organism = s.bas_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on s.id_organism = m.sub_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on m.dep_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_AGENCY ) {
                    // Bassin hydrographique ==> Agence de l'eau
                    lFromPart = lFromPart + " inner join " + getTableName( "basin" )
                            + " b on searchTerrOrg.id_organism = b.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on b.age_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_SUBUNIT ) {
                    // Bassin hydrographique ==> Sous-unité hydrographique
                    lFromPart = lFromPart + " inner join " + getTableName( "basin" )
                            + " b on searchTerrOrg.id_organism = b.id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on b.id_organism = s.bas_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on s.id_organism = resultterrorg.id_organism ";
                }
                else if ( ( lReturnTypeId == TYPE_ALL ) ) {
                    // Bassin hydrographique ==> Super-virtual
                    lFromPart = lFromPart + " inner join " + getTableName( "basin" )
                            + " b on searchTerrOrg.id_organism = b.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on b.id_organism = resultterrorg.id_organism ";
                }
                else {
                    // From a basin, only TYPE_UNKNOWN (0) reaches this error.
                    throw new SispeaException(
                            "fr.ralrario.sispea.jsp.search.searchTerritory.errors.unadaptedResultType" );
                }
            }
            else if ( lSearchTypeId == TYPE_DDAF ) {
                // Every TYPE_DDAF path begins with ddea_ddaf on the search organism, then
                // departments or collectivities that point to it through dde_id_organism.
                if ( lReturnTypeId == TYPE_MUNICIPALITY ) {
                    // Sup-virtual ==> Municipalité
                    lFromPart = lFromPart + " inner join " + getTableName( "ddea_ddaf" )
                            + " ddaf on searchTerrOrg.id_organism = ddaf.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " d on ddaf.id_organism = d.dde_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on d.id_organism = m.dep_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on m.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_COLLECTIVITY ) {
                    // Sup-virtual ==> Collectivité
                    lFromPart = lFromPart + " inner join " + getTableName( "ddea_ddaf" )
                            + " ddaf on searchTerrOrg.id_organism = ddaf.id_organism "
                            + " inner join " + getTableName( "collectivity" )
                            + " col on ddaf.id_organism = col.dde_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on col.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_SPEA ) {
                    // Sup-virtual ==> SPEA
                    if ( pSpeaLotStatusId != null ) {
                        // With a status, the path goes collectivity, collect_spea, then the SPEA's
                        // lot.
                        lFromPart = lFromPart + " inner join " + getTableName( "ddea_ddaf" )
                                + " ddaf on searchTerrOrg.id_organism = ddaf.id_organism "
                                + " inner join " + getTableName( "collectivity" )
                                + " col on ddaf.id_organism = col.dde_id_organism "
                                + " inner join " + getTableName( "collect_spea" )
                                + " assocTable on col.id_organism = assoctable.col_id_organism "
                                + " inner join " + getTableName( "lot_spea" )
                                + " l on assoctable.id_organism = l.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultterrorg on l.id_organism = resultterrorg.id_organism ";
                        // Status clause and parameter for the lot.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The collect_spea link and the lot must both match the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Same chain without the lot, ending on collect_spea's SPEA organism.
                        lFromPart = lFromPart + " inner join " + getTableName( "ddea_ddaf" )
                                + " ddaf on searchTerrOrg.id_organism = ddaf.id_organism "
                                + " inner join " + getTableName( "collectivity" )
                                + " col on ddaf.id_organism = col.dde_id_organism "
                                + " inner join " + getTableName( "collect_spea" )
                                + " assocTable on col.id_organism = assoctable.col_id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultterrorg on assoctable.id_organism = resultterrorg.id_organism ";
                        // Only collect_spea is tied to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_REGION ) {
                    // Sup-virtual ==> Région
                    lFromPart = lFromPart + " inner join " + getTableName( "ddea_ddaf" )
                            + " ddaf on searchTerrOrg.id_organism = ddaf.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " d on ddaf.id_organism = d.dde_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on d.reg_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_BASIN ) {
                    // Sup-virtual ==> Bassin hydrographique
                    lFromPart = lFromPart + " inner join " + getTableName( "ddea_ddaf" )
                            + " ddaf on searchTerrOrg.id_organism = ddaf.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " d on ddaf.id_organism = d.dde_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on d.id_organism = m.dep_id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on m.sub_id_organism = s.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on s.bas_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_MIXED ) {
                    // Sup-virtual ==> Type mixed
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_DEPARTMENT ) {
                    // Sup-virtual ==> Department
                    lFromPart = lFromPart + " inner join " + getTableName( "ddea_ddaf" )
                            + " ddaf on searchTerrOrg.id_organism = ddaf.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " d on ddaf.id_organism = d.dde_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on d.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_AGENCY ) {
                    // Sup-virtual ==> Agence de l'eau
                    lFromPart = lFromPart + " inner join " + getTableName( "ddea_ddaf" )
                            + " ddaf on searchTerrOrg.id_organism = ddaf.id_organism "
                            + " inner join " + getTableName( "department" )
                            + " d on ddaf.id_organism = d.dde_id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on d.id_organism = m.dep_id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on m.sub_id_organism = s.id_organism "
                            + " inner join " + getTableName( "basin" )
                            + " b on s.bas_id_organism = b.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on b.age_id_organism = resultterrorg.id_organism ";
                }
                else if ( ( lReturnTypeId == TYPE_ALL ) ) {
                    // Sup-virtual ==> Super-virtual
                    lFromPart = lFromPart + " inner join " + getTableName( "ddea_ddaf" )
                            + " ddaf on searchTerrOrg.id_organism = ddaf.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on ddaf.id_organism = resultterrorg.id_organism ";
                }
                else {
                    // From TYPE_DDAF, TYPE_SUBUNIT (9) and TYPE_UNKNOWN (0) reach this error.
                    throw new SispeaException(
                            "fr.ralrario.sispea.jsp.search.searchTerritory.errors.unadaptedResultType" );
                }
            }
            else if ( lSearchTypeId == TYPE_DEPARTMENT ) {
                // Every department path begins with department on the search organism, then either
                // its municipalities (dep_id_organism) or its dde_id_organism.
                if ( lReturnTypeId == TYPE_MUNICIPALITY ) {
                    // Department ==> Municipalité
                    lFromPart = lFromPart + " inner join " + getTableName( "department" )
                            + " d on searchTerrOrg.id_organism = d.id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on d.id_organism = m.dep_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on m.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_COLLECTIVITY ) {
                    // Department ==> Collectivité
                    lFromPart = lFromPart + " inner join " + getTableName( "department" )
                            + " d on searchTerrOrg.id_organism = d.id_organism "
                            + " inner join " + getTableName( "ddea_ddaf" )
                            + " ddaf on d.dde_id_organism = ddaf.id_organism "
                            + " inner join " + getTableName( "collectivity" )
                            + " col on ddaf.id_organism = col.dde_id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on col.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_SPEA ) {
                    // Department ==> SPEA
                    if ( pSpeaLotStatusId != null ) {
                        // With a status, the path goes municipality, memb_spea, then the SPEA's
                        // lot.
                        lFromPart = lFromPart + " inner join " + getTableName( "department" )
                                + " d on searchTerrOrg.id_organism = d.id_organism "
                                + " inner join " + getTableName( "municipality" )
                                + " m on d.id_organism = m.dep_id_organism "
                                + " inner join " + getTableName( "memb_spea" )
                                + " assocTable on m.id_organism = assocTable.id_organism "
                                + " inner join " + getTableName( "lot_spea" )
                                + " l on assoctable.SPE_id_organism = l.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on l.id_organism = resultterrorg.id_organism ";
                        // Status clause and parameter for the lot.
                        lWherePart = lWherePart + " and l.status_lot = :statusId ";
                        lQueryParams.put(
                                "statusId",
                                pSpeaLotStatusId );

                        // The membership and the lot must both match the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId "
                                    + " and l.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                    else {
                        // Same chain without the lot, ending on memb_spea's spe_id_organism.
                        lFromPart = lFromPart + " inner join " + getTableName( "department" )
                                + " d on searchTerrOrg.id_organism = d.id_organism "
                                + " inner join " + getTableName( "municipality" )
                                + " m on d.id_organism = m.dep_id_organism "
                                + " inner join " + getTableName( "memb_spea" )
                                + " assocTable on m.id_organism = assocTable.id_organism "
                                + " inner join " + getTableName( "territory_organism" )
                                + " resultTerrOrg on assocTable.spe_id_organism = resultterrorg.id_organism ";
                        // Only memb_spea is tied to the exercise.
                        if ( lExerciseId != null ) {
                            lWherePart = lWherePart + " and assoctable.id_exercise = :exerciseId ";
                            lQueryParams.put(
                                    "exerciseId",
                                    lExerciseId );
                        }
                    }
                }
                else if ( lReturnTypeId == TYPE_REGION ) {
                    // Department ==> Région
                    lFromPart = lFromPart + " inner join " + getTableName( "department" )
                            + " d on searchTerrOrg.id_organism = d.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on d.reg_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_BASIN ) {
                    // Department ==> Bassin hydrographique
                    lFromPart = lFromPart + " inner join " + getTableName( "department" )
                            + " d on searchTerrOrg.id_organism = d.id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on d.id_organism = m.dep_id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on m.sub_id_organism = s.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on s.bas_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_MIXED ) {
                    // Department ==> Type mixed
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_DDAF ) {
                    // Department ==> Sup-virtual
                    lFromPart = lFromPart + " inner join " + getTableName( "department" )
                            + " d on searchTerrOrg.id_organism = d.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on d.dde_id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_AGENCY ) {
                    // Department ==> Agence de l'eau
                    lFromPart = lFromPart + " inner join " + getTableName( "department" )
                            + " d on searchTerrOrg.id_organism = d.id_organism "
                            + " inner join " + getTableName( "municipality" )
                            + " m on d.id_organism = m.dep_id_organism "
                            + " inner join " + getTableName( "sub_unit" )
                            + " s on m.sub_id_organism = s.id_organism "
                            + " inner join " + getTableName( "basin" )
                            + " b on s.bas_id_organism = b.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultterrorg on b.age_id_organism = resultterrorg.id_organism ";
                }
                else if ( ( lReturnTypeId == TYPE_ALL ) ) {
                    // Department ==> Super-virtual
                    lFromPart = lFromPart + " inner join " + getTableName( "department" )
                            + " d on searchTerrOrg.id_organism = d.id_organism "
                            + " inner join " + getTableName( "territory_organism" )
                            + " resultTerrOrg on d.id_organism = resultterrorg.id_organism ";
                }
                else {
                    // From a department, TYPE_SUBUNIT (9) and TYPE_UNKNOWN (0) reach this error.
                    throw new SispeaException(
                            "fr.ralrario.sispea.jsp.search.searchTerritory.errors.unadaptedResultType" );
                }
            }
            else if ( lSearchTypeId == TYPE_MIXED ) {
                // For a TYPE_MIXED search point, every supported return type uses the same join:
                // other territories attached to the same organism. The return-type clause added
                // earlier then decides which of them are kept.
                if ( lReturnTypeId == TYPE_MUNICIPALITY ) {
                    // Type mixed ==> Municipalité
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_COLLECTIVITY ) {
                    // Type mixed ==> Collectivité
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_SPEA ) {
                    // Type mixed ==> SPEA
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_REGION ) {
                    // Type mixed ==> Région
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_BASIN ) {
                    // Type mixed ==> Bassin hydrographique
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_DDAF ) {
                    // Type mixed ==> Sup-virtual
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_DEPARTMENT ) {
                    // Type mixed ==> Department
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( lReturnTypeId == TYPE_AGENCY ) {
                    // Type mixed ==> Agence de l'eau
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else if ( ( lReturnTypeId == TYPE_ALL ) ) {
                    // Type mixed ==> Super-virtual
                    lFromPart = lFromPart + " inner join "
                            + getTableName( "territory_organism" )
                            + " resultTerrOrg on searchTerrOrg.id_organism = resultterrorg.id_organism ";
                }
                else {
                    // From TYPE_MIXED, TYPE_SUBUNIT (9) and TYPE_UNKNOWN (0) reach this error.
                    throw new SispeaException(
                            "fr.ralrario.sispea.jsp.search.searchTerritory.errors.unadaptedResultType" );
                }

            }
            else {
                // A search type with no chain, such as TYPE_SUBUNIT or TYPE_UNKNOWN paired with a
                // different return type, stops here with a message key.
                throw new SispeaException(
                        "fr.ralrario.sispea.jsp.search.searchTerritory.errors.unadaptedSearchType" );
            }
            // This closing join needs the resultTerrOrg alias that each chain above defines. It
            // turns that organism row into the resultTerritory whose id and name fill the found
            // and foundName columns.
            lFromPart = lFromPart + "inner join " + getTableName( "territory" )
                    + " resultTerritory "
                    + "on resultterrorg.id_territory = resultTerritory.id_territory ";
        }

        // The reference id is ignored for a TYPE_ALL search point. For example, id 15 with search
        // type TYPE_ALL and return type TYPE_REGION still lists every region, because the search
        // side is then any territory of the return type.
        if ( pTerritoryRefId != null && !lSearchingForSuperVirtual ) {
            lWherePart = lWherePart + " and searchTerritory.id_territory = :territoryRefId ";
            lQueryParams.put(
                    "territoryRefId",
                    pTerritoryRefId );
        }
        // The result-id clause refers to resultTerritory, which exists only when the two type ids
        // differ, hence the guard.
        if ( lSearchTypeId != lReturnTypeId && pTerritoryResId != null ) {
            lWherePart = lWherePart
                    + " and resultTerritory.id_territory = :territoryResId ";
            lQueryParams.put(
                    "territoryResId",
                    pTerritoryResId );
        }

        // An empty or null keyword string adds no name filter. Otherwise the keywords are folded
        // in Java, then compared with both sides accent-folded again in SQL.
        if ( pSearchKeywords != null && pSearchKeywords.length() > 0 ) {
            // Suppression des lettres accentuees
            String lKeyWords = processWrongCharacters( pSearchKeywords );
            // For example, "Saint Étienne" becomes "Saint%etienne" through processWrongCharacters,
            // then "SAINT%ETIENNE" in upper case, and "%SAINT%ETIENNE%" once wrapped. It thus
            // matches any name containing SAINT followed later by ETIENNE.
            lKeyWords = "%" + lKeyWords.toUpperCase( DEFAULT_LOCALE_ ) + "%";
            // The search type equals TYPE_ALL only when both types were TYPE_ALL. In that case the
            // keywords are prepared but no name filter is added.
            if ( lSearchTypeId != TYPE_ALL ) {
                lWherePart = lWherePart + " and " + "TRANSLATE(UPPER(searchterritory.name_territory),'"
                        + ACCENTUATED_CHARS_ + "','" + NORMAL_CHARS_ + "') "
                        + "like TRANSLATE(UPPER(:searchKeywords), '"
                        + ACCENTUATED_CHARS_ + "','" + NORMAL_CHARS_
                        + "') ";
                // The keyword pattern is bound rather than concatenated. Only the constant
                // translation strings are written into the SQL text.
                lQueryParams.put(
                        "searchKeywords",
                        lKeyWords );
            }
        }

        // Si y a rien de saisi dans le champ du bas, mais qu'on a selectionne
        // un type de recherche resultat,
        // on returne le maximum de resultat selon les criteres haut
        if ( pResultKeywords != null && pResultKeywords.length() > 0
                && lSearchTypeId != lReturnTypeId ) {
            // Suppression des lettres accentuees
            String lKeyWords = processWrongCharacters( pResultKeywords );
            // The result keywords get the same folding and wrapping as the search keywords, for
            // example "Lyon" becomes "%LYON%".
            lKeyWords = "%" + lKeyWords.toUpperCase( DEFAULT_LOCALE_ ) + "%";
            // A TYPE_ALL return type gets no result-name filter, even when result keywords are
            // given.
            if ( ( lReturnTypeId != TYPE_ALL ) ) {
                lWherePart = lWherePart
                        + "and "
                        + "TRANSLATE(UPPER(resultTerritory.name_territory),'"
                        + ACCENTUATED_CHARS_ + "','" + NORMAL_CHARS_ + "') "
                        + "like TRANSLATE(UPPER(:resultKeywords), '"
                        + ACCENTUATED_CHARS_ + "','" + NORMAL_CHARS_
                        + "') ";
                // resultKeywords is put only together with its clause.
                lQueryParams.put(
                        "resultKeywords",
                        lKeyWords );
            }
        }
        
        String lOrderBy;
        // With pDoNotExecute the statement ends with a blank instead of the order by clause, so
        // the returned text ends after the where part.
        if ( pDoNotExecute ) {
            lOrderBy = " ";
        }
        else {
            lOrderBy = " order by searchName asc, foundName asc";
        }
        // Each part already ends with a space, so plain concatenation keeps keywords from running
        // together.
        String lStrQuery = lSelectPart + lFromPart + lWherePart + lOrderBy;
        
        
        // The guard skips building the log message when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("search sql query : " + lStrQuery);
        }
        
        // The query object carries the SQL text and the parameter map that
        // buildQueryFromSispeaTerritoryQuery and executeQueries bind by name.
        final SispeaTerritoryQuery lRes = new SispeaTerritoryQuery( lStrQuery,
                lQueryParams );
        return lRes;
    }

    /**
     * Remplace les caractères inetrdits dans Oracle
     *
     * @param pToReplace chaine de caracteres à remplacer
     * @return chaine de caracteres remplacée
     */
    protected static String processWrongCharacters( final String pToReplace ) {
        // Les espaces sont remplacés par "%" pour détecter les noms comportant deux mots et plus
        String lRes = null;
        // Builds the output one character at a time. Each position is mapped through the table
        // pairs TO_REPLACE_CHAR_ and REPLACING_CHAR_, and characters not in the table pass through
        // unchanged.
        for ( int i = 0; i < pToReplace.length(); i++ ) {
            // charAt yields a char, which is boxed here so it can be compared with the Character
            // entries through equals.
            Character lLetter = pToReplace.charAt( i );
            // nous comparons le caractere d'une chaine aux caracteres interdits
            // Puis le carecter interdit est remplace pas le caractere autorise
            for ( int j = 0; j < TO_REPLACE_CHAR_.length; j++ ) {
                // The scan goes on after a match, but no replacement character (e, a, i, o, u, c,
                // %) is itself in TO_REPLACE_CHAR_, so each input character is replaced at most
                // once. For example, 'É' becomes 'e', and a space, '@', ',' or a single quote
                // becomes '%'.
                if ( TO_REPLACE_CHAR_[j].equals( lLetter ) ) {
                    lLetter = REPLACING_CHAR_[j];
                }
            }
            if ( lLetter != null ) {
                // Si la chaine de caractere n existe pas on cree une chaine
                // sinon elle est completee
                if ( lRes == null ) {
                    // The first kept character starts the string, and each later one is appended
                    // to it.
                    lRes = String.valueOf( lLetter );
                }
                else {

                    lRes = lRes + lLetter;
                }
            }
        }
        // Callers in getQry pass only non-empty strings, so at least one character has been
        // appended by this point. The table already maps a single quote to '%', so "l'Isle"
        // becomes "l%Isle" before this step.
        return lRes.replace( "'", "''" );
    }

    /**
     * Get all territories (not filtered) for a given type
     * @param pTerritoryType the type of territory required
     * @return a list of {@link Territory} objects
     */
    @SuppressWarnings("unchecked")
    public List<Territory> findAllByType( final TypeTerritory pTerritoryType ) {
        // Uses a Criteria query on the mapped Territory entity, so no SQL text or table name is
        // involved.
        final Criteria criteria = getCurrentSession().createCriteria(
                Territory.class );
        // Matches the typeTerritory property against the given type object, with no ownership or
        // user filter, so every territory of that type is returned.
        List<Territory> territories = criteria.add(
                Restrictions.eq(
                        "typeTerritory",
                        pTerritoryType ) ).list();
        return territories;
    }

    /**
     * Get a territory from the id of its owner organism.
     * 
     * @param pOrgId Id of the owner organism
     * @param pOrgType Type of the owner organism
     * @param pTerrType Type of the territory
     * @return An hibernate Territory bean
     * @throws SispeaException If not exactly one territory is found
     */
    public Territory findByOrgId(
            int pOrgId, //
            TypeOrganism pOrgType, //
            TypeTerritory pTerrType ) //
            throws SispeaException {
        // Stays null only until the single-row check below, which either assigns it or throws.
        Territory lRes = null;

        // on va retrouver les territoires de cet id d'organisme
        final String lHql = // selection du territoire lié selon l'id de l'organisme
        "from Territory as terr "
                + "inner join terr.organisms as org "
                // selection de l'id de l'organisme
                + "where org.idOrganism=:orgId "
                // jointure de l'id type d'organisme
                + "  and org.typeOrganism=:orgType "
                + "  and terr.typeTerritory = :terrType";
        // The HQL joins the territory's organisms and filters on organism id, organism type and
        // territory type together.
        final Query lQry = getCurrentSession().createQuery(
                lHql );
        // The two types are bound as their numeric ids, read from the given objects, so neither
        // pOrgType nor pTerrType may be null.
        lQry.setInteger(
                "orgId",
                pOrgId );
        lQry.setInteger(
                "orgType",
                pOrgType.getIdTypeOrganism() );
        lQry.setInteger(
                "terrType",
                pTerrType.getIdTypeTerritory() );
        // With an explicit join and no select clause, HQL returns each row as an Object[] holding
        // the joined entities, here territory and organism.
        final Collection<Object[]> lQryResult = (Collection<Object[]>) lQry.list();

        // Zero matches and duplicates both throw, with the count, organism id and organism type in
        // the message. Only exactly one row yields a territory.
        if ( lQryResult.size() != 1 ) {
            throw new SispeaException(
                    lQryResult.size() + " territories found found for organism id="
                            + pOrgId + ", type=" + pOrgType.getIdTypeOrganism()
                            + " - " + pOrgType.getNameTypeOrganism()
                            + ". 1 territory expected." );
        }
        else if ( lQryResult.size() == 1 ) {
            // The single row's element 0 is the territory, because Territory comes first in the
            // from clause.
            final Object lQryResult0 = lQryResult.toArray()[0];
            final Object[] lQryResult0Array = (Object[]) lQryResult0;
            lRes = (Territory) lQryResult0Array[0];
        }
        return lRes;
    }

    /**
     * Get the territory object matching a given department code
     *
     * @param pDepartmentCode the department code to work with
     * @return a {@link Territory} object, or null if not found
     */
    public Territory findByDepartmentCode( final String pDepartmentCode ) {
        // Walks from the department with the given code to its organism and that organism's
        // territories, keeping the one of department type.
        final String hql = "select t "
                + "from Department as d " + " inner join d.organism as o "
                + " inner join o.territories as t " + " where t.typeTerritory = :terrType "
                + "   and d.codeDepartment = :departmentCode ";
        final Query query = getCurrentSession().createQuery(
                hql );
        // The code is bound as a string parameter, so its content never becomes part of the HQL
        // text.
        query.setString(
                "departmentCode",
                pDepartmentCode );
        query.setInteger(
                "terrType",
                TerritoryDao.TYPE_DEPARTMENT );
        // uniqueResult returns null when nothing matches and throws a Hibernate exception when
        // more than one territory does.
        final Territory territory = (Territory) query.uniqueResult();
        return territory;
    }

    /**
     * Create and return the hibernate query from an object query containing an SQL String and parameters
     * 
     * @param pSispeaTerritoryQuery An object-featured query
     * @return A query object
     */
    protected Query buildQueryFromSispeaTerritoryQuery( final SispeaTerritoryQuery pSispeaTerritoryQuery ) {
        // construction et lancement de la query
        Query lRes = null;
        // A null query object gives a null query back. getQry never returns null, so its callers
        // always receive a query.
        if ( pSispeaTerritoryQuery != null ) {
            // The SQL is run as native SQL, so table names and column aliases must suit the
            // database in use.
            lRes = getCurrentSession().createSQLQuery(
                    pSispeaTerritoryQuery.getStrQuery() );
            // on ajoute les valeurs pour les params de la requete
            for ( final String lParamName : pSispeaTerritoryQuery.getParams().keySet() ) {
                // Each map entry binds a :name placeholder of the same name in the SQL text.
                lRes.setParameter(
                        lParamName,
                        pSispeaTerritoryQuery.getParams().get(
                                lParamName ) );
            }
        }
        return lRes;
    }

    /**
     * Get all territories created by the given user
     * 
     * @param pUserId The given user id
     * @return A list of {@link Territory} bean models
     */
    public List<Territory> findByUserId(Integer pUserId) {
        // A new list is returned even when the user has no territories.
        List<Territory> lRes = new ArrayList<Territory>();
        String lHql = 
                "select terr "
                + "from Territory as terr "
                + "where terr.creator=:usrId ";
        Query lQry = getCurrentSession().createQuery(lHql);
        // pUserId is unboxed for setInteger, so it must be non-null.
        lQry.setInteger("usrId", pUserId);
        Collection<Object> lQryResult = (Collection<Object>) lQry.list();

        // Each row is a Territory, because the select clause names only terr. The rows are copied
        // into a typed list in query order.
        for(Object resObject : lQryResult) {
            Territory t = (Territory)resObject;
            lRes.add(t);
        }      
        return lRes;
    }
}
