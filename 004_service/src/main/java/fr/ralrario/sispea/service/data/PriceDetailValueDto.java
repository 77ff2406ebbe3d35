package fr.ralrario.sispea.service.data;

/**
 * Classe representant une valeur correspondant au prix à une tranche de volume.
 */
public class PriceDetailValueDto extends DataFloatValueDto implements Comparable<PriceDetailValueDto> {

	/** Version d'identifiant pour serialisation. */
	private static final long serialVersionUID = -7870253443665195640L;
	/** Borne minimale de la tranche de volume. */
	private int lowerBound_=0;
    /** Borne maximale de la tranche de volume. */
    private int upperBound_=0;
    
    // Constructeurs
    
    /**
     * Constructeur principal.
     *
     * @param pLowerBound Le numero d'ordre minimal
     * @param pUpperBound Le numero d'ordre maximal
     */
    public PriceDetailValueDto(int pLowerBound, int pUpperBound) {
		// The constructor takes the lower bound first, then the upper bound.
		super();
		this.upperBound_=pUpperBound;
		this.lowerBound_=pLowerBound;
	}
	
	@Override
	public int compareTo(PriceDetailValueDto pO) {
		// Only the upper bound orders values, so two details with the same upper bound and
		// different lower bounds compare equal.
		int lRes;
		try{
			int thisOrder=upperBound_;
			int otherOrder=pO.getUpperBound();
			lRes=Integer.valueOf(thisOrder).compareTo(Integer.valueOf(otherOrder));
		}catch(Exception e){
			lRes=0;
		}
		return lRes;
	}
	
	/**
	 * @return the upper bound
	 */
	public int getUpperBound() {
		return upperBound_;
	}

	/**
	 * @param pUpperBound the upper bound to set
	 */
	public void setUpperBound(int pUpperBound) {
		upperBound_ = pUpperBound;
	}

	/**
	 * @return the lowerBound
	 */
	public int getLowerBound() {
		return lowerBound_;
	}

	/**
	 * @param pLowerBound the lowerBound to set
	 */
	public void setLowerBound(int pLowerBound) {
		lowerBound_ = pLowerBound;
	}
}
