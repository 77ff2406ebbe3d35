/*
 * Pairs one SPEA with the organisms it serves. The constructor starts with an empty list, so
 * addServed works right away. setServedOrganisms replaces that collection, after which addServed
 * adds to whatever collection was passed in.
 */
package fr.ralrario.sispea.service.referential;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class SPEAMembershipDto implements Serializable {
	
	
	private static final long serialVersionUID = -6679181717438640500L;

	private SPEADto spea_ = null;
	private Collection<SpeaServedDto> servedOrganisms_ = null;
		
	
	public SPEAMembershipDto()
	{
		servedOrganisms_ = new ArrayList<SpeaServedDto>();
	}

	public SPEADto getSpea()
	{
		return spea_;
	}

	
	public void setSpea(SPEADto pSPEA)
	{
		this.spea_ = pSPEA;
	}

	
	public Collection<SpeaServedDto> getServedOrganisms()
	{
		return servedOrganisms_;
	}

	
	public void setServedOrganisms(Collection<SpeaServedDto> pServedOrganisms)
	{
		servedOrganisms_ = pServedOrganisms;
	}
	
	public void addServed(SpeaServedDto pServedOrganism) {
		servedOrganisms_.add(pServedOrganism);
	}
	

	
}
