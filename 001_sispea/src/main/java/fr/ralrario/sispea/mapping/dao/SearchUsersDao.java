/*
 * Reads and removes the user searches saved by one user; every query filters on the owner's id
 * through user.idUser.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.SearchUsers;

import java.util.List;

import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class SearchUsers.
 */
public class SearchUsersDao extends SispeaDaoSupport<SearchUsers, Integer> {

    public SearchUsersDao() {
        super(SearchUsers.class);
    }

    public List<SearchUsers> findByUserId(final Integer pUserId) {
        return findAllByProperty("user.idUser", pUserId);
    }

    /**
     * The saved search of that id, only if it belongs to the user.
     */
    public SearchUsers findByIds(final Integer pUserId, final Integer pSearchId) {
        // Filtering on both the owner and the search id means another user's search yields null
        // rather than the entity.
        return (SearchUsers) getCurrentSession().createCriteria(SearchUsers.class)
                .add(Restrictions.eq("user.idUser", pUserId))
                .add(Restrictions.eq("idSearchUsers", pSearchId))
                .uniqueResult();
    }

    public void deleteByUserId(final Integer pUserId) {
        // The bulk delete bypasses the session and mapping cascades, so instances already loaded
        // remain in the session.
        getCurrentSession().createQuery("delete from SearchUsers s where s.user.idUser = :userId")
                .setInteger("userId", pUserId).executeUpdate();
    }
}
