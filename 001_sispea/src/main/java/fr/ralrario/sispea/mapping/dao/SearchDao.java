/*
 * Finds territories and organisms and computes dashboard statistics through the Hibernate session
 * of SispeaDaoSupport. The two territory lookups use HQL over mapped entities, while the search
 * and statistics paths build native SQL text, with real table names from getTableName, then bind
 * named parameters. countIncludedIds and searchIncludedIds both go through buildSearchQuery, which
 * unions one subquery per reference territory and then maps the result to organism ids or
 * territory ids. findDashBoardInfo calls buildDashBoardInfoQry and hands the rows to
 * buildInfoListFromQueryResult, so every SQL branch must return six columns in the order that
 * method reads them. toStringColumn and fromDual adjust the SQL text for PostgreSQL, and the two
 * admin queries turn their grouped rows into DashBoardAdminResult objects.
 */
package fr.ralrario.sispea.mapping.dao;

import com.google.common.base.Joiner;

import fr.ralrario.sispea.mapping.DashBoardAdminResult;
import fr.ralrario.sispea.mapping.DashBoardInfo;
import fr.ralrario.sispea.mapping.DashBoardInfoType;
import fr.ralrario.sispea.mapping.DashBoardStatType;
import fr.ralrario.sispea.mapping.OrganismTree;
import fr.ralrario.sispea.mapping.SispeaTerritoryQuery;
import fr.ralrario.sispea.mapping.Territory;
import fr.ralrario.sispea.mapping.referential.SearchTerritoryResult;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.mapping.search.TerritorySearchField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.SQLQuery;

/**
 * Dao de recherche de territoires et de calcul des statistiques du tableau de bord.
 * La plupart des requetes sont ecrites en sql natif.
 */
public class SearchDao extends SispeaDaoSupport<OrganismTree, Integer> {
    /**
     * Used only by findDashBoardInfo, to log the info type and, when a query fails, the failing
     * SQL.
     */
    private static final Log LOGGER = LogFactory.getLog(SearchDao.class);

    public SearchDao() {
        // Ties the parent DAO support to the OrganismTree entity with an Integer key; the queries
        // in this class do not use that entity type.
        super(OrganismTree.class);
    }

    /**
     * Passed as the limit to SearchTerritoryResult.getSpeaTerritoryIds in buildDashBoardInfoQry.
     * When that call returns null, the statistics select SPEA through the global territory
     * subquery instead of an explicit IN list of ids.
     */
    private static final Integer MAX_SPEA_IDS_ALLOWED = 999;

    /**
     * return les territoires mixtes associes a un territoire selon sont id.
     * i.e les territoires des organismes du territoire.
     * 
     * @param pTerritoryId Id du territoire de recherche.
     * @return Liste des territoires trouves.
     */
    public List<Territory> findMixedTerritoryTerriotries(final Integer pTerritoryId) {
        // Walks from the territory to its organisms and then to every territory of those
        // organisms. With no distinct, a territory reached through two organisms appears twice in
        // the result.
        final String lHql =
                "select orgTerr "
                        + "from Territory as terr "
                        + "inner join terr.organisms as org "
                        + "inner join org.territories as orgTerr "
                        + "where terr.idTerritory = :territoryId";
        // HQL works on the mapped entity names and associations, not on table names, so
        // getTableName is not needed here.
        final Query lQry = getCurrentSession().createQuery(lHql);

        // The only parameter is the starting territory id; a territory without organisms gives an
        // empty list.
        lQry.setInteger("territoryId", pTerritoryId);

        // Exécution de la requette
        final List<Territory> lRes = lQry.list();
        return lRes;
    }

    /**
     * Same idea as findMixedTerritoryTerriotries but one level further: territory, its organisms,
     * their agencies, each agency's organism, then that organism's territories. distinct keeps
     * each territory once even when several agencies lead to it.
     */
    public List<Territory> findVirtualTerritoryTerriotries(final Integer pTerritoryId) {
        final String lHql =
                "select distinct orgTerr "
                        + "from Territory as terr "
                        + "inner join terr.organisms as org "
                        + "inner join org.agencies as a "
                        + "inner join a.organism aorg "
                        + "inner join aorg.territories orgTerr "
                        + "where terr.idTerritory = :territoryId";

        final Query lQry = getCurrentSession().createQuery(lHql);

        lQry.setInteger("territoryId", pTerritoryId);

        // The list is returned as Hibernate gives it, without any conversion.
        final List<Territory> lRes = lQry.list();
        return lRes;
    }

    /**
     * Counts by running the full search with first index 0 and size -1, so no row limit is
     * applied, then taking the size of the loaded list. A null or empty reference map returns 0
     * without touching the database.
     */
    public Integer countIncludedIds(final Map<Integer, TerritorySearchField> pRefFields, final TerritorySearchField pSearchField, final boolean pJustReturnOrgIds) {
        Integer lRes = 0;
        if ((pRefFields != null) && (pRefFields.size() > 0)) {
            final Query lQry = buildSearchQuery(pRefFields, pSearchField, 0, -1, pJustReturnOrgIds);
            // The whole result is loaded to be counted, so the cost grows with the number of
            // matches.
            lRes = lQry.list().size();
        }
        return lRes;
    }

    /**
     * Returns one page of ids, either organism ids or territory ids depending on pReturnOrgIds. A
     * null or empty reference map gives an empty list and runs no query.
     */
    public List<Integer> searchIncludedIds(final Map<Integer, TerritorySearchField> pRefFields, final TerritorySearchField pSearchField, final int pFirstIndex, final int pResultSize, final boolean pReturnOrgIds) {
        final List<Integer> lRes = new ArrayList<Integer>();

        if ((pRefFields != null) && (pRefFields.size() > 0)) {
            final Query lQry = buildSearchQuery(pRefFields, pSearchField, pFirstIndex, pResultSize, pReturnOrgIds);

            // The native query selects a single column, so Hibernate normally returns scalars. The
            // array branch below also handles rows that come back as Object[].
            final List<Object> lQryResult = lQry.list();

            for (final Object lObject : lQryResult) {
                // In both shapes the id is read through toString and Integer.valueOf, which
                // accepts any numeric type the driver returns (Integer, BigInteger, BigDecimal
                // without a fraction). Text that is not an integer throws NumberFormatException.
                if (lObject.getClass().isArray()) {
                    final Object[] lArray = (Object[]) lObject;

                    lRes.add(Integer.valueOf(lArray[0].toString()));
                } else {
                    lRes.add(Integer.valueOf(lObject.toString()));
                }
            }
        }
        return lRes;
    }

