package fr.ralrario.sispea.service.user;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.notification.SispeaMail;
import fr.ralrario.sispea.service.referential.OrganismDto;
import fr.ralrario.sispea.service.referential.TerritoryDto;
import fr.ralrario.sispea.service.referential.TerritoryPairDto;
import fr.ralrario.sispea.service.search.MandateOrderByFieldPossibility;
import fr.ralrario.sispea.service.search.OrderByFieldType;
import fr.ralrario.sispea.service.search.SearchFieldsDto;
import fr.ralrario.sispea.service.search.SearchTerritoryResultDto;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IUserService {
	/**
	 * Permet de vérifier l'authentification d'un utilisateur grace à son login
	 * et à son mot de passe.
	 * 
	 * @param pLogin
	 *            le login de l'utilisateur
	 * @param pPassword
	 *            le mot de passe de l'utilisateur
	 * @return vrai si l'utilisateur est connecté faux sinon
	 * @throws SispeaException
	 */
	public boolean authenticateUser(final String pLogin, final String pPassword) throws SispeaException;

	/**
	 * Permet de créer un nouvel utilisateur.
	 * 
	 * @param territory
	 * @return l'utilisateur créé
	 * @throws SispeaException
	 */
	public UserDto createUser(final TerritoryDto territory) throws SispeaException;

	/**
	 * Same right check as the TerritoryDto overload below, but against an organism passed as
	 * pivot. The static type of the third argument selects the overload, so cast a null third
	 * argument to choose one explicitly. Both overloads return a boxed Boolean.
	 */
	public Boolean checkUserRight(final UserDto user, final Right right, final OrganismDto pivot,
			final ExerciseDto exercise) throws SispeaException;

	/**
	 * Permet de vérifier qu'un utilisateur possède certains droits DANS le
	 * territoire.
	 * 
	 * @param user
	 *            l'utilisateur
	 * @param right
	 *            le droit
	 * @param territory
	 *            le territoire
	 * @param exercise
	 *            l'exercice comptable
	 * @return vrai si l'utilisateur possède le droit faux sinon
	 * @throws SispeaException
	 */
	public Boolean checkUserRight(final UserDto user, final Right right, final TerritoryDto territory,
			final ExerciseDto exercise) throws SispeaException;

	/**
	 * Permet de vérifier si un utilisateur existe ou non grace à son LOGIN.
	 * 
	 * @param login
	 *            : Le login de l'utilisateur
	 * @return Boolean qui précise si l'utilisateur existe ou non.
	 * @throws SispeaException
	 */
	public Boolean usersExistsinDb(final String login) throws SispeaException;

	/**
	 * Permet de vérifier si une liste d'utilisateurs existe ou non.
	 * 
	 * @param pLogins
	 *            : la liste de login
	 * @return la liste des logins qui n'ont pas été trouvé
	 * @throws SispeaException
	 */
	public List<String> usersExistsinDb(final List<String> pLogins) throws SispeaException;

	/**
	 * Vérification d'existence d'un utilisateur exploitant les informations du
	 * référentiel LDAP associé.
	 * 
	 * @param pLogin
	 *            Le login de l'utilisateur
	 * @return Boolean qui précise si l'utilisateur existe ou non.
	 * @throws SispeaException
	 */
	public boolean userExists(final String pLogin) throws SispeaException;

	/**
	 * Permet de retourner un utilisateur grâce à son LOGIN.
	 * 
	 * @param login
	 *            : Le login de l'utilisateur
	 * @return L'utilisateur se trouvant dans la base de données
	 * @throws SispeaException
	 */
	public UserDto readUser(final String login) throws SispeaException;

	/**
	 * Compte les utilisateurs d'un territoire et sous-territoires.
	 * 
	 * @param territory
	 *            territoire de référence
	 * @param searchFields
	 *            filtre des champs
	 * @return nombre d'utilisateurs
	 * @throws SispeaException
	 */
	public Integer countUsers(final TerritoryDto territory, final SearchFieldsDto searchFields) throws SispeaException;

	/**
	 * Works on the same TerritoryPairDto pairs that the list variants of countUsers and readUsers
	 * take. It returns nothing, so a failure shows only through SispeaException.
	 */
	public void synchronizeUsersLDAP(final List<TerritoryPairDto> list) throws SispeaException;

	/**
	 * Permet de récupérer les couples (Collectivité, SPEA) contenus dans un
	 * territoire.
	 * 
	 * @param pTerritory
	 *            Le territoire rechercher
	 * 
	 * @param pIsRecherche
	 *            Cette option détermine si c'est la collectivité ou le SPEA
	 *            qui est exploité dans le critère de recherche
	 * 
	 * @return Les valeurs de couples trouvés
	 * @throws SispeaException
	 */
	public List<SearchTerritoryResultDto> getPairsIncluded(final TerritoryDto pTerritory, final boolean pIsRecherche)
			throws SispeaException;

	/**
	 * Returns a list, not a single user, so callers must handle one address matching several
	 * accounts, or none.
	 */
	public List<UserDto> readUsersFromMail(final String mail) throws SispeaException;

	/**
	 * Permet de retourner tous les utilisateurs d'un territoire en prenant
	 * compte de la pagination. (GESTION ADMIN)
	 * 
	 * @param territory
	 *            TERRITOIRE D'ENTREE
	 * @param firstResult
	 *            debut de page
	 * @param maxResults
	 *            nombres maximum à retourner
	 * @param searchFields
	 *            filtre par recherche de champs
	 * @return Les utilisateurs se trouvant dans le territoire
	 * @throws SispeaException
	 */
	List<UserDto> readUsers(final TerritoryDto territory, final int firstResult, final int maxResults,
			final SearchFieldsDto searchFields) throws SispeaException;

	/**
	 * Compte les utilisateurs se trouvant dans un territoire (GESTION USER).
	 * 
	 * @param territory
	 *            territoire de recherche
	 * @param withChilds
	 *            compter les collectivités et spéas ?
	 * @param searchFields
	 *            filtres de la recherche
	 * @param withDisabled
	 *            :inclure les utilisateurs désactivés
	 * @return le nombre d'utilisateurs se trouvant dans le territoire
	 * @throws SispeaException
	 */
	Integer countUsers(final TerritoryDto territory, boolean withChilds, boolean withDisabled,
			final SearchFieldsDto searchFields) throws SispeaException;

	/**
	 * Permet de retourner tous les utilisateurs d'un territoire. (GESTION
	 * USER).
	 * 
	 * @param territory
	 *            TERRITOIRE D'ENTREE
	 * @param withChilds
	 *            inclure les utilisateurs des collectivités et spéa ?
	 * @param withDisabled
	 *            :inclure les utilisateurs désactivés
	 * @param searchFields
	 *            champs de recherche
	 * @return Les utilisateurs se trouvant dans le territoire
	 * @throws SispeaException
	 */
	List<UserDto> readUsers(final TerritoryDto territory, final boolean withChilds, final boolean withDisabled,
			final SearchFieldsDto searchFields) throws SispeaException;

	/**
	 * Permet de retourner tous les utilisateurs d'un territoire en prenant
	 * compte des deux pagination. (GESTION USER).
	 * 
	 * @param territory
	 *            TERRITOIRE D'ENTREE
	 * @param withChilds
	 *            inclure les utilisateurs des collectivités et spéa ?
	 * @param withDisabled
	 *            :inclure les utilisateurs désactivés
	 * @param firstResult
	 *            debut de page
	 * @param maxResults
	 *            nombres maximum à retourner
	 * @param searchFields
	 *            champs de recherche
	 * @return Les utilisateurs se trouvant dans le territoire
	 * @throws SispeaException
	 */
	List<UserDto> readUsers(final TerritoryDto territory, final boolean withChilds, final boolean withDisabled,
			final int firstResult, final int maxResults, final SearchFieldsDto searchFields) throws SispeaException;

	/**
	 * Compte les utilisateurs des couples (gestionnaires de collectivité et
	 * propriétaires de SPEA) des territoires d'entrée.
	 * 
	 * @param territories
	 *            les territoires de recherche
	 * @param withDisabled
	 *            :inclure les utilisateurs désactivés.
	 * @param searchFields
	 *            filtres de la recherche
	 * @return le nombres d'utilisateurs pour les territoires d'entrées
	 * @throws SispeaException
	 */
	Integer countUsers(final List<TerritoryPairDto> territories, final boolean withDisabled,
			final SearchFieldsDto searchFields) throws SispeaException;

	/**
	 * Permet de retourner tous les utilisateurs des couples (gestionnaires de
	 * collectivité et propriétaires de SPEA) des territoires d'entrée en prenant
	 * compte des deux pagination.
	 * 
	 * @param territories
	 *            les territoires de recherche
	 * @param withDisabled
	 *            :inclure les utilisateurs désactivés
	 * @param firstResult
	 *            debut de page
	 * @param maxResults
	 *            nombres maximum à retourner
	 * @param searchFields
	 *            filtres de la recherche
	 * @return tous les utilisateurs associés aux territoires d'entrées
	 * @throws SispeaException
	 */
	List<UserDto> readUsers(final List<TerritoryPairDto> territories, final boolean withDisabled,
			final int firstResult, final int maxResults, final SearchFieldsDto searchFields) throws SispeaException;

	/**
	 * Lister les logons des utilisateurs.
	 * 
	 * @param users
	 *            - les utilisateurs
	 * @param withDisabled
	 *            :inclure les utilisateurs désactivés
	 * @param startElem
	 *            - index premier logon
	 * @param nbElem
	 *            - nombre logons
	 * @return les logons
	 * @throws SispeaException
	 */
	List<UserDto> listUsers(final List<Integer> users, final boolean withDisabled, final int startElem,
			final int nbElem, final SearchFieldsDto searchFields) throws SispeaException;

	/**
	 * Permet de retourner tous les utilisateurs d'une DDT ayant initale la
	 * collectivité spécifiée.
	 * 
	 * @param searcher
	 *            L'utilisateur faisant la recherche.
	 * @param exercise
	 *            l'exercice courant.
	 * @return La liste des utilisateurs trouvés
	 * @throws SispeaException
	 */
	public List<UserDto> readUsersDDT(final UserDto searcher, final ExerciseDto exercise) throws SispeaException;

	/**
	 * Permet de retourner tous les utilisateurs dont un départément est
	 * fille.
	 * 
	 * @param territory
	 *            Le territoire de recherche.
	 * @param exercise
	 *            l'exercice courant.
	 * @return La liste des utilisateurs trouvés
	 * @throws SispeaException
	 */
	public List<UserDto> readUsersDDT(final TerritoryDto territory, final ExerciseDto exercise)
			throws SispeaException;

	/**
	 * Retourne la liste des emails des utilisateurs d'une collectivité ayant
	 * des droits de visite ou d'édition sur cette dernière.
	 * 
	 * @param pCollectivityId
	 *            Id de la collectivité recherchée
	 * @param pExerciseId
	 *            Id de l'exercice comptable sur lequel la recherche est faite
	 * @return Les email des utilisateurs ayant les droits d'édition/visite sur la collectivité de l'exercice donné
	 * @throws SispeaException
	 */
	public List<String> readCollectivityRelatedUsersEmail(Integer pCollectivityId, Integer pExerciseId)
			throws SispeaException;

	/**
	 * Retourne la liste des emails des utilisateurs d'un spéa ayant
	 * des droits de visite ou d'édition sur cette dernière.
	 * 
	 * @param pSpeaId
	 *            Id du SPEA recherché
	 * @param pExerciseId
	 *            Id de l'exercice comptable sur lequel la recherche est faite
	 * @return Les email des utilisateurs ayant les droits d'édition/visite sur le SPEA de l'exercice donné
	 * @throws SispeaException
	 */
	public List<String> readSpeaRelatedUsersEmail(Integer pSpeaId, Integer pExerciseId) throws SispeaException;

	/**
	 * Permet de récupérer les utilisateurs pour le tableau de bord.
	 * 
	 * @param user
	 *            l'utilisateur a qui l'on doit afficher le tableau de bord
	 * @param firstResult
	 *            Index du premier élément à retourner
	 * @param maxResults
	 *            Nombre maximal de résutats à récupérer
	 * 
	 * @return Les utilisateurs trouvés
	 * @throws SispeaException
	 */
	public List<UserDto> readUserForDashboard(final Integer user, final int firstResult, final int maxResults)
			throws SispeaException;

	/**
	 * Count counterpart of readUserForDashboard for the same user id. Use it to bound the
	 * firstResult and maxResults passed there. The result is a boxed Integer.
	 */
	public Integer countUserForDashboard(final Integer user) throws SispeaException;

	/**
	 * Retourne une liste des utilisateurs auquels on peut enregistrer un mandat
	 * sur SIS'EAU. Ceci inclu tous les utilisateurs déjà enregistrés ainsi que
	 * les utilisateurs LDAP marqués.
	 * 
	 * @param firstResult
	 *            Premier résutats à afficher
	 * @param maxResults
	 *            Nombre maximum de résultats à afficher
	 * @return Utilisateurs
	 * @throws SispeaException
	 */
	public List<UserDto> readMandatableUsers(final int firstResult, final int maxResults) throws SispeaException;

	/**
	 * Count counterpart of readMandatableUsers, which takes no filter either. Use it to bound the
	 * paging arguments of that method.
	 */
	public Integer countMandatableUsers() throws SispeaException;

	/**
	 * Permet de retourner les mandats trouves pour un utilisateur et/ou exercice
	 * donnés.
	 * <p>
	 * À noter: si un identifiant/label est null, on n'en tiens pas compte dans la
	 * recherche
	 * 
	 * @param pLoginMandator
	 *            Le mandant
	 * @param pIdMandated
	 *            Le mandaté
	 * @param pLabelExercise
	 *            Le label de l'exercice
	 * @param pIsPublished
	 *            Est-ce que le mandant peut publier en lieu et place de sa
	 *            DDT-M?
	 * @param pIsArchived
	 *            Est-ce que les SPEAs de l'utilisateurs sont archivés
	 * @return Les mandats trouvés
	 * @throws SispeaException
	 */
	public List<MandateDto> readMandates(final String pLoginMandator, final Integer pIdMandated,
			final String pLabelExercise, final boolean pIsPublished, final boolean pIsArchived) throws SispeaException;

	/**
	 * Permet de retourner les mandats trouves pour un mandant pour un id
	 * et label d'exercice.
	 * 
	 * @param pIdSPEA
	 *            L'id du SPEA
	 * @param pLoginMandator
	 *            Le login du mandant
	 * @param pLabelExercise
	 *            Le label de l'exercice
	 * @return Les mandats trouves
	 * @throws SispeaException
	 */
	public MandateDto readMandate(final String pLoginMandator, final Integer pIdSPEA, final String pLabelExercise)
			throws SispeaException;
	
	/**
	 * Permet de mettre à jour un mandat donné.
	 * 
	 * @param pMandateDto
	 *            Le mandat à mettre à jour
	 * @throws SispeaException
	 */
	public MandateDto updateUserMandate(final MandateDto pMandateDto) throws SispeaException;

	/**
	 * Retourne tous les mandats enregistres pour un SPEA donne.
	 * 
	 * @param pSpeaId
	 *            Le SPEA
	 * @return Les mandats
	 * @throws SispeaException
	 */
	List<MandateDto> readSpeaMandates(final Integer pSpeaId) throws SispeaException;

	/**
	 * Permet de lire tous les mandates pour un utilisateur mandant donné.
	 * @param mandator L'utilisateur mandant
	 * @param onlyPublish
	 * @param onlyActive
	 * @param startElem
	 * @param nElem
	 * @param orderBy
	 * @param orderType
	 * 
	 * @return Les mandats trouvés
	 * @throws SispeaException
	 */
	List<MandateDto> readMandatesWhereMandator(final UserDto mandator, final Boolean onlyPublish, final Boolean onlyActive,
			final int startElem, final int nElem, final MandateOrderByFieldPossibility orderBy,
			final OrderByFieldType orderType) throws SispeaException;

	/**
	 * Permet de lire tous les mandates visant un utilisateur mandé donné.
	 * 
	 * @param mandated L'utilisateur mandaté
	 * @param active
	 * @param published
	 * @param startElem
	 * @param nElem
	 * @param orderBy
	 * @param orderType
	 * 
	 * @return Les mandats trouvés
	 * @throws SispeaException
	 */
	List<MandateDto> readMandatesWhereMandated(final UserDto mandated, final boolean active, final boolean published,
			final int startElem, final int nElem, final MandateOrderByFieldPossibility orderBy, final OrderByFieldType orderType) throws SispeaException;

	/**
	 * Permet de récupérer le nombre de mandats dont un utilisateur mandaté possède pour un territoire et exercice donné.
	 * 
	 * @param pMandated L'utilisateur mandaté
	 * @param pTerritory Le territoire
	 * @param pExercise L'exercice
	 * @return Le nombre de mandats trouvés
	 */
	int countMandatesWhereMandatedOnCollectivity(UserDto pMandated,
			TerritoryDto pTerritory, ExerciseDto pExercise);

	/**
	 * Retourne le nombre d'utilisateurs ayant mandaté l’utilisateur donne.
	 * @param mandated L'utilisateur mandaté
	 * @return Le nombre de mandats trouvés
	 * @throws SispeaException En cas d'erreur
	 */
	public int countMandatesWhereMandated(final UserDto mandated) throws SispeaException;

	/**
	 * Retourne le nombre d'SPEAs ayant un mandant.
	 * @param mandator L'utilisateur mandant
	 * @return Le nombre de mandats trouvés
	 * @throws SispeaException En cas d'erreur
	 */
	public int countMandatesWhereMandator(final UserDto mandator) throws SispeaException;

	/**
	 * Permet de sauvegarder en persistance les nouvelles informations de
	 * l'utilisateur modifié et renvoie son profil correspondant.
	 * 
	 * @param pUser
	 *            DTO contenant les nouvelles informations
	 * @param pChangePublishRight
	 *            up maj droit publication
	 * @param pChangeUnPublishRight
	 *            up maj droit despublication
	 * @param pChangeTerritory
	 *            maj territoir ?
	 * @param pNamePublishProf
	 *            nom du profil de publication associé
	 * @param pOwner
	 *            login créateur profil publication
	 * @param pIsManager
	 *            l'utilisateur modifié est-il gestionnaire ?
	 * @param pOnlyChangeInitial
	 *            changer l'initiale de SPEA?
	 * @return le profil de l'utilisateur
	 * @throws SispeaException
	 *             exception
	 */
	public UserDto updateUser(final UserDto pUser, final boolean pChangePublishRight,
			final boolean pChangeUnPublishRight, final boolean pChangeTerritory, final String pNamePublishProf,
			final UserDto pOwner, final boolean pIsManager, final boolean pOnlyChangeInitial
			) throws SispeaException;

	/**
	 * Permet de sauvegarder en persistance les nouvelles informations de
	 * l'utilisateur modifié.
	 * 
	 * @param pUser
	 *            DTO contenant les nouvelles informations de l'utilisateur
	 * @throws SispeaException
	 *             exception
	 */
	public void updateUser(final UserDto pUser) throws SispeaException;

	/**
	 * Permet mettre à jour un utilisateur importé via LDAP.
	 * 
	 * @param pUser
	 *            L'utilisateur à mettre à jour
	 * @param pChangeTerritory
	 *            Est-ce que le territoire et les droits de l'utilisateur changent?
	 * @param pNamePublishProf
	 *            Le nom de la collectivité rattachée au profil de publication du futur
	 * gestionnaire
	 * @param pOwner
	 *            L'utilisateur modifiant l'utilisateur donné
	 * @param pIsManager
	 *            Est-ce que l'utilisateur mis à jour est un gestionnaire?
	 * @param pOldTerritoryId Id du territoire d'origine
	 * @param pOldTerritoryType Type du territoire d'origine
	 * @return L'utilisateur mis à jour
	 * @throws SispeaException
	 */
	public UserDto updateImportedUser(final UserDto pUser, final boolean pChangeTerritory,
			final boolean pIsManager, final String pNamePublishProf, final UserDto pOwner, final boolean pOnlyChangeInitial, final Integer pOldTerritoryId, 
			final TerritoryDto pOldTerritoryType, final Integer pExerciseId) throws SispeaException;

	/**
	 * Permet de changer le territoire d'un utilisateur déjà créé.
	 * 
	 * @param pUserId
	 *            L'utilisateur qui voit son territoire changé
	 * @param pOldTerritoryId
	 *            Le territoire d'origine de l'utilisateur
	 * @param pNewTerritory
	 *            Le nouveau territoire de l'utilisateur
	 * @param pOnlyChangeInitial
	 *            nous n'avons pas de transfert de territoire mais seulement une modification
	 * @param pExerciseId
	 *            Le nouvel exercice pour l'utilisateur
	 * 
	 * @return Le territoire de l'utilisateur
	 * @throws SispeaException
	 *             Exception
	 */
	public TerritoryDto updateUserTerritory(final String pUserId, final TerritoryDto pOldTerritoryId,
			final TerritoryDto pNewTerritory, final Boolean pOnlyChangeInitial, final Integer pExerciseId) throws SispeaException;

	/**
	 * Permet de transférer d'appartenence les propriétés (gestionnaire ou points d'accès) d'un utilisateur à un autre.
	 * @param pIdUserFrom Propritétaire du livrable à transférer
	 * @param pIdTerritoryOld Id du territoire d'origine du livrable à transférer
	 * @param pNewTerritory Le territoire auquel le livrable doit être transféré
	 * @param pOnlyChangeInitial S'agit-il d'un transfert de gestionnaire 
	 * @param pExerciseId Exercice sur lequel a lieu le transfert
	 * @throws SispeaException Exception
	 */
	public void updateUserTerritory(final String pIdUserFrom, final Integer pIdTerritoryOld,
			final TerritoryDto pNewTerritory, final Boolean pOnlyChangeInitial, final Integer pExerciseId) throws SispeaException;
	
	/**
	 * Permet de modifier les dates de début et fin de validité d'un utilisateur
	 * 
	 * @param pUserId
	 *            Utilisateur dont les dates doivent être modifiées
	 * @param pIsManager
	 *            l'utilisateur est-il gestionnaire ?
	 * @param pDateDebut
	 *            Nouvelle date de début de validité
	 * @param pDateFin
	 *            Nouvelle date de fin de validité
	 * @throws SispeaException
	 */
	public void updateUserDates(final String pUserId, final Boolean pIsManager, final Calendar pDateDebut,
			final Calendar pDateFin) throws SispeaException;

	/**
	 * Modifier le type d'un utilisateur
	 * 
	 * @param pUserId
	 * @param pType
	 * @throws SispeaException
	 */
	public void updateUserType(final String pUserId, final Integer pType) throws SispeaException;

	/**
	 * Permet de réinitialiser le mot de passe de l'utilisateur.
	 * 
	 * @param pUser
	 *            L'utilisateur
	 * @param pOwner
	 *            DTO de l'utilisateur modificateur
	 * @param pPassword
	 *            Le nouveau mot de passe
	 * @param pNeedSecure
	 *            Besoin de sécurité
	 * @param pGenerated
	 *            Le mot de passe est-il généré ?
	 * @return Profile réinitialisé
	 * @throws SispeaException
	 */
	public UserDto reinitPwdUser(final UserDto pUser, final String pPassword, final UserDto pOwner,
			final Boolean pNeedSecure, final Boolean pGenerated) throws SispeaException;

	/**
	 * Réinitialise le mot de passe d'une liste de login.
	 * 
	 * @param pUsers
	 *            les utilisateurs a réinitialiser le mot de passe
	 * @param pAuth
	 *            flag d'activation de la notification
	 * @param pPassword
	 *            mot de passe
	 * @param modifier
	 *            modificateur des profils
	 * @return les nouveaux utilisateurs si le paramètre isGenerated est à TRUE AVEC la notification pour pouvoir écrire le mot de passe dans les résultats par
	 *         la suite.
	 * @throws SispeaException
	 */
	public Collection<UserDto> reinitPasswordUsers(final Collection<UserDto> pUsers, final List<String> pAuth,
			final String pPassword, final UserDto modifier) throws SispeaException;

	/**
	 * Réinitialise le mot de passe d'une liste de données.
	 * 
	 * @param pUsers
	 *            les utilisateurs a réinitialiser le mot de passe
	 * @param pPassword
	 *            mot de passe
	 * @param modifier
	 *            modificateur des profils
	 * @return les nouveaux utilisateurs si le paramètre isGenerated est à TRUE SANS la notification pour pouvoir écrire le mot de passe dans les résultats par
	 *         la suite.
	 * @throws SispeaException
	 */
	public Collection<UserDto> reinitPasswordUsers(final Collection<UserDto> pUsers, final String pPassword,
			final UserDto modifier) throws SispeaException;

	/**
	 * Retourne le login déchiffré.
	 * 
	 * @param pCryptedID
	 *            login chiffré
	 * @return le login déchiffré
	 * @throws SispeaException
	 *             probléme a la verification du login chiffré
	 */
	public String getDecryptedLogin(final Integer pCryptedID) throws SispeaException;

	/**
	 * Notifie les utilisateurs du changement de mot de passe.
	 * 
	 * @param pPwd
	 *            le mot de passe
	 * @param pUsers
	 *            liste d'utilisateurs a notifier
	 * @param pAccesPage
	 *            l'url d'accès a la page
	 * @return les login cryptées
	 * @throws SispeaException
	 */
	public Map<Integer, CryptedLoginDto> notifyUsersForPasswordReinit(final String pAccesPage, final Collection<UserDto> pUsers, final String pPwd) throws SispeaException;

	/**
	 * Notifie les utilisateurs de la suppression d'un profil.
	 * 
	 * @param modifier
	 *            modificateur des profils
	 * @param pUsers
	 *            les utilisateurs a notifier
	 * @param tool
	 *            url de l'outil
	 */
	public void notifyUsersForDeletion(final UserDto modifier, final Collection<UserDto> pUsers, final String tool)
			throws SispeaException;

	/**
	 * Modifie les informations du profil des utilisateurs d'une liste.
	 * 
	 * @param pOwner
	 *            utilisateur modificateur
	 * @param pConfirmed
	 *            les utilisateurs a editer
	 * @param pChangePublishRights
	 *            les droits de publication
	 * @param pNotifications
	 *            les modifications a notifer
	 * @return les utilisateurs modifiés
	 * @throws SispeaException
	 */
	public Collection<UserDto> updateUsers(final UserDto pOwner, final Collection<UserDto> pConfirmed,
			final List<String> pMandatableLogins, final List<String> pEditRightLogins, final List<String> pCheckRightLogins,
			final List<String> pPublishRightLogins, final List<String> pSuspendedLogins, final List<String> pLocalAdminLogins, final String pLang)
			throws SispeaException;

	/**
	 * Cette méthode modifie un mandat pour un SPEA à un utilisateur.
	 * 
	 * @param pMandatorLogin Le login du mandant à modifier
	 * @param pIdSPEA L'id du SPEA
	 * @param pLabelExercise Le label de l'exercice
	 * @throws SispeaException
	 */
	public void mandate(final String pMandatorLogin, final Integer pIdSPEA,
			final String pLabelExercise) throws SispeaException;

	/**
	 * Supprimer des utilisateurs d'une liste.
	 * 
	 * @param pOwner
	 *            utilisateur modificateur
	 * @param pConfirmed
	 *            les utilisateurs a supprimer
	 * @param pReason
	 *            raison de la suppression
	 * @return les utilisateurs avec propriété de suppresion confirmée
	 * @throws SispeaException
	 */
	Collection<UserDto> deleteUsers(final UserDto pOwner, final Collection<UserDto> pConfirmed,
			final List<String> pRemovedSpeas, final String pReason) throws SispeaException;

	/**
	 * Supprimer un utilisateur de données.
	 * 
	 * @param pOwner
	 *            utilisateur modificateur
	 * @param pConfirmed
	 *            l'utilisateur a supprimer
	 * @param pReason
	 *            raison de la suppression
	 * @throws SispeaException
	 */
	void deleteUser(final UserDto pOwner, final String pConfirmed, final String pReason) throws SispeaException;

	/**
	 * Deletes mandate identifications
	 * @param ids Les identifiants du mandat à effacer
	 * @throws SispeaException
	 */
	public void deleteMandate(final MandateIdsDto ids) throws SispeaException;

	/**
	 * Notifie l'utilisateur de son changement de motde passe.
	 * 
	 * @param pUser
	 *            utilisateur
	 * @param pOwner
	 *            utilisateur modificateur
	 * @param pPwd
	 *            le mot de passe
	 * @param pIsManager
	 *            l'utilisateur modifié est-il gestionnaire ?
	 * @param pIsGenerated
	 *            le mot de passe est-il généré ?
	 * 
	 * @return l'utilisateur changé
	 * @throws SispeaException
	 */
	public boolean notifReinitPwd(final UserDto pUser, final UserDto pOwner, final String pPwd,
			final boolean pIsManager, final boolean pIsGenerated) throws SispeaException;

	/**
	 * Notifie l'utilisateur de son changement d'adresse mail.
	 * 
	 * @param owner
	 *            utilisateur modificateur
	 * @param pUser
	 *            utilisateur à notifier
	 * @param oldEmail
	 *            ancienne adresse mail
	 * @return l'utilisateur modifié
	 * @throws SispeaException
	 */
	public boolean notifEmailChanged(final UserDto owner, final String oldEmail, final UserDto pUser)
			throws SispeaException;

	/**
	 * Modification des privilèges d'un utilisateur.
	 * 
	 * @param pOwner
	 *            utilisateur modificateur
	 * @param pUser
	 *            utilisateur a edite
	 * @param pComment
	 *            commentaire de modification
	 * @return l'utilisateur modifié
	 * @throws SispeaException
	 */
	public boolean notifUserPrivilegesEdit(final UserDto pOwner, final UserDto pUser, final String pComment)
			throws SispeaException;

	/**
	 * Notifie un mandant du refus de son mandataire.
	 * @param pMandator Le mandant donné
	 * @param pMandate Le mandat donné
	 * @param pLogin Le login du mandataire refusant le mandat
	 * @param pCommentByUser Commentaire laissé par le mandataire sur son refus
	 * @throws SispeaException
	 */
	public void notifyRefuseMandate(final UserDto pMandator,
			final MandateDto pMandate, final String pLogin,
			final String pCommentByUser) throws SispeaException;

	/**
	 * Notifier un utilisateur qu'il a été mandaté.
	 * @param mandated Le mandataire à notifier
	 * @param mandate Le mandat
	 * @throws SispeaException
	 */
	public void notifyUserMandated(UserDto mandated, MandateDto mandate,
			final String pComment) throws SispeaException;

	/**
	 * Permet d'affecter la date courant à la dernière date d'upload
	 * d'un objet UserDto.
	 * @param user
	 *            L'utilisateur
	 * @throws SispeaException
	 */
	public void updateLastUploadDateWithCurrentTime(final UserDto user) throws SispeaException;

	/**
	 * Permet d'affecter la date courant à la dernière date de téléchargement d'un objet
	 * UserDto.
	 * 
	 * @param user
	 * @throws SispeaException
	 */
	public void updateLastDownloadDateWithCurrentTime(final UserDto user) throws SispeaException;

	/**
	 * Envoie un mail.
	 * 
	 * @param mail
	 *            Objet d'envoi de mail
	 * @param async
	 *            : envoi asynchrone ?
	 * @return OUI si le mail a été envoyé sans problème
	 * @throws SispeaException
	 */
	public boolean sendMail(final SispeaMail mail, final boolean async) throws SispeaException;

	/**
	 * Unlike the readUsers variants, this takes no paging arguments, so the whole result comes
	 * back in one list.
	 */
	public List<UserDto> searchUsers(final UserDto user, final UsersFormDto form, final boolean includeDisabled)
			throws SispeaException;
}
