package fr.ralrario.sispea.service.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Criteria and sort fields of a search, in the order they are applied.
 */
public class SearchFieldsDto implements Serializable
{
	private static final long serialVersionUID = -6200447329906115216L;

	protected List<SearchFieldDto> searchFields = new ArrayList<SearchFieldDto>();
	protected List<OrderByFieldDto> orderByFields = new ArrayList<OrderByFieldDto>();

	public List<SearchFieldDto> getSearchFields()
	{
		return searchFields;
	}

	public List<OrderByFieldDto> getOrderByFields()
	{
		return orderByFields;
	}
}
