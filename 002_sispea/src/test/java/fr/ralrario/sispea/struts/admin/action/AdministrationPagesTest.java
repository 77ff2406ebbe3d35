/*
 * Runs administration actions through Struts, mostly as the logged-in administrator, and checks
 * their results, messages and database rows. Request parameters persist between run calls, so each
 * step clears or overwrites them before the next action. Tests that change shared rows either
 * restore them in a finally block or are @Transactional so the changes are rolled back. The
 * private helpers post the limits form for indicator 9 of competence 2, post the synthesis display
 * choices, find indicator 9 in the loaded page and read a single count through JDBC.
 */
package fr.ralrario.sispea.struts.admin.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.struts.AbstractActionTest;
import fr.ralrario.sispea.struts.referential.action.ShowSpeaIndicatorsAction;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Administration screens (exercises, indicator limits, new SPEA, publication, synthesis display), with the rows of try-base.sql and try-publication.sql.
 */
public class AdministrationPagesTest extends AbstractActionTest {

    /**
     * Used directly through JdbcTemplate for setup rows and counts, outside Hibernate.
     */
    @Autowired
    private DataSource dataSource;

    /**
     * Flushed so pending Hibernate writes are sent to the database before the JDBC counts read it.
     */
    @Autowired
    private SessionFactory sessionFactory;

    /**
     * Used only to reset the current exercise after the next one has been opened.
     */
    @Autowired
    private ExerciseService exerciseService;

    @Test
    public void exercisesAreListedWithTheNextOne() throws Exception {
        logInAsAdmin();
        assertEquals("success", run("/showExercises.action"));
        assertFalse(((ShowExercisesAction) action).getExercises().isEmpty());
        // getNextExercise returns text, so the year is compared as a String.
        assertEquals("2026", ((ShowExercisesAction) action).getNextExercise());
    }

    @Test
    public void limitsAreSavedAndShownAgain() throws Exception {
        logInAsAdmin();
        try {
            // Argument order is critical minimum, warning minimum, warning maximum, critical
            // maximum, which is also the order read back below.
            assertEquals("success", saveLimits("5", "10", "80", "90"));
            // Cleared so the reload carries no submitValue and only displays the saved limits.
            request.removeAllParameters();
            request.setParameter("chosenCompetenceId", "2");
            request.setParameter("editingDataId", "9");
            assertEquals("success", run("/editIndicatorsLimits.action"));
            EditIndicatorsLimitsAction lAction = (EditIndicatorsLimitsAction) action;
            assertEquals("5 10 80 90", lAction.getNewCriticMinValue() + " " + lAction.getNewMinValue() + " " + lAction.getNewMaxValue()
                    + " " + lAction.getNewCriticMaxValue());

            // the warning minimum must stay below the warning maximum: nothing is saved
            assertEquals("input", saveLimits("5", "80", "80", "90"));
            assertEquals("Le seuil d'alerte minimal doit \u00eatre inf\u00e9rieur au seuil d'alerte maximal",
                    action.getActionErrors().iterator().next());
            // The stored warning minimum is still the one saved before the refused attempt.
            assertEquals("10", limitsOf9().getWarningMinStr());
        } finally {
            // Restores zero minima and empty maxima even when an assertion failed, so other tests
            // see unchanged limits.
            saveLimits("0", "0", "", "");
        }
    }

    /** Rolled back: the next exercise becomes the current one. */
    @Test
    @Transactional
    public void theNextExerciseIsOpenedWithTheReferentialOfTheCurrentOne() throws Exception {
        logInAsAdmin();
        try {
            assertEquals("success", run("/openNextExercise.action"));
            assertEquals("2027", ((OpenNextExerciseAction) action).getNextExercise());
            sessionFactory.getCurrentSession().flush();
            // Equal memb_spea row counts for the two years show the memberships were copied to the
            // newly opened exercise.
            assertEquals(count("select count(*) from sispea.memb_spea m join sispea.exercise e using (id_exercise) where e.year = 2025"),
                    count("select count(*) from sispea.memb_spea m join sispea.exercise e using (id_exercise) where e.year = 2026"));
        } finally {
            // Resets the service's current exercise even when an assertion fails.
            exerciseService.setCurrentExercise(null);
        }
    }

