package fr.ralrario.sispea.service.common;

import fr.ralrario.sispea.SispeaException;

import java.io.Serializable;

/**
 * <p>Enumeration</p>
 * <p>The id_ attribute must be kept (no renumbering must occur).</p>
 * <p>Title: SISPEA</p>
 * <p>Description: This enumeration describes the various types of admin publications</p>
 */
public enum AdminPublicationType implements Serializable {
  /**
   * Ids do not follow declaration order (regular is 2, others is 1), so persist and compare the
   * id, never the ordinal.
   */
  regular
  (2)
  ,

  others(1);

  /** Label key access prefix. */
  public static final String PREFIX = "fr.ralrario.sispea.jsp.admin.adminPublication.originType.";

  /** Identifier. */
  private int id_ = -1;

  /** Label key access. */
  private String labelKey_ = null;


  private AdminPublicationType(int pId) {
    this.id_ = pId;
    // The label key is built from the constant name, e.g. PREFIX + "regular"; renaming a constant
    // changes its key.
    this.labelKey_ = PREFIX +this.name();
  }

  /**
   * <p>Parses an enumerated value AdminPublicationType.</p>
   * @param pId Enumeration identifier
   * @return AdminPublicationType Enumeration, or null if no value has this identifier
   * @throws SispeaException declared for callers
   */
  public static AdminPublicationType parseFromId(int pId) throws SispeaException {
    // Returns null when no constant has this id; nothing is thrown.
    AdminPublicationType result = null;
    for(AdminPublicationType type:AdminPublicationType.values()){
      if(type.getId()==pId){
        result = type;
        break;
      }
    }
    return result;
  }

  public String getLabelKey() {
    return labelKey_;
  }

  public int getId() {
    return id_;
  }
}
