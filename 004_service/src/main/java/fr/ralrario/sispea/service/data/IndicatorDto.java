package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.util.Collection;

/**
 * Indicator definition carrying its display thresholds, consolidation formula, and related points
 * of view and criterion.
 */
public class IndicatorDto extends DataDto {

	private static final long	serialVersionUID		= -6922377687550049638L;

	/**
	 * Default thresholds for a new indicator, ordered criticMin <= warningMin <= warningMax <=
	 * criticMax (0, 10, 90, 100).
	 */
	private static final Double	DEFAULT_CRITIC_MIN		= 0.0;

	private static final Double	DEFAULT_WARNING_MIN		= 10.0;

	private static final Double	DEFAULT_WARNING_MAX		= 90.0;

	private static final Double	DEFAULT_CRITIC_MAX		= 100.0;

	/** Valeur choisie comme maximum infini. */
	public static final Double	EMPTY_MAX				= 100000000.0D;

	/** Format par defaut des indicateurs. */
	private static final String	DEFAULT_FORMAT			= "%d";

	/**
	 * Stored text meaning "no formula", checked case-insensitively by getHasConsolidation.
	 */
	private static final String	NO_CONSOLIDATION_FORMULA	= "NULL";

	/** Decimal minimum et maximum d'un indicateur par defaut à 2. */
	public static final Integer	DEFAULT_DECIMAL_VALUE	= 2;

	/** Competence */
	protected CompetenceDto		competence				= null;

	/** Used on dashboard to display one or more indicator on a chart */
	protected ChartDto			chart					= null;

	/** Type of indicator (IP or IS). */
	protected IndicatorType		type					= IndicatorType.Unknown;

	/** Type of scale on which the computation is. */
	protected ComputeScale		computeMinScale			= null;

	/** Formule de calcul en cas d'indicateur de performance. */
	protected String			formuleIP				= null;

	/** Indicator consolidation formula. */
	protected String			consolidation			= null;

	/** Number of decimals places to be displayed. */
	protected String			display					= null;

	/** Editable by an external point of view */
	protected boolean			editable;

	/** Related points of view parameters */
	protected Collection<VPDto>	vpList					= null;

	/** Warning Minimal value. */
	protected Double			warningMin				= null;

	/** Warning Maximal value. */
	protected Double			warningMax				= null;

	/** Critical Minimal value. */
	protected Double			criticMin				= null;

	/** Critical Maximal value. */
	protected Double			criticMax				= null;

	/** URl to be called to display the "Datasheet" information about this indicator */
	protected String			cardUrl					= null;

	/** Indicate if this indicator is identical to the point of view (vp) of the same name. */
	protected boolean			idemVP;

	/** Indicate if this indicator is identical to the commune point of view (cd) of the same name. */
	protected boolean			ccspl;

	/** Criterion to which this indicator is associated. */
	protected CriterionDto		referenceOfCriterion	= null;

	/** Default constructor */
	public IndicatorDto() {

		super();
		// Only this constructor, and the type-only one that calls it, set the default thresholds
		// and the "%d" format.
		this.criticMin = DEFAULT_CRITIC_MIN;
		this.warningMin = DEFAULT_WARNING_MIN;
		this.warningMax = DEFAULT_WARNING_MAX;
		this.criticMax = DEFAULT_CRITIC_MAX;
		this.setFormat(IndicatorDto.DEFAULT_FORMAT);
	}

	public IndicatorDto(IndicatorType pType) {

		// Chains to the default constructor so the default thresholds and format apply before the
		// type is set.
		this();
		this.type = pType;
	}

	public IndicatorDto(Integer pId, UnitDto pUnit, String pCode, String pName, Float pNumOrder) {

		// Thresholds stay null with this constructor, so both has...MaxLimit methods return false
		// and the max string getters return an empty string until setters are called.
		super(pId, pUnit, pCode, pName, pNumOrder);
	}

