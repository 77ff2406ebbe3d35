package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Objet Java de mapping de la table ORGANISM
 *
 */
public class Organism implements Serializable {

	/**
	 * Fixed so that earlier serialized instances still deserialize. No equals or hashCode
	 * override, so sets holding organisms, such as those filled by addTerritory, treat each
	 * instance by identity.
	 */
	private static final long serialVersionUID = 6952690764868601962L;
	
	/**
	 * Identifiant technique de l'organisme
	 */
	private int idOrganism;
	/**
	 * Objet adresse correspondant à l'identifiant technique d'un contact
	 */
	private Address address;
	/**
	 * Objet TypeOrganism
	 */
	private TypeOrganism typeOrganism;
	/**
	 * Identifiant GSP
	 */
	private Long idGsp;
	/**
	 *  Identifiant GSP d'un contact, correspondant à un organisme
	 */
	private Long idGspOrganism;
	/**
	 *  Identifiant GSP de l'organisme DDAF ou DDEA de rattachement d'un organisme
	 */
	private Long idGspDdafOrganism;
	/**
	 * nom de l'organisme
	 */
	private String name;
	/**
	 * Stored exactly as given, with no format check.
	 */
	private String siren;
	/**
	 * Lien SISPEA
	 */
	private String link;
	/**
	 * champ libre
	 */
	private String comment;
	/**
	 * Objets Territory rattachés à l'organisme
	 */
	private Set<Territory> territories = new HashSet<Territory>(0);
	/**
	 * Objets Basin rattachés à l'organisme
	 */
	private Set<Basin> basins = new HashSet<Basin>(0);
	/**
	 * Objet DdeaDdaf relié à l'organisme
	 */
	private DdeaDdaf ddeaDdaf;
	/**
	 * Objets Agency rattachés à l'organisme
	 */
	private Set<Agency> agencies = new HashSet<Agency>(0);
	/**
	 * Objets MembCollect rattachés à l'organisme
	 */
	private Set<MembCollect> membCollects = new HashSet<MembCollect>(0);
	/**
	 * Objets Region rattachés à l'organisme
	 */
	private Set<Region> regions = new HashSet<Region>(0);
	/**
	 * Objets Municipality rattachés à l'organisme
	 */
	private Set<Municipality> municipalities = new HashSet<Municipality>(0);
	/**
	 * Objets Department rattachés à l'organisme
	 */
	private Set<Department> departments = new HashSet<Department>(0);
	/**
	 * Objet Collectivity relié à l'organisme
	 */
	private Collectivity collectivity;
	/**
	 * Objet Spea relié à l'organisme
	 */
	private Spea spea;
	/**
	 * Objets SubUnit rattachés à l'organisme
	 */
	private Set<SubUnit> subUnits = new HashSet<SubUnit>(0);
	/**
	 * Objets MembSpea rattachés à l'organisme
	 */
	private Set<MembSpea> membSpeas = new HashSet<MembSpea>(0);

	/**
	 * Constructeur par défaut
	 */
	public Organism() {// par défaut
	}

	/**
	 * @param idOrganism
	 * @param typeOrganism
	 * @param name
	 */
	public Organism(int idOrganism, TypeOrganism typeOrganism, String name) {
		// Field initializers have already given every collection an empty HashSet before this body
		// runs, so the add methods work on objects built here or by the default constructor. The
		// capacity of 0 only sets the starting size; each set grows on its first add.
		super();
		this.idOrganism = idOrganism;
		this.typeOrganism = typeOrganism;
		this.name = name;
	}

	/**
	 * @param idOrganism
	 * @param address
	 * @param typeOrganism
	 * @param idGsp
	 * @param idGspOrganism
	 * @param idGspDdafOrganism
	 * @param name
	 * @param siren
	 * @param pLink
	 * @param pComment
	 * @param territories
	 * @param basins
	 * @param ddeaDdaf
	 * @param agencies
	 * @param membCollects
	 * @param regions
	 * @param municipalities
	 * @param departments
	 * @param collectivity
	 * @param spea
	 * @param subUnits
	 * @param membSpeas
	 */
	public Organism(int idOrganism, Address address, TypeOrganism typeOrganism,
			Long idGsp, Long idGspOrganism, Long idGspDdafOrganism, String name,
			String siren, String pLink, String pComment, Set<Territory> territories,
			Set<Basin> basins, DdeaDdaf ddeaDdaf, Set<Agency> agencies, Set<MembCollect> membCollects
			, Set<Region> regions, Set<Municipality> municipalities
			, Set<Department> departments, Collectivity collectivity
			, Spea spea, Set<SubUnit> subUnits, Set<MembSpea> membSpeas) {
		// Replaces the empty sets with the arguments themselves, shared with the caller and not
		// copied. A null set makes its getter return null and makes addTerritory, or
		// MembCollect.addOrganism for membCollects, throw NullPointerException.
		super();
		this.idOrganism = idOrganism;
		this.address = address;
		this.typeOrganism = typeOrganism;
		this.idGsp = idGsp;
		this.idGspOrganism = idGspOrganism;
		this.idGspDdafOrganism = idGspDdafOrganism;
		this.name = name;
		this.siren = siren;
		this.link = pLink;
		this.comment = pComment;
		this.territories = territories;
		this.basins = basins;
		this.ddeaDdaf = ddeaDdaf;
		this.agencies = agencies;
		this.membCollects = membCollects;
		this.regions = regions;
		this.municipalities = municipalities;
		this.departments = departments;
		this.collectivity = collectivity;
		this.spea = spea;
		this.subUnits = subUnits;
		this.membSpeas = membSpeas;
	}

