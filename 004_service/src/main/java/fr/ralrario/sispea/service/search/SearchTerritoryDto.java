package fr.ralrario.sispea.service.search;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.mapping.referential.TerritoryType;
import fr.ralrario.sispea.service.data.SPEALotStatus;
import fr.ralrario.sispea.service.referential.TerritoryPairDto;

import java.io.Serializable;
import java.util.List;

/**
 * A territory search saved by a user: simple (result keywords and type only) or advanced
 * (search territory, result keywords and type, exercise and lot status).
 */
public class SearchTerritoryDto implements Serializable
{
	private static final long serialVersionUID = 1902457631187364406L;

	protected Integer id = null;
	protected String name = null;
	/** Non-zero for a simple search. */
	protected Integer simpleSearch = null;
	protected String simpleResultKeywords = null;
	protected TerritoryType simpleResultType = null;
	protected String resultKeywords = null;
	protected TerritoryType resultType = null;
	protected String searchKeywords = null;
	protected TerritoryType territoryType = null;
	protected Integer exerciseId = null;
	protected SPEALotStatus lotStatus = null;
	protected List<TerritoryPairDto> territoryResults = null;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer pId)
	{
		this.id = pId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String pName)
	{
		this.name = pName;
	}

	public Integer getSimpleSearch()
	{
		return simpleSearch;
	}

	public void setSimpleSearch(Integer pSimpleSearch)
	{
		this.simpleSearch = pSimpleSearch;
	}

	/**
	 * @return true when the search type is set and non-zero
	 */
	public boolean getIsSimpleSearch()
	{
		return simpleSearch != null && simpleSearch.intValue() != 0;
	}

	public String getSimpleResultKeywords()
	{
		return simpleResultKeywords;
	}

	public void setSimpleResultKeywords(String pSimpleResultKeywords)
	{
		this.simpleResultKeywords = pSimpleResultKeywords;
	}

	public TerritoryType getSimpleResultType()
	{
		return simpleResultType;
	}

	public void setSimpleResultType(TerritoryType pSimpleResultType)
	{
		this.simpleResultType = pSimpleResultType;
	}

	public String getResultKeywords()
	{
		return resultKeywords;
	}

	public void setResultKeywords(String pResultKeywords)
	{
		this.resultKeywords = pResultKeywords;
	}

	public TerritoryType getResultType()
	{
		return resultType;
	}

	public void setResultType(TerritoryType pResultType)
	{
		this.resultType = pResultType;
	}

	public String getSearchKeywords()
	{
		return searchKeywords;
	}

	public void setSearchKeywords(String pSearchKeywords)
	{
		this.searchKeywords = pSearchKeywords;
	}

	public TerritoryType getTerritoryType()
	{
		return territoryType;
	}

	public void setTerritoryType(TerritoryType pTerritoryType)
	{
		this.territoryType = pTerritoryType;
	}

	public Integer getExerciseId()
	{
		return exerciseId;
	}

	public void setExerciseId(Integer pExerciseId)
	{
		this.exerciseId = pExerciseId;
	}

	public SPEALotStatus getLotStatus()
	{
		return lotStatus;
	}

	public void setLotStatus(SPEALotStatus pLotStatus)
	{
		this.lotStatus = pLotStatus;
	}

	/**
	 * @return the lot status id, or null without lot status
	 */
	public Integer getLotStatusId()
	{
		return lotStatus == null ? null : lotStatus.getId();
	}

	/**
	 * @param pLotStatusId the lot status id as text
	 * @throws SispeaException if no lot status has this id
	 */
	public void setLotStatusFromId(String pLotStatusId) throws SispeaException
	{
		this.lotStatus = SPEALotStatus.parseFromId(Integer.valueOf(pLotStatusId));
	}

	public void setTerritoryResults(List<TerritoryPairDto> pTerritoryResults)
	{
		this.territoryResults = pTerritoryResults;
	}
}
