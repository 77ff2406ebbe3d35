/*
 * Assembles one dashboard table as a grid. Headers are the distinct info ids and act as columns.
 * Stats are rows keyed by stat id, and each row holds the merged info for every cell. addInfos
 * fills headers and rows together, and finishPrepare computes each row's totals and ratios and
 * then sorts the headers. The display flags and id lookups read the finished grid, and a missing
 * cell reads as "0".
 */
package fr.ralrario.sispea.service.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;


public class DashBoardTableDto implements Comparable<DashBoardTableDto>, Serializable {

    private static final String ROOT_LABEL_KEY = "fr.ralrario.sispea.jsp.admin.dashboard.table.";
    
    private static final long serialVersionUID = 1L;

    protected Integer id;
    
    protected String labelKey;
    
    /**
     * For example, id 7 gives the label key "fr.ralrario.sispea.jsp.admin.dashboard.table.7". A null
     * id throws.
     */
    public DashBoardTableDto(Integer pId) {
		id=pId;
		labelKey=ROOT_LABEL_KEY + pId.toString();
	}
	
	/**
	 * Keeps the first info seen for each info id as given, without copying it. Rows, by contrast,
	 * store copies made by DashBoardStat.addInfo.
	 */
	protected List<DashBoardInfoDto> headers = new ArrayList<DashBoardInfoDto>();
	
	protected List<DashBoardStat> stats = new ArrayList<DashBoardStat>();
	
    /**
     * Set by DashBoardTabDto.addInfos. When true, it forces the ratio display on and the total
     * display off.
     */
    protected Boolean specialTotalColumn = false;

    /**
     * Sorts by id in descending order.
     */
    public int compareTo(DashBoardTableDto pO) {
		return pO.id.compareTo(id);
	}
	
	/**
	 * Each info registers its info id as a header if that id is new, and then goes to the row for
	 * its stat id, which is created if missing. For example, (stat 1, info A), (stat 2, info A)
	 * and (stat 1, info B) give headers A and B, and rows 1 and 2, where row 1 holds A and B.
	 */
	public void addInfos(List<DashBoardInfoDto> pInfos){
		for (DashBoardInfoDto lInfo : pInfos){

			DashBoardInfoDto lHeader = getHeaderFromId(lInfo);
			if (lHeader==null){
				headers.add(lInfo);
			}

			DashBoardStat lFoundStat = getStatFromId(lInfo.getStatId());
			if (lFoundStat == null) {
				lFoundStat = new DashBoardStat(lInfo.getStatId(),lInfo.getStatname(),lInfo.getStatIsLabelKey());
				stats.add(lFoundStat);
			}
			lFoundStat.addInfo(lInfo);
		}
	}

	/**
	 * Rows are finished before the headers are sorted. Header order does not affect row totals.
	 */
	public void finishPrepare(){
		for (DashBoardStat lStat : stats){
			lStat.finishPrepare();
		}
		Collections.sort(headers);
	}

	/**
	 * The rules apply in order and a later rule overrides an earlier one. More than one header
	 * turns the display on, the intermunicipality table turns it off, and the special total column
	 * turns it on again, even for that table.
	 */
	public boolean getDoDisplayRatio(){
		boolean lRes = false;
		
		if (headers!=null && headers.size()>1)
			lRes=true;
		
		if (id.intValue()==DashBoardConstants.TABLE_ID_INTERMUNICIPALITY_COUNT)
			lRes = false;
		
		if (specialTotalColumn)
			lRes = true;
		
		
		return lRes;
	}
	
	/**
	 * Uses the same first two rules as getDoDisplayRatio, but the special total column turns the
	 * total off. For example, 3 headers on an ordinary table give true, and the same table with
	 * the special column gives false.
	 */
	public boolean getDoDisplayTotal(){
		boolean lRes = false;
		
		if (headers!=null && headers.size()>1)
			lRes=true;
		
		if (id.intValue()==DashBoardConstants.TABLE_ID_INTERMUNICIPALITY_COUNT)
			lRes = false;
		
		if (specialTotalColumn)
			lRes = false;
		
		return lRes;
	}
	
	/**
	 * True only when no header has a non-null value and the table is not the intermunicipality
	 * one. The loop stops at the first non-null value. An empty header list gives true, except for
	 * that table.
	 */
	public boolean getdoDisplayNbRatio(){
		boolean lRes = true;
		
		if (headers!=null && headers.size()>0){
			Iterator<DashBoardInfoDto> iterator = headers.iterator();

			while (iterator.hasNext() && lRes) {
				DashBoardInfoDto lDashBoardInfo = iterator.next();
				if (lDashBoardInfo.getValue()!=null)
					lRes=false;
			}
		}
		
		if (id.intValue()==DashBoardConstants.TABLE_ID_INTERMUNICIPALITY_COUNT)
			lRes = false;
		
		return lRes;
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer pId) {
		this.id = pId;
	}

	protected DashBoardStat getStatFromId(Integer pId){
		DashBoardStat lRes = null;
		Iterator<DashBoardStat> iterator = stats.iterator();
		
		while (iterator.hasNext() && lRes == null) {
			DashBoardStat lStat = iterator.next();
			if (lStat.getId().equals(pId))
				lRes=lStat;
		}
		
		return lRes;
	}
	
	/**
	 * Matches headers on the id of pInfo, not on object identity.
	 */
	protected DashBoardInfoDto getHeaderFromId(DashBoardInfoDto pInfo){
		DashBoardInfoDto lRes = null;
		Iterator<DashBoardInfoDto> iterator = headers.iterator();

		while (iterator.hasNext() && lRes == null) {
			DashBoardInfoDto lInfo = iterator.next();
			if (lInfo.getId().equals(pInfo.getId()))
				lRes=lInfo;
		}

		return lRes;
	}

	/**
	 * Returns null when either the row or the cell is missing.
	 */
	public DashBoardInfoDto getInfoFromIds(Integer pStatId, Integer pInfoId){
		DashBoardInfoDto lRes = null;

		DashBoardStat lStat = getStatFromId(pStatId);

		if (lStat != null) {
			DashBoardInfoDto lInfo = lStat.getInfoFromId(pInfoId);
			if (lInfo != null)
				lRes = lInfo;
		}

		return lRes;
	}

	/**
	 * Falls back to "0" when the cell is missing, so sparse grids still render.
	 */
	public String getDisplayCountFromIds(Integer pStatId, Integer pInfoId){
		String lRes="0";

		DashBoardInfoDto lInfo = getInfoFromIds(pStatId, pInfoId);

		if (lInfo!=null)
			lRes=lInfo.getDisplayCount();

		return lRes;
	}

	/**
	 * Falls back to "0" in the same way for a missing cell.
	 */
	public String getDisplayCountRatioFromIds(Integer pStatId, Integer pInfoId){
		String lRes="0";

		DashBoardInfoDto lInfo = getInfoFromIds(pStatId, pInfoId);

		if (lInfo!=null)
			lRes=lInfo.getDisplayCountRatio();

		return lRes;
	}

	
	public String getLabelKey() {
		return labelKey;
	}

	public void setLabelKey(String pLabelKey) {
		labelKey = pLabelKey;
	}

	public List<DashBoardStat> getStats() {
		return stats;
	}

	public void setStats(List<DashBoardStat> pStats) {
		this.stats = pStats;
	}

	public List<DashBoardInfoDto> getHeaders() {
		return headers;
	}

	public Boolean getSpecialTotalColumn() {
		return specialTotalColumn;
	}

	public void setSpecialTotalColumn(Boolean pHideTotal) {
		this.specialTotalColumn = pHideTotal;
	}

}
