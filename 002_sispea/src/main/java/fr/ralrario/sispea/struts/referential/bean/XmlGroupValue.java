package fr.ralrario.sispea.struts.referential.bean;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.SispeaInputException;
import fr.ralrario.sispea.service.data.DCValueDto;
import fr.ralrario.sispea.service.data.DataDetailValueDto;
import fr.ralrario.sispea.service.data.DataDto;
import fr.ralrario.sispea.service.data.DataLotDto;
import fr.ralrario.sispea.service.data.DataValueDto;
import fr.ralrario.sispea.service.data.IndicatorValueDto;
import fr.ralrario.sispea.service.data.PriceSliceType;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.service.data.VPValueDto;
import fr.ralrario.sispea.struts.referential.action.AbstractSpeaIndicatorsAction;

/**
 * Groupe portant une valeur du lot : celle dont le code (indicateur, VP, DC ou détail de prix) est {@link #getCode()}.
 */
public abstract class XmlGroupValue extends XmlGroup {
    private static final long serialVersionUID = 1L;

    /** La valeur du lot affiché ; null si le lot n'a pas de valeur pour le code. */
    protected DataValueDto value = null;
    /** La valeur du même code dans le lot de l'exercice précédent. */
    protected DataValueDto oldValue = null;
    protected boolean editable = false;

    public XmlGroupValue() {
    }

    public XmlGroupValue( XmlGroupValue pXmlGroup ) {
        copy( pXmlGroup );
    }

    /**
     * Reads the group's value (and the old lot's one) from the lots. The passed instance is changed and returned.
     */
    public static XmlGroupValue updateXmlGroupTableValue( SPEALotDto pLot, SPEALotDto pOldLot, int pCompetenceId, Boolean pHasViewRight, XmlGroupValue pXmlGroupValue, AbstractSpeaIndicatorsAction pAction ) throws SispeaException {
        if ( pXmlGroupValue != null ) {
            pXmlGroupValue.readValue( pLot, pOldLot, pHasViewRight );
        }
        return pXmlGroupValue;
    }

    /**
     * Writes the group's value (value, comment, ...) into the value of the same code of the lot, which is returned.
     */
    public static DataLotDto updateLotWithValue( XmlGroupValue pXmlGroupValue, DataLotDto pLot ) throws SispeaException, SispeaInputException {
        DataValueDto lValue = pXmlGroupValue.getValue();
        if ( lValue instanceof IndicatorValueDto ) {
            pLot.updateIndicatorValue( (IndicatorValueDto) lValue );
        } else if ( lValue instanceof VPValueDto ) {
            pLot.updatePvValue( (VPValueDto) lValue );
        } else if ( lValue instanceof DCValueDto ) {
            DCValueDto lLotValue = pLot.getCDValueByCode( pXmlGroupValue.getCode() );
            if ( lLotValue != null ) {
                lLotValue.copy( (DCValueDto) lValue );
            }
        }
        return pLot;
    }

    /**
     * Takes the value of the code from pLot and pOldLot (which may be null). Without view right only values visible
     * once published are kept. A computed (not editable) indicator is never editable.
     */
    protected void readValue( DataLotDto pLot, DataLotDto pOldLot, Boolean pHasViewRight ) {
        readValue( pLot.getDataValueByCode( this.code ), ( pOldLot == null ) ? null : pOldLot.getDataValueByCode( this.code ), pHasViewRight );
    }

    protected void readValue( DataValueDto pValue, DataValueDto pOldValue, Boolean pHasViewRight ) {
        this.value = pValue;
        this.oldValue = pOldValue;
        if ( !Boolean.TRUE.equals( pHasViewRight ) && !isVisibleIfPublished() ) {
            this.value = null;
            this.oldValue = null;
        }
        if ( isIndicatorValue() && !( (IndicatorValueDto) this.value ).getIndicator().isEditable() ) {
            this.editable = false;
        }
    }

    public void copy( XmlGroupValue pXmlGroupValue ) {
        super.copy( pXmlGroupValue );
        // detail values and VP values are edited in place by the price editor: the copy gets its own instance
        this.value = pXmlGroupValue.value;
        if ( this.value instanceof DataDetailValueDto ) {
            this.value = ( (DataDetailValueDto) this.value ).clone();
        } else if ( this.value instanceof VPValueDto ) {
            this.value = ( (VPValueDto) this.value ).clone();
        }
        this.oldValue = pXmlGroupValue.oldValue;
        this.editable = pXmlGroupValue.editable;
    }

    /**
     * Empty when the lot has no value for the code (a blank value is not empty: it can be input).
     */
    public boolean isEmpty() {
        return this.value == null;
    }

    public boolean containsIndicator() {
        return isIndicatorValue();
    }

    public boolean containsData( DataDto pDatum ) {
        return ( this.code != null ) && this.code.equals( pDatum.getCode() );
    }

    /**
     * By default only indicators are shown to a user without view right.
     */
    public boolean isVisibleIfPublished() {
        return isIndicatorValue();
    }

    public boolean isIndicatorValue() {
        return this.value instanceof IndicatorValueDto;
    }

    public boolean isSliceValue() {
        PriceSliceType lType = getPriceSliceType();
        return ( lType != null ) && lType.isSlice();
    }

    public boolean isPriceValue() {
        PriceSliceType lType = getPriceSliceType();
        return ( lType != null ) && lType.isPrice();
    }

    /**
     * The price slice type of a detail value, null for other values.
     */
    private PriceSliceType getPriceSliceType() {
        return ( this.value instanceof DataDetailValueDto ) ? ( (DataDetailValueDto) this.value ).getDataDetail().getType() : null;
    }

    public DataValueDto getValue() {
        return this.value;
    }

    public void setValue( DataValueDto pValue ) {
        this.value = pValue;
    }

    public DataValueDto getOldValue() {
        return this.oldValue;
    }

    /**
     * The comment is the one of the value.
     */
    public String getComment() {
        return ( this.value == null ) ? null : this.value.getComment();
    }

    public void setComment( String pComment ) {
        this.value.setComment( pComment );
    }

    public boolean isEditable() {
        return this.editable;
    }

    public void setEditable( boolean pEditable ) {
        this.editable = pEditable;
    }
}