    /**
     * Rolled back: SPEA 2000 (try-spea-data.sql, whose lot has two price slices of one detail), chosen by its territory
     * 2001, gets its data for the past exercise 4024 (try-exchanges.sql), then opened and saved.
     */
    @Test
    @Transactional
    public void aNewSpeaIsBuiltForTheChosenExerciseThenOpened() throws Exception {
        JdbcTemplate lJdbc = new JdbcTemplate(dataSource);
        // Territory 2001 is created, and organism 2000 and selection 1000 are pointed at it, so
        // the SPEA can be chosen through that territory.
        lJdbc.update("insert into sispea.territory (id_territory, id_type_territory, name_territory) values (2001, 6, 'Eau potable Saisie')");
        lJdbc.update("update sispea.territory_organism set id_territory = 2001 where id_organism = 2000");
        lJdbc.update("update sispea.selection set id_territory = 2001 where id_selection = 1000");
        logInAsAdmin();
        request.setParameter("exerciseId", "4024");
        request.setParameter("territoryId", "2001");
        assertEquals("success", run("/buildNewSpea.action"));
        assertEquals("Les donn\u00e9es du service ont \u00e9t\u00e9 cr\u00e9\u00e9es pour l'exercice 2024", action.getActionMessages().iterator().next());
        sessionFactory.getCurrentSession().flush();
        // Clearing detaches the cached entities, so the pages run afterwards read from the
        // database.
        sessionFactory.getCurrentSession().clear();
        String lNewLot = " join sispea.lot_spea l using (id_lot_spea) where l.id_organism = 2000 and l.id_exercise = 4024";
        // The new lot must hold one vp_value row for each VP of competence 1.
        assertEquals(count("select count(*) from sispea.competence_vp where id_competence = 1"), count("select count(*) from sispea.vp_value v" + lNewLot));
        assertEquals(2, count("select count(*) from sispea.data_detail_value v" + lNewLot));

        // the data are there already: the service's own error
        assertEquals("input", run("/buildNewSpea.action"));
        assertEquals("Erreur lors de l'enregistrement des missions du service", action.getActionErrors().iterator().next());

        // The build parameters are replaced by the SPEA id and the same exercise to open its
        // indicators.
        request.removeAllParameters();
        request.setParameter("id", "2000");
        request.setParameter("exerciseId", "4024");
        assertEquals("success", run("/showSpeaIndicators.action"));
        assertNotNull(((ShowSpeaIndicatorsAction) action).getLot());
        // and its data are entered and saved
        request.setParameter("submitValue", "Saisir les donn\u00e9es");
        assertEquals("success", run("/updateSpeaData.action"));
        request.setParameter("submitValue", "Enregistrer");
        assertEquals("success", run("/updateSpeaData.action"));
        // The messages are passed as the assertion text so a failure shows what was actually
        // reported.
        assertTrue(action.getActionMessages().toString(), action.getActionMessages()
                .contains("Le service Eau potable Saisie (code 2000, identifiant 2000) passe au statut Saisie en cours"));
    }

    @Test
    public void newSpeaShowsTheServicesOfTheSelections() throws Exception {
        logInAsAdmin();
        assertEquals("success", run("/showNewSpea.action"));
        List<String> lNames = new ArrayList<String>();
        for (TerritoryDto lTerritory : ((ShowNewSpeaAction) action).getSelectedTerritories()) {
            lNames.add(lTerritory.getName());
        }
        assertTrue(lNames.contains("Eau potable Essai"));
    }

    @Test
    public void publicationCountsTheVerifiedLotsInputBeforeTheDate() throws Exception {
        logInAsAdmin();
        assertEquals("success", run("/showAdminPublication.action"));
        // The Compter caption triggers the count of lots of this origin type input before the
        // date.
        request.setParameter("originType", "2");
        request.setParameter("beforeDate", "01/02/2025");
        request.setParameter("submitValue", "Compter");
        assertEquals("success", run("/updateAdminPublication.action"));
        assertEquals(Integer.valueOf(1), ((UpdateAdminPublicationAction) action).getResult());

        // The same date written year first with dashes is refused with the format error and the
        // input result.
        request.setParameter("beforeDate", "2025-02-01");
        assertEquals("input", run("/updateAdminPublication.action"));
        assertEquals("La date doit \u00eatre au format jj/mm/aaaa", action.getActionErrors().iterator().next());
    }

