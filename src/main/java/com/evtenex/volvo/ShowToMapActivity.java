/*
 * Shows one location on a Google map. The location comes from a "LOCATION" JSON extra holding a
 * Coordinates object with Latitude and Longitude and an Address object with street, city, state
 * and zip. The address text becomes the title of a custom pin, and the camera animates to zoom 12
 * on that point. initializeMap runs from both onCreate and onResume, and its null check on
 * googleMap keeps the setup to a single pass.
 */
package com.evtenex.volvo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowToMapActivity extends FragmentActivity {

	private GoogleMap googleMap;

	/**
	 * Both stay 0 until parsing succeeds, and 0 is what the later check treats as no location.
	 */
	private double lat, lng;

	/**
	 * Builds the marker title across the parse steps.
	 */
	private StringBuffer address = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		// Any failure during setup is printed and not rethrown, so the activity still shows its
		// layout.
		try {
			initializeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initializeMap() {

		// The map, the address text and the pin are built only on the first call, so a resume
		// adds no second pin.
		if (googleMap == null) {
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			String locationJson = getIntent().getStringExtra("LOCATION");
			JSONObject json;
			try {
				// A missing "Coordinates" or "Address" object throws JSONException. The catch
				// below stops parsing there and keeps whatever was set before.
				json = new JSONObject(locationJson);
				lat = json.getJSONObject("Coordinates").optDouble("Latitude");
				lng = json.getJSONObject("Coordinates").optDouble("Longitude");
				address.append(json.getJSONObject("Address").optString(
						"StreetAddress1"));
				// Example title: street "1 Main St", city "Springfield", state "IL" and zip
				// "62701" give "1 Main St \nSpringfield, IL 62701".
				address.append(" \n");
				mCity = json.getJSONObject("Address").optString("City");
				address.append(mCity);
				// The comma is added only when the city is non-blank, so an empty city gives "...
				// \nIL 62701".
				if (!"".equals(mCity.trim()) && (mCity != null))
					address.append(", ");
				address.append(json.getJSONObject("Address").optString("State"));
				address.append(" ");
				address.append(json.getJSONObject("Address").optString("Zip"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A latitude or longitude of exactly 0 counts as no location, so no pin is added and
			// the camera does not move.
			if ((lat != 0) && (lng != 0)) {
				CameraPosition camPos = new CameraPosition.Builder()
						.target(new LatLng(lat, lng)).zoom(12).build();
				MarkerOptions options = new MarkerOptions()
						.position(new LatLng(lat, lng)).title(address.toString());
				options.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.map_pin));
				googleMap.addMarker(options);
				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(camPos));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initializeMap();
	}

	/**
	 * Holds the parsed city only for the comma check during parsing.
	 */
	private String mCity;

}
