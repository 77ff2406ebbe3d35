package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.user.UserDto;

import java.util.Collection;
import java.util.Map;

/**
 * DTO d'import.
 */
public class ImportParameters extends ExchangeParameters {

    //Attributs de classe
    private UploadedFileDto uploadedFile_ = null;
    /**
     * These three ids stay null until set, so a caller that unboxes one to int without a null
     * check gets a NullPointerException.
     */
    private Integer index_ = null;
    private Map<Integer, UploadedFileDto> tmpFiles_ = null;
    private SispeaDto sispea_ = null;
    private boolean commit_ = false;
    private boolean adminImport_ = false;
    private Integer statusId_ = null;
    private Integer originTypeId_ = null;
    private boolean overwriteData_ = false;
    /**
     * Unlike the other flags, preserveStatus and sortMessages start as true.
     */
    private boolean preserveStatus_ = true;
    private boolean sortMessages_ = true;
    private String comment_ = null;
    
    /**
     * Every field of this class keeps its initial value, so commit stays off until setCommit(true)
     * is called.
     */
    public ImportParameters() {
    	super();
    	commit_ = false;
    }

    /**
     * Constructeur de la classe <code>ImportParameters</code>.
     * @param pUser : UserDto
     * @param pMessages : Collection<ExchangeMessageDto>
     * @param pLang : String
     * @param pHasViewRight : Boolean
     * @param pUploadedFile : UploadedFileDto
     * @param pCommit : boolean
     */
    public ImportParameters (final UserDto pUser, final Collection<ExchangeMessageDto> pMessages, final String pLang, final Boolean pHasViewRight, 
    		final UploadedFileDto pUploadedFile, final boolean pCommit) {
    	// Only the uploaded file and the commit flag are set here. All other fields keep their
    	// defaults, with preserveStatus and sortMessages at true and the rest false or null.
    	super(pUser, pMessages, pLang, pHasViewRight);
    	uploadedFile_ = pUploadedFile;
    	commit_ = pCommit;
    }

    /**
     * Constructeur de la classe <code>ImportParameters</code>.
     * @param pParameters : ImportParameters
     */
    public ImportParameters(final ImportParameters pParameters) {
    	// This is a shallow copy. The temporary file map, the uploaded file and the Sispea DTO are
    	// the same objects as in pParameters, so a change to the map through one instance shows in
    	// the other.
    	super(pParameters);
        commit_ = pParameters.commit_;
        index_ = pParameters.index_;
        tmpFiles_ = pParameters.tmpFiles_;
        uploadedFile_ = pParameters.uploadedFile_;
        sispea_ = pParameters.sispea_;
        adminImport_ = pParameters.adminImport_;
        comment_ = pParameters.comment_;
        originTypeId_ = pParameters.originTypeId_;
        overwriteData_ = pParameters.overwriteData_;
        preserveStatus_ = pParameters.preserveStatus_;
        statusId_ = pParameters.statusId_;
        sortMessages_ = pParameters.sortMessages_;
    }

    /** {@inheritDoc} */
    @Override
	public void reinit() {
    	// Only the parsed Sispea DTO is dropped. Flags, ids, files, index and comment keep their
    	// values through a reinit.
    	super.reinit();
    	sispea_ = null;
    }

    /**
     * GETTER Le fichier uploadé.
     */
    public UploadedFileDto getUploadedFile() {
        return uploadedFile_;
    }

    /**
     * SETTER Le fichier uploadé.
     * @param pUploadedFile : UploadedFileDto
     */
    public void setUploadedFile(final UploadedFileDto pUploadedFile) {
        uploadedFile_ = pUploadedFile;
    }

    /**
     * GETTER : booléen, indique si le traitement peut être enregistré.
     */
    public boolean isCommit() {
        return commit_;
    }

    /**
     * SETTER : booléen, indique si le traitement peut être enregistré.
     * @param pCommit : booéen
     */
    public void setCommit(final boolean pCommit) {
        this.commit_ = pCommit;
    }

    /**
     * GETTER : le Sispea.
     * @return SispeaDto
     */
    public SispeaDto getSispea() {
        return sispea_;
    }

    /**
     * SETTER : le Sispea.
     * @param pSispea : SispeaDto
     */
    public void setSispea(final SispeaDto pSispea) {
        this.sispea_ = pSispea;
    }

