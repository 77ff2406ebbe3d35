/*
 * Drives file imports and exports end to end through the Spring context and checks their effect
 * with SQL on the exchange test rows. Imports go through importFile: upload builds the
 * ImportParameters, and FileExchangeService validates and then submits them. After each of the two
 * steps, waitForManager joins the ExchangeManager thread. Exports fetch an exporter bean, fill
 * ExportParameters, run processFile, and unzip the result with read, which deletes the zip.
 * Several tests feed an export back into the import to show that both sides read the same layout.
 * No test is transactional, so each one first sets the values it later asserts on.
 */
package fr.ralrario.sispea.service.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.UserDto;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * File exchanges (imports, exports, RPQS, dashboard) through the Spring context, on the rows of try-exchanges.sql (collectivity 4120 holding the
 * drinking-water SPEA 4130, lot 4100 in the current exercise) and the files next to this class.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:applicationContext-persistence.xml", "classpath:applicationContext-service.xml" })
public class ExchangeJobsTest {

    // IP 4 of lot 4100 is the value that most tests set, export or import, and then read back.
    private static final String IP_4100 = "SELECT ip_value FROM ip_value WHERE id_lot_spea = 4100 AND id_ip = 4";

    @Autowired
    protected FileExchangeService fileExchangeService;
    @Autowired
    protected ExchangeManager exchangeManager;
    @Autowired
    protected BeanFactory beanFactory;
    @Autowired
    protected IUserService userService;
    @Autowired
    protected TerritoryService territoryService;
    @Autowired
    protected ReferentialService referentialService;
    @Autowired
    protected ExerciseService exerciseService;
    @Autowired
    protected DataSource dataSource;

    // Both are rebuilt before each test: jdbc on the context's DataSource for setup and checks,
    // and admin as the user of every upload and export.
    private JdbcTemplate jdbc;
    private UserDto admin;

    @Before
    public void setUp() throws Exception {
        jdbc = new JdbcTemplate(dataSource);
        admin = userService.readUser("admin");
    }

    /** an XML data file is validated, then submitted: the values of the lot are written, past the lot of a SPEA it does not know. */
    @Test
    public void importsXmlDataFile() throws Exception {
        // Both values are moved away from what the import should write, so the checks below show
        // the file wrote them rather than leaving the seed in place.
        jdbc.update("UPDATE vp_value SET vp_value = 8000 WHERE id_lot_spea = 4100 AND id_vp = 60");
        jdbc.update("UPDATE ip_value SET ip_value = 80.5 WHERE id_lot_spea = 4100 AND id_ip = 4");
        importFile(resource("data.xml"), FileType.XML);
        assertEquals(9000d, jdbc.queryForObject("SELECT vp_value FROM vp_value WHERE id_lot_spea = 4100 AND id_vp = 60", Double.class), 0);
        assertEquals(91.5d, jdbc.queryForObject(IP_4100, Double.class), 0);
        // Besides the values, the import writes the lot comment.
        assertEquals("Import Fichiers", jdbc.queryForObject("SELECT comment_lot FROM lot_spea WHERE id_lot_spea = 4100", String.class));
    }

