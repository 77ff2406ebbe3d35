/*
 * Lists the kinds of dashboard information. Each kind has a numeric id and a flag saying whether
 * it needs an exercise, and two lookups turn a name or an id back into a constant.
 */
package fr.ralrario.sispea.service.data;

public enum DashBoardInfoType {
    lotStatus(0, true),
    managementMode(1, true),
    missions(2, true),
    speaCount(3, false),
    collectivityCount(4, true),
    mandatesCount(5, false),
    indicatorsByNbSpea(6, true),
    
    unpublishedCount(7, true),
    
    lotStatusUnpublications(8, true),
    
    indicatorsByPop(9, true),

    refUpdates(10, true),
    
    municipalityCount(11, true),
    
    collectivityTypeCount(12, true),
    
    collectivityTypeMunicipalityCount(13, true),
    
    collectivityTypeSpeaCount(14, true),
    
    collectivityTypeSpeaPopulation(15, true),
    
    lotStatusRPQSProduced(16, true),
    
    onlineRPQSCount(17, true);
    ;
    
    
    
    /**
     * The default of -1 is always replaced by the constructor. The ids given here run from 0 to 17
     * with no repeats, so an id matches at most one constant.
     */
    private Integer id_ = -1;
    
    /**
     * False only for speaCount and mandatesCount.
     */
    private boolean needExercise_ = true;
    
    DashBoardInfoType(int pId, boolean pNeedExercise) {
        id_ = pId;
        needExercise_ = pNeedExercise;
    }
    
    /**
     * Matches constant names without regard to case, so "LOTSTATUS" gives lotStatus. Returns null
     * when nothing matches, including for a null name, because equalsIgnoreCase(null) is false.
     * The loop stops at the first match.
     */
    public static DashBoardInfoType parse(String pName) {
        boolean found = false;
        DashBoardInfoType lRes = null;
        for (int i = 0; i < DashBoardInfoType.values().length && !found; i++) {
            if (DashBoardInfoType.values()[i].name().equalsIgnoreCase(pName)) {
                lRes = DashBoardInfoType.values()[i];
                found = true;
            }
        }
        return lRes;
    }
    
    /**
     * A null id returns null without scanning. Matching uses equals on the boxed ids, so 3 gives
     * speaCount and an unknown id such as 42 gives null.
     */
    public static DashBoardInfoType parseFromId(Integer pId) {
        boolean found = false;
        DashBoardInfoType lRes = null;
        if (pId != null) {
            for (int i = 0; i < DashBoardInfoType.values().length && !found; i++) {
                Integer lId = DashBoardInfoType.values()[i].id_;
                if (lId!=null && lId.equals(pId)) {
                    lRes = DashBoardInfoType.values()[i];
                    found = true;
                }
            }
        }
        return lRes;
    }
    
    
    public Integer getId() {
        return id_;
    }
    
    public boolean isNeedExercise() {
        return needExercise_;
    }
    
    
}
