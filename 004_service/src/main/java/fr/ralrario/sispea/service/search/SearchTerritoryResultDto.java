package fr.ralrario.sispea.service.search;

import fr.ralrario.sispea.service.referential.SispeaTerritoryQueryDto;
import fr.ralrario.sispea.service.referential.TerritoryPairDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries the territory pairs found by one search, along with the query that produced them and a
 * count that nothing here computes. The count is independent of the size of pairs.
 */
public class SearchTerritoryResultDto implements Serializable
{
	private static final long serialVersionUID = 5457758480530165194L;

	protected List<TerritoryPairDto> pairs = new ArrayList<TerritoryPairDto>();
	protected SispeaTerritoryQueryDto query = null;
	protected Integer count = null;
	
	/**
	 * Relies on TerritoryPairDto.equals. Throws NullPointerException if setPairs was given null.
	 */
	public boolean contains(TerritoryPairDto pPair){
		return this.getPairs().contains(pPair);
	}	
	
	
	
	/**
	 * Flattens the pairs of several results, in input order, keeping duplicates. Null input gives
	 * null and an empty list gives an empty list, so callers must handle both.
	 */
	public static List<TerritoryPairDto> getPairs(List<SearchTerritoryResultDto> pResults)
	{
		List<TerritoryPairDto> lRes = null;
		
		if (pResults != null) {
			lRes = new ArrayList<TerritoryPairDto>();
			for (SearchTerritoryResultDto lSearchTerritoryResult : pResults) {
				lRes.addAll(lSearchTerritoryResult.getPairs());
			}
		}
		
		return lRes;
	}
	
	
	

	/**
	 * Gets the pairs.
	 * 
	 * @return pairs
	 */
	public List<TerritoryPairDto> getPairs()
	{
		return pairs;
	}
	
	/**
	 * Sets the pairs.
	 * 
	 * @param pPairs pairs
	 */
	public void setPairs(List<TerritoryPairDto> pPairs)
	{
		this.pairs = pPairs;
	}

	
	
	/**
	 * Gets the query.
	 * 
	 * @return query
	 */
	public SispeaTerritoryQueryDto getQuery()
	{
		return query;
	}

	/**
	 * Sets the query.
	 * 
	 * @param pQuery query
	 */
	public void setQuery(SispeaTerritoryQueryDto pQuery)
	{
		this.query = pQuery;
	}


	
	
	/**
	 * Gets the count.
	 * 
	 * @return count
	 */
	public Integer getCount()
	{
		return count;
	}

	/**
	 * Sets the count.
	 * 
	 * @param pCount count
	 */
	public void setCount(Integer pCount)
	{
		this.count = pCount;
	}
	
}
