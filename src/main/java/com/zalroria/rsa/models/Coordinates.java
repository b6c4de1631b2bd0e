/*
 * Holds a position as two doubles. The field names match the JSON keys, so RSAObject's reflective
 * toJSON and setProperty use them directly; empty text sets 0.0.
 */
package com.zalroria.rsa.models;

/**
 * A position; 0.0 means unset. toJSON gives {"Latitude": d, "Longitude": d}.
 */
public class Coordinates extends RSAObject {

	private static final long serialVersionUID = 1L;

	private double Latitude;
	private double Longitude;

	public Coordinates() {
		super();
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
}
