package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 *  Classe représentant un objet SubUnit de la base de donnée Sispea.
 *
 */
public class SubUnit implements Serializable {
    
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = -2878486175462204432L;
    
    /**
     * Identifiant de l'organisme.
     */
    private int idOrganism;
    
    /**
     * Bassin.
     */
    private Basin basin;
    
    /**
     * Oranisme associé.
     */
    private Organism organism;
    
    /**
     * Code de la sous-unité.
     */
    private String codeSubUnit;
    
    /**
     * List de Municipality.
     */
    private Set<Municipality> municipalities = new HashSet<Municipality>(0);
    
    /**
     * Constructeur par défaut.
     */
    public SubUnit() {
    }
    
    /**
     * Constructeur de la classe avec les clés primaires et étrangères.
     * @param pIdOrganism l'identifiant de l'organisme.
     * @param pBasin le bassin.
     * @param pOrganism l'organisme associé.
     * @param pCodeSubUnit le code de la sous-unité.
     */
    public SubUnit(final int pIdOrganism, final Basin pBasin, final Organism pOrganism, final String pCodeSubUnit) {
        // With this constructor municipalities keeps its empty default set.
        this.idOrganism = pIdOrganism;
        this.basin = pBasin;
        this.organism = pOrganism;
        this.codeSubUnit = pCodeSubUnit;
    }
    
    /**
     * Constructeur de la classe avec les clés primaires et étrangères.
     * @param pIdOrganism l'identifiant de l'organisme.
     * @param pBasin le bassin.
     * @param pOrganism l'organisme associé.
     * @param pCodeSubUnit le code de la sous-unité.
     * @param pMunicipalities la liste des communes associées.
     */
    public SubUnit(final int pIdOrganism, final Basin pBasin,
            final Organism pOrganism, final String pCodeSubUnit,
            final Set<Municipality> pMunicipalities) {
        this.idOrganism = pIdOrganism;
        this.basin = pBasin;
        this.organism = pOrganism;
        this.codeSubUnit = pCodeSubUnit;
        // The set is stored by reference, not copied. A null argument replaces the empty default,
        // and getMunicipalities then returns null.
        this.municipalities = pMunicipalities;
    }

    /**
     * @return the idOrganism
     */
    public int getIdOrganism() {
        // idOrganism is a primitive int, so an unset value reads as 0 rather than null.
        return idOrganism;
    }

    /**
     * @param pIdOrganism the idOrganism to set
     */
    public void setIdOrganism(final int pIdOrganism) {
        this.idOrganism = pIdOrganism;
    }

    /**
     * @return the basin
     */
    public Basin getBasin() {
        return basin;
    }

    /**
     * @param pBasin the basin to set
     */
    public void setBasin(final Basin pBasin) {
        this.basin = pBasin;
    }

    /**
     * @return the organism
     */
    public Organism getOrganism() {
        return organism;
    }

    /**
     * @param pOrganism the organism to set
     */
    public void setOrganism(final Organism pOrganism) {
        this.organism = pOrganism;
    }

    /**
     * @return the codeSubUnit
     */
    public String getCodeSubUnit() {
        return codeSubUnit;
    }

    /**
     * @param pCodeSubUnit the codeSubUnit to set
     */
    public void setCodeSubUnit(final String pCodeSubUnit) {
        this.codeSubUnit = pCodeSubUnit;
    }

    /**
     * @return the municipalities
     */
    public Set<Municipality> getMunicipalities() {
        // Returns the live set, so changes made by the caller change this sub-unit's
        // municipalities. SubUnit does not override equals, so sets of SubUnit objects compare
        // them by identity.
        return municipalities;
    }

    /**
     * @param pMunicipalities the municipalities to set
     */
    public void setMunicipalities(final Set<Municipality> pMunicipalities) {
        this.municipalities = pMunicipalities;
    }

    
    
}
