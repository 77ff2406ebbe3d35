/*
 * Serializable bean for a basin: an organism id, the owning Agency, an Organism, a code string and
 * a set of SubUnit objects, each reached by a plain getter and setter.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Basin mapping.
 */
public class Basin implements Serializable {

    private static final long serialVersionUID = -1974102826105121734L;
	private int idOrganism;
	private Agency agency;
	private Organism organism;
	private String codeBasin;
	/**
	 * Empty by default, so the four-argument constructor leaves a usable set; the five-argument
	 * one stores the given set as is.
	 */
	private Set<SubUnit> subUnits = new HashSet<SubUnit>(0);

	public Basin() {
	}

	public Basin(int idOrganism, Agency agency, Organism organism,
			String codeBasin) {
		this.idOrganism = idOrganism;
		this.agency = agency;
		this.organism = organism;
		this.codeBasin = codeBasin;
	}

	public Basin(int idOrganism, Agency agency, Organism organism,
			String codeBasin, Set<SubUnit> subUnits) {
		this.idOrganism = idOrganism;
		this.agency = agency;
		this.organism = organism;
		this.codeBasin = codeBasin;
		this.subUnits = subUnits;
	}

	public int getIdOrganism() {
		return this.idOrganism;
	}

	public void setIdOrganism(int idOrganism) {
		this.idOrganism = idOrganism;
	}

	public Agency getAgency() {
		return this.agency;
	}

	/**
	 * Sets only this side of the link: the Agency's own basin set is not touched, so code that
	 * needs both sides to agree must add the basin there too.
	 */
	public void setAgency(Agency agency) {
		this.agency = agency;
	}

	public Organism getOrganism() {
		return this.organism;
	}

	public void setOrganism(Organism organism) {
		this.organism = organism;
	}

	public String getCodeBasin() {
		return this.codeBasin;
	}

	public void setCodeBasin(String codeBasin) {
		this.codeBasin = codeBasin;
	}

	public Set<SubUnit> getSubUnits() {
		return this.subUnits;
	}

	public void setSubUnits(Set<SubUnit> subUnits) {
		this.subUnits = subUnits;
	}

}
