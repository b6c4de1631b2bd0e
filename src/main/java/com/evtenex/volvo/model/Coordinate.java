/*
 * A mutable latitude and longitude pair with public fields; toString prints it as constructor-like
 * text, so (25.0, 121.5) becomes new Location(25.0,121.5).
 */
package com.evtenex.volvo.model;

public class Coordinate {
	/**
	 * 緯度
	 */
	public double Latitude;
	/**
	 * 經度
	 */
	public double Longitude;
	
	public Coordinate()
	{
	}
	
	public Coordinate(double latitude, double longitude) {
		this.Latitude = latitude;
		this.Longitude = longitude;
	}

	@Override
	public String toString() {
		
		return "new Location(" + this.Latitude + "," + this.Longitude + ")";
	}
}
