package com.evtenex.volvo.model;

import java.util.ArrayList;

/**
 * The mileage chosen on the maintenance screen and its service items, shared with the detail
 * screen for the life of the process.
 */
public class MaintenanceObject {

	private static MaintenanceObject sInstance;

	private int position = -1;
	private String mileage;
	private ArrayList<MaintenanceDetailObject> list;

	private MaintenanceObject() {
	}

	public static synchronized MaintenanceObject getInstance() {
		if (sInstance == null) {
			sInstance = new MaintenanceObject();
		}
		return sInstance;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public ArrayList<MaintenanceDetailObject> getList() {
		return list;
	}

	public void setList(ArrayList<MaintenanceDetailObject> list) {
		this.list = list;
	}
}
