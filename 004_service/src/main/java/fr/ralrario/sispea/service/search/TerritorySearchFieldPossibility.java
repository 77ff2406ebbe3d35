/*
 * Maps numeric database ids to territory search fields, each constant carrying its id and a field
 * name (null for undifined). parseFromDbId scans values() in order and returns the first constant
 * with a matching id, falling back to undifined (id 0), so 7 yields undifined.
 */
package fr.ralrario.sispea.service.search;

public enum TerritorySearchFieldPossibility{

	undifined					(0,		null),
	typeOrganism				(1, 	"idTypeOrganismParent"),
	exercise					(2, 	"exercise"),
	idTerritory					(3, 	"id_territory");


	private int id_ = -1;
	private String fieldName_ = null;

	private TerritorySearchFieldPossibility(int pId, String pFieldName)
	{
		id_ = pId;
		fieldName_ = pFieldName;
	}



	public static TerritorySearchFieldPossibility parseFromDbId(int pDbId){
		TerritorySearchFieldPossibility result = TerritorySearchFieldPossibility.undifined;


		for (TerritorySearchFieldPossibility type : TerritorySearchFieldPossibility.values()) {
			if (type.getId() == pDbId) {
				result = type;
				break;
			}
		}
		
		return result;
	}




	public int getId(){
		return id_;
	}
	
	public String getFieldName(){
		return fieldName_;
	}

}
