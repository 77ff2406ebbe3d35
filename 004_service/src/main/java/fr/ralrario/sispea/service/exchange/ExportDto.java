package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.referential.IdentifierDto;

import java.io.File;
import java.util.Date;

/**
 * Export DTO.
 */
public class ExportDto extends IdentifierDto
{
    /** Default serial version UID */
    private static final long serialVersionUID = -7121313433220000149L;

    /** The filename. */
    private String filename_ = null;
    /** The name. */
    private String name_ = null;
    /** The generation date. */
    private Date generationDate_ = null;
    /** The mime type */
    private String mimeType_ = null;
    /** The file */
    private File file_ = null;

    /**
     * Default constructor.
     */
    public ExportDto()
    {
        // All fields stay null until their setters are called.
        super();
    }

    /**
     * Gets the filename.
     *
     * @return the filename
     */
    public String getFilename()
    {
        return filename_;
    }

    /**
     * Sets the filename.
     *
     * @param pFilename the filename to set
     */
    public void setFilename(final String pFilename)
    {
        filename_ = pFilename;
    }

    /**
     * Gets the name.
     *
     * @return the name.
     */
    public String getName()
    {
        return name_;
    }

    /**
     * Sets the name.
     *
     * @param pName the name to set
     */
    public void setName(final String pName)
    {
        name_ = pName;
    }

    /**
     * Gets the generation date.
     *
     * @return the generation date.
     */
    public Date getGenerationDate()
    {
        // Returns the stored Date instance itself, so changes made through it alter this object.
        return generationDate_;
    }

    /**
     * Sets the generation date.
     *
     * @param pGenerationDate the generation date.
     */
    public void setGenerationDate(final Date pGenerationDate)
    {
        // The Date is stored by reference, so later changes made by the caller to that Date are
        // visible here.
        generationDate_ = pGenerationDate;
    }

    /**
     * Gets the mime type.
     *
     * @return the mime type
     */
    public String getMimeType()
    {
        return mimeType_;
    }

    /**
     * Sets the mime type.
     *
     * @param pMimeType the mime type to set
     */
    public void setMimeType(final String pMimeType)
    {
        mimeType_ = pMimeType;
    }

    /**
     * @return the file
     */
    public File getFile()
    {
        return file_;
    }

    /**
     * @param pFile the file to set
     */
    public void setFile(final File pFile)
    {
        // The File is stored as given. Nothing here checks that it exists.
        file_ = pFile;
    }
}
