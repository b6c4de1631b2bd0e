/*
 * Drives the retailer locator under Robolectric against the test server. setUp opens the locator
 * from HomeActivity's menu after clearing the shared GPS manager and granting location
 * permissions. One test checks that the geocode and dealer requests built by MapJSONProvider carry
 * the profile vehicle's VIN. Another searches by zip, reads the sorted dealer list, opens one
 * dealer and follows its call and directions intents. The last test searches by city plus a state
 * picked in StateListActivity, then by a simulated GPS fix, then by an unknown zip that must end
 * in a not-found alert. The search helper clicks a row's button and waits for the dealer-list
 * intent.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenex.volvo.model.Dealer;
import com.evtenex.volvo.model.MapAddress;
import com.evtenex.volvo.model.MapJSONProvider;
import com.zalroria.rsa.models.Coordinates;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

import org.norriza.app.GPSManager;

/** Retailer locator: search by zip, city + state or current location -> dealer list -> detail, call, directions. */
@RunWith(RobolectricTestRunner.class)
public class RetailerTest {

	/**
	 * Locator screen built in setUp for each test from the intent the Home menu started.
	 */
	private RetailerLocatorActivity retailer;

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		// The GPS manager is one per process: drop a location manager another test's app left in it.
		GPSManager.getGPSManagerInstance(app).unRegisterGPS(app);
		// Granted up front so the current-location search can ask the location manager for a fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The retailer item in Home's menu starts the locator, and that intent is built below so
		// its extras match what the app sends.
		shadowOf(home).clickMenuItem(R.id.menu_retailer);
		Intent intent = shadowOf(home).getNextStartedActivity();
		retailer = Robolectric.buildActivity(RetailerLocatorActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		AppTestSupport.clearProxy();
	}

	/** Geocode and dealer requests name the vehicle in the owner's profile. */
	@Test
	public void requestsCarryTheProfileVehicle() throws Exception {
		Vehicle v = new Vehicle();
		v.setVin("YV1982AS3C1123456");
		// The vehicle is added through the provider obtained from the locator activity, and both
		// request builders below read the VIN from it.
		ProfileInfoProvider.getProfileInfoInstance(retailer).addVehicle(v);
		Coordinates at = new Coordinates();
		at.setLatitude(37.39);
		at.setLongitude(-122.08);
		// Both builders put the VIN under Header.Vin.
		assertEquals("YV1982AS3C1123456", MapJSONProvider.createDealerJson(retailer, at).getJSONObject("Header").getString("Vin"));
		MapAddress zip = new MapAddress();
		zip.setZip("94041");
		assertEquals("YV1982AS3C1123456",
				MapJSONProvider.createMapAddressJson(retailer, zip).getJSONObject("Header").getString("Vin"));
	}

	@Test
	public void zipSearchListsNearestDealersWithDetailCallAndDirections() throws Exception {
		((EditText) retailer.findViewById(R.id.retailer_zip)).setText("94041");
		Intent listIntent = search(R.id.retailer_search_row);
		Activity list = Robolectric.buildActivity(RetailerLocatorListActivity.class, listIntent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.retailer_locator_list);
		// The test server's reply gives five dealers.
		assertEquals(5, rows.getAdapter().getCount());
		assertEquals("Bay Area Roadside & Auto", rowText(rows, 0, R.id.listName));
		assertEquals("1500 W El Camino Real", rowText(rows, 0, R.id.listAddress));
		assertEquals("Mountain View, CA 94040", rowText(rows, 0, R.id.listCity));
		double last = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// The distance text is a number followed by "mi". Stripping "mi" and spaces leaves the
			// value, and each value must be no less than the one before it.
			double miles = Double.parseDouble(rowText(rows, i, R.id.listDistance).replace("mi", "").trim());
			assertTrue("sorted by distance", miles >= last);
			last = miles;
		}

		// Row 1 is the second dealer in distance order.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(RetailerLocatorListItemActivity.class, detailIntent).setup().get();
		assertEquals("Golden Gate Motors", text(detail, R.id.details_name));
		assertEquals("1200 Van Ness Ave", text(detail, R.id.details_address));
		assertEquals("San Francisco, CA 94109", text(detail, R.id.details_city));
		// The distance is shown with exactly one decimal, for example "Distance: 12.3mi".
		assertTrue(text(detail, R.id.details_distance).matches("Distance: \\d+\\.\\dmi"));
		TextView phone = (TextView) detail.findViewById(R.id.details_phone);
		assertEquals("415-555-0123", phone.getText().toString());

