/*
 * Runs the data comparator for SPEA lot 2000 and reads the scatter chart that the action stores in
 * the session under SCATTER_CHART_COMPARATOR. The tests check the title and the first point, that
 * the Y axis keeps a non-empty range when the value is 0, which data is used when none is chosen,
 * and the error given for an unknown data id.
 */
package fr.ralrario.sispea.struts.referential.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.ralrario.sispea.service.synthesis.ScatterChartDto;
import fr.ralrario.sispea.service.synthesis.ScatterValueDto;
import fr.ralrario.sispea.struts.AbstractActionTest;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class ShowDataComparatorActionTest extends AbstractActionTest {

    @Autowired
    private DataSource dataSource;

    @Test
    public void theValuesOfAnIndicatorGoToTheChartOfTheSession() throws Exception {
        // speaId selects the service and dataTypeId with dataId select the compared value; point
        // values come back as strings of doubles, such as "52.0".
        request.setParameter("speaId", "2000");
        request.setParameter("dataTypeId", "1");
        request.setParameter("dataId", "2");
        assertEquals("success", run("/showDataComparator.action"));
        ScatterChartDto lChart = (ScatterChartDto) session.get(ScatterChartDto.SCATTER_CHART_COMPARATOR);
        // The title goes into the failure message, so a wrong title is shown when the check fails.
        assertTrue(lChart.getTitle(), lChart.getTitle().endsWith("Eau potable Saisie (Syndicat Saisie)"));
        ScatterValueDto lValue = (ScatterValueDto) lChart.getValues().iterator().next();
        assertEquals("2025.0", lValue.getXValue());
        assertEquals("52.0", lValue.getYValue());
        // a value of 0: the axis still goes up from its lower bound
        JdbcTemplate lJdbc = new JdbcTemplate(dataSource);
        // Sets the value straight in the database; the finally block puts 52 back even if the
        // assertion fails, so the other tests still find the original row.
        lJdbc.update("update sispea.ip_value set ip_value = 0 where id_lot_spea = 2000 and id_ip = 2");
        try {
            assertEquals("success", run("/showDataComparator.action"));
            lChart = (ScatterChartDto) session.get(ScatterChartDto.SCATTER_CHART_COMPARATOR);
            // Min and max go into the failure message; the axis must keep min strictly below max
            // even when every value is 0.
            assertTrue(lChart.getYMinValue() + " " + lChart.getYMaxValue(), lChart.getYMinValue() < lChart.getYMaxValue());
        } finally {
            lJdbc.update("update sispea.ip_value set ip_value = 52 where id_lot_spea = 2000 and id_ip = 2");
        }
    }

    @Test
    public void theFirstContextDataIsComparedWhenNoneIsChosen() throws Exception {
        request.setParameter("speaId", "2000");
        // Without a dataId, data type 3 falls back to its first data, whose value 3000 becomes the
        // Y of the first point.
        request.setParameter("dataTypeId", "3");
        assertEquals("success", run("/showDataComparator.action"));
        ScatterChartDto lChart = (ScatterChartDto) session.get(ScatterChartDto.SCATTER_CHART_COMPARATOR);
        assertEquals("3000.0", ((ScatterValueDto) lChart.getValues().iterator().next()).getYValue());
    }

    @Test
    public void anUnknownDataIsRefused() throws Exception {
        request.setParameter("speaId", "2000");
        request.setParameter("dataTypeId", "1");
        request.setParameter("dataId", "999");
        assertEquals("input", run("/showDataComparator.action"));
        assertEquals("Erreur : Donn\u00e9e inconnue", action.getActionErrors().iterator().next());
    }
}
