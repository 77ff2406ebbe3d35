package fr.ralrario.sispea.struts.referential.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.ralrario.sispea.service.synthesis.ScatterChartDto;
import fr.ralrario.sispea.service.synthesis.ScatterValueDto;
import fr.ralrario.sispea.struts.AbstractActionTest;

import org.junit.Test;

public class ShowDataComparatorActionTest extends AbstractActionTest {

    @Test
    public void theValuesOfAnIndicatorGoToTheChartOfTheSession() throws Exception {
        request.setParameter("speaId", "2000");
        request.setParameter("dataTypeId", "1");
        request.setParameter("dataId", "2");
        assertEquals("success", run("/showDataComparator.action"));
        ScatterChartDto lChart = (ScatterChartDto) session.get(ScatterChartDto.SCATTER_CHART_COMPARATOR);
        assertTrue(lChart.getTitle(), lChart.getTitle().endsWith("Eau potable Saisie (Syndicat Saisie)"));
        ScatterValueDto lValue = (ScatterValueDto) lChart.getValues().iterator().next();
        assertEquals("2025.0", lValue.getXValue());
        assertEquals("52.0", lValue.getYValue());
    }

    @Test
    public void theFirstContextDataIsComparedWhenNoneIsChosen() throws Exception {
        request.setParameter("speaId", "2000");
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
