/*
 * Runs the asynchronous report and export processes end to end and checks the mails they produce.
 * Each run fills a parameters object and calls execute on one AsynchronousService. It then joins
 * the ProcessingManager thread until none is left and has StandInMails collect the text of the
 * mails written since the start time to the given recipient with the given subject. StandInMails
 * unzips the attachments, so the assertions look into the RTF or CSV content. Expected strings
 * hold RTF control words such as \tab and \par, and accented letters written as Java unicode
 * escapes.
 */
package fr.ralrario.sispea.service.exchange.thread;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.StandInMails;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.SpeaComparatorItemIdDto;
import fr.ralrario.sispea.service.exchange.comparator.ComparatorParameters;
import fr.ralrario.sispea.service.exchange.indicatorRecap.IndicatorRecapParameters;
import fr.ralrario.sispea.service.exchange.predefinedSpea.PredefinedSpeaSearchExportParameters;
import fr.ralrario.sispea.service.exchange.users.UsersExportParameters;
import fr.ralrario.sispea.service.exchange.waterUseFeeAnnexe.WaterUseFeeAnnexeParameters;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.service.user.IUserService;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.service.user.UserType;
import fr.ralrario.sispea.service.user.UsersFormDto;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Background processes: each AsynchronousService queues its process, the ProcessingManager thread runs it, and
 * the file it writes reaches the user zipped in a mail of the SMTP stand-in.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:applicationContext-persistence.xml", "classpath:applicationContext-service.xml" })
public class ProcessesTest {

    // Spring wires these five same-typed fields by field name, each to its own service bean.
    @Autowired
    protected AsynchronousService comparatorService;
    @Autowired
    protected AsynchronousService indicatorRecapService;
    @Autowired
    protected AsynchronousService predefinedSpeaSearchExportService;
    @Autowired
    protected AsynchronousService usersExportService;
    @Autowired
    protected AsynchronousService waterUseFeeAnnexeService;
    @Autowired
    protected ProcessingManager processingManager;
    @Autowired
    protected IUserService userService;
    @Autowired
    protected ExerciseService exerciseService;
    @Autowired
    protected TerritoryService territoryService;

    /** runs the process for the administrator and gives the text of the mails he received since */
    private String run(AsynchronousService pService, MailZipProcessParameters pParameters, String pSubject) throws Exception {
        // Runs as the admin user and reads the mails sent to its address.
        pParameters.setUser(userService.readUser("admin"));
        return run(pService, pParameters, pSubject, "admin@localhost");
    }

    private String run(AsynchronousService pService, MailZipProcessParameters pParameters, String pSubject, String pTo) throws Exception {
        // The time is taken before execute, so only mails written from then on are read, less the
        // one-second margin in StandInMails.
        long lStart = System.currentTimeMillis();
        pService.execute(pParameters);
        // The manager thread can end while another starts for work queued meanwhile, so the thread
        // is re-read until none remains.
        for (Thread lThread = processingManager.getProcessingManagerThread(); lThread != null;
                lThread = processingManager.getProcessingManagerThread()) {
            lThread.join();
        }
        return StandInMails.text(lStart, pTo, pSubject);
    }

