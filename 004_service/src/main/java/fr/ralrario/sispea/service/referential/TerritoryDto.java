/*
 * Data object for a territory: a named, typed grouping of organisms and users, with the ids of
 * included territories. Two special ids mark virtual territories. -10 is the all-territories one
 * built by getSuperVirtualTerritory, and -1 is the unknown one. addOrganism also points each
 * organism back at this territory. Equality is by id, and sorting is by name in reverse.
 */
package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.mapping.Person;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.user.UserDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TerritoryDto extends IdentifierDto  implements Serializable, Comparable<TerritoryDto>
{
	
    private static final long serialVersionUID = 8630918803253501368L;
    /**
     * Id given to the virtual all-territories territory, which isSuperVirtual checks for.
     */
    private static final Integer VIRTUAL_TERRITORY_ALL_ID = -10;
    /**
     * Id that isUnknown checks for. equals also treats a null id as this value.
     */
    private static final Integer VIRTUAL_TERRITORY_UNKNOWN_ID = -1;
    protected String name = null;
    protected TerritoryType type = null;
    protected Person creator = null;
    protected Collection<OrganismDto> organisms = new ArrayList<OrganismDto>();
    protected Collection<UserDto> users = new ArrayList<UserDto>();
    /**
     * Both lists of included ids stay null until their setters are called.
     */
    protected List<Integer> includedTerritoryIds = null;
    protected List<Integer> includedSpeaTerritoryIds = null;
    
    public TerritoryDto()
    {
        super();
        organisms = new ArrayList<OrganismDto>();
    }
    /**
     * The organism and user lists still come from the field initialisers, so they are empty rather
     * than null.
     */
    public TerritoryDto(String pName)
    {
        super();
        name = pName;
    }


    public static TerritoryDto getSuperVirtualTerritory() {
        TerritoryDto lRes = new TerritoryDto();
        lRes.setId(VIRTUAL_TERRITORY_ALL_ID);
        lRes.setType(TerritoryType.All);
        
        return lRes;
    }
    
    @Override
    public int compareTo(TerritoryDto pO)
    {
        String lOtherName = "";
        if(pO != null && pO.getName() != null) {
            lOtherName = pO.getName();
        }
        String lThisName = name;
        if(lThisName == null) {
            lThisName = "";
        }
        // Compares the other name to this one, giving descending, case-sensitive order. For
        // example, with this named "Alpha" and the other named "Beta", the result is positive, so
        // "Beta" sorts before "Alpha". A null name counts as "".
        return lOtherName.compareTo(lThisName);
    }
    
    @Override
    public boolean equals(Object pObj)
    {
        boolean lEqual = false;
        if(pObj instanceof TerritoryDto)
        {
            TerritoryDto lObj = (TerritoryDto) pObj;
            try
            { 
                // A null id is treated as -1. A territory with no id therefore equals another with
                // no id, and also equals one whose id is -1.
                Integer thisId = -1;
                if(getId() != null) {
                    thisId = getId();
                }
                Integer otherId = -1;
                if(lObj.getId() != null) {
                    otherId =  lObj.getId();
                }
                return thisId.equals(otherId);
            }
            catch (Exception e)
            {
                lEqual = false;
            }
        }
        
        return lEqual;
    }
    
    @Override
    public int hashCode()
    {
        return this.id;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String pName)
    {
        name = pName;
    }
    
    public void addOrganism(OrganismDto pOrganism)
    {
        organisms.add(pOrganism);
        // Keeps the link in both directions by pointing the organism back at this territory.
        // pOrganism must not be null.
        pOrganism.setTerritory(this);
    }
    
    public Collection<OrganismDto> getOrganisms()
    {
        return organisms;
    }
    
    public Integer getOrganismsSize() {
    	Integer lSize = 0;
    	if(organisms != null) {
    		lSize = organisms.size();
    	}
        return lSize;
    }

    public Collection<OrganismDto> getSortedOrganisms()
    {
        // Sorts a copy with OrganismDto's natural ordering, which SPEADto refines. The stored
        // collection keeps its order.
        List<OrganismDto> lOrganisms = new ArrayList<OrganismDto>(organisms);
        Collections.sort(lOrganisms);

        return lOrganisms;
    }

    public void setOrganisms(Collection<OrganismDto> pOrganisms)
    {
        organisms = pOrganisms;
    }
    
    public Collection<UserDto> getUsers()
    {
        return users;
    }
    
    public Integer getUsersSize() {
        Integer lSize = 0;
        if(users != null) {
            lSize = users.size();
        }
        return lSize;
    }
    
    public Collection<UserDto> getSortedUsers()
    {
        // Sorts a copy with UserDto's natural ordering, leaving the stored users unchanged.
        List<UserDto> lUsers = new ArrayList<UserDto>(users);
        Collections.sort(lUsers);
        return lUsers;
    }
    
    public void setUsers(Collection<UserDto> pUsers)
    {
        users = pUsers;
    }
    
    public TerritoryType getType()
    {
        return type;
    }
    
    public String getTypeName() {
    	// Requires the type to be set. A territory without a type fails here.
    	return type.name();
    }
    
    public void setType(TerritoryType pType)
    {
        type = pType;
    }
    
    
    public Boolean isSuperVirtual() {
		// True only for the id -10 that getSuperVirtualTerritory assigns.
		return VIRTUAL_TERRITORY_ALL_ID.equals(getId());
	}
    
    public Boolean isUnknown() {
		return VIRTUAL_TERRITORY_UNKNOWN_ID.equals(getId());
	}

	public List<Integer> getIncludedTerritoryIds() {
		return includedTerritoryIds;
	}

	public void setIncludedTerritoryIds(List<Integer> pIncludedTerritoryIds) {
		includedTerritoryIds = pIncludedTerritoryIds;
	}

	public List<Integer> getIncludedSpeaTerritoryIds() {
		return includedSpeaTerritoryIds;
	}

	public void setIncludedSpeaTerritoryIds(List<Integer> pIncludedSpeaTerritoryIds) {
		includedSpeaTerritoryIds= pIncludedSpeaTerritoryIds;
	}

	public Person getCreator()
	{
		return creator;
	}
	
	public void setCreator(Person pCreator)
	{
		this.creator = pCreator;
	}
	
}
