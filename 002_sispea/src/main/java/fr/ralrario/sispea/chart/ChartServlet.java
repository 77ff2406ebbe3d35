package fr.ralrario.sispea.chart;

import fr.ralrario.sispea.service.ServiceMessages;
import fr.ralrario.sispea.service.synthesis.ChartValueDto;
import fr.ralrario.sispea.service.synthesis.ScatterChartDto;
import fr.ralrario.sispea.service.synthesis.ScatterChartFactory;
import fr.ralrario.sispea.service.synthesis.chart.CategoryChart;
import fr.ralrario.sispea.service.synthesis.chart.PieChart;
import fr.ralrario.sispea.struts.synthesis.bean.BoxAndWhiskerValueBean;
import fr.ralrario.sispea.struts.synthesis.bean.CategoryChartBean;
import fr.ralrario.sispea.struts.synthesis.bean.CategoryValueBean;
import fr.ralrario.sispea.struts.synthesis.bean.PieChartBean;
import fr.ralrario.sispea.struts.synthesis.bean.PieValueBean;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.chart.renderer.xy.XYBoxAndWhiskerRenderer;
import org.jfree.chart.servlet.ChartDeleter;
import org.jfree.chart.servlet.ServletUtilities;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;
import org.jfree.data.xml.DatasetReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Cette servlet construit un graphique JFreeChart &agrave; partir des param&egrave;tres de la requ&ecirc;te.
 * Un fichier image PNG est tout d'abord cr&eacute;&eacute; a partir du graphique JFreeChart, puis renvoy&eacute; par la servlet.
 * Il est ensuite effac&eacute; du serveur s'il s'agit d'un graphique &agrave; usage unique.
 */
public class ChartServlet extends HttpServlet {

    /** Le descripteur de sérialisation de classe */
    private static final long serialVersionUID = 1L;
    /** La taille de la police du titre du graphique */
    private static final float FONT_TITLE_SIZE = 14.0F;
    /** Les messages chargés depuis le fichier de propriétés */
    @Autowired
    protected transient ServiceMessages serviceMessages;

