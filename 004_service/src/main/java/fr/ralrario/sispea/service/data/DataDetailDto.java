/*
 * Describes one detail item of a data definition. Its inherited id is kept equal to its detail id,
 * and its price slice type is derived from its code.
 */
package fr.ralrario.sispea.service.data;


public class DataDetailDto extends DataDto {

	private static final long serialVersionUID = 1249224263403677754L;

    private Integer idDataDetail_;

    private PriceSliceType type_;

    
    
    
    public DataDetailDto() {
        super();
    }

    public DataDetailDto(Integer pIdDataDetail, UnitDto pUnit, String pNameDataDetail, String pCode, Integer pDecimal) {
        idDataDetail_ = pIdDataDetail;
        // Keeps the inherited id equal to the detail id. setIdDataDetail keeps the same rule.
        id = idDataDetail_;
        code = pCode;
        unit = pUnit;
        name =pNameDataDetail;
        decimal = pDecimal;
        type_ = PriceSliceType.parseFromCode(pCode);
    }

    public Integer getIdDataDetail() {
        return idDataDetail_;
    }

    public void setIdDataDetail(Integer pIdDataDetail) {
        this.idDataDetail_ = pIdDataDetail;
        super.id = this.idDataDetail_;
    }

    /**
     * Parsed from code on first access when no type was set. This covers objects built with the
     * no-argument constructor and given a code later. A type set through setType takes precedence.
     */
    public PriceSliceType getType() {
        if (type_ == null) {
            type_ = PriceSliceType.parseFromCode(code);
        }
        return type_;
    }

    public void setType(PriceSliceType pType) {
        this.type_ = pType;
    }

}
