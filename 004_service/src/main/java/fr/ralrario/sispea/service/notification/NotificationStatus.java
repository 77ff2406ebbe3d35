package fr.ralrario.sispea.service.notification;

/**
 * Defines all status enum for the sent e-mail status.
 */
public enum NotificationStatus {

	/**
	 * Ids are explicit, so reordering the constants keeps each id.
	 */
	Unsent(0),
    Sent(1);

	public static final String PREFIX = "fr.ralrario.sispea.common.notificationStatus.";

    private Integer id = -1;

    /**
     * Property key for the file containing status label
     */
    private String labelKey;

    private NotificationStatus(int pDBId)
    {
    	this.id = pDBId;
        // The key follows name(), so renaming a constant changes its property key.
        labelKey = PREFIX + name();
    }

    /**
     * Returns null when pId is null or matches no status.
     */
    public static NotificationStatus parseFromId(Integer pId) {
    	NotificationStatus result = null;

    	for (NotificationStatus lStatus : NotificationStatus.values()) {
    		if (lStatus.getId().equals(pId)) {
    			result = lStatus;
    			break;
    		}
    	}

    	return result;
    }

    public Integer getId()
    {
        return id;
    }

    public String getLabelKey() {
        return labelKey;
    }
}
