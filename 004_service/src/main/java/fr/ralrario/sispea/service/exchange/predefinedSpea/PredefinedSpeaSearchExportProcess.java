/*
 * Builds a semicolon-separated CSV of the SPEAs that published data within the requesting user's
 * territory for the current exercise, as the content step of a mail-and-zip background process.
 * doWriteContent reads the shared parameters object and turns the user territory into a list of
 * territories. It asks the territory service for published territory pairs, converts each pair to
 * an SPEA through its organism, and passes that list to buildFileContent. The overridden hooks
 * supply the success and error mail types, the .csv extension and the file name taken from the
 * parameters. Outcomes are reported by adding messages to the parameters' message list.
 */
package fr.ralrario.sispea.service.exchange.predefinedSpea;

import au.com.bytecode.opencsv.CSVWriter;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.ExerciseService;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.exchange.thread.MailZipProcess;
import fr.ralrario.sispea.service.notification.MailType;
import fr.ralrario.sispea.service.referential.MissionDto;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.ReferentialService;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryPairDto;
import fr.ralrario.sispea.service.referential.TerritoryService;
import fr.ralrario.sispea.service.search.SearchTerritoryDto;
import fr.ralrario.sispea.service.user.UserType;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Process that generates the predefinedSpeaSearch CSV file
 */
public class PredefinedSpeaSearchExportProcess extends MailZipProcess
{
    private static final Logger logger = Logger.getLogger(PredefinedSpeaSearchExportProcess.class);

    /**
     * Exercise service
     */
    @Autowired
    protected ExerciseService exerciseService;

    /**
     * Referential service
     */
    @Autowired
    protected ReferentialService referentialService;

    /**
     * Territory service
     */
    @Autowired
    protected TerritoryService territoryService;

