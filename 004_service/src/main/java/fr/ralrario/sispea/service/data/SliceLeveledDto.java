/*
 * Keeps string forms of a slice's relevant level, relevant rate and SPEA count next to the numeric
 * values inherited from SliceDto. For each of the three values, both setters write the same string
 * field. The Formatted getters prefer the inherited number, formatted by
 * NumberUtils.integerToString, and fall back to the stored string. The Str getters prefer a
 * non-empty stored string and otherwise delegate to the Formatted getter.
 */
package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.Serializable;

/**
 * Slice with extended fields: relevant level, relevant rate and SPEA count as strings.
 * @see SliceDto
 */
public class SliceLeveledDto extends SliceDto implements Serializable {
	private static final long serialVersionUID = 1176241868060528553L;
	private String strRelevantLevel_ = null;
	private String strRelevantRate_ = null;
	private String strSpeaCount_ = null;

	/**
	 * Constructor.
	 */
	public SliceLeveledDto() {
		super();
	}

	/**
	 * Constructor.
	 * @param pSlice Slice to wrap.
	 */
	public SliceLeveledDto(SliceDto pSlice) {
		super(pSlice);
		this.strRelevantLevel_ = null;
	}

	public String getFormattedRelevantLevel() {
		String stringValue = strRelevantLevel_;
		// A non-null inherited level always wins, so a stored string is ignored here until
		// getRelevantLevel returns null.
		if (getRelevantLevel() != null) {
			stringValue = NumberUtils.integerToString(getRelevantLevel());
		}
		return stringValue;
	}

	public void setFormattedRelevantLevel(String pRelevantLevel) {
		this.strRelevantLevel_ = pRelevantLevel;
	}

	public String getStrRelevantLevel() {
		// An empty string counts as unset: with "" stored and a null level, the fallback still
		// returns "".
		if (strRelevantLevel_ != null && strRelevantLevel_.length() > 0) {
			return strRelevantLevel_;
		}
		return getFormattedRelevantLevel();
	}

	/**
	 * Writes the same field as setFormattedRelevantLevel.
	 */
	public void setStrRelevantLevel(String pStrRelevantLevel) {
		this.strRelevantLevel_ = pStrRelevantLevel;
	}

	public String getFormattedRelevantRate() {
		String stringValue = strRelevantRate_;
		// Same precedence as the level: a non-null inherited rate replaces the stored string.
		if (getRelevantRate() != null) {
			stringValue = NumberUtils.integerToString(getRelevantRate());
		}
		return stringValue;
	}

	public void setFormattedRelevantRate(String pRelevantRate) {
		this.strRelevantRate_ = pRelevantRate;
	}

	public String getStrRelevantRate() {
		if (strRelevantRate_ != null && strRelevantRate_.length() > 0) {
			return strRelevantRate_;
		}
		return getFormattedRelevantRate();
	}

	public void setStrRelevantRate(String pStrRelevantRate) {
		this.strRelevantRate_ = pStrRelevantRate;
	}

	public String getFormattedSpeaCount() {
		String stringValue = strSpeaCount_;
		if (getSpeaCount() != null) {
			stringValue = NumberUtils.integerToString(getSpeaCount());
		}
		return stringValue;
	}

	public void setFormattedSpeaCount(String pSpeaCount) {
		strSpeaCount_ = pSpeaCount;
	}

	public String getStrSpeaCount() {
		// Same pattern as level and rate: a non-empty stored count takes priority over the
		// formatted number.
		if (strSpeaCount_ != null && strSpeaCount_.length() > 0) {
			return strSpeaCount_;
		}
		return getFormattedSpeaCount();
	}

	public void setStrSpeaCount(String pStrSpeaCount) {
		this.strSpeaCount_ = pStrSpeaCount;
	}
}
