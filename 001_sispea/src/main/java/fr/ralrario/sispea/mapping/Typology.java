/*
 * Typology record with a byte id, a name, a URL string and the set of Spea that belong to it.
 * addSpea links both ends in one call by adding the Spea here and pointing it back through
 * setTypology, whereas setSpeas replaces only this side.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Typology table
 *
 */
public class Typology implements Serializable {
 
    private static final long serialVersionUID = -5851304396151949930L;
    private byte idTypology;
    private String nameTypology;
    private String urlTypology;
    /**
     * Starts empty so that addSpea works after the shorter constructors. The four-argument
     * constructor stores the caller's set, and if that set is null, addSpea throws
     * NullPointerException.
     */
    private Set<Spea> speas = new HashSet<Spea>(0);

    public Typology() {
    }

    /**
     * Leaves the Spea set as the empty default.
     */
    public Typology(byte idTypology, String nameTypology, String urlTypology) {
        this.idTypology = idTypology;
        this.nameTypology = nameTypology;
        this.urlTypology = urlTypology;
    }

    public Typology(byte idTypology, String nameTypology, String urlTypology,
                    Set<Spea> speas) 
    {
        this.idTypology = idTypology;
        this.nameTypology = nameTypology;
        this.urlTypology = urlTypology;
        this.speas = speas;
    }

    public byte getIdTypology() {
        return this.idTypology;
    }

    public void setIdTypology(byte idTypology) {
        this.idTypology = idTypology;
    }

    public String getNameTypology() {
        return this.nameTypology;
    }

    public void setNameTypology(String nameTypology) {
        this.nameTypology = nameTypology;
    }

    public String getUrlTypology() {
        return this.urlTypology;
    }

    public void setUrlTypology(String urlTypology) {
        this.urlTypology = urlTypology;
    }

    public Set<Spea> getSpeas() {
        return this.speas;
    }

    public void setSpeas(Set<Spea> speas) {
        this.speas = speas;
    }
    
    /**
     * Add a Spea to the typology
     * @param spea 
     */
    public void addSpea(Spea spea) {
        // The Spea must not be null, because setTypology is called on it right after it is added.
        this.speas.add(spea);
        spea.setTypology(this);
    }
}
