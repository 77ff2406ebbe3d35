/*
 * Describes how one organism belongs to an SPEA, through a membership type and an optional sector.
 * equals and hashCode use all three fields. compareTo uses only the organism name, so sorting and
 * equality can disagree.
 */
package fr.ralrario.sispea.service.referential;

import java.io.Serializable;

public class SpeaMemberDto implements Serializable, Comparable<SpeaMemberDto>
{
    
    private static final long serialVersionUID = 158605439655581802L;
    private OrganismDto organism_ = null;
    private SpeaMembershipType membership_ = null;
    private String sector_ = null;
    
    
    @Override
    public int hashCode()
    {
        int lM = 0;
        if(membership_ != null) {
            lM = membership_.hashCode();
        }
        int lO = 0;
        if(organism_ != null) {
            lO = organism_.hashCode();
        }
        int lS = 0;
        if(sector_ != null) {
            lS = sector_.hashCode();
        }
        
        // Combines the three field hashes with weights 1, 10 and 100, treating a null field as 0.
        // Members that are equal therefore get equal hashes.
        return lM + 10*lO + 100*lS;
    }
    
    @Override
    public boolean equals(Object pObj)
    {
        boolean lRes = false;
        
        if(pObj instanceof SpeaMemberDto)
        {
            SpeaMemberDto lOther = (SpeaMemberDto) pObj;
            
            boolean lSameOrganism = false;
            boolean lSameMembership = false;
            boolean lSameSector = false;
            
            // Each field matches when both sides are null or when equals holds, so two members
            // with all fields null are equal.
            if((organism_ == null && lOther.organism_ == null) ||
               (organism_ != null && organism_.equals(lOther.organism_)))
            { 
                    lSameOrganism = true;
            }
            
            if((membership_ == null && lOther.membership_ == null) ||
                            (membership_ != null && membership_.equals(lOther.membership_)))
            { 
                    lSameMembership = true;
            }
            
            if((sector_ == null && lOther.sector_ == null) ||
                            (sector_ != null && sector_.equals(lOther.sector_)))
            { 
                    lSameSector = true;
            }
            
            lRes = lSameOrganism && lSameMembership && lSameSector;
        }
        return lRes;
    } 
    
    /**
     * Orders by organism name ignoring case, with a missing organism, name or argument treated as
     * "". For example, a member named "Arles" sorts after an argument of null. Two members of the
     * same organism with different membership types compare as 0 yet are not equal.
     */
    @Override
    public int compareTo(SpeaMemberDto pO)
    {
        int lRes = 0;
        
        try
        {
            String thisOrgName = "";
            if(getOrganism() != null && getOrganism().getName() != null) {
                thisOrgName = getOrganism().getName();
            }
            
            String otherOrgName = "";
            if(pO != null && pO.getOrganism() != null && pO.getOrganism().getName() != null) {
                otherOrgName = pO.getOrganism().getName();
            }
            
            lRes = thisOrgName.compareToIgnoreCase(otherOrgName);
        }
        catch (Exception e)
        {
        }
        
        return lRes;
    }
    
    public OrganismDto getOrganism()
    {
        return organism_;
    }
    
    public SpeaMembershipType getMembership()
    {
        return membership_;
    }
    
    public void setMembership(SpeaMembershipType pMembership)
    {
        membership_ = pMembership;
    }
    

    public void setOrganism(OrganismDto pOrganism)
    {
        organism_ = pOrganism;
    }

    public String getSector()
    {
        return sector_;
    }

    public void setSector(String pSector)
    {
        sector_ = pSector;
    }
}
