/*
 * Lists each kind of e-mail the notification service sends. For each kind it fixes a
 * DDT-information mode, a flag for always setting DDT infos, a template path prefix and a subject
 * property key prefix. The values are set once by the constructor and only read back through
 * getters. MailService builds stored notifications again with resendFromDB, the one constant whose
 * template and subject are both null. The constants are grouped by area: contact, lot status
 * changes, DDT import, exchanges and user account events.
 */
package fr.ralrario.sispea.service.notification;

import java.io.Serializable;

/**
 * Each constant passes four arguments in constructor order: the always-set flag, a
 * MailDDTInfoType, the template prefix and the subject key prefix. Template prefixes are resource
 * paths ending in "_" and subject prefixes are property keys ending in ".". Every constant follows
 * that pattern except resendFromDB, whose two values are null, and the three import types, whose
 * subject is an empty string.
 */
public enum MailType implements Serializable {

    //INFORMATIONAL E-MAIL
    resendFromDB(false, MailDDTInfoType.noDdtInfo, null, null),


    //USER'S CONTACT
    contact(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/notification/contactNotification_",
        "fr.ralrario.sispea.service.notification.contact.subject."),

    //LOTSTATUSCHANGE
    changeToInputInProgressByCancellingValidation(
        false,
        MailDDTInfoType.ddtOfMailTerritory,
        "fr/ralrario/sispea/service/notification/"+
                "changelotStatusToInputInProgressByCancellingValidationNotification_",
        "fr.ralrario.sispea.service.notification.lotStatusChange."+
                "subject.toInputInProgressByCancellingValidation."),

    /**
     * The lot status change types use ddtOfMailTerritory, as do ddtImportChangeToVerified and
     * rpqsUploaded. No constant in this enum uses ddtOfSender.
     */
    changeToInputInProgressToBeginInput(
        false,
        MailDDTInfoType.ddtOfMailTerritory,
        "fr/ralrario/sispea/service/notification/"+
                "changelotStatusToInputInProgressToBeginInputNotification_",
        "fr.ralrario.sispea.service.notification.lotStatusChange."+
                "subject.toInputInProgressToBeginInput."),

    /**
     * One of five constants with the always-set flag true: the three lot status changes toward
     * verification, plus userCreation and userAutoCreation. All the others pass false.
     */
    changeToWaitingForVerification(
        true,
        MailDDTInfoType.ddtOfMailTerritory,
        "fr/ralrario/sispea/service/notification/"+
                "changelotStatusToWaitingForVerificationNotification_",
        "fr.ralrario.sispea.service.notification.lotStatusChange."+
                "subject.toWaitingForVerification."),

    /**
     * For each lot status, the template and the subject key follow the same naming pattern:
     * changelotStatusTo<Status>Notification_ and lotStatusChange.subject.to<Status>.
     */
    changeToVerificationInProgress(
        true,
        MailDDTInfoType.ddtOfMailTerritory,
        "fr/ralrario/sispea/service/notification/"+
                "changelotStatusToVerificationInProgressNotification_",
        "fr.ralrario.sispea.service.notification.lotStatusChange."+
                "subject.toVerificationInProgress."),

    /**
     * ddtImportChangeToVerified, just above, reuses this subject key prefix. The two differ only
     * in the template, ddtInputChangelotStatusToVerifiedNotification_, and in the always-set flag,
     * which that type leaves false.
     */
    changeToVerified(
        true,
        MailDDTInfoType.ddtOfMailTerritory,
        "fr/ralrario/sispea/service/notification/"+
                "changelotStatusToVerifiedNotification_",
        "fr.ralrario.sispea.service.notification.lotStatusChange."+
                "subject.toVerified."),

    /**
     * Moving back to verified through unpublishing keeps the flag false, unlike changeToVerified,
     * though both use ddtOfMailTerritory.
     */
    changeToVerifiedByUnpublishing(
        false,
        MailDDTInfoType.ddtOfMailTerritory,
        "fr/ralrario/sispea/service/notification/"+
                "changelotStatusToVerifiedByUnpublishingNotification_",
        "fr.ralrario.sispea.service.notification.lotStatusChange."+
                "subject.toVerifiedByUnpublishing."),

    /**
     * Manual and automatic publication have separate templates and subject keys, and both leave
     * the flag false.
     */
    changeToPublished(
        false,
        MailDDTInfoType.ddtOfMailTerritory,
        "fr/ralrario/sispea/service/notification/"+
                "changelotStatusToPublishedNotification_",
        "fr.ralrario.sispea.service.notification.lotStatusChange."+
                "subject.toPublished."),

    changeToAutoPublished(
        false,
        MailDDTInfoType.ddtOfMailTerritory,
        "fr/ralrario/sispea/service/notification/"+
                "changelotStatusToAutoPublishedNotification_",
        "fr.ralrario.sispea.service.notification.lotStatusChange."+
                "subject.toAutoPublished."),
    
