/*
 * Follows the emergency roadside path from SafetyActitity to VehicleLocationActivity or
 * RoadAssistanceActivity. It checks the call intent that results and the call request that is
 * recorded. setUp writes a phone number, one vehicle and a full Home address straight into the
 * stored profile, and the request and dial string are built from these. tapHomeInEmergency presses
 * the emergency button, can first start and cancel a current-location search, and then taps the
 * Home row. The tests cover a call after saving a saved address, a call after a cancelled search,
 * a typed address passed as an extra, and the plain call offered when the save fails.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

/** Roadside help, emergency path: Safety -> location -> saved address saves at once -> record and call. */
@RunWith(RobolectricTestRunner.class)
public class RoadsideEmergencyTest {

	/**
	 * The Robolectric application, used for system services, permission grants and the call
	 * history.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		ProfileInfoProvider p = ProfileInfoProvider.getProfileInfoInstance(app);
		// Written straight into the stored copy (getPersonInfo, and getLocations below), so no
		// tranlateSharePreference step is needed.
		p.saveProfileItemDataTemp(p.getPersonInfo(), "Phone", "(650)555-0199");
		Vehicle v = new Vehicle();
		v.setVin("YV1MS382X62234500");
		p.addVehicle(v);
		// Home is index 0 of the stored locations, and it is the row tapped later.
		Address home = p.getLocations().get(0);
		p.saveProfileItemDataTemp(home, "Street", "500 Castro St");
		p.saveProfileItemDataTemp(home, "City", "Mountain View");
		p.saveProfileItemDataTemp(home, "State", "CA");
		p.saveProfileItemDataTemp(home, "Zip", "94041");
	}

	@After
	public void tearDown() {
		AppTestSupport.clearProxy();
	}

	/**
	 * From Safety's emergency button to a tap on the saved Home row of VehicleLocationActivity,
	 * optionally after a location search that the user cancelled.
	 */
	private VehicleLocationActivity tapHomeInEmergency(boolean cancelledSearchFirst) {
		// The emergency button's intent must target VehicleLocationActivity, and that intent is
		// then built into the activity.
		SafetyActitity safety = Robolectric.buildActivity(SafetyActitity.class).setup().get();
		safety.findViewById(R.id.ButtonINeedEmergencyHelp).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(safety).getNextStartedActivity();
		assertEquals(VehicleLocationActivity.class.getName(), next.getComponent().getClassName());
		VehicleLocationActivity location = Robolectric.buildActivity(VehicleLocationActivity.class, next).setup().get();
		if (cancelledSearchFirst) {
			// The permission and the enabled GPS provider let the current-location button start a
			// search, which shows a ProgressDialog.
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
					.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			location.findViewById(R.id.ButtonUseMyCurrentLocation).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		ViewGroup rows = (ViewGroup) location.findViewById(R.id.LinearLayoutChooseLocation);
		// Row 0 of the choose-location list is Home, and its location label is the click target.
		rows.getChildAt(0).findViewById(R.id.TextViewVehicleLocation).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return location;
	}

	@Test
	public void savedAddressSavesAtOnceRecordsAndCalls() throws Exception {
		VehicleLocationActivity location = tapHomeInEmergency(false);
		// The call only starts after the save's reply, so the test polls up to 15 seconds for a
		// started activity.
		assertTrue("no call placed",
				AppTestSupport.waitFor(() -> shadowOf(location).peekNextStartedActivity() != null, 15000));
		Intent call = shadowOf(location).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial string is a fixed number, a comma and then the profile phone without
		// punctuation: (650)555-0199 gives 6505550199.
		assertEquals("tel:18005550100,6505550199", call.getDataString());
		JSONArray history = CallRequestProvider.getCallRequests(app);
		// Exactly one call request is recorded, holding the VIN, the service type and the profile
		// phone as reference.
		assertEquals(1, history.length());
		JSONObject record = history.getJSONObject(0);
		assertEquals("YV1MS382X62234500", record.getString("Vin"));
		assertEquals("Emergency Call", record.getString("ServiceType"));
		assertEquals("(650)555-0199", record.getString("CustomerReferenceNumber"));
	}

	/** A location search the user cancelled does not drop the reply to the saved address's save. */
	@Test
	public void savedAddressAfterCancelledSearchStillCalls() throws Exception {
		VehicleLocationActivity location = tapHomeInEmergency(true);
		assertTrue("no call placed",
				AppTestSupport.waitFor(() -> shadowOf(location).peekNextStartedActivity() != null, 15000));
		assertEquals(Intent.ACTION_CALL, shadowOf(location).getNextStartedActivity().getAction());
	}

	@Test
	public void typedAddressIsSentWithoutConfirm() throws Exception {
		SafetyActitity safety = Robolectric.buildActivity(SafetyActitity.class).setup().get();
		safety.findViewById(R.id.ButtonINeedEmergencyHelp).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent request = shadowOf(safety).getNextStartedActivity();
		// Built by hand from the Safety intent's request JSON and a typed address as LOCATION, so
		// the screen starts with both extras without the location picker.
		Intent typed = new Intent(app, RoadAssistanceActivity.class)
				.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", request.getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON"))
				.putExtra("LOCATION", "{\"Address\":{\"City\":\"Mountain View\",\"State\":\"CA\",\"StreetAddress1\":\"500 Castro St\",\"Zip\":\"94041\"}}");
		RoadAssistanceActivity confirm = Robolectric.buildActivity(RoadAssistanceActivity.class, typed).setup().get();
		// No button is tapped here: the call follows from setup alone, with no confirm step.
		assertTrue("no call placed",
				AppTestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null, 15000));
		assertEquals("tel:18005550100,6505550199", shadowOf(confirm).getNextStartedActivity().getDataString());
		assertEquals("Emergency Call", CallRequestProvider.getCallRequests(app).getJSONObject(0).getString("ServiceType"));
	}

	@Test
	public void failedSaveOffersPlainCall() throws Exception {
		// An address the gateway cannot place (no coordinates are sent): it answers Success false, Body null.
		ProfileInfoProvider p = ProfileInfoProvider.getProfileInfoInstance(app);
		Address home = p.getLocations().get(0);
		p.saveProfileItemDataTemp(home, "Street", "700 SW 5th Ave");
		p.saveProfileItemDataTemp(home, "City", "Portland");
		p.saveProfileItemDataTemp(home, "State", "OR");
		p.saveProfileItemDataTemp(home, "Zip", "97204");
		// The same tap path as the success case; only the stored Home address differs.
		VehicleLocationActivity location = tapHomeInEmergency(false);
		assertTrue("no error dialog", AppTestSupport.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing();
		}, 15000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The error dialog shows response_error, and no call has started yet.
		assertEquals(app.getString(R.string.response_error), shadowOf(dialog).getMessage().toString());
		assertEquals(null, shadowOf(location).getNextStartedActivity());
		// The positive button places a plain call.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(location).getNextStartedActivity();
		assertNotNull("no plain call", call);
		// The plain call has no phone suffix after a comma, and no call request is recorded.
		assertEquals("tel:18005550100", call.getDataString());
		assertEquals(0, CallRequestProvider.getCallRequests(app).length());
	}
}
