package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.SispeaException;

import java.io.File;
import java.util.Collection;

/**
 * Interface de définition des classes d'observations (implémentants le type "sispea").
 */
public interface IFileReader {

    /**
     * Parseur d'un fichier Sispea
     *
     * @param pMessages
     *            liste d'ExchangeMessage
     *
     * @param pUserLanguage
     *            langue de l'utisilateur (pour la traduction des messages avec
     *            ResourceBundle)
     *
     * @param pFile
     *            Fichier à parser
     *
     * @return DTO contenant toutes les données groupées par types
     */
    SispeaDto parse(Collection<ExchangeMessageDto> pMessages, String pUserLanguage, File pFile) throws SispeaException;
}
