package com.evtenex.volvo.model;

import java.io.Serializable;

import org.json.JSONArray;

/**
 * Pairs a request tag with the vehicle info array it belongs to. Both stay null until set.
 */
public class RecallVehicleInfo implements Serializable{

	private String requestTag;

	private JSONArray vehicleInfoArray;

	public RecallVehicleInfo() {
	}

	public String getRequestTag() {
		return this.requestTag;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}

	public JSONArray getVehicleInfoArray() {
		return this.vehicleInfoArray;
	}
	
	public void setVehicleInfoArray(JSONArray vehicleInfoArray) {
		this.vehicleInfoArray = vehicleInfoArray;
	}
	
}