    /**
     * {@inheritDoc}
     */
    @Override
    protected MailType doGetSuccessMail()
    {
        return MailType.predefinedSpeaSearchExportSuccessful;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected MailType doGetErrorMail()
    {
        return MailType.predefinedSpeaSearchExportFailed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String doGetFileExtension()
    {
        return ".csv";
    }

    /**
     * Use the file name given in the parameters
     * {@inheritDoc}
     */
    @Override
    protected String doGetFilename() throws SispeaException
    {
        // The cast assumes the process was started with a PredefinedSpeaSearchExportParameters;
        // any other parameters type makes this throw ClassCastException.
        return ((PredefinedSpeaSearchExportParameters) parameters).getFileName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected StringWriter doWriteContent() throws SispeaException
    {
        // cast the input parameters to the expected type
        final PredefinedSpeaSearchExportParameters speaSearchParameters =
                (PredefinedSpeaSearchExportParameters) parameters;

        // Stays null if any step below fails, so the caller receives null instead of content when
        // an error has been recorded.
        StringWriter writer = null;

        if (logger.isInfoEnabled())
        {
            logger.info("Generating CSV users export ");
        }

        try
        {
            // List of territories that contains the SPEA
            List<TerritoryDto> lTerritories = new ArrayList<TerritoryDto>();
            // if the user is SPEA or collectivity, get the departments of his territory
            if (speaSearchParameters.getUser().getType() == UserType.SPEA
                    || speaSearchParameters.getUser().getType() == UserType.Collectivity)
            {
                // SPEA and Collectivity users get every department derived from their territory
                // for the current exercise, so the search covers several territories instead of
                // one.
                lTerritories =
                        territoryService.readDepartmentsFromTerritory(speaSearchParameters.getUserTerritory(),
                                speaSearchParameters.getCurrentExercise());
            }
            // else the user has just one current territory
            else
            {
                // Any other user type searches only its own territory, giving a one-element list.
                lTerritories.add(speaSearchParameters.getUserTerritory());
            }
            // find SPEA published in this list of territory
            final List<TerritoryPairDto> lTerritoryPairs =
                    territoryService.readPublishedSpeasFromTerritories(lTerritories,
                            speaSearchParameters.getCurrentExercise());
            final SearchTerritoryDto searchTerritoryBean = new SearchTerritoryDto();
            searchTerritoryBean.setTerritoryResults(lTerritoryPairs);

            // build the list of SPEA corresponding to these territory pairs
            final List<SPEADto> SPEAList_ =
                    buildSPEAListFromTerritoryResult(lTerritoryPairs, speaSearchParameters.getCurrentExercise());
            // write the file
            writer = buildFileContent(speaSearchParameters, SPEAList_);
        }
        catch (final Exception e)
        {
            // errors shouldn't be thrown
            logger.error("Could not generate PredefinedSpeaSearchExportProcess content", e);
            // Any exception, including the SispeaException from buildFileContent, ends here and is
            // not rethrown: a generic error key and the raw exception message are added as two
            // ERROR messages, so an error caught inside buildFileContent ends up as four ERROR
            // messages in total.
            parameters.getMessages().add(
                    new MessageDto("0", MessageType.ERROR,
                            "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.generate.error"));
            parameters.getMessages().add(new MessageDto("0", MessageType.ERROR, e.getMessage()));
        }

        return writer;

    }

    /**
     * Filling of the CSV file content
     * 
     * @param parameters
     *            Processing parameters
     * @param services
     *            The SPEAs to export
     * @return CSV file content
     * @throws SispeaException
     */
    protected StringWriter buildFileContent(
            final PredefinedSpeaSearchExportParameters parameters, final List<SPEADto> services)
            throws SispeaException
    {
        final StringWriter writer = new StringWriter();
        CSVWriter csvWriter = null;

        try
        {
            final char lSeparator = ';';
            // Fields are written without surrounding quotes and separated by ';'; the header
            // labels come from message keys.
            csvWriter = new CSVWriter(writer, lSeparator, CSVWriter.NO_QUOTE_CHARACTER);
            // Write the CSV header
            final String[] header =
                    new String[] {
                        this.serviceMessages
                                .getMessage("fr.ralrario.sispea.struts.search.action.DownloadPredefinedSpeaSearchAction.header.collectivity"),
                        this.serviceMessages
                                .getMessage("fr.ralrario.sispea.struts.search.action.DownloadPredefinedSpeaSearchAction.header.competence"),
                        this.serviceMessages
                                .getMessage("fr.ralrario.sispea.struts.search.action.DownloadPredefinedSpeaSearchAction.header.missions"),
                        this.serviceMessages
                                .getMessage("fr.ralrario.sispea.struts.search.action.DownloadPredefinedSpeaSearchAction.header.status")
                    };
            // The header is always written, so an empty SPEA list produces a file with just this
            // line.
            csvWriter.writeNext(header);
            // Write each line
            for (final SPEADto lSpea : services)
            {
                // Each row reads the collectivity and competence names directly, so every SPEA
                // must have both set or the row fails and the whole export is aborted through the
                // catch below.
                final String lCollectivity = lSpea.getCollectivity().getName();
                final String lCompetence = lSpea.getCompetence().getName();

                final StringBuilder lMissionBuff = new StringBuilder();
                final List<MissionDto> lMissions = lSpea.getSortedMissions();

                // Every mission description is followed by ', ', including the last one: missions
                // A and B give 'A, B, ', and an SPEA with no missions gives an empty field.
                for (final MissionDto lCurMission : lMissions)
                {
                    lMissionBuff.append(lCurMission.getDescription());
                    lMissionBuff.append(", ");
                }

                final String lMission = lMissionBuff.toString();
                // The status column holds the translated Published label on every row, whatever
                // the SPEA.
                final String lStatus = this.serviceMessages.getMessage(SPEALotStatus.Published.getLabelKey());

                final String[] entries = new String[]
                {
                    lCollectivity, lCompetence, lMission, lStatus
                };
                csvWriter.writeNext(entries);
            }

            // Added only once every row has been written without error.
            this.parameters.getMessages().add(
                    new MessageDto("0", MessageType.INFO,
                            "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.csv.success"));

            return writer;
        }
        catch (final Exception e)
        {
            logger.error("Could not build file content", e);
            this.parameters.getMessages().add(
                    new MessageDto("0", MessageType.ERROR,
                            "fr.ralrario.sispea.struts.user.action.DownloadUsersAction.csv.error"));
            this.parameters.getMessages().add(new MessageDto("0", MessageType.ERROR, e.getMessage()));
            // Wrapping in SispeaException keeps the original exception as the cause for the log
            // written in doWriteContent.
            throw new SispeaException("Error while exporting services", e);
        }
        finally
        {
            try
            {
                // Closing the CSVWriter also flushes its buffered rows into the StringWriter. It
                // runs on success and on failure, and an error here is thrown as a new
                // SispeaException that replaces any exception from the try block.
                csvWriter.close();
                writer.flush();
            }
            catch (final Exception e)
            {
                final String msg = "Error while closing CSW writer";
                logger.error(msg, e);
                throw new SispeaException(msg, e);
            }
        }
    }

    /**
     * Method that converts the territory result into a list of SPEA objects
     * 
     * @param pTerritoryResult
     *            The territory result
     * @param pExercise
     *            The exercise
     * @return List of SPEA objects
     * @throws SispeaException
     *             Triggered when a problem occurred
     */
    protected List<SPEADto> buildSPEAListFromTerritoryResult(final Collection<TerritoryPairDto> pTerritoryResult,
            final ExerciseDto pExercise) throws SispeaException
    {

        final List<SPEADto> pSpeas = new ArrayList<SPEADto>();

        // A null pair collection gives an empty list, so buildFileContent still writes the header.
        if (pTerritoryResult != null)
        {
            for (final TerritoryPairDto territory : pTerritoryResult)
            {
                // Each pair's child territory identifies an organism, whose id and the exercise
                // are used to read the SPEA. This gives one SPEA per pair in the pairs' order,
                // duplicates included.
                final OrganismDto lOrg = territoryService.getOrganismFromTerritoryId(territory.getChildTerritoryId());
                final SPEADto lSpea = referentialService.readSPEA(lOrg.getId(), pExercise, false);
                pSpeas.add(lSpea);
            }
        }

        return pSpeas;
    }

}
