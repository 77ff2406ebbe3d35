/*
 * Holds one row linking an organism to its parent organism, each with its own type, together with
 * a name and an exercise, keyed by the composite OrganismTreeId. The class is a serializable bean
 * with no logic or validation: a no-argument constructor, two constructors that fill the fields,
 * and paired getters and setters that other code uses to read and write it. Nothing here keeps the
 * id's numeric fields in step with the organism, parent and exercise references, so setting one
 * side does not update the other.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Representation de la class Java OrganismTree.
 */
public class OrganismTree implements Serializable
{
	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 3506459393632045384L;
	
	/**
	 * Composite key; its equals and hashCode compare only idExercise, idOrganism and
	 * idOrganismParent, never the object references held below.
	 */
	private OrganismTreeId id;
    private Exercise exercise;
    private Organism organism;
    private TypeOrganism typeOrganism;
    private String name;
    /**
     * Parent side of the link; typeOrganismParent gives its type in the same way that typeOrganism
     * does for organism.
     */
    private Organism organismParent;
    private TypeOrganism typeOrganismParent;

    public OrganismTree()
    {
    }

    public OrganismTree ( OrganismTreeId id, Exercise exercise, Organism organism,
    					  TypeOrganism typeOrganism, String name,
    					  Organism organismParent, TypeOrganism typeOrganismParent )
    {
       this.id = id;
       this.exercise = exercise;
       this.organism = organism;
       this.typeOrganism = typeOrganism;
       this.name = name;
       this.organismParent = organismParent;
       this.typeOrganismParent = typeOrganismParent;
    }
    
    /**
     * Same as the full constructor but without an exercise, so exercise stays null until
     * setExercise is called.
     */
    public OrganismTree ( OrganismTreeId id, Organism organism,
			  TypeOrganism typeOrganism, String name,
			  Organism organismParent, TypeOrganism typeOrganismParent )
    {
		this.id = id;
		this.organism = organism;
		this.typeOrganism = typeOrganism;
		this.name = name;
		this.organismParent = organismParent;
		this.typeOrganismParent = typeOrganismParent;
    }

    public OrganismTreeId getId()
    {
        return this.id;
    }
    
    public void setId(OrganismTreeId pId)
    {
        this.id = pId;
    }

    public Exercise getExercise()
    {
        return this.exercise;
    }
    
    public void setExercise(Exercise pExercise)
    {
        this.exercise = pExercise;
    }

    public Organism getOrganism()
    {
        return this.organism;
    }
    
    public void setOrganism(Organism pOrganism)
    {
        this.organism = pOrganism;
    }

    public TypeOrganism getTypeOrganism()
    {
        return this.typeOrganism;
    }
    
    public void setTypeOrganism(TypeOrganism pTypeOrganism)
    {
        this.typeOrganism = pTypeOrganism;
    }

    public String getName()
    {
        return this.name;
    }
    
    public void setName(String pName)
    {
        this.name = pName;
    }

    public Organism getOrganismParent()
    {
        return this.organismParent;
    }
    
    public void setOrganismParent(Organism pOrganismParent)
    {
        this.organismParent = pOrganismParent;
    }

    public TypeOrganism getTypeOrganismParent()
    {
        return this.typeOrganismParent;
    }
    
    public void setTypeOrganismParent(TypeOrganism pTypeOrganismParent)
    {
        this.typeOrganismParent = pTypeOrganismParent;
    }

}
