package fr.ralrario.sispea.mapping.search;

import fr.ralrario.sispea.mapping.referential.OrganismType;

/**
 * ses champs dans les requêtes ne sont pas standards
 */
public enum MSCFieldType
{
	spea(OrganismType.SPEA),
	collectivity(OrganismType.Collectivity),
	municipality(OrganismType.Municipality);
	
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
	 */
	private MSCFieldType(OrganismType pType)
	{
		this.type_ = pType;		
		this.organismResultFieldName_ = "msc.id_organism_parent";
	}
	
	
	/**
	 * Renvoie le type fixé correspondant à un type d'organisme
	 * @param pDbId Id de la base de données du type d'organisme
	 * @return Type fixé correspondant
	 */
	public static MSCFieldType parseFromDbId(byte pDbId)
	{
		
		MSCFieldType result = null;
		
		for(MSCFieldType type : MSCFieldType.values())
		{
			
			if (type.getType().getDbId() == pDbId)
			{	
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
