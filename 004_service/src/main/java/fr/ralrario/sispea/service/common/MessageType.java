/*
 * Defines four message severities, each bound to a fixed label key for its display text;
 * MessageDto keeps one as its type.
 */
package fr.ralrario.sispea.service.common;

import java.io.Serializable;

/**
 * <p>Enumération des types de messages.</p>
 */
public enum MessageType implements Serializable {

    /**
     * <p>Information.</p>
     */
    INFO("fr.ralrario.sispea.exchange.upload.file.validation.type.info"),
    /**
     * <p>Warning.</p>
     */
    WARN("fr.ralrario.sispea.exchange.upload.file.validation.type.warn"),
    /**
     * <p>Error.</p>
     */
    ERROR("fr.ralrario.sispea.exchange.upload.file.validation.type.error"),
    ERROR_NB("fr.ralrario.sispea.exchange.upload.file.validation.type.errorNb");
    
    /** code translation. */
    private String labelKey_ = null;
    
    /**
     * <p>Constructor.</p>
     * @param pLabelKey Label key access
     */
    private MessageType(String pLabelKey) {
      // Set only here, since the enum has no setter, so each constant's key stays fixed for the
      // life of the program.
      labelKey_ = pLabelKey;
    }

    public String getLabelKey() {
      return labelKey_;
    }
}
