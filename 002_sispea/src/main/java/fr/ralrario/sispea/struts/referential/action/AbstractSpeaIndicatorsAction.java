package fr.ralrario.sispea.struts.referential.action;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.common.MessageDto;
import fr.ralrario.sispea.service.common.MessageType;
import fr.ralrario.sispea.service.data.DataDetailValueDto;
import fr.ralrario.sispea.service.data.ExerciseDto;
import fr.ralrario.sispea.service.data.IndicatorService;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.VPDto;
import fr.ralrario.sispea.service.exchange.FileType;
import fr.ralrario.sispea.service.exchange.RpqsExporter;
import fr.ralrario.sispea.service.exchange.rpqs.RpqsGenerator;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.SPEADto;
import fr.ralrario.sispea.service.user.PasswordService;
import fr.ralrario.sispea.service.user.Right;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.struts.referential.bean.XmlData;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTab;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTable;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetail;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableDetailValue;
import fr.ralrario.sispea.struts.referential.bean.XmlGroupTableValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base des actions sur les indicateurs et les données du lot d'un SPEA pour un exercice : le SPEA
 * (id), l'exercice, les droits de l'utilisateur, le lot et celui de l'exercice précédent, et les
 * onglets des groupes de données construits depuis leur description XML.
 */
public abstract class AbstractSpeaIndicatorsAction extends AbstractReferentialCardAction {

	private static final long serialVersionUID = 1L;

	/** La description des groupes de données (onglets, tableaux, valeurs, détails). */
	public static final String XML_DATA_GROUPS = "/fr/ralrario/sispea/struts/referential/xml/dataGroups.xml";

	@Autowired
	protected transient IndicatorService indicatorService;
	@Autowired
	protected transient PasswordService passwordService;
	@Autowired
	protected transient RpqsExporter rpqsExporter;
	@Autowired
	protected transient RpqsGenerator rpqsGenerator;

	protected SPEADto spea;
	protected SPEALotDto lot;
	/** Le lot de l'exercice précédent, null s'il n'y en a pas. */
	protected SPEALotDto oldLot;

	protected boolean hasViewRight;
	protected boolean hasEditRight;
	protected boolean hasCheckRight;

	/** Les onglets affichés. */
	protected List<XmlGroupTab> xmlGroups;
	/** L'onglet en cours d'édition et celui à éditer. */
	protected String editingGroupId;
	protected String groupToEditId;
	/** Édition de tous les tableaux, édition des commentaires par tableau. */
	protected boolean globalEdit;
	protected boolean commentEdit;

	/** Les bornes hautes des tranches à ajouter ou supprimer, séparées par des ';'. */
	protected String slicesToAddVP177;
	protected String slicesToAddVP178;
	protected String slicesToDeleteVP177;
	protected String slicesToDeleteVP178;

	/** La borne basse de la tranche ajoutée. */
	protected Long lowerBound;

	/** Le RPQS généré : nom du fichier, type, taille et contenu. */
	protected String rpqsFileName;
	protected String rpqsContentType;
	protected int rpqsSize;
	protected transient InputStream inputStream;

	/**
	 * Prépare l'affichage des onglets.
	 * @param pLoad vérifier les paramètres et charger le SPEA, les droits et les lots
	 * @param pGlobalEdit tous les tableaux sont édités
	 * @param pCommentEdit les commentaires des tableaux sont édités
	 * @throws SispeaException si un paramètre est faux ou si l'utilisateur ne peut voir le SPEA
	 */
	protected void manageViewActions(boolean pLoad, boolean pGlobalEdit, boolean pCommentEdit) throws SispeaException {
		if (pLoad) {
			checkSpeaParameter();
			checkExerciseParameter();
			loadSpea(exercise);
			if (!hasViewAccess(spea, exercise)) {
				throw new SispeaException("fr.ralrario.sispea.autentication.notAllowed");
			}
			loadUserRights();
			loadLot();
			loadOldLot();
			// nouveau SPEA : les onglets de la session sont refaits
			getSispeaSession().setXmlGroups(null);
		}
		globalEdit = pGlobalEdit;
		commentEdit = pCommentEdit;
		xmlGroups = getSispeaSession().getXmlGroups();
		if (xmlGroups == null) {
			xmlGroups = buildXmlBean(lot, oldLot, spea.getCompetence().getId(), hasViewRight);
			getSispeaSession().setXmlGroups(xmlGroups);
		}
	}

	/**
	 * L'id du SPEA est obligatoire.
	 */
	protected void checkSpeaParameter() throws SispeaException {
		checkId();
	}

