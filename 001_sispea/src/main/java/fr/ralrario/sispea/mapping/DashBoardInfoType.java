package fr.ralrario.sispea.mapping;

/**
 * Types of dashboard information, with the parameters each one needs.
 */
public enum DashBoardInfoType {

    /** Lot status. */
    lotStatus(0 , true , true , true),
    /** Management mode. */
    managementMode(1 , true , true, true),
    /** Missions. */
    missions(2 , true , true, true),
    /** Spea count. */
    speaCount(3 , true , true, true),
    /** Collectivity count. */
    collectivityCount(4 , true , true , true),
    /** Mandates count. */
    mandatesCount(5 , true , true , true),
    /** Indicators by nb spea. */
    indicatorsByNbSpea(6 , true , true , true),
    /** Unpublished count. */
    unpublishedCount(7 , true , true , true),
    /** Lot status unpublications. */
    lotStatusUnpublications(8 , true , true , true),
    /** Indicators by population number. */
    indicatorsByPop(9 , true , true , true),
    /** Référentiels : dates des mises à jours */
    refUpdates(10 , true , false , false),
    
    /** Nombre total de communes */
    municipalityCount(11 , true , true , true),
    
    /** Nombre total de collectivités par type */
    collectivityTypeCount(12 , true , true , true),
    /** Nombre de communes par type de collectivité */
    collectivityTypeMunicipalityCount(13 , true , true , true),
    /** Nombre total de SPEA par type de collectivité */
    collectivityTypeSpeaCount(14 , true , true , true),
    /** Population desservie par type de collectivité*/
    collectivityTypeSpeaPopulation(15 , true , true , true),
    
    /** Lot status : RPQS produits*/
    lotStatusRPQSProduced(16 , true , true , true),
    /** RPQS en ligne*/
    onlineRPQSCount(17 , true , false , true)
    ;


    /** id. */
    private Integer id_ = -1;
    /** Needs exercise. */
    private boolean needExercise_ = true;
    /** Needs competence. */
    private boolean needCompetence_ = true;
    /** Needs speaIds. */
    private boolean needSpeaIds_ = true;
    
    /**
     * Ids here follow declaration order, 0 to 17, and must stay unique because parseFromId returns
     * the first match. refUpdates needs neither a competence nor SPEA ids, and onlineRPQSCount
     * needs no competence.
     */
    DashBoardInfoType(int pId, boolean pNeedExercise, boolean pNeedCompetence, boolean pNeedSpeaIds) {
    	id_ = pId;
    	needExercise_ = pNeedExercise;
    	needCompetence_ = pNeedCompetence;
    	needSpeaIds_ = pNeedSpeaIds;
    }

	/**
	 * Finds the type whose name matches, ignoring case.
	 * @param pName
	 * @return the matching type, or null
	 */
    public static DashBoardInfoType parse(String pName) {
    	// Matching ignores case and stops at the first hit. A null or unknown name returns null,
    	// since equalsIgnoreCase(null) is false.
    	boolean found = false;
    	DashBoardInfoType lRes = null;
    	for (int i = 0; (i < values().length) && !found; i++) {
    		if (values()[i].name().equalsIgnoreCase(pName)) {
    			lRes = values()[i];
    			found = true;
    		}
    	}
    	return lRes;
    }
    
	/**
	 * Finds the type with the given id.
	 * @param pId
	 * @return the matching type, or null
	 */
    public static DashBoardInfoType parseFromId(Integer pId) {
    	boolean found = false;
    	DashBoardInfoType lRes = null;
    	// A null id returns null without searching.
    	if (pId != null) {
	    	for (int i = 0; (i < values().length) && !found; i++) {
	    		Integer lId = values()[i].id_;
	    		// pId.intValue() is boxed again for equals, so the values are compared rather than
	    		// Integer identities.
	    		if ((lId != null) && (lId.equals(pId.intValue()))) {
	    			lRes = values()[i];
	    			found = true;
	    		}
	    	}
    	}
    	return lRes;
    }
    
    /**
     * Accesseur de l'attribut id.
     * 
     * @return id
     */
    public Integer getId() {
        return id_;
    }

    /**
     * Accesseur de l'attribut needExercise.
     * 
     * @return needExercise
     */
    public boolean isNeedExercise() {
        return needExercise_;
    }

    /**
     * Accesseur de l'attribut needCompetence.
     * 
     * @return needCompetence
     */
    public boolean isNeedCompetence() {
        return needCompetence_;
    }

    /**
     * Accesseur de l'attribut needSpeaIds.
     * 
     * @return needSpeaIds
     */
    public boolean isNeedSpeaIds() {
        return needSpeaIds_;
    }
}
