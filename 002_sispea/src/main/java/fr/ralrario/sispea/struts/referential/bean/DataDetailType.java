package fr.ralrario.sispea.struts.referential.bean;

/**
 * Types de détail d'une valeur de tableau (valeur de {@code XmlGroupTableDetail.getType()}).
 */
public enum DataDetailType {
    /** Détail listant d'autres valeurs (indicateurs, VP, DC) du lot. */
    DataIndicator(1),
    /** Détail répété pour chaque équipement du lot ; son code est l'id de l'équipement. */
    Equipment(2),
    /** Prix et tranches du délégataire. */
    DelegateePriceDetail(3),
    /** Prix et tranches de la collectivité. */
    CollectivityPriceDetail(4),
    /** Détail des taxes. */
    TaxDetail(5);

    private final int id;

    private DataDetailType(int pId) {
        this.id = pId;
    }

    public int getId() {
        return this.id;
    }
}
