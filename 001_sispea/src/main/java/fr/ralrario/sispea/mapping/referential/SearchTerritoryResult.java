package fr.ralrario.sispea.mapping.referential;

import fr.ralrario.sispea.mapping.SispeaTerritoryQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe contenant les résultats de la recherche de territoires récupérés dans la base de données
 */
public class SearchTerritoryResult{


	/**
	 * Liste de TerritoryPairDao
	 */
	protected List<TerritoryPairDao> pairs = new ArrayList<TerritoryPairDao>();

	/**
	 * Requête Sql pour obtenir ces résultats
	 */
	protected SispeaTerritoryQuery query = null;

	/**
	 * Nombre de résultats de la recherche
	 */
	protected Integer count = null;



	/**
	 * @param pResults : Liste de résultats
	 * @return une requête contenant toutes les requêtes des résultats de la recherche passée en paramètre
	 */
	public static SispeaTerritoryQuery getGlobalQuery(List<SearchTerritoryResult> pResults){

		SispeaTerritoryQuery lRes = null;

		if(pResults != null && pResults.size()>0){

			// The new query starts with an empty parameter map. If a single result has no query,
			// the map stays empty and the query text stays null.
			lRes = new SispeaTerritoryQuery();
			lRes.setParams(new HashMap<String, Object>());
			Integer i = 0;

			//si on a qu'une requête, on peut la prendre telle quelle. On garde de cette facon les noms des paramètres "param1" ou "param2", etc.
			if(pResults.size() ==1){
				SispeaTerritoryQuery lQry = pResults.get(0).getQuery();
				if(lQry !=null){
					lRes.setParams(lQry.getParams());
					lRes.setStrQuery(lQry.getStrQuery());
				}
			}
			else{

				//Pour tous les résultats de recherche, on va.
				//1 - Renommer les paramètres de requêtes
				//2 - Modifier les noms des paramètres dans la requete
				//3 - Mettre à jour la liste des paramètres
				//4 - Mettre à jour la requête globale
				for(SearchTerritoryResult lResult : pResults){

					// The counter goes up for every result, including skipped ones, so the suffix
					// is the 1-based position in the list. For example, "param1" in the second
					// result becomes "param12".
					i++;
					// Results without query text are skipped. Any result that has text must also
					// have a non-null parameter map.
					if(lResult.getQuery() != null && lResult.getQuery().getStrQuery() != null){

						String lCurrentStrQuery = lResult.getQuery().getStrQuery();

						//modification des noms de param dans la requête (noms complets uniquement)
						Matcher lMatcher = Pattern.compile(":(\\w+)").matcher(lCurrentStrQuery);
						StringBuffer lBuffer = new StringBuffer();
						while(lMatcher.find()){
							String lName = lMatcher.group(1);
							String lNewName = lResult.getQuery().getParams().containsKey(lName) ? lName+i : lName;
							lMatcher.appendReplacement(lBuffer, Matcher.quoteReplacement(":"+lNewName));
						}
						lMatcher.appendTail(lBuffer);
						lCurrentStrQuery = lBuffer.toString();

						for(String lParamName : lResult.getQuery().getParams().keySet()){

							//on modifie le nom du paramètre.
							String lNewParamName = lParamName+i;

							//on met la liste à jour. : nouveau nom pour valeur de param
							lRes.getParams().put(lNewParamName, lResult.getQuery().getParams().get(lParamName));
						}


						//mise à jour de la requête globale
						//si la requête globale est vide, on l'initialise
						if(lRes.getStrQuery() == null){
							lRes.setStrQuery(lCurrentStrQuery);
						}
						//sinon on fait un union
						else{
							// SQL "union" removes duplicate rows across the combined queries.
							lRes.setStrQuery(lRes.getStrQuery() + " union " + lCurrentStrQuery);
						}
					}
				}
			}
		}

		return lRes;
	}

	/**
	 * @param pResults : Liste de résultats
	 * @param pMaxCountAllowed : Nombre d'ids de territoires maximal desiré. Permet d'accélérer
	 * @return une liste d'id de territoires
	 */
	public static List<Integer> getSpeaTerritoryIds(List<SearchTerritoryResult> pResults, Integer pMaxCountAllowed){

		List<Integer> lRes = null;

		if(pResults != null){

			Integer lIdsCount = 0;

			//première étape : on verifie qu'on a pas trop d'elements
			//on fait count pour vérifier. On arrête si jamais on dépasse, pour aller plus vite.
			Iterator<SearchTerritoryResult> iterator = pResults.iterator();
			// Counting stops as soon as the total passes the maximum, so no time is spent on the
			// remaining results.
			while(iterator.hasNext() && lIdsCount <= pMaxCountAllowed){

				SearchTerritoryResult lSearchTerritoryResult = iterator.next();

				if(lSearchTerritoryResult.getPairs() != null){

					lIdsCount += lSearchTerritoryResult.getPairs().size();
				}
			}

			//Si pas trop d'elements, on fait la liste des ids
			if(lIdsCount <= pMaxCountAllowed){
				lRes = new ArrayList<Integer>();
				for(SearchTerritoryResult lSearchTerritoryResult : pResults){
					// Null pair lists were counted as zero above and are skipped here.
					if(lSearchTerritoryResult.getPairs() == null){
						continue;
					}
					for(TerritoryPairDao lTerritoryPairDao : lSearchTerritoryResult.getPairs()){
						lRes.add(lTerritoryPairDao.getChildTerritoryId());
					}
				}
			}
		}
		return lRes;
	}


	/**
	 * @return the pairs
	 */
	public List<TerritoryPairDao> getPairs() {
		return pairs;
	}

	/**
	 * @param pPairs the pairs to set
	 */
	public void setPairs(List<TerritoryPairDao> pPairs) {
		this.pairs = pPairs;
	}

	/**
	 * @return the query
	 */
	public SispeaTerritoryQuery getQuery() {
		return query;
	}

	/**
	 * @param pQuery the query to set
	 */
	public void setQuery(SispeaTerritoryQuery pQuery) {
		this.query = pQuery;
	}

	/**
	 * @return the count
	 */
	public Integer getCount() {
		return count;
	}

	/**
	 * @param pCount the count to set
	 */
	public void setCount(Integer pCount) {
		this.count = pCount;
	}
}
