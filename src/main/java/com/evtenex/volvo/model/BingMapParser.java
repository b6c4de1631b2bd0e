/*
 * Turns service replies into model objects: a dealer list from a locate-dealers reply and a
 * coordinate pair from a geocode reply. Both scan the reply's top-level keys for Body and read
 * nested fields with the throwing org.json getters. If a required field is absent, the whole call
 * throws JSONException instead of returning partial data.
 */
package com.evtenex.volvo.model;

import android.util.Log;

import com.zalroria.rsa.models.Coordinates;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BingMapParser {

	/**
	 * Returns an empty list when there is no Body or Body is not an object; otherwise Body must
	 * hold a Dealers array whose entries each wrap a Dealer object containing every field read
	 * below.
	 */
	public static ArrayList<Dealer> parseDealer(JSONObject jsonObject) throws JSONException{
		ArrayList<Dealer> dealerList = new ArrayList<Dealer>();
		Iterator<String> iterator = jsonObject.keys();
		while(iterator.hasNext()){
			String key = iterator.next();
			if(key.equals("Body")){
				Object object = jsonObject.get(key);
				if(object instanceof JSONObject){
					JSONObject body = (JSONObject)object;
					JSONArray dealerArray = body.getJSONArray("Dealers");
					// Dealers keep the array's order, so Dealers [{"Dealer":{...}},
					// {"Dealer":{...}}] gives two entries, but one malformed entry makes the call
					// throw and no list is returned.
					for(int i = 0; i < dealerArray.length(); i++){
						JSONObject dealersJson =dealerArray.getJSONObject(i);
				    	if(dealersJson instanceof JSONObject){
							JSONObject dealerJson = dealersJson.getJSONObject("Dealer");
							Dealer dealer = new Dealer();
				    		String name = dealerJson.getString("Name");
				    		String dealerPhoneNumber = dealerJson.getString("DealerPhoneNumber");
				    		String drivingDistance = dealerJson.getString("DrivingDistance");
				    		String hoursOfOperationsSaturday = dealerJson.getString("HoursOfOperationsSaturday");
				    		String hoursOfOperationsSunday = dealerJson.getString("HoursOfOperationsSunday");
				    		String hoursOfOperationsWeekdays = dealerJson.getString("HoursOfOperationsWeekdays");
				    		
				    		dealer.setName(name);
				    		dealer.setDealerPhoneNumber(dealerPhoneNumber);
				    		dealer.setDrivingDistance(drivingDistance);
				    		dealer.setHoursOfOperationsSaturday(hoursOfOperationsSaturday);
				    		dealer.setHoursOfOperationsSunday(hoursOfOperationsSunday);
				    		dealer.setHoursOfOperationsWeekdays(hoursOfOperationsWeekdays);
				    		
				    		// Latitude and Longitude are required numbers here, whereas the
				    		// request side sends 0 as null.
				    		JSONObject coordinatesJson = dealerJson.getJSONObject("GeographicCoordinates");
				    		Coordinates coordinates = new Coordinates();
				    		Double latitude = coordinatesJson.getDouble("Latitude");
				    		Double longitude = coordinatesJson.getDouble("Longitude");
				    		coordinates.setLatitude(latitude);
				    		coordinates.setLongitude(longitude);
				    		dealer.setGeographicCoordinates(coordinates);
							
				    		JSONObject addressJson = dealerJson.getJSONObject("Address");
				    		String city = addressJson.getString("City");
				    		String country = addressJson.getString("Country");
				    		String state = addressJson.getString("State");
				    		String streetAddress1 = addressJson.getString("StreetAddress1");
				    		String streetAddress2 = addressJson.getString("StreetAddress2");
				    		String zip = addressJson.getString("Zip");
				    		BingMapAddress dealerAddress = new BingMapAddress();
				    		dealerAddress.setCity(city);
				    		dealerAddress.setCountry(country);
				    		dealerAddress.setState(state);
				    		dealerAddress.setStreetAddress1(streetAddress1);
				    		dealerAddress.setStreetAddress2(streetAddress2);
				    		dealerAddress.setZip(zip);
				    		dealer.setAddress(dealerAddress);
				    		dealerList.add(dealer);
				    	}
					}
					
				}
			}
		}
		return dealerList;
	}		
			
	/**
	 * Returns a Coordinates left as constructed when there is no Body, null when Body's
	 * Coordinates is JSON null or the text null in any letter case, and the parsed pair otherwise.
	 */
	public static Coordinates parseCoordinates(JSONObject jsonObject) throws JSONException{
	Coordinates coordinates = new Coordinates();
	Iterator<String> iterator = jsonObject.keys();
	while(iterator.hasNext()){
		String key = iterator.next();
		if(key.equals("Body")){
			Object object = jsonObject.get(key);
			if(object instanceof JSONObject){
				// getString turns a JSON null into the text null, which lets the null case be
				// caught before getJSONObject would throw on it.
				String coordinatesText = ((JSONObject)object).getString("Coordinates");
				if(coordinatesText.equalsIgnoreCase("null")){
					Log.i("BingMapParser", coordinatesText);
					coordinates = null;
					// break ends the key scan, so the null result is returned as it stands.
					break;
				}
				JSONObject coordinatesObj = ((JSONObject)object).getJSONObject("Coordinates");
				double latitude = coordinatesObj.getDouble("Latitude");
				double longitude = coordinatesObj.getDouble("Longitude");
				coordinates.setLatitude(latitude);
				coordinates.setLongitude(longitude);
			}
		}
		
	}
	return coordinates;
	}
		
	
	
}
