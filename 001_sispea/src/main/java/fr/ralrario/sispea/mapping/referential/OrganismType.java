package fr.ralrario.sispea.mapping.referential;

import fr.ralrario.sispea.SispeaException;

/**
 * Type d'organisme possible
 *
 */
public enum OrganismType
{
	/**
	 * Each constant passes the same number as id and code. Undefined maps to TerritoryType.All,
	 * not to a type of its own.
	 */
	Basin       (1,1,  TerritoryType.Basin),
	Region      (2,2,  TerritoryType.Region),
	Department  (3,3,  TerritoryType.Department),
	Collectivity(4,4,  TerritoryType.Collectivity),
	Municipality(5,5,  TerritoryType.Municipality),
	SPEA        (6,6,  TerritoryType.SPEA),
	Mixed       (7,7,  TerritoryType.Mixed),
	Agency      (8,8,  TerritoryType.Agency),
	SubUnit     (9,9,  TerritoryType.SubUnit),
	DDT         (10,10, TerritoryType.DDT),
	Undefined   (11,11, TerritoryType.All);

	public static final String PREFIX = "fr.ralrario.sispea.common.organismTypesValues.";

	/**
	 * Nom de la propriété (dans le fichier de propriétés qui contient les libellés) contenant le libellé pour ce type d'organisme
	 */
	private String labelKey = null;

	/**
	 * Id de ce type d'organisme dans la base de données
	 */
	private byte dbId = -1;

	/**
	 * Code de ce type d'organisme dans la base de données
	 */
	private int dbCode = -1;

	/**
	 * Type de territoire correspondant au type d'organisme
	 */
	private TerritoryType correspondingTerritoryType_= null;


	/**
	 * Constructeur
	 * @param pDbId Id du type dans la base de données
	 * @param pDbCode Code du type dans la base de données
	 * @param pCorrespondingTerritoryType Type de territoire correspondant
	 */
	private OrganismType(int pDbId, int pDbCode, TerritoryType pCorrespondingTerritoryType)
	{
		// The id is narrowed to a byte, so only values up to 127 keep their sign (200 would become
		// -56). FixRefFieldType and MSCFieldType compare against this byte.
		this.dbId =  Integer.valueOf(pDbId).byteValue();
		this.dbCode = pDbCode;
		// This gives keys such as "fr.ralrario.sispea.common.organismTypesValues.Basin". Renaming a
		// constant changes its label key.
		this.labelKey = PREFIX+name();

		correspondingTerritoryType_=pCorrespondingTerritoryType;
	}

	/**
	 * Renvoie un type d'organisme correspondant au nom passé
	 * @param pTypeName Nom du type
	 * @return Type d'organisme associé
	 */
	public static OrganismType parse(String pTypeName) throws SispeaException
	{
		boolean found = false;
		OrganismType type = null;

		// The loop ends at the first match because found becomes true.
		for (int i = 0; i < values().length && !found; i++)
		{
			if (values()[i].name().equalsIgnoreCase(pTypeName))
			{
				type = values()[i];
				found = true;
			}
		}

		if (!found)
		{
			throw new SispeaException("Invalid organism type: " + pTypeName);
		}

		return type;
	}

	/**
	 * Renvoie le type d'organisme correspondant à un code de la base de données
	 * @param pDbTypeId Code du type dans la base de données
	 * @return Type d'organisme associé, ou <code>null</code>
	 */
	public static OrganismType parseFromDbId(Integer pDbTypeId) throws SispeaException{

		OrganismType lRes = null;

		if(pDbTypeId != null){

			for(OrganismType lType : OrganismType.values()){
				if(pDbTypeId.equals(lType.getDbCode())){
					lRes = lType;
					break;
				}
			}
		}

		return lRes;
	}

	/**
	 * Renvoie le type d'organisme correspondant à un id de type de territoire
	 * @param pTerritoryTypeId Id du type de territoire
	 * @return Type d'organisme associé, ou <code>null</code>
	 */
	public static OrganismType parseFromTerritoryTypeId(Integer pTerritoryTypeId){

		OrganismType lRes = null;

		if(pTerritoryTypeId != null){

			for(OrganismType lType : OrganismType.values()){
				if(pTerritoryTypeId.equals(lType.getDbCode())){
					lRes = lType;
					break;
				}
			}
		}

		return lRes;
	}

	/**
	 * @return the dbId
	 */
	public byte getDbId() {
		return dbId;
	}

	/**
	 * @return the labelKey
	 */
	public String getLabelKey()
	{
		return this.labelKey;
	}

	/**
	 * @param pLabelKey the labelKey to set
	 */
	public void setLabelKey(String pLabelKey)
	{
		this.labelKey = pLabelKey;
	}

	/**
	 * @param pDbId the dbId to set
	 */
	public void setDbId(byte pDbId) {
		this.dbId = pDbId;
	}

	/**
	 * @param pDbCode the dbCode to set
	 */
	public void setDbCode(int pDbCode) {
		this.dbCode = pDbCode;
	}

	/**
	 * @return the dbCode
	 */
	public int getDbCode() {
		return dbCode;
	}

	/**
	 * @return the type's name
	 */
	public String getName()
	{
		return this.name();
	}

	/**
	 * @return the correspondingTerritoryType_
	 */
	public TerritoryType getCorrespondingTerritoryType() {
		return correspondingTerritoryType_;
	}

	/**
	 * @param pCorrespondingTerritoryType correspondingTerritoryType_ to set
	 */
	public void setCorrespondingTerritoryType(
			TerritoryType pCorrespondingTerritoryType) {
		this.correspondingTerritoryType_ = pCorrespondingTerritoryType;
	}


	}
