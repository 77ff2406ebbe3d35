package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.user.UserDto;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * This class represents the export's parameters
 */
public class ExportParameters extends ExchangeParameters
{
    /** default locale used for number format */
    public static final Locale DEFAULT_LOCALE_ = Locale.FRENCH;

    /*
     * MEMBERS
     */
    /** The territories concerned by the import/export. */
    private Collection<TerritoryDto> territories_;
    /** The territory name displayed in extract file. */
    private String extractTerritoryName_;
    /** The file's type. */
    private FileType fileType_;
    /** Is it needed to export the data or not ? */
    private boolean withData_;
    /** Is it needed to export the referential or not ? */
    private boolean withReferential_;
    /** The resulting file. */
    private File resultZippedFile_;
    /** The file name's prefix */
    private String fileNamePrefix_;
    /** The file name's date's format */
    private String fileNameDateFormat_;
    /** The exercise */
    private ExerciseDto exercise_;
    /** The list of compétence filtering users allowed. Null is all. */
    private List<CompetenceDto> competences_;

    /*
     * CONSTRUCTORS
     */
    /**
     * Default constructor.
     */
    public ExportParameters()
    {
        super();

        // Resets both flags. Every other field is left null.
        init();
    }

    /**
     * Full constructor.
     *
     * @param pUser the user
     * @param pTerritories the territories
     * @param pLang the language to be used in messages
     * @param pHasViewRight has the user the right to view lot ?
     * @param pFileType the file's type
     * @param pIsData is it needed to export data
     * @param pIsReferential is it needed to export the referentials
     * @param pExtractTerritoryName the territory name displayed in extract file
     * @param pFileNamePrefix the file name's prefix
     * @param pFileNameDateFormat the file name's date's format
     * @param pExercise the exercise to export
     * @param pCompetences the list of compétences used to filter users allowed. Null is all.
     */
    public ExportParameters(final UserDto pUser, final Collection<TerritoryDto> pTerritories,
        final String pLang, final Boolean pHasViewRight, final FileType pFileType, final boolean pIsData,
        final boolean pIsReferential, final String pExtractTerritoryName, final String pFileNamePrefix,
        final String pFileNameDateFormat, final ExerciseDto pExercise, final List<CompetenceDto> pCompetences)
    {
        // A fresh message list is used, so messages never reach a collection owned by the caller.
        super(pUser, new ArrayList<ExchangeMessageDto>(), pLang, pHasViewRight);

        // init must run before the assignments below, or it would overwrite the flags passed in.
        init();

        territories_ = pTerritories;
        extractTerritoryName_ = pExtractTerritoryName;
        fileType_ = pFileType;
        withData_ = pIsData;
        withReferential_ = pIsReferential;
        fileNamePrefix_ = pFileNamePrefix;
        fileNameDateFormat_ = pFileNameDateFormat;
        exercise_ = pExercise;
        competences_ = pCompetences;
    }

    /**
     * Copy constructor.
     * <p>
     * Warning: the territories and competences are not cloned, the object pointed is referenced !
     *
     * @param pParameters the object to copy
     */
    public ExportParameters(final ExportParameters pParameters)
    {
        super(pParameters);

        // init runs before the copies below, so the copied flag values are the ones kept.
        init();

        // The territories and competences are shared with the source, not copied. The description
        // is not carried over by the parent copy constructor.
        territories_ = pParameters.territories_;
        extractTerritoryName_ = pParameters.extractTerritoryName_;
        fileType_ = pParameters.fileType_;
        withData_ = pParameters.withData_;
        withReferential_ = pParameters.withReferential_;
        fileNamePrefix_ = pParameters.fileNamePrefix_;
        fileNameDateFormat_= pParameters.fileNameDateFormat_;
        resultZippedFile_ = pParameters.resultZippedFile_;
        exercise_ = pParameters.exercise_;
        competences_ = pParameters.competences_;
    }

    /**
     * Builds a readable description of the export.
     *
     * @return the description
     */
    public String description()
    {
        // fileType_ must not be null. This line sits outside any try, so a null type throws
        // NullPointerException.
        String description = "Export " + fileType_.name();

        // data and referential info
        if(withData_)
        {
            description += " with data ";
            if(withReferential_)
            {
                description += " and referential ";
            }
        }
        else if(withReferential_)
        {
            description += " with referential ";
        }

        // exercise info
        try
        {
            // Each part is guarded separately. A failure in one part appends its fallback text and
            // keeps whatever text was built before it.
            if(exercise_ != null)
            {
                description += " for " + exercise_.getYear();
            }
            else
            {
                description += " for current exercise";
            }
        }
        catch (final Exception e)
        {
            description += ", no exercise specified";
        }

        // territory info
        try
        {
            if(extractTerritoryName_ != null)
            {
                description += " on " + extractTerritoryName_;
            }
            if (territories_ != null)
            {
                // Shows only how many territories there are, not their names.
                description += " (" + territories_.size() + " territories)";
            }
        }
        catch (final Exception e)
        {
            description += ", no territory specified";
        }

        // user info
        try
        {
            // The whole right-hand text is built before += runs. So if the user has no territory,
            // only ", no user specified" is appended.
            if (getUser() != null)
            {
                description += " by " + getUser().getCommonName() + " ("
                    + getUser().getTerritory().getName() + ")";
            }
            else
            {
                description += " by unknown user";
            }
        }
        catch (final Exception e)
        {
            description += ", no user specified";
        }

        return description;
    }

