/*
 * Defines the string keys of the model map that ComparatorProcess fills and merges into the RTF
 * template. Top-level keys describe the whole sheet, and the INDICATOR_ keys are used inside each
 * indicator, VP or ratio row map.
 */
package fr.ralrario.sispea.service.exchange.comparator;

public class ComparatorConstants {
	private ComparatorConstants() {
	}

	/**
	 * Placeholder shown when a SPEA is present but lacks a value. Padding columns with no SPEA get
	 * an empty string instead.
	 */
	public static final String EMPTY = "____";
	// RTF Model fields
	public static final String TITLE = "title";
	public static final String EXERCISE_YEAR = "exerciseYear";
	public static final String COMPETENCE = "competence";
	public static final String SPEAS = "spea";
	public static final String COLLECTIVITY_NAME = "nameColl";
	public static final String COLLECTIVITY_TYPE = "typeColl";
	public static final String MISSIONS = "mission";
	public static final String MANAGEMENT_MODE = "mngt";
	public static final String CCSPL = "ccspl";
	public static final String STATUS = "status";
	public static final String SHOW_VPS = "showVps";

	public static final String INDICATORS_DESC = "ids";
	public static final String INDICATORS_PERF = "ips";
	public static final String INDICATORS_PV = "vps";
	public static final String INDICATORS_RATIO = "rat";
	public static final String INDICATOR_CODE = "code";
	public static final String INDICATOR_NAME = "name";
	public static final String INDICATOR_UNIT = "unit";
	/**
	 * Has the same value as SPEAS without clashing, because SPEAS keys the top-level model while
	 * this keys the per-column value list inside each row map.
	 */
	public static final String INDICATOR_SPEAS = "spea";

}
