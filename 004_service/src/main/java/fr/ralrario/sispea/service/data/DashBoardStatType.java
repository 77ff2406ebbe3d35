/*
 * Enumerates the statistic kinds shown as dashboard rows. Each kind has a numeric id, a flag
 * saying whether its label is a message key, and a label built from the constant name. parse and
 * parseFromId resolve a constant from a name or an id.
 */
package fr.ralrario.sispea.service.data;

public enum DashBoardStatType {
    speaCount(0, true),
    collectivityCount(1, true),
    populationCount(2, true),
    
    indicator(3, false),
    
    speaMandatesCount(4, true),
    
    speaUnpublishedCount(5, true),

    municipalityCount(6, true),
  
    ;
    
    /**
     * The prefix shared by every row label key. It is joined to the constant name in the
     * constructor.
     */
    private static final String LABEL_KEY_ROOT = "fr.ralrario.sispea.jsp.admin.dashboard.table.tr.";
    
    
    
    /**
     * The default of -1 is always replaced. The ids here run from 0 to 6 with no repeats.
     */
    private Integer id_ = -1;
    
    /**
     * False only for indicator.
     */
    private boolean isLabelKey_ = true;
    
    private String label_ = null;
    
    DashBoardStatType(int pId, boolean pIsLabelKey) {
        id_ = pId;
        isLabelKey_ = pIsLabelKey;
        // For example, speaCount gets the label
        // "fr.ralrario.sispea.jsp.admin.dashboard.table.tr.speaCount". Renaming a constant changes
        // its key.
        label_ = LABEL_KEY_ROOT + this.name();
    }
    
    /**
     * Matches names without regard to case, for example "SPEACOUNT" gives speaCount. Returns null
     * for an unknown or null name.
     */
    public static DashBoardStatType parse(String pName) {
        boolean found = false;
        DashBoardStatType lRes = null;
        for (int i = 0; i < DashBoardStatType.values().length && !found; i++) {
            if (DashBoardStatType.values()[i].name().equalsIgnoreCase(pName)) {
                lRes = DashBoardStatType.values()[i];
                found = true;
            }
        }
        return lRes;
    }
    
    /**
     * A null id returns null without scanning. Because ids are unique, the first equal id is the
     * only one, for example 6 gives municipalityCount.
     */
    public static DashBoardStatType parseFromId(Integer pId) {
        boolean found = false;
        DashBoardStatType lRes = null;
        if (pId!=null) {
            for (int i = 0; i < DashBoardStatType.values().length && !found; i++) {
                Integer id = DashBoardStatType.values()[i].id_;
                if (id!=null && id.equals(pId)) {
                    lRes = DashBoardStatType.values()[i];
                    found = true;
                }
            }
        }
        return lRes;
    }
    
    
    public Integer getId() {
        return id_;
    }

    public boolean isLabelKey() {
        return isLabelKey_;
    }

    public String getLabel() {
        return label_;
    }
    
}
