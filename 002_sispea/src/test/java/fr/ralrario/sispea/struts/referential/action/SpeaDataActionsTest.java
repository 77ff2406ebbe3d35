/*
 * Drives the data form of the lot of SPEA 2000 through showSpeaIndicators and updateSpeaData, then
 * reads the saved values straight from sispea.vp_value and sispea.data_detail_value. resetTheLot
 * puts back, before each test, the rows the tests change. editData opens the form as the
 * administrator and sends back the editingGroupId it receives. value, path and dataTables then
 * find a value by its code in the second display group of the action last run and build the
 * request parameter name that binds to it.
 */
package fr.ralrario.sispea.struts.referential.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.ralrario.sispea.service.data.DataFloatValueDto;
import fr.ralrario.sispea.struts.AbstractActionTest;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTable;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetail;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableValue;

import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The data form of the lot of SPEA 2000 (try-spea-data.sql): values saved and recomputed, price slices, RPQS.
 */
public class SpeaDataActionsTest extends AbstractActionTest {

    @Autowired
    private DataSource dataSource;

    private JdbcTemplate jdbc;

    /**
     * Runs before each test: removes the price slice with upper bound 60 that the slice test adds,
     * and restores VP.238 to 1 and VP.191 to 1910, the values the assertions start from.
     */
    @Before
    public void resetTheLot() {
        jdbc = new JdbcTemplate(dataSource);
        jdbc.update("delete from sispea.data_detail_value where id_lot_spea = 2000 and id_upper_bound = 60");
        jdbc.update("update sispea.vp_value set vp_value = 1 where id_lot_spea = 2000 and id_vp = 238");
        jdbc.update("update sispea.vp_value set vp_value = 1910 where id_lot_spea = 2000 and id_vp = 191");
    }

    @Test
    public void valuesAreSavedAndTheComputedOnesShown() throws Exception {
        // the SPEA has no lot in the exercise 2024 (try-exchanges.sql): the page says so
        logInAsAdmin();
        request.setParameter("id", "2000");
        request.setParameter("exerciseId", "4024");
        assertEquals("input", run("/showSpeaIndicators.action"));
        assertEquals("Erreur : Aucune donn\u00e9e du service pour cet exercice", action.getActionErrors().iterator().next());
        // the data page opened by its address, with no button
        request.setParameter("exerciseId", "1");
        assertEquals("success", run("/updateSpeaData.action"));
        // Logs in again and opens the input, which supplies the editingGroupId the save needs.
        editData();
        // as the form shows it: thousands grouped by the narrow no-break space of the French format
        request.setParameter(path("VP.059") + ".value.formattedFloatValue", "1\u202f612,5");
        // a detail value: its name is longer than 100 characters
        request.setParameter(path("VP.178") + ".groupTableDetails[0].groupTableDetailValues[1].value.formattedFloatValue", "1920");
        // The label of the button chooses what the save does: this one saves and ends the input.
        request.setParameter("submitValue", "Enregistrer et terminer");
        assertEquals("success", run("/updateSpeaData.action"));
        // "1 612,5" in the French format is stored as 1612.5.
        assertEquals(1612.5, vp(59), 0);
        // The detail value entered under VP.178 is stored as VP.191.
        assertEquals(1920, vp(191), 0);
        // VP.178: collectivity slices up to 120 m3 (1.5 x 30 + 2 x 90) plus its fixed part VP.191
        assertEquals(225 + 1920, vp(178), 0);
        // The form shown after the save carries the same recomputed 2145.
        assertEquals(2145, ((DataFloatValueDto) value("VP.178").getValue()).getFloatValue(), 0);
    }

    @Test
    public void aValueInAWrongFormatIsRefused() throws Exception {
        editData();
        // VP.238 is a boolean, so "2" fails conversion; the error starts with the code, and the
        // database keeps the 1 set by resetTheLot.
        request.setParameter(path("VP.238") + ".value.formattedFloatValue", "2");
        request.setParameter("submitValue", "Enregistrer");
        assertEquals("input", run("/updateSpeaData.action"));
        String lError = action.getActionErrors().iterator().next();
        assertTrue(lError, lError.startsWith("VP.238") && lError.contains("au format bool\u00e9en"));
        assertEquals(1, vp(238), 0);
    }

