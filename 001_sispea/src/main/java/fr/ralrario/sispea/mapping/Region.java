/*
 * Links an Organism to a short region code and a set of Department objects. idOrganism carries the
 * organism's id alongside the reference, and nothing here keeps the two in step.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Representation de la class Java Region.
 */
public class Region implements Serializable
{
	private static final long serialVersionUID = 634388473007703205L;
	
	private int idOrganism;
    private Organism organism;
    /**
     * Primitive short, so it holds values from -32768 to 32767 and defaults to 0.
     */
    private short codeRegion;
    /**
     * Starts as an empty HashSet, so getDepartments returns an empty set rather than null after
     * the no-argument or three-argument constructor. The four-argument constructor and
     * setDepartments replace it with the given reference, which may be null.
     */
    private Set<Department> departments = new HashSet<Department>(0);

    public Region()
    {
    }

    public Region( int idOrganism, Organism organism, short codeRegion )
    {
       this.idOrganism = idOrganism;
       this.organism = organism;
       this.codeRegion = codeRegion;
    }
    
    public Region( int idOrganism, Organism organism, short codeRegion, Set<Department> departments )
    {
       this.idOrganism = idOrganism;
       this.organism = organism;
       this.codeRegion = codeRegion;
       this.departments = departments;
    }
    
    public int getIdOrganism()
    {
        return this.idOrganism;
    }
    
    public void setIdOrganism(int idOrganism)
    {
        this.idOrganism = idOrganism;
    }

    public Organism getOrganism()
    {
        return this.organism;
    }
    
    public void setOrganism(Organism organism)
    {
        this.organism = organism;
    }

    public short getCodeRegion()
    {
        return this.codeRegion;
    }
    
    public void setCodeRegion(short codeRegion)
    {
        this.codeRegion = codeRegion;
    }

    public Set<Department> getDepartments()
    {
        return this.departments;
    }
    
    public void setDepartments(Set<Department> departments)
    {
        this.departments = departments;
    }

}
