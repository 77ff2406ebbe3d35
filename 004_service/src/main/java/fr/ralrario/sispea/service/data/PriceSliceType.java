package fr.ralrario.sispea.service.data;

import java.io.Serializable;

/**
 * Enum abstracting the data detail types to the 4 presented for the multimap of the DAO: Delegatee.Price, Delegatee.Slice, Collectivity.Price Collectivity.Slice.
 *
 */
public enum PriceSliceType implements Serializable {
    /**
     * Each type's id and code hold the same number. The code is the string form that parseFromCode
     * reads.
     */
    DelegateePrice(1, "1"), DelegateeSlice(2, "2"), CollectivityPrice(3, "3"), CollectivitySlice(4, "4");

    private PriceSliceType(final int pId, final String pCode) {
        this.id_ = pId;
        this.code_ = pCode;
    }

    /**
     * Tries to parse a string into a PriceSliceType.
     *
     * @param pTypeName the name of the slice type
     * @return The DelegateePrice or DelegateeSlice or CollectivityPrice or CollectivitySlice
     *         mode, or null if none matches; the comparison is case insensitive
     */
    public static PriceSliceType parse(final String pTypeName) {
        // Names are matched ignoring case. An unmatched or null name returns null instead of
        // throwing.
        PriceSliceType result = null;
        for (final PriceSliceType type : PriceSliceType.values()) {
            if (type.name().equalsIgnoreCase(pTypeName)) {
                result = type;
                break;
            }
        }

        return result;
    }

    /**
     * Tries to parse a string into the corresponding enum type.
     *
     * @param pCode being equal to either 1 (DelegateePrice), 2 (DelegateeSlice), 3 (CollectivityPrice), 4 (CollectivitySlice)
     *
     * @return null if not any or the matching data if any.
     */
    public static PriceSliceType parseFromCode(final String pCode) {
        PriceSliceType result = null;
        for (final PriceSliceType type : PriceSliceType.values()) {
            // Codes are single digits, so ignoring case changes nothing. A null code matches no
            // type and returns null.
            if (type.getCode().equalsIgnoreCase(pCode)) {
                result = type;
                break;
            }
        }

        return result;
    }

    private int id_ = -1;

    private String code_ = "";

    /**
     * Tells what is the identifier of this enum value.
     *
     * @return the id
     */
    public int getId() {
        return id_;
    }

    /**
     * Tells if an element of type PriceSlice is a slice.
     *
     * @return true if this is a slice.
     */
    public boolean isSlice() {
        // Every type is exactly one of slice or price, and isPrice is the complement of this
        // method.
        return (this == PriceSliceType.CollectivitySlice) || (this == PriceSliceType.DelegateeSlice);
    }

    /**
     * Tells if an element of type PriceSlice is a price.
     *
     * @return true if this is a price.
     */
    public boolean isPrice() {
        return (this == PriceSliceType.CollectivityPrice) || (this == PriceSliceType.DelegateePrice);
    }

    /**
     * The reduced data detail code for this type.
     *
     * @return the data detail code
     */
    public String getCode() {
        return code_;
    }

}
