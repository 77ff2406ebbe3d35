/*
 * Describes a data definition: its unit, code, format, name, help text, display order and decimal
 * count. The id is inherited from IdentifierDto. Instances sort by numOrder. The constructors
 * chain to a five-argument core, which each extended constructor builds on.
 */
package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.service.referential.IdentifierDto;


public class DataDto extends IdentifierDto  implements Comparable<DataDto> {

    private static final long serialVersionUID = -4828761992004439247L;
    
    /**
     * The protected fields can be set directly by subclasses, as DataDetailDto does. onlineHelp
     * and numOrder are private and reached only through accessors.
     */
    protected UnitDto unit = null;

    protected String code = null;

    protected String format = null;

    protected String name = null;

    private String onlineHelp = null;

    private Float numOrder = null;

    protected Integer decimal = null;

    public DataDto() {
    }

    /**
     * Sets the inherited id and leaves format, onlineHelp and decimal null.
     */
    public DataDto(Integer pId, UnitDto pUnit, String pCode, String pName, Float pNumOrder) {
        this();
        super.id = pId;
        this.unit = pUnit;
        this.code = pCode;
        this.name = pName;
        this.numOrder = pNumOrder;
    }

    /**
     * Adds a format and help text on top of the five-argument constructor.
     */
    public DataDto(Integer pId, UnitDto pUnit, String pCode, String pFormat, String pName, String pOnlineHelp, Float pNumOrder) {
        this(pId, pUnit, pCode, pName, pNumOrder);
        this.format = pFormat;
        this.onlineHelp = pOnlineHelp;
    }

    /**
     * Adds a decimal count on top of the five-argument constructor. Format and help text stay
     * null.
     */
    public DataDto(Integer pId, UnitDto pUnit, String pCode, String pName, Float pNumOrder, Integer pDecimal) {
        this(pId, pUnit, pCode, pName, pNumOrder);
        this.decimal = pDecimal;
    }


    /**
     * When this object has no order, the result is always 0, whatever the other order is. A
     * missing order on the other side counts as Float.MAX_VALUE. For example, 2.5 against null
     * gives a negative result, 2.5 against 1.0 gives a positive one, and null against 1.0 gives 0.
     */
    public int compareTo(DataDto pO) {
        int lRes =0;
        Float lOrder1 = numOrder;
        Float lOrder2 = Float.MAX_VALUE;

        if (pO!=null && pO.getNumOrder()!=null) {
            lOrder2 = pO.getNumOrder();
        }

        if (lOrder1!=null) {
            lRes = lOrder1.compareTo(lOrder2);
        }
        return lRes;
    }

    public UnitDto getUnit() {
        return unit;
    }

    public void setUnit(UnitDto pUnit) {
        this.unit = pUnit;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String pCode) {
        this.code = pCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String pName) {
        this.name = pName;
    }

    public String getOnlineHelp() {
        return onlineHelp;
    }

    public void setOnlineHelp(String pOnlineHelp) {
        this.onlineHelp = pOnlineHelp;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String pFormat) {
        this.format = pFormat;
    }

    public Float getNumOrder() {
        return numOrder;
    }

    public void setNumOrder(Float pNumOrder) {
        this.numOrder = pNumOrder;
    }

    public Integer getDecimal() {
        return decimal;
    }

    public void setDecimal(Integer pDecimal) {
        this.decimal = pDecimal;
    }

}