    /**
     * Builds one SQL subquery per entry of pRefFields, where the key is a territory id and the
     * value says whether that territory is reached through fix_ref, through
     * municipality_spea_collect, or neither. The subqueries are joined by UNION and wrapped. Each
     * subquery's placeholders carry the loop index as a suffix, so three entries give :id0, :id1
     * and :id2, and the three boolean maps record which names each subquery declared. The second
     * loop binds exactly those names.
     */
    protected Query buildSearchQuery(final Map<Integer, TerritorySearchField> pRefFields, final TerritorySearchField pSearchField, final int pFirstIndex, final int pResultSize, final boolean pJustReturnOrgIds) {
        // Starts at -1 so that the first increment gives index 0 for the first map entry.
        Integer lIdx = -1;
        // Each of the three maps is keyed by subquery index. They are filled with FALSE before any
        // case sets TRUE, so the get calls in the binding loop never unbox a null.
        final Map<Integer, Boolean> lAddExerciseParams = new HashMap<Integer, Boolean>();
        final Map<Integer, Boolean> lAddIdParams = new HashMap<Integer, Boolean>();
        final Map<Integer, Boolean> lAddTypeParams = new HashMap<Integer, Boolean>();

        final List<String> hqlSubQueries = new LinkedList<String>();

        // The key set is walked here and again in the binding loop. The pairing of index to
        // territory relies on the map not changing between the two walks, so its iteration order
        // stays the same.
        for (final Integer lTerritoryId : pRefFields.keySet()) {
            lIdx++;
            final TerritorySearchField lRefField = pRefFields.get(lTerritoryId);

            lAddExerciseParams.put(lIdx, Boolean.FALSE);
            lAddIdParams.put(lIdx, Boolean.FALSE);
            lAddTypeParams.put(lIdx, Boolean.FALSE);

            // Gestion du champ de référence
            String lCurrentHql = "select " + pSearchField.getOrganismResultFieldName() + "  id_organism ";

            // Four cases come from the reference field kind crossed with the search field kind
            // (isFixRefField or isMSCRefField). A reference field of neither kind falls through to
            // the direct search by organism type.
            if (lRefField.isFixRefField()) {
                if (pSearchField.isFixRefField()) {
                    // FIX => FIX
                    lCurrentHql +=
                            "from " + getTableName("territory") + " t " + "inner join " + getTableName("territory_organism") + " o on t.id_territory = o.id_territory "
                                    + "inner join " + getTableName("fix_ref") + " f on o.id_organism = " + lRefField.getOrganismResultFieldName() + " " + "where t.id_territory = :id"
                                    + lIdx + " ";

                    // The isFixRefField-to-isFixRefField case joins fix_ref on the column named by
                    // the reference field, so it only needs the territory id.
                    lAddIdParams.put(lIdx, Boolean.TRUE);
                } else {
                    // FIX => MSC
                    lCurrentHql +=
                            "from " + getTableName("territory") + " t " + "inner join " + getTableName("territory_organism") + " o on t.id_territory = o.id_territory "
                                    + "inner join " + getTableName("fix_ref") + " f on "
                                    + "(o.id_organism = f.municipality_id " + "or o.id_organism = f.sub_unit_id " + "or o.id_organism = f.basin_id " + "or o.id_organism = f.agency_id "
                                    + "or o.id_organism = f.department_id " + "or o.id_organism = f.region_id " + "or o.id_organism = f.ddt_id " + ") " + "inner join "
                                    + getTableName("municipality_spea_collect") + " msc on f.municipality_id = msc.id_organism " + "where t.id_territory = :id" + lIdx + " "
                                    + "and msc.id_type_organism_parent = :idTypeOrganismParent" + lIdx + " " + "and msc.id_exercise in (:exerciseIds" + lIdx + ") ";

                    // In this case the organism may match any of seven fix_ref columns. The rows
                    // then go through the municipality to municipality_spea_collect, which is
                    // filtered by parent organism type and by exercise, so all three parameters
                    // are declared.
                    lAddExerciseParams.put(lIdx, Boolean.TRUE);
                    lAddIdParams.put(lIdx, Boolean.TRUE);
                    lAddTypeParams.put(lIdx, Boolean.TRUE);
                }
            } else if (lRefField.isMSCRefField()) {
                // The reference is an MSC field and the search field is an isFixRefField field:
                // the territory's organisms are taken as parents in municipality_spea_collect, and
                // the child municipality is matched to fix_ref.
                if (pSearchField.isFixRefField()) {
                    // MSC => FIX
                    lCurrentHql +=
                            "from " + getTableName("territory") + " t " + "inner join " + getTableName("territory_organism") + " o on t.id_territory = o.id_territory " + "inner join "
                                    + getTableName("municipality_spea_collect") + " msc on o.id_organism = msc.id_organism_parent " + "inner join " + getTableName("fix_ref")
                                    + " f on msc.id_organism = f.municipality_id " + "where t.id_territory = :id" + lIdx + " " + "and msc.id_exercise in (:exerciseIds" + lIdx + ") ";

                    // This case filters by exercise and territory but not by parent organism type,
                    // so the type flag stays FALSE.
                    lAddExerciseParams.put(lIdx, Boolean.TRUE);
                    lAddIdParams.put(lIdx, Boolean.TRUE);
                } else {
                    // MSC => MSC
                    lCurrentHql +=
                            "from " + getTableName("territory") + " t " + "inner join " + getTableName("territory_organism") + " o on t.id_territory = o.id_territory " + "inner join "
                                    + getTableName("municipality_spea_collect") + " msc1 on o.id_organism = msc1.id_organism_parent " + "inner join "
                                    + getTableName("municipality_spea_collect") + " msc  on msc1.id_organism = msc.id_organism " + "where t.id_territory = :id" + lIdx + " "
                                    + "and msc.id_type_organism_parent = :idTypeOrganismParent" + lIdx + " " + "and msc.id_exercise in (:exerciseIds" + lIdx + ") ";

                    // The MSC-to-MSC case declares all three parameter kinds, like the
                    // isFixRefField-to-MSC case.
                    lAddExerciseParams.put(lIdx, Boolean.TRUE);
                    lAddIdParams.put(lIdx, Boolean.TRUE);
                    lAddTypeParams.put(lIdx, Boolean.TRUE);
                }
            } else {
                // Pas de champ de reference => recherche directe par type d'organisme
                lCurrentHql = "select id_organism id_organism from " + getTableName("organism") + " o " + "where o.id_type_organism = :idTypeOrganismParent" + lIdx + " ";
                // The direct case replaces the whole select and never uses the territory key. Only
                // :idTypeOrganismParentN is declared, so neither the id nor the exercise ids are
                // bound for it.
                lAddTypeParams.put(lIdx, Boolean.TRUE);
            }

            // Subqueries are kept in key-set order; that order gives each one its suffix.
            hqlSubQueries.add(lCurrentHql);
        }

        // For example, two entries give "sub0 UNION sub1". A single entry gives the subquery
        // alone. UNION also removes organisms that repeat across branches.
        String lHql = Joiner.on(" UNION ").join(hqlSubQueries);

        // With pJustReturnOrgIds true, the union becomes a distinct list of organism ids.
        // Otherwise every organism id is mapped back through territory_organism to the distinct
        // territories that contain it.
        if (pJustReturnOrgIds) {
            lHql = "select distinct id_organism from (" + lHql + ") a";
        } else {
            lHql =
                    "select distinct tor.id_territory from " + getTableName("territory_organism") + " tor "
                            + "inner join (" + lHql + ") orgs on tor.id_organism = orgs.id_organism ";
        }

        // The string is native SQL despite the variable's name, so createSQLQuery is used and the
        // table names come from getTableName.
        Query lQry = getCurrentSession().createSQLQuery(lHql);

        // Injection des paramètres de la le requette
        lIdx = -1;
        // Binds in the same key order as the building loop, so index N here sets exactly the :…N
        // names that subquery N declared.
        for (final Integer lTerritoryId : pRefFields.keySet()) {
            lIdx++;
            final TerritorySearchField lRefField = pRefFields.get(lTerritoryId);

            if (lAddIdParams.get(lIdx)) {
                // The territory key of the map is the value bound to :idN.
                lQry.setInteger("id" + lIdx, lTerritoryId);
            }

            if (lAddTypeParams.get(lIdx)) {
                // The organism type always comes from the search field, never from the reference
                // field, for every subquery that declares it.
                lQry.setInteger("idTypeOrganismParent" + lIdx, pSearchField.getOrganismTypeId());
            }

            if (lAddExerciseParams.get(lIdx)) {
                // The exercise ids come from each reference field, so each subquery can filter on
                // its own exercises.
                lQry.setParameterList("exerciseIds" + lIdx, lRefField.getExerciseIds());
            }
        }

        // Execution de la requette
        lQry.setFirstResult(pFirstIndex);
        // A size of -1 means no row limit; countIncludedIds relies on this to load every match.
        if (pResultSize != -1) {
            // The fetch size is set to one more than the page size. For example, a page of 20
            // gives max results 20 and fetch size 21.
            lQry = lQry.setMaxResults(pResultSize).setFetchSize(pResultSize + 1);
        }
        return lQry;
    }

    /**
     * @param pInfoType Type d'info a retournée, calculée voir definition de DashBoardInfoType
     * @param pCompetenceIds
     * @param pExerciseId
     * @param pSearchResults
     * @return
     */
    public List<DashBoardInfo> findDashBoardInfo(final DashBoardInfoType pInfoType, final List<Byte> pCompetenceIds, final Integer pExerciseId, final Integer pYear,
            final List<SearchTerritoryResult> pSearchResults) {
        // Builds the SQL for the requested info type, runs it, and converts the rows. Every row
        // must carry the six columns that buildInfoListFromQueryResult reads.
        LOGGER.debug("getting dash board info " + pInfoType.name());
        // Declared outside the try so the catch block can log the query string when the failure
        // happened after the query was built.
        Query lDashBoardInfoQuery = null;
        try {
            final List<DashBoardInfo> lRes = new ArrayList<DashBoardInfo>();
            final List<Object[]> lQryRes = new ArrayList<Object[]>();

            // On execute la requette sql liée au dashboard information type.
            lDashBoardInfoQuery = buildDashBoardInfoQry(pInfoType, pCompetenceIds, pExerciseId, pYear, pSearchResults);

            // Runs the native query; the rows are Object[] even though the list is typed as
            // DashBoardInfo.
            final List<DashBoardInfo> lList = lDashBoardInfoQuery.list();
            if ((lList != null) && (lList.size() > 0)) {
                lQryRes.addAll(lDashBoardInfoQuery.list());
            }

            // An empty result gives an empty list, because the loop in
            // buildInfoListFromQueryResult then has nothing to convert.
            lRes.addAll(buildInfoListFromQueryResult(pInfoType, lQryRes));

            return lRes;
        } catch (final RuntimeException re) {
            LOGGER.error("get dashboard info failed", re);
            // This is null when buildDashBoardInfoQry itself threw, and then only the exception is
            // logged. In every case the same exception is rethrown to the caller.
            if (lDashBoardInfoQuery != null) {
                LOGGER.error("Query was : " + lDashBoardInfoQuery.getQueryString());
            }
            throw re;
        }
    }

