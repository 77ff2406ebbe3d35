package fr.ralrario.sispea.service.exchange;

import fr.ralrario.sispea.service.data.IndicatorDto;
import fr.ralrario.sispea.service.referential.IdentifierDto;
import fr.ralrario.sispea.service.referential.SPEADto;

import java.io.Serializable;

/**
 * Association between a SPEA and a pertinent PI.
 */
public class SPEAPertinentPIAssociationDto extends IdentifierDto implements Serializable {

	/**
	 * Serialization identifier; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 3044709490452894178L;

	/**
	 * Both references start as null and are only filled by the setters, so the getters may return
	 * null on a fresh instance.
	 */
	protected SPEADto spea_ = null;
	protected IndicatorDto pi_ = null;

	/**
	 * gets spea
	 * 
	 * @return spea
	 */
	public SPEADto getSpea() {
		return this.spea_;
	}

	/**
	 * sets spea
	 * 
	 * @param pSpea
	 *            spea
	 */
	public void setSpea(SPEADto pSpea) {
		this.spea_ = pSpea;
	}

	/**
	 * gets pertinent PI
	 * 
	 * @return PI
	 */
	public IndicatorDto getPi() {
		return pi_;
	}

	/**
	 * sets PI
	 * 
	 * @param pPi
	 *            the PI
	 */
	public void setPi(IndicatorDto pPi) {
		pi_ = pPi;
	}

}
