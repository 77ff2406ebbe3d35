/*
 * Serializable bean holding a chart's byte id, several short codes, two long values and a set of
 * Ip objects; nothing is checked or derived, and every getter returns the field as last stored.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Chart mapping.
 */
public class Chart implements Serializable {

    private static final long serialVersionUID = -7703189965183374654L;
	/**
	 * Stored as a byte, so only -128 to 127 fit; an int such as 200 must be cast and becomes -56.
	 */
	private byte idChart;
	private short typeChart;
	private long x;
	private long y;
	private short typeX;
	private short typeY;
	private short modeConsolidation;
	/**
	 * Empty by default, so a chart built with the no-argument or seven-argument constructor
	 * returns a non-null set.
	 */
	private Set<Ip> ips = new HashSet<Ip>(0);

	public Chart() {
	}

	public Chart(byte idChart, short typeChart, long x, long y, short typeX,
			short typeY, short modeConsolidation) {
		this.idChart = idChart;
		this.typeChart = typeChart;
		this.x = x;
		this.y = y;
		this.typeX = typeX;
		this.typeY = typeY;
		this.modeConsolidation = modeConsolidation;
	}

	/**
	 * Keeps the given Ip set itself rather than a copy, so later changes the caller makes to it
	 * show through getIps.
	 */
	public Chart(byte idChart, short typeChart, long x, long y, short typeX,
			short typeY, short modeConsolidation, Set<Ip> ips) {
		this.idChart = idChart;
		this.typeChart = typeChart;
		this.x = x;
		this.y = y;
		this.typeX = typeX;
		this.typeY = typeY;
		this.modeConsolidation = modeConsolidation;
		this.ips = ips;
	}

	public byte getIdChart() {
		return this.idChart;
	}

	public void setIdChart(byte idChart) {
		this.idChart = idChart;
	}

	public short getTypeChart() {
		return this.typeChart;
	}

	public void setTypeChart(short typeChart) {
		this.typeChart = typeChart;
	}

	public long getX() {
		return this.x;
	}

	public void setX(long x) {
		this.x = x;
	}

	public long getY() {
		return this.y;
	}

	public void setY(long y) {
		this.y = y;
	}

	public short getTypeX() {
		return this.typeX;
	}

	public void setTypeX(short typeX) {
		this.typeX = typeX;
	}

	public short getTypeY() {
		return this.typeY;
	}

	public void setTypeY(short typeY) {
		this.typeY = typeY;
	}

	public short getModeConsolidation() {
		return this.modeConsolidation;
	}

	public void setModeConsolidation(short modeConsolidation) {
		this.modeConsolidation = modeConsolidation;
	}

	public Set<Ip> getIps() {
		return this.ips;
	}

	public void setIps(Set<Ip> ips) {
		this.ips = ips;
	}

}
