/*
 * Serializable bean tying an agency's organism id to an Organism and to a set of Basin objects.
 * Each member only reads or writes one field, with no checks, and idOrganism is never compared
 * with the Organism beside it.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Agency mapping.
 */
public class Agency implements Serializable {

    private static final long serialVersionUID = -1126835213341074403L;
	private int idOrganism;
	private Organism organism;
	/**
	 * Starts empty, so the first two constructors give a non-null set; the three-argument
	 * constructor and setBasins keep whatever set they get, null included.
	 */
	private Set<Basin> basins = new HashSet<Basin>(0);

	public Agency() {
	}

	public Agency(int idOrganism, Organism organism) {
		this.idOrganism = idOrganism;
		this.organism = organism;
	}

	public Agency(int idOrganism, Organism organism, Set<Basin> basins) {
		this.idOrganism = idOrganism;
		this.organism = organism;
		this.basins = basins;
	}

	public int getIdOrganism() {
		return this.idOrganism;
	}

	public void setIdOrganism(int idOrganism) {
		this.idOrganism = idOrganism;
	}

	public Organism getOrganism() {
		return this.organism;
	}

	public void setOrganism(Organism organism) {
		this.organism = organism;
	}

	public Set<Basin> getBasins() {
		return this.basins;
	}

	public void setBasins(Set<Basin> basins) {
		this.basins = basins;
	}

}
