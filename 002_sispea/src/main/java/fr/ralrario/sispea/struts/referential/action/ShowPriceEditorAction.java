package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.struts.referential.bean.XmlGroupTab;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetail;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetailValue;

import java.util.ArrayList;

/**
 * Ouvre l'éditeur de prix sur un détail de prix des données du lot en cours d'édition : une copie du détail et de la
 * valeur qu'il détaille sont mises en session, où {@link UpdatePriceEditorAction} les édite.
 */
public class ShowPriceEditorAction extends AbstractPriceEditorAction {

	private static final long serialVersionUID = 1L;

	/** L'id du détail de prix à éditer. */
	protected String detailId;

	@Override
	protected String doExecute() throws Exception {
		checkExerciseParameter();
		loadSpea(exercise);
		ArrayList<XmlGroupTab> lXmlGroupTabs = (ArrayList<XmlGroupTab>) getSispeaSession().getXmlGroups();
		XmlGroupTableDetail lXmlGroupToDetail = XmlGroupTab.findTableDetail(detailId, lXmlGroupTabs, true);
		XmlGroupTableDetailValue lXmlGroupDetailed = XmlGroupTab
				.findTableDetailValuesByCodes(lXmlGroupToDetail.getCodesToDetail(), lXmlGroupTabs).get(0).clone();
		getSispeaSession().setXmlCurrentGroupToDetail(lXmlGroupToDetail);
		getSispeaSession().setXmlCurrentGroupDetailed(lXmlGroupDetailed);
		code = lXmlGroupDetailed.getCode();
		detailType = lXmlGroupDetailed.getType();
		return SUCCESS;
	}

	public void setDetailId(String pDetailId) {
		this.detailId = pDetailId;
	}
}
