/*
 * Lists the contact sender categories. Each value carries a numeric id, a label key, a help-block
 * flag with its help key, a message-block flag and a receiver key, all fixed in the constructor
 * and read through getters. ContactService compares ContactDto.getContactSenderTypeId with these
 * ids: Municipality routes to department DDT users plus the administrator, Institutional to the
 * administrator, and any other id to the webmaster.
 */
package fr.ralrario.sispea.service.common;

/**
 * <p>Enumeration</p>
 * <p>Title: SISPEA</p>
 * <p>Description: This enumeration collect information about various types of contact senders : each type is associated to specific given info (e.g. receiver, label, help...)</p>
 */

public enum ContactSenderType {
	/**
	 * Empty is the only value whose two block flags are false; with id 1 it takes the webmaster
	 * route in ContactService, like Other.
	 */
	Empty(1,"fr.ralrario.sispea.common.contactSenderType.empty",false,"fr.ralrario.sispea.common.contactSenderType.help.empty",false,"dest.empty")

  ,


  Municipality(2,"fr.ralrario.sispea.common.contactSenderType.municipality",true,"fr.ralrario.sispea.common.contactSenderType.help.municipality",true,"dest.municipality")

  ,


  Institutional(3, "fr.ralrario.sispea.common.contactSenderType.institutional",true,"fr.ralrario.sispea.common.contactSenderType.help.institutional",true,"dest.institutional")

  ,


  Other(4,"fr.ralrario.sispea.common.contactSenderType.other",true,"fr.ralrario.sispea.common.contactSenderType.help.other",true,"dest.other");


/**
 * The enum never combines this key with helpUrl_; it is only returned by getHELP_URL_PREFIX.
 */
public static final String HELP_URL_PREFIX = "fr.ralrario.sispea.drupal.url";

/**
 * The -1 default is always replaced in the constructor by one of the ids 1 to 4 that ContactDto
 * stores.
 */
private int senderTypeId_ = -1;
private String displayedValue_ = null;
private boolean isHelpBlock_ = false;
private String helpUrl_ = null;
private boolean isMessageBlock_ = false;
private String receiver_ = null;


ContactSenderType(int pId,String pDisplayedValue,boolean pIsHelpBlock,String pHelpUrl,boolean pIsMessageBlock,String pReceiver){
	this.senderTypeId_ = pId;
	this.displayedValue_ = pDisplayedValue;
	this.isHelpBlock_ = pIsHelpBlock;
	this.helpUrl_ = pHelpUrl;
    this.isMessageBlock_ = pIsMessageBlock;
    this.receiver_ = pReceiver;
}


public static String getHELP_URL_PREFIX() {
    return HELP_URL_PREFIX;
}


public int getSenderTypeId() {
    return senderTypeId_;
}


public boolean isHelpBlock() {
    return isHelpBlock_;
}


public String getHelpUrl() {
    return helpUrl_;
}


public boolean isMessageBlock() {
    return isMessageBlock_;
}


public String getReceiver() {
    return receiver_;
}


public String getDisplayedValue() {
    return displayedValue_;
}




}
