package fr.ralrario.sispea.service.data;

import java.util.ArrayList;
import java.util.List;

/** The input data type enumeration */
public enum SPEALotInputDataType {

    /** All data types */
    All(1),
    /** Only the pertinent data types */
    Pertinent(2),
    /** Only the pertinent data types and the CCSPL indicators */
    PertinentAndCcspl(3);

    // ======================================
    // Instance Attributes
    // ======================================

    private int id_ = -1;
    /**
     * Resource key for this type's label, built from PREFIX and the constant name.
     */
    private String labelKey_ = null;

    // ======================================
    // Static Attributes
    // ======================================

    /** The prefix {@code PREFIX}. */
    public static final String PREFIX = "fr.ralrario.sispea.common.SPEALotInputDataTypeValues.";

    // ======================================
    // Constructors
    // ======================================

    /** Default constructor */
    private SPEALotInputDataType(int pId) {
        this.id_ = pId;
        // PREFIX can be read inside an enum constructor only because it is a compile-time
        // constant. A non-constant static would still be null at this point. For example,
        // Pertinent gets PREFIX + "Pertinent".
        this.labelKey_ = PREFIX + this.name();
    }

    // ======================================
    // Static Methods
    // ======================================

    /**
     * Returns the enumeration value with the given name
     * @param pTypeName the name of the enumeration type
     * @return The SPEALotInputDataType or null if the name does not match any of the enumeration values
     */
    public static SPEALotInputDataType parse(String pTypeName) {
        SPEALotInputDataType result = null;
        for (SPEALotInputDataType type : SPEALotInputDataType.values()) {
            // Case-insensitive. A null or unknown name gives null rather than an exception.
            if (type.name().equalsIgnoreCase(pTypeName)) {
                result = type;
                break;
            }
        }
        return result;
    }

    /** @return a list of label keys */
    public static List<String> stringValues() {
        List<String> result = new ArrayList<>();
        for (SPEALotInputDataType type : SPEALotInputDataType.values()) {
            // Keys come back in declaration order: All, Pertinent, PertinentAndCcspl.
            result.add(type.labelKey_);
        }
        return result;
    }

    /** @param pId enumeration's id
     * @return The SPEALotInputDataType, or null if not found
     */
    public static SPEALotInputDataType getById(int pId) {
        SPEALotInputDataType result = null;
        for (SPEALotInputDataType type : SPEALotInputDataType.values()) {
            // Compares against the current ids, which setId can change at runtime.
            if (type.getId() == pId) {
                result = type;
                break;
            }
        }
        return result;
    }

    // ======================================
    // Getters/Setters
    // ======================================

    /** @return the id_ */
    public int getId() {
        return id_;
    }

    /** @param pId the id to set */
    public void setId(int pId) {
        // Enum constants are shared, so this changes the id for every user, and for getById, until
        // the JVM exits.
        this.id_ = pId;
    }

    /** @return the labelKey_ */
    public String getLabelKey() {
        return labelKey_;
    }

    /** @param pLabelKey the enumeration's label key */
    public void setLabelKey(String pLabelKey) {
        // Changes the key for every user of this constant.
        this.labelKey_ = pLabelKey;
    }

}
