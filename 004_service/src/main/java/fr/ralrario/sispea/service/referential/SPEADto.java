/*
 * Data object for one SPEA organism, built on OrganismDto with the SPEA organism type. It holds
 * the organism's collectivity, competence, typology, management mode, members, equipments,
 * mandates and missions. Missions are kept in a map whose keys depend on how each mission was
 * added. Members and equipments are sorted whenever a list is set. The mandate count is kept
 * alongside the mandate list, so a count can be shown without loading the mandates. compareTo
 * orders SPEAs by collectivity name, then competence id, then the parent ordering.
 */
package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.service.user.MandateDto;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPEADto extends OrganismDto implements Serializable
{
    private static final long serialVersionUID = 4275426854675642436L;
    private String code_ = null;
    private String codeUge_ = null;
    private Boolean obsolete_ = null;
    private Integer obsoleteYear_ = null;
    private Integer population_ = null;
    private boolean hasViewAccess_ = false;
    private CompetenceDto competence_;
    private CollectivityDto collectivity_;
    private TypologyDto typology_;
    private ManagementModeDto managementMode_;
    private UserDto localAdministrator_ = null;
    private List<SpeaMemberDto> members_;
    private List<EquipmentDto> equipments_;
    private List<MandateDto> mandates_ = null;
    /**
     * Set by setMandates to the size of the list, or 0 for null. setMandatesCount can also set it
     * directly with no list loaded, so it may differ from getMandatesNumber.
     */
    private Integer mandatesCount_ = 0;
    private Collection<UserDto> availableUsers_ = null;
    /**
     * Keys come from addMission (name, else id, else GSP id, else position) or from
     * setMissions(Collection) (type name). hasMission lookups must use the same kind of key.
     */
    private Map<String, MissionDto> missions_ = null;
    
    public SPEADto()
    {
        super(OrganismType.SPEA);
        
        // members_ is not initialised here and stays null until setMembers is called.
        // getMembersCount needs that call first.
        obsolete_ = Boolean.FALSE;
        missions_ = new HashMap<String, MissionDto>();
        equipments_ = new ArrayList<EquipmentDto>();
    }
    
    public SPEADto(int pId)
    {
        this();
        // Writes the id field inherited from the parent directly, after the no-arg constructor has
        // set the defaults.
        id = pId;
    }
    
    @Override
    public int compareTo(OrganismDto pO)
    {
        int lRes = 0;
        // Any exception raised during the comparison is caught, and the value reached so far is
        // returned. For example, if collectivity names are equal and a competence id is null, the
        // result stays 0.
        try
        {
            if(pO instanceof SPEADto) {
                SPEADto lSPea = (SPEADto) pO;
                // The collectivity-name ordering applies only when both SPEAs have a collectivity
                // with a name. Otherwise the parent ordering decides.
                if(collectivity_ != null && collectivity_.getName() != null &&
                        lSPea.collectivity_ != null && lSPea.collectivity_.getName() != null) {
                    String thisCollName = collectivity_.getName();
                    String otherOrgName = lSPea.collectivity_.getName();
                    // Names are compared case-insensitively, so "Lyon" and "lyon" tie and move on
                    // to the competence step.
                    lRes = thisCollName.compareToIgnoreCase(otherOrgName);
                    if(lRes == 0) {
                        CompetenceDto lThisComp = getCompetence();
                        CompetenceDto lOtherComp = lSPea.getCompetence();
                        if(lThisComp != null && lOtherComp != null) {
                            lRes = lThisComp.getId().compareTo(lOtherComp.getId());
                        }
                        else if(lThisComp != lOtherComp) {
                            // When only one side has a competence, the one without it sorts first.
                            // For example, this has none and the other has one, which gives -1.
                            lRes = lThisComp == null ? -1 : 1;
                        }
                        if(lRes == 0) {
                            lRes = super.compareTo(pO);
                        }
                    }
                }
                else {
                    lRes = super.compareTo(pO);
                }
            }
            else {
                lRes = super.compareTo(pO);
            }
        }
        catch (Exception e)
        {
        }
        
        return lRes;
    }
    
    public void addMission(MissionDto pMission){
    	// Key priority is name, then id, then GSP id. For example, a mission with no name and id 7
    	// is stored under "7". Putting to an existing key replaces that entry.
    	if(pMission.getName()!=null){
    		missions_.put(pMission.getName(), pMission);
    	}else if(pMission.getId() != null){
    		missions_.put(pMission.getId().toString(), pMission);
    	}else if(pMission.getGspId() != null){
    		missions_.put(pMission.getGspId().toString(), pMission);
    	}else{
    		// With no identifying field, the key is the current map size plus one. For example, a
    		// map holding 2 entries gives "3". That key can match a key already taken from an id,
    		// and then the older entry is replaced.
    		missions_.put(Integer.valueOf(missions_.size()+1).toString(), pMission);
    	}
    }
    
    
    public void addEquipment(EquipmentDto pEquipment){
    	equipments_.add(pEquipment);
    }
    
    public UserDto getLocalAdministrator()
    {
        return localAdministrator_;
    }
    
    public void setLocalAdministrator(UserDto pLocalAdministrator)
    {
        localAdministrator_ = pLocalAdministrator;
    }
    
    public String getCode()
    {
        return code_;
    }
    
    public List<MandateDto> getMandates()
    {
        return mandates_;
    }
    
    public void setMandates(List<MandateDto> pMandates)
    {
        mandates_ = pMandates;
        // Keeps mandatesCount_ in step with the list just stored.
        if(mandates_ == null) {
            mandatesCount_ = 0;
        }
        else {
            mandatesCount_ = mandates_.size();
        }
    }

    public void setCode(String pCode)
    {
        code_ = pCode;
    }
    
    public Boolean isObsolete()
    {
        return this.obsolete_;
    }
    
    public void setObsolete(Boolean pObsolete)
    {
        this.obsolete_ = pObsolete;
    }
    
    /**
     * Depends only on obsoleteYear_, not on the obsolete_ flag. With an obsolete year of 2015, the
     * result is true for 2015 and later and false for 2014. With no year set, it is always false.
     */
    public boolean isObsolteFor(int pYear) {
        boolean lRes = false;
        if(obsoleteYear_ != null && obsoleteYear_ <= pYear) {
            lRes = true;
        }
        
        return lRes;
    }
    
    public CompetenceDto getCompetence()
    {
        return competence_;
    }
    
    public void setCompetence(CompetenceDto pCompetence)
    {
        competence_ = pCompetence;
    }
    
    public Map<String, MissionDto> getMissions()
    {
        return missions_;
    }
    
    public List<MissionDto> getMissionsList()
    {
        // The order follows the map's iteration order, which a HashMap does not define.
        // getSortedMissions gives a stable order.
        List<MissionDto> lRes = new ArrayList<MissionDto>();
        if(missions_ != null) {
            for(String missionStr : missions_.keySet()) {
                lRes.add(missions_.get(missionStr));
            }
        }
        
        return lRes;
    }
    
    public Boolean hasMission(String pKey)
    {
        return this.missions_.containsKey(pKey);
    }
    
    public List<MissionDto> getSortedMissions()
    {
        // Sorts a copy of the values, so the map is left unchanged. MissionDto's natural ordering
        // decides the order.
        List<MissionDto> lMissions = new ArrayList<MissionDto>(missions_.values());
        Collections.sort(lMissions);
        
        return lMissions;
    }
       
    public TypologyDto getTypology()
    {
        return typology_;
    }
    
    public void setTypology(TypologyDto pTypology)
    {
        typology_ = pTypology;
    }
    
    public ManagementModeDto getManagementMode()
    {
        return managementMode_;
    }
    
    public void setManagementMode(ManagementModeDto pManagementMode)
    {
        managementMode_ = pManagementMode;
    }
    
    public List<EquipmentDto> getEquipments()
    {
        return equipments_;
    }
    
    public void setEquipments(List<EquipmentDto> pEquipments)
    {
        equipments_ = pEquipments;
        // Sorts the caller's list in place, so its order changes too. The argument must not be
        // null.
        Collections.sort(equipments_);
    }
    
    public Collection<UserDto> getAvailableUsers()
    {
        return availableUsers_;
    }
    
    public void setAvailableUsers(Collection<UserDto> pAvailableUsers)
    {
        availableUsers_ = pAvailableUsers;
    }
    
    public int getMembersCount()
    {
        // Requires setMembers to have been called, because members_ starts out null.
        return members_.size();
    }
    
    public int getEquipmentsNumber()
    {
    	return equipments_.size();
    }
    
    public int getMandatesNumber()
    {
    	// Counts the mandates actually loaded. It returns 0 when none are loaded, unlike
    	// getMandatesCount, which may have been set directly.
    	int lRes = 0;
    	if(mandates_ != null) {
    	    lRes = mandates_.size();
    	}
    	
    	return lRes;
    }
    
    public Integer getMandatesCount()
    {
        return mandatesCount_;
    }
    
    public void setMandatesCount(Integer pMandatesCount)
    {
        mandatesCount_ = pMandatesCount;
    }
    
    public CollectivityDto getCollectivity()
    {
        return collectivity_;
    }
    
    public void setCollectivity(CollectivityDto pCollectivity)
    {
        collectivity_ = pCollectivity;
    }
    public List<SpeaMemberDto> getMembers()
    {
        return members_;
    }
    
    public void setMembers(List<SpeaMemberDto> pMembers)
    {
        members_ = pMembers;
        // Sorted in place by SpeaMemberDto's ordering, which is the organism name ignoring case.
        // The argument must not be null.
        Collections.sort(members_);
    }
    
    public Boolean getObsolete()
    {
        return obsolete_;
    }
    
    
    public void setMissions(Map<String, MissionDto> pMissions)
    {
        // Stores the given map itself. A later call to setMissions(Collection) clears this same
        // map.
        missions_ = pMissions;
    }
    
    
	public void setMissions(Collection<MissionDto> pMissions)
	{
		// Clears the current map and re-keys every mission by its type name. Two missions with the
		// same type name leave only the last one.
		missions_.clear();
		for(MissionDto lMission : pMissions){
			missions_.put(lMission.getTypeName(),lMission);
		}
	}
    
    
    public String getCodeUge()
    {
        return codeUge_;
    }

    public void setCodeUge(String pCodeUge)
    {
        codeUge_ = pCodeUge;
    }

    public Integer getPopulation()
    {
        return population_;
    }

    public String getDisplayPopulation()
    {
        return NumberUtils.integerToString(population_);
    }
    
    public void setPopulation(Integer pPopulation)
    {
        population_ = pPopulation;
    }

    public Integer getObsoleteYear()
    {
        return obsoleteYear_;
    }
    
    public String getStrObsoleteYear() {
        return NumberUtils.integerToString(obsoleteYear_, false);
    }

    public void setObsoleteYear(Integer pObsoleteYear)
    {
        obsoleteYear_ = pObsoleteYear;
    }

    public boolean getHasViewAccess()
    {
        return hasViewAccess_;
    }

    public void setHasViewAccess(boolean pHasViewAccess)
    {
        hasViewAccess_ = pHasViewAccess;
    }
}
