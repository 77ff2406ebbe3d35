package fr.ralrario.sispea.service.referential;

import java.io.Serializable;

/**
 * A mission represents an operation that is performed to handle water.
 */
public class MissionDto extends IdentifierDto implements Serializable, Comparable<MissionDto> {
	/**
	 * serialVersionUID : long
	 */
	private static final long serialVersionUID = 990991451197441173L;

	/**
	 * Name of this mission
	 */
	private String              name_           = null;
	/**
	 * Description of this mission.
	 */
	private String              description_    = null;
	/**
	 * Type of this mission.
	 */
	private MissionType         type_           = MissionType.Unknown;

	/**
	 * Creates a new instance of a {@link fr.ralrario.sispea.service.referential.MissionDto}.
	 */
	public MissionDto() {
		super();
	}

	/**
	 * Creates a new instance of a {@link fr.ralrario.sispea.service.referential.MissionDto}
	 * with the given id, name and type.
	 *
	 * @param pId The id for this new instance.
	 * @param pName The name of this mission.
	 * @param pType The type of this mission.
	 */
	public MissionDto(int pId, String pName, MissionType pType) {
		id = pId;
		name_ = pName;
		type_ = pType;
	}

	/**
	 * Creates a new instance of a {@link fr.ralrario.sispea.service.referential.MissionDto}
	 * with the given id, name, description and type.
	 *
	 * @param pId The id for this new instance.
	 * @param pName The name of this mission.
	 * @param pDescription The description of this mission.
	 * @param pType The type of this mission.
	 */
	public MissionDto(int pId, String pName, String pDescription, MissionType pType) {
		id = pId;
		name_ = pName;
		description_ = pDescription;
		type_ = pType;
	}

	/**
	 * Creates a new instance of a {@link fr.ralrario.sispea.service.referential.MissionDto} with the given name and type.
	 *
	 * @param pName The name of this mission.
	 * @param pType The type of this mission.
	 */
	public MissionDto(String pName, MissionType pType) {
		// No id is set here, so the instance keeps the id default of IdentifierDto. The
		// description stays null.
		name_ = pName;
		type_ = pType;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
    public int compareTo(MissionDto pO) {
		// Orders by name ignoring case. A null name on either side, or a null argument, is treated
		// as an empty name, which sorts before any non-empty name.
		try {
			String thisMissionName = "";
			if (getName() != null) {
				thisMissionName = getName();
			}
			String otherMissionName = "";
			if (pO != null && pO.getName() != null) {
				otherMissionName = pO.getName();
			}
			// Case is ignored, so "Water" and "water" compare as 0 even when their ids or types
			// differ.
			return thisMissionName.compareToIgnoreCase(otherMissionName);
		}
		catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns the name of the mission.
	 *
	 * @return The name of the mission.
	 */
	public String getName() {
		return name_;
	}

	/**
	 * Sets the name of the mission.
	 *
	 * @param pName The new name of the mission.
	 */
	public void setName(String pName) {
		name_ = pName;
	}

	/**
	 * Returns the mission's description.
	 *
	 * @return The description of the mission or null if none.
	 */
	public String getDescription() {
		return description_;
	}

	/**
	 * Sets the description for this mission.
	 *
	 * @param pDescription The new description for this member.
	 */
	public void setDescription(String pDescription) {
		description_ = pDescription;
	}

	/**
	 * Sets the type of the mission.
	 *
	 * @param pType The new type of the mission.
	 */
	public void setType(MissionType pType) {
		type_ = pType;
	}

	/**
	 * Returns the type of the mission.
	 *
	 * @return The type of the mission.
	 */
	public MissionType getType() {
		return type_;
	}

	/**
	 * Returns the name of the type.
	 *
	 * @return The name of this mission's type.
	 */
	public String getTypeName() {
		// Needs a non-null type. The field starts as Unknown, but the constructors and setType
		// accept null.
		return type_.name();
	}

}
