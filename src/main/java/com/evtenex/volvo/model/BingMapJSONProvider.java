/*
 * Builds the two request objects for the dealer and geocode services. Each pairs a Body with a
 * BingMapRequestHeader that carries the request type, the Application_Key string resource and a
 * null time stamp, and serialises the pair through BingMapReqJSONObject.toJSON.
 */
package com.evtenex.volvo.model;

import android.content.Context;

import com.evtenex.volvo.R;
import com.zalroria.rsa.models.Coordinates;

import org.json.JSONException;
import org.json.JSONObject;

public class BingMapJSONProvider {
	/**
	 * A coordinate of exactly 0 is sent as JSON null, so latitude 0.0 with longitude 12.5 gives
	 * Latitude null and Longitude 12.5; AdditionalRoadsideInfo is always an explicit null.
	 */
	public static JSONObject createDealerJson(Context ctx, Coordinates coordinates) throws JSONException{
		JSONObject geographicCoordinates = new JSONObject();
		geographicCoordinates.put("Latitude",
				coordinates.getLatitude() == 0 ? JSONObject.NULL : coordinates
						.getLatitude());

		geographicCoordinates
				.put("Longitude",
						coordinates.getLongitude() == 0 ? JSONObject.NULL
								: coordinates.getLongitude());

		JSONObject referenceLocationInformation = new JSONObject();
		referenceLocationInformation.put("GeographicCoordinates",
				geographicCoordinates);
		JSONObject body = new JSONObject();
		body.put("ReferenceLocationInformation",
				referenceLocationInformation);
		body.put("AdditionalRoadsideInfo",
				JSONObject.NULL);
		
		BingMapReqJSONObject bingMapReqJSONObject = new BingMapReqJSONObject();
		BingMapRequestHeader header = new BingMapRequestHeader(ctx, BingMapRequestType.LOCATE_DEALERS, ctx.getString(R.string.Application_Key));
		// The header takes the VIN of the profile's vehicle.
		header.setRequestTimeStamp(null);
		bingMapReqJSONObject.setHeader(header);
		bingMapReqJSONObject.setBody(body);
		return bingMapReqJSONObject.toJSON();
	}
	
	/**
	 * A missing state or city becomes JSON null but a missing zip becomes an empty string, so an
	 * address with only a city gives State null, that city, and Zip "".
	 */
	public static JSONObject createBingMapAddressJson(Context ctx, BingMapAddress bingMapAddress) throws JSONException{
		
		JSONObject addressObject = new JSONObject();
		addressObject
				.put("State", bingMapAddress.getState() == null ? JSONObject.NULL
						: bingMapAddress.getState());
		addressObject
        .put("City", bingMapAddress.getCity() == null ? JSONObject.NULL
                : bingMapAddress.getCity());
		addressObject.put("Zip", bingMapAddress.getZip() == null ? "" : bingMapAddress.getZip());

		 
		JSONObject body = new JSONObject();
		body.put("Address", addressObject);
		
		BingMapReqJSONObject bingMapReqJSONObject = new BingMapReqJSONObject();
		BingMapRequestHeader header = new BingMapRequestHeader(ctx, BingMapRequestType.GEOCD, ctx.getString(R.string.Application_Key));
		header.setRequestTimeStamp(null);
		bingMapReqJSONObject.setHeader(header);
		bingMapReqJSONObject.setBody(body);
		return bingMapReqJSONObject.toJSON();
	
	}

}
