package fr.ralrario.sispea.service.exchange;

/**
 * Enum<code>DashBoardAdminTabType</code> représente la liste des couples de mappage des identifiants liés à la table T_DASHBOARD_ADMIN_TAB
 */
public enum DashBoardAdminTabType {
    /** congrégé SPEA */
    speas(1),
    /** congrégé population */
    population(2),
    /** congrégé origine données */
    dataOrigin(3);

    /**
     * Préfix par défaut des clefs de localisation.
     */
    public static final String PREFIX = "fr.ralrario.sispea.common.adminDashBoard.";

    /** identifiant dans la bdd associé à la clef d'internalisation */
    private int id_ =       -1;
    /** label associée au nom de la clef dans le fichier d'internaltionnalisation localisé */
    private String labelKey_ =   null;

    /**
     * Constructeur privé de DashBoardAdminTabType
     * @param pDBId lid d'identifiant de bdd
     */
    private DashBoardAdminTabType(final int pDBId){
        // Database id, fixed per constant: 1, 2 or 3.
        id_ = pDBId;

        // The key is PREFIX plus the constant name, e.g.
        // "fr.ralrario.sispea.common.adminDashBoard.speas".
        labelKey_ = PREFIX + name();
    }

    /**
     * @param pTypeName nom de clef
     * @return le type de dashboard associée à la clef donnée en paramètre
     */
    public static DashBoardAdminTabType parse(final String pTypeName){
        // Names match without regard to case. An unknown or null name returns null, because
        // equalsIgnoreCase(null) is false.
        DashBoardAdminTabType result = null;

        for (final DashBoardAdminTabType type : values()){
            if (type.name().equalsIgnoreCase(pTypeName)){
                result = type;
                break;//NOSONAR
            }
        }

        return result;
    }

    /**
     * @param pTypeId identifiant en bdd
     * @return le type de dashboard associée à l'identifiant maître en bdd donnée en paramètre
     */
    public static DashBoardAdminTabType parseFromId(final int pTypeId){
        // Returns null when no constant has this database id.
        DashBoardAdminTabType result = null;

        for (final DashBoardAdminTabType type : values()){
            if (type.getId() == pTypeId){
                result = type;
                break;//NOSONAR
            }
        }

        return result;
    }

    // Getters ===

    /**
     * @return l'identifiant dans la bdd associé au tableau d'administration
     */
    public int getId(){
        return id_;
    }

    /**
     * @return le nom de clef vers le fichier d'internationalisation associé au tableau d'administration
     */
    public String getLabelKey(){
        return labelKey_;
    }
}
