/*
 * Carries a territory query string together with its named parameter values. Both are stored
 * exactly as given, and neither constructor checks them.
 */
package fr.ralrario.sispea.service.referential;

import java.io.Serializable;
import java.util.Map;

public class SispeaTerritoryQueryDto implements Serializable
{

	private static final long serialVersionUID = 1745758015444028809L;

	private String strQuery = null;

	private Map<String, Object> params = null;
	
	public SispeaTerritoryQueryDto(){		}
	
	public SispeaTerritoryQueryDto(String pStrQuery, Map<String, Object> pParams){
		strQuery = pStrQuery;
		params = pParams;
	}

	public String getStrQuery() {
		return strQuery;
	}

	public void setStrQuery(String pStrQuery) {
		strQuery = pStrQuery;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> pParams) {
		params = pParams;
	}
	
	
}