    /** a referential file creates (or updates) its DDT, collectivity, SPEA with its lot, memberships and pertinent indicators; the lot takes data. */
    @Test
    public void importsReferentialFile() throws Exception {
        importFile(resource("referential.xml"), FileType.XML);
        // The DDT is found through the GSP DDAF id of the file, and its database id is used by the
        // following checks.
        Integer lDdt = jdbc.queryForObject("SELECT o.id_organism FROM organism o JOIN ddea_ddaf d ON d.id_organism = o.id_organism "
            + "WHERE o.id_gsp_ddaf_organism = 4900", Integer.class);
        // Only an update stamped within the last minute counts, so a row left by an earlier run
        // does not satisfy the check.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT count(*) FROM ddt_updates WHERE id_organism = ? AND id_exercise = 1 "
            + "AND date_update > now() - interval '1 minute'", Integer.class, lDdt));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT count(*) FROM collectivity c JOIN organism o ON o.id_organism = c.id_organism "
            + "WHERE o.id_gsp = 4901 AND c.dde_id_organism = ?", Integer.class, lDdt));
        // The SPEA made from the file must have a lot in exercise 1 and, in the same exercise, a
        // membership of the municipality with INSEE code 99112.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT count(*) FROM lot_spea l JOIN organism o ON o.id_organism = l.id_organism "
            + "JOIN memb_spea m ON m.spe_id_organism = l.id_organism AND m.id_exercise = 1 JOIN municipality mu ON mu.id_organism = m.id_organism "
            + "WHERE o.id_gsp = 4902 AND l.id_exercise = 1 AND mu.code_insee = '99112'", Integer.class));
        // The file marks IP 5 as pertinent on the new lot, stored as ip_pertinent = 1.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT ip_pertinent FROM ip_value v JOIN lot_spea l ON l.id_lot_spea = v.id_lot_spea "
            + "JOIN organism o ON o.id_organism = l.id_organism WHERE o.id_gsp = 4902 AND v.id_ip = 5", Integer.class));
        // the lots it made, of each competence, receive a data import
        for (int lGspId = 4902; lGspId <= 4903; lGspId++) {
            // The SPEA's database id is read from its GSP id, since data.xml must then be pointed
            // at it.
            Integer lSpea = jdbc.queryForObject("SELECT id_organism FROM organism WHERE id_gsp = ?", Integer.class, lGspId);
            String lLots = " WHERE id_vp = 191 AND id_lot_spea IN (SELECT id_lot_spea FROM lot_spea WHERE id_organism = ?)";
            // VP 191 is nulled first, so the 9000 found after the import can only come from this
            // file.
            jdbc.update("UPDATE vp_value SET vp_value = NULL" + lLots, lSpea);
            // Every "4130" in data.xml becomes the new SPEA id and VP.060 becomes VP.191, reusing
            // the same value for the new lot.
            importFile(write(FileUtils.readFileToString(resource("data.xml"), "UTF-8").replace("4130", lSpea.toString())
                .replace("VP.060", "VP.191").getBytes("UTF-8"), ".xml"), FileType.XML);
            assertEquals(9000d, jdbc.queryForObject("SELECT vp_value FROM vp_value" + lLots, Double.class, lSpea), 0);
        }
        // a file of the DDT alone, with no SPEA, is imported too
        String lUpdate = "SELECT date_update FROM ddt_updates WHERE id_organism = ? AND id_exercise = 1";
        // The DDT's last update date, compared after the DDT-only import.
        Date lBefore = jdbc.queryForObject(lUpdate, Date.class, lDdt);
        String lFile = FileUtils.readFileToString(resource("referential.xml"), "UTF-8");
        // The file is cut before its first collectivity element and the referential and root
        // elements are closed, leaving a file that describes only the DDT.
        importFile(write((lFile.substring(0, lFile.indexOf("<mstns:collectivity>")) + "</mstns:referential></mstns:SISPEA>").getBytes("UTF-8"),
            ".xml"), FileType.XML);
        // A later date_update shows that the DDT-only file was still processed.
        assertTrue(jdbc.queryForObject(lUpdate, Date.class, lDdt).after(lBefore));
    }

    /** an XML export of the collectivity reads back through the import. */
    @Test
    public void exportsXmlThatReadsBack() throws Exception {
        // 77 is set before the export and 1 before the re-import, so reading 77 again can only
        // come from the exported file.
        jdbc.update("UPDATE ip_value SET ip_value = 77 WHERE id_lot_spea = 4100 AND id_ip = 4");
        Map<String, byte[]> lZip = export("xmlExporter", FileType.XML);
        // The zip holds one XML, which must carry SPEA 4130 of the exported collectivity.
        assertEquals(1, lZip.size());
        String lXml = new String(lZip.values().iterator().next(), "UTF-8");
        assertTrue(lXml.contains("<mstns:id>4130</mstns:id>"));

        jdbc.update("UPDATE ip_value SET ip_value = 1 WHERE id_lot_spea = 4100 AND id_ip = 4");
        importFile(write(lZip.values().iterator().next(), ".xml"), FileType.XML);
        assertEquals(77d, jdbc.queryForObject(IP_4100, Double.class), 0);
    }

    /** the CSV export has the columns CSVFileReader reads (values from START_DATA_COLUMN) and reads back. */
    @Test
    public void exportsCsvInTheReaderLayout() throws Exception {
        jdbc.update("UPDATE ip_value SET ip_value = 66 WHERE id_lot_spea = 4100 AND id_ip = 4");
        Map<String, byte[]> lZip = export("csvExporter", FileType.CSV);
        byte[] lCsv = lZip.values().iterator().next();
        // The CSV is read as ISO-8859-1 and split on newlines. Quotes are stripped from the header
        // so its names compare with CSVConstants.
        String[] lLines = new String(lCsv, "ISO-8859-1").split("\n");
        String[] lHeader = lLines[0].replace("\"", "").split(";");
        // The fixed columns fill the slots before START_DATA_COLUMN, in this order.
        assertEquals(Arrays.asList(CSVConstants.HEADER_ORGANISM_ID, CSVConstants.HEADER_ORGANISM_NAME, CSVConstants.HEADER_EQUIPEMENT_ID,
            CSVConstants.HEADER_EQUIPEMENT_NAME, CSVConstants.HEADER_LOT_TYPE, CSVConstants.HEADER_COLLECTIVITY_ID,
            CSVConstants.HEADER_COLLECTIVITY_NAME, CSVConstants.HEADER_COMPETENCE, CSVConstants.HEADER_STATUS),
            Arrays.asList(lHeader).subList(0, CSVConstants.START_DATA_COLUMN));
        // After them comes one column per indicator or VP code of the exported lot, in this order.
        assertEquals(Arrays.asList("P103.2B", "P104.3", "VP.059", "VP.060", "VP.061"),
            Arrays.asList(lHeader).subList(CSVConstants.START_DATA_COLUMN, lHeader.length));
        // The first data row holds SPEA 4130 and its name, two empty equipment columns, lot type
        // "2" and collectivity 4120.
        assertTrue(lLines[1].startsWith("\"4130\";\"Eau potable Fichiers\";;;\"2\";\"4120\""));

        jdbc.update("UPDATE ip_value SET ip_value = 1 WHERE id_lot_spea = 4100 AND id_ip = 4");
        // The importer reads the exported bytes unchanged, which shows the export layout matches
        // CSVFileReader.
        importFile(write(lCsv, ".csv"), FileType.CSV);
        assertEquals(66d, jdbc.queryForObject(IP_4100, Double.class), 0);
    }

    /** the RPQS export writes the RPQS, its deliberation and the annex, and dates the lot. */
    @Test
    public void exportsRpqsAndDeliberation() throws Exception {
        // last_rpqs_date is cleared so that the final count shows the export set it.
        jdbc.update("UPDATE lot_spea SET last_rpqs_date = NULL WHERE id_lot_spea = 4100");
        Map<String, byte[]> lZip = export("rpqsExporter", FileType.RPQS);
        // read fills a LinkedHashMap, so the keys keep zip order: index 0 is the RPQS, 1 its
        // deliberation and 2 the annex.
        String[] lNames = lZip.keySet().toArray(new String[0]);
        assertEquals(3, lNames.length);
        // Only the prefix and suffix of the name are fixed by this check.
        assertTrue(lNames[0].startsWith("RPQS_Syndicat_Fichiers_Eau_potable_") && lNames[0].endsWith("_2025.rtf"));
        assertEquals(lNames[0].replace("RPQS_", "DeliberationRPQS_"), lNames[1]);
        assertEquals("annexe_eau.rtf", lNames[2]);
        // The RTF is decoded as ISO-8859-1. Accented letters are written as RTF hex escapes, which
        // is why the deliberation check spells them that way.
        String lRpqs = new String(lZip.values().toArray(new byte[0][])[0], "ISO-8859-1");
        assertTrue(lRpqs.contains("{\\rtf1") && lRpqs.contains("Exercice 2025") && lRpqs.contains("Commune Alpha, Commune Beta")
            && lRpqs.contains("Mode de gestion : affermage,"));
        String lDelib = new String(lZip.values().toArray(new byte[0][])[1], "ISO-8859-1");
        assertTrue(lDelib.contains("1 place de la Mairie") && lDelib.contains("Le comit\\'e9 syndical") && lDelib.contains("Le pr\\'e9sident"));
        // The RPQS export dates the lot of the exported collectivity.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT count(*) FROM lot_spea WHERE id_lot_spea = 4100 AND last_rpqs_date IS NOT NULL",
            Integer.class));
    }

    /** the dashboard export of the collectivity writes one CSV per tab. */
    @Test
    public void exportsDashboard() throws Exception {
        // The dashboard takes its own parameter type and is run with the first competence of the
        // referential.
        DashboardExportParameters lParams = new DashboardExportParameters();
        lParams.setUser(admin);
        lParams.setLang("fr");
        lParams.setTerritory(territoryService.readTerritory(4120));
        lParams.setCompetence(referentialService.readCompetences().get(0));
        lParams.setFileNamePrefix("tableau");
        lParams.setFileNameDateFormat("yyyyMMdd");
        // The exporter bean is looked up by type, and processFile runs in this thread before the
        // result zip is read.
        DashboardExporter lExporter = beanFactory.getBean(DashboardExporter.class);
        lExporter.setExportParams(lParams);
        lExporter.processFile();
        Map<String, byte[]> lZip = read(lParams.getResultZippedFile());
        // The zip holds 8 entries, one CSV per tab.
        assertEquals(8, lZip.size());
        // The tabs are joined so each expected line is found whichever tab holds it.
        String lTabs = "";
        for (byte[] lTab : lZip.values()) {
            lTabs += new String(lTab, "ISO-8859-1");
        }
        assertTrue(lTabs, lTabs.contains("2025;Services;Nombre de services;1;") && lTabs.contains("2025;Modes de gestion;affermage;1;")
            && lTabs.contains("2025;Intercommunalit\u00e9: Syndicat mixte;Nombre de communes;2;")
            && lTabs.contains("2025;Rendement du r\u00e9seau de distribution;"));
    }

    /** Files breaking the schema or the import rules are refused with their messages; exports need their parameters. */
    @Test
    public void refusesFilesAndExportsBreakingTheRules() throws Exception {
        // The schema: the messages of the validating parser, nothing saved nor queued
        ImportParameters lParams = upload(resource("bad-schema.xml"), FileType.XML);
        // Validation must throw a SispeaException, and the messages stay on the parameters for
        // inspection.
        try {
            fileExchangeService.validateUploadedFile(lParams);
            fail();
        } catch (SispeaException e) {
            // Schema errors keep the validating parser's cvc-... keys, and the generic reading
            // error comes with them.
            assertTrue(hasMessage(lParams.getMessages(), MessageType.ERROR, "cvc-datatype-valid.1.2.1"));
            assertTrue(hasMessage(lParams.getMessages(), MessageType.ERROR, "cvc-complex-type.2.4.a"));
            assertTrue(hasMessage(lParams.getMessages(), MessageType.ERROR, "fr.ralrario.sispea.exchange.error.reading.file"));
            // A refused file gets no index, so it cannot be submitted.
            assertNull(lParams.getIndex());
        }
        // Data and verification in one file without ddtInput
        lParams = upload(resource("data-and-verification.xml"), FileType.XML);
        try {
            // The importer bean's readFile is called directly, without the manager thread, so its
            // SispeaException arrives in this test.
            beanFactory.getBean(IImporter.class).readFile(lParams);
            fail();
        } catch (SispeaException e) {
            assertTrue(hasMessage(lParams.getMessages(), MessageType.ERROR, "fr.ralrario.sispea.exchange.data.and.verification.found.in.file"));
        }
        // A CSV column with an unknown code
        lParams = upload(resource("bad-code.csv"), FileType.CSV);
        try {
            beanFactory.getBean(IImporter.class).readFile(lParams);
            fail();
        } catch (SispeaException e) {
            assertTrue(hasMessage(lParams.getMessages(), MessageType.ERROR, "fr.ralrario.sispea.service.exchange.errors.badIndicatorCode"));
        }
        // Exports without territory or competence
        try {
            // An empty ExportParameters fails on the territory check.
            fileExchangeService.download(new ExportParameters());
            fail();
        } catch (SispeaException e) {
            assertEquals("No territory to validate", e.getMessage());
        }
        // With a territory and an exercise set but no competence, the dashboard download fails on
        // competences.
        DashboardExportParameters lDashboard = new DashboardExportParameters();
        lDashboard.setTerritory(new TerritoryDto());
        lDashboard.setExercise(exerciseService.getCurrentExercise());
        try {
            fileExchangeService.downloadDashboard(lDashboard);
            fail();
        } catch (SispeaException e) {
            assertEquals("No competences to export", e.getMessage());
        }
    }

    /** Validates then submits a file as the administrator, waiting for the exchange manager each time. */
    private void importFile(File pFile, FileType pType) throws Exception {
        // Each step is followed by waitForManager, so the validation has finished before its
        // messages and index are read, and the writes are done before the caller's SQL checks.
        ImportParameters lParams = upload(pFile, pType);
        fileExchangeService.validateUploadedFile(lParams);
        waitForManager();
        // An empty prefix makes hasMessage match any ERROR message.
        assertFalse(hasMessage(lParams.getMessages(), MessageType.ERROR, ""));
        // The index comes from the validation, which has finished once the manager thread has been
        // joined.
        fileExchangeService.submitUploadedFile(admin, "fr", lParams.getIndex());
        waitForManager();
    }

    private ImportParameters upload(File pFile, FileType pType) {
        ImportParameters lParams = new ImportParameters();
        lParams.setUser(admin);
        lParams.setLang("fr");
        lParams.setUploadedFile(new UploadedFileDto(pFile.getName(), pFile, pType));
        return lParams;
    }

    // A null thread means nothing is running, so there is nothing to wait for.
    private void waitForManager() throws InterruptedException {
        Thread lThread = exchangeManager.getThread();
        if (lThread != null) {
            lThread.join();
        }
    }

    /** Exports the collectivity 4120 (data only) with the given exporter bean and reads the zip it wrote. */
    private Map<String, byte[]> export(String pExporter, FileType pType) throws Exception {
        // The collectivity 4120 is exported with data, for every competence of the referential.
        TerritoryDto lTerritory = territoryService.readTerritory(4120);
        ExportParameters lParams = new ExportParameters();
        lParams.setUser(admin);
        lParams.setLang("fr");
        lParams.setHasViewRight(true);
        lParams.setTerritories(Collections.singletonList(lTerritory));
        lParams.setExtractTerritoryName(lTerritory.getName());
        lParams.setFileType(pType);
        lParams.setWithData(true);
        lParams.setFileNamePrefix(pType.name() + "_");
        lParams.setFileNameDateFormat("yyyyMMdd");
        lParams.setCompetences(referentialService.readCompetences());
        // The exporter bean is looked up by name: xmlExporter, csvExporter or rpqsExporter.
        Exporter lExporter = (Exporter) beanFactory.getBean(pExporter);
        lExporter.setExportParams(lParams);
        lExporter.processFile();
        // The export must report success before its zip is read.
        assertTrue(lParams.hasExportSucceeded());
        return read(lParams.getResultZippedFile());
    }

    private static Map<String, byte[]> read(File pZip) throws Exception {
        Map<String, byte[]> lRes = new LinkedHashMap<String, byte[]>();
        // Each entry is read whole, in zip order. The zip is then closed and deleted, so each
        // result can be read once only.
        ZipFile lZip = new ZipFile(pZip);
        for (Enumeration<? extends ZipEntry> lEntries = lZip.entries(); lEntries.hasMoreElements();) {
            ZipEntry lEntry = lEntries.nextElement();
            lRes.put(lEntry.getName(), IOUtils.toByteArray(lZip.getInputStream(lEntry)));
        }
        lZip.close();
        pZip.delete();
        return lRes;
    }

    private static File write(byte[] pContent, String pSuffix) throws Exception {
        // The file is removed when the JVM exits. The suffix keeps the .xml or .csv extension in
        // the name that upload passes on.
        File lFile = File.createTempFile("exchange", pSuffix);
        lFile.deleteOnExit();
        FileUtils.writeByteArrayToFile(lFile, pContent);
        return lFile;
    }

    private File resource(String pName) throws Exception {
        // Files are resolved next to this class. A missing one makes getResource return null, and
        // toURI then throws NullPointerException.
        return new File(getClass().getResource(pName).toURI());
    }

    // True when a message has the given type and a key starting with pStart.
    private static boolean hasMessage(Collection<ExchangeMessageDto> pMessages, MessageType pType, String pStart) {
        for (ExchangeMessageDto lMessage : pMessages) {
            if (pType.equals(lMessage.getType()) && lMessage.getMessageKey().startsWith(pStart)) {
                return true;
            }
        }
        return false;
    }
}