	public IndicatorDto(Integer pId, IndicatorType pType, UnitDto pUnit, String pCode, String pName, Float pNumOrder) {

		this(pId, pUnit, pCode, pName, pNumOrder);
		// Without this assignment the type would stay IndicatorType.Unknown, as with the shorter
		// constructors.
		this.type = pType;
	}

	/**
	 * Constructeur possédant les principaux parametres.
	 * 
	 * @param pId
	 *            Identifiant de l’objet.
	 * @param pUnit
	 *            Unite de mesure de l’indicateur.
	 * @param pCode
	 *            Code de l'indicateur (IP95).
	 * @param pName
	 *            Nom de l'indicateur.
	 * @param pConsolidation
	 *            Mode de consolidation de l’indicateur.
	 * @param pDisplay
	 *            Affichage de la valeur de l'indicateur.
	 * @param pEditable
	 *            Indicateur modifiable.
	 * @param pUrl
	 *            Lien de la fiche descriptive de l’indicateur.
	 * @param pNumOrder
	 *            Numero de l'ordre.
	 */

	public IndicatorDto(Integer pId, UnitDto pUnit, String pCode, String pName, String pConsolidation, String pDisplay,
			boolean pEditable, String pUrl, Float pNumOrder) {

		// Thresholds and format are not initialised on this path either; only the descriptive
		// fields are filled here.
		this(pId, pUnit, pCode, pName, pNumOrder);
		this.consolidation = pConsolidation;
		this.display = pDisplay;
		this.editable = pEditable;
		this.cardUrl = pUrl;
	}

	/**
	 * @return true indique un maximum critique defini
	 */
	public boolean hasCriticalMaxLimit() {

		boolean hasCriticalMaxLimit = true;
		if (this.criticMax == null) {
			hasCriticalMaxLimit = false;
		} else if (this.criticMax >= IndicatorDto.EMPTY_MAX - 1) {
			hasCriticalMaxLimit = false;
		}
		return hasCriticalMaxLimit;
	}

	/**
	 * @return true indique un maximum warning defini
	 */
	public boolean hasWarningMaxLimit() {

		boolean hasWarningMaxLimit = true;
		if (this.warningMax == null) {
			hasWarningMaxLimit = false;
		} else if (this.warningMax >= IndicatorDto.EMPTY_MAX - 1) {
			hasWarningMaxLimit = false;
		}
		return hasWarningMaxLimit;
	}

	/**
	 * @return Competence
	 */
	public CompetenceDto getCompetence() {

		return this.competence;
	}

	/**
	 * @param pCompetence
	 *            represente une Competence
	 */
	public void setCompetence(CompetenceDto pCompetence) {

		this.competence = pCompetence;
	}

	/**
	 * @return graphique de l'indicateur
	 */
	public ChartDto getChart() {

		return this.chart;
	}

	/**
	 * @param pChart
	 *            graphique de l'indicateur
	 */
	public void setChart(ChartDto pChart) {

		this.chart = pChart;
	}

	/**
	 * @return type d'indicateur
	 */
	public IndicatorType getType() {

		return this.type;
	}

	/**
	 * @param pType
	 *            represente le type d'indicateur
	 */
	public void setType(IndicatorType pType) {

		this.type = pType;
	}

	/**
	 * @return <code>true</code> si l’indicateur est editable
	 */
	public boolean isEditable() {

		return this.editable;
	}

	public void setEditable(boolean editable) {

		this.editable = editable;
	}

	/**
	 * @return la valeur infimum de l'indicateur
	 */
	public Double getWarningMin() {

		return this.warningMin;
	}

	/**
	 * @return the warningMin in String
	 */
	public String getWarningMinStr() throws SispeaException {

		// A formatting NumberFormatException is rethrown as the checked SispeaException so callers
		// handle one exception type.
		try {
			String lRes = NumberUtils.doubleToString(this.warningMin);
			return lRes;
		} catch (NumberFormatException nfe) {
			throw new SispeaException(nfe);
		}
	}

