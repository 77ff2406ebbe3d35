package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;

/**
 * This Dto contains values decimal, indicator description, reliability, etc..
 */
public class IndicatorValueDto extends DataFloatValueDto implements Comparable<IndicatorValueDto>{
	private static final long serialVersionUID = -5805370027086461299L;
	protected IndicatorDto indicator = null;
	protected Verification verification = Verification.Unverified;
	protected Reliability reliability = null;
	protected Boolean pertinent = null;
	protected IndicatorType indicatorType = IndicatorType.Unknown;
	protected Double coef= null;
	protected String opinion=null;

	/**
	 * Main constructor.
	 */
	public IndicatorValueDto() {
		super();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param pIndicator
	 */
	public IndicatorValueDto(IndicatorDto pIndicator) {
		this();
		// The type is taken from the indicator only here; setIndicator later does not update it,
		// and a null indicator leaves the type as Unknown.
		indicator=pIndicator;
		if (pIndicator != null){
			indicatorType=indicator.getType();
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param pIndType
	 */
	public IndicatorValueDto(IndicatorType pIndType) {
		this();
		indicatorType=pIndType;
	}



	

    /**
     * Defines whether the indicator is in critical threshold or not.
     *
     * @return true if the indicator is in the critical threshold.
     */
	public boolean isInCriticalThreshold() {
		boolean isInCriticalThreshold = false;
		// An empty value always counts as inside the critical range, whatever the indicator bounds
		// are.
		if (isEmpty()) { //Empty are always in range
			isInCriticalThreshold = true;
		} else {
			// A non-empty value with no indicator stays outside the range, so the result is false.
			final IndicatorDto indic = getIndicator();
			if ((indic != null)) {
				if (!isEmpty()) {
					// Both bounds are inclusive: with critic min 0 and critic max 100, the values
					// 0 and 100 are both inside, and 100.5 is not.
					isInCriticalThreshold = floatValue.compareTo(indic.getCriticMax()) <= 0 && floatValue.compareTo(indic.getCriticMin()) >= 0;
				}
			}
		}
		return isInCriticalThreshold;
	}

    /**
     *  Check to see if the indicator is superior or equal to the minimum value of the critical threshold
     *
	 * @return true if the value is superior or equal to CRITIC min value
	 */
    public boolean isAboveCriticalMin() {
        // An empty value counts as above the minimum. A non-empty value with no indicator does
        // not. A value equal to the minimum counts as above it.
        boolean isAboveCriticalMin = false;
        if(this.isEmpty()) {
            isAboveCriticalMin = true;
        } else {
            IndicatorDto indic = this.getIndicator();
            if(indic != null) {
                if (this.floatValue.compareTo(indic.getCriticMin()) >= 0) {
                    isAboveCriticalMin = true;
                }
            }
        }
        return isAboveCriticalMin;
    }

    /**
     *  Check to see if the indicator is superior or equal to the minimum value of the warning threshold
     *
     * @return true if the value is superior or equal to WARNING min value
     */
    public boolean isAboveWarningMin() {
        // This follows the same rules as isAboveCriticalMin, using the warning minimum instead.
        boolean isAboveWarningMin = false;
        if(this.isEmpty()) {
            isAboveWarningMin = true;
        } else {
            IndicatorDto indic = this.getIndicator();
            if(indic != null) {
                if (this.floatValue.compareTo(indic.getWarningMin()) >= 0) {
                    isAboveWarningMin = true;
                }
            }
        }
        return isAboveWarningMin;
    }

	/**
     * Defines if the indicator is in warning threshold or not.
     *
	 * @return true if the indicator is between warning thresholds.
	 */
	public boolean isInWarningThreshold() {
		// An empty value is inside the range. A non-empty value with no indicator, or with a null
		// float value, is outside it. Both warning bounds are inclusive.
		boolean isInWarningThreshold = true;
		if (isEmpty()) {
			isInWarningThreshold = true;
		} else {
			IndicatorDto indic = getIndicator();
			if (indic != null && floatValue != null) {
				if (floatValue.compareTo(indic.getWarningMax()) > 0) {
					isInWarningThreshold = false;
				}
				if (floatValue.compareTo(indic.getWarningMin()) < 0) {
					isInWarningThreshold = false;
				}
			}else {
				isInWarningThreshold = false;
			}
		}

		return isInWarningThreshold;
	}

	/**
	 * Values are ordered by indicator code only. A missing indicator or code is compared as an
	 * empty code, so two such values compare equal.
	 */
	@Override
	public int compareTo(IndicatorValueDto pO) {
		// Any exception, such as a null argument, makes the two values compare equal instead of
		// propagating.
		try {
			String thisCode = "";
			if (getIndicator() != null && getIndicator().getCode() != null) {
				thisCode = getIndicator().getCode();
			}
			String otherCode = "";
			if (pO.getIndicator() != null && pO.getIndicator().getCode() != null) {
				otherCode = pO.getIndicator().getCode();
			}
			return thisCode.compareTo(otherCode);
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Copies all values from the given source.
	 * @param pSource
	 */
	public void copy(final IndicatorValueDto pSource){
		// The parent fields are copied first. The indicator and the other objects are shared by
		// reference with the source, not duplicated.
		super.copy(pSource);
		setCoef(pSource.getCoef());
		setIndicator(pSource.getIndicator());
		setIndicatorType(pSource.getIndicatorType());
		setOpinion(pSource.getOpinion());
		setPertinent(pSource.getPertinent());
		setReliability(pSource.getReliability());
		setVerification(pSource.getVerification());
	}
	
	/**
	* Return true if the indic value could be published.
	* @return Boolean
	*/
	public Boolean canPublish() {
		// An empty value, or one with a null verification, is never publishable.
		Boolean lRes = false;
		if (!isEmpty() && verification!=null){
			if (verification.getCanPublish()){
				lRes = true;
			}
		}
		return lRes;
	}
	
	/** 
	 * Getter of indicator 
	 * @return indicator
	 */
	public IndicatorDto getIndicator() {
	    return indicator;
	}

	/**
	 * Setter of indicator 
	 * @param pIndicator pIndicator to set
	 */
	public void setIndicator(IndicatorDto pIndicator) {
	    indicator = pIndicator;
	}
	
	/**
	 * Getter of verification.
	 * @return verification
	 */
	public Verification getVerification() {
		return verification;
	}
	/**
	 * Getter of verification name.
	 * @return verification
	 */
	public String getVerificationName() {
		// The verification must be non-null here, or this throws a NullPointerException. It starts
		// as Unverified.
		return verification.name();
	}
	/**
	 * Setter of verification.
	 * @param pVerification Verification to set
	 */
	public void setVerification(Verification pVerification) {
		verification = pVerification;
	}
	
	/**
	 * Setter of verification by name.
	 * @param pVerification Verification to set
	 * @throws fr.ralrario.sispea.SispeaException Exception
	 */
	public void setVerificationName(String pVerification) throws SispeaException {
		verification=Verification.parse(pVerification);
	}

	/**
	 * Setter of verification by id.
	 * @param pVerificationId
	 * @throws fr.ralrario.sispea.SispeaException
	 */
	public void setVerificationId(String pVerificationId) throws SispeaException {
		// A non-numeric id throws NumberFormatException from Integer.valueOf, not SispeaException.
		verification = Verification.getById(Integer.valueOf(pVerificationId));
	}


	/**
	 * Getter of reliability.
	 * @return reliability
	 */
	public Reliability getReliability() {
		return reliability;
	}
	/**
	 * Getter of reliability name.
	 * @return reliability
	 */
	public String getReliabilityName() {
		// The reliability starts as null, so it must be set before this is called.
		return reliability.name();
	}
	/**
	 * Setter of reliability by name.
	 * @param pTypeName (String)
	 * @throws fr.ralrario.sispea.SispeaException Exception
	 */
	public void setReliabilityName(String pTypeName) throws SispeaException {
		reliability=Reliability.parse(pTypeName);
	}
	/**
	 * Setter of reliability.
	 * @param pReliability Reliability to set
	 */
	public void setReliability(Reliability pReliability) {
		reliability = pReliability;
	}

	/**
	 * Getter of pertinent.
	 * @return pertinent
	 */
	public Boolean getPertinent() {
		return pertinent;
	}
	/**
	 * Setter of pertinent.
	 * @param pPertinent Boolean to set
	 */
	public void setPertinent(Boolean pPertinent) {
		pertinent = pPertinent;
	}
	
	/** 
	 * Getter of indicatorType 
	 * @return indicatorType
	 */
	public IndicatorType getIndicatorType() {
	    return indicatorType;
	}

	/**
	 * Setter of indicatorType 
	 * @param pIndicatorType pIndicatorType to set
	 */
	public void setIndicatorType(IndicatorType pIndicatorType) {
	    indicatorType = pIndicatorType;
	}
	/**
	 * @return the coef
	 */
	public Double getCoef() {
		return coef;
	}

	/**
	 * @param pCoef the coef to set
	 */
	public void setCoef(Double pCoef) {
		coef = pCoef;
	}

	/**
	 * @return opinion
	 */
	public String getOpinion() {
		return opinion;
	}

	/**
	 * @param pOpinion opinion to set
	 */
	public void setOpinion(String pOpinion) {
		this.opinion = pOpinion;
	}	
}
