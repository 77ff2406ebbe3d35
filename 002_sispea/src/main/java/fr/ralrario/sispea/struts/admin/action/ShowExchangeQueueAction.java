package fr.ralrario.sispea.struts.admin.action;

/**
 * Action d'affichage de la file des échanges. Seul son nom sert aujourd'hui, comme catégorie de
 * journalisation de {@link UpdateAdminPublicationAction}.
 */
public class ShowExchangeQueueAction
{
}
