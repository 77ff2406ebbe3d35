/*
 * Check record tied to one Competence. It holds a short id, a formula string, a short level and a
 * message. The class only stores these values; it does not evaluate the formula or use the level.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Table of the controls defined on the competences
 */
public class Verification implements Serializable {
 
    private static final long serialVersionUID = 6540216591392960395L;
    private short id;
    
    private Competence competence;
    private String formula;
    /**
     * Primitive short, so it is 0 whenever no constructor or setter gives it a value.
     */
    private short level;
    private String message;

    /**
     * Constructor
     */
    public Verification() {
        // Sets level to 0, which is also the default for a short field.
        this.level = 0;
    }
    /**
     * Constructor
     */
    public Verification(short id, Competence competence) {
        // Level stays 0, while formula and message stay null.
        this.id = id;
        this.competence = competence;
    }
    /**
     * Constructor
     */
    public Verification(short id, Competence competence, String formula, 
            short level, String message) 
    {
        // The only constructor that sets formula, level and message.
        this.id = id;
        this.competence = competence;
        this.formula = formula;
        this.level = level;
        this.message = message;
    }
    /**
     * id (setter/getter)
     */
    public short getId() {
        return this.id;
    }
    public void setId(short pId) {
        this.id = pId;
    }
    /**
     * competence (setter/getter)
     */
    public Competence getCompetence() {
        return this.competence;
    }
    public void setCompetence(Competence pCompetence) {
        this.competence = pCompetence;
    }
    /**
     * formula (setter/getter)
     */
    public String getFormula() {
        return this.formula;
    }
    public void setFormula(String pFormula) {
        this.formula = pFormula;
    }
    /**
     * level (setter/getter)
     */
    public short getLevel() {
        return this.level;
    }
    public void setLevel(short pLevel) {
        this.level = pLevel;
    }
    /**
     * message (setter/getter)
     */
    public String getMessage() {
        return this.message;
    }
    public void setMessage(String pMessage) {
        this.message = pMessage;
    }
    
}
