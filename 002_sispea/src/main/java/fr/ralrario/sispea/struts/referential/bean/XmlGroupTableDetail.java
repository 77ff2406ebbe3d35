package fr.ralrario.sispea.struts.referential.bean;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.SispeaInputException;
import fr.ralrario.sispea.service.data.DataDetailValueDto;
import fr.ralrario.sispea.service.data.DataDto;
import fr.ralrario.sispea.service.data.DataLotDto;
import fr.ralrario.sispea.service.data.EquipmentLotDto;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.struts.referential.action.AbstractSpeaIndicatorsAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Détail d'une valeur de tableau (voir {@link DataDetailType}) : une liste de valeurs de détail.
 */
public class XmlGroupTableDetail extends XmlGroup {
    private static final long serialVersionUID = 1L;

    /** Séparateur des listes de codes. */
    private static final String CODES_SEPARATOR = ";";

    /** Clé du libellé d'une tranche (borne basse, borne haute). */
    private static final String SLICE_NAME_KEY = "fr.ralrario.sispea.dataDetail.collectivity.slice.read";

    /** Codes des valeurs qui font disparaître ce détail quand elles sont affichées. */
    protected String toggleWith = null;
    /** Codes des valeurs que ce détail détaille. */
    protected String codesToDetail = null;

    protected List<XmlGroupTableDetailValue> groupTableDetailValues = new ArrayList<XmlGroupTableDetailValue>();

    public XmlGroupTableDetail() {
    }

    /**
     * Fills the values of the detail from the lots; the passed detail is changed and returned.
     */
    public static XmlGroupTableDetail updateXmlGroupTableInnerValuesDetail( SPEALotDto pLot, SPEALotDto pOldLot, int pCompetenceId, Boolean pHasViewRight, XmlGroupTableDetail pXmlGroupTableDetail, AbstractSpeaIndicatorsAction pAction ) throws SispeaException {
        pXmlGroupTableDetail.updateValues( pLot, pOldLot, pHasViewRight, pAction );
        return pXmlGroupTableDetail;
    }

    /**
     * One copy of the detail per equipment of the lot (code: the equipment id, name: its name), filled from the
     * equipment lot; copies with no value are left out, and none is made when the lot has too many equipments.
     */
    public static List<XmlGroupTableDetail> updateXmlGroupTableEquipmentDetail( SPEALotDto pLot, SPEALotDto pOldLot, int pCompetenceId, Boolean pHasViewRight, XmlGroupTableDetail pXmlGroupTableDetail, AbstractSpeaIndicatorsAction pAction ) throws SispeaException {
        List<XmlGroupTableDetail> lRes = new ArrayList<XmlGroupTableDetail>();
        if ( !pLot.tooManyEquipments() ) {
            for ( EquipmentLotDto lEquipmentLot : pLot.getEquipmentLots() ) {
                Integer lEquipmentId = lEquipmentLot.getEquipment().getId();
                XmlGroupTableDetail lDetail = pXmlGroupTableDetail.clone();
                lDetail.setId( pAction.getPasswordService().generateNewPassword() );
                lDetail.setCode( String.valueOf( lEquipmentId ) );
                lDetail.setName( lEquipmentLot.getEquipment().getName() );
                EquipmentLotDto lOldEquipmentLot = ( pOldLot == null ) ? null : pOldLot.getEquipmentLot( lEquipmentId );
                lDetail.updateValues( lEquipmentLot, lOldEquipmentLot, pHasViewRight, pAction );
                if ( !lDetail.isEmpty() ) {
                    lRes.add( lDetail );
                }
            }
        }
        return lRes;
    }

    /**
     * Fills a price or tax detail; the passed detail is changed and returned.
     */
    public static XmlGroupTableDetail updateXmlGroupTablePriceDetail( SPEALotDto pLot, SPEALotDto pOldLot, int pCompetenceId, Boolean pHasViewRight, XmlGroupTableDetail pXmlGroupTableDetail, AbstractSpeaIndicatorsAction pAction ) throws SispeaException {
        pXmlGroupTableDetail.setId( pAction.getPasswordService().generateNewPassword() );
        pXmlGroupTableDetail.updateValues( pLot, pOldLot, pHasViewRight, pAction );
        return pXmlGroupTableDetail;
    }