    /**
     * Accesseur de l'attribut idOrganism
     *
     * @return int
     */
    public int getIdOrganism() {
        return this.idOrganism;
    }

    /**
     * Mutateur de l'attribut idOrganism
     *
     * @param idOrganism int
     */
    public void setIdOrganism(int idOrganism) {
        this.idOrganism = idOrganism;
    }

    /**
     * Accesseur de l'attribut address
     *
     * @return Address
     */
    public Address getAddress() {
        return this.address;
    }

    /**
     * Mutateur de l'attribut address
     *
     * @param address Address
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Accesseur de l'attribut typeOrganism
     *
     * @return TypeOrganism
     */
    public TypeOrganism getTypeOrganism() {
        return this.typeOrganism;
    }

    /**
     * Mutateur de l'attribut typeOrganism
     *
     * @param typeOrganism TypeOrganism
     */
    public void setTypeOrganism(TypeOrganism typeOrganism) {
        this.typeOrganism = typeOrganism;
    }

    /**
     * Accesseur de l'attribut idGsp
     *
     * @return Long
     */
    public Long getIdGsp() {
        // The three GSP ids are Long, so each stays null until set.
        return this.idGsp;
    }

    /**
     * Mutateur de l'attribut idGsp
     *
     * @param idGsp Long
     */
    public void setIdGsp(Long idGsp) {
        this.idGsp = idGsp;
    }

    /**
     * Accesseur de l'attribut idGspOrganism
     *
     * @return Long
     */
    public Long getIdGspOrganism() {
        return this.idGspOrganism;
    }

    /**
     * Mutateur de l'attribut idGspOrganism
     *
     * @param idGspOrganism Long
     */
    public void setIdGspOrganism(Long idGspOrganism) {
        this.idGspOrganism = idGspOrganism;
    }

    /**
     * Accesseur de l'attribut idGspDdafOrganism
     *
     * @return Long
     */
    public Long getIdGspDdafOrganism() {
        return this.idGspDdafOrganism;
    }

    /**
     * Mutateur de l'attribut idGspDdafOrganism
     *
     * @param idGspDdafOrganism Long
     */
    public void setIdGspDdafOrganism(Long idGspDdafOrganism) {
        this.idGspDdafOrganism = idGspDdafOrganism;
    }

    /**
     * Accesseur de l'attribut name
     *
     * @return String
     */
    public String getName() {
        return this.name;
    }

    /**
     * Mutateur de l'attribut name
     *
     * @param name String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accesseur de l'attribut siren
     *
     * @return String
     */
    public String getSiren() {
        return this.siren;
    }

    /**
     * Mutateur de l'attribut siren
     *
     * @param siren String
     */
    public void setSiren(String siren) {
        this.siren = siren;
    }
    
    /**
     * @return the link
     */
    public String getLink() {
        return link;
    }

