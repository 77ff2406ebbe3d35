/*
 * Serializable bean for a collectivity: an organism id, links to DdeaDdaf, TypeCollectivity and
 * Organism, a code, several optional values, and an attached file held as a java.sql.Blob with its
 * own name and MIME type. It also holds three sets of related records. Getters and setters only
 * read or write one field each. CollectSpea.addCollectivity reaches into the collectSpeas set
 * through its getter, so that set is state shared between the two classes.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.sql.Blob;
import java.util.HashSet;
import java.util.Set;

/**
 * Collectivity mapping.
 */
public class Collectivity implements Serializable {

    private static final long serialVersionUID = -765082287913341354L;
	private int idOrganism;
	private DdeaDdaf ddeaDdaf;
	private TypeCollectivity typeCollectivity;
	private Organism organism;
	private String codeCollectivity;
	/**
	 * ccspl, rpqsType and populationCollectivity are wrapper types, so null marks an unset value;
	 * unboxing one into a short or int while it is null throws NullPointerException.
	 */
	private Short ccspl;
	private String linkRpqs;
	private Short rpqsType;
	/**
	 * fileName and mimeType are separate fields; replacing the blob does not change them, so
	 * callers must keep the three in step.
	 */
	private Blob fileRpqs;
	private String fileName;
	private String mimeType;
	private Set<MembCollect> membCollects = new HashSet<MembCollect>(0);
	/**
	 * Empty by default; CollectSpea.addCollectivity adds to this set directly, so it throws
	 * NullPointerException if the long constructor or setCollectSpeas stored null here.
	 */
	private Set<CollectSpea> collectSpeas = new HashSet<CollectSpea>(0);
	private Set<Rpqs> rpqss = new HashSet<Rpqs>(0);
	private Integer populationCollectivity;
	
	public Collectivity() {
	}

	/**
	 * Leaves the code, optional values and file fields null and the three sets empty.
	 */
	public Collectivity(int idOrganism, DdeaDdaf ddeaDdaf,
			TypeCollectivity typeCollectivity, Organism organism) {
		this.idOrganism = idOrganism;
		this.ddeaDdaf = ddeaDdaf;
		this.typeCollectivity = typeCollectivity;
		this.organism = organism;
	}

	/**
	 * Arguments do not follow field order: populationCollectivity comes after mimeType and before
	 * the three sets, so positional calls must match this list.
	 */
	public Collectivity(int idOrganism, DdeaDdaf ddeaDdaf,
			TypeCollectivity typeCollectivity, Organism organism, String codeCollectivity,  Short ccspl,
			String linkRpqs, Short rpqsType, Blob fileRpqs, String fileName,
			String mimeType, Integer populationCollectivity, Set<MembCollect> membCollects,
			Set<CollectSpea> collectSpeas, Set<Rpqs> rpqss) {
		this.idOrganism = idOrganism;
		this.ddeaDdaf = ddeaDdaf;
		this.typeCollectivity = typeCollectivity;
		this.organism = organism;
		this.codeCollectivity = codeCollectivity;
		this.ccspl = ccspl;
		this.linkRpqs = linkRpqs;
		this.rpqsType = rpqsType;
		this.fileRpqs = fileRpqs;
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.membCollects = membCollects;
		this.collectSpeas = collectSpeas;
		this.rpqss = rpqss;
		this.populationCollectivity = populationCollectivity;
	}

	public int getIdOrganism() {
		return this.idOrganism;
	}

	public void setIdOrganism(int idOrganism) {
		this.idOrganism = idOrganism;
	}

	public DdeaDdaf getDdeaDdaf() {
		return this.ddeaDdaf;
	}

	public void setDdeaDdaf(DdeaDdaf ddeaDdaf) {
		this.ddeaDdaf = ddeaDdaf;
	}

	public TypeCollectivity getTypeCollectivity() {
		return this.typeCollectivity;
	}

	public void setTypeCollectivity(TypeCollectivity typeCollectivity) {
		this.typeCollectivity = typeCollectivity;
	}

	public Organism getOrganism() {
		return this.organism;
	}

	public void setOrganism(Organism organism) {
		this.organism = organism;
	}

	public String getCodeCollectivity() {
		return this.codeCollectivity;
	}

	public void setCodeCollectivity(String codeCollectivity) {
		this.codeCollectivity = codeCollectivity;
	}
	
	public Short getCcspl() {
		return this.ccspl;
	}

	public void setCcspl(Short ccspl) {
		this.ccspl = ccspl;
	}
	
	public String getLinkRpqs() {
		return this.linkRpqs;
	}

	public void setLinkRpqs(String linkRpqs) {
		this.linkRpqs = linkRpqs;
	}
	
	public Short getRpqsType() {
		return this.rpqsType;
	}

	public void setRpqsType(Short rpqsType) {
		this.rpqsType = rpqsType;
	}

	public Blob getFileRpqs() {
		return this.fileRpqs;
	}

	public void setFileRpqs(Blob fileRpqs) {
		this.fileRpqs = fileRpqs;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getMimeType() {
		return this.mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public Set<MembCollect> getMembCollects() {
		return this.membCollects;
	}

	public void setMembCollects(Set<MembCollect> membCollects) {
		this.membCollects = membCollects;
	}

	/**
	 * Returns the live set rather than a copy, so additions made through it, as
	 * CollectSpea.addCollectivity does, change this collectivity.
	 */
	public Set<CollectSpea> getCollectSpeas() {
		return this.collectSpeas;
	}

	public void setCollectSpeas(Set<CollectSpea> collectSpeas) {
		this.collectSpeas = collectSpeas;
	}

    /**
     * @return the populationCollectivity
     */
    public Integer getPopulationCollectivity() {
        return populationCollectivity;
    }

    /**
     * @param pPopulationCollectivity the populationCollectivity to set
     */
    public void setPopulationCollectivity(Integer pPopulationCollectivity) {
        this.populationCollectivity = pPopulationCollectivity;
    }

    /**
     * @return the rpqss
     */
    public Set<Rpqs> getRpqss() {
        return rpqss;
    }

    /**
     * @param pRpqss the rpqss to set
     */
    public void setRpqss(Set<Rpqs> pRpqss) {
        this.rpqss = pRpqss;
    }

}
