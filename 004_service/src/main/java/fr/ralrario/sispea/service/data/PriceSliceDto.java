package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;

/**
 * Classe decrivant une tranche pour le service. Contient les accesseurs et les modifieurs, et leur couche metier associee. Possibilite de comparer 2 PriceSliceDto avec compareTo
 * et d'obtenir son type via le champ type.
 *
 */
public class PriceSliceDto extends DataFloatValueDto implements Comparable<PriceSliceDto> {

    private static final long serialVersionUID = 5187154551495806897L;

    protected PriceSliceType type = null;
    /**
     * Both bounds are null until they are set, and compareTo requires the upper bound.
     */
    protected Long upperBound = null;
    protected Long lowerBound = null;

    /**
     * Constructor.
     */
    public PriceSliceDto() {
        super();
    }

    /**
     * Getter of type.
     *
     * @return type
     */
    public PriceSliceType getType() {
        return type;
    }

    /**
     * Set this.type from the code in a string (1,2,3 or 4).
     *
     * @param pCode the code of the priced slice type
     * @throws SispeaException SispeaException
     */
    public void setTypeFromCode(final String pCode) throws SispeaException {
        // An unmatched or null code sets the type to null without throwing.
        type = PriceSliceType.parseFromCode(pCode);
    }

    /**
     * Setter of type.
     *
     * @param pType PriceSliceType to set
     */
    public void setType(final PriceSliceType pType) {
        type = pType;
    }

    /**
     * Getter of upperBound.
     *
     * @return the upper bound
     */
    public Long getUpperBound() {
        return upperBound;
    }

    /**
     * Set upper bound.
     *
     * @param pUpperBound Long to set
     */
    public void setUpperBound(final Long pUpperBound) {
        upperBound = pUpperBound;
    }

    /**
     * Getter of lowerBound.
     *
     * @return the lower bound
     */
    public Long getLowerBound() {
        return lowerBound;
    }

    /**
     * Setter of lowerBound.
     *
     * @param pLowerBound Long to set
     */
    public void setLowerBound(final Long pLowerBound) {
        lowerBound = pLowerBound;
    }

    @Override
    public int compareTo(final PriceSliceDto pOther) {
        final int BEFORE = -1;
        final int EQUAL = 0;
        int result;

        // A null argument sorts after this slice.
        if (pOther == null) {
            result = BEFORE;
        } else {
            // Both upper bounds must be non-null. A null on either side throws a
            // NullPointerException.
            result = getUpperBound().compareTo(pOther.getUpperBound());
        }
        return result;
    }

}
