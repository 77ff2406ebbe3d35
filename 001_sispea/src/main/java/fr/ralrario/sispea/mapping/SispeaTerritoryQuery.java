package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.Map;

/**
 * Classe représentant une requête SQL du service sispea-territory et ses paramètres.
 * 
 * 
 */
public class SispeaTerritoryQuery implements Serializable {
    
    /**
     * serialVersionUID de la classe.
     */
    private static final long serialVersionUID = 1745758015444028809L;
    
    /**
     * Chaine de caractères correspondant à la requête SQL.
     */
    private String strQuery;
    
    /**
     * Map contenant les paramètres de la requête.
     */
    private Map<String, Object> params;

    /**
     * Constructeur par défaut.
     */
    public SispeaTerritoryQuery() {
    	// Explicit nulls match the field defaults. A query built this way has no SQL and no
    	// parameters until the setters run.
    	strQuery = null;
    	params = null;
    }
    
    /**
     * Constructeur de la classe.
     * @param pStrQuery La chaine de caractères correspondant à la requête SQL.
     * @param pParams Les paramètres de la requête contenus dans une Map.
     */
    public SispeaTerritoryQuery(final String pStrQuery,
    		final Map<String, Object> pParams) {
    	// The map is kept by reference, not copied, so later changes made by the caller show up in
    	// this query. Serializing the query also needs every parameter value in the map to be
    	// serializable.
    	strQuery = pStrQuery;
    	params = pParams;
    }
    
	
	/**
	 * Getter de l'attribut strQuery. 
	 * @return la requête SQL.
	 */
	public String getStrQuery() {
		return strQuery;
	}
	
	
	/**
	 * Setter de l'attribut strQuery.
	 * @param pStrQuery Chaine de caractères correspondant à la requête SQL.
	 */
	public void setStrQuery(final String pStrQuery) {
		this.strQuery = pStrQuery;
	}

	
	/**
	 * Getter de l'attribut params.
	 * @return la Map contenant les paramètres de la requête. 
	 */
	public Map<String, Object> getParams() {
		// Returns the stored map itself, so changing it changes this query's parameters.
		return params;
	}
	
	
	/**
	 * Setter de l'attribut params.
	 * @param pParams Map contenant les paramètres de la requête.
	 */
	public void setParams(final Map<String, Object> pParams) {
		this.params = pParams;
	}
    
    
}
