/*
 * Checks rules behind the recall-date list and the dealer parser by building the inputs directly
 * instead of fetching them. The recall test fills RecallSingleton before RecallDateActivity is
 * built; the dealer tests call MapParser.parseDealer on hand-made replies and one test calls
 * TextChangeUtil on its own. Each screen row is read by inflating it fresh from its adapter.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenex.volvo.model.MapParser;
import com.evtenex.volvo.model.RecallSingleton;
import com.evtenex.volvo.model.RecallVehicleInfo;
import com.evtenex.volvo.utilities.TextChangeUtil;
import com.zalroria.rsa.models.Vehicle;

/** Rules the recall and retailer screens rest on, in cases the stand-in's data does not reach. */
@RunWith(RobolectricTestRunner.class)
public class DisplayRulesTest {

	@Test
	public void recallDatesSortNewestFirstWhenMonthEqualsDay() throws Exception {
		// Dates go in out of order, and one of them (2012-05-05) has the same month and day;
		// newest first must give 2012-05-05, 2012-05-01, 2011-12-30.
		JSONArray results = new JSONArray();
		for (String date : new String[] { "2012-05-01", "2011-12-30", "2012-05-05" })
			results.put(new JSONObject().put("recall_date", date));
		RecallVehicleInfo info = new RecallVehicleInfo();
		info.setRequestTag("YV4992DZ0A2018910");
		info.setVehicleInfoArray(results);
		// The intent carries only an empty Vehicle, so the dates the list shows can come only from
		// this singleton; it must be set before buildActivity.
		RecallSingleton.getInstance().setVehicleInfo(info);
		Intent intent = new Intent().putExtra("vehicle_object", new Vehicle());
		Activity dates = Robolectric.buildActivity(RecallDateActivity.class, intent).setup().get();
		ListView list = (ListView) dates.findViewById(R.id.recall_date_list);
		// Row 0 is not a date row here, so the three dates are expected at positions 1 to 3,
		// upper-cased as "MONTH dd, yyyy".
		assertEquals("MAY 05, 2012", rowText(list, 1));
		assertEquals("MAY 01, 2012", rowText(list, 2));
		assertEquals("DECEMBER 30, 2011", rowText(list, 3));
	}

	@Test
	public void dealerStatesAreUpperCased() {
		// MapParser title-cases gateway texts; a two-letter state is upper-cased whole.
		assertEquals("CA", TextChangeUtil.firstCapTextChange("ca"));
	}

	@Test
	public void dealerListMissingAKeyIsRejectedWhole() throws Exception {
		JSONObject dealer = new JSONObject().put("Name", "A").put("DealerPhoneNumber", "6505550110")
				.put("DrivingDistance", "1.0").put("HoursOfOperationsWeekdays", "").put("HoursOfOperationsSaturday", "")
				.put("GeographicCoordinates", new JSONObject().put("Latitude", 1.0).put("Longitude", 2.0))
				.put("Address", new JSONObject().put("City", "X").put("Country", "US").put("State", "CA")
						.put("StreetAddress1", "1 Main St").put("StreetAddress2", "").put("Zip", "94040"));
		JSONObject reply = new JSONObject().put("Body",
				new JSONObject().put("Dealers", new JSONArray().put(new JSONObject().put("Dealer", dealer))));
		// No HoursOfOperationsSunday: the screen gets a JSONException (its server error), not a half-read dealer.
		try {
			// The dealer below has every other key, so this call shows that one missing key makes
			// the whole reply fail, not that dealer alone.
			MapParser.parseDealer(reply);
			fail("a dealer without HoursOfOperationsSunday was accepted");
		} catch (JSONException expected) {
		}
		dealer.put("HoursOfOperationsSunday", "Closed");
		// The same reply object, now holding the last key, parses to exactly one dealer.
		assertEquals(1, MapParser.parseDealer(reply).size());
		// A reply whose Body is null lists no dealers (the screen's "none found").
		assertTrue(MapParser.parseDealer(new JSONObject().put("Body", JSONObject.NULL)).isEmpty());
	}

	/**
	 * Builds the row with a null convertView on every call, so each read gets a new view and sees
	 * no earlier row's text.
	 */
	private static String rowText(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.listItem)).getText()
				.toString();
	}
}