    /*
     * PROTECTED METHODS
     */
    /**
     * Initialisation.
     */
    protected void init()
    {
        // Only the two flags are reset. All other fields keep their current values.
        withData_ = false;
        withReferential_ = false;
    }

    /*
     * GETTERS / SETTERS
     */
    /**
     * Gets the territories.
     *
     * @return the territories
     */
    public Collection<TerritoryDto> getTerritories()
    {
        return territories_;
    }

    /**
     * Sets the territories.
     *
     * @param pTerritories the territories to set
     */
    public void setTerritories(final Collection<TerritoryDto> pTerritories)
    {
        // The collection is stored as given, so the caller's later changes to it are visible here.
        territories_ = pTerritories;
    }

    /**
     * Gets the file's type.
     *
     * @return the file's type
     */
    public FileType getFileType()
    {
        return fileType_;
    }

    /**
     * Sets the file's type.
     *
     * @param pFileType the file's type to set
     */
    public void setFileType(final FileType pFileType)
    {
        fileType_ = pFileType;
    }

    /**
     * Returns true if withData_ flag is activated.
     *
     * @return the withData_
     */
    public boolean getWithData()
    {
        return withData_;
    }

    /**
     * Sets the withData_ flag.
     *
     * @param pWithData the withData_ to set
     */
    public void setWithData(final boolean pWithData)
    {
        withData_ = pWithData;
    }

    /**
     * Returns true if withReferential_ flag is activated.
     *
     * @return the withReferential_
     */
    public boolean getWithReferential()
    {
        return withReferential_;
    }

    /**
     * Sets the withReferential_ flag.
     *
     * @param pWithReferential the withReferential_ to set
     */
    public void setWithReferential(final boolean pWithReferential)
    {
        withReferential_ = pWithReferential;
    }

    /**
     * Gets the result's file.
     *
     * @return the resultZippedFile_
     */
    public File getResultZippedFile()
    {
        return resultZippedFile_;
    }

    /**
     * Sets the result's file.
     *
     * @param pResultZippedFile the resultZippedFile to set
     */
    public void setResultZippedFile(final File pResultZippedFile)
    {
        resultZippedFile_ = pResultZippedFile;
    }

    /**
     * Gets the exercise.
     *
     * @return the exercise.
     */
    public ExerciseDto getExercise()
    {
        return exercise_;
    }

    /**
     * Sets the exercise.
     *
     * @param pExercise the exercise to set.
     */
    public void setExercise(final ExerciseDto pExercise)
    {
        exercise_ = pExercise;
    }

    /**
     * @return the fileNamePrefix
     */
    public String getFileNamePrefix()
    {
        return fileNamePrefix_;
    }

    /**
     * @param pFileNamePrefix the fileNamePrefix to set
     */
    public void setFileNamePrefix(final String pFileNamePrefix)
    {
        fileNamePrefix_ = pFileNamePrefix;
    }

    /**
     * @return the fileNameDateFormat
     */
    public String getFileNameDateFormat()
    {
        return fileNameDateFormat_;
    }

    /**
     * @param pFileNameDateFormat the fileNameDateFormat to set
     */
    public void setFileNameDateFormat(final String pFileNameDateFormat)
    {
        fileNameDateFormat_ = pFileNameDateFormat;
    }

    /**
     * @return the extractTerritoryName
     */
    public String getExtractTerritoryName()
    {
        return extractTerritoryName_;
    }

    /**
     * @param pExtractTerritoryName the extractTerritoryName to set
     */
    public void setExtractTerritoryName(final String pExtractTerritoryName)
    {
        extractTerritoryName_ = pExtractTerritoryName;
    }

    /**
     * Gets the list of competence.
     *
     * @return the list of compétences.
     */
    public List<CompetenceDto> getCompetences()
    {
        return competences_;
    }

    /**
     * Sets the list of competences.
     * @param pCompetences the list of competences to set.
     */
    public void setCompetences(final List<CompetenceDto> pCompetences)
    {
        competences_ = pCompetences;
    }

}
