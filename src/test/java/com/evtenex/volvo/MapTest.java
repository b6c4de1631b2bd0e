/*
 * Checks that ShowToMapActivity reads a JSON location from the "LOCATION" extra and shows one pin
 * with an address title. The activity goes through pause and resume, and the pin count proves that
 * resuming adds no second pin.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

/** Location on map: ShowToMapActivity pins the "LOCATION" a caller passes. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void pinsLocationWithAddressTitle() throws Exception {
		// The extra has a Coordinates block with Latitude and Longitude and an Address block,
		// passed as a JSON string.
		JSONObject location = new JSONObject()
				.put("Coordinates", new JSONObject().put("Latitude", 37.3894).put("Longitude", -122.0819))
				.put("Address", new JSONObject().put("StreetAddress1", "500 Castro St").put("StreetAddress2", "")
						.put("City", "Mountain View").put("State", "CA").put("Zip", "94041").put("Country", "US"));
		Intent intent = new Intent().putExtra("LOCATION", location.toString());
		ShowToMapActivity map = Robolectric.buildActivity(ShowToMapActivity.class, intent).setup().pause().resume().get();

		SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
		// The stand-in's view shows the pins it holds, each with its title.
		String shown = ((TextView) ((ViewGroup) fragment.getView()).getChildAt(0)).getText().toString();
		// Coordinates appear with five decimals (37.3894 becomes 37.38940); the street line keeps
		// a trailing space while StreetAddress2 is empty, then city, state and zip follow.
		assertTrue(shown, shown.contains("Pin at 37.38940, -122.08190:\n500 Castro St \nMountain View, CA 94041"));
		// Splitting on "Pin at" gives one more piece than there are pins, so subtracting one
		// counts the pins.
		assertEquals("one pin after a resume", 1, shown.split("Pin at").length - 1);
	}
}