	/**
	 * @param pWarningMin
	 *            valeur infimum a deffinir
	 */
	public void setWarningMinStr(String pWarningMin) {

		// The text goes to the parser as is, with no null check, unlike setWarningMaxStr.
		this.warningMin = NumberUtils.stringToDouble(pWarningMin);
	}

	public void setWarningMin(Double pWarningMin) {

		this.warningMin = pWarningMin;
	}

	/**
	 * @return la valeur supremum de l'indicateur
	 */
	public Double getWarningMax() {

		return this.warningMax;
	}

	/**
	 * @return the warningMax in String, empty when no maximum is defined
	 */
	public String getWarningMaxStr() throws SispeaException {

		try {
			String lRes;
			// Only values at or above EMPTY_MAX itself (100000000.0) print as empty here, so a
			// stored 99999999.0 still prints even though hasWarningMaxLimit reports no limit.
			if (this.warningMax == null || IndicatorDto.EMPTY_MAX.compareTo(this.warningMax) <= 0) {
				lRes = "";
			} else {
				lRes = NumberUtils.doubleToString(this.warningMax);
			}
			return lRes;
		} catch (NumberFormatException nfe) {
			throw new SispeaException(nfe);
		}
	}

	public void setWarningMax(Double pWarningMax) {

		this.warningMax = pWarningMax;
	}

	/**
	 * @param pWarningMax
	 *            valeur supremum a deffinir
	 */
	public void setWarningMaxStr(String pWarningMax) {

		// Null clears the maximum directly, leaving it unbounded, instead of handing null to the
		// parser.
		if (pWarningMax == null) {
			this.warningMax = null;
		} else {
			this.warningMax = NumberUtils.stringToDouble(pWarningMax);
		}
	}

	/**
	 * @return la valeur infimum critique de l'indicateur
	 */
	public Double getCriticMin() {

		return this.criticMin;
	}

	/**
	 * @return the criticMin in String
	 */
	public String getCriticMinStr() throws SispeaException {

		try {

			String lRes = NumberUtils.doubleToString(this.criticMin);
			return lRes;
		} catch (NumberFormatException nfe) {
			throw new SispeaException(nfe);
		}
	}

	/**
	 * @param pCriticMin
	 *            valeur infimum de critique deffinir
	 */
	public void setCriticMin(Double pCriticMin) {

		this.criticMin = pCriticMin;
	}

	/**
	 * @return la valeur supremum critique de l'indicateur
	 */
	public Double getCriticMax() {

		return this.criticMax;
	}

	/**
	 * @return the criticMax in String, empty when no maximum is defined
	 */
	public String getCriticMaxStr() throws SispeaException {

		try {

			String lRes;

			// Null, or EMPTY_MAX and above, renders as an empty string so the sentinel for an
			// unbounded maximum is never shown to the user.
			if (this.criticMax == null || IndicatorDto.EMPTY_MAX.compareTo(this.criticMax) <= 0) {
				lRes = "";
			} else {
				lRes = NumberUtils.doubleToString(this.criticMax);
			}
			return lRes;

		} catch (NumberFormatException nfe) {

			throw new SispeaException(nfe);
		}
	}

	/**
	 * @param pCriticMax
	 *            valeur supremum de critique deffinir
	 */
	public void setCriticMax(Double pCriticMax) {

		this.criticMax = pCriticMax;
	}

	/**
	 * @return la consolidation de l’indicateur
	 */
	public String getConsolidation() {

		return this.consolidation;
	}

	public void setConsolidation(String pConsolidation) {

		this.consolidation = pConsolidation;
	}

	/**
	 * @return <code>true</code> si l’indicateur contient une formule de consolidation
	 */
	public boolean getHasConsolidation() {

		// The literal "NULL", in any letter case, marks an indicator without a consolidation
		// formula, just as a null field does.
		return this.consolidation != null && !IndicatorDto.NO_CONSOLIDATION_FORMULA.equalsIgnoreCase(this.consolidation);
	}

