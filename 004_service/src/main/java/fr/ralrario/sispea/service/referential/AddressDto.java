/*
 * Postal address and phone of an entity, with helpers for an emptiness test and a one-line display
 * text.
 */
package fr.ralrario.sispea.service.referential;

import java.io.Serializable;

public class AddressDto extends IdentifierDto implements Serializable {

	private static final long serialVersionUID = 7767912580773951045L;

	private String firstAddress_ = null;
	private String secondAddress_ = null;
	private String zipCode_ = null;
	private String city_ = null;
	private String phone_ = null;

	/**
	 * The non-short-circuit | evaluates every getter. The result is true only when all five
	 * fields, phone included, are null, so empty strings count as filled.
	 */
	public Boolean isEmpty() {
		return !(this.getFirstAddress() != null | this.getSecondAddress() != null | this.getZipCode() != null
				| this.getCity() != null | this.getPhone() != null);
	}

	/**
	 * Phone is left out. For example, first "1 rue Haute", no second, zip "75001" and city "Paris"
	 * give "1 rue Haute , 75001 Paris ". The comma appears only when a street part is set, and the
	 * text keeps a trailing space.
	 */
	public String getDescription() {
		String lRes = "";
		if (firstAddress_!=null) {
			lRes += firstAddress_+" ";
		}
		if (secondAddress_!=null) {
			lRes += secondAddress_;
		}
		if (!lRes.equals("")) {
			lRes += ", ";
		}
		if (zipCode_!=null) {
			lRes += zipCode_+" ";
		}
		if (city_!=null) {
			lRes += city_+" ";
		}
		return lRes;
	}

	public String getFirstAddress() {
		return firstAddress_;
	}

	public void setFirstAddress(String pFirstAddress) {
		this.firstAddress_ = pFirstAddress;
	}

	public String getSecondAddress() {
		return secondAddress_;
	}

	public void setSecondAddress(String pSecondAddress) {
		this.secondAddress_ = pSecondAddress;
	}

	public String getZipCode() {
		return zipCode_;
	}

	public void setZipCode(String pZipCode) {
		this.zipCode_ = pZipCode;
	}

	public String getCity() {
		return city_;
	}

	public void setCity(String pCity) {
		this.city_ = pCity;
	}
	
	public boolean isWithPhone() {
		return phone_!=null && phone_.length()>0;
	}

	public String getPhone() {
		return phone_;
	}

	public void setPhone(String pPhone) {
		this.phone_ = pPhone;
	}

}
