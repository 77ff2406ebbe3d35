/*
 * Agency organism whose GSP id the constructor fixes at -1, with a list of basins.
 */
package fr.ralrario.sispea.service.referential;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class AgencyDto extends OrganismDto implements Serializable {

	private static final long serialVersionUID = -6863117900768608744L;

	public static final Long ORGANISM_GSP_ID = -1L;

	private Collection<BasinDto> basins_ = null;

	public AgencyDto() {
		super(OrganismType.Agency);
        super.setGspId(ORGANISM_GSP_ID);
	}

	public Collection<BasinDto> getBasins() {
		return basins_;
	}

	public void setBasins(Collection<BasinDto> pBasins) {
		this.basins_ = pBasins;
	}

	/**
	 * Creates the list on first add, so getBasins stays null until a basin is added or a list is
	 * set. Duplicates are kept.
	 */
	public void addBasin(BasinDto pBasin) {
		if (this.basins_ == null) {
			this.basins_ = new ArrayList<BasinDto>();
		}
		this.basins_.add(pBasin);
	}

}
