package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.service.referential.SPEADto;

import java.io.Serializable;

/**
 * RDTO for item of SPEA comparator data.<br>
 * Contains SPEA, SPEA Lot and right to view SPEA.
 */
public class SpeaComparatorItemDto implements Serializable {
	private static final long serialVersionUID = 1L;
	protected SPEADto spea_;
	protected SPEALotDto speaLot_;
	/**
	 * Primitive, so the view right is false unless given or set.
	 */
	protected boolean hasViewRight_;

	/**
	 * Constructor.
	 */
	public SpeaComparatorItemDto() {
		super();
	}

	/**
	 * Constructor.
	 * @param pSpea SPEA or null if none.
	 * @param pSpeaLot SPEA Lot or null if none.
	 * @param pHasViewRight Right to view SPEA.
	 */
	public SpeaComparatorItemDto(SPEADto pSpea, SPEALotDto pSpeaLot, boolean pHasViewRight) {
		super();
		spea_ = pSpea;
		speaLot_ = pSpeaLot;
		hasViewRight_ = pHasViewRight;
	}

	public SPEADto getSpea() {
		return spea_;
	}

	public void setSpea(SPEADto pSpea) {
		spea_ = pSpea;
	}

	public SPEALotDto getSpeaLot() {
		return speaLot_;
	}

	public void setSpeaLot(SPEALotDto pSpeaLot) {
		speaLot_ = pSpeaLot;
	}

	public boolean isHasViewRight() {
		return hasViewRight_;
	}

	public void setHasViewRight(boolean pHasViewRight) {
		hasViewRight_ = pHasViewRight;
	}
}
