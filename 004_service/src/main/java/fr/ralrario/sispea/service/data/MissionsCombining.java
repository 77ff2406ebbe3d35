package fr.ralrario.sispea.service.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * enum MissionsCombining
 * Enum of all missions combining available
 * 
 */
public enum MissionsCombining implements Serializable {
	/**
	 * Each id adds up the ids of its single missions. For example, 101 is 1 (Production) plus 100
	 * (Distribution), which gives missions {1, 3}.
	 */
	MC_1(1, 1, "Production", new int[]{1}),
    MC_10(10, 1, "Transfert", new int[]{2}),
    MC_11(11, 1, "Production - Transfert", new int[]{1, 2}),
    MC_100(100, 1, "Distribution", new int[]{3}),
    MC_101(101, 1, "Production - Distribution", new int[]{1, 3}),
    MC_110(110, 1, "Transfert - Distribution", new int[]{2, 3}),
    MC_111(111, 1, "Production - Transfert - Distribution", new int[]{1, 2, 3}),
    MC_2(2, 2, "Collecte", new int[]{4}),
    MC_20(20, 2, "Transport", new int[]{5}),
    MC_22(22, 2, "Collecte - Transport", new int[]{4, 5}),
    MC_200(200, 2, "D\u00e9pollution", new int[]{6}),
    MC_202(202, 2, "Collecte - D\u00e9pollution", new int[]{4, 6}),
    MC_220(220, 2, "Transport - D\u00e9pollution", new int[]{5, 6}),
    MC_222(222, 2, "Collecte - Transport - D\u00e9pollution", new int[]{4, 5, 6}),
    MC_3(3, 2, "Assainissement non collectif", new int[]{7});

    private int id_ = -1;
    private int competenceId_ = -1;
    private String description_ = null;
    /**
     * This list belongs to the enum constant and is returned as is by getMissions, so callers must
     * not modify it.
     */
    private List<Integer> missions_ = new ArrayList<Integer>();
    
    /**
     * Constructor with parameters
     * @param pId 
     * @param pCompetenceId 
     * @param pDescritpion 
     * @param pMissions 
     */
    private MissionsCombining(int pId, int pCompetenceId, String pDescritpion, int[] pMissions){
        id_ = pId;
        competenceId_ = pCompetenceId;
        description_ = pDescritpion;
        // The missions keep the order in which they are given.
        for(int lMission : pMissions){
        	missions_.add(lMission);
        }
    }

    /**
     * Tells what is the identifier of the Missions Combining 
     * @return the id
     */
    public int getId(){
        return id_;
    }
    
    /**
     * Getter of description
     * @return description
     */
    public String getDescription(){
    	return description_;
    }
    
    /**
     * Getter of missions
     * @return missions
     */
    public List<Integer> getMissions(){
    	return missions_;
    }

    /**
     * Getter of competenceId
     * @return competenceId
     */
	public int getCompetenceId() {
		return competenceId_;
	}
        
}
