/*
 * Ties one Territory to one Person under an int id, as a plain serializable bean.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Representation de la class Java Selection.
 */
public class Selection implements Serializable 
{
	private static final long serialVersionUID = 4226664605357517366L;

	private int idSelection;
    private Territory territory;
    private Person user;

    public Selection()
    {
    }

    /**
     * Stores the id, territory and user as passed, so a null territory or user is accepted without
     * a check.
     */
    public Selection( int idSelection, Territory territory, Person user, short permanent )
    {
        this.idSelection = idSelection;
        this.territory = territory;
        this.user = user;
    }

    public int getIdSelection()
    {
        return this.idSelection;
    }

    public void setIdSelection(int idSelection)
    {
        this.idSelection = idSelection;
    }

    public Territory getTerritory()
    {
        return this.territory;
    }

    public void setTerritory(Territory territory)
    {
        this.territory = territory;
    }

    public Person getUser()
    {
        return this.user;
    }

    public void setUser(Person user)
    {
        this.user = user;
    }

}
