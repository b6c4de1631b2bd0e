/*
 * Checks the call-history screen as a user reaches it: a vehicle is stored in ProfileInfoProvider
 * and call records in CallRequestProvider, then Home's history row is clicked. openFromHome
 * asserts that the click started HistoryActivity and builds the screen from that same intent. The
 * list is read as direct child views of a ViewGroup, one for each stored record.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

/** Call history, opened from Home's history row. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Activity openFromHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_history).performClick();
		// Runs any work the click posted to the main looper before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
		// Builds HistoryActivity from the captured intent so whatever extras Home put on it reach
		// the screen.
		return Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
	}

	/**
	 * With a null vin the record has only its Service block; with a vin it also gets Vin,
	 * CustomerReferenceNumber and a top-level ServiceType, so both row formats can be checked.
	 */
	private static JSONObject record(String vin, String service, String time) throws Exception {
		JSONObject r = new JSONObject().put("Service",
				new JSONObject().put("ServiceType", service).put("ServiceName", service).put("TimeOfDispatch", time));
		if (vin != null)
			r.put("Vin", vin).put("CustomerReferenceNumber", "(650)555-0199").put("ServiceType", service);
		return r;
	}

	private static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsStoredCallsNewestFirst() throws Exception {
		Vehicle v = new Vehicle();
		v.setVin("YV1MS382X62234500");
		v.setNickName("Blue S60");
		ProfileInfoProvider.getProfileInfoInstance(app).addVehicle(v);
		// The record without a VIN is saved first and carries the earlier time; the second one's
		// VIN matches the vehicle added above.
		CallRequestProvider.saveCallRequest(app, null, record(null, "Tow", "3/01/24 9:05AM"));
		CallRequestProvider.saveCallRequest(app, null, record("YV1MS382X62234500", "Emergency Call", "3/02/24 4:10PM"));
		Activity history = openFromHome();
		ViewGroup list = (ViewGroup) history.findViewById(R.id.history_list);
		assertEquals(2, list.getChildCount());
		ViewGroup newest = (ViewGroup) list.getChildAt(0);
		// The newer record comes first even though it was saved second.
		assertEquals("Emergency Call", text(newest, R.id.TextViewLocationTag));
		// A row with a VIN shows the time, the vehicle's nickname looked up from that VIN, and the
		// reference, one per line; the row without a VIN below shows only its time.
		assertEquals("3/02/24 4:10PM\nVehicle: Blue S60\nReference: (650)555-0199",
				text(newest, R.id.TextViewLocationValue));
		ViewGroup older = (ViewGroup) list.getChildAt(1);
		assertEquals("Tow", text(older, R.id.TextViewLocationTag));
		assertEquals("3/01/24 9:05AM", text(older, R.id.TextViewLocationValue));
	}

	@Test
	public void showsEmptyText() {
		// Nothing is saved in this test, so the screen is expected to show its empty label.
		Activity history = openFromHome();
		assertEquals(app.getString(R.string.history_empty_text),
				((TextView) history.findViewById(R.id.history_empty_label)).getText().toString());
	}
}
