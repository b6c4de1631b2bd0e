package com.evtenex.volvo.model;

import com.zalroria.rsa.models.Vehicle;

/**
 * One row of the recall vehicle list: the vehicle, its "year make model" label and how many
 * recalls were found for it.
 */
public class RecallVehicle {

	private String vin;
	private int vehicleInfoSize;
	private String vehicleType;
	private int year;
	private Vehicle vehicle;

	public RecallVehicle() {
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public int getVehicleInfoSize() {
		return vehicleInfoSize;
	}

	public void setVehicleInfoSize(int vehicleInfoSize) {
		this.vehicleInfoSize = vehicleInfoSize;
	}

	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}
}
