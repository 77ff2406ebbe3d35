/*
 * A table-style group that carries a list of table details alongside the inherited group data.
 * updateXmlGroupTableValue first runs the inherited group update and then
 * updateXmlGroupTableDetails, which sends each detail, by its type, to a matching
 * XmlGroupTableDetail update routine and keeps only the results that are not empty. After that, it
 * drops each detail whose codes to detail point neither at the table code nor at a value held by
 * any detail. updateLotWithGroupData uses the same type dispatch in the other direction, writing
 * the group and each detail back into a lot. Lookups by id, type or code, and the empty, indicator
 * and data checks, combine the base group's answer with the answers of the details.
 */
package fr.ralrario.sispea.struts.referential.bean;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.SispeaInputException;
import fr.ralrario.sispea.service.data.DataDto;
import fr.ralrario.sispea.service.data.EquipmentLotDto;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.struts.referential.action.AbstractSpeaIndicatorsAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Xml Group Table Value */
public class XmlGroupTableValue extends XmlGroupValue {

	private static final long serialVersionUID = 1L;
	/**
	 * Only stored, read and copied in this class; no logic here depends on it.
	 */
	protected String toggleWith = null;
	/**
	 * Kept as a Boolean so that null can mean "not set", in which case isVisibleIfPublished falls
	 * back to the parent's value.
	 */
	protected Boolean visibleIfPublished = null;

	/**
	 * Starts as an empty list, but updateXmlGroupTableDetails sets it to null when no detail
	 * survives, so readers check for null; add needs it to be non-null.
	 */
	protected List<XmlGroupTableDetail> groupTableDetails = new ArrayList<XmlGroupTableDetail>();

	/** Ctor */
	public XmlGroupTableValue() {
		super();
	}

	/** Ctor */
	public XmlGroupTableValue(XmlGroupTableValue pXmlGroup) {
		super(pXmlGroup);
		// toggleWith and the Boolean are shared as they are. Each detail is cloned so that the
		// copy's details can be changed on their own, and null entries and a null list are carried
		// over as null.
		toggleWith = pXmlGroup.toggleWith;
		visibleIfPublished = pXmlGroup.visibleIfPublished;
		if (pXmlGroup.groupTableDetails == null) {
			groupTableDetails = null;
		} else {
			for (XmlGroupTableDetail lDetail : pXmlGroup.groupTableDetails) {
				groupTableDetails.add(lDetail == null ? null : lDetail.clone());
			}
		}
	}

	/**
	 * @param pLot the lot
	 * @param pOldLot the old lot
	 * @param pCompetenceId the conpetence id
	 * @param pHasViewRight if true, view rights
	 * @param pXmlGroupTableValue the group table to upadte
	 * @param pAction the action request
	 * @return the updated group, null if shouln't be displayed
	 * @throws SispeaException if technical error
	 */
	public static XmlGroupTableValue updateXmlGroupTableValue(SPEALotDto pLot,
			SPEALotDto pOldLot, int pCompetenceId, Boolean pHasViewRight,
			XmlGroupTableValue pXmlGroupTableValue,
			AbstractSpeaIndicatorsAction pAction) throws SispeaException {
		XmlGroupTableValue lXmlGroupTableValue = pXmlGroupTableValue;
		if (lXmlGroupTableValue != null) {
			// The cast to XmlGroupValue picks the inherited overload, which updates the base group
			// data; its result is cast back to the table type.
			lXmlGroupTableValue = (XmlGroupTableValue) updateXmlGroupTableValue(
					pLot, pOldLot, pCompetenceId, pHasViewRight,
					(XmlGroupValue) lXmlGroupTableValue, pAction);
			// This may return null when the table ends up empty; the pruning below is then skipped
			// and null is returned, meaning the table is not displayed.
			lXmlGroupTableValue = updateXmlGroupTableDetails(pLot, pOldLot,
					pCompetenceId, pHasViewRight, lXmlGroupTableValue, pAction);

			//on supprime les details dont les codes a detailler ne sont ni le code du tableau
			//ni presents dans les autres details
			if (lXmlGroupTableValue != null
					&& lXmlGroupTableValue.getGroupTableDetails() != null) {
				// A detail is kept when its codes to detail include the table's own code, or when
				// some detail (itself included) holds values matching those codes. A detail with a
				// null codes list is always removed. For example, with table code A and a detail
				// listing only B, the detail stays only if some detail has a value coded B.
				Iterator<XmlGroupTableDetail> lIt = lXmlGroupTableValue
						.getGroupTableDetails().iterator();
				while (lIt.hasNext()) {
					XmlGroupTableDetail lXmlGroupTableDetail = lIt.next();
					boolean lFound = false;
					List<String> lCodeToDetail = lXmlGroupTableDetail
							.getCodesToDetail();
					if (lCodeToDetail != null) {
						if (lCodeToDetail.contains(lXmlGroupTableValue
								.getCode())) {
							//si la table du detail fait parti des codes alors on garde le detail
							lFound = true;
						} else {
							//si on on a un code de tableau alors on doit controler si le tablea fait bien parti de code
							Iterator<XmlGroupTableDetail> lIt2 = lXmlGroupTableValue
									.getGroupTableDetails().iterator();
							while (lIt2.hasNext() && !lFound) {
								XmlGroupTableDetail lTmpDetail = lIt2.next();
								List<XmlGroupTableDetailValue> lDetailValues = lTmpDetail
										.findTableDetailValuesByCodes(lCodeToDetail);
								if (lDetailValues != null
										&& lDetailValues.size() > 0) {
									lFound = true;
								}
							}
						}
					}
					if (!lFound) {
						// Removing through the iterator is what allows deletion during the
						// traversal without a ConcurrentModificationException.
						lIt.remove();
					}
				}
			}
		}
		return lXmlGroupTableValue;
	}

