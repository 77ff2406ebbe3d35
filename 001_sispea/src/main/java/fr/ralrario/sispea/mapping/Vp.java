package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * Vp table
 */
public class Vp implements Serializable {

	private static final long serialVersionUID = 6753819406097662344L;

	/**
	 * Boxed Short equal to 1. computeMinScaleVp is an Integer, so compare numeric values;
	 * Short.equals against an Integer is always false.
	 */
	public static final Short EQUIPMENT_COMPUTE_MIN_SCALE = 1;

	/**
	 * The same short id type is used by VpEquipmentValueId.idVp.
	 */
	private short idVp;
	private Unit unit;
	private Long idGspVp;
	private String codeVp;
	private String formatVp;
	private String formuleVp;
	private String nameVp;
	private String helpVp;
	private BigDecimal displayAsDc;
	/**
	 * ips and dataLists start empty. The full constructor replaces ips with the given set as is,
	 * and the setters store references without copying.
	 */
	private Set<Ip> ips = new HashSet<Ip>(0);
	/**
	 * Boxed Float, so it may be null, and any ordering by it has to allow for null.
	 */
	private Float numOrderVp;
	/**
	 * Both hide flags are boxed Byte and may be null. hideIfNotMission, by contrast, is a String.
	 */
	private Byte hideIfNoDelegatee;
	private Byte hideIfNoOperator;
	private Integer computeMinScaleVp;
	private Set<DataList> dataLists = new HashSet<DataList>(0);
	/**
	 * Boxed Integer, null unless set by the full constructor or setDecimal.
	 */
	private Integer decimal;
	/**
	 * Both bounds are nullable Shorts. Nothing here checks that the start is not after the end.
	 */
	private Short validityStart;
	private Short validityEnd;
	private String hideIfNotMission;

	/**
	 * Constructor
	 */
	public Vp() {
	}

	/**
	 * Constructor
	 * 
	 * @param pIdVp
	 * @param pUnit
	 * @param pCode
	 * @param pFormat
	 * @param pName
	 */
	public Vp(short pIdVp, Unit pUnit, String pCode, String pFormat,
			String pName, BigDecimal pDisplayAsDc) {
		// Leaves idGspVp, help, formula, order, hide flags, min scale, decimal and validity null.
		// ips and dataLists keep their empty sets.
		this.idVp = pIdVp;
		this.unit = pUnit;
		this.codeVp = pCode;
		this.formatVp = pFormat;
		this.nameVp = pName;
		this.displayAsDc = pDisplayAsDc;
	}

	/**
	 * Full constructor
	 * 
	 * @param pIdVp
	 * @param pUnit
	 * @param pIdGspVp
	 * @param pCode
	 * @param pFormat
	 * @param pName
	 * @param pHelp
	 * @param pDisplayAsDc
	 * @param pIps
	 * @param pNumOrderVp
	 * @param pHidIfNoDelegatee
	 * @param pHidIfNoOperator
	 * @param pComputeMinScaleVp
	 * @param pFormule
	 * @param pDecimal
	 */
	public Vp(short pIdVp, Unit pUnit, Long pIdGspVp, String pCode,
			String pFormat, String pName, String pHelp,
			BigDecimal pDisplayAsDc, Set<Ip> pIps, Float pNumOrderVp,
			Byte pHidIfNoDelegatee, Byte pHidIfNoOperator,
			Integer pComputeMinScaleVp, String pFormule, Integer pDecimal,
			Short pValidityStart, Short pValidityEnd, String pHideIfNotMission) {
		// dataLists is not among the parameters, so it keeps its initial empty set.
		this.idVp = pIdVp;
		this.unit = pUnit;
		this.idGspVp = pIdGspVp;
		this.codeVp = pCode;
		this.formatVp = pFormat;
		this.nameVp = pName;
		this.helpVp = pHelp;
		this.displayAsDc = pDisplayAsDc;
		this.ips = pIps;
		this.numOrderVp = pNumOrderVp;
		this.hideIfNoDelegatee = pHidIfNoDelegatee;
		this.hideIfNoOperator = pHidIfNoOperator;
		this.computeMinScaleVp = pComputeMinScaleVp;
		this.formuleVp = pFormule;
		this.decimal = pDecimal;
		this.validityStart = pValidityStart;
		this.validityEnd = pValidityEnd;
		this.hideIfNotMission = pHideIfNotMission;
	}

	/**
	 * @return the validityStart
	 */
	public Short getValidityStart() {
		return validityStart;
	}

