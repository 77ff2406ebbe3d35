/*
 * Describes a territory with an int id, a TypeTerritory, a name, a creating Person, and sets of
 * persons and organisms. The organism link runs both ways: addOrganism and clearAllOrganisms
 * change this territory's set and each Organism's own territories collection together. Going
 * through setOrganisms or getOrganisms().add changes only this side.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Territory
 *
 */
public class Territory implements Serializable {
 
    private static final long serialVersionUID = 3084070828065955803L;
    
    private int idTerritory;
    private TypeTerritory typeTerritory;
    private String nameTerritory;
    private Person creator;
    /**
     * Both sets start empty so that adding works right after the no-arg or two-argument
     * constructor. The longer constructors store the caller's set as given, so passing null makes
     * addOrganism and clearAllOrganisms throw NullPointerException.
     */
    private Set<Person> persons = new HashSet<Person>(0);
    private Set<Organism> organisms = new HashSet<Organism>(0);

    public Territory() {
    }

    /**
     * Leaves the name and creator null, and both sets empty.
     */
    public Territory(int idTerritory, TypeTerritory typeTerritory) {
        this.idTerritory = idTerritory;
        this.typeTerritory = typeTerritory;
    }
    /**
     * Leaves the creator null; the six-argument constructor below is the only one that sets it.
     */
    public Territory(int idTerritory, TypeTerritory typeTerritory,
            String nameTerritory, Set<Person> persons,
            Set<Organism> organisms) {
        this.idTerritory = idTerritory;
        this.typeTerritory = typeTerritory;
        this.nameTerritory = nameTerritory;
        this.persons = persons;
        this.organisms = organisms;
    }
    
    public Territory(int idTerritory, TypeTerritory typeTerritory,
            String nameTerritory, Person creator, Set<Person> persons,
            Set<Organism> organisms) {
        this.idTerritory = idTerritory;
        this.typeTerritory = typeTerritory;
        this.nameTerritory = nameTerritory;
        this.creator = creator;
        this.persons = persons;
        this.organisms = organisms;
    }

    public int getIdTerritory() {
        return this.idTerritory;
    }

    public void setIdTerritory(int idTerritory) {
        this.idTerritory = idTerritory;
    }

    public TypeTerritory getTypeTerritory() {
        return this.typeTerritory;
    }

    public void setTypeTerritory(TypeTerritory typeTerritory) {
        this.typeTerritory = typeTerritory;
    }

    public String getNameTerritory() {
        return this.nameTerritory;
    }

    public void setNameTerritory(String nameTerritory) {
        this.nameTerritory = nameTerritory;
    }

    public Person getCreator() {
        return creator;
    }

    public void setCreator(Person pCreator) {
        this.creator = pCreator;
    }

    public Set<Person> getPersons() {
        return this.persons;
    }

    public void setPersons(Set<Person> persons) {
        this.persons = persons;
    }

    public Set<Organism> getOrganisms() {
        return organisms;
    }

    public void setOrganisms(Set<Organism> organisms) {
        this.organisms = organisms;
    }
    
    /**
     * Add an organism to the territory
     * This method will correctly maintain the bi-directional relation.
     * @param pOrganism 
     */
    public void addOrganism(Organism pOrganism) {
        // Adds to this side first and then to the organism's territories, so a single call links
        // both ends. The organism must not be null.
        this.organisms.add(pOrganism);
        pOrganism.getTerritories().add(this);
    }
    
    /**
     * Remove all organisms associated with the territory
     * Maintains bi-directional relation
     */
    public void clearAllOrganisms() {
        // Unlinks this territory from every organism before the local set is emptied, because once
        // the set is cleared there is nothing left to walk.
        for(Organism lOrg : this.organisms) {
            if(lOrg.getTerritories().contains(this)) {
                lOrg.getTerritories().remove(this);
            }
        }
        
        // Cleared after the loop rather than inside it, since removing from this set while
        // iterating over it would throw ConcurrentModificationException.
        this.organisms.clear();
    }
    
    
}
