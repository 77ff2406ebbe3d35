package fr.ralrario.sispea.service.data;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Service used to find slices.
 */
public class SliceService {
	private static Logger logger_ = Logger.getLogger(SliceService.class);

	/**
	 * Find national slice in supplied slices.
	 * @param pSlices Collection of slices which includes national one.
	 * @return National slice if found.
	 */
	public SliceDto findNationalSlice(Collection<SliceDto> pSlices) {

		// Returns the first slice flagged allSpea in iteration order, or null when none matches,
		// including for an empty collection. pSlices must not be null.
		SliceDto nationalAverageSlice = null;

		Iterator<SliceDto> iterator = pSlices.iterator();
		// The loop stops at the first match, so any later allSpea slice is ignored.
		while (iterator.hasNext() && nationalAverageSlice == null) {
			SliceDto slice = iterator.next();
			if (slice.getAllSpea()) {
				nationalAverageSlice = slice;
			}
		}

		if (nationalAverageSlice == null && logger_.isDebugEnabled()) {
			logger_.debug("No slice found for national average");
		}

		return nationalAverageSlice;
	}

	/**
	 * Find a slice in supplied slices for specified SPEA.
	 * @param pSlices Collection of slices.
	 * @param pSpeaLot Lot of the SPEA.
	 * @return Slice if found for the SPEA.
	 */
	public SliceDto findSlice(Collection<SliceDto> pSlices, SPEALotDto pSpeaLot) {
		// A null lot returns null without scanning. Slices flagged allSpea are skipped, and a PV
		// criterion is checked before an indicator one. The first slice whose range contains the
		// SPEA's value wins.
		SliceDto foundSlice = null;
		if (pSpeaLot != null) {
			Iterator<SliceDto> iterator = pSlices.iterator();

			while (iterator.hasNext() && foundSlice == null) {
				SliceDto slice = iterator.next();

				if (!slice.getAllSpea()) {
					CriterionDto criterion = slice.getCriterion();

					if (criterion.getPv() != null) {
						// Slice has a PV
						VPValueDto pvValue = pSpeaLot.getPVValueByCode(criterion.getPv().getCode());
						// A missing or empty value never matches, so the SPEA falls in no slice
						// for this criterion.
						if (pvValue != null && !pvValue.isEmpty()
								&& slice.contains(pvValue.getFloatValue())) {
							foundSlice = slice;
						}
					} else if (criterion.getIndicator() != null) {
						// Indicator
						IndicatorValueDto indicatorValue = pSpeaLot.getIndicatorValueByCode(criterion
								.getIndicator().getCode());
						if (indicatorValue != null && !indicatorValue.isEmpty()
								&& slice.contains(indicatorValue.getFloatValue())) {
							foundSlice = slice;
						}
					}
				}
			}
		}

		if (logger_.isDebugEnabled()) {
			if (pSpeaLot != null) {
				// Runs only with debug on, and then needs the lot's SPEA and its collectivity to
				// be non-null.
				String speaName = pSpeaLot.getSpea().getCollectivity().getName() + " - "
						+ pSpeaLot.getSpea().getName();
				if (foundSlice == null) {
					logger_.debug("No slice found for SPEA '" + speaName + "'");
				} else {
					logger_.debug("Slice (id=\"" + foundSlice.getId() + "\", name=\""
							+ foundSlice.getNameSlice() + "\", label=\"" + foundSlice.getLabel()
							+ "\") found for SPEA " + speaName);
				}
			} else {
				logger_.debug("No Lot found for SPEA");
			}
		}

		return foundSlice;
	}
	
}
