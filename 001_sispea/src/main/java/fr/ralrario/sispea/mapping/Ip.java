package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * An Ip is a conceptual datas element which stand for a particular information about something like general value, observation, or specific data to a service.
 */
public class Ip implements Serializable {

    private static final long serialVersionUID = -5847341564141797983L;
    /** Compute min scale value of the equipment level. */
    public static final Short EQUIPMENT_COMPUTE_MIN_SCALE = (short) 1;
    /**
     * Primitive short ids range up to 32767.
     */
    private short idIp;
    private Competence competence;
    private Unit unit;
    /**
     * No constructor sets this link; it is null until setReferenceOfCriterion is called.
     */
    private Criterion referenceOfCriterion;
    private Chart chart;
    private Long idGspIp;
    private String codeIp;
    private short typeIp;
    /**
     * Primitive short checked against EQUIPMENT_COMPUTE_MIN_SCALE; reads 0 with the no-argument
     * constructor.
     */
    private short computeMinScale;
    private String nameIp;
    private String formuleIp;
    private String consolidationIp;
    private String displayIp;
    
    /**
     * Primitive byte, so unlike idemvp and ccspl it is never null and reads 0 when unset.
     */
    private byte editable;
    private String formatIp;
    /**
     * The four thresholds are nullable Doubles; unboxing one that is null throws
     * NullPointerException.
     */
    private Double minWarningIp;
    private Double maxWarningIp;
    private Double minCriticIp;
    private Double maxCriticIp;
    private String helpIp;
    private String urlPage;
    /**
     * Starts empty; the long constructor replaces it with the caller's set itself, not a copy,
     * possibly null.
     */
    private Set<Vp> vps = new HashSet<>(0);

    /**
     * Display order of the ip.
     */
    private Float numOrderIp;
    /**
     * Flag utilisé pour savoir que l'ip est la même pour les services et les
     * contrats de perf.
     */
    private Byte idemvp;
    /**
     * Using partial list.
     */
    private Byte ccspl;
    /**
     * No constructor touches this set, so it starts empty and only setDataLists replaces it.
     */
    private Set<DataList> dataLists = new HashSet<>(0);

    /**
     * Decimal format indicator of the ip.
     */
    private Integer decimalIp;
    /**
     * Indicate a lower validity limit: first exercise year in which the IP appears in the questionnaire.
     */
    private Short validityStart;
    /**
     * Indicate an upper validity limit: last exercise year in which the IP appears in the questionnaire.
     */
    private Short validityEnd;

    /**
     * Leaves every object field null except vps and dataLists, which start empty, and every
     * primitive at 0.
     */
    public Ip() {
    }

    /**
     * Short constructor. Contains all mandatory attributes (required ones).
     */
    public Ip(short idIp, Competence competence, Unit unit, Chart chart, String codeIp, short typeIp,
        short computeMinScale, String nameIp, String formuleIp, String consolidationIp, String displayIp, byte editable, String formatIp, Double minWarningIp,
        Double maxWarningIp, Double minCriticIp, Double maxCriticIp) {
        // Leaves idGspIp, helpIp, urlPage, idemvp, ccspl, numOrderIp, decimalIp,
        // referenceOfCriterion and both validity years null, with vps and dataLists empty.
        this.idIp = idIp;
        this.competence = competence;
        this.unit = unit;
        this.chart = chart;
        this.codeIp = codeIp;
        this.typeIp = typeIp;
        this.computeMinScale = computeMinScale;
        this.nameIp = nameIp;
        this.formuleIp = formuleIp;
        this.consolidationIp = consolidationIp;
        this.displayIp = displayIp;
        this.editable = editable;
        this.formatIp = formatIp;
        this.minWarningIp = minWarningIp;
        this.maxWarningIp = maxWarningIp;
        this.minCriticIp = minCriticIp;
        this.maxCriticIp = maxCriticIp;
    }

    /**
     * Long constructor. Contains all attributes even those which are not mandatory.
     */
    public Ip(short idIp, Competence competence, Unit unit, Chart chart, Long idGspIp, String codeIp, short typeIp,
        short computeMinScale, String nameIp, String formuleIp, String consolidationIp, String displayIp, byte editable, String formatIp, Double minWarningIp,
        Double maxWarningIp, Double minCriticIp, Double maxCriticIp, String helpIp, String urlPage, Byte idemvp, Set<Vp> vps, Byte ccspl,
        Float numOrderIp, Integer decimalIp, Short validityStart, Short validityEnd) {

        // Sets every field except referenceOfCriterion and dataLists, which stay null and empty.
        this.idIp = idIp;
        this.competence = competence;
        this.unit = unit;
        this.chart = chart;
        this.idGspIp = idGspIp;
        this.codeIp = codeIp;
        this.typeIp = typeIp;
        this.computeMinScale = computeMinScale;
        this.nameIp = nameIp;
        this.formuleIp = formuleIp;
        this.consolidationIp = consolidationIp;
        this.displayIp = displayIp;
        this.editable = editable;
        this.formatIp = formatIp;
        this.minWarningIp = minWarningIp;
        this.maxWarningIp = maxWarningIp;
        this.minCriticIp = minCriticIp;
        this.maxCriticIp = maxCriticIp;
        this.helpIp = helpIp;
        this.urlPage = urlPage;
        this.vps = vps;
        this.numOrderIp = numOrderIp;
        this.idemvp = idemvp;
        this.ccspl = ccspl;
        this.decimalIp = decimalIp;
        // With validityStart 2010 and validityEnd 2014 the IP applies to exercises 2010 through
        // 2014, both years included. A null on either side leaves that side open.
        this.validityStart = validityStart;
        this.validityEnd = validityEnd;
    }

