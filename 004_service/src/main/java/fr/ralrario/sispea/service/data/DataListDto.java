package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.service.referential.CompetenceDto;
import fr.ralrario.sispea.service.referential.TerritoryDto;

import java.util.ArrayList;
import java.util.List;

/**
 * A data list: legend, territory, exercise range, competence, colour and the indicators and VPs it
 * covers.
 */
public class DataListDto  extends DataDto {

	/**
	 * Default serial ID
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * The legend of the concerned list
	 */
	private String legend;


	/**
	 * Null until set.
	 */
	private TerritoryDto territory;

	/**
	 * The first labelled exercise in the context of the list
	 */
	private ExerciseDto fromExercise;

	/**
	 * The last labelled exercise in the context of the list
	 */
	private ExerciseDto toExercise;

	/**
	 * The competence
	 */
	private CompetenceDto competence;

	/**
	 * True if the list is active. False otherwise
	 */
	private boolean active ;

	/**
	 * The desired colour of the list
	 */
	private DataListColorType colorCode;

	/**
	 * List of indicators in the context of this list
	 */
	private List<IndicatorDto> ips = new ArrayList<IndicatorDto>();

	/**
	 * List of VPs in the context of this list
	 */
	private List<VPDto> vps = new ArrayList<VPDto>();

	/**
	 * @return the legend
	 */
	public String getLegend() {
		return this.legend;
	}
	/**
	 * @param pLegend the legend to set
	 */
	public void setLegend(String pLegend) {
		this.legend = pLegend;
	}

	/**
	 * @return the territory
	 */
	public TerritoryDto getTerritory() {
		return this.territory;
	}
	/**
	 * @param pTerritory the territory to set
	 */
	public void setTerritory(TerritoryDto pTerritory) {
		this.territory = pTerritory;
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		// Primitive, so false until set.
		return this.active;
	}
	/**
	 * @param pActive the active to set
	 */
	public void setActive(boolean pActive) {
		this.active = pActive;
	}


	/**
	 * @return the ips
	 */
	public List<IndicatorDto> getIps() {
		// Returns the live list. Changes made by callers affect this object.
		return this.ips;
	}
	/**
	 * @param pIps the ips to set
	 */
	public void setIps(List<IndicatorDto> pIps) {
		// Stores the given list itself. Null replaces the empty default list.
		this.ips = pIps;
	}
	/**
	 * @return the vps
	 */
	public List<VPDto> getVps() {
		// Returns the live list, like getIps.
		return this.vps;
	}
	/**
	 * @param pVps the vps to set
	 */
	public void setVps(List<VPDto> pVps) {
		// Stores the given list itself. Null replaces the empty default list.
		this.vps = pVps;
	}


	/**
	 * @param pColorCode the colorCode to set
	 */
	public void setColorCode(DataListColorType pColorCode) {
		this.colorCode = pColorCode;
	}


	/**
	 * @return the colorCode
	 */
	public DataListColorType getColorCode() {
		// Null until set.
		return this.colorCode;
	}
	/**
	 * @return the fromExercise
	 */
	public ExerciseDto getFromExercise() {
		return this.fromExercise;
	}
	/**
	 * @param fromExercise the fromExercise to set
	 */
	public void setFromExercise(ExerciseDto fromExercise) {
		this.fromExercise = fromExercise;
	}
	/**
	 * @return the toExercise
	 */
	public ExerciseDto getToExercise() {
		return this.toExercise;
	}
	/**
	 * @param toExercise the toExercise to set
	 */
	public void setToExercise(ExerciseDto toExercise) {
		this.toExercise = toExercise;
	}
	/**
	 * @return the competence
	 */
	public CompetenceDto getCompetence() {
		return this.competence;
	}
	/**
	 * @param competence the competence to set
	 */
	public void setCompetence(CompetenceDto competence) {
		this.competence = competence;
	}


}