    /**
     * Getter: l'index du fichier servant au id en case de démultiplexage.
     */
    public Integer getIndex() {
        return index_;
    }

    /**
     * Setter: l'index du fichier servant au id en case de démultiplexage.
     * @param pIndex : Integer
     */
    public void setIndex(final Integer pIndex) {
        this.index_ = pIndex;
    }

    /**
     * Getter: les fichiers temporaires en cas de démultiplexage.
     */
    public Map<Integer, UploadedFileDto> getTmpFiles() {
        // This returns the stored map itself, not a copy, so changes made by the caller alter this
        // instance and any copy that shares it.
        return tmpFiles_;
    }

    /**
     * Setter: les fichiers temporaires en cas de démultiplexage.
     * @param pTmpFiles : Map<Integer, UploadedFileDto>
     */
    public void setTmpFiles(final Map<Integer, UploadedFileDto> pTmpFiles) {
        // The map is kept by reference. Later changes the caller makes to it are seen here.
        this.tmpFiles_ = pTmpFiles;
    }

    /**
     * GETTER : Indique si l'import est géré par l'administrateur.
     */
    public boolean isAdminImport() {
        return adminImport_;
    }

    /**
     * SETTER : Indique si l'import est géré par l'administrateur.
     */
    public void setAdminImport(final boolean pAdminImport) {
        this.adminImport_ = pAdminImport;
    }

    /**
     * GETTER : L'identifiant de l'occurence dans la table de gestion des statuts.
     * @return : l'identifiant de l'occurence dans la table de gestion des statuts
     */
    public Integer getStatusId() {
        return statusId_;
    }

    /**
     * SETTER : L'identifiant de l'occurence dans la table de gestion des statuts.
     * @param pStatusId : l'identifiant de l'occurence dans la table de gestion des statuts
     */
    public void setStatusId(final Integer pStatusId) {
        this.statusId_ = pStatusId;
    }

    /**
     * GETTER : Indique si les données peuvent être écrasées.
     * @return : Indique si les données peuvent être écrasées
     */
    public boolean isOverwriteData() {
        return overwriteData_;
    }

    /**
     * SETTER : Indique si les données peuvent être écrasées.
     * @param pOverwriteData : Indique si les données peuvent être écrasées
     */
    public void setOverwriteData(final boolean pOverwriteData) {
        this.overwriteData_ = pOverwriteData;
    }

    /**
     * GETTER : Indique si le statut en base doit être préservé.
     * @return : Indique si le statut en base doit être préservé
     */
    public boolean isPreserveStatus() {
        return preserveStatus_;
    }

    /**
     * SETTER : Indique si le statut en base doit être préservé.
     * @param pPreserveStatus : Indique si le statut en base doit être préservé
     */
    public void setPreserveStatus(final boolean pPreserveStatus) {
        this.preserveStatus_ = pPreserveStatus;
    }

    /**
     * GETTER : Le commentaire lié à l'importation.
     * @return : le commentaire lié à l'importation.
     */
    public String getComment() {
        return comment_;
    }

    /**
     * SETTER : le commentaire lié à l'importation.
     * @param pComment : le commentaire lié à l'importation.
     */
    public void setComment(final String pComment) {
        this.comment_ = pComment;
    }

    /**
     * GETTER : L'identifiant de la nature des données importées.
     * @return : l'identifiant de la nature des données importées.
     */
    public Integer getOriginTypeId() {
        return originTypeId_;
    }

    /**
     * SETTER : L'identifiant de la nature des données importées.
     * @param pOriginTypeId : l'identifiant de la nature des données importées.
     */
    public void setOriginTypeId(final Integer pOriginTypeId) {
        this.originTypeId_ = pOriginTypeId;
    }
    
    /**
     * GETTER : Indique si les messages doivent être triés.
     * @return 	: Indique si les messages doivent être triés.
     */
    public boolean isSortMessages() {
    	return sortMessages_;
    }

    /**
     * SETTER : Indique si les messages doivent être triés.
     * @param pSortMessages : Indique si les messages doivent être triés.
     */
    public void setSortMessages(final boolean pSortMessages) {
    	this.sortMessages_ = pSortMessages;
    }
}