    @Test
    public void priceSlicesAreEditedAndSaved() throws Exception {
        editData();
        // The first detail table of VP.178 is the one that holds the price slices.
        request.setParameter("detailId", value("VP.178").getGroupTableDetails().get(0).getId());
        assertEquals("success", run("/showPriceEditor.action"));
        // a price is shown with its decimals
        assertEquals("1,5", ((DataFloatValueDto) action.getSispeaSession().getXmlCurrentGroupToDetail().getGroupTableDetailValues().get(2)
                .getValue()).getFormattedFloatValue());
        request.setParameter("submitValue", "Ajouter une tranche");
        request.setParameter("boundValue", "1,8");
        // A non-integer upper bound is refused, whatever the price.
        request.setParameter("upperBound", "x");
        assertEquals("input", run("/updatePriceEditor.action"));
        assertEquals("La borne sup\u00e9rieure doit \u00eatre un nombre entier", action.getActionErrors().iterator().next());
        // 4294967356 is 2^32 + 60, far above the largest int, so it gets the "too large" message
        // instead of the "not an integer" one.
        request.setParameter("upperBound", "4294967356");
        run("/updatePriceEditor.action");
        assertEquals("La borne sup\u00e9rieure est trop grande", action.getActionErrors().iterator().next());
        // With 60 the slice goes from the previous bound 30 to 60 at the price 1,8 given as
        // boundValue.
        request.setParameter("upperBound", "60");
        assertEquals("success", run("/updatePriceEditor.action"));
        XmlGroupTableDetail lSlices = action.getSispeaSession().getXmlCurrentGroupToDetail();
        assertEquals("De 30 \u00e0 60 m3", lSlices.getGroupTableDetailValues().get(3).getName());
        request.setParameter("submitValue", "Valider");
        // "Valider" closes the editor and answers "back" to the data form.
        assertEquals("back", run("/updatePriceEditor.action"));
        response = new MockHttpServletResponse();
        // submitValue is still "Valider" here, so the data action also answers "back".
        assertEquals("back", run("/updateSpeaData.action"));
        request.setParameter("submitValue", "Enregistrer");
        assertEquals("success", run("/updateSpeaData.action"));
        // The new slice price is stored in data_detail_value under detail 4 and upper bound 60.
        assertEquals(1.8, jdbc.queryForObject("select data_detail_value from sispea.data_detail_value where id_lot_spea = 2000"
                + " and id_data_detail = 4 and id_upper_bound = 60", Double.class), 0);
        // Worked: 1.5 x 30 = 45, 1.8 x 30 = 54 and 2 x 60 = 120 (the earlier 90 m3 at 2 split at
        // 60), plus the fixed part 1910, gives 2129.
        assertEquals(1.5 * 30 + 1.8 * 30 + 2 * 60 + 1910, vp(178), 0);
    }

    @Test
    public void theRpqsOfTheLotIsDownloaded() throws Exception {
        editData();
        request.setParameter("submitValue", "Enregistrer et g\u00e9n\u00e9rer le RPQS");
        // This button saves and answers with the report, under the "rpqs" result.
        assertEquals("rpqs", run("/updateSpeaData.action"));
        assertEquals("application/rtf", response.getContentType());
        // The file name joins the service name, with underscores for spaces, and the year of the
        // exercise.
        assertEquals("filename=\"RPQS_Eau_potable_Saisie_2025.rtf\"", response.getHeader("Content-Disposition"));
        String lRtf = response.getContentAsString();
        assertTrue(lRtf.startsWith("{\\rtf1") && lRtf.contains("Syndicat Saisie"));
        // the TVA in the French format of the other numbers
        assertTrue(lRtf, lRtf.matches("(?s).*\nTVA : [0-9\u00a0]+(,[0-9]+)?\\\\par.*"));
    }

    /** Opens the input of the data tab of the lot of SPEA 2000 in exercise 1, as the administrator. */
    private void editData() throws Exception {
        logInAsAdmin();
        request.setParameter("id", "2000");
        request.setParameter("exerciseId", "1");
        assertEquals("success", run("/showSpeaIndicators.action"));
        request.setParameter("submitValue", "Saisir les donn\u00e9es");
        assertEquals("success", run("/updateSpeaData.action"));
        // The group id comes from the action that opened the input and is sent back on later runs,
        // as the form does.
        request.setParameter("editingGroupId", ((UpdateSpeaDataAction) action).getEditingGroupId());
    }

    /** The table value of the code in the data tab (the second one) of the action last run. */
    private XmlGroupTableValue value(String pCode) {
        // Searches every table of the data tab in order and returns the first value with the code;
        // an unknown code throws IllegalArgumentException carrying the code.
        for (XmlGroupTable lTable : dataTables()) {
            for (XmlGroupTableValue lValue : lTable.getGroupTableValues()) {
                if (pCode.equals(lValue.getCode())) {
                    return lValue;
                }
            }
        }
        throw new IllegalArgumentException(pCode);
    }

    /** The parameter name of the table value of the code. */
    private String path(String pCode) {
        XmlGroupTableValue lValue = value(pCode);
        for (XmlGroupTable lTable : dataTables()) {
            if (lTable.getGroupTableValues().contains(lValue)) {
                // Example: a value at index 2 of the table at index 0 gives
                // "xmlDisplayGroups[1].groupTables[0].groupTableValues[2]"; group 1 matches the
                // group dataTables reads.
                return "xmlDisplayGroups[1].groupTables[" + dataTables().indexOf(lTable) + "].groupTableValues["
                        + lTable.getGroupTableValues().indexOf(lValue) + "]";
            }
        }
        return null;
    }

    private List<XmlGroupTable> dataTables() {
        // Reads from the action last run, so the last run must have been a data page, as after
        // editData.
        return ((AbstractSpeaIndicatorsAction) action).getXmlGroups().get(1).getGroupTables();
    }

    private double vp(int pId) {
        // The current database value of one VP of lot 2000, read as a Double.
        return jdbc.queryForObject("select vp_value from sispea.vp_value where id_lot_spea = 2000 and id_vp = ?", Double.class, pId);
    }
}