    // DDT Import
    
    ddtImportChangeToVerified(
    		false,
    		MailDDTInfoType.ddtOfMailTerritory,
    		"fr/ralrario/sispea/service/notification/"+
    				"ddtInputChangelotStatusToVerifiedNotification_",
    		"fr.ralrario.sispea.service.notification.lotStatusChange."+
    				"subject.toVerified."),

    // Exchanges

    exportSuccessful(
            false,
            MailDDTInfoType.noDdtInfo,
            "fr/ralrario/sispea/service/exchange/exportOk_",
            "fr.ralrario.sispea.service.exchange.email.subject.export.ok."),

    /**
     * The exchange result types come in success and failure pairs. Each uses noDdtInfo and a
     * template under service/exchange rather than service/notification.
     */
    exportFailed(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/exportError_",
        "fr.ralrario.sispea.service.exchange.email.subject.export.error."),

    /**
     * The RPQS result templates sit one folder deeper, under exchange/rpqs.
     */
    rpqsSuccessful(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/rpqs/rpqsOk_",
        "fr.ralrario.sispea.service.exchange.email.subject.rpqs.ok."),

    rpqsFailed(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/rpqs/rpqsError_",
        "fr.ralrario.sispea.service.exchange.email.subject.rpqs.error."),

    /**
     * Unlike the other RPQS types, rpqsUploaded takes its template from service/notification and
     * uses ddtOfMailTerritory, while its subject key stays under the exchange prefix.
     */
    rpqsUploaded(
        false,
        MailDDTInfoType.ddtOfMailTerritory,
        "fr/ralrario/sispea/service/notification/"+
                "newRpqsUploadedNotification_",
        "fr.ralrario.sispea.service.exchange.email.subject.rpqs.uploaded.ok."),

    /**
     * The three import types pass an empty subject string where the other exchange types give a
     * key prefix.
     */
    importSuccessful(
            false,
            MailDDTInfoType.noDdtInfo,
            "fr/ralrario/sispea/service/exchange/importOk_",
            ""),
    importSuccessfulWithErrors(
            false,
            MailDDTInfoType.noDdtInfo,
            "fr/ralrario/sispea/service/exchange/importAlmostOk_",
            ""),
    importFailed(
            false,
            MailDDTInfoType.noDdtInfo,
            "fr/ralrario/sispea/service/exchange/importError_",
            ""),


    /**
     * The validation results follow the export pattern, with validate.ok. and validate.error.
     * subject prefixes.
     */
    validationSuccessful(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/validateOk_",
        "fr.ralrario.sispea.service.exchange.email.subject.validate.ok."),

    validationFailed(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/validateError_",
        "fr.ralrario.sispea.service.exchange.email.subject.validate.error."),

    // User

    userForgottenPwd(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/notification/forgottenPasswordNotification_",
        "fr.ralrario.sispea.service.notification.forgottenPassword."+
                "subject."),
    
    /**
     * userReinitPwd, userCreation and userAutoCreation are the only constants using ifPossible.
     * userForgottenPwd, just above, uses noDdtInfo.
     */
    userReinitPwd(
        false,
        MailDDTInfoType.ifPossible,
        "fr/ralrario/sispea/service/notification/reinitPwdNotification_",
        "fr.ralrario.sispea.service.notification.reinitPwd."+
                "subject."),

    /**
     * userCreation and userAutoCreation share the creation.subject. prefix and both set the flag
     * true. Only their templates differ.
     */
    userCreation(
        true,
        MailDDTInfoType.ifPossible,
        "fr/ralrario/sispea/service/notification/accountCreationNotification_",
        "fr.ralrario.sispea.service.notification.creation."+
                "subject."),

    /**
     * Its subject key is under creation.ddtWarning.subject., a key distinct from the creation
     * types around it, and it takes no DDT info.
     */
    userCreationDdtWarning(
            false,
            MailDDTInfoType.noDdtInfo,
            "fr/ralrario/sispea/service/notification/accountCreationDdtWarningNotification_",
            "fr.ralrario.sispea.service.notification.creation."+
                    "ddtWarning.subject."),

    userAutoCreation(
        true,
        MailDDTInfoType.ifPossible,
        "fr/ralrario/sispea/service/notification/accountAutoCreationNotification_",
        "fr.ralrario.sispea.service.notification.creation."+
                "subject."),

    /**
     * The remaining user types all use noDdtInfo with the flag false, each with its own template
     * and subject key.
     */
    userDeletion(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/notification/deleteUserNotification_",
        "fr.ralrario.sispea.service.notification.deletion."+
                "subject."),