    /**
     * On traite les résultats de la requette executée pour generer une liste de Stat (DashBoardInfo)
     * 
     * @param pQryRes
     * @return
     */
    protected List<DashBoardInfo> buildInfoListFromQueryResult(final DashBoardInfoType pInfoType, final List<Object[]> pQryRes) {
        // Reads the columns by position: 0 a count, 1 a population or (for refUpdates) a date
        // text, 2 an id, 3 a name, 4 a stat id, 5 a stat name. A null column becomes 0 or "" (the
        // date stays null). Numbers go through toString and Long.valueOf, then intValue, so the
        // SQL must return integral values. The info type then chooses which DashBoardInfo
        // constructor and stat type are used.
        final List<DashBoardInfo> lRes = new ArrayList<DashBoardInfo>();
        for (final Object[] lTabObject : pQryRes) {
            Long lCount = 0L;
            if (lTabObject[0] != null) {
                lCount = Long.valueOf(lTabObject[0].toString());
            }

            Long lPopulation = 0L;
            String lDate = null;
            if (lTabObject[1] != null) {
                // For refUpdates the second column is text already formatted by TO_CHAR, so it is
                // kept as a string and not parsed as a number.
                if (pInfoType == DashBoardInfoType.refUpdates) {
                    lDate = lTabObject[1].toString();
                } else {
                    lPopulation = Long.valueOf(lTabObject[1].toString());
                }
            }

            Long lId = 0L;
            if (lTabObject[2] != null) {
                lId = Long.valueOf(lTabObject[2].toString());
            }

            String lName = "";

            if (lTabObject[3] != null) {
                lName = lTabObject[3].toString();
            }

            Long lStatId = 0L;
            if (lTabObject[4] != null) {
                lStatId = Long.valueOf(lTabObject[4].toString());
            }

            String lStatName = "";
            if (lTabObject[5] != null) {
                lStatName = lTabObject[5].toString();
            }

            // For indicator rows, columns 4 and 5 hold the indicator id and code, and columns 2
            // and 3 hold the lot status, or -1 for the missing-value group of the second UNION
            // part.
            if (pInfoType == DashBoardInfoType.indicatorsByNbSpea) {
                lRes.add(new DashBoardInfo(Integer.valueOf(lStatId.intValue()), lStatName, false, Integer.valueOf(lId.intValue()), lName, Integer.valueOf(lCount.intValue()), Integer
                        .valueOf(lPopulation.intValue())));
            } else if (pInfoType == DashBoardInfoType.indicatorsByPop) {
                // Multiplies the indicator id by 1000 and puts the population in both value slots.
                // For example, id_ip 7 with population 12000 gives stat id 7000 and values 12000
                // and 12000.
                lRes.add(new DashBoardInfo(Integer.valueOf(lStatId.intValue() * 1000), lStatName, false, Integer.valueOf(lId.intValue()), lName, Integer.valueOf(lPopulation.intValue()),
                        Integer.valueOf(lPopulation.intValue())));
            } else if (pInfoType == DashBoardInfoType.refUpdates) {
                // refUpdates uses the constructor that takes the date text instead of the two
                // counts.
                lRes.add(new DashBoardInfo(Integer.valueOf(lStatId.intValue()), lStatName, false, Integer.valueOf(lId.intValue()), lName, lDate));
            } else if ((pInfoType == DashBoardInfoType.collectivityTypeCount) || (pInfoType == DashBoardInfoType.collectivityTypeMunicipalityCount)
                    || (pInfoType == DashBoardInfoType.collectivityTypeSpeaCount)) {
                // The three collectivity-type counts keep the type id and name from columns 4 and
                // 5, and the measure number and label from columns 2 and 3.
                lRes.add(new DashBoardInfo(Integer.valueOf(lStatId.intValue()), lStatName, false, Integer.valueOf(lId.intValue()), lName, Integer.valueOf(lCount.intValue()), Integer
                        .valueOf(lPopulation.intValue())));
            } else if (pInfoType == DashBoardInfoType.collectivityTypeSpeaPopulation) {
                // For the population measure, the summed population becomes the main value and the
                // second value is 0.
                lRes.add(new DashBoardInfo(Integer.valueOf(lStatId.intValue()), lStatName, false, Integer.valueOf(lId.intValue()), lName, Integer.valueOf(lPopulation.intValue()), Integer
                        .valueOf(0)));
            } else if (pInfoType == DashBoardInfoType.onlineRPQSCount) {
                // The stat type comes from the code column, compared without regard to case.
                // "collectivityCount" and "rpqsCount" select those types; any other code, such as
                // the "count" label, keeps speaCount.
                DashBoardStatType lStatType = DashBoardStatType.speaCount;

                if (lStatName.compareToIgnoreCase("collectivityCount") == 0) {
                    lStatType = DashBoardStatType.collectivityCount;
                } else if (lStatName.compareToIgnoreCase("rpqsCount") == 0) {
                    lStatType = DashBoardStatType.rpqsCount;
                }

                final DashBoardInfo lDashBoardInfo =
                        new DashBoardInfo(Integer.valueOf(lStatId.intValue()), lStatType.getLabel(), lStatType.isLabelKey(), Integer.valueOf(lId.intValue()), lName, Integer.valueOf(lCount
                                .intValue()), Integer.valueOf(lPopulation.intValue()));
                // Column 1 is copied to lCount2. In the onlineRPQSCount rows, column 0 holds the
                // number of items with an RPQS and column 1 the total they are taken from: for
                // example 3 collectivities with an RPQS out of 5 gives count 3 and lCount2 5.
                lDashBoardInfo.setlCount2(lPopulation.intValue());
                lRes.add(lDashBoardInfo);
            } else {
                // Covers every remaining type, such as lotStatus, managementMode, missions,
                // speaCount and mandatesCount. The stat id and label come from the
                // DashBoardStatType chosen here, not from columns 4 and 5, and types not listed
                // keep speaCount.
                DashBoardStatType lStatType = DashBoardStatType.speaCount;
                if (pInfoType == DashBoardInfoType.collectivityCount) {
                    lStatType = DashBoardStatType.collectivityCount;
                } else if (pInfoType == DashBoardInfoType.municipalityCount) {
                    lStatType = DashBoardStatType.municipalityCount;
                } else if (pInfoType == DashBoardInfoType.mandatesCount) {
                    lStatType = DashBoardStatType.speaMandatesCount;
                } else if (pInfoType == DashBoardInfoType.unpublishedCount) {
                    lStatType = DashBoardStatType.speaUnpublishedCount;
                }

                final DashBoardInfo lDashBoardInfo =
                        new DashBoardInfo(lStatType.getId(), lStatType.getLabel(), lStatType.isLabelKey(), Integer.valueOf(lId.intValue()), lName, Integer.valueOf(lCount.intValue()), Integer
                                .valueOf(lPopulation.intValue()));

                // Permet de calculer le % pour les statuts OK
                // Et % de rpqs
                if ((pInfoType == DashBoardInfoType.lotStatusRPQSProduced) || (pInfoType == DashBoardInfoType.onlineRPQSCount)) {
                    // For lotStatusRPQSProduced, column 1 carries the total SPEA count from the
                    // count subquery, so lCount2 keeps that total next to the per-status count.
                    lDashBoardInfo.setlCount2(lPopulation.intValue());
                }
                lRes.add(lDashBoardInfo);

                // Every type except collectivityCount and lotStatusRPQSProduced gets a second
                // populationCount entry for the same row. For example, a lotStatus result with
                // three status groups yields six DashBoardInfo objects.
                if (((pInfoType != DashBoardInfoType.collectivityCount) && (pInfoType != DashBoardInfoType.lotStatusRPQSProduced)) && (pInfoType != DashBoardInfoType.onlineRPQSCount)) {
                    lStatType = DashBoardStatType.populationCount;
                    lRes.add(new DashBoardInfo(lStatType.getId(), lStatType.getLabel(), lStatType.isLabelKey(), Integer.valueOf(lId.intValue()), lName, Integer.valueOf(lPopulation.intValue()),
                            Integer.valueOf(lPopulation.intValue())));
                }
            }
        }
        // The entries follow the order of the query rows, with a population entry right after its
        // count entry where one is added.
        return lRes;
    }