	/**
	 * L'id de l'exercice est obligatoire ; il est lu par {@link #checkExercise()}.
	 */
	protected void checkExerciseParameter() throws SispeaException {
		if (exerciseId == null) {
			throw new SispeaException("fr.ralrario.sispea.referential.action.showSpeaIndicators.error.noExercise");
		}
		checkExercise();
	}

	/**
	 * Lit le SPEA de l'id pour l'exercice.
	 */
	protected void loadSpea(ExerciseDto pExercise) throws SispeaException {
		spea = referentialService.readSPEA(Integer.valueOf(id), pExercise, true);
		if (spea == null) {
			throw new SispeaException("fr.ralrario.sispea.referential.action.showSpeaIndicators.error.wrongSpeaId");
		}
	}

	/**
	 * Lit les droits de voir, d'éditer et de contrôler les données du SPEA pour l'exercice.
	 */
	protected void loadUserRights() throws SispeaException {
		hasViewRight = checkUserRight(Right.View, spea, exercise);
		hasEditRight = checkUserRight(Right.Edit, spea, exercise);
		hasCheckRight = checkUserRight(Right.Check, spea, exercise);
	}

	/**
	 * Lit le lot du SPEA pour l'exercice ; il en faut un.
	 */
	protected void loadLot() throws SispeaException {
		lot = speaLotService.readSpeaLot(exercise.getId(), spea.getId(), hasViewRight);
		if (lot == null) {
			throw new SispeaException("fr.ralrario.sispea.referential.action.showSpeaIndicators.error.noLot");
		}
	}

	/**
	 * Lit le lot du SPEA pour l'exercice précédent, s'il existe.
	 */
	protected void loadOldLot() throws SispeaException {
		oldLot = null;
		ExerciseDto lOldExercise = exerciseService.readExercise(Short.valueOf((short) (exercise.getYear() - 1)));
		if (lOldExercise != null) {
			oldLot = speaLotService.readSpeaLot(lOldExercise.getId(), spea.getId(), hasViewRight);
		}
	}

	/**
	 * Construit les onglets à afficher pour le lot : ceux de la description XML, mis à jour avec les
	 * valeurs des lots ; les onglets vides sont écartés, sauf l'onglet général.
	 */
	protected List<XmlGroupTab> buildXmlBean(SPEALotDto pLot, SPEALotDto pOldLot, int pCompetenceId, boolean pHasViewRight)
			throws SispeaException {
		List<XmlGroupTab> lRes = new ArrayList<XmlGroupTab>();
		for (XmlGroupTab lTab : readXmlData().getSubGroup()) {
			lTab = XmlGroupTab.updateXmlGroupTab(pLot, pOldLot, pCompetenceId, pHasViewRight, lTab, this);
			if (lTab.isGeneralTab() || !lTab.isEmpty()) {
				lRes.add(lTab);
			}
		}
		return lRes;
	}

	/**
	 * Lit la description XML des groupes de données ; chaque lecture donne de nouveaux objets. Les
	 * attributs d'un élément sont passés aux setters de même nom.
	 */
	protected XmlData readXmlData() throws SispeaException {
		Digester lDigester = new Digester();
		String[][] lRules = { { "data/tab", XmlGroupTab.class.getName() }, { "data/tab/table", XmlGroupTable.class.getName() },
				{ "data/tab/table/value", XmlGroupTableValue.class.getName() },
				{ "data/tab/table/value/detail", XmlGroupTableDetail.class.getName() },
				{ "data/tab/table/value/detail/value", XmlGroupTableDetailValue.class.getName() } };
		lDigester.addObjectCreate("data", XmlData.class);
		for (String[] lRule : lRules) {
			lDigester.addObjectCreate(lRule[0], lRule[1]);
			lDigester.addSetProperties(lRule[0]);
			lDigester.addSetNext(lRule[0], "add");
		}
		// getter et setter de types differents : passes par appel de methode
		lDigester.addCallMethod("data/tab/table/value/detail", "setCodesToDetail", 1);
		lDigester.addCallParam("data/tab/table/value/detail", 0, "codesToDetail");
		lDigester.addCallMethod("data/tab/table/value", "setVisibleIfPublished", 1, new Class[] { Boolean.class });
		lDigester.addCallParam("data/tab/table/value", 0, "visibleIfPublished");
		try {
			return (XmlData) lDigester.parse(AbstractSpeaIndicatorsAction.class.getResource(XML_DATA_GROUPS));
		} catch (Exception lEx) {
			throw new SispeaException("fr.ralrario.sispea.referential.action.showSpeaIndicators.error.xmlDataGroups", lEx);
		}
	}

