package fr.ralrario.sispea.service.builder;

import fr.ralrario.sispea.mapping.search.OrderByQueryField;
import fr.ralrario.sispea.mapping.search.OrderByQueryFieldType;
import fr.ralrario.sispea.mapping.search.QueryField;
import fr.ralrario.sispea.mapping.search.QueryFieldOperator;
import fr.ralrario.sispea.mapping.search.QueryFieldType;
import fr.ralrario.sispea.mapping.search.SearchQuery;
import fr.ralrario.sispea.service.search.OrderByFieldDto;
import fr.ralrario.sispea.service.search.OrderByFieldType;
import fr.ralrario.sispea.service.search.SearchFieldDto;
import fr.ralrario.sispea.service.search.SearchFieldOperator;
import fr.ralrario.sispea.service.search.SearchFieldType;
import fr.ralrario.sispea.service.search.SearchFieldsDto;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Builds query filters in the data model.
 */
public class SearchBuilder {
	
	/**
	 * Data builder.
	 */
	@Autowired
	protected ReferentialBuilder builder;
	
	/**
	 * Builds fields.
	 * 
	 * @param pFilters DTO fields.
	 * @return Data model fields.
	 */
	public SearchQuery build(SearchFieldsDto pFilters) {
		// Null filters give a null query, not an empty one.
		SearchQuery lRes = null;
		if (pFilters != null) {
			lRes = new SearchQuery();
			for (SearchFieldDto lSearchFieldBean : pFilters.getSearchFields()) {
				// A null entry in the list is not skipped: build returns null for it, and that
				// null is added to the query.
				lRes.getSearchFields().add(build(lSearchFieldBean));
			}
			for (OrderByFieldDto lOrderByFieldBean : pFilters.getOrderByFields()) {
				// As for search fields, a null entry here adds a null order-by field.
				lRes.getOrderByFields().add(buildOrderBy(lOrderByFieldBean));
			}
		}
		return lRes;
	}

	/**
	 * Builds a search field.
	 * 
	 * @param pField DTO field.
	 * @return Data model field.
	 */
	public QueryField build(SearchFieldDto pField) {
		QueryField lRes = null;
		if (pField != null) {
			// A null data type or operator leaves that part of the QueryField null instead of
			// failing.
			lRes = new QueryField(build(pField.getDataType()),
					pField.getTableAlias(), pField.getHqlFieldName(), pField.getSqlFieldName(),
					build(pField.getOperator()),
					pField.getHqlValue());
		}
		return lRes;
	}

	/**
	 * Builds a field type.
	 * 
	 * @param pFieldType DTO field type.
	 * @return Data model field type.
	 */
	public QueryFieldType build(SearchFieldType pFieldType) {
		QueryFieldType lRes = null;
		if (pFieldType != null) {
			// Only these three types set a flag. Any other type yields all three flags false,
			// leaving only the id and the add-parameter setting.
			lRes = new QueryFieldType(pFieldType.getId(),
					pFieldType.isNeedAddParameter(),
					pFieldType == SearchFieldType.string,
					pFieldType == SearchFieldType.integer,
					pFieldType == SearchFieldType.integerList);
		}
		return lRes;
	}

	/**
	 * Builds a operator field.
	 * 
	 * @param pOperator DTO field operator.
	 * @return Data model field operator.
	 */
	public QueryFieldOperator build(SearchFieldOperator pOperator) {
		QueryFieldOperator lRes = null;
		if (pOperator != null) {
			lRes = new QueryFieldOperator(pOperator.getId(), pOperator.getFieldValue());
		}
		return lRes;
	}

	/**
	 * Builds order field.
	 * @param pField DTO order field.
	 * @return Data model order field.
	 */
	public OrderByQueryField buildOrderBy(OrderByFieldDto pField) {
		OrderByQueryField lRes = null;
		if (pField != null) {
			// A null type gives an order-by field with a null type.
			lRes = new OrderByQueryField(buildOrderByType(pField.getType()),
					pField.getTableAlias(), pField.getHqlFieldName(), pField.getSqlFieldName());
		}
		return lRes;
	}

	/**
	 * Builds order field type.
	 * @param pFieldType DTO order field type.
	 * @return Data model order field type.
	 */
	public OrderByQueryFieldType buildOrderByType(OrderByFieldType pFieldType) {
		OrderByQueryFieldType lRes = null;
		if (pFieldType != null) {
			lRes = new OrderByQueryFieldType(pFieldType.getId(), pFieldType.getFieldValue());
		}
		return lRes;
	}
}
