/*
 * Models a table of XmlGroupTableValue rows and propagates tab-level operations down to each row.
 * updateXmlGroupTable rebuilds the rows against a lot: it drops empty rows and rows outside their
 * validity period for the lot's exercise year, then drops rows and row details whose toggle
 * partner is still present. updateLotWithGroupData passes the lot through each row in turn. The
 * search, emptiness and indicator checks loop over the rows and stop at the first decisive one.
 */
package fr.ralrario.sispea.struts.referential.bean;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.SispeaInputException;
import fr.ralrario.sispea.service.data.DataDto;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.struts.referential.action.AbstractSpeaIndicatorsAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

public class XmlGroupTable extends XmlGroup {
    private static final long serialVersionUID = 1L;
    
    protected List<XmlGroupTableValue> groupTableValues = new ArrayList<XmlGroupTableValue>();
    
    public XmlGroupTable() {
    }
    
    public XmlGroupTable( XmlGroupTable pXmlGroup ) {
        super( pXmlGroup );
    }
    
    /**
     * Mutates and returns the given table, which must be non-null; pAction must provide an
     * indicator service and pLot an exercise, because both are read for each kept row.
     */
    public static XmlGroupTable updateXmlGroupTable( SPEALotDto pLot, SPEALotDto pOldLot, int pCompetenceId, Boolean pHasViewRight, XmlGroupTable pXmlGroupTable, AbstractSpeaIndicatorsAction pAction ) throws SispeaException {
        XmlGroupTable lXmlGroupTable = pXmlGroupTable;
        List<XmlGroupTableValue> lValues = new ArrayList<XmlGroupTableValue>();
        for ( XmlGroupTableValue lXmlGroupTableValue : lXmlGroupTable.getGroupTableValues() ) {
            lXmlGroupTableValue = XmlGroupTableValue.updateXmlGroupTableValue( pLot, pOldLot, pCompetenceId, pHasViewRight, lXmlGroupTableValue, pAction );
            // A row is considered only when the rebuilt value is non-null and not empty.
            if ( ( lXmlGroupTableValue != null ) && !lXmlGroupTableValue.isEmpty() ) {
            	// on ne garde pas les indicateurs qui sont hors période de validité.
            	Boolean isValid = pAction.getIndicatorService().isInValidityPeriod(lXmlGroupTableValue.getCode(), pLot.getExercise().getYear());
            	
                // BooleanUtils.isTrue treats a null answer from the validity check as false, so
                // such a row is dropped.
                if ( BooleanUtils.isTrue( isValid )){
            		lValues.add( lXmlGroupTableValue );
            	}
            	
            	
            }
        }
        
        // Removals are made in the same list that findTableValueByCodes searches, so order
        // matters. If A names B and B names A, A is met first and removed while B is present; B is
        // then checked against a list without A.
        for ( Iterator<XmlGroupTableValue> iterator = lValues.iterator(); iterator.hasNext(); ) {
            XmlGroupTableValue lXmlGroupTableValue = iterator.next();
            if ( lXmlGroupTableValue.getToggleWith() != null ) {
                XmlGroupTableValue lValueToToggleWith = XmlGroupTableValue.findTableValueByCodes( lValues, lXmlGroupTableValue.getToggleWith() );
                if ( lValueToToggleWith != null ) {
                    // Removing through the iterator is what lets the list shrink during the loop
                    // without a ConcurrentModificationException.
                    iterator.remove();
                }
            }
            // Runs even for a row that was just removed from lValues; its detail list is pruned in
            // place, dropping each detail whose toggle partner is among the remaining rows.
            if ( lXmlGroupTableValue.getGroupTableDetails() != null ) {
                for ( Iterator<XmlGroupTableDetail> iterator2 = lXmlGroupTableValue.getGroupTableDetails().iterator(); iterator2.hasNext(); ) {
                    XmlGroupTableDetail lXmlGroupTableDetail = iterator2.next();
                    if ( lXmlGroupTableDetail.getToggleWith() != null ) {
                        XmlGroupTableValue lValueToToggleWith = XmlGroupTableValue.findTableValueByCodes( lValues, lXmlGroupTableDetail.getToggleWith() );
                        if ( lValueToToggleWith != null ) {
                            iterator2.remove();
                        }
                    }
                }
            }
        }
        // Replaces the row list reference, so the filtered rows are what later callers see.
        lXmlGroupTable.groupTableValues = lValues;
        return lXmlGroupTable;
    }
    
    /**
     * Each row's resulting lot feeds the next row; a table with no rows returns pLot unchanged.
     */
    public static SPEALotDto updateLotWithGroupData( XmlGroupTable pXmlGroupTable, SPEALotDto pLot ) throws SispeaException, SispeaInputException {
        SPEALotDto lRes = pLot;
        
        for ( XmlGroupTableValue lXmlGroupTableValue : pXmlGroupTable.getGroupTableValues() ) {
            lRes = XmlGroupTableValue.updateLotWithGroupData( lXmlGroupTableValue, lRes );
        }
        
        return lRes;
    }
    
