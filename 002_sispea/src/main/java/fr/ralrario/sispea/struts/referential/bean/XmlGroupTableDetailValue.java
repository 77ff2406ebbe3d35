/*
 * Models one value inside a table detail, extending XmlGroupValue with a forceAutoCompute flag.
 * clone builds a fresh object and fills it through copy, which copies the inherited fields and
 * then the flag. compareTo orders two slice values by the upper bounds of their DataDetailValueDto
 * values and treats every other pair as equal.
 */
package fr.ralrario.sispea.struts.referential.bean;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.SispeaInputException;
import fr.ralrario.sispea.service.data.DataDetailValueDto;
import fr.ralrario.sispea.service.data.DataLotDto;

public class XmlGroupTableDetailValue extends XmlGroupValue implements Comparable<XmlGroupTableDetailValue> {
    private static final long serialVersionUID = 1L;
    
    /**
     * Forcer le calcul automatique de cet indicateur tableau detaillé dans l'écran.
     */
    protected Boolean forceAutoCompute = null;
    
    
    public XmlGroupTableDetailValue() {
    }
    
    public XmlGroupTableDetailValue( XmlGroupTableDetailValue pXmlGroup ) {
        super( pXmlGroup );
    }
    
    /**
     * Delegates to updateLotWithValue and returns whatever lot that produces.
     */
    public static DataLotDto updateLotWithGroupData( XmlGroupTableDetailValue pXmlGroupTableDetailValue, DataLotDto pLot ) throws SispeaException, SispeaInputException {
        DataLotDto lRes = updateLotWithValue( pXmlGroupTableDetailValue, pLot );
        return lRes;
    }
    
    @Override
    public XmlGroupTableDetailValue clone() {
        XmlGroupTableDetailValue lRes = new XmlGroupTableDetailValue();
        lRes.copy( this );
        return lRes;
    }
    
    public void copy( XmlGroupTableDetailValue pXmlGroupTableDetailValue ) {
        super.copy( pXmlGroupTableDetailValue );
        // Copied after super.copy, which handles only the inherited fields.
        this.forceAutoCompute = pXmlGroupTableDetailValue.getForceAutoCompute();
    }
    
    @Override
    public boolean isEmpty() {
        boolean lRes = super.isEmpty();
        return lRes;
    }
    
    @Override
    public boolean containsIndicator() {
        return this.isIndicatorValue();
    }
    
    
    @Override
    public int compareTo(XmlGroupTableDetailValue pOther) {
        final int BEFORE = -1;
        final int EQUAL = 0;

        int lRes = (this == pOther) ? EQUAL : 0;

        if (pOther == null) {
            lRes =  BEFORE;
        }

        // Classe DataDetailValueDto !!!
        else if (!(pOther.isSliceValue() && isSliceValue()) ) {
            //on n'est pas sur des Slice !!!
        } else {
            // Both values are read as DataDetailValueDto, since the upper bound is found only on
            // that type.
            DataDetailValueDto lOtherValue = (DataDetailValueDto) pOther.getValue();
            DataDetailValueDto lThisValue = (DataDetailValueDto) this.getValue();
            if ( ( lOtherValue != null )  && ( lThisValue != null)) {
                lRes =  lThisValue.getUpperBound().compareTo( lOtherValue.getUpperBound() );
            }
        }
        return lRes;
    }
    
    public Boolean getForceAutoCompute() {
        return forceAutoCompute;
    }

    public void setForceAutoCompute(Boolean pForceAutoCompute) {
        this.forceAutoCompute = pForceAutoCompute;
    }

}
