package fr.ralrario.sispea.service.exchange;

import java.io.File;
import java.io.Serializable;

/**
 * The XML file uploaded.
 *
 */
public class UploadedFileDto implements Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3567921509693572468L;

    /** The original name of the uploaded file. */
    protected String originalName_ = null;
    /** {@link File} uploaded. */
    protected File file_ = null;
    /** MIME type. */
    protected FileType mimeType_ = null;

    /**
     * Constructor.
     */
    public UploadedFileDto()
    {
        super();
    }


    /**
     * Constructor.
     * @param pOriginalName Original name.
     * @param pFile the {@link File}.
     * @param pFileType the {@link File} MIME {@link FileType}.
     */
    public UploadedFileDto(String pOriginalName, File pFile, FileType pFileType)
    {
        // Runs the no-argument constructor first. No argument is checked, so any of the three may
        // be null.
        this();
        // Kept separately from file_, because the name the file was uploaded under need not match
        // the name of the stored File.
        originalName_ = pOriginalName;
        file_ = pFile;
        mimeType_ = pFileType;
    }


    /**
     * @return the originalName_
     */
    public String getOriginalName()
    {
        return originalName_;
    }

    /**
     * @param pOriginalName the originalName_ to set
     */
    public void setOriginalName(String pOriginalName)
    {
        this.originalName_ = pOriginalName;
    }

    /**
     * @return the mimeType_
     */
    public FileType getMimeType()
    {
        return mimeType_;
    }


    /**
     * @param pMimeType the mimeType_ to set
     */
    public void setMimeType(FileType pMimeType)
    {
        this.mimeType_ = pMimeType;
    }


    /**
     * @return the file_
     */
    public File getFile()
    {
        return file_;
    }


    /**
     * @param pFile the file_ to set
     */
    public void setFile(File pFile)
    {
        this.file_ = pFile;
    }

}
