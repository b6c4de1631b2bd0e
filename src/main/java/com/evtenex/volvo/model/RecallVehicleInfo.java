/*
 * Holds a request tag and a JSON array of vehicle info in Serializable form.
 */
package com.evtenex.volvo.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

public class RecallVehicleInfo implements Serializable{

	private String requestTag;

	// Kept as JSON text, since JSONArray is not Serializable.
	private String vehicleInfoArray;

	public RecallVehicleInfo() {
	}

	public String getRequestTag() {
		return this.requestTag;
	}

	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}

	/**
	 * Parses the stored text again on each call, so each caller gets a separate array whose edits
	 * are not kept. Returns null when nothing is stored or the text cannot be parsed.
	 */
	public JSONArray getVehicleInfoArray() {
		try {
			return this.vehicleInfoArray == null ? null : new JSONArray(this.vehicleInfoArray);
		} catch (JSONException e) {
			return null;
		}
	}
	
	public void setVehicleInfoArray(JSONArray vehicleInfoArray) {
		// Stores a text snapshot, so later changes to the passed array are not seen; passing null
		// clears the stored value.
		this.vehicleInfoArray = vehicleInfoArray == null ? null : vehicleInfoArray.toString();
	}
	
}
