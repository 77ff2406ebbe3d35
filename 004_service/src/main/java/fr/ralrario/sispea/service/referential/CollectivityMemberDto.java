/*
 * Pairs a municipality, a collectivity and an organism with an optional sector label. Equality and
 * hashing use all four fields and treat null safely. Ordering uses only the organism's name, so
 * two members sharing an organism name compare as 0 even when their other fields differ.
 */
package fr.ralrario.sispea.service.referential;

import java.io.Serializable;

public class CollectivityMemberDto implements Serializable, Comparable<CollectivityMemberDto>{

	private static final long serialVersionUID = 5270427909331574396L;

	private MunicipalityDto municipality_ = null;
	private CollectivityDto collectivity_ = null;
	private OrganismDto organism_ = null; 
	private String sector_ = null;
	
    /**
     * Each field's hash counts as 0 when null and is weighted 1, 10, 100 and 1000 in field order;
     * int arithmetic wraps on overflow. Equal members hash the same, because equals compares
     * exactly these fields.
     */
    @Override
    public int hashCode() {
    	int lMunicipality = 0 ;
    	if (municipality_!=null) {
    		lMunicipality = municipality_.hashCode();
    	}
    	
    	int lCollectivity = 0 ;
    	if (collectivity_!=null) {
    		lCollectivity = collectivity_.hashCode();
    	}
    	
    	int lOrganism = 0;
    	if (organism_!=null) {
    		lOrganism = organism_.hashCode();
    	}
    	
    	int lSector = 0;
    	if (sector_!=null) {
    		lSector = sector_.hashCode();
    	}
    	
    	return (lMunicipality + 10 * lCollectivity + 100 * lOrganism + 1000 * lSector);
    }
    
    @Override
    public boolean equals(Object pObj) {
    	boolean lRes = false;
    	
    	if (pObj instanceof CollectivityMemberDto) {
    		CollectivityMemberDto lOther = (CollectivityMemberDto) pObj;
    		
    		boolean lSameOrganism = false;
    		boolean lSameMunicicpality = false;
    		boolean lSameCollectivity = false;
    		boolean lSameSector = false;
    		
    		if ((organism_ == null && lOther.organism_ ==null) 
    				|| (organism_ != null && organism_.equals(lOther.organism_))) {
    			lSameOrganism = true;
    		}
    		
    		if ((municipality_ == null && lOther.municipality_==null) 
    				|| (municipality_!=null && municipality_.equals(lOther.municipality_))) {
    			lSameMunicicpality = true;
    		}
    		
    		if ((collectivity_ == null && lOther.collectivity_==null) 
    				|| (collectivity_!=null && collectivity_.equals(lOther.collectivity_))) {
    			lSameCollectivity = true;
    		}
    		
    		if ((sector_ == null && lOther.sector_==null) 
    				|| (sector_!=null && sector_.equals(lOther.sector_))) {
    			lSameSector = true;
    		}
    		
    		lRes = lSameOrganism && lSameMunicicpality && lSameCollectivity && lSameSector;
    	}
    	return lRes;
	}

	@Override
	public int compareTo(CollectivityMemberDto pO) {
		try {
			String thisName = "";
			if (this.getOrganism() != null) {
				if (this.getOrganism().getName() != null) {
					thisName = this.getOrganism().getName();
				}
			}
			String otherName = "";
			if (pO.getOrganism() != null) {
				if (pO.getOrganism().getName() != null) {
					otherName = pO.getOrganism().getName();
				}
			}
			return thisName.compareTo(otherName);
		} catch (Exception e) {
			return 0;
		}
	}
    
	public MunicipalityDto getMunicipality() {
		return municipality_;
	}

	public void setMunicipality(MunicipalityDto pMunicipality) {
		municipality_ = pMunicipality;
	}

	public CollectivityDto getCollectivity() {
		return collectivity_;
	}

	public void setCollectivity(CollectivityDto pCollectivity) {
		collectivity_ = pCollectivity;
	}

	public String getSector() {
		return sector_;
	}

	public void setSector(String pSector) {
		sector_ = pSector;
	}

	public OrganismDto getOrganism() {
		return organism_;
	}

	public void setOrganism(OrganismDto pOrganism) {
		organism_ = pOrganism;
	}
	
}
