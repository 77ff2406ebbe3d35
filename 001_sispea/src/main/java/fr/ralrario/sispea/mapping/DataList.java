package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A named data list tied to a territory, a competence and a span from fromExercise to toExercise,
 * with sets of Ip and Vp.
 */
public class DataList implements Serializable {

	// Fields
	private static final long serialVersionUID = 1L;

	private Integer idDataList;

	private String name;

	private String legend;

	private Territory territory;

	private Exercise fromExercise;

	private Exercise toExercise;

	private Competence competence;

	/**
	 * Held as a byte, not a boolean; no value is checked here.
	 */
	private byte active;

	private Short colorCode;

	/**
	 * Both sets start empty, so the getters return a usable set until a setter is given null.
	 */
	private Set<Ip> ips = new HashSet<Ip>(0);

	private Set<Vp> vps = new HashSet<Vp>(0);

	/**
	 * Gets the id data list.
	 * 
	 * @return the id data list
	 */
	public Integer getIdDataList() {
		return idDataList;
	}

	/**
	 * Sets the id data list.
	 * 
	 * @param pIdDataList
	 *            the new id data list
	 */
	public void setIdDataList(final Integer pIdDataList) {
		this.idDataList = pIdDataList;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param pName
	 *            the new name
	 */
	public void setName(final String pName) {
		this.name = pName;
	}

	/**
	 * Gets the legend.
	 * 
	 * @return the legend
	 */
	public String getLegend() {
		return legend;
	}

	/**
	 * Sets the legend.
	 * 
	 * @param pLegend
	 *            the new legend
	 */
	public void setLegend(final String pLegend) {
		this.legend = pLegend;
	}

	/**
	 * Gets the active.
	 * 
	 * @return the active
	 */
	public byte getActive() {
		return active;
	}

	/**
	 * Sets the active.
	 * 
	 * @param pActive
	 *            the new active
	 */
	public void setActive(final byte pActive) {
		this.active = pActive;
	}

	/**
	 * Gets the color code.
	 * 
	 * @return the color code
	 */
	public Short getColorCode() {
		return colorCode;
	}

	/**
	 * Sets the color code.
	 * 
	 * @param pColorCode
	 *            the new color code
	 */
	public void setColorCode(final Short pColorCode) {
		this.colorCode = pColorCode;
	}

	/**
	 * Gets the ips.
	 * 
	 * @return the ips
	 */
	public Set<Ip> getIps() {
		return ips;
	}

	/**
	 * Sets the ips.
	 * 
	 * @param pIps
	 *            the new ips
	 */
	public void setIps(final Set<Ip> pIps) {
		// The given set is kept by reference, so later changes to it by the caller show here. The
		// same holds for setVps.
		this.ips = pIps;
	}

	/**
	 * Gets the vps.
	 * 
	 * @return the vps
	 */
	public Set<Vp> getVps() {
		return vps;
	}

	/**
	 * Sets the vps.
	 * 
	 * @param pVps
	 *            the new vps
	 */
	public void setVps(final Set<Vp> pVps) {
		this.vps = pVps;
	}

	/**
	 * Gets the territory.
	 * 
	 * @return the territory
	 */
	public Territory getTerritory() {
		return territory;
	}

	/**
	 * Sets the territory.
	 * 
	 * @param territory
	 *            the new territory
	 */
	public void setTerritory(final Territory territory) {
		this.territory = territory;
	}

	public Exercise getFromExercise() {
		return fromExercise;
	}

	public void setFromExercise(Exercise fromExercise) {
		this.fromExercise = fromExercise;
	}

	public Exercise getToExercise() {
		return toExercise;
	}

	public void setToExercise(Exercise toExercise) {
		this.toExercise = toExercise;
	}

	/**
	 * @return the competence
	 */
	public Competence getCompetence() {
		return competence;
	}

	/**
	 * @param competence
	 *            the competence to set
	 */
	public void setCompetence(Competence competence) {
		this.competence = competence;
	}
}
