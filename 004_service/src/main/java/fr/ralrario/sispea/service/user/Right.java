package fr.ralrario.sispea.service.user;

import fr.ralrario.sispea.SispeaException;

/**
 * Liste des droits possible pour un utilisateur dans le système.
 *
 */
public enum Right {
	/**
	 * Edition des utilisateurs.
	 */
	EditUser( 1, "editUser", false ),
	/**
	 * Visiter les objets.
	 */
	View( 2, "view", true ),
	/**
	 * Edition des référentiels.
	 */
	EditRef( 3, "editRef", false ),
	/**
	 * Contrôler les données.
	 */
	Check( 4, "check", false ),
	/**
	 * Visiter les objets.
	 */
	Visit( 5, "visit", true ),
	/**
	 * Editer les objets.
	 */
	Edit( 6, "edit", true ),
	/**
	 * Gerer les objets.
	 */
	Manage( 7, "manage", false ),
	/**
	 * Mandater à un autre utilisateur.
	 */
	Mandate( 8, "mandate", false ),
	/**
	 * Droit de publication de donnes à l'RALRARIO
	 */
	Publish( 9, "publish", true ),
	/**
	 * Droit de despublication de donnes à l'RALRARIO
	 */
	Unpublish( 10, "unpublish", true ),
	/**
	 * Droit de consultation des mandats
	 */
	ViewMandates( 11, "viewMandates", false );

	/**
	 * Identifiant du type dans la base de données.
	 */
	int id_ = -1;
	
	/**
	 * Nom du type dans la base de données.
	 */
	String name_ = null;
	
	/**
	 * Est-ce que le droit est transitif?
	 */
	Boolean transitiv_ = false;

	/**
	 * Constructeur.
	 * @param pDbId code du type dans la base de données
	 * @param pRightName nom abrégé propre au type du droit, enregistré dans la base de données
	 * @param pIsTransitiv est-ce que le droit est transitif?
	 */
	Right( final int pDbId, final String pRightName, final Boolean pIsTransitiv ) {
		// pDbId values 1 to 11 are the codes stored in the database and looked up by
		// parseFromDbId. Renumbering a constant changes what existing rows mean.
		id_ = pDbId;
		name_ = pRightName;
		transitiv_ = pIsTransitiv;
	}
	
	/**
	 * Accesseurs sur le nom abrégé.
	 * @param pTypeName nom abrégé
	 * @return droit trouvé
	 * @throws SispeaException
	 */
	public static Right parse( final String pTypeName ) throws SispeaException {
		Right result = null;

		for ( Right type : Right.values() )
		{
			// Matches the constant name rather than name_, ignoring case. Because each name_
			// equals its constant name apart from case, "editUser" and "EDITUSER" both give
			// EditUser. Unknown or null input returns null, and nothing here throws
			// SispeaException.
			if ( type.name().equalsIgnoreCase( pTypeName ) ) {
				result = type;
				break;
			}
		}

		return result;
	}

	/**
	 * Accesseurs sur le code dans la base de données.
	 * @param pDbId code dans la base de données
	 * @return droit trouvé
	 */
	public static Right parseFromDbId( final int pDbId ) {
		Right result = null;

		for ( Right type : Right.values() ) {
			// Codes outside 1 to 11, such as 0 or 12, return null.
			if ( type.getId() == pDbId ) {
				result = type;
				break;
			}
		}

		return result;
	}

	/**
	 * Accessor.
	 * @return id dans la base de données
	 */
	public int getId() {
		return id_;
	}

	/**
	 * Accessor.
	 * @return nom propre à la base de données
	 */
	public String getName() {
		// Returns name_ ("editUser"), not Enum.name() ("EditUser").
		return name_;
	}

	/**
	 * Accessor.
	 * @return est-ce que le droit est transitif?
	 */
	public Boolean getTransitiv() {
		return transitiv_;
	}
}
