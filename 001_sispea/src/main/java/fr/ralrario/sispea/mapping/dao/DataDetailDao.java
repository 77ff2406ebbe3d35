/*
 * Data access for DataDetail keyed by a Short id. It offers lookups by competence and minimum
 * compute scale, by scale alone, by GSP id and by code, each built on the session criteria API or
 * the inherited property finders.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Competence;
import fr.ralrario.sispea.mapping.DataDetail;

import java.util.List;

import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class TDataDetail.
 * 
 * 
 * 
 */
@SuppressWarnings("unchecked")
public class DataDetailDao extends SispeaDaoSupport<DataDetail, Short> {

   public DataDetailDao() {
      super(DataDetail.class);
   }
	
	/**
	 * Both restrictions are combined with AND, so a row must match the competence and the
	 * computeMinScale value at once.
	 */
	public List<DataDetail> find(final Competence pTCompetence, final Short pMinScale) {
        final List<DataDetail> list = getCurrentSession().createCriteria(DataDetail.class)
                .add(Restrictions.eq("computeMinScale", pMinScale))
                .add(Restrictions.eq("competence", pTCompetence))
                .list();

		return list;
	}
	
	public List<DataDetail> findByComputeMinScale(Short pMinScale) {
		final List<DataDetail> list = findAllByProperty("computeMinScale", pMinScale);
		return list;
	}

	/**
	 * Matches on the idGspIp property and returns whatever the inherited unique lookup yields.
	 */
	public DataDetail findByGspId(final Long pGspId) {
		final DataDetail pDd = findUniqueByProperty("idGspIp", pGspId);
		return pDd;
	}

	/**
	 * Matches on the codeIp property through the same inherited unique lookup.
	 */
	public DataDetail findByCode(final String pCode) {
		return findUniqueByProperty("codeIp", pCode);
	}
}