    /**
     * Permet de generer les requettes sql qui seront executées pour obtenir telle ou telle stat.
     * On va greffer plusieurs clause ou sous clause a la requette en fonction de celles qui seront presentes dans les critères de recherche.
     * 
     * @param pInfoType
     * @param pCompetenceIds
     * @param pExerciseId
     * @return
     */
    protected Query buildDashBoardInfoQry(final DashBoardInfoType pInfoType, final List<Byte> pCompetenceIds, final Integer pExerciseId, final Integer pYear,
            final List<SearchTerritoryResult> pSearchResults) {
        // Set by exactly one branch below; which placeholders the SQL holds depends on that
        // branch, and the binding code at the end follows the info type's flags.
        String lSql = null;

        // Obtention des IDs de spea du territoire de recherche + gestion optimisation
        final List<Integer> lSpeaTerritoryIds = SearchTerritoryResult.getSpeaTerritoryIds(pSearchResults, MAX_SPEA_IDS_ALLOWED);

        // Requette globale permettant de recuperer les id de territoires contenant des spea suivant les critères de recherches
        final SispeaTerritoryQuery lSispeaQuery = SearchTerritoryResult.getGlobalQuery(pSearchResults);

        // The global territory query must expose a column named found, because its result is
        // joined to territory_organism on that column to list the organism ids.
        String lStrSpeaIdsInnerQuery =
                "select tor.id_organism from " + getTableName("territory_organism") + " tor inner join ( " + lSispeaQuery.getStrQuery() + ") terrIds on tor.id_territory = found ";

        // Both this flag and the info type's isNeedSpeaIds decide below whether :ids or the global
        // query's own parameters are bound.
        boolean lUseIdsList = (lSpeaTerritoryIds != null);

        if (lUseIdsList) {
            // The global subquery is replaced by an IN list over territory_organism, so only :ids
            // is left to bind for it.
            lStrSpeaIdsInnerQuery = "select id_organism from " + getTableName("territory_organism") + " where id_territory in (:ids) ";
        }

        // Répartition des SPEA par statut de lot
        if (pInfoType == DashBoardInfoType.lotStatus) {
            // Groups SPEA by lot status for the exercise. The status fills both the id and name
            // columns, and constant 1 and the "count" label fill the last two. The year test keeps
            // a SPEA with no obsolete year or one after the requested year: with year 2014,
            // obsolete_year 2015 stays and 2014 is dropped.
            lSql =
                    "select count(s.id_organism), sum(p.population), l.status_lot, l.status_lot, 1, "
                            + toStringColumn("count") + " "
                            + "from " + getTableName("spea") + " s "
                            + "inner join " + getTableName("lot_spea") + " l on s.id_organism = l.id_organism "
                            + "inner join " + getTableName("population") + " p on s.id_organism = p.id_organism "
                            + "inner join " + getTableName("exercise") + " ex on l.id_exercise = ex.id_exercise and p.id_exercise = ex.id_exercise "
                            + "inner join (" + lStrSpeaIdsInnerQuery + ") ids on s.id_organism = ids.id_organism "
                            + "where (s.obsolete_year is null or s.obsolete_year > :year) and ex.id_exercise = :idExercise ";

            // The competence placeholder is added only for a non-empty list, which is the same
            // test the binding code uses before setting :competences.
            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
                lSql += "  and s.id_competence in (:competences) ";
            }

            lSql += " group by l.status_lot";
        }
        // Répartition par statut de lot des SPEA dépubliés
        else if (pInfoType == DashBoardInfoType.lotStatusUnpublications) {
            // The joins start from the id list and are LEFT joins, but the WHERE conditions on
            // ex.id_exercise and l.unpublish_count drop rows where those tables had no match. Only
            // SPEA with an unpublished lot for the exercise are counted.
            lSql =
                    "select count(s.id_organism), sum(p.population), l.status_lot, l.status_lot, 1, "
                            + toStringColumn("count") + " "
                            + "from (" + lStrSpeaIdsInnerQuery + ") ids "
                            + "left join " + getTableName("spea") + " s on s.id_organism = ids.id_organism "
                            + "left join " + getTableName("lot_spea") + " l on s.id_organism = l.id_organism " + "left join " + getTableName("population")
                            + " p on l.id_organism = p.id_organism and l.id_exercise = p.id_exercise " + "left join " + getTableName("exercise")
                            + " ex on l.id_exercise = ex.id_exercise and p.id_exercise = ex.id_exercise "
                            + "where (s.obsolete_year is null or s.obsolete_year > :year) and ex.id_exercise = :idExercise "
                            + "and l.unpublish_count > 0 ";

            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
                lSql += "  and s.id_competence in (:competences) ";
            }

