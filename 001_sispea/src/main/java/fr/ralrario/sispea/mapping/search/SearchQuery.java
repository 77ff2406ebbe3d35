/*
 * Turns a list of search fields into an HQL or SQL where clause with named parameters, binds
 * values to those parameters on a Hibernate Query, and turns a list of order-by fields into an
 * ORDER BY clause. The where-clause builder and the parameter binder walk the same field list in
 * the same order with the same index counter. So a query built with one query index must be bound
 * with that same index and an unchanged field list. String fields and string parameters both get
 * UPPER and TRANSLATE, so matching ignores case and the listed accented capitals.
 */
package fr.ralrario.sispea.mapping.search;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.Query;

public class SearchQuery {
	private List<QueryField> searchFields = new ArrayList<QueryField>();
	private List<OrderByQueryField> orderByFields = new ArrayList<OrderByQueryField>();
	
	public String buildWhereClause(String pQueryIdx, String pWhereClauseToPopulate, Boolean pSqlField) {
		return buildGenericWhereClause(pQueryIdx, pWhereClauseToPopulate, this.getSearchFields(), pSqlField);
	}

	/**
	 * Appends one sub-clause per field to the given text, where null counts as empty. Example:
	 * empty input, alias t, query index 0, an integer field x, then a field y needing no parameter
	 * give " where t.x<op>:tparam00 and t.y<op> ", where <op> is each field's operator value.
	 */
	protected static String buildGenericWhereClause(String pQueryIdx, String pWhereClauseToPopulate, List<QueryField> pFields, Boolean lSqlQuery) {
		String lRes = pWhereClauseToPopulate;
		if(lRes == null) {
			lRes = "";
		}
		Integer idx = 0;
		for(QueryField lField : pFields) {
			String lSubClause = " {BEGIN_CLAUSE} {FILED_NAME}{OPERATOR}{PARAM_NAME}";
			String lBeginClause = "and";
			// Only the first sub-clause of an empty start opens with where; every later one, or
			// all of them when text was passed in, opens with and.
			if(lRes.length() == 0)
				lBeginClause = "where";
			lSubClause = lSubClause.replace("{BEGIN_CLAUSE}", lBeginClause);
			
			String lFieldName;
			// The column is upper-cased and its listed accented capitals are translated to plain
			// letters, matching the same treatment of the string parameter below.
			if(lField.getDataType().isStringType())
				lFieldName = "TRANSLATE(UPPER("+lField.getTableAlias()+"."+lField.getFieldName(lSqlQuery)+"),'"+"\u00c0\u00c2\u00c9\u00c8\u00ca\u00cb\u00cf\u00ce\u00d4\u00d6\u00dc\u00db\u00c7"+"','"+"AAEEEEIIOOUUC"+"')";
			else
				lFieldName = lField.getTableAlias()+"."+lField.getFieldName(lSqlQuery);
			lSubClause = lSubClause.replace("{FILED_NAME}", lFieldName);
			
			String lOperator = lField.getOperator().getFieldValue();
			lSubClause = lSubClause.replace("{OPERATOR}", lOperator);
			
			if(lField.getDataType().isNeedAddParameter()) {
				String lParamName;
				// List values go in parentheses so the operator can take a whole collection bound
				// later by setParameterList.
				if(lField.getDataType().isListType())
					lParamName = "(:"+buildParamName(lField.getTableAlias(), pQueryIdx, idx.toString())+")";
				else if(lField.getDataType().isStringType())
					lParamName = "TRANSLATE(UPPER(:"+buildParamName(lField.getTableAlias(), pQueryIdx, idx.toString())+"),'"+"\u00c0\u00c2\u00c9\u00c8\u00ca\u00cb\u00cf\u00ce\u00d4\u00d6\u00dc\u00db\u00c7"+"','"+"AAEEEEIIOOUUC"+"')";
				else
					lParamName = ":"+buildParamName(lField.getTableAlias(), pQueryIdx, idx.toString());
				lSubClause = lSubClause.replace("{PARAM_NAME}", lParamName);
			}
			else
				lSubClause = lSubClause.replace("{PARAM_NAME}", "");
			
			if(lRes.length() == 0)
				lRes = lSubClause;
			else
				lRes += lSubClause;
			
			// The counter moves for every field, with or without a parameter, so names stay
			// aligned with addGenericParamsToQuery.
			idx++;
		}
		// The trailing space keeps text appended afterwards apart from the last sub-clause.
		return lRes + " ";
	}
	
