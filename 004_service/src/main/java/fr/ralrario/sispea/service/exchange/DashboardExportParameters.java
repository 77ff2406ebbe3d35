package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.user.UserDto;

import java.io.File;
import java.util.ArrayList;

/**
 * Parameters for a dashboard export: the optional territory, the exercise and competence, the file
 * naming, and whether the admin page started it.
 */
public class DashboardExportParameters  extends ExchangeParameters  {

    // Attributes

    /**
     * Périmètre sur lequel faire l'export. La variable peut être null si pas besoin d'indiquer une restriction
     * géographique pour l'export
     */
    protected TerritoryDto          territory = null;

    /**
     * Année pour laquelle on fait l'export
     */
    protected ExerciseDto           exercise = null;

    /**
     * Compétence pour laquelle on fait l'export
     */
    protected CompetenceDto         competence = null;

    /**
     * Format des dates à utiliser pour créer le nom des fichiers dans l'archive zip
     */
    protected String                fileNameDateFormat = null;

    /**
     * Lorsque l'export s'est bien déroulé, le fichier zip est mis dans cette variable pour pouvoir être retourné à
     * l'utilisateur
     */
    protected File                  resultZippedFile = null;

    /**
     * Préfixe à donner aux fichiers .csv créer par l'export
     */
    protected String                fileNamePrefix = null;

    /**
     * true si l'export a été lancé depuis la page d'administration des tableaux de bords, false s'il a été lancé depuis
     * la page publique
     */
    protected boolean               adminExport = false;

    // Constructors

    public DashboardExportParameters() {
    }

    /**
     * Starts the export with an empty file list. resultZippedFile stays null until
     * setResultZippedFile is called after a successful export.
     */
    public DashboardExportParameters(final UserDto          pUser,
                                     final Boolean          pHasViewRight,
                                     final TerritoryDto     pTerritory,
                                     final String           pLang,
                                     final ExerciseDto      pExercise,
                                     final CompetenceDto    pCompetence,
                                     final String           pFileNamePrefix,
                                     final String           pFileNameDateFormat,
                                     final Boolean          pAdminExport){

        super(pUser, new ArrayList<ExchangeMessageDto>(), pLang, pHasViewRight);

        territory = pTerritory;
        exercise = pExercise;
        competence = pCompetence;
        fileNamePrefix = pFileNamePrefix;
        fileNameDateFormat = pFileNameDateFormat;
        // pAdminExport is unboxed here, so passing null throws a NullPointerException.
        adminExport = pAdminExport;
    }

    /**
     * Copies references only, so the territory, exercise, competence and zip file objects are
     * shared between the copy and the source.
     */
    public DashboardExportParameters(final DashboardExportParameters pParameters){
        super(pParameters);

        territory = pParameters.territory;
        exercise = pParameters.exercise;
        competence = pParameters.competence;
        // The result file is carried over too, so a copy made after the export points at the same
        // zip.
        resultZippedFile = pParameters.resultZippedFile;
        fileNamePrefix = pParameters.fileNamePrefix;
        fileNameDateFormat = pParameters.fileNameDateFormat;
        adminExport = pParameters.adminExport;
    }

    // Getters and setters

    /**
     * @return the territory
     */
    public TerritoryDto getTerritory() {
        return territory;
    }

    /**
     * @param pTerritory the territory to set
     */
    public void setTerritory(final TerritoryDto pTerritory) {
        territory = pTerritory;
    }

    /**
     * @return the exercise
     */
    public ExerciseDto getExercise() {
        return exercise;
    }

    /**
     * @param pExercise the exercise to set
     */
    public void setExercise(final ExerciseDto pExercise) {
        exercise = pExercise;
    }

    /**
     * @return the competence
     */
    public CompetenceDto getCompetence() {
        return competence;
    }

    /**
     * @param pCompetence the competence to set
     */
    public void setCompetence(final CompetenceDto pCompetence) {
        competence = pCompetence;
    }

    /**
     * @return the resultZippedFile
     */
    public File getResultZippedFile() {
        return resultZippedFile;
    }

    /**
     * @param pResultZippedFile the resultZippedFile to set
     */
    public void setResultZippedFile(final File pResultZippedFile) {
        resultZippedFile = pResultZippedFile;
    }

    /**
     * @return the fileNameDateFormat
     */
    public String getFileNameDateFormat() {
        return fileNameDateFormat;
    }

    /**
     * @param pFileNameDateFormat the fileNameDateFormat to set
     */
    public void setFileNameDateFormat(final String pFileNameDateFormat) {
        fileNameDateFormat = pFileNameDateFormat;
    }

    /**
     * @return the fileNamePrefix
     */
    public String getFileNamePrefix() {
        return fileNamePrefix;
    }

    /**
     * @param pFileNamePrefix the fileNamePrefix to set
     */
    public void setFileNamePrefix(final String pFileNamePrefix) {
        fileNamePrefix = pFileNamePrefix;
    }

    public boolean isAdminExport() {
        return adminExport;
    }

    public void setAdminExport(final boolean pAdminExport) {
        adminExport = pAdminExport;
    }
}