    /**
     * Get the lower date limit of validity for this ip.
     * @return null if date is unlimited. Return a short or null.
     */
    public Short getValidityStart() {
        return validityStart;
    }

    /**
     * Set the lower date limit of validity for this ip.
     */
    public void setValidityStart(Short validityStart) {
        this.validityStart = validityStart;
    }

    /**
     * Get the upper date limit of validity for this ip.
     * @return null if date is unlimited. Return a short or null.
     */
    public Short getValidityEnd() {
        return validityEnd;
    }

    /**
     * Set the upper date limit for this ip.
     */
    public void setValidityEnd(Short validityEnd) {
        this.validityEnd = validityEnd;
    }

    public short getIdIp() {
        return idIp;
    }

    public void setIdIp(short idIp) {
        this.idIp = idIp;
    }

    public Competence getCompetence() {
        return competence;
    }

    public void setCompetence(Competence competence) {
        this.competence = competence;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public Criterion getReferenceOfCriterion() {
        return referenceOfCriterion;
    }

    public void setReferenceOfCriterion(Criterion pReferenceOfCriterion) {
        this.referenceOfCriterion = pReferenceOfCriterion;
    }

    public Chart getChart() {
        return chart;
    }

    public void setChart(Chart chart) {
        this.chart = chart;
    }

    public Long getIdGspIp() {
        return idGspIp;
    }

    public void setIdGspIp(Long idGspIp) {
        this.idGspIp = idGspIp;
    }

    public String getCodeIp() {
        return codeIp;
    }

    public void setCodeIp(String codeIp) {
        this.codeIp = codeIp;
    }

    public short getTypeIp() {
        return typeIp;
    }

    public void setTypeIp(short typeIp) {
        this.typeIp = typeIp;
    }

    public short getComputeMinScale() {
        return computeMinScale;
    }

    public void setComputeMinScale(short computeMinScale) {
        this.computeMinScale = computeMinScale;
    }

    public String getNameIp() {
        return nameIp;
    }

    public void setNameIp(String nameIp) {
        this.nameIp = nameIp;
    }

    public String getFormuleIp() {
        return formuleIp;
    }

    public void setFormuleIp(String formuleIp) {
        this.formuleIp = formuleIp;
    }

    public String getConsolidationIp() {
        return consolidationIp;
    }

    public void setConsolidationIp(String consolidationIp) {
        this.consolidationIp = consolidationIp;
    }

    public String getDisplayIp() {
        return displayIp;
    }

    public void setDisplayIp(String displayIp) {
        this.displayIp = displayIp;
    }

    public byte getEditable() {
        return editable;
    }

    public void setEditable(byte editable) {
        this.editable = editable;
    }

    public String getFormatIp() {
        return formatIp;
    }

    public void setFormatIp(String formatIp) {
        this.formatIp = formatIp;
    }

    public Double getMinWarningIp() {
        return minWarningIp;
    }

    public void setMinWarningIp(Double minWarningIp) {
        this.minWarningIp = minWarningIp;
    }

    public Double getMaxWarningIp() {
        return maxWarningIp;
    }

    public void setMaxWarningIp(Double maxWarningIp) {
        this.maxWarningIp = maxWarningIp;
    }

    public Double getMinCriticIp() {
        return minCriticIp;
    }

    public void setMinCriticIp(Double minCriticIp) {
        this.minCriticIp = minCriticIp;
    }

    public Double getMaxCriticIp() {
        return maxCriticIp;
    }

    public void setMaxCriticIp(Double maxCriticIp) {
        this.maxCriticIp = maxCriticIp;
    }

    public String getHelpIp() {
        return helpIp;
    }

    public void setHelpIp(String helpIp) {
        this.helpIp = helpIp;
    }

    public String getUrlPage() {
        return urlPage;
    }

    public void setUrlPage(String urlPage) {
        this.urlPage = urlPage;
    }

    /**
     * Returns the stored set itself, so changes made through it act on this IP's set.
     */
    public Set<Vp> getVps() {
        return vps;
    }

    public void setVps(Set<Vp> vps) {
        this.vps = vps;
    }

    public Float getNumOrderIp() {
        return numOrderIp;
    }

    public void setNumOrderIp(Float pNumOrderIp) {
        this.numOrderIp = pNumOrderIp;
    }

    public Byte getIdemvp() {
        return idemvp;
    }

    public void setIdemvp(Byte pIdemvp) {
        this.idemvp = pIdemvp;
    }

    public Set<DataList> getDataLists() {
        return dataLists;
    }

    public void setDataLists(Set<DataList> pDataLists) {
        this.dataLists = pDataLists;
    }

    public Byte getCcspl() {
        return ccspl;
    }

    public void setCcspl(Byte pCcspl) {
        this.ccspl = pCcspl;
    }

    public Integer getDecimalIp() {
        return decimalIp;
    }

    public void setDecimalIp(Integer pDecimalIp) {
        this.decimalIp = pDecimalIp;
    }
}
