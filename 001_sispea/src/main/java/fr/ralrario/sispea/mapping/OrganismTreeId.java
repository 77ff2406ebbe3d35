/*
 * Composite key for an OrganismTree row, made of an exercise id that may be null and two int
 * organism ids. It defines value-based equals and hashCode, so instances can be compared and used
 * as keys in hash-based collections.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Representation de la class Java OrganismTreeId.
 */
public class OrganismTreeId implements Serializable
{
	private static final long serialVersionUID = -2863394066373731417L;
	
	/**
	 * Boxed so it can be null. The two organism ids are primitives and default to 0.
	 */
	private Integer idExercise;
    private int idOrganism;
    private int idOrganismParent;

    public OrganismTreeId()
    {
    }

    public OrganismTreeId( Integer idExercise, int idOrganism, int idOrganismParent )
    {
       this.idExercise = idExercise;
       this.idOrganism = idOrganism;
       this.idOrganismParent = idOrganismParent;
    }

    public Integer getIdExercise()
    {
        return this.idExercise;
    }
    
    public void setIdExercise(Integer pIdExercise)
    {
        this.idExercise = pIdExercise;
    }

    public int getIdOrganism()
    {
        return this.idOrganism;
    }
    
    public void setIdOrganism(int pIdOrganism)
    {
        this.idOrganism = pIdOrganism;
    }

    public int getIdOrganismParent()
    {
        return this.idOrganismParent;
    }
    
    public void setIdOrganismParent(int pIdOrganismParent)
    {
        this.idOrganismParent = pIdOrganismParent;
    }

    /**
     * Equal when both organism ids match and the exercise ids are either both null or equal by
     * Integer.equals. If only one side has a null exercise id, bEquals stays false or
     * Integer.equals(null) returns false, so the result is false.
     */
    public boolean equals(Object other)
    {
        if ( (this == other ) ) return true;
        if ( (other == null ) ) return false;
        if ( !(other instanceof OrganismTreeId) ) return false;
        OrganismTreeId castOther = (OrganismTreeId) other; 
         
        boolean bEquals = false;
        if ( (this.getIdExercise()==null) && (castOther.getIdExercise()==null) )
        {
        	bEquals = true;
        }
        else if ( this.getIdExercise() != null )
        {
        	bEquals = this.getIdExercise().equals(castOther.getIdExercise());
        }
        return  ( this.getIdOrganism()== castOther.getIdOrganism() )
        		&& bEquals
        		&& ( this.getIdOrganismParent()== castOther.getIdOrganismParent() );
    }
    
    /**
     * Multiplies by 37 before adding each field, in int arithmetic that wraps on overflow. For
     * example, idOrganism 5, idExercise 2 and idOrganismParent 7 give 17*37+5=634, then
     * 634*37+2=23460, then 23460*37+7=868027. With a null exercise id the middle step is skipped,
     * giving 634*37+7=23465. Keys that are equal produce equal hashes.
     */
    public int hashCode()
    {
        int result = 17;
        
        result = 37 * result + this.getIdOrganism();
        if (this.getIdExercise() != null)
        {
	        result = 37 * result + this.getIdExercise().intValue();
        }
        result = 37 * result + this.getIdOrganismParent();
        
        return result;
    }
}
