package fr.ralrario.sispea.mapping;

/**
 * Id of VpValue
 * 
 */
public class VpValueId implements java.io.Serializable {

	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = 8115832184160567085L;
	private short idVp;
	private int idLotSpea;

	/**
	 * Both key parts start at 0.
	 */
	public VpValueId() {
	}

	public VpValueId(short pIdVp, int pIdLotSpea) {
		idVp = pIdVp;
		idLotSpea = pIdLotSpea;
	}

	/**
	 * @return the idVp
	 */
	public short getIdVp() {
		return idVp;
	}

	/**
	 * @param pIdVp
	 *            the idVp to set
	 */
	public void setIdVp(short pIdVp) {
		idVp = pIdVp;
	}

	/**
	 * @return the idLotSpea
	 */
	public int getIdLotSpea() {
		return idLotSpea;
	}

	/**
	 * @param pIdLotSpea
	 *            the idLotSpea to set
	 */
	public void setIdLotSpea(int pIdLotSpea) {
		idLotSpea = pIdLotSpea;
	}

	/**
	 * Two ids are equal when both idVp and idLotSpea match. The instanceof test also accepts
	 * subclasses.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (other == null) return false;
		if (!(other instanceof VpValueId)) return false;

		VpValueId castOther = (VpValueId) other;
		return getIdVp() == castOther.getIdVp()
				&& getIdLotSpea() == castOther.getIdLotSpea();
	}

	/**
	 * Uses the same two fields as equals, so equal ids hash alike. For example, idVp 2 and
	 * idLotSpea 5 give (17*37+2)*37+5 = 23352.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + getIdVp();
		result = 37 * result + getIdLotSpea();
		return result;
	}

}
