/*
 * Groups the members of a collectivity under that collectivity.
 */
package fr.ralrario.sispea.service.referential;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectivityMembershipDto implements Serializable {

	private static final long serialVersionUID = -5382321818709987434L;

	private CollectivityDto collectivity_ = null;

	private List<CollectivityMemberDto> members_ = null;

	/**
	 * The list starts empty so addMember works at once. addMember keeps duplicates, and setMembers
	 * replaces the list; a null list makes later adds fail.
	 */
	public CollectivityMembershipDto() {
		members_ = new ArrayList<CollectivityMemberDto>();
	}

	public CollectivityDto getCollectivity() {
		return collectivity_;
	}

	public void setCollectivity(CollectivityDto pCollectivity) {
		collectivity_ = pCollectivity;
	}

	public List<CollectivityMemberDto> getMembers() {
		return members_;
	}

	public void setMembers(List<CollectivityMemberDto> pMembers) {
		members_ = pMembers;
	}

	public void addMember(CollectivityMemberDto pMember) {
		members_.add(pMember);
	}

}
