package fr.ralrario.sispea.service.exchange.predefinedSpea;

import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.exchange.thread.MailZipProcessParameters;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.mapping.referential.TerritoryType;

/**
 * POJO for transferring information between the action and the parameterized {@link fr.ralrario.sispea.service.exchange.predefinedSpea.PredefinedSpeaSearchExportProcess}
 */
public class PredefinedSpeaSearchExportParameters extends MailZipProcessParameters
{

    /**
     * Kept at 1; change it only if the serialized form of these parameters changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * CSV file name
     */
    protected String fileName;

    /**
     * Current exercise
     */
    protected ExerciseDto currentExercise;

    /**
     * The type of territory containing SPEAs to export
     */
    protected TerritoryType territoryType;

    /**
     * The state of the SPEA
     */
    protected SPEALotStatus lotStatus;

    /**
     * The user territory
     */
    protected TerritoryDto userTerritory;

    /**
     * Constructor that sets the description of this export
     */
    public PredefinedSpeaSearchExportParameters()
    {
        super();
        // Fixed description for this export; the no-arg constructor is the only way it is set in
        // this class.
        description = "Génération CSV de la liste des service ayant publié des données";
    }

    /**
     * @return the fileName
     */
    public String getFileName()
    {
        return fileName;
    }

    /**
     * @param pFileName the fileName to set
     */
    public void setFileName(final String pFileName)
    {
        // Returned unchanged by the export process as the output file name; the ".csv" extension
        // is supplied separately.
        fileName = pFileName;
    }

    /**
     * @return the currentExercise
     */
    public ExerciseDto getCurrentExercise()
    {
        return currentExercise;
    }

    /**
     * @param pCurrentExercise the currentExercise to set
     */
    public void setCurrentExercise(final ExerciseDto pCurrentExercise)
    {
        // Passed to every territory and SPEA read of the export, so it decides which exercise's
        // publications are listed.
        currentExercise = pCurrentExercise;
    }

    /**
     * @return the territoryType
     */
    public TerritoryType getTerritoryType()
    {
        return territoryType;
    }

    /**
     * @param pTerritoryType the territoryType to set
     */
    public void setTerritoryType(final TerritoryType pTerritoryType)
    {
        territoryType = pTerritoryType;
    }

    /**
     * @return the lotStatus
     */
    public SPEALotStatus getLotStatus()
    {
        return lotStatus;
    }

    /**
     * @param pLotStatus the lotStatus to set
     */
    public void setLotStatus(final SPEALotStatus pLotStatus)
    {
        lotStatus = pLotStatus;
    }

    /**
     * @return the userTerritory
     */
    public TerritoryDto getUserTerritory()
    {
        return userTerritory;
    }

    /**
     * @param pUserTerritory the user Territory to set
     */
    public void setUserTerritory(final TerritoryDto pUserTerritory)
    {
        // For SPEA and Collectivity users this territory is expanded to its departments; other
        // users search it alone.
        userTerritory = pUserTerritory;
    }

}