	/**
	 * @param pLot
	 * @param pOldLot
	 * @param pCompetenceId
	 * @param pHasViewRight
	 * @param pXmlGroupTableValue
	 * @param pAction
	 * @throws SispeaException
	 */
	public static XmlGroupTableValue updateXmlGroupTableDetails(SPEALotDto pLot,
			SPEALotDto pOldLot, int pCompetenceId, Boolean pHasViewRight,
			XmlGroupTableValue pXmlGroupTableValue,
			AbstractSpeaIndicatorsAction pAction) throws SispeaException {
		XmlGroupTableDetail lXmlGroupTableDetail;
		// The surviving details are collected into a new list that replaces the old one, so
		// details that are dropped or empty simply disappear.
		List<XmlGroupTableDetail> lDetails = new ArrayList<XmlGroupTableDetail>();
		XmlGroupTableValue lXmlGroupTableValue = pXmlGroupTableValue;
		if (lXmlGroupTableValue != null) {
			// This expects a non-null detail list whenever the table itself is non-null.
			Iterator<XmlGroupTableDetail> lIt = lXmlGroupTableValue
					.getGroupTableDetails().iterator();
			while (lIt.hasNext()) {
				lXmlGroupTableDetail = lIt.next();
				// Each detail needs a type to choose its branch; a missing type aborts the whole
				// update.
				if (lXmlGroupTableDetail.getType() == null) {
					throw new SispeaException(
							"Type required for XmlGroupTableDetail");
				} else if (lXmlGroupTableDetail.isDataIndicatorDetail()) {
					lXmlGroupTableDetail = XmlGroupTableDetail
							.updateXmlGroupTableInnerValuesDetail(pLot,
									pOldLot, pCompetenceId, pHasViewRight,
									lXmlGroupTableDetail, pAction);
					if (pXmlGroupTableValue != null
							&& lXmlGroupTableDetail != null
							&& !lXmlGroupTableDetail.isEmpty()) {
						// Each kept indicator detail gets a freshly generated id, which
						// findTableDetail by id and replaceBoth later use to locate it.
						String lTmpId = pAction.getPasswordService()
								.generateNewPassword();
						lXmlGroupTableDetail.setId(lTmpId);
						lDetails.add(lXmlGroupTableDetail);
					}
				} else if (lXmlGroupTableDetail.getType().intValue() == DataDetailType.Equipment
						.getId()) {
					// A single equipment detail can expand into several details, or into none.
					List<XmlGroupTableDetail> lXmlGroupTableDetails = XmlGroupTableDetail
							.updateXmlGroupTableEquipmentDetail(pLot, pOldLot,
									pCompetenceId, pHasViewRight,
									lXmlGroupTableDetail, pAction);
					if (pXmlGroupTableValue != null
							&& lXmlGroupTableDetails != null
							&& lXmlGroupTableDetails.size() > 0) {

						//les segments des donnees equipements sont affiches en readonly si le tableau n'est pas editable
						if (!lXmlGroupTableValue.isEditable()) {
							// forceEditable(false) is applied to every expanded detail, so the
							// equipment segments inherit the read-only state of a table that
							// cannot be edited.
							for (XmlGroupTableDetail lDetail : lXmlGroupTableDetails) {
								lDetail.forceEditable(false);
							}
						}

						lDetails.addAll(lXmlGroupTableDetails);
					}
				} else if (lXmlGroupTableDetail.getType().intValue() == DataDetailType.DelegateePriceDetail
						.getId()
						|| lXmlGroupTableDetail.getType().intValue() == DataDetailType.CollectivityPriceDetail
								.getId()
						|| lXmlGroupTableDetail.getType().intValue() == DataDetailType.TaxDetail
								.getId()) {
					// Delegatee price, collectivity price and tax details share this routine.
					// Their values are then sorted by their natural order.
					lXmlGroupTableDetail = XmlGroupTableDetail
							.updateXmlGroupTablePriceDetail(pLot, pOldLot,
									pCompetenceId, pHasViewRight,
									lXmlGroupTableDetail, pAction);
					if (pXmlGroupTableValue != null
							&& lXmlGroupTableDetail != null
							&& !lXmlGroupTableDetail.isEmpty()) {
						Collections.sort(lXmlGroupTableDetail
								.getGroupTableDetailValues());
						lDetails.add(lXmlGroupTableDetail);
					}
				}
			}
			if (lXmlGroupTableValue != null && lDetails != null
					&& lDetails.size() > 0) {
				lXmlGroupTableValue.groupTableDetails = lDetails;
			} else {
				// With no surviving detail, the list becomes null rather than empty.
				lXmlGroupTableValue.groupTableDetails = null;
			}
		}
		// A table that is empty once its details are resolved is turned into null, so the caller
		// does not display it.
		if (lXmlGroupTableValue != null && lXmlGroupTableValue.isEmpty()) {
			lXmlGroupTableValue = null;
		}
		return lXmlGroupTableValue;
	}

