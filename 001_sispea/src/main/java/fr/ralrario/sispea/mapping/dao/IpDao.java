/*
 * Data access for Ip, keyed by a Short id. Besides lookups by competence, minimum compute scale,
 * GSP id and code, it counts lots of an exercise that hold a value for one indicator, using native
 * SQL whose table names come from getTableName.
 */
package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Competence;
import fr.ralrario.sispea.mapping.Ip;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class TIp.
 * 
 * 
 * 
 */
@SuppressWarnings("unchecked")
public class IpDao extends SispeaDaoSupport<Ip, Short> {

	public IpDao() {
		super(Ip.class);
	}
   
	public List<Ip> findAllByCompetence(final Competence pTCompetence) {
		final List<Ip> list = findAllByProperty("competence", pTCompetence);
		return list;
	}
   
	public List<Ip> findAllByComputeMinScale(Short pMinScale) {
		final List<Ip> list = findAllByProperty("computeMinScale", pMinScale);
		return list;
	}
   
	/**
	 * Both restrictions are combined with AND, so an Ip must match the competence and the
	 * computeMinScale value at once.
	 */
	public List<Ip> find(final Competence pTCompetence, final Short pMinScale) {   
       final List<Ip> list = getCurrentSession().createCriteria(Ip.class)
               .add(Restrictions.eq("computeMinScale", pMinScale))
               .add(Restrictions.eq("competence", pTCompetence))
               .list();

		return list;
	}
   
	public Ip findByGspId(Long pGspId){
      final Ip pi = findUniqueByProperty("idGspIp", pGspId);
		return pi;
	}

	public Ip findByCode(final String pCode){
		return findUniqueByProperty("codeIp", pCode);
	}
	
	/**
	 * Counts distinct lots in the exercise whose SPEA has the competence, is not obsolete by
	 * exerciseYear, and holds a value row for the indicator code that data_to_input admits: 1
	 * admits every indicator, 2 only rows with ip_pertinent 1, 3 those rows or indicators with
	 * ccspl_ip 1. The first branch takes values of zero or more, or null or negative values on
	 * lots with status 0; the second takes null or negative values on lots with status above 0.
	 * UNION removes duplicates, so a lot is counted once; a lot with status 1, data_to_input 2, a
	 * null value and ip_pertinent 1 counts through the second branch.
	 */
	public int countSpeaLotIndicator(final short pExerciseId, final short pExerciseYear, final byte pCompetenceId, final String pIndicatorCode) throws SispeaException {
		   
	  String query = 
	   "select count(*) from ( " + 
	   "select distinct wtf8.id_lot_spea from ( " + 
	   "select l.id_lot_spea from " + getTableName("spea") + " s " +
	   "inner join " + getTableName("lot_spea") + " l  on s.id_organism = l.id_organism " +
	   "inner join " + getTableName("ip_value") + " ipv on ipv.id_lot_spea = l.id_lot_spea " +
	   "inner join " + getTableName("ip") + " i  on i.id_ip = ipv.id_ip " +
	   "where " +
	   "(s.obsolete_year is null or s.obsolete_year > :exerciseYear) " +
	   "and l.id_exercise = :exerciseId " +
	   "and s.id_competence in (:competenceId) " +
	   "and (ipv.ip_Value >= 0 or (l.status_lot = 0 and (ipv.ip_Value is null or ipv.ip_Value < 0))) " +
	   "and (l.data_to_input = 1 or (l.data_to_input = 2 and ipv.ip_pertinent = 1) or (l.data_to_input = 3 and (ipv.ip_pertinent = 1 or i.ccspl_ip = 1))) " +
	   "and i.code_ip = :indicatorCode " +
	   "UNION " +
	   "select l.id_lot_spea " +
	   "from " + getTableName("spea") + " s " +
	   "inner join " + getTableName("lot_spea") + " l  on s.id_organism = l.id_organism " +
	   "inner join " + getTableName("ip_value") + " ipv on ipv.id_lot_spea = l.id_lot_spea " +
	   "inner join " + getTableName("ip") + " i  on i.id_ip = ipv.id_ip " +
	   "where " +
	   "(s.obsolete_year is null or s.obsolete_year > :exerciseYear) " +
	   "and l.id_exercise = :exerciseId " +
	   "and s.id_competence in (:competenceId) " +
	   "and l.status_lot > 0 " +
	   "and (ipv.ip_Value < 0 or ipv.ip_Value is null) " +
	   "and (l.data_to_input = 1 or (l.data_to_input = 2 and ipv.ip_pertinent = 1) or (l.data_to_input = 3 and (ipv.ip_pertinent = 1 or i.ccspl_ip = 1))) " +
	   "and i.code_ip = :indicatorCode " +
	   " ) wtf8 " + 
	   ") wtf7 ";  
       

	   final SQLQuery sqlQuery = getCurrentSession().createSQLQuery(query);

	   sqlQuery.setShort("exerciseId", pExerciseId);
	   sqlQuery.setShort("exerciseYear", pExerciseYear);
	   sqlQuery.setByte("competenceId", pCompetenceId);
	   sqlQuery.setString("indicatorCode", pIndicatorCode);

	   // count(*) yields one row, so a null here is reported as a SispeaException instead of being
	   // converted.
	   final Object oResult = sqlQuery.uniqueResult();
	   if(oResult == null){
	      throw new SispeaException("Null result returned");
	   }
	   final int result = toInt(oResult);
	   
	   return result;
	}   
}
