package fr.ralrario.sispea.mapping.dao;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.Exercise;
import fr.ralrario.sispea.mapping.Organism;
import fr.ralrario.sispea.mapping.TypeOrganism;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Restrictions;

/**
 * Home object for domain model class Organism.
 */
@SuppressWarnings("unchecked")
public class OrganismDao extends SispeaDaoSupport<Organism, Integer> {

    /** Tables linking organisms to the referential of an exercise, with their columns besides id_exercise. */
    private static final String[][] REFERENTIAL_TABLES = {
        { "collect_spea", "col_id_organism, id_organism" },
        { "memb_collect", "col_id_organism, id_organism, sector" },
        { "memb_spea", "spe_id_organism, id_organism, member_type, sector" },
        { "spea_mission", "id_organism, id_mission" },
        { "spea_mode", "id_organism, id_management_mode" },
        { "spea_equipment", "id_organism, id_equipment" } };

    public OrganismDao() {
        super(Organism.class);
    }

    /**
     * Organisme d'un type donne, connu par son identifiant GSP dans la DDT identifiee par pDdtGspId.
     */
    public Organism findByGspId(Long pDdtGspId, Long pGspId, TypeOrganism pType) {
        return (Organism) getCurrentSession().createCriteria(Organism.class)
                .add(pDdtGspId == null ? Restrictions.isNull("idGspDdafOrganism") : Restrictions.eq("idGspDdafOrganism", pDdtGspId))
                .add(Restrictions.eq("idGsp", pGspId))
                .add(Restrictions.eq("typeOrganism", pType))
                .uniqueResult();
    }

    public Organism findBySiren(final String pSiren) {
        return findUniqueByProperty("siren", pSiren);
    }

    /**
     * Ids of the SPEAs in the slice for the exercise: their lot has one of the statuses, and the
     * value of the slice criterion (an indicator value with one of the verifications, or a PV
     * value) lies in [XMin, XMax[, any value when a bound is missing.
     */
    public List<Integer> findBySlice(final int pSliceId, final int pExerciseId, final List<Short> pStatusIds,
            final List<Short> pVerificationIds) {
        final String lInSlice = " and (sl.XMin is null or sl.XMax is null or (v.%1$s >= sl.XMin and v.%1$s < sl.XMax))) ";
        return getCurrentSession().createQuery(
                "select distinct s.idOrganism from LotSpea l join l.spea s, Slice sl join sl.criterion c "
                + "where sl.idSlice = :sliceId and l.exercise.idExercise = :exerciseId and l.statusLot in (:statusIds) "
                + "and s.competence = sl.competence "
                + "and (exists (select v.id.idIp from IpValue v where v.lotSpea = l and v.ip = c.ip "
                + "and v.verificationIp in (:verificationIds)" + String.format(lInSlice, "ipValue")
                + "or exists (select v.id.idVp from VpValue v where v.lotSpea = l and v.vp = c.vp" + String.format(lInSlice, "vpValue") + ")")
                .setShort("sliceId", (short) pSliceId)
                .setShort("exerciseId", (short) pExerciseId)
                .setParameterList("statusIds", pStatusIds)
                .setParameterList("verificationIds", pVerificationIds)
                .list();
    }

    /**
     * Copies the links of organisms to the referential of the source exercise (collectivities of
     * the SPEAs, members, missions, management modes, equipments) into the destination exercise.
     */
    public void copyReferential(final Exercise pSourceExercise, final Exercise pDestinationExercise) {
        flush();
        for (final String[] lTable : REFERENTIAL_TABLES) {
            getCurrentSession().createSQLQuery(
                    "insert into " + getTableName(lTable[0]) + " (" + lTable[1] + ", id_exercise) "
                    + "select " + lTable[1] + ", :destinationId from " + getTableName(lTable[0]) + " where id_exercise = :sourceId")
                    .setShort("destinationId", pDestinationExercise.getIdExercise())
                    .setShort("sourceId", pSourceExercise.getIdExercise())
                    .executeUpdate();
        }
    }

    /**
     * Writes the imported referential and rebuilds municipality_spea_collect from the
     * memberships: each municipality with the SPEAs and collectivities it belongs to, directly or
     * through a collectivity, and with the collectivities of its SPEAs. After an import into the
     * current exercise only its rows are rebuilt, otherwise those of every exercise.
     */
    public void finalizeReferentialImport(final boolean pIsCurrentExercise) throws SispeaException {
        final String lExercise = pIsCurrentExercise ? " where %s in (select id_exercise from " + getTableName("exercise")
                + " where state_exercise = :currentState)" : "";
        final String lLinks = "select ms.id_exercise, ms.id_organism, ms.spe_id_organism id_parent from " + getTableName("memb_spea") + " ms "
                + "union select mc.id_exercise, mc.id_organism, mc.col_id_organism from " + getTableName("memb_collect") + " mc "
                + "union select mc.id_exercise, mc.id_organism, ms.spe_id_organism from " + getTableName("memb_collect") + " mc inner join "
                + getTableName("memb_spea") + " ms on ms.id_organism = mc.col_id_organism and ms.id_exercise = mc.id_exercise "
                + "union select ms.id_exercise, ms.id_organism, cs.col_id_organism from " + getTableName("memb_spea") + " ms inner join "
                + getTableName("collect_spea") + " cs on cs.id_organism = ms.spe_id_organism and cs.id_exercise = ms.id_exercise";
        final String[] lStatements = {
            "delete from " + getTableName("municipality_spea_collect") + String.format(lExercise, "id_exercise"),
            "insert into " + getTableName("municipality_spea_collect")
                + " (id_exercise, id_organism, id_type_organism, id_organism_parent, id_type_organism_parent) "
                + "select links.id_exercise, links.id_organism, o.id_type_organism, links.id_parent, p.id_type_organism "
                + "from (" + lLinks + ") links inner join " + getTableName("municipality") + " m on m.id_organism = links.id_organism "
                + "inner join " + getTableName("organism") + " o on o.id_organism = links.id_organism "
                + "inner join " + getTableName("organism") + " p on p.id_organism = links.id_parent" + String.format(lExercise, "links.id_exercise") };
        try {
            flush();
            for (final String lStatement : lStatements) {
                final SQLQuery lQry = getCurrentSession().createSQLQuery(lStatement);
                if (pIsCurrentExercise) {
                    lQry.setShort("currentState", ExerciseDao.CURRENT_STATE_ID.shortValue());
                }
                lQry.executeUpdate();
            }
        } catch (HibernateException e) {
            throw new SispeaException(e);
        }
    }
}