	/**
	 * @param pXmlGroupTableValue
	 * @param pLot
	 * @return the lot updated
	 * @throws SispeaException technical error
	 */
	public static SPEALotDto updateLotWithGroupData(
			XmlGroupTableValue pXmlGroupTableValue, SPEALotDto pLot)
			throws SispeaException, SispeaInputException {
		// The base group values are written first, and each detail is then applied in list order
		// to the lot returned so far.
		SPEALotDto lRes = (SPEALotDto) updateLotWithValue(pXmlGroupTableValue, pLot);
		if (pXmlGroupTableValue.getGroupTableDetails() != null) {
			Iterator<XmlGroupTableDetail> lIt = pXmlGroupTableValue
					.getGroupTableDetails().iterator();
			XmlGroupTableDetail lXmlGroupTableDetail;
			while (lIt.hasNext()) {
				lXmlGroupTableDetail = lIt.next();
				if (lXmlGroupTableDetail.getType() == null) {
					throw new SispeaException(
							"Type required for XmlGroupTableDetail");
				} else if (lXmlGroupTableDetail.isDataIndicatorDetail()) {
					lRes = (SPEALotDto) XmlGroupTableDetail
							.updateLotWithGroupData(lXmlGroupTableDetail, lRes);
				} else if (lXmlGroupTableDetail.getType().intValue() == DataDetailType.Equipment
						.getId()) {
					// The detail code is parsed as an integer equipment id. A non-numeric code
					// throws NumberFormatException. The equipment lot is handed on directly, and
					// the call's return value is not used.
					EquipmentLotDto lEquipmentLot = lRes
							.getEquipmentLot(Integer
									.valueOf(lXmlGroupTableDetail.getCode()));
					XmlGroupTableDetail.updateLotWithGroupData(
							lXmlGroupTableDetail, lEquipmentLot);
				} else if (lXmlGroupTableDetail.getType().intValue() == DataDetailType.DelegateePriceDetail
						.getId()
						|| lXmlGroupTableDetail.getType().intValue() == DataDetailType.CollectivityPriceDetail
								.getId()) {
					lRes = (SPEALotDto) XmlGroupTableDetail
							.updateLotWithPriceGroupData(lXmlGroupTableDetail,
									lRes);
				} else if (lXmlGroupTableDetail.getType().intValue() == DataDetailType.TaxDetail
						.getId()) {
					// Tax details go through the generic updateLotWithGroupData rather than the
					// price routine used for the two price types.
					lRes = (SPEALotDto) XmlGroupTableDetail.updateLotWithGroupData(lXmlGroupTableDetail, lRes);
				}
			}
		}
		return lRes;
	}

