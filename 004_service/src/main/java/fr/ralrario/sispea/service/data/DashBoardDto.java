package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.SispeaException;
import fr.ralrario.sispea.service.user.UserDto;
import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The dashboard dto, used as a container for dashboard related information:<br/>
 * <ul><li>all informations (counts)</li>
 * <li>collectivity, SPEA counts</li>
 * </ul><br/>
 * 
 */
public class DashBoardDto implements Serializable{

	/**
	 * Default serial version.
	 */
	private static final long serialVersionUID = 1L;
	/** Count of collectivity. */
	protected int collectivityNumber;
	
	/** Count of spea. */
	protected int speaCount;
	
	/** List of tabs declared showed in the page. */
	protected List<DashBoardTabDto> tabs = new ArrayList<DashBoardTabDto>();
	
	/**
	 * Declare all tabs, regarding the defined constants.
	 *
	 * @param user the user
	 */
	public void initialize(UserDto user){
		
		//General Tab
		DashBoardTabDto lTab = new DashBoardTabDto(DashBoardConstants.TAB_ID_GENERAL, DashBoardConstants.TAB_ORDER_GENERAL,DashBoardConstants.TAB_CODE_GENERAL,true);
		// Tabs are added in id order, not display order; finishPrepare sorts them later. Calling
		// initialize twice adds duplicates, and getTab then returns only the first of each.
		tabs.add(lTab);
		
		//Management mode Tab
		lTab = new DashBoardTabDto(DashBoardConstants.TAB_ID_MANAGEMENT_MODE, DashBoardConstants.TAB_ORDER_MANAGEMENT_MODE,DashBoardConstants.TAB_CODE_MANAGEMENT_MODE,true);
		tabs.add(lTab);

		//Status Tab
		lTab = new DashBoardTabDto(DashBoardConstants.TAB_ID_STATUS, DashBoardConstants.TAB_ORDER_STATUS,DashBoardConstants.TAB_CODE_STATUS,true);
		tabs.add(lTab);
		
		//Mission Tab
		lTab = new DashBoardTabDto(DashBoardConstants.TAB_ID_MISSION, DashBoardConstants.TAB_ORDER_MISSION,DashBoardConstants.TAB_CODE_MISSION, true);
		tabs.add(lTab);
		
		//IP Tab
		lTab = new DashBoardTabDto(DashBoardConstants.TAB_ID_INDICATORS, DashBoardConstants.TAB_ORDER_INDICATORS, DashBoardConstants.TAB_CODE_INDICATORS , true);
		tabs.add(lTab);

		//Mandates Tab
		lTab = new DashBoardTabDto(DashBoardConstants.TAB_ID_MANDATES,  DashBoardConstants.TAB_ORDER_MANDATES, DashBoardConstants.TAB_CODE_MANDATES , true);
		tabs.add(lTab);

		//Rpqs Tab
		lTab = new DashBoardTabDto(DashBoardConstants.TAB_ID_RPQS,  DashBoardConstants.TAB_ORDER_RPQS, DashBoardConstants.TAB_CODE_RPQS, true);
		tabs.add(lTab);

		
		//Referential tab: reserved for general admins
		lTab = new DashBoardTabDto(DashBoardConstants.TAB_ID_REFERENTIAL,  DashBoardConstants.TAB_ORDER_REFERENTIAL, DashBoardConstants.TAB_CODE_REFERENTIAL, user.isGeneralAdmin() );
		tabs.add(lTab);
	}

	/**
	 * Add a given dashBoardDto*.
	 * 
	 * @param pDashBoardTabId the dash board id
	 * @param pDashBoardTableId the dash board id
	 * @param pInfos the collection of new dashBoardDto  to add
	 * @param pSpecialTotalColumn if true, put null in second line of total 
	 * @throws SispeaException 
	 */
	public void addToTab( Integer pDashBoardTabId, Integer pDashBoardTableId, List<DashBoardInfoDto> pInfos, Boolean pSpecialTotalColumn) throws SispeaException {
		// initialize must run first, otherwise every id is unknown and an exception is thrown.
		DashBoardTabDto lTab = getTab(pDashBoardTabId);
		if (lTab == null) {
			throw new SispeaException("unknown tab with id "+pDashBoardTabId);
		}
		// The table id and the special-total flag are passed unchecked to the tab.
		lTab.addInfos(pDashBoardTableId, pInfos, pSpecialTotalColumn);
	}
	
	/**
	 * Sort everything and compute all ratio and totals.
	 */
	public void finishPrepare(){
		// Each tab finishes its totals before the tab list itself is reordered.
		for ( DashBoardTabDto lDashBoardTab:tabs){
			lDashBoardTab.finishPrepare();
		}
		// sort tabs
		Collections.sort(tabs);
	}
	
	/**
	 * Returns the tab, found by its id.
	 *
	 * @param pTabId the Id of the required tab
	 * @return the tab found by its id
	 */
	protected DashBoardTabDto getTab(Integer pTabId){
		DashBoardTabDto lRes=null;
		Iterator<DashBoardTabDto> iterator = tabs.iterator();
		// Stops at the first match; a tab with a null id throws here.
		while (iterator.hasNext() && lRes==null) {
			DashBoardTabDto lDashBoardTab = iterator.next();
			if (lDashBoardTab.getId().equals(pTabId)){
				lRes = lDashBoardTab;
			}
		}
		
		return lRes;
	}
	
	/**
	 * Returns the collectivity count.
	 *
	 * @return the collectivityNumber
	 */
	public int getCollectivityNumber() {
		return collectivityNumber;
	}
	
	/**
	 * Returns the collectivity count as a string, formatted by {@link NumberUtils}.
	 *
	 * @return the collectivityNumber
	 */
	public String getCollectivityNumberStr() {
		
		// Formatted on every call from the int, so it always reflects the current count.
		return NumberUtils.integerToString(Integer.valueOf(collectivityNumber));
	}


	/**
	 * Sets the collectivity count.
	 *
	 * @param pCollectivityNumber the collectivityNumber to set
	 */
	public void setCollectivityNumber(int pCollectivityNumber) {
		collectivityNumber = pCollectivityNumber;
	}

	/**
	 * Returns the spea count.
	 *
	 * @return the speaCount
	 */
	public int getSpeaCount() {
		return speaCount;
	}

	/**
	 * Sets the spea count.
	 *
	 * @param pSpeaCount the speaCount to set
	 */
	public void setSpeaCount(int pSpeaCount) {
		speaCount = pSpeaCount;
	}

	/**
	 * Returns the tabs declared in the page.
	 *
	 * @return the tabs
	 */
	public List<DashBoardTabDto> getTabs() {
		return tabs;
	}

}
