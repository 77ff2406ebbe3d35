/*
 * Models a tab that holds an ordered list of XmlGroupTable entries, and offers static helpers that
 * walk the tab → table → value → detail tree by handing each level to XmlGroupTable.
 * updateXmlGroupTab rebuilds a tab's tables against a lot and empties the tab when nothing left in
 * it carries data. updateLotWithGroupData passes the lot through every table in turn. The find
 * helpers search tabs and tables in order and stop at the first hit. The groupTables list is
 * shared state: add mutates it, and updateXmlGroupTab swaps it for a new list.
 */
package fr.ralrario.sispea.struts.referential.bean;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.SispeaInputException;
import fr.ralrario.sispea.service.data.DataDto;
import fr.ralrario.sispea.service.data.SPEALotDto;
import fr.ralrario.sispea.struts.referential.action.AbstractSpeaIndicatorsAction;
import fr.ralrario.sispea.struts.referential.xml.XmlGroupType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XmlGroupTab extends XmlGroup {
    private static final long serialVersionUID = 1L;
    
    protected List<XmlGroupTable> groupTables = new ArrayList<XmlGroupTable>();
    
    public XmlGroupTab() {
    }
    
    public XmlGroupTab( XmlGroupTab pXmlGroup ) {
        super( pXmlGroup );
    }
    
    /**
     * Mutates and returns the same tab instance it is given; a null tab comes back as null without
     * any work.
     */
    public static XmlGroupTab updateXmlGroupTab( SPEALotDto pLot, SPEALotDto pOldLot, int pCompetenceId, Boolean pHasViewRight, XmlGroupTab pXmlGroupTab, AbstractSpeaIndicatorsAction pAction ) throws SispeaException {
        XmlGroupTab lXmlGroupTab = pXmlGroupTab;
        if ( lXmlGroupTab != null ) {
            List<XmlGroupTable> lTables = new ArrayList<XmlGroupTable>();
            // Each table is rebuilt by XmlGroupTable.updateXmlGroupTable, and only results that
            // are non-null and not empty are kept, in their original order.
            for ( XmlGroupTable lXmlGroupTable : lXmlGroupTab.getGroupTables() ) {
                lXmlGroupTable = XmlGroupTable.updateXmlGroupTable( pLot, pOldLot, pCompetenceId, pHasViewRight, lXmlGroupTable, pAction );
                if ( ( lXmlGroupTable != null ) && !lXmlGroupTable.isEmpty() ) {
                    lTables.add( lXmlGroupTable );
                }
            }
            // The scan stops at the first surviving table whose displayAsDC is true (a null flag
            // counts as false) or that holds a value with isIndicatorValue true. For example, with
            // two tables where the first has no indicator value and the second has displayAsDC
            // true, lDataFound becomes true and both tables are kept.
            boolean lDataFound = false;
            for ( Iterator<XmlGroupTable> iterator = lTables.iterator(); iterator.hasNext() && !lDataFound; ) {
                XmlGroupTable xmlGroupTable = iterator.next();
                if (xmlGroupTable.getDisplayAsDC() != null && xmlGroupTable.getDisplayAsDC() ) {
                  lDataFound = true;
                }
                // The inner loop also checks !lDataFound, so it is skipped when displayAsDC has
                // already settled the result.
                for ( Iterator<XmlGroupTableValue> iterator2 = xmlGroupTable.getGroupTableValues().iterator(); iterator2.hasNext() && !lDataFound; ) {
                    XmlGroupTableValue xmlGroupTableValue = iterator2.next();
                    if ( xmlGroupTableValue.isIndicatorValue() ) {
                        lDataFound = true;
                    }
                }
            }
            // When no data is found, the tab gets an empty list, so isEmpty then returns true for
            // it.
            if ( lDataFound ) {
                lXmlGroupTab.groupTables = lTables;
            } else {
                lXmlGroupTab.groupTables = new ArrayList<XmlGroupTable>();
            }
        }
        return lXmlGroupTab;
    }
    
    /**
     * The lot returned by each table becomes the input for the next one, so the order of tables
     * matters; a tab with no tables returns pLot unchanged.
     */
    public static SPEALotDto updateLotWithGroupData( XmlGroupTab pXmlGroupTab, SPEALotDto pLot ) throws SispeaException, SispeaInputException {
        SPEALotDto lRes = pLot;
        
        for ( XmlGroupTable lXmlGroupTable : pXmlGroupTab.getGroupTables() ) {
            lRes = XmlGroupTable.updateLotWithGroupData( lXmlGroupTable, lRes );
        }
        
        return lRes;
    }
   
    /**
     * Searches tabs, then their tables, in list order and returns the first non-null detail, or
     * null if none matches; pCloneResult is passed down unchanged.
     */
    public static XmlGroupTableDetail findTableDetail( String pXmlGroupTableDetailId, List<XmlGroupTab> pXmlGroupTabs, boolean pCloneResult ) {
        XmlGroupTableDetail lRes = null;
        
        for ( Iterator<XmlGroupTab> iterator = pXmlGroupTabs.iterator(); iterator.hasNext() && ( lRes == null ); ) {
            XmlGroupTab lXmlGroupTab = iterator.next();
            for ( Iterator<XmlGroupTable> iterator2 = lXmlGroupTab.getGroupTables().iterator(); iterator2.hasNext() && ( lRes == null ); ) {
                XmlGroupTable lXmlGroupTable = iterator2.next();
                lRes = XmlGroupTable.findTableDetail( pXmlGroupTableDetailId, lXmlGroupTable, pCloneResult );
            }
        }
        return lRes;
    }
    
    /**
     * Returns the XmlGroupTableValue that holds the first detail of the given type, not the detail
     * itself, or null if no table has one.
     */
    public static XmlGroupTableValue findTableValueContainingDetail( Integer pDetailTypeId, XmlGroupTab pXmlGroupTab ) {
        XmlGroupTableValue lRes = null;
        
        for ( Iterator<XmlGroupTable> iterator2 = pXmlGroupTab.getGroupTables().iterator(); iterator2.hasNext() && ( lRes == null ); ) {
            XmlGroupTable lXmlGroupTable = iterator2.next();
            lRes = XmlGroupTable.findTableDetail( pDetailTypeId, lXmlGroupTable );
        }
        return lRes;
    }
    
    /**
     * Yields the first entry (index 0) of the found detail's value list, or null when the detail
     * is missing or its list is null or empty.
     */
    public static XmlGroupTableDetailValue findTableDetailValueInTableDetail( String pTableDetailIdContainingValueDetailed, ArrayList<XmlGroupTab> pXmlGroupTabs, boolean pCloneResult ) {
        XmlGroupTableDetailValue lRes = null;
        XmlGroupTableDetail lDetail = findTableDetail( pTableDetailIdContainingValueDetailed, pXmlGroupTabs, pCloneResult );
        if ( ( lDetail != null ) && ( lDetail.getGroupTableDetailValues() != null ) && ( lDetail.getGroupTableDetailValues().size() >= 1 ) ) {
            lRes = lDetail.getGroupTableDetailValues().get( 0 );
        }
        return lRes;
    }
    
    /**
     * Gathers matches from every table of every tab in order, with no early stop; the result is
     * never null and is empty when nothing matches.
     */
    public static List<XmlGroupTableDetailValue> findTableDetailValuesByCodes( List<String> pCodes, ArrayList<XmlGroupTab> pXmlGroupTabs ) {
        List<XmlGroupTableDetailValue> lRes = new ArrayList<XmlGroupTableDetailValue>();
        
        for ( XmlGroupTab lXmlGroupTab : pXmlGroupTabs ) {
            for ( XmlGroupTable lXmlGroupTable : lXmlGroupTab.getGroupTables() ) {
                lRes.addAll( lXmlGroupTable.findTableDetailValuesByCodes( pCodes ) );
            }
        }
        return lRes;
    }
    
    public void add( XmlGroupTable pGroupTable ) {
        this.groupTables.add( pGroupTable );
    }
    
    /**
     * True only when the inherited type is set and equals the TabGeneral id.
     */
    @Override
    public boolean isGeneralTab() {
        return ( this.type != null ) && ( this.type.intValue() == XmlGroupType.TabGeneral.getId() );
    }
    
    /**
     * A tab counts as empty when every table is empty. A tab with non-empty tables still counts as
     * empty unless some table contains an indicator: with one non-empty table and no indicator,
     * lRes turns false in the loop and then back to true through !containsIndicator().
     */
    public boolean isEmpty() {
        boolean lRes = true;
        if ( ( this.groupTables != null ) && ( this.groupTables.size() > 0 ) ) {
            for ( Iterator<XmlGroupTable> iterator = this.groupTables.iterator(); iterator.hasNext() && lRes; ) {
                XmlGroupTable lXmlGroupTable = iterator.next();
                if ( !lXmlGroupTable.isEmpty() ) {
                    lRes = false;
                }
            }
        }
        if ( !lRes ) {
            lRes = !this.containsIndicator();
        }
        return lRes;
    }
    
    /**
     * Stops at the first table that reports an indicator; a null or empty list gives false.
     */
    public boolean containsIndicator() {
        boolean lRes = false;
        if ( ( this.groupTables != null ) && ( this.groupTables.size() > 0 ) ) {
            for ( Iterator<XmlGroupTable> iterator = this.groupTables.iterator(); iterator.hasNext() && !lRes; ) {
                XmlGroupTable lXmlGroupTable = iterator.next();
                if ( lXmlGroupTable.containsIndicator() ) {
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
        // Every table receives the same pair, with no early stop, so all matching places in the
        // tab are updated.
        for ( XmlGroupTable lXmlGroupTable : this.getGroupTables() ) {
            lXmlGroupTable.replaceBoth( pXmlGroupDetailed, pXmlGroupToDetail );
        }
    }
    
    /**
     * Fonction qui return true si cette GroupTab contient au moins une donnée commune avec le Datum.
     * @param pDatum - le child du lot à comparer
     * @return true si au moins une donnée de la GroupTab est dans le Datum
     */
    public boolean containsData( DataDto pDatum ) {
        // Although lContains is overwritten on each pass, the loop ends as soon as it becomes
        // true, so the result is true exactly when some table reports the datum.
        boolean lContains = false;
        if ( this.groupTables != null ) {
            for ( Iterator<XmlGroupTable> iterator = this.groupTables.iterator(); iterator.hasNext() && !lContains; ) {
                XmlGroupTable lTable = iterator.next();
                lContains = lTable.containsData( pDatum );
            }
        }
        return lContains;
    }
    
    /**
     * @return groupTables
     */
    public List<XmlGroupTable> getGroupTables() {
        // Returns the live list, so callers that change it change the tab; after
        // updateXmlGroupTab, a reference obtained earlier no longer points to the tab's list.
        return this.groupTables;
    }
}