	/**
	 * @return l’affichage de l’indicateur
	 */
	public String getDisplay() {

		return this.display;
	}

	public void setDisplay(String pDisplay) {

		this.display = pDisplay;
	}

	/**
	 * @return pvList liste des points de vue associes
	 */
	public Collection<VPDto> getVpList() {

		return this.vpList;
	}

	/**
	 * @param pPvList
	 *            defin la liste des points de vue associes
	 */
	public void setVpList(Collection<VPDto> pPvList) {

		this.vpList = pPvList;
	}

	/**
	 * @return the cardUrl
	 */
	public String getCardUrl() {

		return this.cardUrl;
	}

	/**
	 * @param pCardUrl
	 *            the cardUrl to set.
	 */
	public void setCardUrl(String pCardUrl) {

		this.cardUrl = pCardUrl;
	}

	/**
	 * @return the critere
	 */
	public CriterionDto getReferenceOfCriterion() {

		return this.referenceOfCriterion;
	}

	/**
	 * @param pReferenceOfCriterion
	 *            the critere to set
	 */
	public void setReferenceOfCriterion(CriterionDto pReferenceOfCriterion) {

		this.referenceOfCriterion = pReferenceOfCriterion;
	}

	/**
	 * @param dataLot
	 * @return PV ayant pour identifiant GSP_ID = pGspId
	 */
	public VPDto getPvByGspId(String pGspId, DataLotDto dataLot) {

		VPDto lRes = null;
		// Integer.valueOf throws NumberFormatException for a null or non-numeric code, so the
		// caller must pass digits only.
		Integer lGspId = Integer.valueOf(pGspId);
		if (lGspId != null) {
			Collection<VPValueDto> pvValues = dataLot.getPVValues();
			// The first matching view point wins, entries without one are skipped, and null is
			// returned when nothing matches; dataLot and its value collection must not be null.
			for (VPValueDto pvValue : pvValues) {
				VPDto vp = pvValue.getVp();
				// The code is widened to Long before comparing, because Long.equals is false for
				// any argument that is not a Long, even one with the same numeric value.
				if (vp != null && Long.valueOf(lGspId.intValue()).equals(vp.getGspId())) {
					lRes = vp;
					break;
				}
			}

		}
		return lRes;
	}

	/**
	 * @param dataLot
	 * @return CD ayant pour identifiant GSP_ID = pGspId
	 */
	public DCDto getDcByGspId(String pGspId, DataLotDto dataLot) {

		DCDto lRes = null;
		Integer lGspId = Integer.valueOf(pGspId);
		if (lGspId != null) {
			Collection<DCValueDto> cdValues = dataLot.getCDValues();
			for (DCValueDto cdValue : cdValues) {
				DCDto cd = cdValue.getDc();
				// Compared as Long for the same reason as in getPvByGspId; the first match wins
				// and null means no match.
				if (cd != null && Long.valueOf(lGspId.intValue()).equals(cd.getGspId())) {
					lRes = cd;
					break;
				}
			}

		}
		return lRes;
	}

	/**
	 * @return l'echelle minimale de calcul de l'indicateur
	 */
	public ComputeScale getComputeMinScale() {

		return this.computeMinScale;
	}

	public void setComputeMinScale(ComputeScale pComputeMinScale) {

		this.computeMinScale = pComputeMinScale;
	}

	/**
	 * @return la formule IP
	 */
	public String getFormuleIP() {

		return this.formuleIP;
	}

	public void setFormuleIP(String pFormuleIP) {

		this.formuleIP = pFormuleIP;
	}

	/**
	 * @return boolean
	 */
	public boolean isIdemVP() {

		return this.idemVP;
	}

	public void setIdemVP(boolean idemVP) {

		this.idemVP = idemVP;
	}

	/**
	 * @return boolean
	 */
	public boolean isCcspl() {

		return this.ccspl;
	}

	public void setCcspl(boolean ccspl) {

		this.ccspl = ccspl;
	}
}
