/*
 * Holds an organism type id, a result field name and a list of exercise ids taken from one of
 * three field-type enums, plus flags saying which enum built it. Each constructor copies the
 * type's database id, cast to int, and its result field name, and sets exactly one of the three
 * flags. The setters can change any of these afterwards with no check that one flag stays set.
 */
package fr.ralrario.sispea.mapping.search;

import java.util.List;

public class TerritorySearchField {

	private Integer organismTypeId = null;
	private String organismResultFieldName = null;
	/**
	 * Stored as passed, so later changes to the caller's list show here; null if null was passed.
	 */
	private List<Short> exerciseIds = null;
	private boolean fixRefField = false;
	private boolean mSCRefField = false;
	private boolean virtualRefField = false;
	
	public TerritorySearchField(FixRefFieldType pType, List<Short> pExerciseIds) {
		this.organismTypeId = (int) pType.getType().getDbId();
		this.organismResultFieldName = pType.getOrganismResultFieldName();
		this.fixRefField = true;
		this.mSCRefField = false;
		this.virtualRefField = false;
		this.exerciseIds = pExerciseIds;
	}
	
	public TerritorySearchField(MSCFieldType pType, List<Short> pExerciseIds) {
		this.organismTypeId = (int) pType.getType().getDbId();
		this.organismResultFieldName = pType.getOrganismResultFieldName();
		this.fixRefField = false;
		this.mSCRefField = true;
		this.virtualRefField = false;
		this.exerciseIds = pExerciseIds;
	}
	
	/**
	 * The virtual type all has a null result field name, so objects built from it carry null
	 * there.
	 */
	public TerritorySearchField(VirtualRefFieldType pType, List<Short> pExerciseIds) {
		this.organismTypeId = (int) pType.getType().getDbId();
		this.organismResultFieldName = pType.getOrganismResultFieldName();
		this.fixRefField = false;
		this.mSCRefField = false;
		this.virtualRefField = true;
		this.exerciseIds = pExerciseIds;
	}

	public String getOrganismResultFieldName() {
		return organismResultFieldName;
	}

	public Integer getOrganismTypeId() {
		return organismTypeId;
	}

	public void setOrganismTypeId(Integer pOrganismTypeId) {
		this.organismTypeId = pOrganismTypeId;
	}

	public void setOrganismResultFieldName(String pOrganismResultFieldName) {
		this.organismResultFieldName = pOrganismResultFieldName;
	}

	public boolean isFixRefField() {
		return fixRefField;
	}

	public void setFixRefField(boolean pFixRefField) {
		this.fixRefField = pFixRefField;
	}

	public boolean isMSCRefField() {
		return mSCRefField;
	}

	public void setMSCRefField(boolean pRefField) {
		mSCRefField = pRefField;
	}

	public List<Short> getExerciseIds() {
		return exerciseIds;
	}

	public void setExerciseIds(List<Short> pExerciseIds) {
		this.exerciseIds = pExerciseIds;
	}

	public boolean isVirtualRefField() {
		return virtualRefField;
	}

	public void setVirtualRefField(boolean pVirtualRefField) {
		this.virtualRefField = pVirtualRefField;
	}
}
