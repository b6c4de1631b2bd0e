/*
 * Turns map-service JSON responses into model objects: a list of Dealer entries with their address
 * and coordinates, or a single Coordinates position. Both static parsers walk the top-level keys,
 * act only on a "Body" object and ignore every other key. A response without such a Body yields an
 * empty list or an unfilled Coordinates. Missing or mistyped fields reach the caller as
 * JSONException rather than being skipped.
 */
package com.evtenex.volvo.model;

import android.util.Log;

import com.evtenex.volvo.utilities.TextChangeUtil;
import com.zalroria.rsa.models.Coordinates;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapParser {

	/**
	 * Expects the shape {"Body":{"Dealers":[{"Dealer":{...}}, ...]}} and keeps the array order.
	 * One bad entry, such as one lacking StreetAddress2 or GeographicCoordinates, throws, and
	 * every dealer parsed before it is lost with the list.
	 */
	public static ArrayList<Dealer> parseDealer(JSONObject jsonObject)
			throws JSONException {
		ArrayList<Dealer> dealerArray = new ArrayList<Dealer>();
		Iterator<String> keysItr = jsonObject.keys();
		while (keysItr.hasNext()) {
			String key = keysItr.next();

			if (key.equals("Body")) {
				Object value = jsonObject.get(key);
				if (value instanceof JSONObject) {

					JSONArray rows = ((JSONObject) value)
							.getJSONArray("Dealers");
					for (int j = 0; j < rows.length(); j++) {
						JSONObject row = rows.getJSONObject(j);

						if (row instanceof JSONObject) {

							// Each array element wraps the dealer fields one level down under
							// "Dealer", so row is replaced by that inner object before any field
							// is read.
							row = row.getJSONObject("Dealer");

							Dealer dealer = new Dealer();
							String name = row.getString("Name");
							String dealerPhoneNumber = row
									.getString("DealerPhoneNumber");
							String drivingDistance = row
									.getString("DrivingDistance");

							String hoursOfOperationsSaturday = row
									.getString("HoursOfOperationsSaturday");
							String hoursOfOperationsSunday = row
									.getString("HoursOfOperationsSunday");
							String hoursOfOperationsWeekdays = row
									.getString("HoursOfOperationsWeekdays");
							
							// Name, city and both street lines go through
							// TextChangeUtil.firstCapTextChange. Phone, distance, all three hours
							// fields, country, state and zip are stored exactly as received.
							dealer.setName(TextChangeUtil.firstCapTextChange(name));
							dealer.setDealerPhoneNumber(dealerPhoneNumber);
							dealer.setDrivingDistance(drivingDistance);
							dealer.setHoursOfOperationsSaturday(hoursOfOperationsSaturday);
							dealer.setHoursOfOperationsSunday(hoursOfOperationsSunday);
							dealer.setHoursOfOperationsWeekdays(hoursOfOperationsWeekdays);

							JSONObject jsonObjCoordinate = row
									.getJSONObject("GeographicCoordinates");
							Coordinates coordinates = new Coordinates();
							Double latitude = jsonObjCoordinate.getDouble("Latitude");
							Double longitude = jsonObjCoordinate.getDouble("Longitude");

							coordinates.setLatitude(latitude);
							coordinates.setLongitude(longitude);
							dealer.setGeographicCoordinates(coordinates);
							JSONObject jsonObjectAddress = row
									.getJSONObject("Address");
							String city = jsonObjectAddress.getString("City");
							String country = jsonObjectAddress.getString("Country");
							String state = jsonObjectAddress.getString("State");
							String streetAddress1 = jsonObjectAddress
									.getString("StreetAddress1");
							String streetAddress2 = jsonObjectAddress
									.getString("StreetAddress2");
							String zip = jsonObjectAddress.getString("Zip");

							MapAddress address = new MapAddress();
							address.setCity(TextChangeUtil.firstCapTextChange(city));
							address.setCountry(country);
							address.setState(state);
							address.setStreetAddress1(TextChangeUtil.firstCapTextChange(streetAddress1));
							address.setStreetAddress2(TextChangeUtil.firstCapTextChange(streetAddress2));
							address.setZip(zip);

							dealer.setAddress(address);

							dealerArray.add(dealer);
						}
					}
				}
			}
		}
		return dealerArray;
	}
	
	/**
	 * Returns the position from Body.Coordinates, or null when that field is JSON null. When no
	 * Body object is present, it returns the newly constructed Coordinates with nothing set.
	 */
	public static Coordinates parseCoordinates(JSONObject jsonObject)
			throws JSONException {
		Coordinates coordinates = new Coordinates();
		Iterator<String> keysItr = jsonObject.keys();
		while (keysItr.hasNext()) {
			String key = keysItr.next();

			if (key.equals("Body")) {
				Object value = jsonObject.get(key);
				if (value instanceof JSONObject) {

				    // For a JSON null, getString gives the text "null", and for an object it gives
				    // that object's JSON text. This lets the null case be caught before
				    // getJSONObject, which would throw on it. A missing key throws here.
				    String coordinatesText = ((JSONObject) value).getString("Coordinates");
					// A JSON null for "Coordinates" means no position is available
					if(coordinatesText.equalsIgnoreCase("null")){
						Log.i("MapParser",coordinatesText);
					    coordinates = null;
					    // Stops scanning the remaining keys so the null is what the caller
					    // receives.
					    break;
					}
					JSONObject jsonObjCoordinate = ((JSONObject) value).getJSONObject("Coordinates");

					double latitude = jsonObjCoordinate.getDouble("Latitude");
					double longitude = jsonObjCoordinate.getDouble("Longitude");
					coordinates.setLatitude(latitude);
					coordinates.setLongitude(longitude);
					
				}
			}
		}
		return coordinates;
	}
}
