/*
 * Manages the territories a user has selected: a lookup of the whole list, a lookup of one user
 * and territory pair, and bulk deletes by user or by territory.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Selection;

import java.util.List;

import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class Selection.
 */
public class SelectionDao extends SispeaDaoSupport<Selection, Integer> {

    public SelectionDao() {
        super(Selection.class);
    }

    public List<Selection> findAllByUserId(final Integer pUserId) {
        return findAllByProperty("user.idUser", pUserId);
    }

    public Selection findByUserIdAndTerritoryId(final Integer pUserId, final Integer pTerritoryId) {
        // uniqueResult returns null when the user has not selected the territory and throws if
        // more than one row matches the pair.
        return (Selection) getCurrentSession().createCriteria(Selection.class)
                .add(Restrictions.eq("user.idUser", pUserId))
                .add(Restrictions.eq("territory.idTerritory", pTerritoryId))
                .uniqueResult();
    }

    public void deleteByUserId(final Integer pUserId) {
        // Both bulk deletes run in the database only, leaving Selection instances already loaded
        // in the session untouched.
        getCurrentSession().createQuery("delete from Selection s where s.user.idUser = :userId")
                .setInteger("userId", pUserId).executeUpdate();
    }

    /**
     * The int parameter means a null territory id cannot reach the query.
     */
    public void deleteByTerritoryId(final int pTerritoryId) {
        getCurrentSession().createQuery("delete from Selection s where s.territory.idTerritory = :territoryId")
                .setInteger("territoryId", pTerritoryId).executeUpdate();
    }
}
