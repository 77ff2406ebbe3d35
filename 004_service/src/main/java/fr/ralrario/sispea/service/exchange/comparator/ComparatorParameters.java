package fr.ralrario.sispea.service.exchange.comparator;

import fr.ralrario.sispea.service.data.SpeaComparatorItemIdDto;
import fr.ralrario.sispea.service.exchange.thread.MailZipProcessParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Parameters representing a request of comparator file generation
 */
public class ComparatorParameters extends MailZipProcessParameters {

	private static final long serialVersionUID = 1L;

	/**
	 * Id of the exercise
	 */
	protected int exerciseId;

	/**
	 * Id of the competence
	 */
	protected int competenceId;

	/**
	 * Indicate if ratio and VP must be shown
	 */
	protected boolean showVps;

	/**
	 * List of spea to export in comparator
	 */
	protected Collection<SpeaComparatorItemIdDto> comparatorIds;

	/**
	 * Constructor
	 */
	public ComparatorParameters() {
		this.description = "Génération RTF du comparateur de services";
		// Starts non-null, so getSpeaIds and getViewRightForSpeaLot can iterate before any setter
		// call.
		this.comparatorIds = new ArrayList<SpeaComparatorItemIdDto>();
	}

	/**
	 * @return exerciseId
	 */
	public int getExerciseId() {
		return this.exerciseId;
	}

	/**
	 * @param pExerciseId
	 *            exerciseId to set
	 */
	public void setExerciseId(int pExerciseId) {
		this.exerciseId = pExerciseId;
	}

	/**
	 * @return competence Id
	 */
	public int getCompetenceId() {
		return this.competenceId;
	}

	/**
	 * @param pCompetenceId
	 *            competence id
	 */
	public void setCompetenceId(int pCompetenceId) {
		this.competenceId = pCompetenceId;
	}

	/**
	 * @return spea id list
	 */
	public Collection<SpeaComparatorItemIdDto> getComparatorIds() {
		return this.comparatorIds;
	}

	/**
	 * @return spea id list
	 */
	public Collection<Integer> getSpeaIds() {
		// Builds a new list on each call, so changing it does not reach comparatorIds. Order
		// follows the iteration order of comparatorIds.
		Collection<Integer> lSpeaIds = new ArrayList<Integer>();
		for (SpeaComparatorItemIdDto lSpeaComparatorItemId : this.comparatorIds) {
			lSpeaIds.add(lSpeaComparatorItemId.getSpeaId());
		}
		return lSpeaIds;
	}

	/**
	 * @param pSpeaIds
	 *            speaIds to set
	 */
	public void setSpeaIds(Collection<SpeaComparatorItemIdDto> pSpeaIds) {
		// Keeps the given collection itself, not a copy. Despite the name, it takes item DTOs that
		// carry SPEA id, lot id and view right.
		this.comparatorIds = pSpeaIds;
	}

	/**
	 * @return showVps
	 */
	public boolean isShowVps() {
		return this.showVps;
	}

	/**
	 * @param pShowVps
	 *            showVps to set
	 */
	public void setShowVps(boolean pShowVps) {
		this.showVps = pShowVps;
	}

	/**
	 * Returns the view right of the first item whose lot id equals the argument. Returns false
	 * when no item matches.
	 */
	public boolean getViewRightForSpeaLot(Integer pSpeaLotId) {
		boolean lRight = false;
		boolean lFound = false;
		Iterator<SpeaComparatorItemIdDto> iterator = this.comparatorIds.iterator();
		while (iterator.hasNext() && !lFound) {
			SpeaComparatorItemIdDto lSpeaComparatorItemId = iterator.next();
			if (lSpeaComparatorItemId.getSpeaLotId().equals(pSpeaLotId)) {
				lRight = lSpeaComparatorItemId.getHasViewRight();
				lFound = true;
			}
		}
		return lRight;
	}

}
