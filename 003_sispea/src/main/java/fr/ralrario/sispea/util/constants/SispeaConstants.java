/*
 * Holds shared constant values, including -1 values named for invalid ids, invalid codes and
 * returning all results; the private constructor blocks instantiation.
 */
package fr.ralrario.sispea.util.constants;

public final class SispeaConstants {



    public static final Integer DELETED_OBJECT_VALUE = 2;
    public static final int INVALID_INT_ID = -1;
    public static final int INVALID_INT_CODE = -1;
    public static final int DEFAULT_MEMBERSHIP = 0;

    public static final int RETURN_ALL_RESULTS = -1;
    public static final String P108_3_PARTICULAR_CASE_CODE = "P108.3";
    private SispeaConstants() {
    }
}
