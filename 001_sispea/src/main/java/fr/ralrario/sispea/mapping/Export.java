/*
 * Holds one export definition as a serializable bean: a short id, scheduling and targeting values,
 * the format and file name, the generated file as a JDBC Blob, and the last and next generation
 * dates. Each instance field has a plain getter and setter with no checks, so nothing here keeps
 * lastGeneration and nextGeneration consistent with each other or with the file content.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.sql.Blob;
import java.util.Date;

public class Export implements Serializable {

    private static final long serialVersionUID = -5081287989749843020L;
    private short exportId;
    /**
     * The numeric fields start at 0 and the object fields at null, the same values Java gives
     * without initializers, so a new Export has no format, file or dates.
     */
    private short frequency = 0;
    private short userType = 0;
    private String format = null;
    private byte exportData = 0;
    private byte exportReferential = 0;
    private short exerciseOffset = 0;
    private String filename = null;
    private String name = null;
    /**
     * Held by reference: getFileContent returns the same Blob object that setFileContent stored,
     * and null until one is set.
     */
    private Blob fileContent = null;
    private Date lastGeneration = null;
    private Date nextGeneration = null;

    public Export() {
    }

    /**
     * Sets only the id; every other field keeps its initial 0 or null.
     */
    public Export(short pExportId) {
        this.exportId = pExportId;
    }
 

    public short getExportId() {
        return exportId;
    }

    public void setExportId(short pExportId) {
        this.exportId = pExportId;
    }

    public Blob getFileContent() {
        return fileContent;
    }

    public void setFileContent(Blob pFileContent) {
        this.fileContent = pFileContent;
    }

    public short getFrequency() {
        return frequency;
    }

    public void setFrequency(short pFrequency) {
        this.frequency = pFrequency;
    }

    public short getUserType() {
        return userType;
    }

    public void setUserType(short pUserType) {
        this.userType = pUserType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String pFormat) {
        this.format = pFormat;
    }

    public byte getExportData() {
        return exportData;
    }

    public void setExportData(byte pExportData) {
        this.exportData = pExportData;
    }

    public byte getExportReferential() {
        return exportReferential;
    }

    public void setExportReferential(byte pExportReferential) {
        this.exportReferential = pExportReferential;
    }

    public short getExerciseOffset() {
        return exerciseOffset;
    }

    public void setExerciseOffset(short pExerciseOffset) {
        this.exerciseOffset = pExerciseOffset;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String pFilename) {
        this.filename = pFilename;
    }

    public String getName() {
        return name;
    }

    public void setName(String pName) {
        this.name = pName;
    }

    /**
     * Returns the stored Date object itself, so changing it through the result also changes this
     * export's lastGeneration.
     */
    public Date getLastGeneration() {
        return lastGeneration;
    }

    public void setLastGeneration(Date pLastGeneration) {
        this.lastGeneration = pLastGeneration;
    }

    public Date getNextGeneration() {
        return nextGeneration;
    }

    public void setNextGeneration(Date pNextGeneration) {
        this.nextGeneration = pNextGeneration;
    }
}