	/**
	 * @param pXmlGroupTableDetailId
	 * @param pCloneResult if true clone
	 * @return the table detail or null if doesn't exist
	 */
	public static XmlGroupTableDetail findTableDetail(
			String pXmlGroupTableDetailId, XmlGroupTableValue pXmlGroupTableValue, boolean pCloneResult) {
		// Returns the first detail whose non-null id equals the given id. With pCloneResult set, a
		// clone is returned so that the caller can edit it without touching the stored detail.
		XmlGroupTableDetail lRes = null;
		if (pXmlGroupTableValue.getGroupTableDetails() != null) {
			Iterator<XmlGroupTableDetail> lIt = pXmlGroupTableValue
					.getGroupTableDetails().iterator();
			while (lIt.hasNext() && lRes == null) {
				XmlGroupTableDetail lXmlGroupTableDetail = lIt.next();
				if (lXmlGroupTableDetail != null
						&& lXmlGroupTableDetail.getId() != null
						&& lXmlGroupTableDetail.getId().equals(
								pXmlGroupTableDetailId)) {
					lRes = lXmlGroupTableDetail;
					if (pCloneResult) {
						lRes = lXmlGroupTableDetail.clone();
					}
				}
			}
		}
		return lRes;
	}

	/**
	 * @param pDetailTypeId
	 * @return the table detail or null if doesn't exist
	 */
	public static XmlGroupTableDetail findTableDetail(Integer pDetailTypeId,
			XmlGroupTableValue pXmlGroupTableValue) {
		// Returns the first detail of the given type, but only among details that already have an
		// id; null when none matches.
		XmlGroupTableDetail lRes = null;
		if (pXmlGroupTableValue.getGroupTableDetails() != null) {
			Iterator<XmlGroupTableDetail> lIt = pXmlGroupTableValue
					.getGroupTableDetails().iterator();
			while (lIt.hasNext() && lRes == null) {
				XmlGroupTableDetail lXmlGroupTableDetail = lIt.next();
				if (lXmlGroupTableDetail != null
						&& lXmlGroupTableDetail.getId() != null
						&& Integer.valueOf(lXmlGroupTableDetail.getType())
								.equals(pDetailTypeId)) {
					lRes = lXmlGroupTableDetail;
				}
			}
		}
		return lRes;
	}	

	/**
	 * @param pValues : liste des table values 
	 * @param pSearchedCodes : liste des codes
	 * @return the first table value whose code is one of the codes, null if none
	 */
	public static XmlGroupTableValue findTableValueByCodes(
			List<XmlGroupTableValue> pValues, String pSearchedCodes) {
		// The codes string is split by getCodesListFromString. The outer loop runs over the
		// values, so list order wins: the first value whose code equals any searched code is
		// returned, whatever the order of the codes.
		XmlGroupTableValue lRes = null;
		List<String> lCodes = XmlGroupTableDetail.getCodesListFromString(pSearchedCodes);
		Iterator<XmlGroupTableValue> lIt = pValues.iterator();
		while(lIt.hasNext() && lRes == null){
			XmlGroupTableValue lXmlGroupTableValue = lIt.next();
			Iterator<String> lItStr = lCodes.iterator();
			while(lItStr.hasNext() && lRes == null){
				String lCode = lItStr.next();
				if(lXmlGroupTableValue.getCode() != null && lXmlGroupTableValue.getCode().equals(lCode)){
					lRes = lXmlGroupTableValue;
				}
			}
		}
		return lRes;
	}

	/**
	 * @param pGroupTableDetail
	 */
	public void add(XmlGroupTableDetail pGroupTableDetail) {
		groupTableDetails.add(pGroupTableDetail);
	}

	@Override
	public boolean isEmpty() {
		// The table counts as empty only when the base group is empty and every detail is empty;
		// the first detail that is not empty ends the scan.
		boolean lRes = super.isEmpty();
		if (groupTableDetails != null && groupTableDetails.size() > 0) {
			Iterator<XmlGroupTableDetail> lIt = groupTableDetails.iterator();
			while (lIt.hasNext() && lRes) {
				XmlGroupTableDetail lXmlGroupTableDetail = lIt.next();
				if (!lXmlGroupTableDetail.isEmpty()) {
					lRes = false;
				}
			}
		}
		return lRes;
	}

