package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

/** Adding, editing and removing profile vehicles: the editor's vehicle rows, the VIN screen with its decode, and the colour list. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

	/**
	 * Set by openEditor; vehicleLabel and returnTo read it, so a test must open the editor before
	 * calling them.
	 */
	private ProfileEditActivity editor;

	@Before
	public void setUp() {
		// Runs before every test; the proxy properties are set each time and cleared again in
		// tearDown.
		AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		AppTestSupport.clearProxy();
	}

	@Test
	public void addVehicleDecodesVinTakesColourAndShowsInEditor() throws Exception {
		openEditor().findViewWithTag("VINAddButtonView").findViewById(R.id.profile_btn).performClick();
		Intent open = started(editor, CheckVINActivity.class);
		// -1 marks a new vehicle; a missing extra would read as the default 0, the first vehicle's
		// index, and fail here.
		assertEquals(-1, open.getIntExtra("which_vehicle", 0));
		CheckVINActivity vin = Robolectric.buildActivity(CheckVINActivity.class, open).setup().get();
		((EditText) vin.findViewById(R.id.nick_name_edit)).setText("family car");
		verify(vin, "yv4992dz0a2018910");
		// The done button appears only after a successful decode, so it signals that the reply
		// arrived; the rejection test checks that it stays absent.
		assertTrue("decoded", AppTestSupport.waitFor(() -> vin.findViewById(R.id.done) != null, 10000));
		assertEquals("2010 Volvo XC60 AWD", ((TextView) vin.findViewById(R.id.vehicleName)).getText().toString());
		// Back in the VIN field, another VIN is decoded at the first tap of Verify.
		vin.findViewById(R.id.nick_name_edit).requestFocus();
		vin.findViewById(R.id.VINCode).requestFocus();
		verify(vin, "YV4952DLXB1234567");
		assertTrue("decoded again", AppTestSupport.waitFor(
				() -> "2011 Volvo XC90 AWD".equals(((TextView) vin.findViewById(R.id.vehicleName)).getText().toString()), 10000));

		tap(vin.findViewById(R.id.vin_color_content));
		Intent colours = started(vin, ColorListActivity.class);
		ColorListActivity list = Robolectric.buildActivity(ColorListActivity.class, colours).setup().get();
		// Item 5 is the entry whose label comes back as Red below.
		shadowOf((ListView) list.findViewById(R.id.List)).performItemClick(5);
		// Robolectric does not route a finished activity's result on its own, so the list's result
		// code and intent are handed to the VIN screen by hand.
		shadowOf(vin).receiveResult(colours, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("Red", ((TextView) vin.findViewById(R.id.vin_color_content)).getText().toString());

		vin.findViewById(R.id.done).performClick();
		returnTo(vin, open);
		// The new vehicle is expected at index 0, so the profile must hold no other vehicle when
		// this test starts.
		Vehicle saved = ProfileInfoProvider.getProfileInfoInstance(editor).getVehicles().get(0);
		// The second decode replaces the first: VIN, make, model, drive line and year come from
		// it, and the colour from the list.
		assertEquals("YV4952DLXB1234567 Volvo XC90 AWD 2011 Red", saved.getVin() + " " + saved.getMake() + " " + saved.getModel() + " "
				+ saved.getDriveLine() + " " + saved.getYear() + " " + saved.getColor());
		// The nickname typed as family car is shown title-cased.
		assertEquals("Family Car", vehicleLabel(0).getText().toString());
	}

	@Test
	public void verifyRejectsBadVinOtherMakeBadFormatAndDuplicate() throws Exception {
		// The stored VIN is the one the last case types again, to reach the duplicate check.
		seed("YV1982AS6D1234567", "Daily");
		Intent open = new Intent().putExtra("which_vehicle", -1);
		CheckVINActivity vin = Robolectric.buildActivity(CheckVINActivity.class, open).setup().get();
		// One case for each rejection: empty text fails the format check, a VIN one character off
		// the decodable one fails decoding, a VIN of another make is refused, and the seeded VIN
		// is a duplicate.
		String[][] cases = { { "", "A VIN has only capital letters and digits. Please check it and try again." },
				{ "YV4992DZ1A2018910", "The VIN could not be decoded. Please check it and try again." },
				{ "1HGCR2F37EA000001", "This vehicle is not supported by the app." },
				{ "YV1982AS6D1234567", "This VIN is already in your profile." } };
		for (String[] c : cases) {
			verify(vin, c[0]);
			// Each message may only appear after a server round trip, so it is polled for; alert
			// returns null for any other dialog.
			assertTrue(c[1], AppTestSupport.waitFor(() -> alert(c[1]) != null, 10000));
			alert(c[1]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling lets the dismissal settle before the next case reuses the same screen.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("no vehicle row for " + c[0], null, vin.findViewById(R.id.done));
		}
		// None of the four cases added a vehicle, so the seeded one is still the only one.
		assertEquals(1, ProfileInfoProvider.getProfileInfoInstance(vin).getVehicles().size());
	}

	@Test
	public void editedVehicleIsReverifiedAndSavedThenAnotherRemoved() throws Exception {
		seed("YV1982AS6D1234567", "Daily");
		// Two seeded vehicles give rows 0 and 1: row 1 is edited and row 0 removed.
		seed("YV4992DZ0A2018910", "Weekend");
		openEditor();

		tap(vehicleLabel(1));
		Intent edit = started(editor, CheckVINActivity.class);
		// Tapping a row passes its index, here 1, so the VIN screen opens with that vehicle's VIN
		// filled in.
		assertEquals(1, edit.getIntExtra("which_vehicle", -1));
		CheckVINActivity vin = Robolectric.buildActivity(CheckVINActivity.class, edit).setup().get();
		EditText vinField = (EditText) vin.findViewById(R.id.VINCode);
		assertEquals("YV4992DZ0A2018910", vinField.getText().toString());
		vinField.requestFocus();
		// Focusing the VIN field must enable Verify for a stored vehicle, or the re-verify below
		// could not run.
		assertTrue("verify enabled by editing the VIN", vin.findViewById(R.id.verify_vin).isEnabled());
		verify(vin, "YV4952DLXB1234567");
		assertTrue("decoded", AppTestSupport.waitFor(
				() -> "2011 Volvo XC90 AWD".equals(((TextView) vin.findViewById(R.id.vehicleName)).getText().toString()), 10000));
		((EditText) vin.findViewById(R.id.nick_name_edit)).setText("trips");
		vin.findViewById(R.id.done).performClick();
		returnTo(vin, edit);
		Vehicle v = ProfileInfoProvider.getProfileInfoInstance(editor).getVehicles().get(1);
		// Only slot 1 changes: the new decode replaces the seeded S60 and 2013, and the nickname
		// trips is stored title-cased.
		assertEquals("YV4952DLXB1234567 XC90 2011 Trips", v.getVin() + " " + v.getModel() + " " + v.getYear() + " " + v.getNickName());
		assertEquals("Trips", vehicleLabel(1).getText().toString());

		tap(vehicleLabel(0));
		Intent remove = started(editor, CheckVINActivity.class);
		CheckVINActivity first = Robolectric.buildActivity(CheckVINActivity.class, remove).setup().get();
		first.findViewById(R.id.remove).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Removal asks for confirmation; the positive button is what finishes the screen with
		// RESULT_OK.
		alert("Remove this vehicle from your profile?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		returnTo(first, remove);
		List<Vehicle> left = ProfileInfoProvider.getProfileInfoInstance(editor).getVehicles();
		assertEquals(1, left.size());
		assertEquals("YV4952DLXB1234567", left.get(0).getVin());
		// One row remains in the editor's vehicle list once the result is handled.
		assertEquals(1, ((ViewGroup) editor.findViewById(R.id.LinearLayout01).findViewWithTag("VINListContent")).getChildCount());
	}

	private ViewGroup openEditor() {
		Intent start = new Intent().putExtra("firstProfileTag", "firstProfileValue");
		editor = Robolectric.buildActivity(ProfileEditActivity.class, start).setup().get();
		return (ViewGroup) editor.findViewById(R.id.LinearLayout01);
	}

	private TextView vehicleLabel(int position) {
		ViewGroup rows = (ViewGroup) editor.findViewById(R.id.LinearLayout01).findViewWithTag("VINListContent");
		return (TextView) rows.getChildAt(position).findViewById(R.id.tv01);
	}

	/** Hands the VIN screen's result back to the editor, as the platform does when it finishes. */
	private void returnTo(CheckVINActivity vin, Intent request) {
		// Idling first lets the finish and its result complete before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(vin.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(vin).getResultCode());
		// The original request intent is passed so the editor can match the result to its launch.
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(vin).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void seed(String vin, String nickName) {
		Vehicle v = new Vehicle();
		v.setVin(vin);
		v.setNickName(nickName);
		v.setMake("Volvo");
		v.setModel("S60");
		v.setYear(2013);
		v.setColor("Silver");
		v.setDriveLine("FWD");
		// Goes through the application, since seed runs before any activity exists.
		ProfileInfoProvider.getProfileInfoInstance(org.robolectric.RuntimeEnvironment.getApplication()).addVehicle(v);
	}

	private static void verify(CheckVINActivity vin, String text) {
		((EditText) vin.findViewById(R.id.VINCode)).setText(text);
		vin.findViewById(R.id.verify_vin).performClick();
		// Idling runs the click's main-thread work; a network reply may come later and is waited
		// for by the caller.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent started(Activity from, Class<?> screen) {
		// getNextStartedActivity consumes the intent, so each launch can be read only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(screen.getSimpleName() + " started", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A down and an up 40 ms apart at (2, 2) inside the view go through its touch handling,
		// which performClick would skip.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 2, 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog alert(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing dialog that is not a progress dialog counts, so a progress dialog shown
		// during a request is never taken for the result.
		if (d == null || !d.isShowing() || d instanceof ProgressDialog)
			return null;
		CharSequence m = shadowOf(d).getMessage();
		// The message must match exactly; any other text gives null, which waitFor treats as not
		// yet done.
		return m != null && message.equals(m.toString()) ? d : null;
	}
}
