/*
 * Holds one department record as a serializable bean: an organism id, a department code, links to
 * its DdeaDdaf, Region and Organism objects, and the set of Municipality objects under it. Each
 * instance field is read and written through a plain getter and setter pair, with no checks or
 * derived values.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Department implements Serializable {

    private static final long serialVersionUID = -8181266452274255002L;
    private int idOrganism;
    private DdeaDdaf ddeaDdaf;
    private Region region;
    private Organism organism;
    private String codeDepartment;
    /**
     * Starts as an empty set so a department built with the no-argument or five-argument
     * constructor returns an empty set rather than null; the six-argument constructor and the
     * setter replace it with whatever set they receive, null included.
     */
    private Set<Municipality> municipalities = new HashSet<>(0);

    public Department() {
    }

    public Department(int idOrganism, DdeaDdaf ddeaDdaf, Region region, Organism organism, String codeDepartment) {
        this.idOrganism = idOrganism;
        this.ddeaDdaf = ddeaDdaf;
        this.region = region;
        this.organism = organism;
        this.codeDepartment = codeDepartment;
    }

    /**
     * Stores the given set reference as is, so later changes the caller makes to that set also
     * show up in this department.
     */
    public Department(int idOrganism, DdeaDdaf ddeaDdaf, Region region, Organism organism, String codeDepartment, Set<Municipality> municipalities) {
        this.idOrganism = idOrganism;
        this.ddeaDdaf = ddeaDdaf;
        this.region = region;
        this.organism = organism;
        this.codeDepartment = codeDepartment;
        this.municipalities = municipalities;
    }

    public int getIdOrganism() {
        return idOrganism;
    }

    public void setIdOrganism(int idOrganism) {
        this.idOrganism = idOrganism;
    }

    public DdeaDdaf getDdeaDdaf() {
        return ddeaDdaf;
    }

    public void setDdeaDdaf(DdeaDdaf ddeaDdaf) {
        this.ddeaDdaf = ddeaDdaf;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public Organism getOrganism() {
        return organism;
    }

    public void setOrganism(Organism organism) {
        this.organism = organism;
    }

    public String getCodeDepartment() {
        return codeDepartment;
    }

    public void setCodeDepartment(String codeDepartment) {
        this.codeDepartment = codeDepartment;
    }

    /**
     * Returns the field itself, so adding or removing through the result changes this department's
     * own municipalities.
     */
    public Set<Municipality> getMunicipalities() {
        return municipalities;
    }

    public void setMunicipalities(Set<Municipality> municipalities) {
        this.municipalities = municipalities;
    }
}