	/**
	 * Ajoute les messages à l'action : erreurs en erreurs, les autres en messages.
	 * @return vrai si un message est une erreur
	 */
	protected boolean displayResultMessages(Collection<MessageDto> pMessages) {
		boolean lErrorFound = false;
		for (MessageDto lMessage : pMessages) {
			String lText = getText(lMessage.getMessageKey(), lMessage.getArguments());
			if (lMessage.getType() == MessageType.ERROR || lMessage.getType() == MessageType.ERROR_NB) {
				addActionError(lText);
				lErrorFound = true;
			} else {
				addActionMessage(lText);
			}
		}
		return lErrorFound;
	}

	/**
	 * Génère le RPQS (RTF) du lot du SPEA pour l'exercice, à télécharger par le résultat "rpqs"
	 * ({@link fr.ralrario.sispea.struts.RPQSStreamResult}), et note sa date de génération.
	 */
	protected void generateRpqs(UserDto pUser, SPEADto pSpea, ExerciseDto pExercise) throws SispeaException {
		List<VPDto> lPvs = new ArrayList<VPDto>(indicatorService.readPVs());
		lPvs.addAll(indicatorService.readRatios());
		lot.getSpea().setMembers(pSpea.getMembers());
		StringWriter lRpqs = rpqsExporter.writeSpeaLot(pSpea.getName(),
				rpqsGenerator.transformIndicatorCodes(indicatorService.readIndicators(CompetenceDto.ALL_COMPETENCES, null)),
				rpqsGenerator.transformPVCodes(lPvs), rpqsGenerator.transformCDCodes(indicatorService.readCDs()), lot, pExercise, pUser,
				hasViewRight);
		// RTF en Latin-1 : l'espace fine insécable des milliers (JDK récents) devient l'espace insécable
		byte[] lBytes = lRpqs.toString().replace('\u202F', '\u00A0').getBytes(Charset.forName("ISO-8859-1"));
		rpqsFileName = "RPQS_" + pSpea.getName().replace(' ', '_') + "_" + pExercise.getYear() + FileType.RPQS.getExtension();
		rpqsContentType = FileType.RPQS.getMimeType();
		rpqsSize = lBytes.length;
		inputStream = new ByteArrayInputStream(lBytes);
		lot.setLastRPQSDate(Calendar.getInstance());
		speaLotService.updateRPQSDate(lot);
	}

	/**
	 * @return la borne haute de la dernière tranche, qui ne peut être supprimée
	 */
	protected Long getMaxSliceUpperBound() {
		return DataDetailValueDto.DEFAULT_UPPER_BOUND;
	}

	public IndicatorService getIndicatorService() {
		return indicatorService;
	}

	public PasswordService getPasswordService() {
		return passwordService;
	}

	public SPEADto getSpea() {
		return spea;
	}

	public SPEALotDto getLot() {
		return lot;
	}

	public SPEALotDto getOldLot() {
		return oldLot;
	}

	public boolean isHasViewRight() {
		return hasViewRight;
	}

	public boolean isHasEditRight() {
		return hasEditRight;
	}

	public boolean isHasCheckRight() {
		return hasCheckRight;
	}

	public List<XmlGroupTab> getXmlGroups() {
		return xmlGroups;
	}

	public String getEditingGroupId() {
		return editingGroupId;
	}

	public void setEditingGroupId(String pEditingGroupId) {
		this.editingGroupId = pEditingGroupId;
	}

	public String getGroupToEditId() {
		return groupToEditId;
	}

	public void setGroupToEditId(String pGroupToEditId) {
		this.groupToEditId = pGroupToEditId;
	}

	public boolean isGlobalEdit() {
		return globalEdit;
	}

	public boolean isCommentEdit() {
		return commentEdit;
	}

	public String getRpqsFileName() {
		return rpqsFileName;
	}

	public String getRpqsContentType() {
		return rpqsContentType;
	}

	public int getRpqsSize() {
		return rpqsSize;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setSlicesToAddVP177(String pSlices) {
		this.slicesToAddVP177 = pSlices;
	}

	public void setSlicesToAddVP178(String pSlices) {
		this.slicesToAddVP178 = pSlices;
	}

	public void setSlicesToDeleteVP177(String pSlices) {
		this.slicesToDeleteVP177 = pSlices;
	}

	public void setSlicesToDeleteVP178(String pSlices) {
		this.slicesToDeleteVP178 = pSlices;
	}
}
