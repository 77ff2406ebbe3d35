package fr.ralrario.sispea.mapping.search;

import fr.ralrario.sispea.mapping.referential.OrganismType;

/**
 * ses champs dans les requêtes ne sont pas standards
 */
public enum FixRefFieldType {

	agency(OrganismType.Agency, "f.agency_id"),
	basin(OrganismType.Basin, "f.basin_id"),
	subUnit(OrganismType.SubUnit, "f.sub_unit_id"),
	region(OrganismType.Region, "f.region_id"),
	department(OrganismType.Department, "f.department_id"),
	ddt(OrganismType.DDT, "f.ddt_id"),
	municipality(OrganismType.Municipality, "f.municipality_id");

	/**
	 * Type d'organisme fixé
	 */
	private OrganismType type_ = null;

	/**
	 * Nom du champ dans la requête
	 */
	private String organismResultFieldName_ = null;


	/**
	 * Constructeur par défaut
	 * @param pType Type d'organisme défini
	 * @param pOrganismResultFieldName Nom du champ dans la requête
	 */
	private FixRefFieldType(OrganismType pType, String pOrganismResultFieldName){

		this.type_ = pType;
		this.organismResultFieldName_ = pOrganismResultFieldName;
	}


	/**
	 * Renvoie le type fixé correspondant à un type d'organisme
	 * @param pDbId Id de la base de données du type d'organisme
	 * @return Type fixé correspondant
	 */
	public static FixRefFieldType parseFromDbId(byte pDbId){

		FixRefFieldType result = null;

		for(FixRefFieldType type : FixRefFieldType.values()){

			if(type.getType().getDbId() == pDbId){
				result = type;
				break;
			}

		}

		return result;
	}


	/**
	 * @return the type_
	 */
	public OrganismType getType() {
		return type_;
	}


	/**
	 * @return the organismResultFieldName_
	 */
	public String getOrganismResultFieldName() {
		return organismResultFieldName_;
	}

}
