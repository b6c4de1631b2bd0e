/*
 * Keeps one process-wide holder for a RecallVehicleInfo, whose value stays null until
 * setVehicleInfo is called.
 */
package com.evtenex.volvo.model;

public class RecallSingleton {

	private static RecallSingleton instance = null;

	private RecallVehicleInfo vehicleInfo;

	/**
	 * synchronized makes concurrent first calls share one lazily created instance.
	 */
	public static synchronized RecallSingleton getInstance() {
		if (instance == null) {
			instance = new RecallSingleton();
		}
		return instance;
	}

	public RecallVehicleInfo getVehicleInfo() {
		return vehicleInfo;
	}

	public void setVehicleInfo(RecallVehicleInfo vehicleInfo) {
		this.vehicleInfo = vehicleInfo;
	}
}
