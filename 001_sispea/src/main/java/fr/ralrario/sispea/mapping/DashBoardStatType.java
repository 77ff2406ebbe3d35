package fr.ralrario.sispea.mapping;

/**
 * Statistic rows of the admin dashboard. Each id must stay unique, because parseFromId returns the
 * first match.
 */
public enum DashBoardStatType {
	
 	speaCount(0, true)
 	, collectivityCount(1, true)
 	, populationCount(2, true)
 	, indicator(3, false)
 	,speaMandatesCount(4, true)
 	, speaUnpublishedCount(5, true)
 	
 	
 	, municipalityCount(6, true)
 	,rpqsCount(7, true)
 	;

	
	private static final String LABEL_KEY_ROOT = "fr.ralrario.sispea.jsp.admin.dashboard.table.tr.";

	private Integer id_ = -1;
	
	/** indique si label_ doit être traité comme une clé de libellé*/
	private boolean isLabelKey_ = true;

	
	private String label_ = null;
	
	private DashBoardStatType(int pId, boolean pIsLabelKey) {
		id_ = pId;
		isLabelKey_ = pIsLabelKey;
		// The label key is the root plus the constant name, e.g.
		// "fr.ralrario.sispea.jsp.admin.dashboard.table.tr.speaCount", so renaming a constant changes
		// its key.
		label_ = LABEL_KEY_ROOT + this.name();
	}

	/** parse pName and return the corresponding element, null otherwise*/
	public static DashBoardStatType parse(String pName) {
		
		DashBoardStatType lRes = null;
		boolean found = false;
		// Matching ignores case. A null name matches nothing and gives null.
		for (int i=0; i<DashBoardStatType.values().length && ! found; i++) {
			if (DashBoardStatType.values()[i].name().equalsIgnoreCase(pName)) {
				lRes = DashBoardStatType.values()[i]; 
				found = true;
			}
		}
		return lRes;
	}

	
	/** parse pId and return the corresponding element, null otherwise*/
	public static DashBoardStatType parseFromId(Integer pId) {
		
		DashBoardStatType lRes = null;
		boolean found = false;
		if (pId != null) {
			for (int i=0; i<DashBoardStatType.values().length && ! found; i++) {
				Integer lId =  DashBoardStatType.values()[i].id_;
				if (lId != null && lId.equals(pId)) {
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
