package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;

/** The Data status enumeration
 */
public enum SPEALotStatus {
    /** The data are waiting for input */
    WaitingForInput(0, true),
    /** The input of the data is in progress */
    InputInProgress(1, true),
    /** The data are ready for the verification */
    WaitingForVerification(2, false),
    /** The data are currently being verified */
    VerificationInProgress(3, false),
    /** The data are verified */
    Verified(4, true),
    /** The data are published */
    Published(5, false);

    // ======================================
    // Instance Attributes
    // ======================================

    private Integer id_=-1;
    private String labelKey_=null;
    private String labelPluralKey_ = null;
    /**
     * Only WaitingForInput, InputInProgress and Verified are editable.
     */
    private Boolean editable_=null;

    // ======================================
    // Static Attributes
    // ======================================

    /** The prefix {@code PREFIX}. */
    public static final String PREFIX = "fr.ralrario.sispea.common.SPEALotStatusValues.";

    /** The prefix for plural {@code PREFIX}. */
    public static final String PREFIX_PLURAL = "fr.ralrario.sispea.common.SPEALotStatusValues.plural.";

    // ======================================
    // Constructors
    // ======================================

    /** Default constructor */
    private SPEALotStatus(int pId, Boolean pEditable) {
        this.id_ = pId;
        // PREFIX and PREFIX_PLURAL are compile-time constants, which is why they are already
        // usable inside this enum constructor.
        this.labelKey_ = PREFIX + this.name();
        this.labelPluralKey_ = PREFIX_PLURAL + this.name();
        this.editable_ = pEditable;
    }

    // ======================================
    // Static Methods
    // ======================================

    /**
     * @param pStatus the name of the status to convert
     * @return the corresponding SPEALotStatus enumeration value
     * @throws SispeaException the matching status was not found
     */
    public static SPEALotStatus parse(String pStatus) throws SispeaException {
        boolean found = false;
        SPEALotStatus status = null;
        for (int i = 0; i < SPEALotStatus.values().length && !found; i++) {
            // Case-insensitive. Unlike SPEALotInputDataType.parse, an unknown or null name throws
            // instead of returning null.
            if (SPEALotStatus.values()[i].name().equalsIgnoreCase(pStatus)) {
                status = SPEALotStatus.values()[i];
                found = true;
            }
        }
        if (!found) {
            throw new SispeaException("Invalid status: " + pStatus);
        }
        return status;
    }

    /**
     * @param pStatus the id of the status to convert
     * @return the corresponding SPEALotStatus enumeration value
     * @throws SispeaException the status is null or the matching status was not found
     */
    public static SPEALotStatus parseFromId(Integer pStatus) throws SispeaException {
        // A null id is rejected up front, because pStatus.intValue() below would otherwise throw
        // NullPointerException.
        if (pStatus == null) {
            throw new SispeaException("Cannot parse null status");
        }
        boolean found = false;
        SPEALotStatus status = null;
        for (int i = 0; i < SPEALotStatus.values().length && !found; i++) {
            Integer lStatusId = SPEALotStatus.values()[i].id_;
            // Lookup is by stored id, not ordinal. The ids happen to run 0 to 5 in declaration
            // order.
            if (lStatusId != null && lStatusId.equals(pStatus.intValue())) {
                status = SPEALotStatus.values()[i];
                found = true;
            }
        }
        if (!found) {
            throw new SispeaException("Invalid status id: " + pStatus);
        }
        return status;
    }

    // ======================================
    // Getters/Setters
    // ======================================

    /** @return the id_ */
    public Integer getId() {
        return id_;
    }

    /** @return the labelKey_ */
    public String getLabelKey() {
        return labelKey_;
    }

    /** @return the editable */
    public Boolean getEditable() {
        return editable_;
    }

    /** @return the labelPluralKey_ */
    public String getLabelPluralKey() {
        return labelPluralKey_;
    }

    /** @param pLabelPluralKey the labelPluralKey_ to set */
    public void setLabelPluralKey(String pLabelPluralKey) {
        // Changes the plural key for every user of this constant.
        this.labelPluralKey_ = pLabelPluralKey;
    }

}
