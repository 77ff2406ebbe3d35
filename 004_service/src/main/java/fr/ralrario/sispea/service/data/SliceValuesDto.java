package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.Serializable;

/**
 * Regroupe les valeurs Min, Max et Moyenne des IP et RAM dans les Slices.<br>
 * Informations supplémentaires: l'exercice et l'indicateur.
 */
public class SliceValuesDto implements Serializable {
	
	private static final long	serialVersionUID	= 3893543294270892704L;
	
	private Float				min_				= null;
	private Float				max_				= null;
	private Float				moy_				= null;
	private Integer				nb_					= null;
	private Short				idSlice_			= null;
	private SliceDto			slice_				= null;
	private IndicatorDto		indicator_			= null;
	private Short				idExercice_			= null;
	
	public Float getMin() {
		return min_;
	}
	
	/**
	 * A null value gives "", so a missing min, max or average shows blank. Digits come from pData
	 * and default to 2 when unset, so 3.14159 is formatted with 2 decimals. pData must be non-null
	 * whenever pValue is set.
	 */
	public static String getFormattedValue(Float pValue, DataDto pData) {
		String stringValue = "";
		if (pValue != null) {
			Integer lDigits = pData.getDecimal();
			if (lDigits == null) {
				lDigits = 2;
			}
			stringValue = NumberUtils.floatToString(pValue, lDigits);
		}
		return stringValue;
	}
	
	public String getFormattedMin() {
		// Uses the indicator's decimals, so the indicator must be set before a non-null min, max
		// or average is formatted.
		return getFormattedValue(min_, indicator_);
	}
	
	/**
	 * @param pMin the min to set
	 */
	public void setMin(Float pMin) {
		this.min_ = pMin;
	}
	
	public Float getMax() {
		return max_;
	}
	
	public String getFormattedMax() {
		return getFormattedValue(max_, indicator_);
	}
	
	/**
	 * @param pMax the max to set
	 */
	public void setMax(Float pMax) {
		this.max_ = pMax;
	}
	
	public Float getMoy() {
		return moy_;
	}
	
	public String getFormattedMoy() {
		return getFormattedValue(moy_, indicator_);
	}
	
	/**
	 * the moy to set
	 */
	public void setMoy(Float pMoy) {
		this.moy_ = pMoy;
	}
	
	/**
	 * the idSlice_
	 */
	public Short getIdSlice() {
		return idSlice_;
	}
	
	/**
	 * the idSlice_ to set
	 */
	public void setIdSlice(Short pIdSlice) {
		this.idSlice_ = pIdSlice;
	}
	
	/**
	 * the indicator_
	 */
	public IndicatorDto getIndicator() {
		return indicator_;
	}
	
	/**
	 * the indicator_ to set
	 */
	public void setIndicator(IndicatorDto pIp) {
		this.indicator_ = pIp;
	}
	
	/**
	 * the idExercice_
	 */
	public Short getIdExercice() {
		return idExercice_;
	}
	
	/**
	 * the idExercice_ to set
	 */
	public void setIdExercice(Short pIdExercice) {
		this.idExercice_ = pIdExercice;
	}
	
	/**
	 * the slice_ to set
	 */
	public void setSlice(SliceDto pSlice) {
		this.slice_ = pSlice;
	}
	
	/**
	 * the slice_
	 */
	public SliceDto getSlice() {
		return this.slice_;
	}
	
	/**
	 * the nb_
	 */
	public Integer getNb() {
		return this.nb_;
	}
	
	/**
	 * the nb_ to set
	 */
	public void setNb(Integer pNb) {
		this.nb_ = pNb;
	}
}
