package fr.ralrario.sispea.service.data;

/**
 * The state of an exercise
 * 
 */
public enum ExerciseState {

    /**
     * Each state carries a fixed id, exposed by getId.
     */
    Unknown(0), Archived(1), InDatabase(2), Current(3);

    /**
     * Prefix for {@link ExerciseState}s properties
     */
    public static final String PREFIX = "fr.ralrario.sispea.common.exerciseSates.";

    private int id_ = -1;

    private String labelKey_ = null;

    ExerciseState(int pId) {
        id_ = pId;
        // PREFIX is a compile-time constant, so the enum constructor may use it. For Current, the
        // key is PREFIX followed by "Current".
        labelKey_ = PREFIX + name();
    }

    /**
     * @param pTypeName
     *            the name of the {@link ExerciseState}
     * @return the {@link ExerciseState} with the specified name
     */
    public static ExerciseState parse(String pTypeName) {
        // Matching ignores case. A null or unmatched name yields Unknown.
        ExerciseState result = Unknown;
        for (ExerciseState type : values()) {
            if (type.name().equalsIgnoreCase(pTypeName)) {
                result = type;
                break;
            }
        }
        return result;
    }

    /**
     * @return the id of the {@link ExerciseState}
     */
    public int getId() {
        return id_;
    }

    /**
     * @return the label key for {@link ExerciseState}
     */
    public String getLabelKey() {
        return labelKey_;
    }

}
