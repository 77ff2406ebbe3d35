/*
 * Enum of virtual referential field types, each tying an OrganismType to a result field name; its
 * one constant all uses OrganismType.Undefined and no field name.
 */
package fr.ralrario.sispea.mapping.search;

import fr.ralrario.sispea.mapping.referential.OrganismType;

public enum VirtualRefFieldType {
	all(OrganismType.Undefined, null);
	

	private OrganismType type = null;
	private String organismResultFieldName = null;
	
	VirtualRefFieldType(OrganismType pType, String pOrganismResultFieldName) {
		this.type = pType;
		this.organismResultFieldName = pOrganismResultFieldName;
	}
	
	/**
	 * Scans the constants in declaration order and returns the first whose type database id equals
	 * pDbId, or null when none match.
	 */
	public static VirtualRefFieldType parseFromDbId(byte pDbId) {
		VirtualRefFieldType result = null;
		
		for (VirtualRefFieldType type: values()) {
			if (type.getType().getDbId() == pDbId) {
				result = type;
				break;
			}
		}
		return result;
	}

	public OrganismType getType() {
		return type;
	}

	public String getOrganismResultFieldName() {
		return organismResultFieldName;
	}
}