    userPrivilegesEdit(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/notification/privilegesEditUserNotification_",
        "fr.ralrario.sispea.service.notification.privilegeEdit."+
                "subject."),

    userRefuseMandate(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/notification/refuseMandateNotification_",
        "fr.ralrario.sispea.service.notification.userRefuseMandate."+
                "subject."),

    userIsMandated(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/notification/userMandatedNotification_",
        "fr.ralrario.sispea.service.notification.userIsMandated."+
                "subject."),

    /**
     * The key segment emailchanged is in a different case from the template name userEmailChanged,
     * and each is used exactly as written.
     */
    userEmailChanged(
            false,
            MailDDTInfoType.noDdtInfo,
            "fr/ralrario/sispea/service/notification/userEmailChangedNotification_",
            "fr.ralrario.sispea.service.notification.emailchanged."+
                    "subject."),

    /**
     * Admin publish, comparator, users export, indicator recap, predefinedSpeaSearch and
     * waterUseFeeAnnexe each have a success and failure pair of exchange templates and subject
     * keys.
     */
    adminPublishSuccessful(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/adminPublishOk_",
        "fr.ralrario.sispea.service.exchange.email.subject.adminPublish."+
                "ok."),

    adminPublishFailed(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/adminPublishError_",
        "fr.ralrario.sispea.service.exchange.email.subject.adminPublish."+
                "error."),

    /**
     * The comparator, indicator recap and waterUseFeeAnnexe templates sit in their own subfolders
     * under exchange.
     */
    comparatorSuccessful(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/comparator/comparatorOk_",
        "fr.ralrario.sispea.service.exchange.email.subject.comparator."+
                "ok."),

    comparatorFailed(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/comparator/comparatorError_",
        "fr.ralrario.sispea.service.exchange.email.subject.comparator."+
                "error."),

    usersExportSuccessful(
            false,
            MailDDTInfoType.noDdtInfo,
            "fr/ralrario/sispea/service/exchange/usersExportOk_",
            "fr.ralrario.sispea.service.exchange.email.subject.usersExport."+
                    "ok."),
    usersExportFailed(
            false,
            MailDDTInfoType.noDdtInfo,
            "fr/ralrario/sispea/service/exchange/usersExportError_",
            "fr.ralrario.sispea.service.exchange.email.subject.usersExport."+
                    "error."),

    indicatorRecapSuccessful(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/indicatorRecap/indicatorRecapOk_",
        "fr.ralrario.sispea.service.exchange.email.subject.indicatorRecap."+
                "ok."),

    indicatorRecapFailed(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/indicatorRecap/indicatorRecapError_",
        "fr.ralrario.sispea.service.exchange.email.subject.indicatorRecap."+
                "error."),

    predefinedSpeaSearchExportSuccessful(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/predefinedSpeaSearchExportOk_",
        "fr.ralrario.sispea.service.exchange.email.subject.predefinedSpeaSearch."+
                "ok."),

    predefinedSpeaSearchExportFailed(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/predefinedSpeaSearchExportError_",
        "fr.ralrario.sispea.service.exchange.email.subject.predefinedSpeaSearch."+
                "error."),

    waterUseFeeAnnexeSuccessful(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/waterUseFeeAnnexe/waterUseFeeAnnexeOk_",
        "fr.ralrario.sispea.service.exchange.email.subject.waterUseFeeAnnexe."+
                "ok."),

    waterUseFeeAnnexeFailed(
        false,
        MailDDTInfoType.noDdtInfo,
        "fr/ralrario/sispea/service/exchange/waterUseFeeAnnexe/waterUseFeeAnnexeError_",
        "fr.ralrario.sispea.service.exchange.email.subject.waterUseFeeAnnexe."+
                "error.");

    /**
     * Template resource prefix, null only for resendFromDB.
     */
    private String fileName = null;
    /**
     * Subject property key prefix, null for resendFromDB and empty for the three import types.
     */
    private String subject;
    /**
     * True only for the five constants listed at changeToWaitingForVerification.
     */
    private boolean alwaysSetDdtInfos;
    /**
     * Non-null in every constant above, and one of noDdtInfo, ddtOfMailTerritory or ifPossible.
     */
    private MailDDTInfoType ddtInfoType;

    /**
     * The parameter order differs from the field order. Every constant passes the flag first and
     * the subject last.
     */
    MailType(
            boolean pAlwaysSetDdtInfos,
            MailDDTInfoType pDdtInfoType,
            String pFileName,
            String pSubject) {
        fileName = pFileName;
        subject = pSubject;
        alwaysSetDdtInfos = pAlwaysSetDdtInfos;
        ddtInfoType = pDdtInfoType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isAlwaysSetDdtInfos() {
        return alwaysSetDdtInfos;
    }

    public MailDDTInfoType getDdtInfoType() {
        return ddtInfoType;
    }

}
