/*
 * Stores one territory search definition owned by a Person. It holds two TypeTerritory references,
 * a name, a type code, two keywords, and optional exercise and lot-status values. A single
 * constructor fills every field and the rest is plain accessors with no logic, so an unset option
 * is simply null in its boxed field.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Representation de la class Java SearchTerritorys.
 */
public class SearchTerritorys implements Serializable 
{
	private static final long serialVersionUID = 4226664605357517366L;

	/**
	 * Primary identifier; the constructor calls this parameter idSelection but assigns it here.
	 */
	private int idSearchTerritorys;
    private Person user;
    /**
     * Two independent TypeTerritory references, one on the result side and one on the search side.
     * Either one may be null and they are set separately.
     */
    private TypeTerritory resultTypeTerritory;
    private TypeTerritory searchTypeTerritory;
    /**
     * nameSearchTerritory is free text. typeSearchTerritory is a boxed Integer code, so it can be
     * null, and its values are not interpreted here.
     */
    private String nameSearchTerritory;
    private Integer typeSearchTerritory;
    /**
     * resultKeyword and searchKeyword are stored exactly as given, with no trimming or case
     * change.
     */
    private String resultKeyword;
    private String searchKeyword;
    /**
     * Optional values held as boxed Integers, so null means not set; unbox them only after a null
     * check.
     */
    private Integer searchExerciseId;
    private Integer searchLotStatus;

    public SearchTerritorys()
    {
    }

    /**
     * Takes every field in this order: id, owner, result type, search type, name, type code,
     * result keyword, search keyword, exercise id, lot status. The first parameter becomes
     * idSearchTerritorys.
     */
    public SearchTerritorys( int idSelection, Person user, TypeTerritory resultTypeTerritory,
    		TypeTerritory searchTypeTerritory, String nameSearchTerritory, Integer typeSearchTerritory,
    		String resultKeyword, String searchKeyword, Integer searchExerciseId, Integer searchLotStatus )
    {
        this.idSearchTerritorys = idSelection;
        this.user = user;
        this.resultTypeTerritory = resultTypeTerritory;
        this.searchTypeTerritory = searchTypeTerritory; 
        this.nameSearchTerritory = nameSearchTerritory;
        this.typeSearchTerritory = typeSearchTerritory;
        this.resultKeyword = resultKeyword;
        this.searchKeyword = searchKeyword;
        this.searchExerciseId = searchExerciseId;
        this.searchLotStatus = searchLotStatus;
    }

    public int getIdSearchTerritorys()
    {
        return this.idSearchTerritorys;
    }

    public void setIdSearchTerritorys(int idSearchTerritorys)
    {
        this.idSearchTerritorys = idSearchTerritorys;
    }

    public Person getUser()
    {
        return this.user;
    }

    public void setUser(Person user)
    {
        this.user = user;
    }

    public TypeTerritory getResultTypeTerritory()
    {
        return this.resultTypeTerritory;
    }

    public void setResultTypeTerritory(TypeTerritory resultTypeTerritory)
    {
        this.resultTypeTerritory = resultTypeTerritory;
    }

    public TypeTerritory getSearchTypeTerritory()
    {
        return this.searchTypeTerritory;
    }

    public void setSearchTypeTerritory(TypeTerritory searchTypeTerritory)
    {
        this.searchTypeTerritory = searchTypeTerritory;
    }
    
    public String getNameSearchTerritory()
    {
        return this.nameSearchTerritory;
    }

    public void setNameSearchTerritory(String nameSearchTerritory)
    {
        this.nameSearchTerritory = nameSearchTerritory;
    }
    
    public Integer getTypeSearchTerritory()
    {
        return this.typeSearchTerritory;
    }

    public void setTypeSearchTerritory(Integer typeSearchTerritory)
    {
        this.typeSearchTerritory = typeSearchTerritory;
    }

    public String getResultKeyword()
    {
        return this.resultKeyword;
    }

    public void setResultKeyword(String resultKeyword)
    {
        this.resultKeyword = resultKeyword;
    }
    
    public String getSearchKeyword()
    {
        return this.searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword)
    {
        this.searchKeyword = searchKeyword;
    }
    
    public Integer getSearchExerciseId()
    {
        return this.searchExerciseId;
    }
    
    public void setSearchExerciseId(Integer pSearchExerciseId)
    {
        this.searchExerciseId = pSearchExerciseId;
    }

    public Integer getSearchLotStatus()
    {
        return this.searchLotStatus;
    }
    
    public void setSearchLotStatus(Integer pSearchLotStatus)
    {
        this.searchLotStatus = pSearchLotStatus;
    }

}
