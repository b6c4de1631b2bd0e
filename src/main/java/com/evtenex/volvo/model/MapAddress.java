/*
 * Holds an address in six string fields whose names start with a capital letter. MapObject.toJSON
 * writes them under exactly those names, so renaming a field changes the JSON keys.
 */
package com.evtenex.volvo.model;

/**
 * Postal address of a dealer or a geocoded place.
 */
public class MapAddress extends MapObject {

	private static final long serialVersionUID = 1L;

	private String City;
	/**
	 * Country and StreetAddress2 have setters only; their values leave this object only through
	 * toJSON.
	 */
	private String Country;
	private String State;
	private String StreetAddress1;
	private String StreetAddress2;
	private String Zip;

	public MapAddress() {
		super();
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getStreetAddress1() {
		return StreetAddress1;
	}

	public void setStreetAddress1(String streetAddress1) {
		StreetAddress1 = streetAddress1;
	}

	public void setStreetAddress2(String streetAddress2) {
		StreetAddress2 = streetAddress2;
	}

	public String getZip() {
		return Zip;
	}

	public void setZip(String zip) {
		Zip = zip;
	}
}