    @Test
    public void synthesisDisplayIsSavedAndShownAgain() throws Exception {
        logInAsAdmin();
        request.setParameter("chosenCompetenceId", "2");
        assertEquals("success", run("/synthDisplay.action"));
        // Records each visible pair among indicators 1, 7, 8 and 9 as exerciseId_indicatorId, the
        // form displayedIndicators takes, so the finally block can restore it.
        List<String> lOriginal = new ArrayList<String>();
        for (ExerciseDto lExercise : ((SynthDisplayAction) action).getExerciseList()) {
            for (Integer lIndicatorId : new Integer[] { 1, 7, 8, 9 }) {
                if (((SynthDisplayAction) action).isIndicatorVisible(lExercise.getId(), lIndicatorId)) {
                    lOriginal.add(lExercise.getId() + "_" + lIndicatorId);
                }
            }
        }
        try {
            // Only indicator 9 of exercise 1 is left displayed, so indicator 8 must read back as
            // hidden.
            saveSynthDisplay("1_9");
            request.removeAllParameters();
            request.setParameter("chosenCompetenceId", "2");
            assertEquals("success", run("/synthDisplay.action"));
            assertTrue(((SynthDisplayAction) action).isIndicatorVisible(1, 9));
            assertFalse(((SynthDisplayAction) action).isIndicatorVisible(1, 8));
        } finally {
            // Restores the recorded pairs; an empty list posts no displayed indicators.
            saveSynthDisplay(lOriginal.toArray(new String[0]));
        }
    }

    @Test
    public void anUnknownCompetenceIsRefusedWithItsMessage() throws Exception {
        logInAsAdmin();
        request.setParameter("chosenCompetenceId", "99");
        // The same unknown competence 99 is refused by both pages with the input result.
        for (String lUri : new String[] { "/editIndicatorsLimits.action", "/synthDisplay.action" }) {
            assertEquals(lUri, "input", run(lUri));
            assertEquals("Comp\u00e9tence inconnue", action.getActionErrors().iterator().next());
        }
    }

    @Test
    public void aUserWithoutTheManageRightIsRefused() throws Exception {
        request.setParameter("login", "user1");
        request.setParameter("password", "user1");
        // The login itself must succeed, so each refusal below comes from the page's own right
        // check.
        assertEquals("success", run("/login.action"));
        request.removeAllParameters();
        for (String lUri : new String[] { "/showExercises.action", "/editIndicatorsLimits.action", "/showNewSpea.action",
                "/buildNewSpea.action", "/openNextExercise.action",
                "/showAdminPublication.action", "/updateAdminPublication.action", "/synthDisplay.action" }) {
            // The URI is the assertion message, naming the page that failed.
            assertEquals(lUri, "error", run(lUri));
            assertEquals("Vous n'avez pas les droits n\u00e9cessaires pour acc\u00e9der \u00e0 cette page",
                    action.getActionErrors().iterator().next());
        }
    }

    private String saveLimits(String pCriticMin, String pMin, String pMax, String pCriticMax) throws Exception {
        // Clears parameters left by earlier runs before setting the full form.
        request.removeAllParameters();
        request.setParameter("chosenCompetenceId", "2");
        request.setParameter("editingDataId", "9");
        request.setParameter("newCriticMinValue", pCriticMin);
        request.setParameter("newMinValue", pMin);
        request.setParameter("newMaxValue", pMax);
        request.setParameter("newCriticMaxValue", pCriticMax);
        request.setParameter("submitValue", "Enregistrer");
        return run("/editIndicatorsLimits.action");
    }

    private int count(String pSql) {
        // count(*) always yields one row, which queryForObject requires.
        return new JdbcTemplate(dataSource).queryForObject(pSql, Integer.class);
    }

    private IndicatorDto limitsOf9() {
        for (IndicatorDto lIndicator : ((EditIndicatorsLimitsAction) action).getPis()) {
            if (lIndicator.getId() == 9) {
                return lIndicator;
            }
        }
        // Null when indicator 9 is missing, so the caller's getter then throws
        // NullPointerException.
        return null;
    }

    private void saveSynthDisplay(String... pDisplayed) throws Exception {
        request.removeAllParameters();
        request.setParameter("chosenCompetenceId", "2");
        // The varargs array becomes several values of the one displayedIndicators parameter.
        request.setParameter("displayedIndicators", pDisplayed);
        request.setParameter("submitValue", "Enregistrer");
        assertEquals("success", run("/synthDisplay.action"));
    }
}
