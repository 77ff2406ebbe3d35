/*
 * Links an SPEA to a membership type and an optional sector. Instances sort in the order of their
 * SPEAs.
 */
package fr.ralrario.sispea.service.referential;

import java.io.Serializable;

public class SPEATransferedDto implements Serializable, Comparable<SPEATransferedDto>
{
    
    private static final long serialVersionUID = -6447400227346505734L;
    private SPEADto spea_ = null;
    private SpeaMembershipType membershipType_ = null;
    private String sector_ = null;
    
    
    
    
    public SPEATransferedDto()
    {
    }
    
    public SPEATransferedDto(SPEADto pSpea, SpeaMembershipType pType, String pSector) {
        spea_ = pSpea;
        membershipType_ = pType;
        sector_ = pSector;
    }
    

    @Override
    public int compareTo(SPEATransferedDto pO)
    {
        int lRes = 0;
        
        // A null argument sorts before this object. When this object has no SPEA, it sorts first.
        // Otherwise the order comes from SPEADto.compareTo on the two SPEAs.
        if(pO == null)
        {
            lRes = 1;
        }
        else if(spea_ == null)
        {
            lRes = -1;
        }
        else
        {
            lRes = spea_.compareTo(pO.spea_);
        }
        
        
        return lRes;
    }

	public SpeaMembershipType getMembershipType()
	{
		return membershipType_;
	}

	public void setMembershipType(SpeaMembershipType pMembershipType)
	{
		membershipType_ = pMembershipType;
	}

	public String getSector()
	{
		return sector_;
	}
	
	public boolean isHasSector() {
	    // True only for a non-empty sector. A null sector or "" gives false.
	    return (sector_ != null && sector_.length() > 0);
	}

	public void setSector(String pSector)
	{
		sector_ = pSector;
	}

	public SPEADto getSpea()
	{
		return spea_;
	}

	public void setSpea(SPEADto pSpea)
	{
		spea_ = pSpea;
	}
}
