package com.evtenex.volvo.model;

/**
 * One mileage row: the text shown ("7,500") and its value in miles.
 */
public class MaintenanceListObject {

	private String mileage;
	private int id_mileage;

	public MaintenanceListObject() {
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public int getId_mileage() {
		return id_mileage;
	}

	public void setId_mileage(int id_mileage) {
		this.id_mileage = id_mileage;
	}
}