    /**
     * Writes each value of the detail into the lot, which is returned.
     */
    public static DataLotDto updateLotWithGroupData( XmlGroupTableDetail pXmlGroupTableDetail, DataLotDto pLot ) throws SispeaException, SispeaInputException {
        DataLotDto lRes = pLot;
        for ( XmlGroupTableDetailValue lValue : pXmlGroupTableDetail.getGroupTableDetailValues() ) {
            lRes = XmlGroupTableDetailValue.updateLotWithGroupData( lValue, lRes );
        }
        return lRes;
    }

    /**
     * The detail values (price, slices) of each data detail shown in the detail replace those of the lot, so added
     * and removed slices are saved; the other values are written as usual.
     */
    public static SPEALotDto updateLotWithPriceGroupData( XmlGroupTableDetail pXmlGroupTableDetail, SPEALotDto pLot ) throws SispeaException, SispeaInputException {
        for ( XmlGroupTableDetailValue lValue : pXmlGroupTableDetail.getGroupTableDetailValues() ) {
            if ( lValue.getValue() instanceof DataDetailValueDto ) {
                pLot.removeDataDetailSliceValueByCode( ( (DataDetailValueDto) lValue.getValue() ).getDataDetail().getCode() );
            }
        }
        for ( XmlGroupTableDetailValue lValue : pXmlGroupTableDetail.getGroupTableDetailValues() ) {
            if ( lValue.getValue() instanceof DataDetailValueDto ) {
                lValue.getValue().setDataLot( pLot );
                pLot.addDataDetailValue( (DataDetailValueDto) lValue.getValue() );
            } else {
                XmlGroupTableDetailValue.updateLotWithGroupData( lValue, pLot );
            }
        }
        return pLot;
    }

    /**
     * Splits a list of codes separated by ';'; null gives an empty list.
     */
    public static List<String> getCodesListFromString( String pCodes ) {
        List<String> lRes = new ArrayList<String>();
        if ( pCodes != null ) {
            for ( String lCode : pCodes.split( CODES_SEPARATOR ) ) {
                if ( lCode.trim().length() > 0 ) {
                    lRes.add( lCode.trim() );
                }
            }
        }
        return lRes;
    }

    /**
     * Each value takes the value of its code from pLot (pOldLot for the old value); on a SPEA lot, a value whose
     * code is a data detail code gives one value per detail value of the lot (the price, or each slice, named by
     * its bounds). Values left empty are removed, the others get a new id.
     */
    protected void updateValues( DataLotDto pLot, DataLotDto pOldLot, Boolean pHasViewRight, AbstractSpeaIndicatorsAction pAction ) {
        List<XmlGroupTableDetailValue> lValues = new ArrayList<XmlGroupTableDetailValue>();
        for ( XmlGroupTableDetailValue lTemplate : this.groupTableDetailValues ) {
            List<DataDetailValueDto> lDetailValues = new ArrayList<DataDetailValueDto>();
            if ( pLot instanceof SPEALotDto ) {
                lDetailValues = ( (SPEALotDto) pLot ).getDataDetailSliceValueByCode( lTemplate.getCode() );
            }
            if ( lDetailValues.isEmpty() ) {
                lTemplate.readValue( pLot, pOldLot, pHasViewRight );
                lValues.add( lTemplate );
            }
            for ( DataDetailValueDto lDetailValue : lDetailValues ) {
                XmlGroupTableDetailValue lValue = lTemplate.clone();
                lValue.readValue( lDetailValue, null, pHasViewRight );
                if ( lValue.isSliceValue() ) {
                    lValue.setName( pAction.getText( SLICE_NAME_KEY, "", new String[] { lDetailValue.getLowerBound().toString(), lDetailValue.getUpperBound().toString() } ) );
                }
                lValues.add( lValue );
            }
        }
        this.groupTableDetailValues = new ArrayList<XmlGroupTableDetailValue>();
        for ( XmlGroupTableDetailValue lValue : lValues ) {
            if ( !lValue.isEmpty() ) {
                lValue.setId( pAction.getPasswordService().generateNewPassword() );
                this.groupTableDetailValues.add( lValue );
            }
        }
    }

