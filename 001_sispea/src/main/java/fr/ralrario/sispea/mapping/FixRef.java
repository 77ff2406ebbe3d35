/*
 * Holds, under one int id, a link to one object of each territory kind: Municipality, SubUnit,
 * Basin, Agency, Department, Region and a DdeaDdaf kept in the ddt field, plus a set of Territory
 * objects. Each field is reached through a plain getter and setter with no checks, so any link may
 * be null on a given instance.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * FixRef allow to store the Value of the refence territory split by territory kind.
 */
public class FixRef implements Serializable {

    private static final long serialVersionUID = -3233536733661039676L;
    private int id;
    private Municipality municipality;
    private SubUnit subUnit;
    private Basin basin;
    private Agency agency;
    private Department department;
    private Region region;
    private DdeaDdaf ddt;
    /**
     * Starts as an empty set so the no-argument constructor leaves a usable set; the full
     * constructor and the setter store the set they are given by reference, which may be null.
     */
    private Set<Territory> municipalitySpeaCollects = new HashSet<>(0);

    /**
     * Empty constructor.
     */
    public FixRef() {
    }

    /**
     * Takes every field at once; no constructor sets only some of them, so a partial record comes
     * from the no-argument constructor followed by setters.
     */
    public FixRef(int id, Municipality municipality, SubUnit subUnit, Basin basin, Agency agency, Department department, Region region, DdeaDdaf ddt, Set<Territory> municipalitySpeaCollects) {
        this.id = id;
        this.municipality = municipality;
        this.subUnit = subUnit;
        this.basin = basin;
        this.agency = agency;
        this.department = department;
        this.region = region;
        this.ddt = ddt;
        this.municipalitySpeaCollects = municipalitySpeaCollects;
    }

    public int getId() {
        return id;
    }

    public void setId(int pId) {
        this.id = pId;
    }

    public Municipality getMunicipality() {
        return municipality;
    }

    public void setMunicipality(Municipality pMunicipality) {
        this.municipality = pMunicipality;
    }

    public SubUnit getSubUnit() {
        return subUnit;
    }

    public void setSubUnit(SubUnit pSubUnit) {
        this.subUnit = pSubUnit;
    }

    public Basin getBasin() {
        return basin;
    }

    public void setBasin(Basin pBasin) {
        this.basin = pBasin;
    }

    public Agency getAgency() {
        return agency;
    }

    public void setAgency(Agency pAgency) {
        this.agency = pAgency;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department pDepartment) {
        this.department = pDepartment;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region pRegion) {
        this.region = pRegion;
    }

    /**
     * Return the ddt territory organism.
     *
     * @return Ddt
     */
    public DdeaDdaf getDdt() {
        return ddt;
    }

    /**
     * Accepts a DdeaDdaf, the same type Department uses for its ddeaDdaf link.
     */
    public void setDdt(DdeaDdaf pDdt) {
        this.ddt = pDdt;
    }

    public Set<Territory> getMunicipalitySpeaCollects() {
        return municipalitySpeaCollects;
    }

    public void setMunicipalitySpeaCollects(Set<Territory> pMunicipalitySpeaCollects) {
        this.municipalitySpeaCollects = pMunicipalitySpeaCollects;
    }
}