    /**
     * @param pLink
     *          the link to set
     */
    public void setLink(String pLink) {
        this.link = pLink;
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param pComment
     *          the comment to set
     */
    public void setComment(String pComment) {
        this.comment = pComment;
    }

    /**
     * Accesseur de l'attribut territories
     *
     * @return Set<Territory>
     */
    public Set<Territory> getTerritories() {
        // Returns the live set, so changes made through it go straight into this organism.
        return this.territories;
    }

    /**
     * Mutateur de l'attribut territories
     *
     * @param territories Set<Territory>
     */
    public void setTerritories(Set<Territory> territories) {
        // Stores the given set itself; later calls to addTerritory then add into the caller's set.
        this.territories = territories;
    }
    
    /**
     * Ajout d'un objet au coté Territory de l'objet Organism
     *
     * @param territory Territory
     */
    public void addTerritory(Territory territory) {
    	// Adds to both sides so the link agrees in memory. A null territory is first added here,
    	// since HashSet accepts null, and the next line then throws NullPointerException, leaving
    	// the null entry in the set.
    	this.territories.add(territory);
    	territory.getOrganisms().add(this);
    }

    /**
     * Accesseur de l'attribut basins
     *
     * @return Set<Basin>
     */
    public Set<Basin> getBasins() {
        return this.basins;
    }

    /**
     * Mutateur de l'attribut basins
     *
     * @param basins Set<Basin>
     */
    public void setBasins(Set<Basin> basins) {
        this.basins = basins;
    }

    /**
     * Accesseur de l'attribut ddeaDdaf
     *
     * @return DdeaDdaf
     */
    public DdeaDdaf getDdeaDdaf() {
        return this.ddeaDdaf;
    }

    /**
     * Mutateur de l'attribut ddeaDdaf
     *
     * @param ddeaDdaf DdeaDdaf
     */
    public void setDdeaDdaf(DdeaDdaf ddeaDdaf) {
        this.ddeaDdaf = ddeaDdaf;
    }

    /**
     * Accesseur de l'attribut agencies
     *
     * @return Set<Agency>
     */
    public Set<Agency> getAgencies() {
        return this.agencies;
    }

    /**
     * Mutateur de l'attribut agencies
     *
     * @param agencies Set<Agency>
     */
    public void setAgencies(Set<Agency> agencies) {
        this.agencies = agencies;
    }

    /**
     * Accesseur de l'attribut membCollects
     *
     * @return Set<MembCollect>
     */
    public Set<MembCollect> getMembCollects() {
        // The live set; MembCollect.addOrganism adds into it directly.
        return this.membCollects;
    }

    /**
     * Mutateur de l'attribut membCollects
     *
     * @param membCollects Set<MembCollect>
     */
    public void setMembCollects(Set<MembCollect> membCollects) {
        this.membCollects = membCollects;
    }

    /**
     * Accesseur de l'attribut regions
     *
     * @return Set<Region>
     */
    public Set<Region> getRegions() {
        return this.regions;
    }

    /**
     * Mutateur de l'attribut regions
     *
     * @param regions Set<Region>
     */
    public void setRegions(Set<Region> regions) {
        this.regions = regions;
    }

    /**
     * Accesseur de l'attribut municipalities
     *
     * @return Set<Municipality>
     */
    public Set<Municipality> getMunicipalities() {
        return this.municipalities;
    }

    /**
     * Mutateur de l'attribut municipalities
     *
     * @param municipalities Set<Municipality>
     */
    public void setMunicipalities(Set<Municipality> municipalities) {
        this.municipalities = municipalities;
    }

    /**
     * Accesseur de l'attribut departments
     *
     * @return Set<Department>
     */
    public Set<Department> getDepartments() {
        return this.departments;
    }

    /**
     * Mutateur de l'attribut departments
     *
     * @param departments Set<Department>
     */
    public void setDepartments(Set<Department> departments) {
        this.departments = departments;
    }

    /**
     * Accesseur de l'attribut collectivity
     *
     * @return Collectivity
     */
    public Collectivity getCollectivity() {
        return this.collectivity;
    }

    /**
     * Mutateur de l'attribut collectivity
     *
     * @param collectivity Collectivity
     */
    public void setCollectivity(Collectivity collectivity) {
        this.collectivity = collectivity;
    }

    /**
     * Accesseur de l'attribut spea
     *
     * @return Spea
     */
    public Spea getSpea() {
        return this.spea;
    }

    /**
     * Mutateur de l'attribut spea
     *
     * @param spea Spea
     */
    public void setSpea(Spea spea) {
        this.spea = spea;
    }

    /**
     * Accesseur de l'attribut subUnits
     *
     * @return Set<SubUnit>
     */
    public Set<SubUnit> getSubUnits() {
        return this.subUnits;
    }

    /**
     * Mutateur de l'attribut subUnits
     *
     * @param subUnits Set<SubUnit>
     */
    public void setSubUnits(Set<SubUnit> subUnits) {
        this.subUnits = subUnits;
    }

    /**
     * Accesseur de l'attribut membSpeas
     *
     * @return Set<MembSpea>
     */
    public Set<MembSpea> getMembSpeas() {
        return this.membSpeas;
    }

    /**
     * Mutateur de l'attribut membSpeas
     *
     * @param membSpeas Set<MembSpea>
     */
    public void setMembSpeas(Set<MembSpea> membSpeas) {
        this.membSpeas = membSpeas;
    }
    
    /**
     * Ajout d'un objet au coté DdeaDdaf de l'objet Organism
     *
     * @param pDdeaDdaf DdeaDdaf
     */
    public void addDdeaDdaf(DdeaDdaf pDdeaDdaf) {
        // Sets both sides of the one-to-one link. A null argument throws NullPointerException
        // after the field is already set. A DdeaDdaf that was replaced is left untouched and still
        // refers to this organism.
        this.ddeaDdaf = pDdeaDdaf;
        pDdeaDdaf.setOrganism(this);
    }
    
    /**
     * Ajout d'un objet au coté Collectivity de l'objet Organism
     *
     * @param pCollectivity Collectivity
     */
    public void addCollectivity(Collectivity pCollectivity) {
        // Same two-sided assignment for the collectivity, with the same null behaviour. A
        // collectivity that was replaced keeps its reference to this organism.
        this.collectivity = pCollectivity;
        pCollectivity.setOrganism(this);
    }
    
    /**
     * Ajout d'un objet au coté Spea de l'objet Organism
     *
     * @param pSpea Spea
     */
    public void addSpea(Spea pSpea) {
        // Same two-sided assignment for the spea. A null argument throws after the field is set,
        // and a spea that was replaced still refers to this organism.
        this.spea = pSpea;
        pSpea.setOrganism(this);
    }

}
