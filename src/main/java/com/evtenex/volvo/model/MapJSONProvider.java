/*
 * Builds the request JSON for two map lookups: a dealer search around a coordinate and a geocoding
 * of an address. Each method wraps its Body in a MapReqJSONObject whose MapRequestHeader carries
 * the request type and the Application_Key string resource, then returns the combined JSON.
 */
package com.evtenex.volvo.model;

import android.content.Context;

import com.evtenex.volvo.R;
import com.zalroria.rsa.models.Coordinates;

import org.json.JSONException;
import org.json.JSONObject;

public class MapJSONProvider {
	
	
	public static JSONObject createDealerJson(Context context,Coordinates coordinates)throws JSONException {
		// GeographicCoordinates
		JSONObject GeographicCoordinatesJsonObject = new JSONObject();
		// Exactly 0.0 is sent as JSON null, so (0.0, 10.5) goes out as Latitude null and Longitude
		// 10.5; a true zero coordinate is sent as null too.
		GeographicCoordinatesJsonObject.put("Latitude",(coordinates.getLatitude() == 0.0 ? JSONObject.NULL : coordinates.getLatitude()));
		GeographicCoordinatesJsonObject.put("Longitude", (coordinates.getLongitude() == 0.0?JSONObject.NULL : coordinates.getLongitude()));
		
		JSONObject ReferenceLocationInformationJsonObject = new JSONObject();
		ReferenceLocationInformationJsonObject.put("GeographicCoordinates", GeographicCoordinatesJsonObject);
		
		JSONObject BodyJsonObject = new JSONObject();
		BodyJsonObject.put("ReferenceLocationInformation", ReferenceLocationInformationJsonObject);
		
		// Written as an explicit JSON null, so the key appears in the body instead of being left
		// out.
		BodyJsonObject.put("AdditionalRoadsideInfo", JSONObject.NULL);
		
		// Header 
		MapReqJSONObject mapReqJSONObject = new MapReqJSONObject();
		// The header takes the VIN of the profile's vehicle.
		MapRequestHeader header = new MapRequestHeader(context,MapRequestType.LOCATE_DEALERS,context.getString(R.string.Application_Key));
		header.setRequestTimeStamp(null);
		
		mapReqJSONObject.setHeader(header);
		mapReqJSONObject.setBody(BodyJsonObject);
		return mapReqJSONObject.toJSON();
	}
	
	public static JSONObject createMapAddressJson(Context context,MapAddress address) throws JSONException{
		
	 // Addressing information
			JSONObject addressJsonObject = new JSONObject();
			// A missing State or City becomes JSON null but a missing Zip becomes an empty string,
			// so an address with only a city yields State null, the city, and Zip "".
			addressJsonObject.put("State",(address.getState() == null ? JSONObject.NULL : address.getState()));
			addressJsonObject.put("City", (address.getCity()==null ? JSONObject.NULL : address.getCity()));
			
			addressJsonObject.put("Zip", (address.getZip()==null ? "" : address.getZip()));
			
			JSONObject BodyJsonObject = new JSONObject();
			BodyJsonObject.put("Address", addressJsonObject);
			
			// Header Infomation
			MapReqJSONObject mapReqJSONObject = new MapReqJSONObject();
			MapRequestHeader header = new MapRequestHeader(context,MapRequestType.GEOCD,context.getString(R.string.Application_Key));
			header.setRequestTimeStamp(null);
			// set the header info and body info
			mapReqJSONObject.setHeader(header);
			mapReqJSONObject.setBody(BodyJsonObject);
			return mapReqJSONObject.toJSON();
	}
	
}
