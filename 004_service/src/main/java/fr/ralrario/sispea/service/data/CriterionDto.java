package fr.ralrario.sispea.service.data;

import java.io.Serializable;

/**
 * 
 * VP, CD or Indicator criterion (used in ASTE or Ponderation rules) Dto.
 * 
 */
public class CriterionDto implements Serializable {

    private static final long serialVersionUID = 3253560689989502055L;

    private short id;

    private VPDto vp;

    private DCDto dc;

    private IndicatorDto indicator;

    private CriterionType type;

    private Short order;

    /**
     * Gets the name.
     * 
	 * @return the name
	 */
	public String getName() {
	    // The type is read first even when a name overrides it, so type must be set before
	    // calling. The fallback is a resource bundle key, not display text.
	    String name = getType().getLabelKey();
	    // Priority is indicator, then vp, then dc. The first non-null one gives the name, even if
	    // several are set.
	    if (indicator != null) {
	    	name = indicator.getName();
	    } else if (vp != null) {
	    	name = vp.getName();
	    } else if (dc != null) {
	    	name = dc.getName();
	    }
	    
	    return name;
	}

    /**
     * Gets the id.
     * 
	 * @return the id
	 */
	public short getId() {
		return id;
	}
	
	/**
	 * Sets the id.
	 * 
	 * @param pId the new id
	 */
	public void setId(short pId) {
		id = pId;
	}
	
	/**
	 * Gets the vp.
	 * 
	 * @return the vp
	 */
	public VPDto getPv() {
		return vp;
	}
	
	/**
	 * Sets the vp.
	 * 
	 * @param pPv the new vp
	 */
	public void setPv(VPDto pPv) {
		vp = pPv;
	}
	/**
	 * Gets the cd.
	 * 
	 * @return the cd
	 */
	public DCDto getCd() {
		return dc;
	}
	
	/**
	 * Sets the cd.
	 * 
	 * @param pCd the new cd
	 */
	public void setCd(DCDto pCd) {
		dc = pCd;
	}
	
	/**
	 * Gets the indicator.
	 * 
	 * @return the indicator
	 */
	public IndicatorDto getIndicator() {
		return indicator;
	}
	
	/**
	 * Sets the indicator.
	 * 
	 * @param pIndicator the new indicator
	 */
	public void setIndicator(IndicatorDto pIndicator) {
		indicator = pIndicator;
	}
	
	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public CriterionType getType() {
		return type;
	}
	
	/**
	 * Sets the type.
	 * 
	 * @param pType the new type
	 */
	public void setType(CriterionType pType) {
		type = pType;
	}
	
	/**
	 * @return the order
	 */
	public Short getOrder() {
		return order;
	}

	/**
	 * @param pOrder the order to set
	 */
	public void setOrder(Short pOrder) {
		order = pOrder;
	}

}
