/*
 * Holds a postal address and the set of organisms located at it, as a serializable bean with a
 * getter and setter per field. addOrganism links an organism from both sides, so the organism's
 * address and this set stay consistent.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Adresse postale d'un organisme.
 */
public class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer idAddress;
    private String firstaddress;
    private String secondaddress;
    private String zipCodeAddress;
    private String cityAddress;
    private String phone;
    /**
     * Starts empty rather than null, so addOrganism works on a fresh instance. Membership in the
     * HashSet follows Organism's equals and hashCode.
     */
    private Set<Organism> organisms = new HashSet<Organism>(0);

    public Integer getIdAddress() {
        return idAddress;
    }

    public void setIdAddress(Integer idAddress) {
        this.idAddress = idAddress;
    }

    public String getFirstaddress() {
        return firstaddress;
    }

    public void setFirstaddress(String firstaddress) {
        this.firstaddress = firstaddress;
    }

    public String getSecondaddress() {
        return secondaddress;
    }

    public void setSecondaddress(String secondaddress) {
        this.secondaddress = secondaddress;
    }

    public String getZipCodeAddress() {
        return zipCodeAddress;
    }

    public void setZipCodeAddress(String zipCodeAddress) {
        this.zipCodeAddress = zipCodeAddress;
    }

    public String getCityAddress() {
        return cityAddress;
    }

    public void setCityAddress(String cityAddress) {
        this.cityAddress = cityAddress;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Set<Organism> getOrganisms() {
        return organisms;
    }

    /**
     * Replaces the whole set without touching the organisms' own address. After a null set,
     * addOrganism throws NullPointerException.
     */
    public void setOrganisms(Set<Organism> organisms) {
        this.organisms = organisms;
    }

    public void addOrganism(Organism organism) {
        organism.setAddress(this);
        this.organisms.add(organism);
    }
}
