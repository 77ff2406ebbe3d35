/*
 * Collectivity organism carrying its INSEE code, numeric code, collectivity and CCSPL types, the
 * DDT and local administrator linked to it, its membership, its SPEA list, population and RPQS
 * list. Types can be set directly or decoded from database codes through CollectivityType and
 * CCSPLType. The SPEA list is sorted by SPEADto's natural order when it is set.
 */
package fr.ralrario.sispea.service.referential;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.UserDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectivityDto extends OrganismDto implements Serializable {

	private static final long serialVersionUID = -3827292631591492892L;

	private String inseeCode_ = null;
	private Integer code_ = null;
	private CollectivityType collType_ = null;
	protected CCSPLType ccsplType_ = null;
	private DDTDto ddt_ = null;
	private UserDto localAdministrator_ = null;
	private CollectivityMembershipDto collectivityMembership_ = null;
	private List<SPEADto> speas_ = null;
	/**
	 * Defaults to 0 rather than null, so an unset population reads as zero.
	 */
	private Integer population_ = 0;
	private List<RPQSDto> rpqsList_ = null;

	public CollectivityDto() {
		super(OrganismType.Collectivity);
	}

	public CollectivityDto(String pName, CollectivityType pCollType) {
		super(OrganismType.Collectivity, pName);
		collType_ = pCollType;
	}

	/**
	 * Decoding is left to CollectivityType.parseFromGspId, whose SispeaException passes through
	 * unchanged.
	 */
	public void setCollectivityTypeFromGspId(Integer pGspId) throws SispeaException {
		collType_ = CollectivityType.parseFromGspId(pGspId);
	}

	public String getTitle() {
		return getName();
	}

	public String getInseeCode() {
		return inseeCode_;
	}

	public void setInseeCode(String pInseeCode) {
		inseeCode_ = pInseeCode;
	}

	public CollectivityType getCollType() {
		return collType_;
	}

	/**
	 * Throws NullPointerException while no type is set. getCcsplTypeName behaves the same for the
	 * CCSPL type.
	 */
	public String getCollTypeName() {
		return collType_.name();
	}

	public void setCollType(CollectivityType pCollType) {
		collType_ = pCollType;
	}
	
    public CCSPLType getCcsplType() {
        return ccsplType_;
    }

	public String getCcsplTypeName() {
		return ccsplType_.name();
	}

	public void setCcsplType(CCSPLType pCcspl) {
		ccsplType_ = pCcspl;
	}

	/**
	 * Unmatched or null codes give CCSPLType.Unknown; setCcspl does the same.
	 */
	public void setCcsplFromCode(Integer pCcsplCode) {
		ccsplType_ = CCSPLType.parseFromCode(pCcsplCode);
	}

	public void setCcspl(Integer pCcsplCode) {
		ccsplType_ = CCSPLType.parseFromCode(pCcsplCode);
	}

	public UserDto getLocalAdministrator() {
		return localAdministrator_;
	}

	public void setLocalAdministrator(UserDto pLocalAdministrator) {
		localAdministrator_ = pLocalAdministrator;
	}

	public DDTDto getDdt() {
		return ddt_;
	}

	public void setDdt(DDTDto pDdt) {
		this.ddt_ = pDdt;
	}

	public Integer getCode() {
		return code_;
	}

	public void setCode(Integer pCode) {
		this.code_ = pCode;
	}

	public Collection<SPEADto> getSpeas() {
		return speas_;
	}

	/**
	 * Sorts a copy and leaves the stored list untouched. A null list makes the ArrayList
	 * constructor throw NullPointerException.
	 */
	public Collection<SPEADto> getSortedSpeas() {
		List<SPEADto> lSPEAs =  new ArrayList<SPEADto>(speas_);
		Collections.sort(lSPEAs);
		return lSPEAs;
	}

	/**
	 * The given list itself is sorted in place, so the caller's list is reordered too.
	 */
	public void setSpeas(List<SPEADto> pSpeas) {
		speas_ = pSpeas;
		if (speas_ != null) {
			Collections.sort(speas_);
		}
	}

	public CollectivityMembershipDto getCollectivityMembership() {
		return collectivityMembership_;
	}

	public void setCollectivityMembership(CollectivityMembershipDto pCollectivityMembership) {
		collectivityMembership_ = pCollectivityMembership;
	}

	public Integer getPopulation() {
		return population_;
	}

	public void setPopulation(Integer pPopulation) {
		this.population_ = pPopulation;
	}

	public List<RPQSDto> getRpqsList() {
		return rpqsList_;
	}

	public void setRpqsList(List<RPQSDto> pRpqsList) {
		this.rpqsList_ = pRpqsList;
	}

}
