package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Organism record with its collectivities, departments and update entries. The three sets start
 * empty, and the full constructor keeps the given sets by reference.
 */
public class DdeaDdaf implements Serializable {

	private static final long serialVersionUID = 2116287078902740065L;
	
	private int idOrganism;
	private Organism organism;
	private Set<Collectivity> collectivities = new HashSet<Collectivity>(0);
	private Set<Department> departments = new HashSet<Department>(0);
	private Set<DdtUpdates> ddtUpdates = new HashSet<DdtUpdates>(0);
	
	public DdeaDdaf() {}
	 public DdeaDdaf(int idOrganism, Organism organism) {
		 this.idOrganism = idOrganism;
		 this.organism = organism;
	 }
	 
	 
	public DdeaDdaf(int idOrganism, Organism organism, Set<Collectivity> collectivities, Set<Department> departments, 
			 Set<DdtUpdates> ddtUpdates){
				this.idOrganism = idOrganism;
				this.organism = organism;
				this.collectivities = collectivities;
				this.departments = departments;
				this.ddtUpdates = ddtUpdates;
	}
	
	/** get the value of attribute idOrganism*/
	public int getIdOrganism() {
		return this.idOrganism;
	}
	
	/** set the value of attribute idOrganism*/
	public void setIdOrganism(int idOrganism) {
		this.idOrganism = idOrganism;
	}
	
	/** get the value of attribute organism*/
	public Organism getOrganism() {
		return this.organism;
	}
	
	/** set the value of attribute organism*/
	public void setOrganism(Organism organism){
		this.organism = organism;
	}
	
	/** get the value of attribute collectivities*/
	public Set<Collectivity> getCollectivities(){
		return this.collectivities;
	}
	
	/** set the value of attribute collectivities*/
	public void setCollectivities(Set<Collectivity> collectivities){
		this.collectivities = collectivities;
	}
	
	/** add a collectivity in collectivities*/
	public void addCollectivity(Collectivity collectivity){
		// Adds on this side, then sets the back-reference, so navigation works in both directions.
		this.collectivities.add(collectivity);
		collectivity.setDdeaDdaf(this);
	}
	
	/** remove a collectivity*/
	public boolean removeCollectivity (Collectivity collectivity){
		// The back-reference is cleared even when the collectivity was not in the set; the result
		// tells whether it was.
		boolean removed = this.collectivities.remove(collectivity);
		collectivity.setDdeaDdaf(null);
		return removed;
	}
	
	/** get the value of attribute departements*/
    public Set<Department> getDepartments() {
        return this.departments;
    }
    
    /** set the value of attribute departments*/
    public void setDepartments(Set<Department> departments) {
        this.departments = departments;
    }

   
    /** add a department in departements*/
    public void addDepartment(Department pDepartment){
    	// The same two-sided update as addCollectivity, done through the getter.
    	this.getDepartments().add(pDepartment);
    	pDepartment.setDdeaDdaf(this);
    }
	/** get the value of attribute ddtUpdates*/
    public Set<DdtUpdates> getDdtUpdates(){
    	return this.ddtUpdates;
    }
    
    /** set the value of attribute ddtUpdates*/
    public void setDdtUpdates(final Set<DdtUpdates> pDdtUpdates){
    	this.ddtUpdates = pDdtUpdates;
    }
}
