/*
 * Composite key made of an int lot-equipment id and a short Vp id. Its equality and hash are based
 * on values, so equal pairs behave as one key in hash-based collections.
 */
package fr.ralrario.sispea.mapping;

import java.io.Serializable;

/**
 * VpEquipmentValueId
 */
public class VpEquipmentValueId implements Serializable {

	private static final long serialVersionUID = -2106802033237394078L;

	private int idLotEquipment;
	private short idVp;

	public VpEquipmentValueId() {
	}

	/**
	 * The arguments come in lot-then-vp order, which is the reverse of SynthDisplayId, which puts
	 * exercise first.
	 */
	public VpEquipmentValueId(int idLotEquipment, short idVp) {
		this.idLotEquipment = idLotEquipment;
		this.idVp = idVp;
	}

	public int getIdLotEquipment() {
		return this.idLotEquipment;
	}

	public void setIdLotEquipment(int idLotEquipment) {
		this.idLotEquipment = idLotEquipment;
	}

	public short getIdVp() {
		return this.idVp;
	}

	public void setIdVp(short idVp) {
		this.idVp = idVp;
	}

	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		// Uses instanceof, so subclasses with the same ids also compare equal.
		if (!(other instanceof VpEquipmentValueId))
			return false;
		VpEquipmentValueId castOther = (VpEquipmentValueId) other;

		return (this.getIdLotEquipment() == castOther.getIdLotEquipment())
				&& (this.getIdVp() == castOther.getIdVp());
	}

	@Override
	public int hashCode() {
		int result = 17;

		// For idLotEquipment 3 and idVp 4, this gives 37*17+3 = 632, then 37*632+4 = 23388. Equal
		// keys always give equal codes, but int overflow is possible for large lot ids.
		result = 37 * result + this.getIdLotEquipment();
		result = 37 * result + this.getIdVp();
		return result;
	}

}
