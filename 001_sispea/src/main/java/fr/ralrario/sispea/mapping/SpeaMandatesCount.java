package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * Classe représentant un objet SpeaMandatesCount de la base de donnée Sispea correspondant à un service d'eau ou d'assainissement.
 *
 */
public class SpeaMandatesCount implements Serializable {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = -2760162694005069448L;

    /**
     * id.
     */
    private int id;

    /**
     * Objet SPEA.
     */
    private Spea spea;

    /**
     * Nombre.
     */
    private Integer nb;

    /**
     * Contructeur par défaut.
     */
    public SpeaMandatesCount() {
    }

    /**
     * Constructeur de la classe avec les clés primaire et étrangères.
     *
     * @param pId pId
     * @param pSpea pSpea
     * @param pNb pNb
     */
    public SpeaMandatesCount(final int pId, final Spea pSpea, final Integer pNb) {
        // Values are stored without checks. nb is an Integer and may be null, while id is a
        // primitive int that stays 0 with the no-argument constructor.
        this.id = pId;
        this.spea = pSpea;
        this.nb = pNb;
    }

    /**
     * Getter de l'id.
     *
     * @return l'id.
     */
    public int getId() {
        return id;
    }

    /**
     * Setter de l'id.
     *
     * @param pId l'id.
     */
    public void setId(int pId) {
        this.id = pId;
    }

    /**
     * Getter de l'objet SPEA.
     *
     * @return l'objet SPEA.
     */
    public Spea getSpea() {
        return spea;
    }

    /**
     * Setter de l'objet SPEA.
     *
     * @param pSpea l'objet SPEA.
     */
    public void setSpea(Spea pSpea) {
        this.spea = pSpea;
    }

    /**
     * Getter du nombre.
     *
     * @return le nombre.
     */
    public Integer getNb() {
        // May return null, and unboxing it without a check throws NullPointerException.
        return nb;
    }

    /**
     * Setter du nombre.
     *
     * @param pNb le nombre.
     */
    public void setNb(Integer pNb) {
        this.nb = pNb;
    }
}
