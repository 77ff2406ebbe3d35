/*
 * A collectivity member that also records its SPEA membership type. The type defaults to unknown,
 * and setMemberFromXmlId maps an XML id to a type, with null or unmatched ids becoming unknown.
 */
package fr.ralrario.sispea.service.referential;

import java.io.Serializable;

public class SpeaServedDto extends CollectivityMemberDto implements
		Serializable {

	
	private static final long serialVersionUID = 1165386099229762800L;

	private SpeaMembershipType member_ = SpeaMembershipType.unknown;
	


	public SpeaMembershipType getMember()
	{
		return member_;
	}
	
	public void setMember(SpeaMembershipType pMember)
	{
		member_ = pMember;
	}

	public void setMemberFromXmlId(Integer pXmlId)
	{
	    member_ = SpeaMembershipType.parseFromXmlId(pXmlId);
	}
    
}
