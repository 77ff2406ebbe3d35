package fr.ralrario.sispea.service.data;

import java.io.Serializable;

/**
 * RDTO for item of SPEA comparator data.<br>
 * Contains IDs for SPEA and SPEA Lot if any, and right to view SPEA.
 */
public class SpeaComparatorItemIdDto implements Serializable {
	private static final long serialVersionUID = 1L;
	protected Integer speaId;
	protected Integer speaLotId;
	/**
	 * Boxed so that it can be null. Only the converting constructor leaves it null, and only for a
	 * null item.
	 */
	protected Boolean hasViewRight;

	/**
	 * Constructor.
	 */
	public SpeaComparatorItemIdDto() {
		super();
	}

	/**
	 * Constructor.
	 * @param pSpeaId ID for SPEA or null if none.
	 * @param pSpeaLotId ID for SPEA Lot or null if none.
	 * @param pHasViewRight Right to view SPEA.
	 */
	public SpeaComparatorItemIdDto(Integer pSpeaId, Integer pSpeaLotId, boolean pHasViewRight) {
		super();
		speaId = pSpeaId;
		speaLotId = pSpeaLotId;
		// Autoboxed here, so this constructor never leaves the view right null.
		hasViewRight = pHasViewRight;
	}

	/**
	 * Constructor.
	 * @param pSpeaComparatorItem SPEA comparator item to convert.
	 */
	public SpeaComparatorItemIdDto(SpeaComparatorItemDto pSpeaComparatorItem) {
		super();
		speaId = null;
		speaLotId = null;
		hasViewRight = null;
		if (pSpeaComparatorItem != null) {
			if (pSpeaComparatorItem.getSpea() != null) {
				speaId = pSpeaComparatorItem.getSpea().getId();
			}
			if (pSpeaComparatorItem.getSpeaLot() != null) {
				speaLotId = pSpeaComparatorItem.getSpeaLot().getId();
			}
			hasViewRight = pSpeaComparatorItem.isHasViewRight();
		}
	}

	public Integer getSpeaId() {
		return speaId;
	}

	public void setSpeaId(Integer pSpeaId) {
		speaId = pSpeaId;
	}

	public Integer getSpeaLotId() {
		return speaLotId;
	}

	public void setSpeaLotId(Integer pSpeaLotId) {
		speaLotId = pSpeaLotId;
	}

	public Boolean getHasViewRight() {
		return hasViewRight;
	}

	public void setHasViewRight(Boolean pHasViewRight) {
		hasViewRight = pHasViewRight;
	}
}
