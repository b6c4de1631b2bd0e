/*
 * Holds one dealer: address, phone number, driving distance, coordinates, weekday, Saturday and
 * Sunday opening hours and name, each behind a plain getter and setter. It extends MapObject and
 * is Serializable, so a whole Dealer can be put in a Bundle.
 */
package com.evtenex.volvo.model;

import com.zalroria.rsa.models.Coordinates;

import java.io.Serializable;

/** Dealer Model */
public class Dealer extends MapObject implements Serializable,Cloneable{

	/**
	 * Serializing a Dealer also writes its non-null MapAddress and Coordinates objects, so both
	 * types must be Serializable or writing fails with NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	
	private MapAddress address;
	private String DealerPhoneNumber;
	/**
	 * Distance and opening hours are kept as text exactly as set, with no parsing into numbers or
	 * times.
	 */
	private String DrivingDistance;
	private Coordinates GeographicCoordinates;
	private String HoursOfOperationsSaturday;
	private String HoursOfOperationsSunday;
	private String HoursOfOperationsWeekdays;
	private String Name;

	public MapAddress getAddress() {
		return address;
	}
	public void setAddress(MapAddress address) {
		this.address = address;
	}
	public String getDealerPhoneNumber() {
		return DealerPhoneNumber;
	}
	public void setDealerPhoneNumber(String dealerPhoneNumber) {
		DealerPhoneNumber = dealerPhoneNumber;
	}
	public String getDrivingDistance() {
		return DrivingDistance;
	}
	public void setDrivingDistance(String drivingDistance) {
		DrivingDistance = drivingDistance;
	}
	public Coordinates getGeographicCoordinates() {
		return GeographicCoordinates;
	}
	public void setGeographicCoordinates(Coordinates geographicCoordinates) {
		GeographicCoordinates = geographicCoordinates;
	}
	public String getHoursOfOperationsSaturday() {
		return HoursOfOperationsSaturday;
	}
	public void setHoursOfOperationsSaturday(String hoursOfOperationsSaturday) {
		HoursOfOperationsSaturday = hoursOfOperationsSaturday;
	}
	public String getHoursOfOperationsSunday() {
		return HoursOfOperationsSunday;
	}
	public void setHoursOfOperationsSunday(String hoursOfOperationsSunday) {
		HoursOfOperationsSunday = hoursOfOperationsSunday;
	}
	public String getHoursOfOperationsWeekdays() {
		return HoursOfOperationsWeekdays;
	}
	public void setHoursOfOperationsWeekdays(String hoursOfOperationsWeekdays) {
		HoursOfOperationsWeekdays = hoursOfOperationsWeekdays;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	
	/**
	 * Stays protected, so only this package and subclasses can call it; it returns whatever the
	 * superclass clone yields.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
