/*
 * Decides whether an indicator's synthesis is shown for an exercise and, when a slice and a value
 * count are given, whether that slice is shown too. The display flag of the first matching
 * synthesis display decides first; a matching slice's own rule can then turn the result off.
 */
package fr.ralrario.sispea.service.synthesis;

import fr.ralrario.sispea.service.data.SliceDto;
import fr.ralrario.sispea.service.data.SynthDisplayDto;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class SliceVisibilityChecker implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isVisibile(Collection<SynthDisplayDto> pSynthDisplays, Collection<SliceDto> pSlices,
	    Integer pExerciseId, Integer pIndicatorId, Integer pSliceId, Integer pSliceNbValues) {

	// Visibilité du Synth Disaplay
	SynthDisplayDto foundSynthDisplay = null;
	Iterator<SynthDisplayDto> synthDispalyIter = pSynthDisplays.iterator();
	// The loop stops at the first display whose indicator and exercise ids both match; no match
	// means not visible.
	while (synthDispalyIter.hasNext() && foundSynthDisplay == null) {
	    SynthDisplayDto lSynthDisplay = synthDispalyIter.next();

	    // on recherche le display
	    if (lSynthDisplay.getIndicator().getId().equals(pIndicatorId)
		    && lSynthDisplay.getExercise().getId().equals(pExerciseId)) {
		foundSynthDisplay = lSynthDisplay;
	    }
	}

	boolean visible;
	if (foundSynthDisplay == null) {
	    visible = false;
	} else {
	    visible = foundSynthDisplay.getDisplay();
	    // The slice check runs only when both slice id and value count are given; otherwise the
	    // display flag alone is the answer. Slice ids are compared as short values, and an unknown
	    // slice id makes the result false.
	    if (visible && pSliceId != null && pSliceNbValues != null) {
		SliceDto foundSlice = null;
		Iterator<SliceDto> sliceIter = pSlices.iterator();
		while (sliceIter.hasNext() && foundSlice == null) {
		    SliceDto lSlice = sliceIter.next();

		    // on recherche la tranche
		    if (lSlice.getId() == pSliceId.shortValue()) {
			foundSlice = lSlice;
		    }
		}
		if (foundSlice == null) {
		    visible = false;
		} else {
		    visible = foundSlice.isVisible(pSliceNbValues);
		}

	    }
	}
	return visible;
    }

}
