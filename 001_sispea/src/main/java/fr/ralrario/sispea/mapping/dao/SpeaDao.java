package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.Spea;
import fr.ralrario.sispea.mapping.TypeOrganism;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class Spea.
 */
@SuppressWarnings("unchecked")
public class SpeaDao extends SispeaDaoSupport<Spea, Integer> {

    /** Entities linking a SPEA to the referential of an exercise, removed with the SPEA. */
    private static final String[] SPEA_LINKS = { "CollectSpea", "MembSpea", "SpeaMission", "SpeaMode" };

    public SpeaDao() {
        super(Spea.class);
    }

    public Spea findByGspId(final Long pDdtGspId, final Long pGspId) {
        return findByGspId(pDdtGspId, pGspId, null);
    }

    /**
     * SPEA known by its GSP id in the DDT identified by pDdtGspId, its organism being of the
     * given type when one is given.
     */
    public Spea findByGspId(final Long pDdtGspId, final Long pGspId, final TypeOrganism pType) {
        final Criteria lCriteria = getCurrentSession().createCriteria(Spea.class).createAlias("organism", "o")
                .add(pDdtGspId == null ? Restrictions.isNull("o.idGspDdafOrganism") : Restrictions.eq("o.idGspDdafOrganism", pDdtGspId))
                .add(Restrictions.eq("o.idGsp", pGspId));
        if (pType != null) {
            lCriteria.add(Restrictions.eq("o.typeOrganism", pType));
        }
        return (Spea) lCriteria.uniqueResult();
    }

    public Spea findByCode(final String pCode) {
        return findUniqueByProperty("codeSpea", pCode);
    }

    /**
     * Marks obsolete, from the exercise year, every SPEA of the DDT that is not obsolete yet.
     */
    public void updateNonObsoleteSpeasToObsoleteQuery(final Long pDdtGspId, final Exercise pExercise) {
        getCurrentSession().createQuery(
                "update Spea s set s.obsolete = 1, s.obsoleteYear = :year "
                + "where (s.obsolete is null or s.obsolete = 0) "
                + "and s.idOrganism in (select o.idOrganism from Organism o where o.idGspDdafOrganism = :ddtGspId)")
                .setShort("year", pExercise.getYear())
                .setLong("ddtGspId", pDdtGspId)
                .executeUpdate();
    }

    /**
     * Deletes the obsolete SPEAs of the DDT whose GSP id is not in the list and that have no lot,
     * equipment or mandate, with their links to the referential (collectivities, members,
     * missions, modes). Their organisms stay.
     *
     * @return the ids of the deleted SPEAs
     */
    public List<Integer> deleteObsoleteSpeasWithoutAssociatedDataQuery(final Long pDdtGspId, final List<Long> pGspIds) {
        final Query lQuery = getCurrentSession().createQuery(
                "select s.idOrganism from Spea s join s.organism o "
                + "where s.obsolete = 1 and o.idGspDdafOrganism = :ddtGspId "
                + (pGspIds.isEmpty() ? "" : "and o.idGsp not in (:gspIds) ")
                + "and s.lotSpeas is empty and s.speaEquipments is empty and s.mandates is empty")
                .setLong("ddtGspId", pDdtGspId);
        if (!pGspIds.isEmpty()) {
            lQuery.setParameterList("gspIds", pGspIds);
        }
        final List<Integer> lIds = lQuery.list();
        if (!lIds.isEmpty()) {
            for (final String lLink : SPEA_LINKS) {
                getCurrentSession().createQuery("delete from " + lLink + " x where x.spea.idOrganism in (:ids)")
                        .setParameterList("ids", lIds).executeUpdate();
            }
            getCurrentSession().createQuery("delete from Spea s where s.idOrganism in (:ids)")
                    .setParameterList("ids", lIds).executeUpdate();
        }
        return lIds;
    }
}
