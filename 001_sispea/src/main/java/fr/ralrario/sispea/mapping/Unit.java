/*
 * Unit record with a boxed Integer id, a symbol and a name, all set together or one by one through
 * setters.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Unit Table
 *
 */
public class Unit implements Serializable {
 
    private static final long serialVersionUID = 7761203964524733244L;
    /**
     * Boxed rather than primitive, so a Unit from the no-arg constructor has a null id instead of
     * 0.
     */
    private Integer idUnit;
    private String symbolUnit;
    private String nameUnit;

    /**
     * Constructor
     */
    public Unit() {
    }

    /**
     * Stores all three values exactly as given, with no checks.
     */
    public Unit(Integer idUnit, String symbolUnit, String nameUnit) {
        this.idUnit = idUnit;
        this.symbolUnit = symbolUnit;
        this.nameUnit = nameUnit;
    }


    public Integer getIdUnit() {
        return this.idUnit;
    }

    public void setIdUnit(Integer idUnit) {
        this.idUnit = idUnit;
    }

    public String getSymbolUnit() {
        return this.symbolUnit;
    }

    public void setSymbolUnit(String symbolUnit) {
        this.symbolUnit = symbolUnit;
    }

    public String getNameUnit() {
        return this.nameUnit;
    }

    public void setNameUnit(String nameUnit) {
        this.nameUnit = nameUnit;
    }
}