	public String buildOrderByClause(String pTableAlias, Boolean lSqlQuery) {
		return buildGenericOrderByClause(pTableAlias, this.getOrderByFields(), lSqlQuery);
	}
	
	/**
	 * Build order by parameter 
	 * @param pTableAlias table alias
	 * @param pFields according to query field list
	 * @return order by sql statement
	 */
	public static String buildGenericOrderByClause(String pTableAlias, List<OrderByQueryField> pFields, Boolean lSqlQuery) {
		// Returns null, not an empty string, when the list is null or empty, so callers must
		// handle null.
		String lRes = null;
		if(pFields != null && pFields.size() > 0) {
			List<String> orderByAttributes = new LinkedList<String>();
			for (OrderByQueryField lOrderByFieldBean : pFields) {
				String fieldName = lOrderByFieldBean.getFieldName(lSqlQuery);
				Object value = lOrderByFieldBean.getHqlValue();
				// Each entry is alias.field followed by the field's value, so alias t, field name
				// and value v give "t.name v".
				String orderByElement = String.format("%s.%s %s", pTableAlias, fieldName, value);
				orderByAttributes.add(orderByElement);
			}
			lRes = " ORDER BY " + Joiner.on(", ").join(orderByAttributes);
		}
		return lRes;
	}
	
	public Query addParamsToQuery(String pQueryIdx, Query pQuery) {
		return addGenericParamsToQuery(pQueryIdx, pQuery, this.getSearchFields());
	}
	
	protected static Query addGenericParamsToQuery(String pQueryIdx, Query pQuery, List<QueryField> pFields) {
		Integer idx = 0;
		for(QueryField lField : pFields) {
			if(lField.getDataType().isNeedAddParameter()) {
				String lParamName = buildParamName(lField.getTableAlias(), pQueryIdx, idx.toString());
				if(lField.getDataType().isStringType()) {
					// The value is padded with spaces and every space becomes %, so "foo bar" is
					// bound as "%foo%bar%".
					String lValue = " " + lField.getHqlValue() + " ";
					pQuery.setString(lParamName, lValue.replace(" ", "%"));
				}else if(lField.getDataType().isIntegerType()) {
				 // The value must be an Integer here or the cast throws.
				 pQuery.setInteger(lParamName, (Integer)lField.getHqlValue());
				}else if(lField.getDataType().isListType()) {
					pQuery.setParameterList(lParamName, (List<?>)lField.getHqlValue());
				}
			}
			idx++;
		}
		return pQuery;
	}
	
	/**
	 * Concatenates with no separator: alias t, query index 1 and field index 2 give tparam12.
	 */
	protected static String buildParamName(String pTableAlias, String pQueryIdx, String pIdx) {
		return pTableAlias+"param"+pQueryIdx+pIdx;
	}

	public List<OrderByQueryField> getOrderByFields() {
		return orderByFields;
	}

	/**
	 * Returns the live list, so adding to it changes the next built clause and binding.
	 */
	public List<QueryField> getSearchFields() {
		return searchFields;
	}

	public void setSearchFields(List<QueryField> pSearchFields) {
		this.searchFields = pSearchFields;
	}

	public void setOrderByFields(List<OrderByQueryField> pOrderByFields) {
		this.orderByFields = pOrderByFields;
	}
}