            lSql += " group by l.status_lot";
        } else if (pInfoType == DashBoardInfoType.managementMode) {
            // The inner speas set holds each SPEA with its population for the exercise. Modes are
            // LEFT joined, so a SPEA without a mode for that exercise falls into a group whose
            // mode id and name are null, which buildInfoListFromQueryResult turns into id 0 and
            // name "". A SPEA with two modes is counted in both groups.
            lSql =
                    "select count(speas.id_organism) cnt, sum(speas.population), modes.id_type_management_mode, modes.name_type_management_mode, 1, " + toStringColumn("count") + " " + "from ( "
                            + "select s.id_organism, p.population " + "from " + getTableName("spea") + " s " + "inner join " + getTableName("lot_spea")
                            + " ls on s.id_organism = ls.id_organism " + "inner join (" + lStrSpeaIdsInnerQuery + ") ids on s.id_organism = ids.id_organism " + "inner join "
                            + getTableName("population") + " p on ls.id_organism = p.id_organism and ls.id_exercise = p.id_exercise "
                            + "where (s.obsolete_year is null or s.obsolete_year > :year) " + "and ls.id_exercise = :idExercise ";

            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
                lSql += "  and s.id_competence in (:competences) ";
            }

            // :idExercise appears both in the speas subquery and in the modes subquery; one
            // binding serves every occurrence.
            lSql +=
                    " ) speas left join ( "
                            + "select sm.id_organism, sm.id_exercise, tm.id_type_management_mode, tm.name_type_management_mode " + "from " + getTableName("spea_mode") + " sm "
                            + "inner join " + getTableName("management_mode") + " mm on sm.id_management_mode = mm.id_management_mode " + "inner join "
                            + getTableName("type_management_mode") + " tm on mm.id_type_management_mode = tm.id_type_management_mode " + "where sm.id_exercise = :idExercise ) modes "
                            + "on speas.id_organism = modes.id_organism " + "group by modes.id_type_management_mode, modes.name_type_management_mode ";
        } else if (pInfoType == DashBoardInfoType.missions) {
            // Like managementMode but groups by the missions value of spea_missions_coeff. A SPEA
            // without a row for the exercise is counted in the null group, which becomes id 0.
            lSql =
                    "select count(speas.id_organism), sum(speas.population), missions.missions, missions.missions, 1, " + toStringColumn("count") + " " + "from ( "
                            + "select s.id_organism, p.population " + "from " + getTableName("spea") + " s " + "inner join " + getTableName("lot_spea")
                            + " ls on s.id_organism = ls.id_organism " + "inner join " + getTableName("population")
                            + " p on p.id_organism = ls.id_organism and p.id_exercise = ls.id_exercise " + "inner join (" + lStrSpeaIdsInnerQuery
                            + ") ids on s.id_organism = ids.id_organism " + "where (s.obsolete_year is null or s.obsolete_year > :year) " + "and ls.id_exercise = :idExercise ";

            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
                lSql += "  and s.id_competence in (:competences) ";
            }

            lSql +=
                    " ) speas left join ( " + " select smc.id_organism, smc.missions, smc.id_exercise " + "from " + getTableName("spea_missions_coeff") + " smc "
                            + "where smc.id_exercise = :idExercise ) missions " + "on speas.id_organism = missions.id_organism " + "group by missions.missions ";
        } else if (pInfoType == DashBoardInfoType.speaCount) {
            // No GROUP BY, so this returns a single row: the SPEA count and their total
            // population, with constants in the id and label columns.
            lSql =
                    "select count(s.id_organism), sum(p.population), 1, " + toStringColumn("count") + ", 1, " + toStringColumn("count") + " " + "from  " + getTableName("spea") + " s "
                            + "inner join " + getTableName("lot_spea") + " l on s.id_organism = l.id_organism " + "inner join " + getTableName("population")
                            + " p on l.id_organism = p.id_organism and l.id_exercise = p.id_exercise " + "inner join (" + lStrSpeaIdsInnerQuery + ") ids on ids.id_organism = s.id_organism "
                            + "where (s.obsolete_year is null or s.obsolete_year > :year) " + "and l.id_exercise = :idExercise ";

            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
                lSql += "  and s.id_competence in (:competences) ";
            }
        } else if (pInfoType == DashBoardInfoType.municipalityCount) {
            // Counts municipalities that are members of a selected SPEA for the exercise, summing
            // their own population_municipality column, not the SPEA population table.
            lSql =
                    "select count(m.id_organism), sum(m.population_municipality), 1, " + toStringColumn("count") + ", 1, " + toStringColumn("count") + " " + "from  "
                            + getTableName("Municipality") + "  m " + "where m.id_organism in " + "(select distinct ms.id_organism " + "from " + getTableName("spea") + " s " + "inner join "
                            + getTableName("memb_Spea") + "  ms on s.id_organism = ms.spe_id_organism " + "inner join (" + lStrSpeaIdsInnerQuery + ") ids on ids.id_organism = s.id_organism "
                            + "where (s.obsolete_year is null or s.obsolete_year > :year) " + "and  ms.id_exercise = :idExercise ";

            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
                lSql += "  and s.id_Competence in (:competences) ";
            }

            // The closing parenthesis ends the IN subquery that the competence filter above may
            // extend, so that filter must stay before it.
            lSql += ") group by m.id_organism";
        } else if (pInfoType == DashBoardInfoType.collectivityCount) {
            // Counts collectivities linked through Collect_Spea to a selected SPEA for the
            // exercise, with the population taken from population_collectivity.
            lSql =
                    "select count(c.id_organism), sum(c.population_collectivity), 1, " + toStringColumn("count") + ", 1, " + toStringColumn("count") + " " + "from  "
                            + getTableName("Collectivity") + "  c " + "where c.id_organism in " + "(select distinct cs.col_id_organism " + "from " + getTableName("spea") + " s " + "inner join "
                            + getTableName("Collect_Spea") + "  cs on s.id_organism = cs.id_organism " + "inner join (" + lStrSpeaIdsInnerQuery + ") ids on ids.id_organism = s.id_organism "
                            + "where (s.obsolete_year is null or s.obsolete_year > :year) " + "and  cs.id_exercise = :idExercise ";

            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
                lSql += "  and s.id_Competence in (:competences) ";
            }

            lSql += ") group by c.id_organism";
        } else if (pInfoType == DashBoardInfoType.mandatesCount) {
            // Groups SPEA by their mandate count nb. The LEFT join puts a SPEA with no
            // Spea_Mandates_Count row in the null group, which becomes id 0 in
            // buildInfoListFromQueryResult.
            lSql =
                    "select count(s.id_organism), sum(p.population), smc.nb, smc.nb, 1, " + toStringColumn("count") + " " + "from  (" + lStrSpeaIdsInnerQuery + ") ids " + "inner join "
                            + getTableName("Spea") + " s  on ids.id_organism = s.id_organism " + "inner join " + getTableName("lot_spea")
                            + " l  on s.id_organism = l.id_organism " + "inner join " + getTableName("population")
                            + " p on l.id_organism = p.id_organism and l.id_exercise = p.id_exercise " + "left join " + getTableName("Spea_Mandates_Count")
                            + "  smc on ids.id_organism = smc.id_organism " + "where (s.obsolete_year is null or s.obsolete_year > :year) " + "and l.id_exercise = :idExercise ";

            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
                lSql += " and s.id_competence in (:competences) ";
            }

            lSql += "group by smc.nb";
        } else if (pInfoType == DashBoardInfoType.unpublishedCount) {
            // Groups SPEA by the number of times their lot was unpublished; the number becomes
            // both the id and the name of each entry.
            lSql =
                    "select count(s.id_organism), sum(p.population), l.unpublish_count, l.unpublish_count, 1, " + toStringColumn("count") + " " + "from " + getTableName("spea") + " s "
                            + "inner join " + getTableName("lot_spea") + " l on s.id_organism = l.id_organism " + "inner join " + getTableName("population")
                            + " p on l.id_organism = p.id_organism and l.id_exercise = p.id_exercise " + "inner join (" + lStrSpeaIdsInnerQuery + ") ids on s.id_organism = ids.id_organism "
                            + "where (s.obsolete_year is null or s.obsolete_year > :year) and l.id_exercise = :idExercise ";

            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
                lSql += "  and s.id_Competence in (:competences) ";
            }

            lSql += " group by l.unpublish_count";
        } else if ((pInfoType == DashBoardInfoType.indicatorsByNbSpea) || (pInfoType == DashBoardInfoType.indicatorsByPop)) {
            // Column 4 holds the indicator id and column 5 its code. The aliases status1 and code
            // exist only for the ORDER BY of the whole UNION.
            final String lSlct = "select count(s.id_organism), sum(p.population), l.status_lot status1, l.status_lot status2, i.id_ip id, i.code_ip code ";
            // The shared FROM and WHERE text is used by both UNION parts, so the competence filter
            // added to it applies to both.
            String lBase =
                    "from  " + getTableName("spea") + " s " + "inner join " + getTableName("lot_spea") + " l  on s.id_organism = l.id_organism " + "inner join " + getTableName("population")
                            + " p on l.id_organism = p.id_organism and l.id_exercise = p.id_exercise " + "inner join " + getTableName("ip_value")
                            + " ipv on ipv.id_lot_spea = l.id_lot_spea " + "inner join " + getTableName("ip") + " i  on i.id_ip = ipv.id_ip " + "inner join ("
                            + lStrSpeaIdsInnerQuery + ") ids on s.id_organism = ids.id_organism " + "where (s.obsolete_year is null or s.obsolete_year > :year) "
                            + "and l.id_exercise = :idExercise ";

            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
                lBase += "and s.id_competence in (:competences) ";
            }

            // The first part counts, per lot status and indicator, the values that are present and
            // non-negative, plus the missing or negative values of lots in status 0. data_to_input
            // 1 keeps every indicator, 2 only pertinent ones, and 3 pertinent ones or those
            // flagged ccspl_ip.
            lSql =
                    "(" + lSlct + lBase
                            + "and (ipv.ip_Value >= 0 or (l.status_lot = 0 and (ipv.ip_Value is null or ipv.ip_Value < 0))) "
                            + "and (l.data_to_input = 1 or (l.data_to_input = 2 and ipv.ip_pertinent = 1) or (l.data_to_input = 3 and (ipv.ip_pertinent = 1 or i.ccspl_ip = 1))) "
                            + "group by l.status_lot, i.code_ip, i.id_ip " + ") ";

            final String lSlct2 =
                    "select count(s.id_organism), sum(p.population), -1 status1, -1 status2, i.id_ip id, i.code_ip code ";
            // The second part counts missing or negative values of lots with a status above 0,
            // under status -1, with the same data_to_input rule. Sorting by code then status1
            // lists each indicator's -1 row before its status rows.
            lSql +=
                    "UNION (" + lSlct2 + lBase + "and l.status_lot > 0 " + "and (ipv.ip_Value < 0 or ipv.ip_Value is null) "
                            + "and (l.data_to_input = 1 or (l.data_to_input = 2 and ipv.ip_pertinent = 1) or (l.data_to_input = 3 and (ipv.ip_pertinent = 1 or i.ccspl_ip = 1)))" + "group by i.code_ip, i.id_ip "
                            + ") order by code asc, status1";
        } else if (pInfoType == DashBoardInfoType.refUpdates) {
            // Lists every territory of the DDT type with its organism and last update as
            // day/month/year hour:minute:second text. The LEFT join keeps a territory whose update
            // row is for the requested exercise or has no exercise, and the exercise must match
            // both the id and the year. No SPEA ids or competences are used here.
            lSql =
                    "select updates.id_gsp_ddaf_organism, TO_CHAR(updates.date_update, 'DD/MM/YYYY HH24:MI:SS'), 1 one, " + toStringColumn("Date de mise \u00e0 jour") + ", updates.id_gsp_ddaf_organism, "
                            + "updates.id_gsp_ddaf_organism || ' - ' || updates.name_territory ddtName " + "from " + getTableName("exercise") + " ex " + "left join ( "
                            + "select o.id_gsp_ddaf_organism, t.name_territory, d.id_exercise, d.date_update " + "from " + getTableName("territory") + " t " + "inner join "
                            + getTableName("territory_organism") + " tor on t.id_territory = tor.id_territory " + "inner join " + getTableName("ddea_ddaf")
                            + " ddt on tor.id_organism = ddt.id_organism " + "inner join " + getTableName("organism") + " o on ddt.id_organism = o.id_organism " + "left join "
                            + getTableName("ddt_updates") + " d on o.id_organism = d.id_organism " + "where t.id_type_territory = " + Integer.valueOf(TerritoryType.DDT.getId()).toString() + " "
                            + "order by o.id_gsp_ddaf_organism asc " + ") updates on ex.id_exercise = updates.id_exercise or updates.id_exercise is null "
                            + "where ex.id_exercise = :idExercise and ex.year = :year ";
        } else if (pInfoType == DashBoardInfoType.collectivityTypeCount) {

            // Counts, per collectivity type, the collectivities linked to a selected SPEA in the
            // exercise. The obsolete test compares with the exercise year, and the competence IN
            // clause is always part of this SQL. The second column is the constant 0 and the
            // measure column is 0.
            lSql =
                    "select count(c.id_organism) nbColl, 0 popColl, 0 measure, " + toStringColumn("NbCollectivites") + ", tc.id_type_collectivity, tc.name_type_collectivity " + "from " + getTableName("collectivity")
                            + " c " + "inner join " + getTableName("type_collectivity") + " tc on c.id_type_collectivity = tc.id_type_collectivity " + "where c.id_organism in ( "
                            + "select distinct cs.col_id_organism " + "from " + getTableName("collect_spea") + " cs " + "inner join " + getTableName("exercise")
                            + " ex on cs.id_exercise = ex.id_exercise " + "inner join " + getTableName("spea") + " s on cs.id_organism = s.id_organism " + "inner join ("
                            + lStrSpeaIdsInnerQuery + ") ids on s.id_organism = ids.id_organism "
                            + "where (s.obsolete_year is null or s.obsolete_year > ex.year) "
                            + "and ex.id_exercise = :idExercise and ex.year = :year and s.id_competence in (:competences) " + ") " + "group by tc.id_type_collectivity, tc.name_type_collectivity  "
                            + "order by tc.id_type_collectivity ";
        } else if (pInfoType == DashBoardInfoType.collectivityTypeMunicipalityCount) {

            // Counts municipality membership rows per collectivity type, reached through
            // collect_spea, the SPEA, and memb_spea for the same exercise, with measure 1 and the
            // label NbCommunes.
            lSql =
                    "select count(m.id_organism) nbMuni, 0 popMuni, 1 measure, " + toStringColumn("NbCommunes") + ", tc.id_type_collectivity, tc.name_type_collectivity " + "from "
                            + getTableName("collectivity") + " c " + "inner join " + getTableName("type_collectivity")
                            + " tc on c.id_type_collectivity = tc.id_type_collectivity " + "inner join " + getTableName("collect_spea") + " cs on c.id_organism = cs.col_id_organism "
                            + "inner join " + getTableName("exercise") + " ex on cs.id_exercise = ex.id_exercise " + "inner join " + getTableName("spea") + " s on cs.id_organism = s.id_organism "
                            + "inner join " + getTableName("population")
                            + " p on s.id_organism = p.id_organism and cs.id_exercise = p.id_exercise " + "inner join (" + lStrSpeaIdsInnerQuery + ") ids on s.id_organism = ids.id_organism "
                            + "inner join " + getTableName("memb_spea")
                            + " ms on s.id_organism = ms.spe_id_organism and ex.id_exercise = ms.id_exercise " + "inner join " + getTableName("municipality")
                            + " m on ms.id_organism = m.id_organism " + "where " + "(s.obsolete_year is null or s.obsolete_year > ex.year) "
                            + "and ex.id_exercise = :idExercise " + "and ex.year = :year " + "and s.id_competence in (:competences) " + "group by tc.id_type_collectivity, "
                            + "tc.name_type_collectivity  " + "order by tc.id_type_collectivity ";
        } else if ((pInfoType == DashBoardInfoType.collectivityTypeSpeaCount) || (pInfoType == DashBoardInfoType.collectivityTypeSpeaPopulation)) {
            // Picks the measure number and label for columns 2 and 3: 2 with NbServices for the
            // SPEA count, or 3 with CountPopulation for the population. The rest of the SQL is the
            // same for both types.
            String lField = "2, " + toStringColumn("NbServices");
            if (pInfoType == DashBoardInfoType.collectivityTypeSpeaPopulation) {
                lField = "3, " + toStringColumn("CountPopulation");
            }

            // Joins collectivities through collect_spea to SPEA and their population for the
            // exercise, so each row gives a type's SPEA count and summed population.
            // buildInfoListFromQueryResult then uses the count or the population depending on the
            // type.
            lSql =
                    "select count(s.id_organism) nbSpea, sum(p.population) popSpea, " + lField + ", tc.id_type_collectivity, " + "tc.name_type_collectivity " + "from " + getTableName("collectivity")
                            + " c " + "inner join " + getTableName("type_collectivity")
                            + " tc on c.id_type_collectivity = tc.id_type_collectivity " + "inner join " + getTableName("collect_spea") + " cs on c.id_organism = cs.col_id_organism "
                            + "inner join " + getTableName("exercise") + " ex on cs.id_exercise = ex.id_exercise " + "inner join " + getTableName("spea") + " s on cs.id_organism = s.id_organism "
                            + "inner join " + getTableName("population")
                            + " p on s.id_organism = p.id_organism and cs.id_exercise = p.id_exercise " + "inner join (" + lStrSpeaIdsInnerQuery + ") ids on s.id_organism = ids.id_organism "
                            + "where " + "(s.obsolete_year is null or s.obsolete_year > ex.year) " + "and ex.id_exercise = :idExercise " + "and ex.year = :year "
                            + "and s.id_competence in (:competences) " + "group by tc.id_type_collectivity, tc.name_type_collectivity  "
                            + "order by tc.id_type_collectivity ";
        } else if (pInfoType == DashBoardInfoType.lotStatusRPQSProduced) {
            // Sous-requette des SPEA avec un indicateur de RPQS produit
            String lSpeaSubQuery =
                    "select s.id_organism, ( CASE WHEN l.last_rpqs_date IS NULL THEN 0 WHEN l.last_rpqs_date IS NOT NULL THEN 1 END ) rpqs  from  " + getTableName("spea") + " s "
                            + "inner join " + getTableName("lot_spea") + " l on s.id_organism = l.id_organism " + "inner join " + getTableName("population")
                            + " p on l.id_organism = p.id_organism and l.id_exercise = p.id_exercise " + "inner join (" + lStrSpeaIdsInnerQuery
                            + ") ids on ids.id_organism = s.id_organism " + "where (s.obsolete_year is null or s.obsolete_year > :year) "
                            + "and l.id_exercise = :idExercise ";

            // The same competence filter goes into this subquery, so the total and the per-status
            // counts are taken over the same SPEA.
            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
                lSpeaSubQuery += "  and s.id_competence in (:competences) ";
            }

            // Counts the rows of the SPEA subquery to get the total used in column 1 of the first
            // UNION part.
            final String lSpeaCountSubQuery = "select count(wtf.id_organism) from (" + lSpeaSubQuery + ") wtf ";

            // The first part counts, per lot status, the SPEA that have a last_rpqs_date, with the
            // total SPEA count repeated in column 1 of each row.
            lSql =
                    "(select count(s.id_organism), (" + lSpeaCountSubQuery + "), l.status_lot status1, l.status_lot status2, 1, " + toStringColumn("count") + " " + "from "
                            + getTableName("spea") + " s " + "inner join " + getTableName("lot_spea") + " l on s.id_organism = l.id_organism " + "inner join " + getTableName("population")
                            + " p on s.id_organism = p.id_organism " + "inner join " + getTableName("exercise")
                            + " ex on l.id_exercise = ex.id_exercise and p.id_exercise = ex.id_exercise " + "inner join ("
                            + lStrSpeaIdsInnerQuery + ") ids on s.id_organism = ids.id_organism "
                            + "where (s.obsolete_year is null or s.obsolete_year > :year) and l.last_rpqs_date is not null and ex.id_exercise = :idExercise ";

            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
                lSql += "  and s.id_competence in (:competences) ";
            }
            // The UNION adds one summary row: sum(rpqs) counts the SPEA with an RPQS date, and
            // count counts all of them, under status -2 so it sorts first. For example, 10 SPEA
            // with 4 dated gives the row (4, 10, -2, -1).
            lSql += " group by l.status_lot) ";

            // Count
            lSql +=
                    " UNION " + "(select sum(rpqs), count(wtf2.id_organism), -2 status1, -1 status2, 1, " + toStringColumn("count") + " from (" + lSpeaSubQuery + ") wtf2 )" + " order by status1";
        } else if (pInfoType == DashBoardInfoType.onlineRPQSCount) {
            String lCollectivitySQL =
                    "select count(c.id_organism) count, count(c.id_organism) sum, -2 status1, -1 status2, 1 id, 'collectivityCount' code from  " + getTableName("Collectivity") + "  c "
                            + "where c.id_organism in " + "(select distinct cs.col_id_organism " + "from " + getTableName("spea") + " s " + "inner join " + getTableName("Collect_Spea")
                            + "  cs on s.id_organism = cs.id_organism " + "inner join (" + lStrSpeaIdsInnerQuery + ") ids on ids.id_organism = s.id_organism "
                            + "where (s.obsolete_year is null or s.obsolete_year > :year) " + "and  cs.id_exercise = :idExercise ";

            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
            }

            lCollectivitySQL += ") ";

            String lRpqsCollectSQL =
                    "select c.id_organism, "
                            +
                            "(select ( CASE WHEN sum(id_rpqs) IS NULL THEN 0 WHEN sum(id_rpqs) IS NOT NULL THEN 1 END ) from "
                            + getTableName("Rpqs") + " r where r.id_organism = c.id_organism and r.id_exercise = :idExercise) rpqs "
                            + "from  " + getTableName("Collectivity") + "  c "
                            + "where c.id_organism in " + "(select distinct cs.col_id_organism " + "from " + getTableName("spea") + " s "
                            + "inner join " + getTableName("Collect_Spea") + "  cs on s.id_organism = cs.id_organism "
                            + "inner join ("
                            + lStrSpeaIdsInnerQuery + ") ids on ids.id_organism = s.id_organism " + "where (s.obsolete_year is null or s.obsolete_year > :year) " + "and  cs.id_exercise = :idExercise ";

            if ((pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
            }

            lRpqsCollectSQL += ") ";

            // requette sql : nombre et population des SPEA
            String lSpeaSql =
                    "select count(s.id_organism) count, sum(p.population) sum, -2 status1, -1 status2, 3 id, " + toStringColumn("count") + " code " + "from  " + getTableName("spea") + " s "
                            + "inner join " + getTableName("lot_spea") + " l on s.id_organism = l.id_organism " + "inner join " + getTableName("population")
                            + " p on l.id_organism = p.id_organism and l.id_exercise = p.id_exercise " + "inner join (" + lStrSpeaIdsInnerQuery + ") ids on ids.id_organism = s.id_organism "
                            + "where (s.obsolete_year is null or s.obsolete_year > :year) " + "and l.id_exercise = :idExercise ";

            lSql =
                    "(" + lCollectivitySQL + ")  UNION "
                            + "(select sum(rpqs) sum, count(id_organism) count, -2 status1, -1 status2, 2 id, 'rpqsCount' code  from (" + lRpqsCollectSQL + ") wtf3 ) ";
            lSql += "UNION (" + lSpeaSql + ") ";

            // Collectivités des SPEA recherchés
            lCollectivitySQL =
                    "select c.id_organism from  " + getTableName("Collectivity") + "  c "
                            + "where c.id_organism in " + "(select distinct cs.col_id_organism " + "from " + getTableName("spea") + " s " + "inner join " + getTableName("Collect_Spea")
                            + "  cs on s.id_organism = cs.id_organism " + "inner join (" + lStrSpeaIdsInnerQuery + ") ids on ids.id_organism = s.id_organism "
                            + "where (s.obsolete_year is null or s.obsolete_year > :year) " + "and  cs.id_exercise = :idExercise)";

            // Nombre de SPEA
            lSpeaSql =
                    "select count(s.id_organism) count from  " + getTableName("spea") + " s "
                            + "inner join " + getTableName("lot_spea") + " l on s.id_organism = l.id_organism " + "inner join " + getTableName("population")
                            + " p on l.id_organism = p.id_organism and l.id_exercise = p.id_exercise " + "inner join (" + lStrSpeaIdsInnerQuery + ") ids on ids.id_organism = s.id_organism "
                            + "where (s.obsolete_year is null or s.obsolete_year > :year) " + "and l.id_exercise = :idExercise ";

            // For each collectivity linked to a selected SPEA in the exercise, rpqs is 1 when it
            // has at least one Rpqs row for the exercise and 0 otherwise, through the CASE on a
            // null or non-null sum.
            final String lRpqsCollectSQL2 =
                    "select c.id_organism, "
                            +
                            "(select ( CASE WHEN sum(id_rpqs) IS NULL THEN 0 WHEN sum(id_rpqs) IS NOT NULL THEN 1 END ) from "
                            + getTableName("Rpqs") + " r where r.id_organism = c.id_organism and r.id_exercise = :idExercise) rpqs "
                            + "from  " + getTableName("Collectivity") + "  c "
                            + "where c.id_organism in " + "(select distinct cs.col_id_organism " + "from " + getTableName("spea") + " s "
                            + "inner join " + getTableName("Collect_Spea") + "  cs on s.id_organism = cs.id_organism "
                            + "inner join ("
                            + lStrSpeaIdsInnerQuery + ") ids on ids.id_organism = s.id_organism " + "where (s.obsolete_year is null or s.obsolete_year > :year) " + "and  cs.id_exercise = :idExercise)";

            // Summing the flags gives the number of collectivities with an RPQS, and counting
            // gives all of them, in one row coded 'collectivityCount'. For example, 3 of 5 gives
            // (3, 5).
            lSql = "(select sum(wtf4.rpqs) sum, count(wtf4.id_organism) count, -2 status1, -1 status2, 1 id, 'collectivityCount' code  from (" + lRpqsCollectSQL2 + ") wtf4 ) ";

            // The second row counts the Rpqs rows of the selected collectivities for the exercise
            // and, as a scalar subquery, the selected SPEA. fromDual supplies the FROM clause that
            // a table-less select needs outside PostgreSQL.
            lSql +=
                    "UNION ( select ( " + "select count(wtf6.id_rpqs) from ( " + "select r1.id_rpqs "
                            + "from " + getTableName("Rpqs") + " r1 "
                            + " where r1.id_organism in ( "
                            + "select wtf5.id_organism " + "from (" + lCollectivitySQL + ") wtf5 ) and r1.id_exercise = :idExercise) wtf6 ) sum, " + " (" + lSpeaSql + ") count, -2 status1, " + "-1 status2, "
                            + "2 id, 'rpqsCount' code " + fromDual() + " ) ";

            // Sorting by code puts the 'collectivityCount' row before the 'rpqsCount' row.
            lSql += "  order by code, status1 ";
        }

        // The SQL string is null if the info type matched none of the branches above.
        final SQLQuery lQry = getCurrentSession().createSQLQuery(lSql);

        // The exercise is bound only when the info type declares it needs one, so the flags of
        // DashBoardInfoType must match the placeholders of its branch.
        if (pInfoType.isNeedExercise()) {
            lQry.setInteger("idExercise", pExerciseId);
        }

        // Competences are bound under the same non-empty test that decided, in most branches,
        // whether the placeholder was written.
        if (pInfoType.isNeedCompetence() && (pCompetenceIds != null) && (pCompetenceIds.size() > 0)) {
            lQry.setParameterList("competences", pCompetenceIds);
        }

        // The id list is bound only in IN-list mode; otherwise the global query's own parameters
        // are bound below.
        if (lUseIdsList && pInfoType.isNeedSpeaIds()) {
            if (lSpeaTerritoryIds.size() > 0) {
                lQry.setParameterList("ids", lSpeaTerritoryIds);
            } else {
                // Une liste vide ne peut pas etre passee a la clause in : on ajoute un id inexistant.
                lSpeaTerritoryIds.add(-1);
                lQry.setParameterList("ids", lSpeaTerritoryIds);
            }
        }

        // Every branch above uses :year, so the year is always bound; a null pYear fails here on
        // unboxing.
        lQry.setInteger("year", pYear.intValue());

        // In global-query mode every parameter that SispeaTerritoryQuery recorded is copied into
        // this query under the same name.
        if (!lUseIdsList && pInfoType.isNeedSpeaIds()) {
            for (final String lParamName : lSispeaQuery.getParams().keySet()) {
                lQry.setParameter(lParamName, lSispeaQuery.getParams().get(lParamName));
            }
        }

        // No row limit is set here; every dashboard query returns all its rows.
        lQry.setFirstResult(0);

        return lQry;
    }

    /**
     * Colonne texte constante, castee en text sous PostgreSQL.
     * 
     * @param pLabel valeur de la colonne
     * @return l'expression sql de la colonne
     */
    protected String toStringColumn(final String pLabel) {
        // Wraps a literal label as an SQL text column. For example, "count" becomes 'count', or
        // cast('count' as text) on PostgreSQL, giving the column a text type. The label is put in
        // as it stands, and the labels passed in this class are string literals.
        String format = "'%s'";
        if (isPostgreSQL()) {
            format = "cast('%s' as text)";
        }
        final String result = String.format(format, pLabel);

        return result;
    }

    /**
     * Clause "from dual", vide sous PostgreSQL.
     *
     * @return la clause from a ajouter a un select sans table
     */
    protected String fromDual() {
        // Gives the FROM clause for a select that reads no table: "from dual" by default, and
        // nothing on PostgreSQL, which accepts a select without FROM.
        String result = "from dual";
        if (isPostgreSQL()) {
            result = "";
        }
        return result;
    }

    /**
     * Permet de savoir si 'pQuery' contient un parametre nommé 'pParameterName'
     * pParameterName doit etre donne sans ':', i.e. pour "...:kix1..." on fera queryHasNamedParameter(myQry, "kix1").
     * 
     * @param pQuery
     * @param pParameterName
     * @return
     */
    protected Boolean queryHasNamedParameter(final Query pQuery, final String pParameterName) {
        // Scans the names Hibernate parsed from the query and stops at the first exact,
        // case-sensitive match. A query without named parameters gives an empty array and false.
        final String[] lSearchSpeaIdsParametersNames = pQuery.getNamedParameters();
        boolean lFound = false;

        for (int i = 0; (i < lSearchSpeaIdsParametersNames.length) && !lFound; i++) {
            final String lName = lSearchSpeaIdsParametersNames[i];
            if (lName.equals(pParameterName)) {
                lFound = true;
            }
        }
        return lFound;
    }

    public List<DashBoardAdminResult> queryAdminDashBoardStatus() {
        final List<DashBoardAdminResult> lRes = new ArrayList<DashBoardAdminResult>();

        // Runs over all data with no search filter. For each year, DDT organism code, competence
        // and lot status, it counts SPEA lots and sums population. Exercises must match for the
        // lot, the collect_spea link and the population, and obsolete SPEA are compared with the
        // exercise year.
        final String lSql =
                "select ex.year, od.id_gsp_ddaf_organism, c.id_competence, ls.status_lot, count(ls.id_lot_spea), sum(p.population) from " + getTableName("ddea_ddaf") + " d "
                        + "inner join " + getTableName("organism") + " od on d.id_organism = od.id_organism " + "inner join " + getTableName("collectivity")
                        + " col on d.id_organism = col.dde_id_organism " + "inner join " + getTableName("collect_spea") + " cs on col.id_organism = cs.col_id_organism " + "inner join "
                        + getTableName("spea") + " s on cs.id_organism = s.id_organism " + "inner join " + getTableName("competence") + " c on s.id_competence = c.id_competence " + "inner join "
                        + getTableName("organism") + " o on s.id_organism = o.id_organism " + "inner join " + getTableName("lot_spea") + " ls on o.id_organism = ls.id_organism " + "inner join "
                        + getTableName("exercise")
                        + " ex on ls.id_exercise = ex.id_exercise and cs.id_exercise = ex.id_exercise " + "inner join " + getTableName("population")
                        + " p on ls.id_organism = p.id_organism and ex.id_exercise = p.id_exercise "
                        + "where (s.obsolete_year is null or s.obsolete_year > ex.year) " + "group by ex.year, od.id_gsp_ddaf_organism, c.id_competence, ls.status_lot "
                        + "order by ex.year, od.id_gsp_ddaf_organism, c.id_competence, ls.status_lot";

        final SQLQuery lQry = getCurrentSession().createSQLQuery(lSql);
        // Rows are already ordered by the SQL; there is no row limit.
        lQry.setFirstResult(0);
        final List<Object[]> lQryRes = lQry.list();

        // Columns are read by position in the order of the select. A null status stays null, while
        // other nulls become 0.
        for (final Object[] lRowObject : lQryRes) {
            int lYear = 0;
            if (lRowObject[0] != null) {
                lYear = Integer.valueOf(lRowObject[0].toString());
            }

            int lDDT = 0;
            if (lRowObject[1] != null) {
                lDDT = Integer.valueOf(lRowObject[1].toString());
            }

            int lCompetence = 0;
            if (lRowObject[2] != null) {
                lCompetence = Integer.valueOf(lRowObject[2].toString());
            }

            Integer lStatus = null;
            if (lRowObject[3] != null) {
                lStatus = Integer.valueOf(lRowObject[3].toString());
            }

            int lServices = 0;
            if (lRowObject[4] != null) {
                lServices = Integer.valueOf(lRowObject[4].toString());
            }

            long lPopulation = 0;
            if (lRowObject[5] != null) {
                lPopulation = Long.valueOf(lRowObject[5].toString());
            }

            lRes.add(new DashBoardAdminResult(lYear, lDDT, lCompetence, lStatus, lServices, lPopulation));
        }

        return lRes;
    }

    public List<DashBoardAdminResult> queryAdminDashBoardOrigin() {
        final List<DashBoardAdminResult> lRes = new ArrayList<DashBoardAdminResult>();

        // Like queryAdminDashBoardStatus but grouped by origin type and input type instead of
        // status, and only for lots with a status above 0. The LEFT join on origin keeps lots
        // without an origin row, in a group whose origin values are null.
        final String lSql =
                "select ex.year, od.id_gsp_ddaf_organism, c.id_competence, orig.type_origin, orig.type_input, count(ls.id_lot_spea), sum(p.population) from  " + getTableName("ddea_ddaf") + " d  "
                        + "inner join " + getTableName("organism") + " od on d.id_organism = od.id_organism " + "inner join " + getTableName("collectivity")
                        + " col on d.id_organism = col.dde_id_organism " + "inner join " + getTableName("collect_spea") + " cs on col.id_organism = cs.col_id_organism " + "inner join "
                        + getTableName("spea") + " s on cs.id_organism = s.id_organism " + "inner join " + getTableName("competence") + " c on s.id_competence = c.id_competence " + "inner join "
                        + getTableName("lot_spea") + " ls on s.id_organism = ls.id_organism and cs.id_exercise = ls.id_exercise " + "inner join " + getTableName("exercise")
                        + " ex on ls.id_exercise = ex.id_exercise " + "inner join " + getTableName("population")
                        + " p on s.id_organism = p.id_organism and ex.id_exercise = p.id_exercise " + "left join " + getTableName("origin") + " orig on ls.id_lot_spea = orig.id_lot_spea "
                        + "where (s.obsolete_year is null or s.obsolete_year > ex.year) " + "and ls.status_lot > 0 "
                        + "group by ex.year, od.id_gsp_ddaf_organism, c.id_competence, orig.type_origin, orig.type_input "
                        + "order by ex.year, od.id_gsp_ddaf_organism, c.id_competence, orig.type_origin, orig.type_input";

        final SQLQuery lQry = getCurrentSession().createSQLQuery(lSql);
        lQry.setFirstResult(0);
        final List<Object[]> lQryRes = lQry.list();

        for (final Object[] lRowObject : lQryRes) {
            int lYear = 0;
            if (lRowObject[0] != null) {
                lYear = Integer.valueOf(lRowObject[0].toString());
            }

            int lDDT = 0;
            if (lRowObject[1] != null) {
                lDDT = Integer.valueOf(lRowObject[1].toString());
            }

            int lCompetence = 0;
            if (lRowObject[2] != null) {
                lCompetence = Integer.valueOf(lRowObject[2].toString());
            }

            // Origin type and input type stay null for the lots that had no origin row, so
            // DashBoardAdminResult receives null for them.
            Integer lOriginType = null;
            if (lRowObject[3] != null) {
                lOriginType = Integer.valueOf(lRowObject[3].toString());
            }

            Integer lOriginInputType = null;
            if (lRowObject[4] != null) {
                lOriginInputType = Integer.valueOf(lRowObject[4].toString());
            }

            int lServices = 0;
            if (lRowObject[5] != null) {
                lServices = Integer.valueOf(lRowObject[5].toString());
            }

            long lPopulation = 0;
            if (lRowObject[6] != null) {
                lPopulation = Long.valueOf(lRowObject[6].toString());
            }

            // This uses the seven-argument DashBoardAdminResult constructor, which takes origin
            // and input type, unlike the status form.
            lRes.add(new DashBoardAdminResult(lYear, lDDT, lCompetence, lOriginType, lOriginInputType, lServices, lPopulation));
        }

        return lRes;
    }
}
