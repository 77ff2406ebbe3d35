/*
 * Data access for Criterion, adding a query for the criteria of a given competence restricted to a
 * set of criterion types.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Criterion;

import java.util.List;

import org.hibernate.Query;

/**
 * Home object for domain model class TCriterion.
 * 
 * 
 * 
 */
public class CriterionDao extends SispeaDaoSupport<Criterion, Short> {

	public CriterionDao() {super(Criterion.class);}

	/**
	 * The inner join on slices yields one row per matching slice, so "distinct" keeps each
	 * criterion once; results come back sorted by the criterion's order property. A null
	 * pCompetenceId throws a NullPointerException at intValue().
	 */
	public List<Criterion> findByCompetenceAndTypes(final Integer pCompetenceId, final List<Byte> pCriterionTypesIds) {
		final String lHql = "select distinct c "
					+ "from Criterion as c "
					+ "inner join c.slices as s "
					+ "where s.competence = :competenceId "
					+ "and c.type in (:types) order by c.order";
		final Query criterionQuery = getCurrentSession().createQuery( lHql );

		criterionQuery.setInteger("competenceId", pCompetenceId.intValue());
		criterionQuery.setParameterList("types", pCriterionTypesIds);

		final List<Criterion> lRes = criterionQuery.list();
		return lRes;
	}

}
