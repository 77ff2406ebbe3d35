/*
 * Reads and removes the territory searches a user has saved; every query matches the owner through
 * the user.idUser path, either with the base class Criteria helpers or directly on the current
 * Hibernate session.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.SearchTerritorys;

import java.util.List;

import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class SearchTerritorys.
 */
public class SearchTerritorysDao extends SispeaDaoSupport<SearchTerritorys, Integer> {

    public SearchTerritorysDao() {
        super(SearchTerritorys.class);
    }

    public List<SearchTerritorys> findByUserId(final Integer pUserId) {
        return findAllByProperty("user.idUser", pUserId);
    }

    /**
     * The saved search of that id, only if it belongs to the user.
     */
    public SearchTerritorys findByIds(final Integer pUserId, final Integer pSearchId) {
        // uniqueResult gives null when the id does not exist or belongs to another user.
        return (SearchTerritorys) getCurrentSession().createCriteria(SearchTerritorys.class)
                .add(Restrictions.eq("user.idUser", pUserId))
                .add(Restrictions.eq("idSearchTerritorys", pSearchId))
                .uniqueResult();
    }

    public void deleteByUserId(final Integer pUserId) {
        // A bulk HQL delete acts only in the database, so searches already loaded in the session
        // stay there.
        getCurrentSession().createQuery("delete from SearchTerritorys s where s.user.idUser = :userId")
                .setInteger("userId", pUserId).executeUpdate();
    }
}