    @Test
    public void processesMailTheirFiles() throws Exception {
        ComparatorParameters lComparator = new ComparatorParameters();
        lComparator.setExerciseId(1);
        lComparator.setCompetenceId(1);
        lComparator.setShowVps(true);
        lComparator.setSpeaIds(Arrays.asList(new SpeaComparatorItemIdDto(130, 100, true), new SpeaComparatorItemIdDto(5130, 5100, true)));
        String lMails = run(comparatorService, lComparator, "Comparateur g\u00e9n\u00e9r\u00e9");
        // Values are written with a decimal comma, as in 80,5.
        assertTrue(lMails, lMails.contains("Comparateur_2025_") && lMails.contains("Syndicat Calcul\\tab")
                && lMails.contains("P104.3\\tab Rendement du r\u00e9seau de distribution ()\\tab ") && lMails.contains("\\tab 80,5\\tab"));
        // in 2024 the SPEA 130 has no lot
        lComparator.setExerciseId(4024);
        // SPEA 130 is given a null second id because it has no lot that year, and the comparator
        // marks it as not filled in.
        lComparator.setSpeaIds(Arrays.asList(new SpeaComparatorItemIdDto(4130, 4101, true), new SpeaComparatorItemIdDto(130, null, true)));
        lMails = run(comparatorService, lComparator, "Comparateur g\u00e9n\u00e9r\u00e9");
        assertTrue(lMails, lMails.contains("Comparateur_2024_") && lMails.contains("Non renseign"));

        IndicatorRecapParameters lRecap = new IndicatorRecapParameters();
        lRecap.setExerciseId(1);
        lRecap.setSpeaId(5130);
        lMails = run(indicatorRecapService, lRecap, "R\u00e9capitulatif des indicateurs g\u00e9n\u00e9r\u00e9");
        // The recap file name carries the competence and service names, and the management mode is
        // an RTF-escaped word.
        assertTrue(lMails, lMails.contains("tableauRecapitulatif_Eau_potable_Calcul_2025_") && lMails.contains("Missions : Production Distribution\\par")
                && lMails.contains("Mode de gestion : r\\'e9gie\\tab")
                && lMails.contains("P103.2B Indice de connaissance"));
        // For the second SPEA, the recap lists a P203 indicator instead.
        lRecap.setSpeaId(5131);
        lMails = run(indicatorRecapService, lRecap, "R\u00e9capitulatif des indicateurs g\u00e9n\u00e9r\u00e9");
        assertTrue(lMails, lMails.contains("P203.3 Conformit\u00e9 de la collecte des effluents"));

        WaterUseFeeAnnexeParameters lFee = new WaterUseFeeAnnexeParameters();
        lFee.setExerciseId(1);
        lFee.setSpeaId(5130);
        lMails = run(waterUseFeeAnnexeService, lFee, "Annexe redevance g\u00e9n\u00e9r\u00e9e");
        assertTrue(lMails, lMails.contains("Service : Eau potable Calcul\\par") && lMails.contains("VP.224 : 12,5\\par")
                && lMails.contains("P104.3 : 80\\par"));

        // A millisecond suffix makes the file names unique, so mails from earlier runs cannot
        // match.
        String lName = "processes_" + System.currentTimeMillis();
        UsersExportParameters lUsers = new UsersExportParameters();
        lUsers.setFileName("utilisateurs_" + lName);
        lUsers.setDateFormat("dd/MM/yyyy");
        // An empty search form is used, and the admin row must be among the exported users.
        lUsers.setSearchUsersInfo(new UsersFormDto());
        lMails = run(usersExportService, lUsers, "Export des utilisateurs termin\u00e9");
        assertTrue(lMails, lMails.contains("utilisateurs_" + lName + ".csv\nIdentifiant;Courriel;") && lMails.contains("\nadmin;admin@localhost;"));

        PredefinedSpeaSearchExportParameters lSearch = new PredefinedSpeaSearchExportParameters();
        lSearch.setFileName("services_" + lName);
        lSearch.setCurrentExercise(exerciseService.getCurrentExercise());
        // The search runs from the territory 5120.
        lSearch.setUserTerritory(territoryService.readTerritory(5120));
        lMails = run(predefinedSpeaSearchExportService, lSearch, "Export de la recherche termin\u00e9");
        assertTrue(lMails, lMails.contains("services_" + lName + ".csv\n") && lMails.contains("\nSyndicat Calcul;Assainissement collectif;D\u00e9pollution, ;Publi\u00e9"));
    }

    @Test
    public void failedProcessMailsItsErrors() throws Exception {
        // a collectivity user's mail goes from the local administrator of its DDT, here none
        UserDto lUser = new UserDto();
        // The user is built in memory rather than read from the database, with a unique address so
        // only this run's failure mail matches.
        lUser.setLogin("collectivity-user");
        lUser.setEmail("recap-" + System.currentTimeMillis() + "@localhost");
        lUser.setType(UserType.Collectivity);
        lUser.setTerritory(territoryService.readTerritory(5120));
        IndicatorRecapParameters lRecap = new IndicatorRecapParameters();
        lRecap.setUser(lUser);
        lRecap.setExerciseId(1);
        // The territory id 5120 is passed as the SPEA id. No lot is found for it, so the process
        // fails and mails both errors.
        lRecap.setSpeaId(5120);
        String lMails = run(indicatorRecapService, lRecap, "\u00c9chec de la g\u00e9n\u00e9ration du r\u00e9capitulatif des indicateurs", lUser.getEmail());
        assertTrue(lMails, lMails.contains("Erreur : Erreur lors de la g\u00e9n\u00e9ration du r\u00e9capitulatif des indicateurs : Cannot find any SPEA lot")
                && lMails.contains("Erreur : Erreur lors de la g\u00e9n\u00e9ration du fichier RTF"));
        // No attachment is set when the generation fails.
        assertNull(lRecap.getAttachment());

        try {
            // The process has already run, so deleteProcess must refuse it, and the manager's list
            // is left empty.
            indicatorRecapService.deleteProcess(lRecap.getDescription());
            fail("only waiting processes can be removed");
        } catch (SispeaException e) {
            assertTrue(processingManager.getProcessParamList().isEmpty());
        }
    }
}
