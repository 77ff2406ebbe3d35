package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.service.data.DataDetailValueDto;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetail;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetailValue;

import java.util.Collections;
import java.util.Iterator;

/**
 * Base de l'éditeur de prix : les tranches d'un détail de prix, édité depuis les données du lot
 * d'un SPEA (la valeur détaillée et le détail sont dans la session).
 */
public abstract class AbstractPriceEditorAction extends AbstractSpeaIndicatorsAction {

	private static final long serialVersionUID = 1L;

	/** Le code et le type de la valeur détaillée. */
	protected String code;
	protected Integer detailType;

	/** L'id de la tranche à supprimer. */
	protected String sliceId;

	/** La valeur et la borne haute de la tranche à ajouter. */
	protected String boundValue;
	protected String upperBound;

	/**
	 * Retire du détail la tranche d'id donné, sauf la dernière tranche, puis recalcule les bornes.
	 */
	protected void removeSliceFromCurrentDisplayGroup(XmlGroupTableDetail pXmlGroupTableDetail, String pSliceId) {
		for (Iterator<XmlGroupTableDetailValue> iterator = pXmlGroupTableDetail.getGroupTableDetailValues().iterator(); iterator.hasNext();) {
			XmlGroupTableDetailValue lValue = iterator.next();
			if (lValue.isSliceValue() && lValue.getId().equals(pSliceId)
					&& !getMaxSliceUpperBound().equals(((DataDetailValueDto) lValue.getValue()).getUpperBound())) {
				iterator.remove();
			}
		}
		refreshBounds(pXmlGroupTableDetail);
	}

	/**
	 * Trie les tranches ; la borne basse de chacune devient la borne haute de la précédente (0 pour la
	 * première) et son nom est refait.
	 */
	protected void refreshBounds(XmlGroupTableDetail pXmlGroupTableDetail) {
		Collections.sort(pXmlGroupTableDetail.getGroupTableDetailValues());
		Long lLowerBound = 0L;
		for (XmlGroupTableDetailValue lXmlGroupTableDetailValue : pXmlGroupTableDetail.getGroupTableDetailValues()) {
			if (lXmlGroupTableDetailValue.isSliceValue()) {
				DataDetailValueDto lValue = (DataDetailValueDto) lXmlGroupTableDetailValue.getValue();
				lValue.setLowerBound(lLowerBound);
				lLowerBound = lValue.getUpperBound();
				lXmlGroupTableDetailValue.setName(getText("fr.ralrario.sispea.dataDetail.collectivity.slice.read", "",
						new String[] { lValue.getLowerBound().toString(), lValue.getUpperBound().toString() }));
			}
		}
	}

	public String getCode() {
		return code;
	}

	public Integer getDetailType() {
		return detailType;
	}

	public String getSliceId() {
		return sliceId;
	}

	public void setSliceId(String pSliceId) {
		this.sliceId = pSliceId;
	}

	public String getBoundValue() {
		return boundValue;
	}

	public void setBoundValue(String pBoundValue) {
		this.boundValue = pBoundValue;
	}

	public String getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(String pUpperBound) {
		this.upperBound = pUpperBound;
	}
}