    @Override
    public XmlGroupTableDetail clone() {
        XmlGroupTableDetail lRes = new XmlGroupTableDetail();
        lRes.copy( this );
        return lRes;
    }

    /**
     * Copies the detail and a copy of each of its values.
     */
    public void copy( XmlGroupTableDetail pXmlGroupTableDetail ) {
        super.copy( pXmlGroupTableDetail );
        this.toggleWith = pXmlGroupTableDetail.toggleWith;
        this.codesToDetail = pXmlGroupTableDetail.codesToDetail;
        this.groupTableDetailValues = new ArrayList<XmlGroupTableDetailValue>();
        for ( XmlGroupTableDetailValue lValue : pXmlGroupTableDetail.groupTableDetailValues ) {
            this.groupTableDetailValues.add( lValue.clone() );
        }
    }

    /**
     * Replaces the value having the same id as pXmlGroupDetailed by a copy of it.
     */
    public void replace( XmlGroupTableDetailValue pXmlGroupDetailed ) {
        for ( XmlGroupTableDetailValue lValue : this.groupTableDetailValues ) {
            if ( ( lValue.getId() != null ) && lValue.getId().equals( pXmlGroupDetailed.getId() ) ) {
                lValue.copy( pXmlGroupDetailed );
            }
        }
    }

    public List<XmlGroupTableDetailValue> findTableDetailValuesByCodes( List<String> pCodes ) {
        List<XmlGroupTableDetailValue> lRes = new ArrayList<XmlGroupTableDetailValue>();
        for ( XmlGroupTableDetailValue lValue : this.groupTableDetailValues ) {
            if ( pCodes.contains( lValue.getCode() ) ) {
                lRes.add( lValue );
            }
        }
        return lRes;
    }

    public void add( XmlGroupTableDetailValue pValue ) {
        this.groupTableDetailValues.add( pValue );
    }

    public void forceEditable( boolean pEditable ) {
        for ( XmlGroupTableDetailValue lValue : this.groupTableDetailValues ) {
            lValue.setEditable( pEditable );
        }
    }

    public boolean isDataIndicatorDetail() {
        return ( this.type != null ) && ( this.type.intValue() == DataDetailType.DataIndicator.getId() );
    }

    /**
     * True when no value is left.
     */
    public boolean isEmpty() {
        boolean lRes = true;
        for ( XmlGroupTableDetailValue lValue : this.groupTableDetailValues ) {
            if ( !lValue.isEmpty() ) {
                lRes = false;
            }
        }
        return lRes;
    }

    public boolean containsIndicator() {
        boolean lRes = false;
        for ( XmlGroupTableDetailValue lValue : this.groupTableDetailValues ) {
            if ( lValue.containsIndicator() ) {
                lRes = true;
            }
        }
        return lRes;
    }

    public boolean containsData( DataDto pDatum ) {
        boolean lRes = false;
        for ( XmlGroupTableDetailValue lValue : this.groupTableDetailValues ) {
            if ( lValue.containsData( pDatum ) ) {
                lRes = true;
            }
        }
        return lRes;
    }

    public List<XmlGroupTableDetailValue> getGroupTableDetailValues() {
        return this.groupTableDetailValues;
    }

    public String getToggleWith() {
        return this.toggleWith;
    }

    public void setToggleWith( String pToggleWith ) {
        this.toggleWith = pToggleWith;
    }

    /**
     * @return the codes to detail, null when none is set
     */
    public List<String> getCodesToDetail() {
        return ( this.codesToDetail == null ) ? null : getCodesListFromString( this.codesToDetail );
    }

    /**
     * @param pCodesToDetail codes separated by ';'
     */
    public void setCodesToDetail( String pCodesToDetail ) {
        this.codesToDetail = pCodesToDetail;
    }
}
