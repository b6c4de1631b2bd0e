package com.zalroria.rsa.models;

/**
 * A saved location: Type ("Home", "Work" or "Other"), Street, Street1, City, State (2-letter
 * code), Zip and Country.
 */
public class Address extends RSAObject {

	private static final long serialVersionUID = 1L;

	private String Type;
	private String Street;
	private String Street1;
	private String City;
	private String State;
	private String Zip;
	private String Country;

	public Address(String type) {
		super();
		this.Type = type;
	}

	public String getType() {
		return Type;
	}

	public String getStreet() {
		return Street;
	}

	public String getStreet1() {
		return Street1;
	}

	public String getCity() {
		return City;
	}

	public String getState() {
		return State;
	}

	public String getZip() {
		return Zip;
	}

	public String getCountry() {
		return Country;
	}

	/**
	 * Zip must be 5 digits; empty text is valid.
	 */
	@Override
	public String validFormat(String key, String value) {
		if (value == null || value.trim().length() == 0) {
			return "";
		}
		if ("Zip".equals(key) && !value.trim().matches("\\d{5}")) {
			return "invalid_zip";
		}
		return "";
	}
}