    /** La servlet est créée par le conteneur : ses champs sont injectés depuis le contexte Spring de l'application. */
    @Override
    public void init() throws ServletException {
        SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, getServletContext());
    }

    /**
     * Traite les demandes de création de graphes.
     * La requête contient le paramètre "Series" indiquant le type de graphe à créer ; l'image PNG générée
     * est enregistrée dans un fichier temporaire puis renvoyée dans la réponse.
     * Gére les options Width Height Series Type Title Orientation Range XLabel YLabel XMLFile SessionChartName
     *
     * @param request  la requete de la servlet
     * @param response la reponse de la servlet contenant l'image au format PNG
     * @throws ServletException si l'image du graphique est introuvable
     * @throws IOException      en cas de probleme d'envoi de reponse
     */
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        HttpSession session = request.getSession();
        JFreeChart jfc = null;
        Map<String, String[]> map = new HashMap<String, String[]>(request.getParameterMap());
        String series = null;
        String filename = null;
        int width = 300;
        int height = 200;

        if (map.containsKey("Series")) {
            series = request.getParameter("Series");
            map.remove("Series");
        }

        if (map.containsKey("Width")) {
            width = Integer.valueOf(request.getParameter("Width"));
            map.remove("Width");
        }

        if (map.containsKey("Height")) {
            height = Integer.valueOf(request.getParameter("Height"));
            map.remove("Height");
        }

        if (series != null) {
            if (series.equalsIgnoreCase("Pie")) {
                jfc = this.createPie(map, request);
            } else if (series.equalsIgnoreCase("Category")) {
                jfc = this.createCategory(map, request);
            } else if (series.equalsIgnoreCase("BoxAndWhisker")) {
                jfc = this.createBoxAndWhisker(map, request);
            } else if (series.equalsIgnoreCase("XY")) {
                jfc = this.createXY(map, request);
            }
        }

        if (jfc == null) {
            throw new ServletException("Unknown chart series '" + series + "'");
        }

        // on redimensionne la police du titre
        Font lNewFont = jfc.getTitle().getFont().deriveFont(FONT_TITLE_SIZE);
        jfc.getTitle().setFont(lNewFont);

        filename = ServletUtilities.saveChartAsPNG(jfc, width, height, null);
        File file = new File(System.getProperty("java.io.tmpdir"), filename);

        if (!file.exists()) {
            throw new ServletException("File '" + file.getAbsolutePath() + "' does not exist");
        }

        boolean isChartInUserList = false;
        ChartDeleter chartDeleter = (ChartDeleter) session.getAttribute("JFreeChart_Deleter");
        if (chartDeleter != null) {
            isChartInUserList = chartDeleter.isChartAvailable(filename);
        }

        boolean isChartPublic = false;
        // see if this is a public chart by looking at the chars of the file name
        if (filename.length() >= 6) {
            if (filename.substring(0, 6).equals("public")) {
                isChartPublic = true;
            }
        }

        boolean isOneTimeChart = false;
        // see if this is a one-time use chart
        if (filename.startsWith(ServletUtilities.getTempOneTimeFilePrefix())) {
            isOneTimeChart = true;
        }

        if (!isChartInUserList && !isChartPublic && !isOneTimeChart) {
            throw new ServletException("Chart image not found");
        }

        ServletUtilities.sendTempFile(file, response);

        if (isOneTimeChart) {
            file.delete();
        }
    }

    /**
     * Creates the data series for the PieChart.
     *
     * @param data parameters from the HTTP request
     * @param req  the HTTP request
     * @return a PieChart JFreeChart defined by parameters
     * @throws ServletException
     */
    private JFreeChart createPie(Map<String, String[]> data, HttpServletRequest req) throws ServletException {
        PieChart pie = new PieChart();

        if (data.containsKey("Title")) {
            pie.title = req.getParameter("Title");
            data.remove("Title");
        }

        if (data.containsKey("Type")) {
            final String type = req.getParameter("Type");
            if (type.equalsIgnoreCase("2D")) {
                pie.type = 0;
            } else if (type.equalsIgnoreCase("3D")) {
                pie.type = 1;
            } else if (type.equalsIgnoreCase("Ring")) {
                pie.type = 2;
            }

            data.remove("Type");
        }

        PieChartBean pieChart = null;
        if (data.containsKey("XMLFile")) {
            final URL url = this.getClass().getResource(req.getParameter("XMLFile"));
            if (url == null) {
                throw new ServletException("Resource '" + req.getParameter("XMLFile") + "' not found");
            }
            try (final InputStream inputStream = url.openStream()) {
                pie.dataset = (DefaultPieDataset) DatasetReader.readPieDatasetFromXML(inputStream);
            } catch (IOException ioException) {
                throw new ServletException(ioException);
            }

            data.remove("XMLFile");
        } else {
            // on alimente le graphique
            pieChart = (PieChartBean) req.getSession().getAttribute("PIE_CHART");
            if (pieChart == null) {
                throw new ServletException("Chart data not found in session");
            }
            req.getSession().removeAttribute("PIE_CHART");

            for (ChartValueDto chartValueBean : pieChart.getValues()) {
                PieValueBean value = (PieValueBean) chartValueBean;
                pie.dataset.setValue(value.getName(), new Double(value.getValue()));
            }
        }

        JFreeChart chart = pie.getChart();
        return chart;
    }

    /**
     * Creates the data series for the Category chart.
     *
     * @param map parameters from the HTTP request
     * @param req the HTTP request
     * @return a CategoryChart JFreeChart defined by parameters
     * @throws ServletException
     */
    private JFreeChart createCategory(Map<String, String[]> map, HttpServletRequest req) throws ServletException {
        CategoryChart bar = new CategoryChart();

        if (map.containsKey("Title")) {
            bar.title = req.getParameter("Title");
            map.remove("Title");
        }

        if (map.containsKey("Type")) {
            final String type = req.getParameter("Type");
            if (type.equalsIgnoreCase("Bar")) {
                bar.type = 0;
            } else if (type.equalsIgnoreCase("Bar3D")) {
                bar.type = 1;
            } else if (type.equalsIgnoreCase("Area")) {
                bar.type = 2;
            }  else if (type.equalsIgnoreCase("Line")) {
                bar.type = 3;
            } else if (type.equalsIgnoreCase("Line3D")) {
                bar.type = 4;
            }

            map.remove("Type");
        }

        if (map.containsKey("YLabel")) {
            bar.range = req.getParameter("YLabel");
            map.remove("YLabel");
        }

        if (map.containsKey("XLabel")) {
            bar.domain = req.getParameter("XLabel");
            map.remove("XLabel");
        }

        if (map.containsKey("Orientation")) {
            final String orientation = req.getParameter("Orientation");
            if (orientation.equalsIgnoreCase("V")) {
                bar.orientation = PlotOrientation.VERTICAL;
            } else if (orientation.equalsIgnoreCase("H")) {
                bar.orientation = PlotOrientation.HORIZONTAL;
            }

            map.remove("Orientation");
        }

        if (map.containsKey("Range")) {
            final String[] rangeArray = req.getParameter("Range").split(",");
            try {
                bar.lower = new Double(rangeArray[0]);
            } catch (Exception lEx) {
                bar.lower = null;
            }
            try {
                bar.upper = new Double(rangeArray[1]);
            } catch (Exception lEx) {
                bar.upper = null;
            }
            map.remove("Range");
        }

        CategoryChartBean categoryChart = null;
        if (map.containsKey("XMLFile")) {
            final URL url = this.getClass().getResource(req.getParameter("XMLFile"));
            if (url == null) {
                throw new ServletException("Resource '" + req.getParameter("XMLFile") + "' not found");
            }
            try (final InputStream inputStream = url.openStream()) {
                bar.dataset = (DefaultCategoryDataset) DatasetReader.readCategoryDatasetFromXML(inputStream);
            } catch (IOException ioException) {
                throw new ServletException(ioException);
            }

            map.remove("XMLFile");
        } else {
            // on alimente le graphique
            categoryChart = (CategoryChartBean) req.getSession().getAttribute("CATEGORY_CHART");
            if (categoryChart == null) {
                throw new ServletException("Chart data not found in session");
            }
            req.getSession().removeAttribute("CATEGORY_CHART");

            for (ChartValueDto chartValueBean : categoryChart.getValues()) {
                CategoryValueBean value = (CategoryValueBean) chartValueBean;
                bar.dataset.setValue(new Double(value.getValue()), value.getName(), value.getLabel());
            }

            if (categoryChart.getTitle() != null) {
                bar.title = categoryChart.getTitle();
            }
            if (categoryChart.getXLabel() != null) {
                bar.domain = categoryChart.getXLabel();
            }
            if (categoryChart.getYLabel() != null) {
                bar.range = categoryChart.getYLabel();
            }
        }

        JFreeChart chart = bar.getChart();
        return chart;
    }

    /**
     * Cr&eacute;e une boîte à moustache à partir des valeurs fournies par le bean
     *
     * @param map   parametres de la requete HTTP
     * @param req   la requete HTTP
     * @return le diagramme de syntese JFreeChart
     * @throws ServletException
     */
    private JFreeChart createBoxAndWhisker(Map<String, String[]> map, HttpServletRequest req) throws ServletException {
        CategoryChartBean lBoxAndWhisker = (CategoryChartBean) req.getSession().getAttribute("BOX_AND_WHISKER_CHART");
        if (lBoxAndWhisker == null) {
            throw new ServletException("Chart data not found in session");
        }
        req.getSession().removeAttribute("BOX_AND_WHISKER_CHART");

        CategoryAxis xAxis = new CategoryAxis(lBoxAndWhisker.getXLabel());
        xAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        NumberAxis yAxis = new NumberAxis(lBoxAndWhisker.getYLabel());
        yAxis.setAutoRangeIncludesZero(false);

        BoxAndWhiskerRenderer renderer = new BoxAndWhiskerRenderer();
        renderer.setFillBox(false);
        XYBoxAndWhiskerRenderer xyRenderer = new XYBoxAndWhiskerRenderer();
        xyRenderer.setFillBox(false);
        xyRenderer.setDefaultEntityRadius(4);

        // la serie de donnees
        DefaultBoxAndWhiskerCategoryDataset lDataSet = new DefaultBoxAndWhiskerCategoryDataset();
        // renseigne les donnees
        for (final ChartValueDto chartValueBean : lBoxAndWhisker.getValues()) {
            final BoxAndWhiskerValueBean lChartValue = (BoxAndWhiskerValueBean) chartValueBean;
            lDataSet.add(lChartValue.getValues(), lChartValue.getName(), lChartValue.getLabel());
        }

        // instancie le plot
        CategoryPlot plot = new CategoryPlot(lDataSet, xAxis, yAxis, renderer);

        // cree le graphique
        JFreeChart lChart = new JFreeChart(lBoxAndWhisker.getTitle(), plot);

        return lChart;
    }

    /**
     * Cr&eacute;e un diagramme de type nuage de point &agrave; partir des valeurs fournies par le bean
     * @param map   parametres de la requete HTTP
     * @param req   la requete HTTP
     * @return le diagramme de syntese JFreeChart
     * @throws ServletException
     */
    private JFreeChart createXY(Map<String, String[]> map, HttpServletRequest req) throws ServletException {
        String lChartName = "";
        if (map.containsKey("SessionChartName")) {
            lChartName = req.getParameter("SessionChartName");
            map.remove("SessionChartName");
        }

        // on instancie la factory permettant de gerer le rendu du graphique
        ScatterChartFactory scatterChartFactory = new ScatterChartFactory();
        scatterChartFactory.setServiceMessages(this.serviceMessages);

        ScatterChartDto scatterChart = (ScatterChartDto) req.getSession().getAttribute(lChartName);
        req.getSession().removeAttribute(lChartName);

        return scatterChartFactory.createXY(map, scatterChart);
    }
}