	@Override
	public boolean containsIndicator() {
		// The details are consulted only when the base group holds no indicator; the first detail
		// with an indicator ends the scan.
		boolean lRes = super.containsIndicator();
		if (!lRes && groupTableDetails != null && groupTableDetails.size() > 0) {
			Iterator<XmlGroupTableDetail> lIt = groupTableDetails.iterator();
			while (lIt.hasNext() && !lRes) {
				XmlGroupTableDetail lXmlGroupTableDetail = lIt.next();
				if (lXmlGroupTableDetail.containsIndicator()) {
					lRes = true;
				}
			}
		}
		return lRes;
	}

	/**
	 * @param pXmlGroupDetailed
	 * @param pXmlGroupToDetail
	 */
	public void replaceBoth(XmlGroupTableDetailValue pXmlGroupDetailed,
			XmlGroupTableDetail pXmlGroupToDetail) {
		// The detail whose id matches pXmlGroupToDetail takes its content through copy. Every
		// detail, whether it matched or not, then gets replace with pXmlGroupDetailed.
		// pXmlGroupToDetail must have a non-null id.
		if (getGroupTableDetails() != null) {
			Iterator<XmlGroupTableDetail> lIt = getGroupTableDetails()
					.iterator();
			while (lIt.hasNext()) {
				XmlGroupTableDetail lXmlGroupTableDetail = lIt.next();
				if (pXmlGroupToDetail.getId().equals(
						lXmlGroupTableDetail.getId())) {
					lXmlGroupTableDetail.copy(pXmlGroupToDetail);
				}
				lXmlGroupTableDetail.replace(pXmlGroupDetailed);
			}
		}
	}

	/**
	 * @param pCodes
	 * @return the detail values of all details matching the codes
	 */
	public List<XmlGroupTableDetailValue> findTableDetailValuesByCodes(
			List<String> pCodes) {
		// Concatenates the matching values of all details in detail order; it returns an empty
		// list, never null, when nothing matches.
		List<XmlGroupTableDetailValue> lRes = new ArrayList<XmlGroupTableDetailValue>();
		if (getGroupTableDetails() != null) {
			Iterator<XmlGroupTableDetail> lIt = getGroupTableDetails()
					.iterator();
			while (lIt.hasNext()) {
				XmlGroupTableDetail lXmlGroupTableDetail = lIt.next();
				lRes.addAll(lXmlGroupTableDetail
						.findTableDetailValuesByCodes(pCodes));
			}
		}
		return lRes;
	}

	/**
	 * @param lDatum
	 * @return true if the group or one of its details contains the datum
	 */
	@Override
	public boolean containsData(DataDto lDatum) {
		// The base group is checked first, then the details in order until one contains the datum.
		boolean lContains = super.containsData(lDatum);
		if (groupTableDetails != null) {
			Iterator<XmlGroupTableDetail> lIt = groupTableDetails.iterator();
			XmlGroupTableDetail lDetail;
			while (lIt.hasNext() && !lContains) {
				lDetail = lIt.next();
				lContains = lDetail.containsData(lDatum);
			}
		}
		return lContains;
	}

	/**
	 * @return the groupTableDetails
	 */
	public List<XmlGroupTableDetail> getGroupTableDetails() {
		return groupTableDetails;
	}

	/**
	 * @return the toggleWith
	 */
	public String getToggleWith() {
		return toggleWith;
	}

	/**
	 * @param pToggleWith the toggleWith to set
	 */
	public void setToggleWith(String pToggleWith) {
		this.toggleWith = pToggleWith;
	}

	/**
	 * @return the visibleIfPublished
	 */
	@Override
	public boolean isVisibleIfPublished() {
		// An explicit value set on this table overrides the parent's answer; null defers to it.
		if (visibleIfPublished == null) {
			return super.isVisibleIfPublished();
		} else {
			return visibleIfPublished;
		}
	}

	/**
	 * @param pVisibleIfPublished the visibleIfPublished to set
	 */
	public void setVisibleIfPublished(Boolean pVisibleIfPublished) {
		this.visibleIfPublished = pVisibleIfPublished;
	}

}