	/**
	 * @param pValidityStart
	 *            the validityStart to set
	 */
	public void setValidityStart(Short pValidityStart) {
		this.validityStart = pValidityStart;
	}

	/**
	 * @return the validityEnd
	 */
	public Short getValidityEnd() {
		return validityEnd;
	}

	/**
	 * @param pValidityEnd
	 *            the validityEnd to set
	 */
	public void setValidityEnd(Short pValidityEnd) {
		this.validityEnd = pValidityEnd;
	}

	/**
	 * @return the hideIfNotMission
	 */
	public String getHideIfNotMission() {
		return hideIfNotMission;
	}

	/**
	 * @param pHideIfNotMission the hideIfNotMission to set
	 */
	public void setHideIfNotMission(String pHideIfNotMission) {
		this.hideIfNotMission = pHideIfNotMission;
	}

	public short getIdVp() {
		return idVp;
	}

	public void setIdVp(short idVp) {
		this.idVp = idVp;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public Long getIdGspVp() {
		return idGspVp;
	}

	public void setIdGspVp(Long idGspVp) {
		this.idGspVp = idGspVp;
	}

	public String getCodeVp() {
		return codeVp;
	}

	public void setCodeVp(String codeVp) {
		this.codeVp = codeVp;
	}

	public String getFormatVp() {
		return formatVp;
	}

	public void setFormatVp(String formatVp) {
		this.formatVp = formatVp;
	}

	public String getNameVp() {
		return nameVp;
	}

	public void setNameVp(String nameVp) {
		this.nameVp = nameVp;
	}

	public String getHelpVp() {
		return helpVp;
	}

	public void setHelpVp(String helpVp) {
		this.helpVp = helpVp;
	}

	public BigDecimal getDisplayAsDc() {
		return displayAsDc;
	}

	public void setDisplayAsDc(BigDecimal displayAsDc) {
		this.displayAsDc = displayAsDc;
	}

	public Set<Ip> getIps() {
		return ips;
	}

	public void setIps(Set<Ip> ips) {
		this.ips = ips;
	}

	/**
	 * @return the numOrderVp
	 */
	public Float getNumOrderVp() {
		return numOrderVp;
	}

	/**
	 * @param pNumOrderVp
	 *            the numOrderVp to set
	 */
	public void setNumOrderVp(Float pNumOrderVp) {
		this.numOrderVp = pNumOrderVp;
	}

	/**
	 * @return the hideIfNoDelegatee
	 */
	public Byte getHideIfNoDelegatee() {
		return hideIfNoDelegatee;
	}

	/**
	 * @param pHideIfNoDelegatee
	 *            the hideIfNoDelegatee to set
	 */
	public void setHideIfNoDelegatee(Byte pHideIfNoDelegatee) {
		this.hideIfNoDelegatee = pHideIfNoDelegatee;
	}

	/**
	 * @return the hideIfNoOperator
	 */
	public Byte getHideIfNoOperator() {
		return hideIfNoOperator;
	}

	/**
	 * @param pHideIfNoOperator
	 *            the hideIfNoOperator to set
	 */
	public void setHideIfNoOperator(Byte pHideIfNoOperator) {
		this.hideIfNoOperator = pHideIfNoOperator;
	}

	/**
	 * @return the computeMinScaleVp
	 */
	public Integer getComputeMinScaleVp() {
		return computeMinScaleVp;
	}

	/**
	 * @param pComputeMinScaleVp
	 *            the computeMinScaleVp to set
	 */
	public void setComputeMinScaleVp(Integer pComputeMinScaleVp) {
		this.computeMinScaleVp = pComputeMinScaleVp;
	}

	/**
	 * @return the dataLists
	 */
	public Set<DataList> getDataLists() {
		return dataLists;
	}

	/**
	 * @param pDataLists
	 *            the dataLists to set
	 */
	public void setDataLists(Set<DataList> pDataLists) {
		this.dataLists = pDataLists;
	}

	/**
	 * @return the decimal
	 */
	public Integer getDecimal() {
		return decimal;
	}

	/**
	 * @param pDecimal
	 *            the decimal to set
	 */
	public void setDecimal(Integer pDecimal) {
		this.decimal = pDecimal;
	}

	/**
	 * @return the formuleVp
	 */
	public String getFormuleVp() {
		return formuleVp;
	}

	/**
	 * @param pFormuleVp
	 *            the formuleVp to set
	 */
	public void setFormuleVp(String pFormuleVp) {
		this.formuleVp = pFormuleVp;
	}

}
