/*
 * Represents one dashboard tab, which owns its tables and keeps them unique by table id. addInfos
 * sends each list of infos to the table with the given id and creates that table on first use.
 * finishPrepare then prepares every table once all infos are in. Tabs sort by order in ascending
 * order, and the label key is derived from the code.
 */
package fr.ralrario.sispea.service.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


public class DashBoardTabDto implements Comparable<DashBoardTabDto>, Serializable {

    private static final long serialVersionUID = 1L;

    protected Integer id;

    protected Integer order;

    public DashBoardTabDto(Integer pId, Integer pOrder, String pCode, boolean pVisible){
		id=pId;
		order=pOrder;
		code=pCode;
		visible=pVisible;
	}
	
	protected String code;
	
	protected boolean visible;
	
	/**
	 * Holds at most one table per id, because addInfos reuses a table found by getTable.
	 */
	protected List<DashBoardTableDto> tables = new ArrayList<DashBoardTableDto>();

	/**
	 * Sorts by order ascending, so order 1 comes before order 3.
	 */
	public int compareTo(DashBoardTabDto pO) {
		return order.compareTo(pO.order);
	}
	
	
	/**
	 * The special total column flag is overwritten on every call for that table. If a table gets
	 * true and then false, it ends with false.
	 */
	public void addInfos(Integer pDashBoardTableId, List<DashBoardInfoDto> pInfos, Boolean pSpecialTotalColumn){
		DashBoardTableDto lTable = getTable(pDashBoardTableId);
		if (lTable==null){
			lTable=new DashBoardTableDto(pDashBoardTableId);
			tables.add(lTable);
		}
		lTable.addInfos(pInfos);
		lTable.setSpecialTotalColumn(pSpecialTotalColumn);
	}
	
	/**
	 * Prepares each table in turn. This belongs after every addInfos call, because each table
	 * computes its totals from what it holds at that moment.
	 */
	public void finishPrepare(){
		for (DashBoardTableDto lDashBoardTable : tables){
			lDashBoardTable.finishPrepare();
		}
	}
	
	/**
	 * A linear scan by equals on table ids. Returns null when absent, which addInfos uses as the
	 * signal to create the table.
	 */
	public DashBoardTableDto getTable(Integer pTableId){
		DashBoardTableDto lRes = null;
		Iterator<DashBoardTableDto> iterator = tables.iterator();
		
		while (iterator.hasNext() && lRes == null) {
			DashBoardTableDto lDashBoardTable = iterator.next();
			if (lDashBoardTable.getId().equals(pTableId))
				lRes=lDashBoardTable;
		}
		
		return lRes;
	}

	public List<DashBoardTableDto> getTables() {
		return tables;
	}


	public boolean isVisible() {
		return visible;
	}


	public void setVisible(boolean pVisible) {
		this.visible = pVisible;
	}


	public Integer getId() {
		return id;
	}


	public void setId(Integer pId) {
		this.id = pId;
	}


	public Integer getOrder() {
		return order;
	}


	public void setOrder(Integer pOrder) {
		this.order = pOrder;
	}


	public String getCode() {
		return code;
	}


	public void setCode(String pCode) {
		this.code = pCode;
	}
	
	/**
	 * For example, code "x" gives "fr.ralrario.sispea.jsp.admin.dashboard.tab.x".
	 */
	public String getLabelKey(){
		return "fr.ralrario.sispea.jsp.admin.dashboard.tab."+code;
	}

}
