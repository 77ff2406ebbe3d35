/*
 * Checks that ChartServlet, initialised over the Spring-managed MockServletContext, renders pie,
 * box-and-whisker and scatter charts as PNG images. Each chart is stored in a fresh mock request's
 * session under a name. Request parameters choose the series and type, and each response's content
 * type and first four bytes are checked.
 */
package fr.ralrario.sispea.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import fr.ralrario.sispea.service.synthesis.ChartDto;
import fr.ralrario.sispea.service.synthesis.ScatterChartDto;
import fr.ralrario.sispea.service.synthesis.ScatterValueDto;
import fr.ralrario.sispea.struts.synthesis.bean.BoxAndWhiskerChartBean;
import fr.ralrario.sispea.struts.synthesis.bean.BoxAndWhiskerValueBean;
import fr.ralrario.sispea.struts.synthesis.bean.PieChartBean;
import fr.ralrario.sispea.struts.synthesis.bean.PieValueBean;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * The servlet, made as the container makes it and given the web application's Spring context, draws the charts that
 * the pages put in the session.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(locations = { "classpath:applicationContext-persistence.xml", "classpath:applicationContext-service.xml",
        "classpath:applicationContext-web.xml" })
public class ChartServletTest {

    // Prefix compared with the first four bytes of each response body.
    private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G' };

    // With @WebAppConfiguration this context holds the loaded web application context, which is
    // how the servlet reaches Spring beans after init.
    @Autowired
    private MockServletContext servletContext;

    private ChartServlet servlet = new ChartServlet();

    @Before
    public void initTheServlet() throws Exception {
        servlet.init(new MockServletConfig(servletContext));
        // Fails before any chart is drawn if init left serviceMessages null.
        assertNotNull(servlet.serviceMessages);
    }

    @Test
    public void aPieABoxAndWhiskerAndAScatterChartAreDrawn() throws Exception {
        PieChartBean lPie = new PieChartBean();
        lPie.add(new PieValueBean("Oui", 3.0));
        lPie.add(new PieValueBean("Non", 1.0));
        // Parameters are given as name/value pairs after the chart, here a 3D pie with a title.
        draw("PIE_CHART", lPie, "Series", "Pie", "Type", "3D", "Title", "Camembert");

        BoxAndWhiskerChartBean lBox = new BoxAndWhiskerChartBean();
        lBox.setTitle("Bo\u00eetes");
        lBox.add(new BoxAndWhiskerValueBean("P101.1", "2025", Arrays.asList(50.0, 52.0, 60.0, 75.0)));
        draw("BOX_AND_WHISKER_CHART", lBox, "Series", "BoxAndWhisker");

        ScatterChartDto lScatter = new ScatterChartDto();
        lScatter.setTitle("Nuage");
        lScatter.add(new ScatterValueDto("Strate", 100.0, 52.0));
        lScatter.add(new ScatterValueDto("Strate", 300.0, 58.0));
        // Unlike the two draws above, SessionChartName repeats the session key the chart was
        // stored under.
        draw("SCATTER", lScatter, "Series", "XY", "Type", "Scatter", "SessionChartName", "SCATTER", "Range", "40,70");
    }

    /** Draws the chart put in the session under the name with the parameters (name, value, ...): a PNG comes back. */
    private void draw(String pName, ChartDto pChart, String... pParams) throws Exception {
        MockHttpServletRequest lRequest = new MockHttpServletRequest(servletContext);
        lRequest.getSession().setAttribute(pName, pChart);
        // Steps by two over name/value pairs; an odd count would read past the array and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pParams.length; i += 2) {
            lRequest.setParameter(pParams[i], pParams[i + 1]);
        }
        MockHttpServletResponse lResponse = new MockHttpServletResponse();
        servlet.service(lRequest, lResponse);
        assertEquals("image/png", lResponse.getContentType());
        // Arrays.copyOf pads with zero bytes when fewer than four came back, so a short or empty
        // body fails the comparison instead of throwing.
        assertArrayEquals(PNG, Arrays.copyOf(lResponse.getContentAsByteArray(), 4));
    }
}
