/*
 * Finds users by login, by territory with search filters, by connection history, and by whether
 * they may receive a mandate. The territory search builds native SQL in buildTerritoryIdsQuery,
 * which the list and count methods share, so both apply the same filters. The filters supply the
 * where clause and then bind their parameters under the same prefix. The Criteria-based searches
 * share page for offset and size, where non-positive values mean no limit.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Person;
import fr.ralrario.sispea.mapping.search.OrderByQueryField;
import fr.ralrario.sispea.mapping.search.SearchQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class Person.
 */
@SuppressWarnings("unchecked")
public class PersonDao extends SispeaDaoSupport<Person, Integer> {

    public PersonDao() {
        super(Person.class);
    }

    public Person findByLogin(final String pLogin) {
        return findUniqueByProperty("loginPerson", pLogin);
    }

    public List<Person> findByLogin(final List<String> pLogins) {
        return getCurrentSession().createCriteria(Person.class).add(Restrictions.in("loginPerson", pLogins)).list();
    }

    public List<Person> findLoginsFromTerritoryIds(final List<Integer> pTerritoryIds, final SearchQuery pFilters) {
        // The values 0 and -1 skip both paging calls, so every matching user is returned.
        return findLoginsFromTerritoryIds(pTerritoryIds, 0, -1, pFilters);
    }

    /**
     * Users of the territories (every user for null ids, none for an empty list) matching the
     * filters, in the filters' order, paged. The filters use the aliases p (person) and t (its
     * territory) with their SQL names.
     */
    public List<Person> findLoginsFromTerritoryIds(final List<Integer> pTerritoryIds, final int pFirstIndex, final int pResultSize,
            final SearchQuery pFilters) {
        // An empty list means no territory at all, so the result is known without a query. A null
        // list instead drops the territory condition.
        if (pTerritoryIds != null && pTerritoryIds.isEmpty()) {
            return Collections.emptyList();
        }
        // {p.*} lets Hibernate expand the columns of alias p, which addEntity then maps onto
        // Person.
        final SQLQuery lQry = buildTerritoryIdsQuery("select {p.*}", pTerritoryIds, pFilters, true).addEntity("p", Person.class);
        if (pFirstIndex > 0) {
            lQry.setFirstResult(pFirstIndex);
        }
        if (pResultSize > 0) {
            lQry.setMaxResults(pResultSize);
        }
        return lQry.list();
    }

    public int countLoginsFromTerritoryIds(final List<Integer> pTerritoryIds, final SearchQuery pFilters) {
        if (pTerritoryIds != null && pTerritoryIds.isEmpty()) {
            return 0;
        }
        // Ordering is left out because it does not change a count.
        return toInt(buildTerritoryIdsQuery("select count(*)", pTerritoryIds, pFilters, false).uniqueResult());
    }

    protected SQLQuery buildTerritoryIdsQuery(final String pSelect, final List<Integer> pTerritoryIds, final SearchQuery pFilters,
            final boolean pOrdered) {
        // The territory condition is handed to the filters, which build the whole where clause
        // around it.
        String lSql = pTerritoryIds == null ? "" : "where p.id_territory in (:territoryIds) ";
        final List<String> lOrders = new ArrayList<String>();
        if (pFilters != null) {
            // Uses the same prefix "0" as addParamsToQuery below, which binds the values for the
            // placeholders the filters add here.
            lSql = pFilters.buildWhereClause("0", lSql, true);
            for (final OrderByQueryField lField : pFilters.getOrderByFields()) {
                // Each entry is the alias and column joined by a dot, followed by the field's
                // order value. For example, alias p and column x give "p.x " plus that value.
                lOrders.add(lField.getTableAlias() + "." + lField.getSqlFieldName() + " " + lField.getHqlValue());
            }
        }
        // The left join keeps users who have no territory. Filters or orders on t then see nulls
        // for them.
        lSql = pSelect + " from " + getTableName("person") + " p left join " + getTableName("territory")
                + " t on p.id_territory = t.id_territory " + lSql;
        // Ordering applies only to the list query, and only when the filters supply order fields.
        if (pOrdered && !lOrders.isEmpty()) {
            lSql += "order by " + StringUtils.join(lOrders, ", ");
        }
        final SQLQuery lQry = getCurrentSession().createSQLQuery(lSql);
        // Bound only when the in clause was added, matching the condition that built it.
        if (pTerritoryIds != null) {
            lQry.setParameterList("territoryIds", pTerritoryIds);
        }
        if (pFilters != null) {
            pFilters.addParamsToQuery("0", lQry);
        }
        return lQry;
    }

    /**
     * Users who have already connected (or never, when pConnected is false), by last connection
     * date, most recent first unless pAscending, paged.
     */
    public List<Person> findConnected(final boolean pConnected, final boolean pAscending, final int pFirstIndex, final int pResultSize) {
        // For users who never connected, every date is null, so the ordering has no effect on
        // them.
        final Criteria lCriteria = getCurrentSession().createCriteria(Person.class)
                .add(pConnected ? Restrictions.isNotNull("dateLastConnection") : Restrictions.isNull("dateLastConnection"))
                .addOrder(pAscending ? Order.asc("dateLastConnection") : Order.desc("dateLastConnection"));
        return page(lCriteria, pFirstIndex, pResultSize).list();
    }

    /**
     * Users who may receive a mandate, by login, paged.
     */
    public List<Person> findMandatable(final int pFirstIndex, final int pResultSize) {
        return page(mandatable().addOrder(Order.asc("loginPerson")), pFirstIndex, pResultSize).list();
    }

    public int countMandatable() {
        return toInt(mandatable().setProjection(Projections.rowCount()).uniqueResult());
    }

    protected Criteria mandatable() {
        // Excludes users whose mandatable is 0. In SQL, a null mandatable also fails the <> test.
        return getCurrentSession().createCriteria(Person.class).add(Restrictions.ne("mandatable", (short) 0));
    }

    /**
     * Non-positive values leave a bound unset. page(c, 0, 20) gives the first 20 rows, and page(c,
     * 10, 0) gives every row from the eleventh on.
     */
    protected static Criteria page(final Criteria pCriteria, final int pFirstIndex, final int pResultSize) {
        if (pFirstIndex > 0) {
            pCriteria.setFirstResult(pFirstIndex);
        }
        if (pResultSize > 0) {
            pCriteria.setMaxResults(pResultSize);
        }
        return pCriteria;
    }
}
