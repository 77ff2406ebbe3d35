package fr.ralrario.sispea.struts.referential.xml;

/**
 * Types d'onglet des groupes de données (valeur de {@code XmlGroupTab.getType()}).
 */
public enum XmlGroupType {
    /** Onglet général (présentation), jamais édité comme groupe de données. */
    TabGeneral(1);

    private final int id;

    private XmlGroupType(int pId) {
        this.id = pId;
    }

    public int getId() {
        return this.id;
    }
}