		// Tapping the number asks first, then calls it.
		Spanned spanned = (Spanned) phone.getText();
		// The phone number is a clickable span, and clicking it opens a confirm dialog rather than
		// calling at once.
		spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(phone);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// Dashes are stripped for the tel URI: 415-555-0123 becomes tel:4155550123.
		assertEquals("tel:4155550123", call.getDataString());

		detail.findViewById(R.id.details_button).performClick();
		Intent directions = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// Directions open a google.navigation URI built from the dealer's latitude and longitude.
		assertEquals("google.navigation:q=37.7875,-122.4222", directions.getDataString());
	}

	@Test
	public void cityStateCurrentLocationAndUnknownPlace() throws Exception {
		// City + a state picked from the state list.
		((EditText) retailer.findViewById(R.id.retailer_city)).setText("San Francisco");
		retailer.findViewById(R.id.retailer_state).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(retailer).getNextStartedActivityForResult();
		// startActivityForResult also queues the picker in the plain started-activity list, so it
		// is drained here and the later search sees only the dealer list.
		shadowOf(retailer).getNextStartedActivity();
		Activity states = Robolectric.buildActivity(StateListActivity.class, pick.intent).setup().get();
		ListView stateRows = (ListView) states.findViewById(R.id.List);
		// Row 4 is picked, and the locator then shows CA.
		stateRows.performItemClick(stateRows.getAdapter().getView(4, null, stateRows), 4, 4);
		// receiveResult hands the picker's result code and intent back to the locator, as
		// onActivityResult would receive them.
		shadowOf(retailer).receiveResult(pick.intent, shadowOf(states).getResultCode(),
				shadowOf(states).getResultIntent());
		assertEquals("CA", text(retailer, R.id.retailer_state));
		assertEquals("Golden Gate Motors", firstDealer(search(R.id.retailer_search_row)));

		// The current location, from a GPS fix in Seattle.
		LocationManager lm = (LocationManager) retailer.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled so that the current-location tap asks for a fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		retailer.findViewById(R.id.retailer_current_row).findViewById(R.id.profile_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An alert is showing after the tap, and it is dismissed before the fix is simulated.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(47.6062);
		fix.setLongitude(-122.3321);
		fix.setTime(System.currentTimeMillis());
		// A fix in Seattle makes the nearest dealer the Puget Sound one.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Puget Sound Auto Center", firstDealer(search(R.id.retailer_current_row)));

		// A place the geocoder does not know.
		((EditText) retailer.findViewById(R.id.retailer_city)).setText("");
		((EditText) retailer.findViewById(R.id.retailer_zip)).setText("00000");
		// City is cleared and the zip set to 00000, which the geocoder does not know.
		retailer.findViewById(R.id.retailer_search_row).findViewById(R.id.profile_btn).performClick();
		// Waits up to 15 seconds for the not-found message; the assertion after it checks the
		// outcome.
		AppTestSupport.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && retailer.getString(R.string.retailer_not_found)
					.equals(String.valueOf(shadowOf(d).getMessage()));
		}, 15000);
		assertEquals(retailer.getString(R.string.retailer_not_found),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// No dealer list is started for an unknown place.
		assertEquals(null, shadowOf(retailer).getNextStartedActivity());
	}

	/** Clicks a row's button and waits for the dealer list the searches lead to. */
	private Intent search(int row) throws Exception {
		retailer.findViewById(row).findViewById(R.id.profile_btn).performClick();
		// Polls with peek so the intent stays queued for the get below.
		AppTestSupport.waitFor(() -> shadowOf(retailer).peekNextStartedActivity() != null, 20000);
		Intent intent = shadowOf(retailer).getNextStartedActivity();
		assertNotNull("no dealer list", intent);
		assertEquals(RetailerLocatorListActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@SuppressWarnings("unchecked")
	private static String firstDealer(Intent listIntent) {
		// The dealers travel as a serializable ArrayList extra named dealerlist, and index 0 is
		// the first dealer in it.
		return ((ArrayList<Dealer>) listIntent.getSerializableExtra("dealerlist")).get(0).getName();
	}

	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