    /**
     * Returns the first detail matched by id across the rows, or null; pCloneResult is passed to
     * each row's lookup.
     */
    public static XmlGroupTableDetail findTableDetail( String pXmlGroupTableDetailId, XmlGroupTable pXmlGroupTable, boolean pCloneResult ) {
        XmlGroupTableDetail lRes = null;
        
        for ( Iterator<XmlGroupTableValue> iterator = pXmlGroupTable.getGroupTableValues().iterator(); iterator.hasNext() && ( lRes == null ); ) {
            XmlGroupTableValue lXmlGroupTableValue = iterator.next();
            lRes = XmlGroupTableValue.findTableDetail( pXmlGroupTableDetailId, lXmlGroupTableValue, pCloneResult );
        }
        
        return lRes;
    }
    
    /**
     * Returns the row that contains the first detail of the given type, not the detail itself, or
     * null.
     */
    public static XmlGroupTableValue findTableDetail( Integer pDetailTypeId, XmlGroupTable pXmlGroupTable ) {
        XmlGroupTableValue lRes = null;
        
        for ( Iterator<XmlGroupTableValue> iterator = pXmlGroupTable.getGroupTableValues().iterator(); iterator.hasNext() && ( lRes == null ); ) {
            XmlGroupTableValue lXmlGroupTableValue = iterator.next();
            XmlGroupTableDetail lRes2 = XmlGroupTableValue.findTableDetail( pDetailTypeId, lXmlGroupTableValue );
            if ( lRes2 != null ) {
                lRes = lXmlGroupTableValue;
            }
        }
        return lRes;
    }
    
    public void add( XmlGroupTableValue pGroupTableValue ) {
        this.groupTableValues.add( pGroupTableValue );
    }
    
    /**
     * True for a null or empty list, or when every row reports empty; stops at the first non-empty
     * row.
     */
    public boolean isEmpty() {
        boolean lRes = true;
        if ( ( this.groupTableValues != null ) && ( this.groupTableValues.size() > 0 ) ) {
            for ( Iterator<XmlGroupTableValue> iterator = this.groupTableValues.iterator(); iterator.hasNext() && lRes; ) {
                XmlGroupTableValue lXmlGroupTableValue = iterator.next();
                if ( !lXmlGroupTableValue.isEmpty() ) {
                    lRes = false;
                }
            }
        }
        return lRes;
    }
    
    /**
     * Stops at the first row that contains an indicator; a null or empty list gives false.
     */
    public boolean containsIndicator() {
        boolean lRes = false;
        if ( ( this.groupTableValues != null ) && ( this.groupTableValues.size() > 0 ) ) {
            for ( Iterator<XmlGroupTableValue> iterator = this.groupTableValues.iterator(); iterator.hasNext() && !lRes; ) {
                XmlGroupTableValue lXmlGroupTableValue = iterator.next();
                if ( lXmlGroupTableValue.containsIndicator() ) {
                    lRes = true;
                }
            }
        }
        return lRes;
    }
    
    /**
     * Fonction qui remplace et le détail (XmlGroupTableDetail) et le group.
     * @param pXmlGroupDetailed - le détail représentatif
     * @param pXmlGroupToDetail - le groupe contenant les détails
     */
    public void replaceBoth( XmlGroupTableDetailValue pXmlGroupDetailed, XmlGroupTableDetail pXmlGroupToDetail ) {
        // Every row receives the same pair, with no early stop.
        for ( XmlGroupTableValue lXmlGroupTableValue : this.getGroupTableValues() ) {
            lXmlGroupTableValue.replaceBoth( pXmlGroupDetailed, pXmlGroupToDetail );
        }
    }
    
    /**
     * Concatenates each row's matches in row order; the result is never null.
     */
    public List<XmlGroupTableDetailValue> findTableDetailValuesByCodes( List<String> pCodes ) {
        List<XmlGroupTableDetailValue> lRes = new ArrayList<XmlGroupTableDetailValue>();
        
        for ( XmlGroupTableValue lXmlGroupTableValue : this.getGroupTableValues() ) {
            lRes.addAll( lXmlGroupTableValue.findTableDetailValuesByCodes( pCodes ) );
        }
        return lRes;
    }
    
    /**
     * Fonction qui return true si cette GroupTable contient au moins une donnée commune avec le Datum.
     * @param pDatum - le child du lot à comparer
     * @return true si au moins une donnée de la GroupTable est dans le Datum
     */
    public boolean containsData( DataDto pDatum ) {
        // The loop ends as soon as one row reports the datum, so the result is true exactly when
        // some row does.
        boolean lContains = false;
        if ( this.groupTableValues != null ) {
            for ( Iterator<XmlGroupTableValue> iterator = this.groupTableValues.iterator(); iterator.hasNext() && !lContains; ) {
                XmlGroupTableValue lValue = iterator.next();
                lContains = lValue.containsData( pDatum );
            }
        }
        return lContains;
    }
    
    /**
     * @return groupTableValues
     */
    public List<XmlGroupTableValue> getGroupTableValues() {
        // Returns the live list; add and updateXmlGroupTable change or replace what it holds.
        return this.groupTableValues;
    }
}
