package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.service.data.ExerciseDto;

import java.io.File;
import java.io.Serializable;

/**
 * A {@link RPQSDto rpqs} represents a report of a territory's water quality.
 */
public class RPQSDto extends IdentifierDto implements Serializable, Comparable<RPQSDto> {
	/**
	 * serialVersionUID : long
	 */
	private static final long		serialVersionUID	= -3880394602117539155L;
	/**
	 * Link to the RPQS.
	 */
	private String            		link_            	= null;
	/**
	 * Name of the file.
	 */
	private String            		name_           	= null;
	/**
	 * {@link fr.ralrario.sispea.service.data.ExerciseDto exercise} of this {@link RPQSDto rpqs}.
	 */
	private ExerciseDto       		exercise_       	= null;
	/**
	 * Filename of the file.
	 */
	private String            		filename_       	= null;
	/**
	 * File of the rpqs.
	 */
	private File                    file_          		= null;
	/**
	 * Type of this {@link RPQSDto rpqs}.
	 */
	private RPQSType          		type_            	= null;
	/**
	 * {@link String} representation of the {@link fr.ralrario.sispea.util.constants.MimeType MimeType} of this {@link RPQSDto rpqs}.
	 */
	private String            		contentType_    	= null;
	/**
	 * Size of the {@link java.io.File file} this RPQS represents.
	 */
	private long                    fileSize_        	= 0;

	/**
	 * Creates a new instance of a {@link RPQSDto}.
	 */
	public RPQSDto() {
		super();
	}

	/**
	 * Returns if the {@link RPQSDto rpqs} has been published.
	 *
	 * @return True if the {@link RPQSDto rpqs} has been published, false else.
	 */
	public boolean getPublished() {
		// A report counts as published for any set type other than None, so both File and Url
		// return true. A null type returns false.
		boolean isPublished = false;
		if (getType() != null && RPQSType.None != getType()) {
			isPublished = true;
		}
		return isPublished;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
    public int compareTo(RPQSDto pO) {
		int lRes;
		try {
            Short thisYear;
            // A missing exercise counts as year 0, so such reports sort before reports with a
            // positive year.
            if(exercise_ != null) {
                thisYear = exercise_.getYear();
            }else{
                thisYear = Integer.valueOf(0).shortValue();
            }
            Short otherYear;
            if(pO.exercise_ != null) {
                otherYear = pO.exercise_.getYear();
            } else {
                otherYear = Integer.valueOf(0).shortValue();
            }
			// Ascending by year; within the same year, by name.
			lRes = thisYear.compareTo(otherYear);
			if (lRes == 0) {
                String thisName = getName();
                if(thisName == null) {
                    thisName = "";
                }
                String otherName = pO.getName();
                if(otherName == null){
                    otherName = "";
                }
				// The name comparison is case-sensitive, unlike the name orders of OrganismDto and
				// MissionDto. "Zeta" sorts before "alpha" because 'Z' (90) is less than 'a' (97).
				// A null name counts as empty.
				lRes = thisName.compareTo(otherName);
			}
		}
		catch (Exception e) {
			lRes = 0;
		}
		return lRes;
	}

	/**
	 * Returns the link to the report.
	 *
	 * @return The link to the report.
	 */
	public String getLink() {
		return link_;
	}

	/**
	 * Sets the Link to the report.
	 *
	 * @param pLink The new link.
	 */
	public void setLink(String pLink) {
		link_ = pLink;
	}

	/**
	 * Returns the filename of this report.
	 *
	 * @return The filename of this report.
	 */
	public String getFilename() {
		return filename_;
	}

	/**
	 * Sets the filename for this report.
	 *
	 * @param pFilename The new filename for this report.
	 */
	public void setFilename(String pFilename) {
		filename_ = pFilename;
	}

	/**
	 * Returns the file of this rpqs.
	 *
	 * @return The file of this rpqs.
	 */
	public File getFile() {
		return file_;
	}

	/**
	 * Sets the report file for this rpqs.
	 *
	 * @param pFile The report file for this rpqs.
	 */
	public void setFile(File pFile) {
		file_ = pFile;
	}

	/**
	 * Returns the {@link RPQSType type} of this report.
	 *
	 * @return The {@link RPQSType type} of this report.
	 */
	public RPQSType getType() {
		return type_;
	}

	/**
	 * Returns the name of this report's type.
	 *
	 * @return The name of this report's type.
	 */
	public String getTypeName() {
		// Needs a type. The field starts null, so this throws NullPointerException until setType
		// has been called with a value.
		return type_.name();
	}

	/**
	 * Sets the {@link RPQSType type} for this report.
	 *
	 * @param pType The new {@link RPQSType type} of this report.
	 */
	public void setType(RPQSType pType) {
		type_ = pType;
	}

	/**
	 * Returns the mime-type of this report ({@link String} value).
	 *
	 * @return The mime-type of this report or null if undefined.
	 */
	public String getContentType() {
		return contentType_;
	}

	/**
	 * Sets the mime-type of this report ({@link String} value).
	 *
	 * @param pContentType The new mime-type of this report or null if undefined.
	 */
	public void setContentType(String pContentType) {
		contentType_ = pContentType;
	}

	/**
	 * Returns this rpqs {@link java.io.File}'s size.
	 *
	 * @return This rpqs {@link java.io.File}'s size.
	 */
	public long getFileSize() {
		return fileSize_;
	}

	/**
	 * Sets this rpqs {@link java.io.File}'s size.
	 *
	 * @param pFileSize The new file size of this rpqs.
	 */
	public void setFileSize(long pFileSize) {
		fileSize_ = pFileSize;
	}

	/**
	 * Returns the display name of the PJ.
	 *
	 * @return The display name of the PJ.
	 */
	public String getName() {
		return name_;
	}

	/**
	 * Sets the display name of the PJ.
	 *
	 * @param pName The new display name of the PJ.
	 */
	public void setName(String pName) {
		name_ = pName;
	}

    public ExerciseDto getExercise() {
        return exercise_;
    }

    public void setExercise(ExerciseDto pExercise) {
        this.exercise_ = pExercise;
    }
}
