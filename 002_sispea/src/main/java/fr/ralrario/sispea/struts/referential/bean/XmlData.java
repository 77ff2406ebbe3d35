/*
 * Holds an ordered list of XmlGroupTab entries: add appends to it, and getSubGroup returns that
 * same live list.
 */
package fr.ralrario.sispea.struts.referential.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XmlData implements Serializable {
	private static final long serialVersionUID = 1L;
	protected List<XmlGroupTab> subGroup = new ArrayList<XmlGroupTab>();
	
	public void add(XmlGroupTab pGroupTab) {
		this.subGroup.add(pGroupTab);
	}
		
	/**
	 * @return the subGroup
	 */
	public List<XmlGroupTab> getSubGroup() {
		return this.subGroup;
	}
}
