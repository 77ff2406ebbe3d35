/*
 * Handles the buttons of the price editor, which edits a tiered price table kept in the session.
 * The button is identified by comparing submitValue with localized labels. Cancel clears the
 * session entries, delete and add-slice change the slice rows, refresh recomputes and save copies
 * the edited group into every session group tab. reCompute derives the total and the price rows
 * from the slices and fixed parts. addSlice fits a new slice between existing upper bounds, with
 * the lower bound given by getMinBound.
 */
package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.data.DataDetailValueDto;
import fr.ralrario.sispea.service.data.DataFloatValueDto;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTab;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetail;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetailValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class UpdatePriceEditorAction extends AbstractPriceEditorAction {

    private static final long serialVersionUID = 1L;
    private static final String BACK_TO_SPEA_DATA = "back";
    private static final Logger logger = Logger.getLogger(UpdatePriceEditorAction.class);

    @Override
    protected String doExecute() throws Exception {
        String lResult = SUCCESS;

        if (logger.isDebugEnabled()) {
            logger.debug("show spea indicators");
        }

        checkExerciseParameter();

        loadSpea(exercise);

        XmlGroupTableDetailValue lXmlGroupDetailed = getSispeaSession().getXmlCurrentGroupDetailed();
        XmlGroupTableDetail lXmlGroupToDetail = getSispeaSession().getXmlCurrentGroupToDetail();
        // Sorting first keeps the rows in order before any button changes them.
        Collections.sort(lXmlGroupToDetail.getGroupTableDetailValues());

        code = lXmlGroupDetailed.getCode();
        detailType = lXmlGroupDetailed.getType();

        try {
            // A missing submitValue, and any SispeaException from the branches below, ends in
            // INPUT with an action error. A label that matches no branch leaves the result as
            // SUCCESS.
            if (submitValue == null) {
                throw new SispeaException("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.unknownAction");
            } else if (submitValue.equals(getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.button.cancel"))) {
                getSispeaSession().setXmlCurrentGroupDetailed(null);
                getSispeaSession().setXmlCurrentGroupToDetail(null);
                lResult = BACK_TO_SPEA_DATA;
            } else if (submitValue.equals(getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.delete"))) {
                removeSliceFromCurrentDisplayGroup(lXmlGroupToDetail, sliceId);
                reCompute(lXmlGroupDetailed, lXmlGroupToDetail);
            } else if (submitValue.equals(getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.button.addSlice"))) {
                Double lBoundValue;
                try {
                    // The input is normalized so that "1 234,5" becomes "1234.5" before parsing.
                    // The normalized text is stored back, because addSlice reads boundValue again.
                    boundValue = boundValue.replace(',', '.').replaceAll("\\s+", "");
                    lBoundValue = Double.valueOf(boundValue.replace(',', '.').replaceAll("\\s+", ""));
                } catch (Exception e) {
                    String lMessage = getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.addSlice.notANumber");
                    addFieldError("boundValue", lMessage);
                    throw new SispeaException(lMessage, e);
                }

                Long lUpperBound;
                try {
                    lUpperBound = Long.valueOf(upperBound);
                } catch (Exception e) {
                    String lMessage = getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.upperBound.notANumber");
                    addFieldError("upperBound", lMessage);
                    throw new SispeaException(lMessage, e);
                }

                // addSlice can refuse the bound by recording an action error without throwing; the
                // totals are recomputed either way.
                addSlice(lXmlGroupToDetail, lUpperBound, lBoundValue);
                reCompute(lXmlGroupDetailed, lXmlGroupToDetail);
            } else if (submitValue.equals(getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.button.refresh"))) {
                reCompute(lXmlGroupDetailed, lXmlGroupToDetail);
            } else if (submitValue.equals(getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.button.save"))) {
                reCompute(lXmlGroupDetailed, lXmlGroupToDetail);

                // Save recomputes first, so the tabs receive the up-to-date total and price rows.
                ArrayList<XmlGroupTab> lXmlGroupTabs = (ArrayList<XmlGroupTab>) getSispeaSession().getXmlGroups();

                for (XmlGroupTab lXmlGroupTab : lXmlGroupTabs) {
                    lXmlGroupTab.replaceBoth(lXmlGroupDetailed, lXmlGroupToDetail);
                }

                lResult = BACK_TO_SPEA_DATA;
            }
        } catch (SispeaException lEx) {
            addActionError(lEx.getMessage());
            lResult = INPUT;
        }

        return lResult;
    }

    // total = sum of slices (value x slice width) + fixed parts; price rows get the variable part
    protected void reCompute(XmlGroupTableDetailValue pXmlGroupDetailed, XmlGroupTableDetail pXmlGroupToDetail) {
        // Each slice adds value × (upper − lower), and each row that is neither a slice nor a
        // price adds its value to the fixed part. Empty values are skipped. Example: slices 0–30
        // at 1.5 and 30–120 at 2.0 give 45 + 180 = 225; with a fixed part of 40 the total is 265,
        // and the price rows get 225.
        Double lFixPartValue = 0D;
        Double lVariablePartValue = 0D;
        DataFloatValueDto lValueToUpdate = (DataFloatValueDto) pXmlGroupDetailed.getValue();

        for (XmlGroupTableDetailValue lXmlGroupTableDetailValue : pXmlGroupToDetail.getGroupTableDetailValues()) {
            if (lXmlGroupTableDetailValue.isSliceValue()) {
                DataDetailValueDto lValue = (DataDetailValueDto) lXmlGroupTableDetailValue.getValue();

                if (!lValue.isEmpty()) {
                    lVariablePartValue += lValue.getFloatValue() * (lValue.getUpperBound() - lValue.getLowerBound());
                }
            } else if (!lXmlGroupTableDetailValue.isPriceValue()) {
                DataFloatValueDto lValue = (DataFloatValueDto) lXmlGroupTableDetailValue.getValue();

                if (!lValue.isEmpty()) {
                    lFixPartValue += lValue.getFloatValue();
                }
            }
        }

        for (XmlGroupTableDetailValue lXmlGroupTableDetailValue : pXmlGroupToDetail.getGroupTableDetailValues()) {
            if (lXmlGroupTableDetailValue.isPriceValue()) {
                DataFloatValueDto lValue = (DataFloatValueDto) lXmlGroupTableDetailValue.getValue();
                lValue.setFloatValue(lVariablePartValue);
            }
        }

        lValueToUpdate.setFloatValue(lVariablePartValue + lFixPartValue);
        Collections.sort(pXmlGroupToDetail.getGroupTableDetailValues());
    }

    protected void addSlice(XmlGroupTableDetail pXmlGroupTableDetail, Long pUpperBound, Double pSliceValue) throws SispeaException {
        List<Long> lUpperBoundList = getUpperBoundList(pXmlGroupTableDetail);
        List<Long> lLowerBoundList = getLowerBoundList(pXmlGroupTableDetail);

        // The new upper bound may not match any existing upper or lower bound, and may not exceed
        // DEFAULT_UPPER_BOUND. A rejection is only recorded as an action error, and the table is
        // left unchanged.
        if (lUpperBoundList.contains(pUpperBound)) {
            addActionError(getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.addSlice.boundAlreadyExists"));
        } else if (lLowerBoundList.contains(pUpperBound)) {
            addActionError(getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.addSlice.boundAlreadyExists"));
        } else if (pUpperBound.longValue() > DataDetailValueDto.DEFAULT_UPPER_BOUND) {
            addActionError(getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.addSlice.boundTohigh"));
        } else {
            XmlGroupTableDetailValue lNewSliceValue = null;

            // The first slice row serves as a template for the new row.
            for (Iterator<XmlGroupTableDetailValue> iterator = pXmlGroupTableDetail.getGroupTableDetailValues().iterator(); iterator.hasNext() && lNewSliceValue == null;) {
                XmlGroupTableDetailValue lXmlGroupTableDetailValue = iterator.next();

                if (lXmlGroupTableDetailValue.isSliceValue()) {
                    lNewSliceValue = lXmlGroupTableDetailValue.clone();
                }
            }

            lNewSliceValue.setId(passwordService.generateNewPassword());

            DataDetailValueDto lOldValue = (DataDetailValueDto) lNewSliceValue.getValue();
            // The new row gets its own value object, so later changes to it do not touch the
            // template row's value.
            DataDetailValueDto lDataDetailValue = new DataDetailValueDto(lOldValue.getDataDetail(), lOldValue.getUpperBound(), lOldValue.getLowerBound(), lOldValue.getFloatValue());

            lNewSliceValue.setValue(lDataDetailValue);
            lNewSliceValue.setComment(null);

            // The lower bound is the largest existing upper bound below the new one. With upper
            // bounds 30, 120 and 500, a new bound of 200 gets 120; a new bound of 10 gets 0.
            lowerBound = getMinBound(lUpperBoundList, pUpperBound);

            DataDetailValueDto lDetailValue = (DataDetailValueDto) lNewSliceValue.getValue();
            lDetailValue.setUpperBound(pUpperBound);
            lDetailValue.setLowerBound(lowerBound);
            lDetailValue.setValue(boundValue);

            try {
                // This parses the normalized boundValue again and rejects a non-numeric value
                // before the row is added.
                Double.valueOf(boundValue);
            } catch (Exception e) {
                String lMessage = getText("fr.ralrario.sispea.dataDetail.jsp.showPriceEditor.error.addSlice.notANumber");
                addFieldError("boundValue", lMessage);
                throw new SispeaException(lMessage, e);
            }

            lDetailValue.setFormattedFloatValue(boundValue);
            pXmlGroupTableDetail.add(lNewSliceValue);
            // The new row is added first and the bounds are refreshed afterwards, so refreshBounds
            // sees the new slice.
            refreshBounds(pXmlGroupTableDetail);
        }
    }

    protected Long getMinBound(List<Long> upperBoundList, Long pCurrentUpperBound) {
        // Starting at 0 means a bound below every existing upper bound becomes the first slice,
        // beginning at 0.
        Long lRes = 0L;

        for (Long lBound : upperBoundList) {

            if ((pCurrentUpperBound > lBound) && (lBound > lRes)) {
                lRes = lBound;
            }
        }

        return lRes;
    }

    /**
     * Only slice rows are collected, in table order. The Boolean picks upper bounds (true) or
     * lower bounds (false), and a null table gives an empty list.
     */
    protected List<Long> getBoundList(XmlGroupTableDetail pXmlGroupTableDetail, Boolean pUperBounds) {
        List<Long> lRes = new ArrayList<Long>();

        if (pXmlGroupTableDetail != null) {
            for (XmlGroupTableDetailValue lXmlGroupTableDetailValue : pXmlGroupTableDetail.getGroupTableDetailValues()) {
                if (lXmlGroupTableDetailValue.isSliceValue()) {
                    DataDetailValueDto lVal = (DataDetailValueDto) lXmlGroupTableDetailValue.getValue();

                    if (pUperBounds) {
                        lRes.add(lVal.getUpperBound());
                    } else {
                        lRes.add(lVal.getLowerBound());
                    }
                }
            }
        }

        return lRes;
    }

    protected List<Long> getUpperBoundList(XmlGroupTableDetail pXmlGroupTableDetail) {
        return getBoundList(pXmlGroupTableDetail, true);
    }

    protected List<Long> getLowerBoundList(XmlGroupTableDetail pXmlGroupTableDetail) {
        return getBoundList(pXmlGroupTableDetail, false);
    }
}
