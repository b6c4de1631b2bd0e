/*
 * Drives the safe-location roadside flow through real activities under Robolectric, reaching each
 * next screen by taking the intent the last one started and building the named activity from it.
 * The tests share a profile built by profile(), which writes a name, a phone, a chosen number of
 * vehicles and a complete Home address into the ProfileInfoProvider instance. They then read the
 * request JSON and the LOCATION extras passed between screens. Outcomes that appear later, such as
 * the call, the geocoded confirm screen and the resent push id, are polled with
 * AppTestSupport.waitFor. setUp calls startServer before each test and tearDown calls clearProxy
 * after it.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;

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
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenex.volvo.utilities.RSAUtils;
import com.evtenex.volvo.utilities.SaveRoadsideAssistanceUtils;
import com.google.android.gcm.GCMRegistrar;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

/** Roadside help, safe-location path: Safety -> questions -> location -> confirm -> save and call. */
@RunWith(RobolectricTestRunner.class)
public class RoadsideSafeTest {

	/**
	 * Set in setUp before each test, after startServer has run.
	 */
	private Application app;

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		AppTestSupport.clearProxy();
	}

	/**
	 * Each vehicle's VIN is a fixed 16-character prefix with the loop index appended, so vehicle 0
	 * ends in 0 and vehicle 1 ends in 1; the tests use this to see which vehicle went into the
	 * request. Home is location 0 and gets all four fields, including Zip, so its row is clickable
	 * later.
	 */
	private ProfileInfoProvider profile(String phone, int vehicles) throws Exception {
		ProfileInfoProvider p = ProfileInfoProvider.getProfileInfoInstance(app);
		p.saveProfileItemDataTemp(p.getPersonInfo(), "Name", "Ann Lee");
		p.saveProfileItemDataTemp(p.getPersonInfo(), "Phone", phone);
		for (int i = 0; i < vehicles; i++) {
			Vehicle v = new Vehicle();
			v.setVin("YV1MS382X6223450" + i);
			v.setMake("Volvo");
			v.setModel("S60");
			v.setYear(2006);
			p.addVehicle(v);
		}
		Address home = p.getLocations().get(0);
		p.saveProfileItemDataTemp(home, "Street", "500 Castro St");
		p.saveProfileItemDataTemp(home, "City", "Mountain View");
		p.saveProfileItemDataTemp(home, "State", "CA");
		p.saveProfileItemDataTemp(home, "Zip", "94041");
		return p;
	}

	/**
	 * Runs every task queued on the main looper, so the clicks that post work or start activities
	 * have taken effect before the test reads the result.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fails if no intent was started or if it names a different class, then builds cls through to
	 * resumed with that very intent, so the new screen sees the extras the previous screen sent.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent from) {
		assertNotNull("no screen started", from);
		assertEquals(cls.getName(), from.getComponent().getClassName());
		return Robolectric.buildActivity(cls, from).setup().get();
	}

	/** Clicks option o of the question shown at position q of the questionnaire. */
	private static void answer(Activity a, int q, int o) {
		// Questions are children of disable_questions in display order, and each keeps its options
		// under QuestionOptions, so q and o are zero-based child positions: answer(a, 1, 0) taps
		// the first option of the second question.
		ViewGroup questions = (ViewGroup) a.findViewById(R.id.disable_questions);
		ViewGroup options = (ViewGroup) questions.getChildAt(q).findViewById(R.id.QuestionOptions);
		options.getChildAt(o).performClick();
		idle();
	}

	@Test
	public void oneVehicleSavedAddressConfirmSavesAndCalls() throws Exception {
		// With one vehicle, the Safety button goes straight to the questions, with no
		// SelectVehicleActivity step as in the two-vehicle test.
		profile("(650)555-0199", 1);
		SafetyActitity safety = Robolectric.buildActivity(SafetyActitity.class).setup().get();
		safety.findViewById(R.id.ButtonIAmInSafeLocation).performClick();
		idle();
		DisableTypeActivity questions = open(DisableTypeActivity.class, shadowOf(safety).getNextStartedActivity());
		answer(questions, 0, 0); // Flat tire -> spare?
		answer(questions, 1, 0); // Yes -> Tire change
		// The second answer ends the questionnaire, and the location screen receives the request
		// built so far: not an emergency, the chosen service, and the only vehicle's VIN.
		Intent toLocation = shadowOf(questions).getNextStartedActivity();
		JSONObject req = new JSONObject(toLocation.getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON"));
		assertEquals("no", req.getJSONObject("Body").getString("Emergency"));
		assertEquals("Tire change", req.getJSONObject("Body").getJSONObject("Service").getString("ServiceType"));
		assertEquals("YV1MS382X62234500", req.getJSONObject("Body").getJSONObject("Vehicle").getString("Vin"));

		VehicleLocationActivity location = open(VehicleLocationActivity.class, toLocation);
		ViewGroup rows = (ViewGroup) location.findViewById(R.id.LinearLayoutChooseLocation);
		// Row 0 is Home, which profile() filled completely, so unlike the incomplete row in
		// RoadsideRulesTest it responds to the tap and starts the confirm screen with the address
		// in LOCATION.
		rows.getChildAt(0).findViewById(R.id.TextViewVehicleLocation).performClick(); // Home
		idle();
		Intent toConfirm = shadowOf(location).getNextStartedActivity();
		JSONObject address = new JSONObject(toConfirm.getStringExtra("LOCATION")).getJSONObject("Address");
		assertEquals("94041", address.getString("Zip"));

		RoadAssistanceActivity confirm = open(RoadAssistanceActivity.class, toConfirm);
		String shown = ((TextView) confirm.findViewById(R.id.roadassist_location)).getText().toString();
		assertTrue(shown, shown.contains("500 Castro St") && shown.contains("Mountain View, CA 94041"));
		// The confirm button sits inside a shared row layout, so it is found through
		// roadassist_confirm_row and then profile_btn.
		confirm.findViewById(R.id.roadassist_confirm_row).findViewById(R.id.profile_btn).performClick();
		// The call intent shows up only after the save, so it is polled for up to 15 s with peek,
		// which leaves it queued for getNextStartedActivity below.
		assertTrue("no call placed",
				AppTestSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null, 15000));
		Intent call = shadowOf(confirm).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The tel URI ends with a comma followed by the profile phone with its punctuation
		// removed: (650)555-0199 becomes 6505550199.
		assertEquals("tel:18005550100,6505550199", call.getDataString());
	}

	@Test
	public void twoVehiclesPickTheSecondInSelectVehicle() throws Exception {
		profile("(650)555-0199", 2);
		SafetyActitity safety = Robolectric.buildActivity(SafetyActitity.class).setup().get();
		safety.findViewById(R.id.ButtonIAmInSafeLocation).performClick();
		idle();
		// With two vehicles, the Safety button opens the vehicle picker instead and passes the
		// status IAmInSafeLocation.
		Intent toSelect = shadowOf(safety).getNextStartedActivity();
		assertEquals("IAmInSafeLocation", toSelect.getStringExtra("status"));
		SelectVehicleActivity select = open(SelectVehicleActivity.class, toSelect);
		ListView list = (ListView) select.findViewById(R.id.select_vehicle_list);
		// Clicks position 1 with id 1, so the second vehicle, whose VIN ends in 1, has to appear
		// in the request.
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		DisableTypeActivity questions = open(DisableTypeActivity.class, shadowOf(select).getNextStartedActivity());
		// Option 4 of the first question ends the questionnaire at once with a Tow request.
		answer(questions, 0, 4); // Tow
		JSONObject req = new JSONObject(shadowOf(questions).getNextStartedActivity()
				.getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON"));
		assertEquals("YV1MS382X62234501", req.getJSONObject("Body").getJSONObject("Vehicle").getString("Vin"));
		assertEquals("Tow", req.getJSONObject("Body").getJSONObject("Service").getString("ServiceType"));
	}

	@Test
	public void noPhoneAsksForItThenContinuesAndResendsPushId() throws Exception {
		// An empty phone makes the Safety button show a phone dialog before the flow goes on.
		ProfileInfoProvider p = profile("", 1);
		GCMRegistrar.register(app, "sender");
		// With the submitted flag already set, the resend checked at the end has to come from the
		// phone change.
		new RSAUtils(app).setSubmittedToCCAS(true); // sent at launch, with no phone
		ByteArrayOutputStream serverLog = AppTestSupport.watchServerLog();
		SafetyActitity safety = Robolectric.buildActivity(SafetyActitity.class).setup().get();
		safety.findViewById(R.id.ButtonIAmInSafeLocation).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no phone dialog", dialog);
		EditText input = (EditText) shadowOf(dialog).getView();
		// Six digits are refused and the dialog stays open after the positive button; the ten
		// digits that follow close it and are stored as typed.
		input.setText("650555");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue("short number accepted", dialog.isShowing());
		input.setText("6505550199");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("6505550199", p.getPersonInfo().getPhone());
		open(DisableTypeActivity.class, shadowOf(safety).getNextStartedActivity());
		// The "sendtoccas" broadcast sends the push id again, with the new phone, to the gateway.
		String sent = "push id " + GCMRegistrar.getRegistrationId(app) + " recorded with phone \"6505550199\"";
		assertTrue(serverLog.toString(), AppTestSupport.waitFor(() -> serverLog.toString().contains(sent), 15000));
	}

	/**
	 * Builds the location screen's intent directly with a non-emergency Tow request, skipping the
	 * Safety and question screens.
	 */
	private Intent safeLocationIntent() {
		Intent i = new Intent(app, VehicleLocationActivity.class);
		i.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON",
				SaveRoadsideAssistanceUtils.generate(app, null, "Tow", "no").toJSON().toString());
		return i;
	}

	/** Opens the location screen with GPS on, taps "use my current location" and gives it a fix. */
	private VehicleLocationActivity locateByGps() throws Exception {
		profile("(650)555-0199", 1);
		// Permissions are granted and the GPS provider is enabled before the activity is built, so
		// the current-location button can ask for a fix.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		VehicleLocationActivity location = Robolectric.buildActivity(VehicleLocationActivity.class,
				safeLocationIntent()).setup().get();
		location.findViewById(R.id.ButtonUseMyCurrentLocation).performClick();
		idle();
		// The fix is simulated only after the tap, and its latitude is checked again later in the
		// LOCATION extra.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.3890);
		fix.setLongitude(-122.0820);
		shadowOf(lm).simulateLocation(fix);
		return location;
	}

	@Test
	public void currentLocationIsReverseGeocodedForTheConfirmScreen() throws Exception {
		VehicleLocationActivity location = locateByGps();
		// Reverse geocoding sits between the fix and the confirm screen, so the start is polled
		// for up to 15 s.
		assertTrue("no confirm screen",
				AppTestSupport.waitFor(() -> shadowOf(location).peekNextStartedActivity() != null, 15000));
		Intent toConfirm = shadowOf(location).getNextStartedActivity();
		assertEquals(RoadAssistanceActivity.class.getName(), toConfirm.getComponent().getClassName());
		JSONObject loc = new JSONObject(toConfirm.getStringExtra("LOCATION"));
		// This fix is expected to come back as the same street as the saved Home address.
		assertEquals("500 Castro St", loc.getJSONObject("Address").getString("StreetAddress1"));
		assertEquals(37.3890, loc.getJSONObject("Coordinates").getDouble("Latitude"), 1e-6);
		RoadAssistanceActivity confirm = open(RoadAssistanceActivity.class, toConfirm);
		confirm.findViewById(R.id.roadassist_map).performClick();
		// The map tap must hand ShowToMapActivity the LOCATION string unchanged, compared as exact
		// text.
		Intent toMap = shadowOf(confirm).getNextStartedActivity();
		assertEquals(ShowToMapActivity.class.getName(), toMap.getComponent().getClassName());
		assertEquals(loc.toString(), toMap.getStringExtra("LOCATION"));
	}

	/** Cancel while the fix is being turned into an address: the late reply opens nothing. */
	@Test
	public void cancelDuringAddressLookupDropsTheReply() throws Exception {
		ByteArrayOutputStream serverLog = AppTestSupport.watchServerLog();
		VehicleLocationActivity location = locateByGps();
		// Idles again so the lookup's progress dialog is the latest dialog.
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Waits until the server log shows the reverse-geocode request, so the 5 s check below
		// covers the time when its reply can arrive.
		assertTrue(serverLog.toString(), AppTestSupport.waitFor(() -> serverLog.toString().contains("RVRS_GEOCD"), 15000));
		assertFalse("a screen opened after the cancel",
				AppTestSupport.waitFor(() -> shadowOf(location).peekNextStartedActivity() != null, 5000));
	}

	@Test
	public void enterNewAddressWithStatePicker() throws Exception {
		profile("(650)555-0199", 1);
		VehicleLocationActivity location = Robolectric.buildActivity(VehicleLocationActivity.class,
				safeLocationIntent()).setup().get();
		location.findViewById(R.id.ButtonEnterNewAddress).performClick();
		idle();
		NewAddressActivity form = open(NewAddressActivity.class, shadowOf(location).getNextStartedActivity());
		ViewGroup list = (ViewGroup) form.findViewById(R.id.newaddress_list);
		TextView next = (TextView) form.findViewById(R.id.newaddress_next_row).findViewById(R.id.profile_btn);
		((TextView) list.findViewWithTag("Street").findViewById(R.id.et)).setText("1 Dr Carlton B Goodlett Pl");
		((TextView) list.findViewWithTag("City").findViewById(R.id.et)).setText("San Francisco");
		((TextView) list.findViewWithTag("Zip").findViewById(R.id.et)).setText("94102");
		// Street, City and Zip are filled in, but Next stays disabled because State can only be
		// set through the picker.
		assertFalse("Next enabled without a state", next.isEnabled());
		list.findViewWithTag("State").performClick();
		idle();
		// The State row starts StateListActivity for a result, so the same intent is handed back
		// with receiveResult later.
		Intent toStates = shadowOf(form).getNextStartedActivityForResult().intent;
		StateListActivity states = open(StateListActivity.class, toStates);
		ListView stateList = (ListView) states.findViewById(R.id.List);
		stateList.performItemClick(stateList.getChildAt(4), 4, 4); // CA
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(states).getResultCode());
		// The chosen state reaches the form only through this result intent, after which Next
		// becomes enabled.
		shadowOf(form).receiveResult(toStates, Activity.RESULT_OK, shadowOf(states).getResultIntent());
		idle();
		assertTrue("Next still disabled", next.isEnabled());
		next.performClick();
		idle();
		Intent toConfirm = shadowOf(form).getNextStartedActivity();
		assertEquals(RoadAssistanceActivity.class.getName(), toConfirm.getComponent().getClassName());
		JSONObject address = new JSONObject(toConfirm.getStringExtra("LOCATION")).getJSONObject("Address");
		// The address comes back under the JSON names StreetAddress1, State and Zip, not under the
		// form's row tags.
		assertEquals("1 Dr Carlton B Goodlett Pl", address.getString("StreetAddress1"));
		assertEquals("CA", address.getString("State"));
		assertEquals("94102", address.getString("Zip"));
	}
}
