/*
 * Seeds the shared ProfileInfoProvider with a registered profile, then builds
 * ProfileFilledActivity and checks how it formats the person, the one filled location and two
 * vehicles. The seeding order matters: edits go into the temporary copy, and
 * tranlateSharePreference then makes them the stored copy. The id and the vehicles are added after
 * that step. The test ends by tapping edit and building the editor from the started intent, then
 * checks the stored name and a SAVE button.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

/** The registered profile as the profile screen shows it, and its way back to the editor. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFilledTest {

	@Test
	public void showsStoredPersonLocationsAndVehiclesAndEditReturnsToEditor() throws Exception {
		// The screen built below is expected to read what this provider holds.
		ProfileInfoProvider p = ProfileInfoProvider.getProfileInfoInstance(RuntimeEnvironment.getApplication());
		// What a registration leaves: the edited copy made the stored one, an id, two vehicles.
		p.saveProfileItemDataTemp(p.getPersonInfoTmp(), "Name", "Jane Doe");
		p.saveProfileItemDataTemp(p.getPersonInfoTmp(), "Email", "jane@example.com");
		p.saveProfileItemDataTemp(p.getPersonInfoTmp(), "Phone", "6175550123");
		// Index 0 of the temporary locations is the Home address, as the HOME label checked below
		// shows.
		Address home = p.getLocationsTmp().get(0);
		String[][] fields = { { "Street", "1 Main St" }, { "City", "Boston" }, { "State", "MA" }, { "Zip", "02101" } };
		for (String[] f : fields)
			p.saveProfileItemDataTemp(home, f[0], f[1]);
		// Until this call the edits exist only in the temporary copy; ProfileRulesTest sees a null
		// stored name before it.
		p.tranlateSharePreference();
		p.setRegistrationId("REG1");
		p.addVehicle(vehicle("YV1982AS6D1234567", "Daily", "S60", 2013, "Silver"));
		// This vehicle's nickname is its own VIN and its color is empty.
		p.addVehicle(vehicle("YV5293IB2F8436437", "YV5293IB2F8436437", "XC60", 2010, ""));

		ProfileFilledActivity screen = Robolectric.buildActivity(ProfileFilledActivity.class).setup().get();
		ViewGroup info = (ViewGroup) screen.findViewById(R.id.LinearLayoutMyInfo);
		assertEquals(" MY INFO", text(info.getChildAt(0), R.id.TextViewProfileLabel));
		// The phone is stored as ten digits and shown formatted: 6175550123 becomes (617)555-0123.
		assertEquals("Jane Doe\njane@example.com\n(617)555-0123", text(info.getChildAt(0), R.id.TextViewProfileValue));

		ViewGroup places = (ViewGroup) screen.findViewById(R.id.LinearLayoutLocations);
		// No other location was filled, so only Home gets a row.
		assertEquals("only the filled location", 1, places.getChildCount());
		assertEquals("HOME", text(places.getChildAt(0), R.id.TextViewLocationTag));
		// Street on one line, then "City State, Zip": Boston MA, 02101.
		assertEquals("1 Main St\nBoston MA, 02101", text(places.getChildAt(0), R.id.TextViewLocationValue));

		ViewGroup cars = (ViewGroup) screen.findViewById(R.id.LinearLayoutVehicles);
		assertEquals("Daily", text(cars.getChildAt(0), R.id.TextViewLocationTag));
		// The vehicle text is year, make, model, three spaces and color, then a newline and the
		// VIN.
		assertEquals("2013 Volvo S60   Silver\nYV1982AS6D1234567", text(cars.getChildAt(0), R.id.TextViewLocationValue));
		assertEquals("YV5293IB2F8436437", text(cars.getChildAt(1), R.id.TextViewLocationTag));
		// With an empty color the first line ends in the three spaces. The second line is empty
		// for this vehicle, whose nickname equals its VIN.
		assertEquals("2010 Volvo XC60   \n", text(cars.getChildAt(1), R.id.TextViewLocationValue));

		screen.findViewById(R.id.ButtonProfileEdit).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProfileEditActivity.class.getName(), edit.getComponent().getClassName());
		// The editor is built from the exact intent the edit button started, so any extras on that
		// intent reach it.
		ProfileEditActivity editor = Robolectric.buildActivity(ProfileEditActivity.class, edit).setup().get();
		View form = editor.findViewById(R.id.LinearLayout01);
		assertEquals("Jane Doe", ((EditText) form.findViewWithTag("Name").findViewById(R.id.et)).getText().toString());
		// The button tagged button_save reads SAVE when the editor is reached from the filled
		// profile.
		assertEquals("SAVE", ((TextView) form.findViewWithTag("button_save")).getText().toString());
	}

	/**
	 * Reads a TextView under row by id; a wrong id ends in an exception rather than an empty
	 * string.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a vehicle with make Volvo and driveline AWD fixed; only the displayed fields vary.
	 */
	private static Vehicle vehicle(String vin, String nickName, String model, int year, String color) {
		Vehicle v = new Vehicle();
		v.setVin(vin);
		v.setNickName(nickName);
		v.setMake("Volvo");
		v.setModel(model);
		v.setDriveLine("AWD");
		v.setYear(year);
		v.setColor(color);
		return v;
	}
}
