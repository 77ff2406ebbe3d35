/*
 * Holds one dashboard row, the figures of one statistic, split by info id. Callers feed it
 * DashBoardInfoDto entries with addInfo, which merges entries sharing an id into one cell. Then
 * finishPrepare computes row totals, per-cell count and population ratios, and the cell order.
 * Totals are added to rather than reset, so finishPrepare belongs after all addInfo calls and runs
 * once.
 */
package fr.ralrario.sispea.service.data;

import fr.ralrario.sispea.util.constants.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;


public class DashBoardStat implements Comparable<DashBoardStat>, Serializable {

	private static final long serialVersionUID = 1L;

    protected Integer id;

    protected String name;

    protected Boolean isLabelKey =false;

    protected int totalCount ;
    protected int totalPopulationCount ;
    
    /**
     * Holds at most one entry per info id, because addInfo reuses an existing entry.
     */
    protected List<DashBoardInfoDto> infos_ = new ArrayList<DashBoardInfoDto>();

	public DashBoardStat(Integer pId, String pLabel, Boolean pIsLabelKey){
		id=pId;
		name=pLabel;
		isLabelKey=pIsLabelKey;
	}
	
	/**
	 * The caller's object is never stored. A new entry copies the stat and info identity fields,
	 * and then every input, the first included, is folded in through increment. Two inputs with
	 * info id 4 therefore end in one accumulated cell.
	 */
	public void addInfo(DashBoardInfoDto pInfos){
		DashBoardInfoDto lFoundInfo = getInfoFromId(pInfos.getId());
		
		if (lFoundInfo == null) {
			lFoundInfo = new DashBoardInfoDto(pInfos.getStatId(),pInfos.getStatname(),pInfos.getStatIsLabelKey(),pInfos.getId(),pInfos.getName(),pInfos.getIsLabelKey());
			infos_.add(lFoundInfo);
		}
		lFoundInfo.increment(pInfos);
	}

    public void finishPrepare() {
    	for (DashBoardInfoDto lInfo : infos_ ) {
    		totalCount += lInfo.getCount();
    		totalPopulationCount += lInfo.getPopulationCount().intValue();
    	}

    	for (DashBoardInfoDto lInfo : infos_ ){
    		// The count ratio uses count2 as its denominator when that is nonzero, else the row
    		// total. For example, count 3 with count2 4 gives 0.75, and count 3 with count2 0 and
    		// a total of 12 gives 0.25. When both are zero the ratio is 0. Float division keeps
    		// the fractions from truncating.
    		if (lInfo.count2.intValue()!=0)
    			lInfo.setCountRatio(lInfo.getCount()/Float.valueOf(lInfo.count2.intValue()));
    		else if (totalCount!=0)
    			lInfo.setCountRatio(lInfo.getCount()/Float.valueOf(totalCount));
    		else
    			lInfo.setCountRatio(0f);
    		
    		// A cell's share of the row population. For example, 200 out of 1000 gives 0.2. A zero
    		// total gives 0 instead of dividing by zero.
    		if (totalPopulationCount!=0)
    			lInfo.setPopulationCountRatio((Float.valueOf(lInfo.getPopulationCount().intValue())/totalPopulationCount));
    		else
    			lInfo.setPopulationCountRatio(0f);
    	}
    	
    	
		// Sorts only after the ratios are set, using DashBoardInfoDto's natural order.
		Collections.sort(infos_);
	}

	/**
	 * Sorts by id in descending order, so stat 5 comes before stat 2.
	 */
	public int compareTo(DashBoardStat pO) {
		return pO.id.compareTo(id);
	}
	
	/**
	 * A linear scan that returns the first entry whose id equals pId, or null when none does.
	 */
	protected DashBoardInfoDto getInfoFromId(Integer pId){
		DashBoardInfoDto lRes = null;
		Iterator<DashBoardInfoDto> iterator = infos_.iterator();

		while (iterator.hasNext() && lRes == null) {
			DashBoardInfoDto lInfo = iterator.next();
			if (lInfo.getId().equals(pId))
				lRes = lInfo;
		}
		
		return lRes;
	}

	
	public Integer getId() {
		return id;
	}

	public void setId(Integer pId) {
		id = pId;
	}

	public String getName() {
		return name;
	}

	public void setName(String pName) {
		this.name = pName;
	}

	public Boolean getIsLabelKey() {
		return isLabelKey;
	}

	public void setIsLabelKey(Boolean pIsLabelKey) {
		this.isLabelKey = pIsLabelKey;
	}
    
    
	public int getTotalCount() {
		return totalCount;
	}

	public String getDisplayTotalCount() {
		// Formats the total with zero decimals and false as the third argument.
		return NumberUtils.doubleToString(Double.valueOf(totalCount), Integer.valueOf(0),false);
	}
	
	public void setTotalCount(int pTotalCount) {
		totalCount = pTotalCount;
	}

	public List<DashBoardInfoDto> getInfos() {
		return infos_;
	}

	public void setInfos(List<DashBoardInfoDto> pInfos) {
		this.infos_ = pInfos;
	}

}
